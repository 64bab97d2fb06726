/*
 * Plain mutable record for one measured point: a coordinate, a target coordinate, counters and
 * text labels, all public. The constructor creates both coordinate objects and zeroes the numbers,
 * while label and remark stay null.
 */
package app.survey;

import com.pellatec.coordconvert.xyhCoord;

public class MeasurePoint {
    public xyhCoord coord;
    public int count;
    public double distance;
    public double heightOffset;
    public boolean valid;
    public String label;
    public int index;
    public int order;
    public String remark;
    public xyhCoord targetCoord;

    public MeasurePoint(){
        coord = new xyhCoord();
        targetCoord = new xyhCoord();

        count = 0;
        distance = 0.0;
        heightOffset = 0.0;
        valid = false;

        index = 0;
        order = 0;
    }
}
