package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/**
 * Stand-in for a chart value formatter (outside chart library, not served): at most one decimal.
 */
public class DefaultValueFormatter {
    private final DecimalFormat format = new DecimalFormat("0.#");

    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
