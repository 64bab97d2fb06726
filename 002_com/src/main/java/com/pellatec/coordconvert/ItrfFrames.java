package com.pellatec.coordconvert;

/**
 * The native side of CITRFCalculate: ITRF and ETRF frame changes by the fourteen parameters the
 * IERS and EUREF publish (translations mm, scale ppb, rotations mas, their yearly rates and the
 * reference epoch). The types follow ITRFParameterActivity's list: 0 ITRF2014->ITRF2008,
 * 1 ->ITRF2005, 2 ->ITRF2000, 3 ->ITRF97, 4 ITRF2008->ITRF2005, 5 ->ITRF2000, 6 ->ITRF97,
 * 7 ->ITRF89, 8 ITRF2005->ITRF2000, 9 ITRF2000->ITRF97, 10 ITRF2014->ETRF2000,
 * 11 ITRF2008->ETRF2000, 12 ITRF2008->ETRF89.
 */
final class ItrfFrames {
    private static final double[][] PARAMETERS = {
            // T1 T2 T3 D R1 R2 R3, rates, epoch
            {1.6, 1.9, 2.4, -0.02, 0, 0, 0, 0, 0, -0.1, 0.03, 0, 0, 0, 2010},
            {2.6, 1.0, -2.3, 0.92, 0, 0, 0, 0.3, 0, -0.1, 0.03, 0, 0, 0, 2010},
            {0.7, 1.2, -26.1, 2.12, 0, 0, 0, 0.1, 0.1, -1.9, 0.11, 0, 0, 0, 2010},
            {7.4, -0.5, -62.8, 3.80, 0, 0, 0.26, 0.1, -0.5, -3.3, 0.12, 0, 0, 0.02, 2010},
            {-2.0, -0.9, -4.7, 0.94, 0, 0, 0, 0.3, 0, 0, 0, 0, 0, 0, 2000},
            {-1.9, -1.7, -10.5, 1.34, 0, 0, 0, 0.1, 0.1, -1.8, 0.08, 0, 0, 0, 2000},
            {4.8, 2.6, -33.2, 2.92, 0, 0, 0.06, 0.1, -0.5, -3.2, 0.09, 0, 0, 0.02, 2000},
            {27.8, 38.6, -101.2, 7.31, 0, 0, 0.06, 0.1, -0.5, -3.2, 0.09, 0, 0, 0.02, 2000},
            {0.1, -0.8, -5.8, 0.40, 0, 0, 0, -0.2, 0.1, -1.8, 0.08, 0, 0, 0, 2000},
            {6.7, 6.1, -18.5, 1.55, 0, 0, 0, 0, -0.6, -1.4, 0.01, 0, 0, 0.02, 1997},
            {54.7, 52.2, -74.1, 2.12, 1.701, 10.290, -16.632, 0.1, 0.1, -1.9, 0.11, 0.081, 0.490, -0.792, 2010},
            {52.1, 49.3, -58.5, 1.34, 0.891, 5.390, -8.712, 0.1, 0.1, -1.8, 0.08, 0.081, 0.490, -0.792, 2000},
            // ITRF2008->ITRF89 followed by the Eurasian plate rotation since 1989.0
            {27.8, 38.6, -101.2, 7.31, 0.11 * 11, 0.57 * 11, 0.06 - 0.71 * 11, 0.1, -0.5, -3.2, 0.09, 0.11, 0.57, -0.69, 2000},
    };
    private static final double MAS = Math.PI / 180 / 3600000;

    /** The position of in, moved to the conversion epoch and into the frame of its type. */
    static CoordData.Blh convert(CoordData.ItrfIn in) {
        CoordData.Ellipsoid w = new CoordData.Ellipsoid();
        double[] p = Geodesy.blhToXyz(w.a, w.invF, in.b, in.l, in.h);
        double epoch = in.year + (in.month - 1 + (in.day - 1) / 31.0) / 12.0;
        if (in.inputVelocity) {
            double dt = in.convertEpoch - epoch;
            p[0] += in.vx * dt;
            p[1] += in.vy * dt;
            p[2] += in.vz * dt;
            epoch = in.convertEpoch;
        }
        if (in.type >= 0 && in.type < PARAMETERS.length) {
            double[] q = PARAMETERS[in.type];
            double dt = epoch - q[14];
            double[] v = new double[7];
            for (int i = 0; i < 7; i++) v[i] = q[i] + q[i + 7] * dt;
            p = Geodesy.helmert(p, v[0] / 1000, v[1] / 1000, v[2] / 1000, v[4] * MAS, v[5] * MAS, v[6] * MAS,
                    v[3] * 1e-9, null, 0, false);
        }
        double[] r = Geodesy.xyzToBlh(w.a, w.invF, p[0], p[1], p[2]);
        return new CoordData.Blh(r[0], r[1], r[2]);
    }
}
