package com.pellatec.coordconvert;

import java.util.ArrayList;
import java.util.List;

/**
 * The native side of CTiltPosition_Geometry: with the pole tip held on a house corner, every
 * antenna position lies on a sphere about the tip whose radius is the antenna height. The tip is
 * the centre of that sphere, fitted by least squares (Gauss-Newton) in WGS-84 geocentric
 * coordinates.
 */
final class TiltGeometry {
    private static final CoordData.Ellipsoid WGS84 = new CoordData.Ellipsoid();
    final List<CoordData.TiltSensor> points = new ArrayList<>();
    double antennaHeight = 2.0;

    private static double[] xyz(CoordData.TiltSensor s) {
        return Geodesy.blhToXyz(WGS84.a, WGS84.invF, s.blh.lat, s.blh.lon, s.blh.h);
    }

    /**
     * A point conforms while it can lie on the sphere of the points so far: before four points,
     * within two radii plus the threshold of each; after, within the threshold of the fitted
     * sphere.
     */
    boolean conforms(CoordData.TiltSensor s, double threshold) {
        double[] p = xyz(s);
        if (points.size() < 4) {
            for (CoordData.TiltSensor o : points) {
                if (dist(p, xyz(o)) > 2 * antennaHeight + threshold) return false;
            }
            return true;
        }
        double[] c = centre(null);
        return c != null && Math.abs(dist(p, c) - antennaHeight) <= threshold;
    }

    /** The tip, or null with fewer than four points or no convergence; fills state. */
    double[] centre(CoordData.TiltState state) {
        int n = points.size();
        if (n < 4) return null;
        double[][] p = new double[n][];
        double[] c = new double[3];
        for (int i = 0; i < n; i++) {
            p[i] = xyz(points.get(i));
            for (int k = 0; k < 3; k++) c[k] += p[i][k] / n;
        }
        // start one antenna height below the mean antenna position
        double r0 = Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]);
        for (int k = 0; k < 3; k++) c[k] -= antennaHeight * c[k] / r0;
        double[][] rows = new double[n][];
        double[] res = new double[n];
        for (int it = 0; it < 20; it++) {
            for (int i = 0; i < n; i++) {
                double d = dist(p[i], c);
                rows[i] = new double[]{(c[0] - p[i][0]) / d, (c[1] - p[i][1]) / d, (c[2] - p[i][2]) / d};
                res[i] = antennaHeight - d;
            }
            double[] s = Geodesy.leastSquares(rows, res);
            if (s == null) return null;
            for (int k = 0; k < 3; k++) c[k] += s[k];
            if (Math.abs(s[0]) + Math.abs(s[1]) + Math.abs(s[2]) < 1e-7) break;
        }
        if (state != null) {
            double sum = 0, mean = 0;
            for (double[] q : p) {
                double d = dist(q, c);
                mean += d / n;
                sum += (d - antennaHeight) * (d - antennaHeight);
            }
            double rms = Math.sqrt(sum / Math.max(1, n - 3));
            double[] blh = Geodesy.xyzToBlh(WGS84.a, WGS84.invF, c[0], c[1], c[2]);
            double[] spread = spread(p, blh);
            state.state = 1;
            state.rms = rms;
            state.hdop = rms / Math.max(spread[0], 1e-3);
            state.vdop = rms / Math.max(spread[1], 1e-3);
            state.radius = mean;
            state.diffRadius = mean - antennaHeight;
        }
        return c;
    }

    /** Horizontal and vertical spread (standard deviation) of the antenna positions. */
    private static double[] spread(double[][] p, double[] blh) {
        double b = Math.toRadians(blh[0]), l = Math.toRadians(blh[1]);
        double[] up = {Math.cos(b) * Math.cos(l), Math.cos(b) * Math.sin(l), Math.sin(b)};
        double[] m = new double[3];
        for (double[] q : p) for (int k = 0; k < 3; k++) m[k] += q[k] / p.length;
        double h = 0, v = 0;
        for (double[] q : p) {
            double du = 0, d2 = 0;
            for (int k = 0; k < 3; k++) {
                du += (q[k] - m[k]) * up[k];
                d2 += (q[k] - m[k]) * (q[k] - m[k]);
            }
            v += du * du / p.length;
            h += (d2 - du * du) / p.length;
        }
        return new double[]{Math.sqrt(h), Math.sqrt(v)};
    }

    private static double dist(double[] a, double[] b) {
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }

    CoordData.Blh corner(CoordData.TiltState state) {
        double[] c = centre(state);
        if (c == null) return null;
        double[] r = Geodesy.xyzToBlh(WGS84.a, WGS84.invF, c[0], c[1], c[2]);
        return new CoordData.Blh(r[0], r[1], r[2]);
    }
}
