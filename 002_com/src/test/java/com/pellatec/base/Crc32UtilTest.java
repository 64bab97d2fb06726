package com.pellatec.base;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The checksum the cloud client appends to its @GELOC lines ("%s*%02X"). */
public class Crc32UtilTest {
    @Test
    public void updateCrcIsTheReflectedCrc8OfTheLine() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals((byte) 0xD0, Crc32Util.updateCrc(check, 0, check.length));
        // Only the given range counts.
        byte[] framed = "@@123456789*".getBytes(StandardCharsets.US_ASCII);
        assertEquals((byte) 0xD0, Crc32Util.updateCrc(framed, 2, 9));
    }
}
