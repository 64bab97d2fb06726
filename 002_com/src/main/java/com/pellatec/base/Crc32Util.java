/*
 * Computes two checksums. updateCrc is a table-driven 8-bit CRC over a byte range, starting from
 * 0xFF. computeCrc is a 32-bit CRC with the reflected polynomial 0xEDB88320, starting from 0 with
 * no final inversion.
 */
package com.pellatec.base;

public class Crc32Util {
    private static byte[] crcTable = new byte[256];

    // CRC-8 table of the reflected polynomial 0x07 (0xE0), the same table as GeoUtils.crc8.
    static {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xE0 : c >>> 1;
            }
            crcTable[i] = (byte) c;
        }
    }

    /**
     * Steps through length positions. An index past data's end throws, is printed, and leaves the
     * result unchanged for that step.
     */
    public static long computeCrc(long length, byte[] data) {
        long result = 0L;
        int index = 0;
        for (long remaining = length; remaining != 0L; --remaining) {
            if (index < (int) length) {
                try {
                    byte lowByte = (byte) (data[index] ^ (byte) result);
                    result = (result >> 8 & 0xFFFFFFL)
                            ^ buildCrcTableEntry(lowByte & 0xFF);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ++index;
            }
        }
        return result;
    }

    /**
     * Covers data[offset] to data[offset + length - 1]. An empty range returns the start value -1.
     */
    public static byte updateCrc(byte[] data, int offset, int length) {
        byte result = -1;
        for (int i = offset; i < offset + length; i++) {
            int index = (result ^ data[i]) & 0xFF;
            result = crcTable[index];
        }
        return result;
    }

    /**
     * Derives one byte's entry by eight shift-and-xor steps on every call rather than looking it
     * up.
     */
    private static long buildCrcTableEntry(int value) {
        long result = value;
        for (int i = 8; i > 0; i--) {
            if ((result & 1L) == 1L) {
                result = (result >> 1) ^ 0xEDB88320L;
            } else {
                result >>= 1;
            }
        }
        return result;
    }
}
