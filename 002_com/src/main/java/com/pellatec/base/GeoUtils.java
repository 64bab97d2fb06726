/*
 * Static helpers for planar geometry (azimuths, line intersection, angles between directions,
 * triangle offsets), WGS84 geodetic-to-Cartesian distances, lenient number and date-time parsing,
 * byte encoding with a table-driven 8-bit checksum, a storage usage string, and canvas drawing of
 * a position marker. The drawing methods share static state: lazily created Paints, reused float
 * buffers, and a two-entry history of positions in trackCoords. drawHeadingMarker hands a negative
 * heading to drawTrack. drawTrack only draws once it has seen two positions, and it gets its arrow
 * direction from the last two distinct ones.
 */
package com.pellatec.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import app.gesture.ScreenTransform;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.tools.TriangleParams;

import java.util.ArrayList;
import java.util.List;

public class GeoUtils {
    /**
     * Converts atan2 of the (y, x) difference to degrees and shifts negative results up by 360.
     * For example, (0,0) to (0,1) gives 90 and (0,0) to (1,-1) gives -45, which becomes 315.
     */
    public static double azimuth(double x0, double y0, double x1, double y1) {
        double angle = Math.atan2((y1 - y0), (x1 - x0)) * 180 / Math.PI;
        if (angle < 0)
            angle += 360;
        return angle;
    }

    /**
     * Any exception, including a null or non-numeric string, yields 0.0, so a real zero and a
     * failed parse cannot be told apart.
     */
    public static double parseDoubleSafe(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0.0d;
        }
    }

    /**
     * Like parseDoubleSafe, any failure gives 0. Integer.parseInt rejects decimals, so "42.5" also
     * becomes 0.
     */
    public static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Straight Euclidean distance over all three components Dx, Dy and Dh.
     */
    public static double distance3D(xyhCoord coord1, xyhCoord coord2) {
        return Math.sqrt(Math.pow(coord1.getDx() - coord2.getDx(), 2) +
                Math.pow(coord1.getDy() - coord2.getDy(), 2) +
                Math.pow(coord1.getDh() - coord2.getDh(), 2));
    }

    /**
     * Intersects the infinite lines through AB and CD, not the bounded segments. The result goes
     * into xe[0] and ye[0], which are written only when the method returns true.
     */
    public static boolean intersectLines(double xa, double ya, double xb, double yb, double xc, double yc, double xd, double yd, double[] xe, double[] ye) {
        // 忽略误差在0.000001，直线AB和CD中任意点重合则不相交
        if ((Math.abs(xa - xb) < 0.000001 && Math.abs(xc - xd) < 0.000001)
                || (Math.abs(xa - xb) < 0.000001 && Math.abs(ya - yb) < 0.000001)
                || (Math.abs(yc - yd) < 0.000001 && Math.abs(xc - xd) < 0.000001)
                || (Math.abs(ya - yb) < 0.000001 && Math.abs(yc - yd) < 0.000001)) {
            return false;
        }

        // para1 - para3 is the cross product of the direction vectors A-B and C-D. A value near
        // zero means the lines are parallel, so there is no single intersection. For A(0,0),
        // B(2,2), C(0,2), D(2,0) it is -4 - 4 = -8.
        double para1 = (xa - xb) * (yc - yd);
        double para2 = (ya - yb) * (yc - yd);
        double para3 = (xc - xd) * (ya - yb);
        if (Math.abs(para1 - para3) < 0.000001) {
            return false;
        }
        // With the example above, ye = (0 - 0 - 8 + 0) / -8 = 1, and xe = 0 + 1 * -2 / -2 = 1, so
        // the lines meet at (1,1).
        ye[0] = (para1 * ya - para2 * xa - para3 * yc + para2 * xc) / (para1 - para3);
        // When AB is horizontal, dividing by ya - yb would be near zero, so x is taken from CD
        // instead. CD cannot also be horizontal here, because the first test already returned
        // false for that case.
        if (Math.abs(ya - yb) < 0.000001) {
            xe[0] = xc + (ye[0] - yc) * (xc - xd) / (yc - yd);
        } else {
            xe[0] = xa + (ye[0] - ya) * (xa - xb) / (ya - yb);
        }
        return true;
    }

    /**
     * With ignoreH, both points use c0's altitude, not zero, so only the horizontal separation at
     * that height counts.
     */
    public static double geodeticDistance(BLHCoord c0, BLHCoord c1, boolean ignoreH) {
        double dh0 = c0.getDAltitude();
        double dh1 = c1.getDAltitude();
        if (ignoreH) {
            dh1 = dh0;
        }
        return geodeticDistance3D(c0.getDLatitude(), c0.getDLongitude(), dh0,
                c1.getDLatitude(), c1.getDLongitude(), dh1);
    }

    /**
     * The arguments come as (y, x) pairs. The result does not depend on the order, since only
     * squared differences are used.
     */
    public static double planarDistance(double fsy, double fsx, double nsy, double nsx) {
        return Math.sqrt(Math.pow(nsy - fsy, 2) + Math.pow(nsx - fsx, 2));
    }

    /**
     * Converts both latitude/longitude/height points to Earth-centred Cartesian coordinates and
     * returns the straight chord between them, not a distance along the surface.
     */
    public static double geodeticDistance3D(double fsb, double fsl, double fsh, double nsb, double nsl, double nsh) {
        double[] fsx = new double[1];
        double[] fsy = new double[1];
        double[] fsz = new double[1];

        double[] nsx = new double[1];
        double[] nsy = new double[1];
        double[] nsz = new double[1];

        blhToXyz(fsb, fsl, fsh, fsx, fsy, fsz);
        blhToXyz(nsb, nsl, nsh, nsx, nsy, nsz);
        return Math.sqrt(Math.pow(fsx[0] - nsx[0], 2) + Math.pow(fsy[0] - nsy[0], 2) + Math.pow(fsz[0] - nsz[0], 2));
    }

    /**
     * Takes latitude b and longitude l in degrees and height h in metres. It writes Earth-centred
     * X, Y, Z into element 0 of each array. N is the prime-vertical radius from the WGS84
     * semi-major axis. For example, b = l = h = 0 gives (6378137, 0, 0), and b = 90 gives z equal
     * to the polar radius.
     */
    public static void blhToXyz(double b, double l, double h, double[] x, double[] y, double[] z) {
        b = b * Math.PI / 180;
        l = l * Math.PI / 180;

        // WGS84 第一偏心率平方
        double e2 = 0.0066943799901413165;

        double cosB = Math.cos(b);
        double sinB = Math.sin(b);
        double sinL = Math.sin(l);
        double cosL = Math.cos(l);
        // WGS84 长半轴
        double N = 6378137.0 / Math.sqrt(1.0 - e2 * sinB * sinB);

        x[0] = (N + h) * cosB * cosL;
        y[0] = (N + h) * cosB * sinL;
        z[0] = (N * (1 - e2) + h) * sinB;
    }

    /**
     * 存储空间：已用/总容量
     */
    public static String describeStorage() {
        // With no current activity there is no Context for formatting, so an empty string is
        // returned.
        if (AppUtils.currentActivity == null)
            return "";
        else {
            AppUtils.currentActivity.getExternalFilesDir(Environment.getExternalStorageState());
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = fs.getBlockSize();
            // getBlockCount returns int but blockSize is long, so the product is computed in long
            // and large volumes do not overflow int.
            long total = fs.getBlockCount() * blockSize;
            long used = total - fs.getAvailableBlocks() * blockSize;

            String totalStr = Formatter.formatFileSize(AppUtils.currentActivity, total);
            String usedStr = Formatter.formatFileSize(AppUtils.currentActivity, used);
            return StringFormatter.format("%s/%s", new Object[]{usedStr, totalStr});
        }
    }

    /**
     * Expects exactly "yyyy-MM-dd HH:mm:ss" with a single space. Any part that does not split into
     * the expected pieces leaves its fields unset on the new GnssDataTime. A null node throws on
     * split.
     */
    public static GnssDataTime parseGnssTime(String node) { //eg:2017-03-04 23:03:42
        GnssDataTime gnssDataTime = new GnssDataTime();
        String arr[] = node.split(" ");
        String arrDate = "";
        String arrTime = "";
        // With two spaces or no space, the token count is not 2. Date and time then stay "", and
        // "".split gives one element, so neither block below sets anything.
        if (arr != null && arr.length == 2) {
            arrDate = arr[0];
            arrTime = arr[1];
        }
        arr = arrDate.split("-");
        if (arr != null && arr.length == 3) {
            gnssDataTime.setYear(parseIntSafe(arr[0]));
            gnssDataTime.setMonth(parseIntSafe(arr[1]));
            gnssDataTime.setDay(parseIntSafe(arr[2]));
        }
        arr = arrTime.split(":");
        // Each piece goes through parseIntSafe, so "23:03:42.5" sets second to 0, not 42.
        if (arr != null && arr.length == 3) {
            gnssDataTime.setHour(parseIntSafe(arr[0]));
            gnssDataTime.setMinute(parseIntSafe(arr[1]));
            gnssDataTime.setSecond(parseIntSafe(arr[2]));
        }

        return gnssDataTime;
    }

    /**
     * 两个线段的方位角之差
     */
    public static boolean bearingDifference(double xa, double ya, double xb, double yb, double xc, double yc, double xd, double yd, double[] difference) {
        // A zero-length segment has no direction, so it is rejected before atan2 is used.
        if ((Math.abs(xa - xb) < 0.000001 && Math.abs(ya - yb) < 0.000001)
                || (Math.abs(xc - xd) < 0.000001 && Math.abs(yc - yd) < 0.000001)) {
            return false;
        }

        // alpha is the direction from B towards A and beta from D towards C, both measured from
        // +x.
        double alpha = Math.atan2((ya - yb), (xa - xb));
        double beta = Math.atan2((yc - yd), (xc - xd));
        alpha = alpha * 180 / Math.PI;
        beta = beta * 180 / Math.PI;
        // Adding 360 when below 1e-6 and then subtracting when at least 360 maps both angles into
        // [0, 360). An exact 0 goes to 360 and back to 0.
        if (alpha < 0.000001) {
            alpha += 360;
        }
        if (alpha >= 360) {
            alpha -= 360;
        }
        if (beta < 0.000001) {
            beta += 360;
        }
        if (beta >= 360) {
            beta -= 360;
        }
        // The difference is not folded to 180. AB at 10° and CD at 350° gives 340. A(1,0), B(0,0)
        // against C(0,1), D(0,0) gives 90.
        difference[0] = Math.abs(alpha - beta);
        return true;
    }

    /**
     * 两个线段的夹角
     */
    public static boolean includedAngle(double xa, double ya, double xb, double yb, double xc, double yc, double[] difference) {
        // Only A == B is rejected. B is the vertex, and both directions are measured from it.
        if ((Math.abs(xa - xb) < 0.000001 && Math.abs(ya - yb) < 0.000001)) {
            return false;
        }

        // alpha is the direction B→A and beta the direction B→C, in degrees after the next two
        // lines.
        double alpha = Math.atan2((ya - yb), (xa - xb));
        double beta = Math.atan2((yc - yb), (xc - xb));
        alpha = alpha * 180 / Math.PI;
        beta = beta * 180 / Math.PI;
        if (alpha < 0.000001) {
            alpha += 360;
        }
        if (alpha >= 360) {
            alpha -= 360;
        }
        // A beta of exactly 0 becomes 360 and stays there because of the else. The final wrap
        // below absorbs the extra turn.
        if (beta < 0.000001) {
            beta += 360;
        } else if (beta >= 360) {
            beta -= 360;
        }
        // The result lies in (-180, 180] and reads as a deflection from straight on. A(-1,0),
        // B(0,0), C(1,0) gives 180 - 180 = 0. A(0,1), B(0,0), C(1,0) gives 90. A(1,0), B(0,0),
        // C(0,1) gives 270, wrapped to -90.
        difference[0] = 180 - (alpha - beta);
        if (difference[0] > 180) {
            difference[0] -= 360;
        }
        return true;
    }

    /**指定3点构成的三角形
     * a、b 第三点到第一点、第二点的距离
     * c 第三点到第一、二点连线的距离
     * d 垂足到第一点的距离
     * e 垂足到第二点的距离
     */
    public static boolean solveTriangle(double xa, double ya, double xb, double yb, double xc, double yc, TriangleParams LKParams) {
        // p = |AB| is the divisor for the offset below, so a coincident A and B returns false.
        if ((Math.abs(xa - xb) < 0.000001 && Math.abs(ya - yb) < 0.000001)) {
            return false;
        }
        // a = |BC|, b = |AC| and p = |AB|, so a and b are the distances from the third point to
        // the second and first points.
        double a = Math.sqrt(Math.pow(xb - xc, 2) + Math.pow(yb - yc, 2));
        double b = Math.sqrt(Math.pow(xa - xc, 2) + Math.pow(ya - yc, 2));
        double p = Math.sqrt(Math.pow(xa - xb, 2) + Math.pow(ya - yb, 2));
        // Heron's formula: q is the half-perimeter and S the area of triangle ABC.
        double q = (a + b + p) / 2;
        double S = Math.sqrt(q * (q - a) * (q - b) * (q - p));
        // startDistance gets the C-A distance and endDistance the C-B distance. For example, A(0,0),
        // B(4,0), C(0,3) gives 3, 5, offset 3, and 0 and 4 along the line.
        LKParams.startDistance = b;
        LKParams.endDistance = a;
        // The height from C to line AB is area * 2 / base.
        LKParams.offsetDistance = 2 * S / p;
        // These use Pythagoras with the height to get the foot's distance from A and from B. Both
        // are non-negative, so a foot beyond A or B is not signed.
        LKParams.startVerticalDistance = Math.sqrt(Math.pow(b, 2) - Math.pow(LKParams.offsetDistance, 2));
        LKParams.endVerticalDistance = Math.sqrt(Math.pow(a, 2) - Math.pow(LKParams.offsetDistance, 2));
        return true;
    }

    /**
     * Same computation and early returns as intersectLines, so the results and out-parameter rules
     * are identical.
     */
    public static boolean intersectLinesChecked(double xa, double ya, double xb, double yb, double xc, double yc, double xd, double yd, double[] xe, double[] ye) {
        // 忽略误差在0.000001，直线AB和CD中任意点重合则不相交
        if ((Math.abs(xa - xb) < 0.000001 && Math.abs(xc - xd) < 0.000001)
                || (Math.abs(xa - xb) < 0.000001 && Math.abs(ya - yb) < 0.000001)
                || (Math.abs(yc - yd) < 0.000001 && Math.abs(xc - xd) < 0.000001)
                || (Math.abs(ya - yb) < 0.000001 && Math.abs(yc - yd) < 0.000001)) {
            return false;
        }

        double para1 = (xa - xb) * (yc - yd);
        double para2 = (ya - yb) * (yc - yd);
        double para3 = (xc - xd) * (ya - yb);
        if (Math.abs(para1 - para3) < 0.000001) {
            return false;
        }
        ye[0] = (para1 * ya - para2 * xa - para3 * yc + para2 * xc) / (para1 - para3);
        if (Math.abs(ya - yb) < 0.000001) {
            xe[0] = xc + (ye[0] - yc) * (xc - xd) / (yc - yd);
        } else {
            xe[0] = xa + (ye[0] - ya) * (xa - xb) / (ya - yb);
        }
        return true;
    }

    /**
     * Writes the IEEE 754 bits most significant byte first (big-endian). Since * binds tighter
     * than >>>, each shift is (7 - i) * 8 bits. For example, 1.0 gives 3F F0 00 00 00 00 00 00.
     */
    public static byte[] doubleToBytes(double d) {
        byte[] bytes = new byte[8];
        long l = Double.doubleToLongBits(d);
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (l >>> (7 - i) * 8);
        }
        return bytes;
    }

    /**
     * Only the low 16 bits of the int are kept, low byte first. 0x1234 gives {0x34, 0x12}, and
     * 70000 (0x11170) gives {0x70, 0x11}.
     */
    public static byte[] shortToBytes(int s) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            bytes[i] = (byte) (s >>> (i * 8) & 0xff); //小端
        }
        return bytes;
    }

    /**
     * Only the low 32 bits of the long are written, low byte first. 0x0102030405 gives {05, 04,
     * 03, 02}.
     */
    public static byte[] longToBytesLe(long l) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (l >>> (i * 8) & 0xff); //小端
        }
        return bytes;
    }

    /**
     * 256 entries, looked up by an unsigned byte index 0..255 in crc8.
     */
    private static byte[] crcTable = new byte[]{
            0x00, (byte) 0x91, (byte) 0xE3, 0x72, 0x07, (byte) 0x96, (byte) 0xE4, 0x75,
            0x0E, (byte) 0x9F, (byte) 0xED, 0x7C, 0x09, (byte) 0x98, (byte) 0xEA, 0x7B,
            0x1C, (byte) 0x8D, (byte) 0xFF, 0x6E, 0x1B, (byte) 0x8A, (byte) 0xF8, 0x69,
            0x12, (byte) 0x83, (byte) 0xF1, 0x60, 0x15, (byte) 0x84, (byte) 0xF6, 0x67,
            0x38, (byte) 0xA9, (byte) 0xDB, 0x4A, 0x3F, (byte) 0xAE, (byte) 0xDC, 0x4D,
            0x36, (byte) 0xA7, (byte) 0xD5, 0x44, 0x31, (byte) 0xA0, (byte) 0xD2, 0x43,
            0x24, (byte) 0xB5, (byte) 0xC7, 0x56, 0x23, (byte) 0xB2, (byte) 0xC0, 0x51,
            0x2A, (byte) 0xBB, (byte) 0xC9, 0x58, 0x2D, (byte) 0xBC, (byte) 0xCE, 0x5F,
            0x70, (byte) 0xE1, (byte) 0x93, 0x02, 0x77, (byte) 0xE6, (byte) 0x94, 0x05,
            0x7E, (byte) 0xEF, (byte) 0x9D, 0x0C, 0x79, (byte) 0xE8, (byte) 0x9A, 0x0B,
            0x6C, (byte) 0xFD, (byte) 0x8F, 0x1E, 0x6B, (byte) 0xFA, (byte) 0x88, 0x19,
            0x62, (byte) 0xF3, (byte) 0x81, 0x10, 0x65, (byte) 0xF4, (byte) 0x86, 0x17,
            0x48, (byte) 0xD9, (byte) 0xAB, 0x3A, 0x4F, (byte) 0xDE, (byte) 0xAC, 0x3D,
            0x46, (byte) 0xD7, (byte) 0xA5, 0x34, 0x41, (byte) 0xD0, (byte) 0xA2, 0x33,
            0x54, (byte) 0xC5, (byte) 0xB7, 0x26, 0x53, (byte) 0xC2, (byte) 0xB0, 0x21,
            0x5A, (byte) 0xCB, (byte) 0xB9, 0x28, 0x5D, (byte) 0xCC, (byte) 0xBE, 0x2F,
            (byte) 0xE0, 0x71, 0x03, (byte) 0x92, (byte) 0xE7, 0x76, 0x04, (byte) 0x95,
            (byte) 0xEE, 0x7F, 0x0D, (byte) 0x9C, (byte) 0xE9, 0x78, 0x0A, (byte) 0x9B,
            (byte) 0xFC, 0x6D, 0x1F, (byte) 0x8E, (byte) 0xFB, 0x6A, 0x18, (byte) 0x89,
            (byte) 0xF2, 0x63, 0x11, (byte) 0x80, (byte) 0xF5, 0x64, 0x16, (byte) 0x87,
            (byte) 0xD8, 0x49, 0x3B, (byte) 0xAA, (byte) 0xDF, 0x4E, 0x3C, (byte) 0xAD,
            (byte) 0xD6, 0x47, 0x35, (byte) 0xA4, (byte) 0xD1, 0x40, 0x32, (byte) 0xA3,
            (byte) 0xC4, 0x55, 0x27, (byte) 0xB6, (byte) 0xC3, 0x52, 0x20, (byte) 0xB1,
            (byte) 0xCA, 0x5B, 0x29, (byte) 0xB8, (byte) 0xCD, 0x5C, 0x2E, (byte) 0xBF,
            (byte) 0x90, 0x01, 0x73, (byte) 0xE2, (byte) 0x97, 0x06, 0x74, (byte) 0xE5,
            (byte) 0x9E, 0x0F, 0x7D, (byte) 0xEC, (byte) 0x99, 0x08, 0x7A, (byte) 0xEB,
            (byte) 0x8C, 0x1D, 0x6F, (byte) 0xFE, (byte) 0x8B, 0x1A, 0x68, (byte) 0xF9,
            (byte) 0x82, 0x13, 0x61, (byte) 0xF0, (byte) 0x85, 0x14, 0x66, (byte) 0xF7,
            (byte) 0xA8, 0x39, 0x4B, (byte) 0xDA, (byte) 0xAF, 0x3E, 0x4C, (byte) 0xDD,
            (byte) 0xA6, 0x37, 0x45, (byte) 0xD4, (byte) 0xA1, 0x30, 0x42, (byte) 0xD3,
            (byte) 0xB4, 0x25, 0x57, (byte) 0xC6, (byte) 0xB3, 0x22, 0x50, (byte) 0xC1,
            (byte) 0xBA, 0x2B, 0x59, (byte) 0xC8, (byte) 0xBD, 0x2C, 0x5E, (byte) 0xCF,
    };

    /**
     * 获取校验码
     *
     * @param byData 数据
     * @param offset 偏移
     * @param length 获取校验码的长度
     */
    public static byte crc8(final byte[] byData, int offset, final int length) {
        // The cast keeps the low 8 bits, so the running value starts at 0xFF. With length 0 that
        // value is returned unchanged. offset is a local copy, so the caller's value does not
        // move.
        byte crc = (byte) 0x01ff;
        for (int i = 0; i < length; i++) {
            // Each byte is XORed into the running value and replaced by the table entry. The &
            // 0xff is needed because Java bytes are signed, and a negative index would throw.
            // Bytes past the array end also throw.
            crc = crcTable[(crc ^ byData[offset]) & 0xff];
            offset++;
        }
        return crc;
    }

    /**
     * heading is in radians, used directly in sin and cos. Screen x adds sin and y subtracts cos,
     * so 0 points up the screen and π/2 points right.
     */
    public static void drawHeadingMarker(Canvas canvas, xyhCoord coord, double heading) {
        // A negative heading means there is none, so a track arrow from recent positions is drawn
        // instead.
        if (heading < 0) {
            drawTrack(canvas, coord);
            return;
        }
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setColor(Color.RED);
            circlePaint.setAntiAlias(false);
            circlePaint.setStyle(Paint.Style.FILL);
        }
        // Sizes scale with canvas width against a 240-pixel base. A 1080-pixel canvas gives scale
        // 4.5, outer radius 18 and stroke width 2.
        float scale = (float) (canvas.getWidth() / 240.0);
        Point pHead = ScreenTransform.getInstance().mapToScreen(coord.getDx(), coord.getDy());
        circlePaint.setStyle(Paint.Style.STROKE);
        // Half of scale, but never thinner than 2 pixels.
        int swStroke = (int) (scale / 2);
        if (swStroke < 2) {
            swStroke = 2;
        }
        circlePaint.setStrokeWidth(swStroke);
        canvas.drawCircle(pHead.x, pHead.y, scale * 4, circlePaint);
        canvas.drawCircle(pHead.x, pHead.y, 1 * scale, circlePaint);
        circlePaint.setStyle(Paint.Style.FILL);

        int h = (int) (20 * scale);
        // The tip lies 20*scale pixels from the position along the heading. Its dot radius of 4 is
        // not scaled.
        int xh = pHead.x + (int) (h * Math.sin(heading));
        int yh = pHead.y - (int) (h * Math.cos(heading));
        canvas.drawCircle(xh, yh, 4, circlePaint);

        // The wings point back from the tip, 0.25 rad either side of the reverse heading, and are
        // 25*scale pixels long.
        double p1 = heading + Math.PI - 0.25;
        double p2 = heading + Math.PI + 0.25;
        h = (int) (25 * scale);
        int x1 = xh + (int) (h * Math.sin(p1) + 0.5);
        int y1 = yh - (int) (h * Math.cos(p1) + 0.5);
        int x2 = xh + (int) (h * Math.sin(p2) + 0.5);
        int y2 = yh - (int) (h * Math.cos(p2) + 0.5);
        if (circlePoints == null) {
            circlePoints = new float[10];
        }
        // The outline runs tip → wing 1 → position → wing 2 → tip.
        circlePoints[0] = xh;
        circlePoints[1] = yh;
        circlePoints[2] = x1;
        circlePoints[3] = y1;
        circlePoints[4] = pHead.x;
        circlePoints[5] = pHead.y;
        circlePoints[6] = x2;
        circlePoints[7] = y2;
        circlePoints[8] = xh;
        circlePoints[9] = yh;
        if (circleLines == null)
            circleLines = new float[16];
        // Canvas.drawLines takes four floats per separate segment, so each edge repeats its start
        // point.
        circleLines[0] = circlePoints[0];
        circleLines[1] = circlePoints[1];
        circleLines[2] = circlePoints[2];
        circleLines[3] = circlePoints[3];

        circleLines[4] = circlePoints[2];
        circleLines[5] = circlePoints[3];
        circleLines[6] = circlePoints[4];
        circleLines[7] = circlePoints[5];

        circleLines[8] = circlePoints[4];
        circleLines[9] = circlePoints[5];
        circleLines[10] = circlePoints[6];
        circleLines[11] = circlePoints[7];

        circleLines[12] = circlePoints[6];
        circleLines[13] = circlePoints[7];
        circleLines[14] = circlePoints[0];
        circleLines[15] = circlePoints[1];

        circlePaint.setStrokeWidth(2);
        canvas.drawLines(circleLines, circlePaint);
    }

    // 轨迹长度阈值，不超过时只绘制圆点
    private static final double trackWeight = 0.05;
    /**
     * These are shared static buffers and Paints, created on first use and overwritten by every
     * draw call.
     */
    private static Paint arrowPaint;
    private static float[] arrowPoints;
    private static float[] arrowLines;
    private static float[] circlePoints;
    private static float[] circleLines;
    private static Paint circlePaint = null;
    /**
     * Holds the last two distinct positions. The arrow direction runs from index 0 to index 1.
     */
    protected static List<xyhCoord> trackCoords = new ArrayList<>();
    /**
     * Screen points of the last drawn track marker: one point for the dot, or the four arrow
     * corners.
     */
    protected static List<Point> trackPoints = new ArrayList<>();

    public static void drawTrack(Canvas canvas, xyhCoord coordNow) {
        xyhCoord beginCoord;
        xyhCoord endCoord;
        // The first two calls only record positions and draw nothing.
        if (trackCoords.size() < 2) {
            trackCoords.add(coordNow);
            return;
        } else {
            xyhCoord lastEnd = trackCoords.get(trackCoords.size() - 1);
            // An unchanged position keeps the previous pair, so the arrow keeps its last direction
            // instead of collapsing to zero length.
            if (Math.abs(coordNow.getDx() - lastEnd.getDx()) < 0.000001
                    && Math.abs(coordNow.getDy() - lastEnd.getDy()) < 0.000001) {
                beginCoord = trackCoords.get(0);
                endCoord = trackCoords.get(1);
            } else {
                // On movement, the pair shifts to (previous end, new position).
                trackCoords.clear();
                trackCoords.add(lastEnd);
                trackCoords.add(coordNow);
                beginCoord = trackCoords.get(0);
                endCoord = trackCoords.get(1);
            }
        }

        if (arrowPaint == null) {
            arrowPaint = new Paint();
            arrowPaint.setColor(Color.RED);
            arrowPaint.setAntiAlias(false);
        }
        // atan2 takes (dx, dy) here, so the angle runs from +y (east) towards +x (north). Adding PI
        // turns it to face back along the track, giving a value in [0, 2PI].
        double angle = Math.atan2(endCoord.getDx() - beginCoord.getDx(), endCoord.getDy() - beginCoord.getDy());
        angle += Math.PI;
        if (angle < 0) {
            angle = 2 * Math.PI + angle;
        }
        // Planar length of the stored step in coordinate units. It chooses between the dot and the
        // arrow, and it is the divisor below.
        double dist_ = Math.sqrt(Math.pow(endCoord.getDx() - beginCoord.getDx(), 2) + Math.pow(endCoord.getDy() - beginCoord.getDy(), 2));
        Point pEnd = ScreenTransform.getInstance().mapToScreen(endCoord.getDx(), endCoord.getDy());

        float scale = (float) (canvas.getWidth() / 240.0);

        // A step no longer than about trackWeight draws a double circle at the end point. This
        // also covers a zero-length pair, so the division below never sees zero.
        if ((dist_ - trackWeight) < 0.000001) {
            arrowPaint.setStyle(Paint.Style.STROKE);
            float swStroke = scale / 2;
            if (swStroke < 2) {
                swStroke = 2;
            }
            arrowPaint.setStrokeWidth(swStroke);
            canvas.drawCircle(pEnd.x, pEnd.y, scale * 6, arrowPaint);
            canvas.drawCircle(pEnd.x, pEnd.y, 1 * scale, arrowPaint);
            trackPoints.clear();
            trackPoints.add(pEnd);
        } else {
            // Moves ahead of the end point along the unit step direction by 2*(int)(9*scale) times
            // ScreenTransform's scale. With scale 1.5, (int)13.5 = 13, giving 26 × getScale().
            double dx = endCoord.getDx() + (endCoord.getDx() - beginCoord.getDx()) * (2 * (int) (9 * scale)) * ScreenTransform.getInstance().getScale() / dist_;
            double dy = endCoord.getDy() + (endCoord.getDy() - beginCoord.getDy()) * (2 * (int) (9 * scale)) * ScreenTransform.getInstance().getScale() / dist_;
            Point pBegin = ScreenTransform.getInstance().mapToScreen(dx, dy);

            // 箭头两翼各偏离0.25弧度
            double p1Angle = angle - 0.25; // 弧度
            double p2Angle = angle + 0.25;
            Point pArrow1 = new Point();
            Point pArrow2 = new Point();
            // The wings start at pBegin with length 2*(int)(12*scale) pixels, at angle ∓0.25 rad.
            // Screen y is subtracted because it grows downward.
            pArrow1.x = pBegin.x + (int) (2 * (int) (12 * scale) * Math.cos(p1Angle) + 0.5);
            pArrow1.y = pBegin.y - (int) (2 * (int) (12 * scale) * Math.sin(p1Angle) + 0.5);
            pArrow2.x = pBegin.x + (int) (2 * (int) (12 * scale) * Math.cos(p2Angle) + 0.5);
            pArrow2.y = pBegin.y - (int) (2 * (int) (12 * scale) * Math.sin(p2Angle) + 0.5);

            // The outline order pBegin → wing 1 → end → wing 2 → pBegin is read back below to
            // build the segment pairs.
            trackPoints.clear();
            trackPoints.add(pBegin);
            trackPoints.add(pArrow1);
            trackPoints.add(pEnd);
            trackPoints.add(pArrow2);

            if (arrowPoints == null) {
                arrowPoints = new float[10];
            }
            arrowPoints[0] = trackPoints.get(0).x;
            arrowPoints[1] = trackPoints.get(0).y;
            arrowPoints[2] = trackPoints.get(1).x;
            arrowPoints[3] = trackPoints.get(1).y;
            arrowPoints[4] = trackPoints.get(2).x;
            arrowPoints[5] = trackPoints.get(2).y;
            arrowPoints[6] = trackPoints.get(3).x;
            arrowPoints[7] = trackPoints.get(3).y;
            arrowPoints[8] = trackPoints.get(0).x;
            arrowPoints[9] = trackPoints.get(0).y;
            if (arrowLines == null)
                arrowLines = new float[16];
            arrowLines[0] = arrowPoints[0];
            arrowLines[1] = arrowPoints[1];
            arrowLines[2] = arrowPoints[2];
            arrowLines[3] = arrowPoints[3];

            arrowLines[4] = arrowPoints[2];
            arrowLines[5] = arrowPoints[3];
            arrowLines[6] = arrowPoints[4];
            arrowLines[7] = arrowPoints[5];

            arrowLines[8] = arrowPoints[4];
            arrowLines[9] = arrowPoints[5];
            arrowLines[10] = arrowPoints[6];
            arrowLines[11] = arrowPoints[7];

            arrowLines[12] = arrowPoints[6];
            arrowLines[13] = arrowPoints[7];
            arrowLines[14] = arrowPoints[0];
            arrowLines[15] = arrowPoints[1];

            // drawLines draws with the stroke width, and the style set here does not fill the
            // arrow.
            arrowPaint.setStyle(Paint.Style.FILL);
            float swStroke = scale / 2;
            if (swStroke < 2) {
                swStroke = 2;
            }
            arrowPaint.setStrokeWidth(swStroke);
            canvas.drawLines(arrowLines, arrowPaint);
        }
    }
}
