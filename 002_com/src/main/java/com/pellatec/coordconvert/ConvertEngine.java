package com.pellatec.coordconvert;

import java.io.File;
import java.util.Locale;

import ZHD.Coordlib.grid.BaseFormatter;
import ZHD.Coordlib.grid.GeoidGrid;
import app.util.ref.Holder;

/**
 * The native side of CCoordinateConvert. A GNSS position (source ellipsoid, WGS-84 by default)
 * goes to local plane coordinates through the chain: seven parameters to the destination datum,
 * the projection, the geoid, the four parameters, height fitting, vertical adjustment and the
 * correction offsets; the inverse runs the chain backwards.
 */
final class ConvertEngine {
    CoordData.Ellipsoid source = new CoordData.Ellipsoid();
    CoordData.Parameter par = new CoordData.Parameter();
    private GeoidGrid geoid;

    void initialize() {
        source = new CoordData.Ellipsoid();
        par = new CoordData.Parameter();
    }

    void set(CoordData.Parameter p) {
        par = p.copy();
    }

    // ---- ellipsoid and datum ----

    CoordData.Xyz blhToXyz(CoordData.Blh b, CoordData.Ellipsoid e) {
        double[] r = Geodesy.blhToXyz(e.a, e.invF, b.lat, b.lon, b.h);
        return new CoordData.Xyz(r[0], r[1], r[2]);
    }

    CoordData.Blh xyzToBlh(CoordData.Xyz p, CoordData.Ellipsoid e) {
        double[] r = Geodesy.xyzToBlh(e.a, e.invF, p.x, p.y, p.z);
        return new CoordData.Blh(r[0], r[1], r[2]);
    }

    /** Geocentric source to destination datum through the seven parameters (identity unused). */
    CoordData.Xyz xyzToXyz(CoordData.Xyz p, boolean inverse) {
        CoordData.Seven s = par.seven;
        if (!s.use) return p.copy();
        double[] r = Geodesy.helmert(new double[]{p.x, p.y, p.z}, s.dx, s.dy, s.dz, Math.toRadians(s.rx),
                Math.toRadians(s.ry), Math.toRadians(s.rz), s.k, new double[]{s.x0, s.y0, s.z0}, s.mode, inverse);
        return new CoordData.Xyz(r[0], r[1], r[2]);
    }

    /** Source BLH to destination BLH, or back; without seven parameters only the name changes. */
    CoordData.Blh blhToBlh(CoordData.Blh b, boolean inverse) {
        if (!par.seven.use) return b.copy();
        CoordData.Ellipsoid from = inverse ? par.ellipsoid : source, to = inverse ? source : par.ellipsoid;
        return xyzToBlh(xyzToXyz(blhToXyz(b, from), inverse), to);
    }

    // ---- projection ----

    CoordData.Xyz project(CoordData.Blh b) {
        double[] r = new MapProjection(par.projection, par.ellipsoid.a, par.ellipsoid.invF).forward(b.lat, b.lon);
        return new CoordData.Xyz(r[0], r[1], b.h);
    }

    CoordData.Blh unproject(CoordData.Xyz p) {
        double[] r = new MapProjection(par.projection, par.ellipsoid.a, par.ellipsoid.invF).inverse(p.x, p.y);
        return new CoordData.Blh(r[0], r[1], p.z);
    }

    // ---- plane and height steps ----

    CoordData.Xyz four(CoordData.Xyz p, boolean inverse) {
        CoordData.Four f = par.four;
        if (!f.use) return p.copy();
        double[] r = Geodesy.four(p.x, p.y, f.cx, f.cy, f.ca, f.ck, f.orgx, f.orgy, inverse);
        return new CoordData.Xyz(r[0], r[1], p.z);
    }

    CoordData.Xyz heightFit(CoordData.Xyz p, boolean inverse) {
        CoordData.HeightFit h = par.heightFit;
        if (!h.use) return p.copy();
        double dh = Geodesy.heightFit(new double[]{h.a0, h.a1, h.a2, h.a3, h.a4, h.a5}, h.x0, h.y0, p.x, p.y);
        return new CoordData.Xyz(p.x, p.y, inverse ? p.z - dh : p.z + dh);
    }

    CoordData.Xyz vertical(CoordData.Xyz p, boolean inverse) {
        CoordData.Vertical v = par.vertical;
        if (!v.use) return p.copy();
        double dh = v.ddH + v.northSlope * (p.x - v.orgx) + v.eastSlope * (p.y - v.orgy);
        return new CoordData.Xyz(p.x, p.y, inverse ? p.z - dh : p.z + dh);
    }

    CoordData.Xyz correct(CoordData.Xyz p, boolean inverse) {
        CoordData.Correct c = par.correct;
        if (!c.use) return p.copy();
        double s = inverse ? -1 : 1;
        return new CoordData.Xyz(p.x + s * c.dx, p.y + s * c.dy, p.z + s * c.dh);
    }

    /** All plane and height steps after the projection. */
    CoordData.Xyz planeSteps(CoordData.Xyz p, boolean inverse) {
        if (inverse) return four(heightFit(vertical(correct(p, true), true), true), true);
        return correct(vertical(heightFit(four(p, false), false), false), false);
    }

    // ---- geoid ----

    /** Geoid undulation at a source position, 0 without a usable geoid file. */
    double undulation(double lat, double lon) {
        CoordData.Geoid g = par.geoid;
        if (!g.use || g.file == null || g.file.isEmpty() || !new File(g.file).isFile()) return 0;
        if (geoid == null || !g.file.equals(geoid.fileName)) {
            String ext = g.file.substring(g.file.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
            int format = ext.equals("ZGF") ? 1 : ext.equals("BIN") ? 3 : ext.equals("GRD") ? 4 : 2;
            Holder<GeoidGrid> h = new Holder<>(new GeoidGrid());
            if (!GeoidGrid.loadFile(g.file, format, h)) return 0;
            geoid = h.value;
        }
        geoid.setKind(g.mode + 1);
        return BaseFormatter.sampleValue(geoid, Math.toRadians(lat), Math.toRadians(lon));
    }

    // ---- the whole chain ----

    CoordData.Xyz blhToXyh(CoordData.Blh b) {
        CoordData.Xyz p = project(blhToBlh(b, false));
        p.z -= undulation(b.lat, b.lon) - par.geoid.hOffset;
        return planeSteps(p, false);
    }

    CoordData.Blh xyhToBlh(CoordData.Xyz p) {
        CoordData.Blh dest = unproject(planeSteps(p, true));
        CoordData.Blh approx = blhToBlh(dest, true);
        dest.h += undulation(approx.lat, approx.lon) - par.geoid.hOffset;
        return blhToBlh(dest, true);
    }
}
