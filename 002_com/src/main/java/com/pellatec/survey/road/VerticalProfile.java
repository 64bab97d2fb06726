/*
 * Keeps a section's station-value points sorted by station through insertSorted, which replaceAt
 * also uses.
 */
package com.pellatec.survey.road;

import java.util.ArrayList;

public class VerticalProfile
{
    public String sectionName = "";
    
    public int side = 0;
    public int sectionIndex = 0;
    
    public ArrayList<StationElevation> values = new ArrayList<StationElevation>();
    
    // 按里程升序插入
    public void insertSorted(StationElevation element) {
        int index = 0;
        int insertIndex = 0;
        for (index = 0; index < values.size(); insertIndex++) {
            // The scan stops at the first larger station, so an equal station goes after the
            // existing ones: inserting 20 into 10, 20, 20, 30 puts it at index 3.
            if (values.get(index).station > element.station) {
                break;
            }
            index++;
        }
        values.add(insertIndex, element);
    }
    
    public void replaceAt(int index, StationElevation element) 
    {
        // An out-of-range index removes nothing, and the element is inserted at its sorted place,
        // not at index.
        if (index >= 0 && index < values.size()) {
            values.remove(index);
        }
        insertSorted(element);
    }
}
