package com.pellatec.coordconvert;

/**
 * Ellipsoid, datum and plane maths shared by the coordconvert engine and the obmeto library:
 * geodetic and geocentric coordinates, seven-parameter (Helmert) and four-parameter (plane
 * similarity) transforms with their least-squares fits, and polynomial height fitting.
 * Angles are in degrees unless a name says radians; the scale of a transform is a plain factor,
 * so 1 + k multiplies.
 */
public final class Geodesy {
    private Geodesy() {
    }

    /** Latitude, longitude in degrees and height to geocentric X, Y, Z. */
    public static double[] blhToXyz(double a, double invF, double lat, double lon, double h) {
        double e2 = e2(invF);
        double b = Math.toRadians(lat), l = Math.toRadians(lon);
        double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
        return new double[]{(n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l),
                (n * (1 - e2) + h) * Math.sin(b)};
    }

    /** Geocentric X, Y, Z to latitude, longitude in degrees and height (iterated to 1e-14 rad). */
    public static double[] xyzToBlh(double a, double invF, double x, double y, double z) {
        double e2 = e2(invF);
        double p = Math.hypot(x, y);
        double l = Math.atan2(y, x);
        double b = Math.atan2(z, p * (1 - e2)), n = a, h = 0;
        for (int i = 0; i < 20; i++) {
            n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
            double b2 = Math.atan2(z + n * e2 * Math.sin(b), p);
            boolean done = Math.abs(b2 - b) < 1e-14;
            b = b2;
            if (done) break;
        }
        n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
        h = Math.abs(b) < Math.PI / 4 ? p / Math.cos(b) - n : z / Math.sin(b) - n * (1 - e2);
        return new double[]{Math.toDegrees(b), Math.toDegrees(l), h};
    }

    static double e2(double invF) {
        double f = invF == 0 ? 0 : 1 / invF;
        return f * (2 - f);
    }

    /**
     * Seven-parameter transform of a geocentric point, rotations in radians (position-vector
     * sense). Mode 0 (Bursa-Wolf) and 1 (about the centre x0, y0, z0) use the small-angle matrix,
     * mode 2 (Helmert) the rigorous one. The inverse undoes the forward exactly.
     */
    public static double[] helmert(double[] p, double dx, double dy, double dz, double rx, double ry, double rz,
                                   double k, double[] centre, int mode, boolean inverse) {
        double[][] r = mode == 2 ? rotation(rx, ry, rz)
                : new double[][]{{1, -rz, ry}, {rz, 1, -rx}, {-ry, rx, 1}};
        double[] c = mode == 1 && centre != null ? centre : new double[3];
        double[] t = {dx, dy, dz};
        double[] out = new double[3];
        if (!inverse) {
            for (int i = 0; i < 3; i++) {
                out[i] = c[i] + t[i] + (1 + k) * (r[i][0] * (p[0] - c[0]) + r[i][1] * (p[1] - c[1]) + r[i][2] * (p[2] - c[2]));
            }
            return out;
        }
        double[] q = new double[3];
        for (int i = 0; i < 3; i++) q[i] = (p[i] - c[i] - t[i]) / (1 + k);
        double[][] ri = invert3(r);
        for (int i = 0; i < 3; i++) out[i] = c[i] + ri[i][0] * q[0] + ri[i][1] * q[1] + ri[i][2] * q[2];
        return out;
    }

    private static double[][] rotation(double rx, double ry, double rz) {
        double cx = Math.cos(rx), sx = Math.sin(rx), cy = Math.cos(ry), sy = Math.sin(ry), cz = Math.cos(rz), sz = Math.sin(rz);
        // Rz * Ry * Rx in the position-vector sense; reduces to the small-angle matrix above.
        return new double[][]{
                {cy * cz, sx * sy * cz - cx * sz, cx * sy * cz + sx * sz},
                {cy * sz, sx * sy * sz + cx * cz, cx * sy * sz - sx * cz},
                {-sy, sx * cy, cx * cy}};
    }

    private static double[][] invert3(double[][] m) {
        double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int i1 = (j + 1) % 3, i2 = (j + 2) % 3, j1 = (i + 1) % 3, j2 = (i + 2) % 3;
                r[i][j] = (m[i1][j1] * m[i2][j2] - m[i1][j2] * m[i2][j1]) / det;
            }
        }
        return r;
    }

    /**
     * Least-squares seven parameters from geocentric point pairs (at least three):
     * {dx, dy, dz, rx, ry, rz (radians), k}. With centre null the result is the Bursa-Wolf form;
     * otherwise the shift is taken about centre, which is then the centroid of src.
     */
    public static double[] fitSeven(double[][] src, double[][] dst, double[] centre) {
        int n = src.length;
        if (n < 3) return null;
        double[] c = new double[3];
        for (double[] s : src) for (int i = 0; i < 3; i++) c[i] += s[i] / n;
        double[][] rows = new double[3 * n][];
        double[] obs = new double[3 * n];
        for (int j = 0; j < n; j++) {
            double x = src[j][0] - c[0], y = src[j][1] - c[1], z = src[j][2] - c[2];
            rows[3 * j] = new double[]{1, 0, 0, 0, z, -y, x};
            rows[3 * j + 1] = new double[]{0, 1, 0, -z, 0, x, y};
            rows[3 * j + 2] = new double[]{0, 0, 1, y, -x, 0, z};
            for (int i = 0; i < 3; i++) obs[3 * j + i] = dst[j][i] - src[j][i];
        }
        double[] s = leastSquares(rows, obs);
        if (s == null) return null;
        if (centre != null) {
            System.arraycopy(c, 0, centre, 0, 3);
            return s;
        }
        // Move the shift from the centroid to the geocentre: T = T' - k c - R c.
        double rx = s[3], ry = s[4], rz = s[5], k = s[6];
        s[0] -= k * c[0] - rz * c[1] + ry * c[2];
        s[1] -= k * c[1] + rz * c[0] - rx * c[2];
        s[2] -= k * c[2] - ry * c[0] + rx * c[1];
        return s;
    }

    /** Plane similarity about (orgx, orgy): rotation ca in degrees, scale factor ck. */
    public static double[] four(double x, double y, double cx, double cy, double ca, double ck,
                                double orgx, double orgy, boolean inverse) {
        double c = Math.cos(Math.toRadians(ca)), s = Math.sin(Math.toRadians(ca));
        if (!inverse) {
            double dx = x - orgx, dy = y - orgy;
            return new double[]{orgx + cx + ck * (c * dx - s * dy), orgy + cy + ck * (s * dx + c * dy)};
        }
        double dx = (x - orgx - cx) / ck, dy = (y - orgy - cy) / ck;
        return new double[]{orgx + c * dx + s * dy, orgy - s * dx + c * dy};
    }

    /** Least-squares four parameters about (orgx, orgy) from plane point pairs: {cx, cy, ca, ck}. */
    public static double[] fitFour(double[][] src, double[][] dst, double orgx, double orgy) {
        int n = src.length;
        if (n < 1) return null;
        if (n == 1) return new double[]{dst[0][0] - src[0][0], dst[0][1] - src[0][1], 0, 1};
        double[][] rows = new double[2 * n][];
        double[] obs = new double[2 * n];
        for (int j = 0; j < n; j++) {
            double dx = src[j][0] - orgx, dy = src[j][1] - orgy;
            // unknowns cx, cy, p = ck cos a, q = ck sin a
            rows[2 * j] = new double[]{1, 0, dx, -dy};
            rows[2 * j + 1] = new double[]{0, 1, dy, dx};
            obs[2 * j] = dst[j][0] - orgx;
            obs[2 * j + 1] = dst[j][1] - orgy;
        }
        double[] s = leastSquares(rows, obs);
        if (s == null) return null;
        return new double[]{s[0], s[1], Math.toDegrees(Math.atan2(s[3], s[2])), Math.hypot(s[2], s[3])};
    }

    /** The height-fitting surface a0 + a1 dx + a2 dy + a3 dx^2 + a4 dy^2 + a5 dx dy. */
    public static double heightFit(double[] a, double x0, double y0, double x, double y) {
        double dx = x - x0, dy = y - y0;
        return a[0] + a[1] * dx + a[2] * dy + a[3] * dx * dx + a[4] * dy * dy + a[5] * dx * dy;
    }

    /**
     * Fits the first terms (1 constant, 3 plane, 6 surface) of heightFit to the height differences
     * dh at (x, y), about x0, y0; the other coefficients are 0.
     */
    public static double[] fitHeight(double[][] xy, double[] dh, double x0, double y0, int terms) {
        double[][] rows = new double[xy.length][];
        for (int j = 0; j < xy.length; j++) {
            double dx = xy[j][0] - x0, dy = xy[j][1] - y0;
            double[] all = {1, dx, dy, dx * dx, dy * dy, dx * dy};
            rows[j] = java.util.Arrays.copyOf(all, terms);
        }
        double[] s = leastSquares(rows, dh);
        return s == null ? null : java.util.Arrays.copyOf(s, 6);
    }

    /** Solves rows * s = obs in the least-squares sense; null when it has no unique solution. */
    static double[] leastSquares(double[][] rows, double[] obs) {
        int m = rows[0].length;
        if (rows.length < m) return null;
        double[][] n = new double[m][m + 1];
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < m; j++) n[i][j] += rows[r][i] * rows[r][j];
                n[i][m] += rows[r][i] * obs[r];
            }
        }
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) if (Math.abs(n[j][i]) > Math.abs(n[best][i])) best = j;
            double[] tmp = n[i];
            n[i] = n[best];
            n[best] = tmp;
            if (Math.abs(n[i][i]) < 1e-12 * (1 + Math.abs(n[0][0]))) return null;
            for (int j = 0; j < m; j++) {
                if (j == i) continue;
                double f = n[j][i] / n[i][i];
                for (int c = i; c <= m; c++) n[j][c] -= f * n[i][c];
            }
        }
        double[] s = new double[m];
        for (int i = 0; i < m; i++) s[i] = n[i][m] / n[i][i];
        return s;
    }
}
