package app.util.sys;

import java.util.Arrays;

/**
 * 字节辅助类
 */
public class ByteUtils {


    /**
     * 转换字节序
     *
     * @param bytes 字节
     */
    public static void reverse(byte[] bytes) {
        // Swaps in place up to the midpoint; an odd middle byte stays put, and empty or one-byte
        // arrays are left unchanged.
        for (int i = 0; i < bytes.length / 2; i++) {
            byte tmp = bytes[i];
            bytes[i] = bytes[bytes.length - i - 1];
            bytes[bytes.length - i - 1] = tmp;
        }
    }

    /**
     * 字节数组转 double
     *
     * @param bytes     字节
     * @param offset    偏移
     * @param isBigEndN 是否大头优先
     * @return double 结果
     */
    public static double bytesToDouble(byte[] bytes, int offset, boolean isBigEndN) {
        // Reads the same 8 bytes as bytesToLong and reinterprets them as IEEE 754 bits, with no
        // numeric conversion.
        return Double.longBitsToDouble(bytesToLong(bytes, offset, isBigEndN));
    }



    /**
     * int转字节
     *
     * @param value     int值
     * @param isBigEndN 是否大头优先
     * @return 结果
     */
    public static byte[] intToBytes(final int value, boolean isBigEndN) {
        final byte[] rv = new byte[4];
        for (int i = 0; i < rv.length; i++) {
            // Most significant byte first, e.g. 0x01020304 gives {01, 02, 03, 04}; the
            // little-endian form is that array reversed.
            rv[i] = (byte) ((value >>> ((rv.length - 1 - i) * 8)) & 0xff);
        }
        if (!isBigEndN) {
            reverse(rv);
        }
        return rv;
    }

    /**
     * 字节数组转Int
     *
     * @param bytes     字节
     * @param offset    偏移
     * @param isBigEndN 是否大头优先
     * @return 结果
     */
    public static int bytesToInt(final byte[] bytes, int offset, boolean isBigEndN) {
        // copyOfRange pads with zeros when fewer than 4 bytes remain after offset, and throws when
        // offset is negative or past the end.
        final byte[] tmpByteArray = Arrays.copyOfRange(bytes, offset, offset + 4);
        if (!isBigEndN) {
            reverse(tmpByteArray);
        }
        // Only the top byte keeps its sign; the rest are masked with 0xff so sign extension cannot
        // fill the higher bits with ones.
        return (tmpByteArray[0] << 24)
                | (tmpByteArray[1] & 0xff) << 16
                | (tmpByteArray[2] & 0xff) << 8
                | (tmpByteArray[3] & 0xff);
    }


    /**
     * bytes转long
     *
     * @param bytes     字节
     * @param offset    偏移
     * @param isBigEndN 是否大头优先
     * @return 结果
     */
    public static final long bytesToLong(final byte[] bytes, int offset, boolean isBigEndN) {
        // Same zero-padding and bounds rule as bytesToInt, over 8 bytes.
        final byte[] tmpByteArray = Arrays.copyOfRange(bytes, offset, offset + 8);
        if (!isBigEndN) {
            reverse(tmpByteArray);
        }
        // Each byte is cast to long before shifting, because an int shift distance of 32 or more
        // wraps around.
        return ((long) tmpByteArray[0] << 56)
                | ((long) tmpByteArray[1] & 0xff) << 48
                | ((long) tmpByteArray[2] & 0xff) << 40
                | ((long) tmpByteArray[3] & 0xff) << 32
                | ((long) tmpByteArray[4] & 0xff) << 24
                | ((long) tmpByteArray[5] & 0xff) << 16
                | ((long) tmpByteArray[6] & 0xff) << 8
                | ((long) tmpByteArray[7] & 0xff);
    }


    /**
     * long转字节
     *
     * @param value     值
     * @param isBigEndN 是否大头优先
     * @return 结果
     */
    public static byte[] longToBytes(final long value, boolean isBigEndN) {
        final byte[] rv = new byte[8];
        for (int i = 0; i < rv.length; i++) {
            rv[i] = (byte) ((value >>> ((rv.length - 1 - i) * 8)) & 0xff);
        }
        if (!isBigEndN) {
            reverse(rv);
        }
        return rv;
    }

    /**
     * double转字节
     *
     * @param x         值
     * @param isBigEndN 是否大头优先
     * @return 结果
     */
    public static byte[] doubleToBytes(final double x, boolean isBigEndN) {
        // doubleToLongBits maps every NaN to one canonical bit pattern, so NaN payloads do not
        // survive a round trip.
        final long value = Double.doubleToLongBits(x);
        return longToBytes(value, isBigEndN);
    }
}
