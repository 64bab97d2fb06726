package com.pellatec.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The angle formats that angle entry and every angle shown rest on. */
public class AngleFormatterTest {
    private static final double ANGLE = 120.5043125; // 120°30'15.525"

    @Test
    public void eachFormatReadsBackWhatItWrites() {
        for (AngleFormatter format : AngleFormatter.values()) {
            String text = format.format(-ANGLE, AngleFormatter.LATITUDE);
            assertEquals(format + " " + text, -ANGLE, format.parse(text), 1e-7);
        }
    }

    @Test
    public void secondsRoundWithCarryIntoMinutesAndDegrees() {
        assertEquals("120:30:15.525", AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON.format(ANGLE));
        assertEquals("120.3015525", AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.format(ANGLE));
        // 29°59'59.99999" rounds up to 30° at four decimals of a second.
        assertEquals("30°00′00″", AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.format(30 - 0.00001 / 3600));
        assertEquals("0", AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.format(0));
    }

    @Test
    public void packedDegreesMinutesSecondsAreReadDigitByDigit() {
        assertEquals(120 + 30 / 60.0 + 15.5 / 3600, AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse("120.30155"), 1e-9);
        assertEquals(12 + 5 / 60.0, AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse("12.05"), 1e-9);
        assertEquals(0.0, AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse("abc"), 0);
        // Settings store the code, which is the position in the format lists.
        assertEquals(AngleFormatter.FORMAT_ANGLE_RADIAN, AngleFormatter.fromCode(AngleFormatter.FORMAT_ANGLE_RADIAN.getCode()));
    }
}
