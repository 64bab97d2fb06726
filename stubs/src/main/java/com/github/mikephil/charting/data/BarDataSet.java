package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Stand-in for a bar chart data set (outside chart library, not served): entries drawn in one colour
 * under one label.
 */
public class BarDataSet {
    private final ArrayList<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<BarEntry> getEntries() {
        return entries;
    }
}
