/*
 * Maps geodetic latitude and longitude to grid northing and easting and back for one projection
 * fixed at construction. The constructor turns every angle into radians and derives e2 and e from
 * the inverse flattening. Forward and inverse then switch on the type to a private pair of
 * formulas. Each pair rebuilds its constants from the final fields on every call, so an instance
 * holds no other state. The private inverses return radians, which inverse converts to degrees.
 */
package com.pellatec.coordconvert;

/**
 * The map projections of CoordinateSystem_ProjectType, forward and inverse, after the formulas
 * of EPSG Guidance Note 7-2 (Transverse Mercator by the Krüger n-series). Coordinates are
 * {x = northing, y = easting}; angles in degrees. A projection height lifts the ellipsoid by that
 * height; a south flag turns a Transverse Mercator into its south-orientated form.
 */
public final class MapProjection {
    /**
     * Chooses the formula pair in forward and inverse; a type without a case there leaves
     * coordinates as they are.
     */
    private final CoordinateSystem_ProjectType type;
    /**
     * Angles are held in radians; a is the semi-major axis after any projection height; fe and fn
     * are the false easting and false northing.
     */
    private final double a, e, e2, lat0, lon0, k0, fe, fn, sp1, sp2, azimuth, gridAngle;
    /**
     * Read only by tm and tmInverse, which then measure northing and easting from the false origin
     * in the opposite direction.
     */
    private final boolean south;

    /** Takes a projection block and the ellipsoid (semi-major axis, inverse flattening). */
    MapProjection(CoordData.Projection p, double a, double invF) {
        // The height lifts only the semi-major axis and keeps the flattening: a = 6378137 with
        // height 500 gives 6378637. p.ty becomes the false easting and p.tx the false northing,
        // matching the {northing, easting} order.
        this(CoordinateSystem_ProjectType.swigToEnum(p.type), a + p.height, invF, p.refLat, p.centralMeridian, p.k,
                p.ty, p.tx, p.parallel1, p.parallel2, p.azimuth, p.gridAngle, p.south);
    }

    public MapProjection(CoordinateSystem_ProjectType type, double a, double invF, double lat0, double lon0, double k0,
                         double falseEasting, double falseNorthing, double parallel1, double parallel2,
                         double azimuth, double gridAngle, boolean south) {
        this.type = type;
        this.a = a;
        // Geodesy.e2 maps an inverse flattening of 0 to e2 = 0, so e = 0 and the formulas work on
        // a sphere.
        this.e2 = Geodesy.e2(invF);
        this.e = Math.sqrt(e2);
        this.lat0 = Math.toRadians(lat0);
        this.lon0 = Math.toRadians(lon0);
        // A scale of 0 is taken as 1, so an unset factor does not collapse every grid coordinate
        // onto the false origin.
        this.k0 = k0 == 0 ? 1 : k0;
        this.fe = falseEasting;
        this.fn = falseNorthing;
        this.sp1 = Math.toRadians(parallel1);
        this.sp2 = Math.toRadians(parallel2);
        this.azimuth = Math.toRadians(azimuth);
        this.gridAngle = Math.toRadians(gridAngle);
        this.south = south;
    }

    /** Latitude, longitude in degrees to {northing, easting}. */
    public double[] forward(double lat, double lon) {
        double phi = Math.toRadians(lat), lam = Math.toRadians(lon);
        switch (type) {
            case ProjectType_GAUSS:
            case PRJ_UTM:
            case PRJ_UTM_SOUTH:
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                return tm(phi, lam);
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                return lcc(phi, lam);
            case PRJ_STERE:
                // The polar formulas apply only when the origin latitude lies within 1e-10 rad of
                // either pole (90 or -90 degrees); any other origin uses the oblique form.
                return Math.abs(Math.abs(lat0) - Math.PI / 2) < 1e-10 ? polar(phi, lam) : stere(phi, lam);
            case PRJ_STEREA:
            case ProjectType_Romania_70:
            case ProjectType_Romania_30:
                return sterea(phi, lam);
            case PRJ_CASSINI:
                return cassini(phi, lam);
            case PRJ_SOMERC:
                return somerc(phi, lam);
            case PRJ_OMERC:
                return omerc(phi, lam);
            case PRJ_KROVAK:
                return krovak(phi, lam);
            default:
                // For an unlisted type, latitude and longitude come back in degrees as northing
                // and easting.
                return new double[]{lat, lon};
        }
    }

    /** {northing, easting} to {latitude, longitude} in degrees. */
    public double[] inverse(double x, double y) {
        double[] r;
        switch (type) {
            case ProjectType_GAUSS:
            case PRJ_UTM:
            case PRJ_UTM_SOUTH:
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                r = tmInverse(x, y);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                r = lccInverse(x, y);
                break;
            case PRJ_STERE:
                r = Math.abs(Math.abs(lat0) - Math.PI / 2) < 1e-10 ? polarInverse(x, y) : stereInverse(x, y);
                break;
            case PRJ_STEREA:
            case ProjectType_Romania_70:
            case ProjectType_Romania_30:
                r = stereaInverse(x, y);
                break;
            case PRJ_CASSINI:
                r = cassiniInverse(x, y);
                break;
            case PRJ_SOMERC:
                r = somercInverse(x, y);
                break;
            case PRJ_OMERC:
                r = omercInverse(x, y);
                break;
            case PRJ_KROVAK:
                r = krovakInverse(x, y);
                break;
            default:
                // Returns before the degree conversion below, so x and y come back untouched.
                return new double[]{x, y};
        }
        return new double[]{Math.toDegrees(r[0]), Math.toDegrees(r[1])};
    }

    // ---- Transverse Mercator (Gauss-Krüger, UTM) ----

    private double[] tmSeries() {
        // The third flattening n comes from e2 through f = 1 - sqrt(1 - e2). The array holds the
        // rectifying radius at [0], the forward coefficients at [1..4], the inverse coefficients
        // at [5..8] and the conformal-to-geodetic latitude coefficients at [9..12].
        double f = 1 - Math.sqrt(1 - e2), n = f / (2 - f), n2 = n * n, n3 = n2 * n, n4 = n3 * n;
        return new double[]{a / (1 + n) * (1 + n2 / 4 + n4 / 64),
                n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180, 13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440,
                61 * n3 / 240 - 103 * n4 / 140, 49561 * n4 / 161280,
                n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360, n2 / 48 + n3 / 15 - 437 * n4 / 1440,
                17 * n3 / 480 - 37 * n4 / 840, 4397 * n4 / 161280,
                2 * n - 2 * n2 / 3 - 2 * n3 + 116 * n4 / 45, 7 * n2 / 3 - 8 * n3 / 5 - 227 * n4 / 45,
                56 * n3 / 15 - 136 * n4 / 35, 4279 * n4 / 630};
    }

    /** {xi, eta} of the Krüger series, in units of the rectifying radius. */
    private double[] tmXiEta(double[] s, double phi, double dl) {
        // The bracket is the isometric latitude, and its sinh is the tangent of the conformal
        // latitude.
        double t = Math.sinh(atanh(Math.sin(phi)) - e * atanh(e * Math.sin(phi)));
        // Spherical transverse Mercator on the conformal sphere; the loop then adds four harmonic
        // corrections weighted by s[1..4].
        double xi1 = Math.atan2(t, Math.cos(dl)), eta1 = atanh(Math.sin(dl) / Math.sqrt(1 + t * t));
        double xi = xi1, eta = eta1;
        for (int j = 1; j <= 4; j++) {
            xi += s[j] * Math.sin(2 * j * xi1) * Math.cosh(2 * j * eta1);
            eta += s[j] * Math.cos(2 * j * xi1) * Math.sinh(2 * j * eta1);
        }
        return new double[]{xi, eta};
    }

    private double[] tm(double phi, double lam) {
        double[] s = tmSeries();
        double[] xe = tmXiEta(s, phi, lam - lon0);
        // Northing of the origin latitude on the central meridian, subtracted so that lat0 lands
        // on fn; it is 0 when lat0 is the equator.
        double m0 = s[0] * tmXiEta(s, lat0, 0)[0];
        double n = k0 * (s[0] * xe[0] - m0), east = k0 * s[0] * xe[1];
        return south ? new double[]{fn - n, fe - east} : new double[]{fn + n, fe + east};
    }

    private double[] tmInverse(double x, double y) {
        double[] s = tmSeries();
        // Undoes the mirroring of tm before the series is inverted.
        double n = south ? fn - x : x - fn, east = south ? fe - y : y - fe;
        double m0 = s[0] * tmXiEta(s, lat0, 0)[0];
        // Adding k0 m0 back refers the northing to the equator, as xi is in the forward series.
        double xi = (n + k0 * m0) / (k0 * s[0]), eta = east / (k0 * s[0]);
        double xi1 = xi, eta1 = eta;
        for (int j = 1; j <= 4; j++) {
            xi1 -= s[4 + j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            eta1 -= s[4 + j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        // Conformal latitude, turned into geodetic latitude by the closed series in s[9..12], with
        // no iteration.
        double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1));
        double phi = chi;
        for (int j = 1; j <= 4; j++) phi += s[8 + j] * Math.sin(2 * j * chi);
        return new double[]{phi, lon0 + Math.atan2(Math.sinh(eta1), Math.cos(xi1))};
    }

    // ---- Lambert Conic Conformal (1SP, 2SP) ----

    private double m(double phi) {
        // EPSG m: cos phi over the prime-vertical factor; it is 1 at the equator and 0 at the
        // poles.
        return Math.cos(phi) / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
    }

    private double t(double phi) {
        double es = e * Math.sin(phi);
        // EPSG t: it is 1 at the equator, falls towards 0 at the north pole and grows without
        // bound towards the south pole.
        return Math.tan(Math.PI / 4 - phi / 2) / Math.pow((1 - es) / (1 + es), e / 2);
    }

    /** Latitude from t of the conformal formulas, by iteration. */
    private double phiFromT(double t) {
        // Starts from the spherical answer and feeds each estimate back until two differ by less
        // than 1e-14 rad; after 30 rounds the last estimate is returned.
        double phi = Math.PI / 2 - 2 * Math.atan(t);
        for (int i = 0; i < 30; i++) {
            double es = e * Math.sin(phi);
            double next = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), e / 2));
            if (Math.abs(next - phi) < 1e-14) return next;
            phi = next;
        }
        return phi;
    }

    /** {n, a F k, r at the origin} of the cone. */
    private double[] lccCone() {
        // 2SP takes n from the ratio of the logs of m and t at the two standard parallels and
        // ignores k0. 1SP uses n = sin lat0 and applies k0 in a F k.
        boolean two = type == CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP;
        double n = two ? (Math.log(m(sp1)) - Math.log(m(sp2))) / (Math.log(t(sp1)) - Math.log(t(sp2))) : Math.sin(lat0);
        double p = two ? sp1 : lat0;
        double aFk = a * m(p) / (n * Math.pow(t(p), n)) * (two ? 1 : k0);
        // c[2] is the cone radius at the origin latitude, which puts lat0 on the false northing.
        return new double[]{n, aFk, aFk * Math.pow(t(lat0), n)};
    }

    private double[] lcc(double phi, double lam) {
        double[] c = lccCone();
        // Cone radius at phi and the meridian's angle scaled by n; for example n = 0.5 turns a 10
        // degree longitude offset into 5 degrees.
        double r = c[1] * Math.pow(t(phi), c[0]), th = c[0] * (lam - lon0);
        return new double[]{fn + c[2] - r * Math.cos(th), fe + r * Math.sin(th)};
    }

    private double[] lccInverse(double x, double y) {
        double[] c = lccCone();
        // sg carries the sign of n. A southern cone (n < 0) gets a negative radius and mirrored
        // atan2 arguments, so r / (a F k) stays positive and the angle keeps its side.
        double dn = c[2] - (x - fn), de = y - fe, sg = Math.signum(c[0]);
        double r = sg * Math.hypot(de, dn);
        double th = Math.atan2(sg * de, sg * dn);
        // Recovers t from the radius ratio and then latitude by iteration; longitude is the cone
        // angle divided by n.
        return new double[]{phiFromT(Math.pow(r / c[1], 1 / c[0])), th / c[0] + lon0};
    }

    // ---- Stereographic: polar (EPSG variant A) and oblique on the conformal sphere ----

    private double[] polar(double phi, double lam) {
        // s is +1 for a north-pole origin and -1 for a south-pole one; t(s phi) reflects the
        // southern case onto the northern formula.
        double s = Math.signum(lat0);
        double rho = 2 * a * k0 * t(s * phi) / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
        return new double[]{fn - s * rho * Math.cos(lam - lon0), fe + rho * Math.sin(lam - lon0)};
    }

    private double[] polarInverse(double x, double y) {
        double s = Math.signum(lat0);
        double rho = Math.hypot(y - fe, x - fn);
        double t = rho * Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e)) / (2 * a * k0);
        // s restores the latitude's sign; the -s factor on the northing offset mirrors the forward
        // direction of the meridians.
        return new double[]{s * phiFromT(t), lon0 + Math.atan2(y - fe, -s * (x - fn))};
    }

    private double chi(double phi) {
        return Math.PI / 2 - 2 * Math.atan(t(phi));
    }

    private double[] stere(double phi, double lam) {
        double c1 = chi(lat0), c = chi(phi), dl = lam - lon0;
        // Scale term of the stereographic on the conformal sphere, tangent at the origin's
        // conformal latitude c1.
        double big = 2 * a * k0 * m(lat0) / (Math.cos(c1) * (1 + Math.sin(c1) * Math.sin(c) + Math.cos(c1) * Math.cos(c) * Math.cos(dl)));
        return new double[]{fn + big * (Math.cos(c1) * Math.sin(c) - Math.sin(c1) * Math.cos(c) * Math.cos(dl)),
                fe + big * Math.cos(c) * Math.sin(dl)};
    }

    private double[] stereInverse(double x, double y) {
        double c1 = chi(lat0), dx = y - fe, dy = x - fn, rho = Math.hypot(dx, dy);
        // At the false origin the formulas below would divide by rho = 0, so the origin itself is
        // returned.
        if (rho == 0) return new double[]{lat0, lon0};
        // Angular distance from the origin on the conformal sphere.
        double ce = 2 * Math.atan(rho * Math.cos(c1) / (2 * a * k0 * m(lat0)));
        double c = Math.asin(Math.cos(ce) * Math.sin(c1) + dy * Math.sin(ce) * Math.cos(c1) / rho);
        double dl = Math.atan2(dx * Math.sin(ce), rho * Math.cos(c1) * Math.cos(ce) - dy * Math.sin(c1) * Math.sin(ce));
        // phiFromT of tan(pi/4 - c/2) turns a conformal latitude back into a geodetic one.
        return new double[]{phiFromT(Math.tan(Math.PI / 4 - c / 2)), lon0 + dl};
    }

    // ---- Oblique (double) stereographic, EPSG 9809 ----

    /** {R, n, c, chi0} of the Gauss conformal sphere. */
    private double[] sphere() {
        double s0 = Math.sin(lat0), w = 1 - e2 * s0 * s0;
        // R is the geometric mean of the meridian and prime-vertical radii at lat0. The result is
        // {R, n, c, chi0}, with chi0 the origin's latitude on the conformal sphere.
        double r = Math.sqrt(a * (1 - e2) / Math.pow(w, 1.5) * a / Math.sqrt(w));
        double n = Math.sqrt(1 + e2 * Math.pow(Math.cos(lat0), 4) / (1 - e2));
        double w1 = Math.pow((1 + s0) / (1 - s0) * Math.pow((1 - e * s0) / (1 + e * s0), e), n);
        double sinChi = (w1 - 1) / (w1 + 1);
        double c = (n + s0) * (1 - sinChi) / ((n - s0) * (1 + sinChi));
        double w2 = c * w1;
        return new double[]{r, n, c, Math.asin((w2 - 1) / (w2 + 1))};
    }

    private double[] sterea(double phi, double lam) {
        double[] g = sphere();
        double s = Math.sin(phi);
        double w = g[2] * Math.pow((1 + s) / (1 - s) * Math.pow((1 - e * s) / (1 + e * s), e), g[1]);
        double c = Math.asin((w - 1) / (w + 1)), dl = g[1] * (lam - lon0);
        double b = 1 + Math.sin(c) * Math.sin(g[3]) + Math.cos(c) * Math.cos(g[3]) * Math.cos(dl);
        return new double[]{fn + 2 * g[0] * k0 * (Math.sin(c) * Math.cos(g[3]) - Math.cos(c) * Math.sin(g[3]) * Math.cos(dl)) / b,
                fe + 2 * g[0] * k0 * Math.cos(c) * Math.sin(dl) / b};
    }

    private double[] stereaInverse(double x, double y) {
        double[] g = sphere();
        double dn = x - fn, de = y - fe, rk = g[0] * k0;
        // g, h, i and j are the auxiliary quantities of the EPSG 9809 inverse, built from the grid
        // offsets.
        double gg = 2 * rk * Math.tan(Math.PI / 4 - g[3] / 2), h = 4 * rk * Math.tan(g[3]) + gg;
        double i = Math.atan(de / (h + dn)), j = Math.atan(de / (gg - dn)) - i;
        double c = g[3] + 2 * Math.atan((dn - de * Math.tan(j / 2)) / (2 * rk));
        double lam = (j + 2 * i) / g[1] + lon0;
        // Isometric latitude on the ellipsoid once c and n are removed; its spherical counterpart
        // is the first guess.
        double psi = 0.5 * Math.log((1 + Math.sin(c)) / (g[2] * (1 - Math.sin(c)))) / g[1];
        double phi = 2 * Math.atan(Math.exp(psi)) - Math.PI / 2;
        for (int k = 0; k < 30; k++) {
            double es = e * Math.sin(phi);
            double psiI = Math.log(Math.tan(phi / 2 + Math.PI / 4) * Math.pow((1 - es) / (1 + es), e / 2));
            // Newton step on the gap between the guess's isometric latitude and the target; it
            // stops below 1e-14 rad or returns the 30th estimate.
            double next = phi - (psiI - psi) * Math.cos(phi) * (1 - es * es) / (1 - e2);
            if (Math.abs(next - phi) < 1e-14) return new double[]{next, lam};
            phi = next;
        }
        return new double[]{phi, lam};
    }

    // ---- Cassini-Soldner, EPSG 9806 ----

    private double arc(double phi) {
        double e4 = e2 * e2, e6 = e4 * e2;
        // Meridian arc length from the equator to phi, with the series cut off at e^6.
        return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - 35 * e6 / 3072 * Math.sin(6 * phi));
    }

    private double[] cassini(double phi, double lam) {
        // EPSG A, T, C and nu at phi; A is the longitude offset shortened by cos phi.
        double aa = (lam - lon0) * Math.cos(phi), t = Math.pow(Math.tan(phi), 2), c = e2 * Math.pow(Math.cos(phi), 2) / (1 - e2);
        double nu = a / Math.sqrt(1 - e2 * Math.pow(Math.sin(phi), 2));
        double x = aa - t * Math.pow(aa, 3) / 6 - (8 - t + 8 * c) * t * Math.pow(aa, 5) / 120;
        double yy = arc(phi) - arc(lat0) + nu * Math.tan(phi) * (aa * aa / 2 + (5 - t + 6 * c) * Math.pow(aa, 4) / 24);
        // Northing is the arc difference to the origin latitude plus curvature terms; easting is
        // nu times the series in A.
        return new double[]{fn + yy, fe + nu * x};
    }

    private double[] cassiniInverse(double x, double y) {
        double e4 = e2 * e2, e6 = e4 * e2;
        // The arc at the point is the origin arc plus the northing offset; mu is its rectifying
        // latitude.
        double mu = (arc(lat0) + x - fn) / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        // Footpoint latitude from mu by the e1 series up to sin 8 mu.
        double p1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + 151 * Math.pow(e1, 3) / 96 * Math.sin(6 * mu) + 1097 * Math.pow(e1, 4) / 512 * Math.sin(8 * mu);
        double w = 1 - e2 * Math.pow(Math.sin(p1), 2), nu = a / Math.sqrt(w), rho = a * (1 - e2) / Math.pow(w, 1.5);
        double t = Math.pow(Math.tan(p1), 2), d = (y - fe) / nu;
        // Latitude and longitude corrections from the footpoint, both in powers of D = (y - fe) /
        // nu.
        double phi = p1 - nu * Math.tan(p1) / rho * (d * d / 2 - (1 + 3 * t) * Math.pow(d, 4) / 24);
        double lam = lon0 + (d - t * Math.pow(d, 3) / 3 + (1 + 3 * t) * t * Math.pow(d, 5) / 15) / Math.cos(p1);
        return new double[]{phi, lam};
    }

    // ---- Swiss oblique Mercator, EPSG 9814 ----

    /** {R, alpha, b0, K}. */
    private double[] swiss() {
        double s0 = Math.sin(lat0);
        // R is the sphere radius at lat0, already times k0. Alpha stretches longitudes, b0 is the
        // origin's latitude on the sphere, and K makes lat0 map exactly onto b0.
        double r = a * k0 * Math.sqrt(1 - e2) / (1 - e2 * s0 * s0);
        double al = Math.sqrt(1 + e2 / (1 - e2) * Math.pow(Math.cos(lat0), 4));
        double b0 = Math.asin(s0 / al);
        double k = Math.log(Math.tan(Math.PI / 4 + b0 / 2)) - al * Math.log(Math.tan(Math.PI / 4 + lat0 / 2))
                + al * e / 2 * Math.log((1 + e * s0) / (1 - e * s0));
        return new double[]{r, al, b0, k};
    }

    private double[] somerc(double phi, double lam) {
        double[] w = swiss();
        // S is the isometric latitude scaled by alpha and shifted by K; it gives the sphere
        // latitude b next.
        double s = w[1] * Math.log(Math.tan(Math.PI / 4 + phi / 2))
                - w[1] * e / 2 * Math.log((1 + e * Math.sin(phi)) / (1 - e * Math.sin(phi))) + w[3];
        double b = 2 * (Math.atan(Math.exp(s)) - Math.PI / 4), l = w[1] * (lam - lon0);
        // Rotates the sphere so the origin sits on its equator; l1 and b1 are longitude and
        // latitude in that oblique frame.
        double l1 = Math.atan2(Math.sin(l), Math.sin(w[2]) * Math.tan(b) + Math.cos(w[2]) * Math.cos(l));
        double b1 = Math.asin(Math.cos(w[2]) * Math.sin(b) - Math.sin(w[2]) * Math.cos(b) * Math.cos(l));
        // Mercator on the oblique sphere: northing is R atanh(sin b1) and easting is R l1.
        return new double[]{fn + w[0] / 2 * Math.log((1 + Math.sin(b1)) / (1 - Math.sin(b1))), fe + w[0] * l1};
    }

    private double[] somercInverse(double x, double y) {
        double[] w = swiss();
        double l1 = (y - fe) / w[0], b1 = 2 * (Math.atan(Math.exp((x - fn) / w[0])) - Math.PI / 4);
        double b = Math.asin(Math.cos(w[2]) * Math.sin(b1) + Math.sin(w[2]) * Math.cos(b1) * Math.cos(l1));
        double l = Math.atan2(Math.sin(l1), Math.cos(w[2]) * Math.cos(l1) - Math.sin(w[2]) * Math.tan(b1));
        double base = (Math.log(Math.tan(Math.PI / 4 + b / 2)) - w[3]) / w[1];
        double phi = 2 * Math.atan(Math.exp(base)) - Math.PI / 2;
        for (int i = 0; i < 30; i++) {
            // Fixed-point iteration from the isometric latitude base to geodetic latitude, with a
            // 1e-14 rad tolerance and at most 30 rounds.
            double s = base + e * Math.log(Math.tan(Math.PI / 4 + Math.asin(e * Math.sin(phi)) / 2));
            double next = 2 * Math.atan(Math.exp(s)) - Math.PI / 2;
            if (Math.abs(next - phi) < 1e-14) return new double[]{next, lon0 + l / w[1]};
            phi = next;
        }
        return new double[]{phi, lon0 + l / w[1]};
    }

    // ---- Hotine oblique Mercator (variant B: easting and northing at the centre) ----

    /** {A, B, H, gamma0, lambda0, |uc| sign(phic)}. */
    private double[] hotine() {
        // The projection centre is (lat0, lon0), and azimuth is the azimuth of the initial line at
        // that centre.
        double s = Math.sin(lat0), w = 1 - e2 * s * s;
        double bb = Math.sqrt(1 + e2 * Math.pow(Math.cos(lat0), 4) / (1 - e2));
        double aa = a * bb * k0 * Math.sqrt(1 - e2) / w;
        double d = bb * Math.sqrt(1 - e2) / (Math.cos(lat0) * Math.sqrt(w));
        // D squared is floored at 1, so sqrt(D^2 - 1) stays real when rounding puts D just below
        // 1.
        double d2 = Math.max(d * d, 1);
        double f = d + Math.sqrt(d2 - 1) * Math.signum(lat0);
        double h = f * Math.pow(t(lat0), bb);
        double g = (f - 1 / f) / 2;
        double gamma0 = Math.asin(Math.sin(azimuth) / d);
        double l0 = lon0 - Math.asin(g * Math.tan(gamma0)) / bb;
        // An azimuth of exactly 90 degrees takes uc as A times the longitude gap to lambda0; any
        // other azimuth takes the general formula.
        double uc = Math.abs(azimuth - Math.PI / 2) < 1e-12 ? aa * (lon0 - l0)
                : aa / bb * Math.atan2(Math.sqrt(d2 - 1), Math.cos(azimuth)) * Math.signum(lat0);
        // The last entry is |uc| with the sign of lat0; variant B subtracts it from u so that the
        // centre falls on the false origin.
        return new double[]{aa, bb, h, gamma0, l0, Math.abs(uc) * Math.signum(lat0)};
    }

    private double[] omerc(double phi, double lam) {
        double[] o = hotine();
        double q = o[2] / Math.pow(t(phi), o[1]);
        double s = (q - 1 / q) / 2, tt = (q + 1 / q) / 2, v = Math.sin(o[1] * (lam - o[4]));
        double u0 = (-v * Math.cos(o[3]) + s * Math.sin(o[3])) / tt;
        double vv = o[0] * Math.log((1 - u0) / (1 + u0)) / (2 * o[1]);
        double uu = o[0] * Math.atan2(s * Math.cos(o[3]) + v * Math.sin(o[3]), Math.cos(o[1] * (lam - o[4]))) / o[1] - o[5];
        // Rotates (u, v) by gridAngle onto north and east and adds the false origin.
        return new double[]{uu * Math.cos(gridAngle) - vv * Math.sin(gridAngle) + fn,
                vv * Math.cos(gridAngle) + uu * Math.sin(gridAngle) + fe};
    }

    private double[] omercInverse(double x, double y) {
        double[] o = hotine();
        double vv = (y - fe) * Math.cos(gridAngle) - (x - fn) * Math.sin(gridAngle);
        double uu = (x - fn) * Math.cos(gridAngle) + (y - fe) * Math.sin(gridAngle) + o[5];
        double q = Math.exp(-o[1] * vv / o[0]);
        double s = (q - 1 / q) / 2, tt = (q + 1 / q) / 2, v = Math.sin(o[1] * uu / o[0]);
        double u0 = (v * Math.cos(o[3]) + s * Math.sin(o[3])) / tt;
        // t comes from U, and latitude then from phiFromT; longitude comes from the inverse atan2
        // relative to lambda0.
        double t = Math.pow(o[2] / Math.sqrt((1 + u0) / (1 - u0)), 1 / o[1]);
        double lam = o[4] - Math.atan2(s * Math.cos(o[3]) - v * Math.sin(o[3]), Math.cos(o[1] * uu / o[0])) / o[1];
        return new double[]{phiFromT(t), lam};
    }

    // ---- Krovak (south-orientated: x southing, y westing), EPSG 9819 ----

    /** {B, t0, n, r0}. */
    private double[] cone() {
        // A, B and gamma0 follow EPSG 9819; n = sin of the pseudo standard parallel sp1, and r0 =
        // k0 A / tan sp1.
        double s = Math.sin(lat0);
        double aa = a * Math.sqrt(1 - e2) / (1 - e2 * s * s);
        double bb = Math.sqrt(1 + e2 * Math.pow(Math.cos(lat0), 4) / (1 - e2));
        double g0 = Math.asin(s / bb);
        double t0 = Math.tan(Math.PI / 4 + g0 / 2) * Math.pow((1 + e * s) / (1 - e * s), e * bb / 2)
                / Math.pow(Math.tan(Math.PI / 4 + lat0 / 2), bb);
        return new double[]{bb, t0, Math.sin(sp1), k0 * aa / Math.tan(sp1)};
    }

    private double[] krovak(double phi, double lam) {
        double[] c = cone();
        double es = e * Math.sin(phi);
        // U is the latitude on the Gaussian sphere; V, on the next line, is the longitude offset
        // taken westward, scaled by B.
        double u = 2 * (Math.atan(c[1] * Math.pow(Math.tan(phi / 2 + Math.PI / 4), c[0]) / Math.pow((1 + es) / (1 - es), e * c[0] / 2)) - Math.PI / 4);
        double v = c[0] * (lon0 - lam);
        // T and D are latitude and longitude in the oblique frame, tilted by the azimuth field.
        double tt = Math.asin(Math.cos(azimuth) * Math.sin(u) + Math.sin(azimuth) * Math.cos(u) * Math.cos(v));
        double d = Math.asin(Math.cos(u) * Math.sin(v) / Math.cos(tt));
        double th = c[2] * d;
        // Cone radius from T with theta = n D; the result is {southing, westing}, r cos theta and
        // r sin theta plus the false values.
        double r = c[3] * Math.pow(Math.tan(Math.PI / 4 + sp1 / 2), c[2]) / Math.pow(Math.tan(tt / 2 + Math.PI / 4), c[2]);
        return new double[]{r * Math.cos(th) + fn, r * Math.sin(th) + fe};
    }

    private double[] krovakInverse(double x, double y) {
        double[] c = cone();
        // The offsets in polar form give r and theta, so D = theta / n.
        double xp = x - fn, yp = y - fe, r = Math.hypot(xp, yp), th = Math.atan2(yp, xp);
        double d = th / c[2];
        double tt = 2 * (Math.atan(Math.pow(c[3] / r, 1 / c[2]) * Math.tan(Math.PI / 4 + sp1 / 2)) - Math.PI / 4);
        // Rotating back through the azimuth field gives U and V on the Gaussian sphere.
        double u = Math.asin(Math.cos(azimuth) * Math.sin(tt) - Math.sin(azimuth) * Math.cos(tt) * Math.cos(d));
        double v = Math.asin(Math.cos(tt) * Math.sin(d) / Math.cos(u));
        // U is the first guess for latitude; the loop stops below 1e-14 rad or after 30 rounds.
        double phi = u;
        for (int i = 0; i < 30; i++) {
            double es = e * Math.sin(phi);
            double next = 2 * (Math.atan(Math.pow(c[1], -1 / c[0]) * Math.pow(Math.tan(u / 2 + Math.PI / 4), 1 / c[0])
                    * Math.pow((1 + es) / (1 - es), e / 2)) - Math.PI / 4);
            if (Math.abs(next - phi) < 1e-14) {
                phi = next;
                break;
            }
            phi = next;
        }
        // V was measured westward, so it is subtracted from lon0.
        return new double[]{phi, lon0 - v / c[0]};
    }

    private static double atanh(double x) {
        // Inverse hyperbolic tangent in log form; x = 1 gives positive infinity.
        return 0.5 * Math.log((1 + x) / (1 - x));
    }
}
