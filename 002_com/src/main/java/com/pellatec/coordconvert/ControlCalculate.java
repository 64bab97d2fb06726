/*
 * Control points in points are filtered by their use flags and pushed through a fresh
 * ConvertEngine built from a Parameter, and the Geodesy least-squares fits are solved from them.
 * sevenParameters and planeAndHeight each store their solution in result, as a copy of system with
 * rewritten blocks, and setSystem clears result. calculated and precision use result when one
 * exists and system otherwise. To get residuals under a fit, set the system, fill points, run a
 * fit and then call precision.
 */
package com.pellatec.coordconvert;

import java.util.ArrayList;
import java.util.List;

/**
 * The native side of CCoordinateCalculate: a library of control points (known local x, y, h with
 * their GNSS B, L, H) from which seven parameters, four parameters and a height fit are solved by
 * least squares, and the residuals of each point under the solved system.
 */
final class ControlCalculate {
    /**
     * Shared with precision, which writes residuals back into each point object held here.
     */
    final List<CoordData.ControlPoint> points = new ArrayList<>();
    CoordData.Parameter system = new CoordData.Parameter();
    /**
     * Null until a fit succeeds or after setSystem. A failed fit returns before touching it, so
     * the previous result survives.
     */
    CoordData.Parameter result;
    CoordData.CalcPar settings = new CoordData.CalcPar();

    void setSystem(CoordData.Parameter p) {
        // Stores a copy, so later edits to the caller's parameter do not reach system.
        system = p.copy();
        result = null;
    }

    CoordData.Parameter calculated() {
        // Returns a copy, so callers cannot change the stored system or result.
        return (result == null ? system : result).copy();
    }

    private List<CoordData.ControlPoint> used(boolean plane) {
        List<CoordData.ControlPoint> l = new ArrayList<>();
        // true selects points with usePlane and false those with useHeight; a point can be in both
        // lists.
        for (CoordData.ControlPoint p : points) if (plane ? p.usePlane : p.useHeight) l.add(p);
        return l;
    }

    /** Seven parameters from the points' GNSS and known positions; false with fewer than three. */
    boolean sevenParameters() {
        List<CoordData.ControlPoint> l = used(true);
        if (l.size() < 3) return false;
        ConvertEngine e = engine(system);
        e.par.seven.use = false;
        double[][] src = new double[l.size()][], dst = new double[l.size()][];
        for (int i = 0; i < l.size(); i++) {
            CoordData.ControlPoint p = l.get(i);
            // Source side: the GNSS position as geocentric coordinates on the source ellipsoid.
            CoordData.Xyz s = e.blhToXyz(new CoordData.Blh(p.sourceB, p.sourceL, p.sourceH), e.source);
            // Known side: the plane position is unprojected to destination latitude and longitude,
            // with knownH carried as the height, then made geocentric on the destination
            // ellipsoid.
            CoordData.Blh known = e.unproject(new CoordData.Xyz(p.knownX, p.knownY, p.knownH));
            CoordData.Xyz d = e.blhToXyz(known, e.par.ellipsoid);
            src[i] = new double[]{s.x, s.y, s.z};
            dst[i] = new double[]{d.x, d.y, d.z};
        }
        // With sevenMode 1 an array of zeros goes to fitSeven, and its contents are stored
        // afterwards as the rotation centre x0, y0, z0.
        double[] centre = settings.sevenMode == 1 ? new double[3] : null;
        double[] s = Geodesy.fitSeven(src, dst, centre);
        if (s == null) return false;
        result = system.copy();
        CoordData.Seven seven = result.seven;
        seven.use = true;
        seven.mode = settings.sevenMode;
        seven.dx = s[0];
        seven.dy = s[1];
        seven.dz = s[2];
        // fitSeven returns the rotations in radians. The block keeps degrees, which ConvertEngine
        // converts back with toRadians.
        seven.rx = Math.toDegrees(s[3]);
        seven.ry = Math.toDegrees(s[4]);
        seven.rz = Math.toDegrees(s[5]);
        seven.k = s[6];
        if (centre != null) {
            seven.x0 = centre[0];
            seven.y0 = centre[1];
            seven.z0 = centre[2];
        }
        return true;
    }

    /**
     * Four parameters (unless the mode is seven parameters only) and the height fit of the
     * chosen mode: 0 weighted average, 1 plane, 2 surface, 3 by the number of points, 4 vertical
     * adjustment. useSeven keeps the system's seven parameters in the computation.
     */
    boolean planeAndHeight(boolean useSeven) {
        CoordData.Parameter p = system.copy();
        // The seven parameters stay only if the system had them and useSeven is true.
        p.seven.use &= useSeven;
        // The plane and height blocks are reset so that the engine yields plain projected
        // coordinates, with the geoid, to fit against.
        p.four = new CoordData.Four();
        p.heightFit = new CoordData.HeightFit();
        p.vertical = new CoordData.Vertical();
        p.correct = new CoordData.Correct();
        ConvertEngine e = engine(p);
        List<CoordData.ControlPoint> plane = used(true), height = used(false);
        if (plane.isEmpty() && height.isEmpty()) return false;
        if (settings.convertMode != 2 && !plane.isEmpty()) {
            double[][] src = new double[plane.size()][], dst = new double[plane.size()][];
            double ox = 0, oy = 0;
            for (int i = 0; i < plane.size(); i++) {
                CoordData.Xyz s = e.blhToXyh(blh(plane.get(i)));
                src[i] = new double[]{s.x, s.y};
                dst[i] = new double[]{plane.get(i).knownX, plane.get(i).knownY};
                // The running sum builds the centroid of the projected source points, used as the
                // rotation origin.
                ox += s.x / plane.size();
                oy += s.y / plane.size();
            }
            // Any nonzero fourMode fits about the origin (0, 0) instead of the centroid.
            if (settings.fourMode != 0) ox = oy = 0;
            double[] f = Geodesy.fitFour(src, dst, ox, oy);
            if (f == null) return false;
            p.four.use = true;
            p.four.cx = f[0];
            p.four.cy = f[1];
            p.four.ca = f[2];
            p.four.ck = f[3];
            p.four.orgx = ox;
            p.four.orgy = oy;
        }
        // e holds a copy taken before four was filled, so the heights here come from the chain
        // without four parameters.
        if (!height.isEmpty()) fitHeight(p, e, height);
        result = p;
        return true;
    }

    private void fitHeight(CoordData.Parameter p, ConvertEngine e, List<CoordData.ControlPoint> height) {
        int n = height.size();
        double[][] xy = new double[n][];
        double[] dh = new double[n];
        double x0 = 0, y0 = 0;
        for (int i = 0; i < n; i++) {
            CoordData.ControlPoint c = height.get(i);
            CoordData.Xyz s = e.blhToXyh(blh(c));
            xy[i] = new double[]{c.knownX, c.knownY};
            // The height misfit is the known height minus the computed one.
            dh[i] = c.knownH - s.z;
            x0 += c.knownX / n;
            y0 += c.knownY / n;
        }
        int mode = settings.heightMode;
        if (mode == 4) {
            // The vertical plane has three terms with at least three points and otherwise an
            // offset only; a failed fit falls back to one term.
            double[] a = Geodesy.fitHeight(xy, dh, x0, y0, n >= 3 ? 3 : 1);
            if (a == null) a = Geodesy.fitHeight(xy, dh, x0, y0, 1);
            p.vertical.use = true;
            p.vertical.ddH = a[0];
            p.vertical.northSlope = a[1];
            p.vertical.eastSlope = a[2];
            p.vertical.orgx = x0;
            p.vertical.orgy = y0;
            return;
        }
        // The count is capped by the point count: 1 below three points, 3 for three to five, 6
        // from six. For example, mode 2 with four points gives min(6, 3) = 3 terms.
        int terms = mode == 0 ? 1 : mode == 1 ? 3 : mode == 2 ? 6 : n >= 6 ? 6 : n >= 3 ? 3 : 1;
        double[] a = Geodesy.fitHeight(xy, dh, x0, y0, Math.min(terms, n >= 6 ? 6 : n >= 3 ? 3 : 1));
        if (a == null) a = Geodesy.fitHeight(xy, dh, x0, y0, 1);
        p.heightFit.use = true;
        p.heightFit.a0 = a[0];
        p.heightFit.a1 = a[1];
        p.heightFit.a2 = a[2];
        p.heightFit.a3 = a[3];
        p.heightFit.a4 = a[4];
        p.heightFit.a5 = a[5];
        p.heightFit.x0 = x0;
        p.heightFit.y0 = y0;
    }

    /** Residuals of every point, known minus computed, under the solved system. */
    void precision() {
        ConvertEngine e = engine(result == null ? system : result);
        for (CoordData.ControlPoint c : points) {
            CoordData.Xyz s = e.blhToXyh(blh(c));
            // Plane residual as a distance: known (100, 200) against computed (103, 204) gives 5.
            c.residualPlane = Math.hypot(c.knownX - s.x, c.knownY - s.y);
            // The height residual keeps its sign.
            c.residualHeight = c.knownH - s.z;
        }
    }

    private static CoordData.Blh blh(CoordData.ControlPoint c) {
        return new CoordData.Blh(c.sourceB, c.sourceL, c.sourceH);
    }

    private static ConvertEngine engine(CoordData.Parameter p) {
        // set copies p, so nothing the engine changes reaches the caller's parameter.
        ConvertEngine e = new ConvertEngine();
        e.set(p);
        return e;
    }
}
