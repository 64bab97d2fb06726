package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * Stand-in for bar chart data (outside chart library, not served): the x labels and the data sets,
 * whose bars stand side by side at each x index, groups apart by the group space (percent of a bar).
 */
public class BarData {
    private final ArrayList<String> xVals;
    private final ArrayList<BarDataSet> dataSets;
    private float groupSpace = 80f;

    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public int getYValCount() {
        int count = 0;
        for (BarDataSet set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }

    public void setGroupSpace(float percent) {
        groupSpace = percent;
    }

    public float getGroupSpace() {
        return groupSpace;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<BarDataSet> getDataSets() {
        return dataSets;
    }

    /** The largest and smallest values of all entries, 0 and 0 without entries. */
    public float[] getYRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BarDataSet set : dataSets) {
            for (BarEntry entry : set.getEntries()) {
                min = Math.min(min, entry.getVal());
                max = Math.max(max, entry.getVal());
            }
        }
        return max < min ? new float[]{0, 0} : new float[]{min, max};
    }
}
