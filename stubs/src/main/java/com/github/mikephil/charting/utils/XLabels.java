package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for a chart's x-axis labels (outside chart library, not served): where and how they are
 * drawn. With adjusting on, labels that would crowd closer than the space between labels (in
 * characters) are skipped.
 */
public class XLabels {
    public enum XLabelPosition {
        TOP, BOTTOM
    }

    private int textColor = Color.BLACK;
    private XLabelPosition position = XLabelPosition.TOP;
    private float textSize = 10f;
    private boolean adjustXLabels = true;
    private boolean centerXLabelText;
    private int spaceBetweenLabels = 4;

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setAdjustXLabels(boolean adjust) {
        adjustXLabels = adjust;
    }

    public boolean isAdjustXLabels() {
        return adjustXLabels;
    }

    /** Centres each label under its group of bars rather than at the group's start. */
    public void setCenterXLabelText(boolean center) {
        centerXLabelText = center;
    }

    public boolean isCenterXLabelText() {
        return centerXLabelText;
    }

    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
