/*
 * Checks point-name stepping by a trailing number, and the decimal texts the formatter writes and
 * splits.
 */
package com.pellatec.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Point-name stepping, and the number texts that settings files read back. */
public class StringFormatterTest {
    @Test
    public void nextNameStepsTheTrailingNumberKeepingItsPadding() {
        // P009 plus 1 gives P010, keeping the digits' width; A7 plus 5 gives A12, with no padding
        // to keep.
        assertEquals("P010", StringFormatter.nextName("P009", 1, false));
        assertEquals("A12", StringFormatter.nextName("A7", 5, false));
        assertEquals("1", StringFormatter.nextName("", 1, false));
        assertEquals("pt1", StringFormatter.nextLabel("pt"));
        assertEquals("road_10", StringFormatter.incrementSuffix("road_9"));
    }

    @Test
    public void numbersUseAPointAndDropTrailingZeros() {
        assertEquals("1.5", StringFormatter.format(1.50));
        assertEquals("3", StringFormatter.format(3));
        assertEquals("-0.000001", StringFormatter.formatDouble(-0.000001));
        assertEquals("2.500", StringFormatter.format(2.5, 3));
        assertEquals("b", StringFormatter.splitField("a,b,c", 1, ","));
        // Index 4 is past both fields of "a,b", which gives an empty string rather than an error.
        assertEquals("", StringFormatter.splitField("a,b", 4, ","));
    }
}
