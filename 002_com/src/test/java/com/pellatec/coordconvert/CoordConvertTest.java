/*
 * Exercises the coordinate-conversion library through its Java wrapper classes: geodetic and
 * geocentric conversion, many projection types, seven- and four-parameter transforms, height
 * fitting, parameter solving from control points, geoid files, parameter files, RTCM 3 projection
 * messages, frame change and a corner solved from tilted pole shots. Expected values come from
 * fixed worked examples, from round trips, or from a second converter set up by hand. Helpers
 * build the inputs: blh and converter make points and projected converters, seven makes a
 * transform, addPoints derives control points from a converter holding known parameters, and put
 * and frame assemble RTCM bit strings.
 */
package com.pellatec.coordconvert;

import static com.pellatec.coordconvert.CoordinateSystem_ProjectType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The coordconvert library through its wrappers, as the survey app calls them, against published
 * examples (EPSG Guidance Note 7-2 unless noted).
 */
public class CoordConvertTest {
    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so file names can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * All three parts add, so a western or southern angle is negated as a whole: -dms(2, 7, 46.38)
     * is -2.1295, while dms(-2, 7, 46.38) would give -1.8705.
     */
    static double dms(double d, double m, double s) {
        return d + m / 60 + s / 3600;
    }

    static BLHCoord blh(double lat, double lon, double h) {
        BLHCoord b = new BLHCoord();
        b.setDLatitude(lat);
        b.setDLongitude(lon);
        b.setDAltitude(h);
        return b;
    }

    /**
     * invF is the inverse flattening. False easting goes to DTy and false northing to DTx,
     * matching the tests' reading of x as northing and y as easting.
     */
    static CCoordinateConvert converter(double a, double invF, CoordinateSystem_ProjectType type, double lat0, double lon0,
                                        double k, double fe, double fn, double sp1, double sp2, double az, double gamma) {
        CoordinateSystem_EllipsoidParameter e = new CoordinateSystem_EllipsoidParameter();
        e.setDa(a);
        e.setDf(invF);
        CoordinateSystem_ProjectParameter p = new CoordinateSystem_ProjectParameter();
        p.setNType(type.swigValue());
        p.setDReferenceLatitude(lat0);
        p.setDCentralMeridian(lon0);
        p.setDTK(k);
        p.setDTy(fe);
        p.setDTx(fn);
        p.setDParallel1(sp1);
        p.setDParallel2(sp2);
        p.setDAzimuth(az);
        p.setDGridAngle(gamma);
        // Only Krovak cases set the south flag.
        p.setBSouth(type == PRJ_KROVAK);
        CCoordinateConvert c = new CCoordinateConvert();
        c.SetDestinationEllipsoid(e);
        c.SetProjection(p);
        return c;
    }

    @Test
    public void geocentricAndGeodeticOnWgs84() {
        CCoordinateConvert c = new CCoordinateConvert();
        XYZCoord xyz = new XYZCoord();
        c.BLH2XYZ(blh(dms(53, 48, 33.82), -dms(2, 7, 46.38), 73.0), xyz);
        // Checked to a millimetre; the reverse call below starts from the same XYZ and must
        // recover the angles to 1e-8 degree.
        assertEquals(3771793.968, xyz.getDX(), 0.001);
        assertEquals(-140253.342, xyz.getDY(), 0.001);
        assertEquals(5124304.349, xyz.getDZ(), 0.001);
        BLHCoord back = new BLHCoord();
        c.XYZ2BLH(new XYZCoord(3771793.968, -140253.342, 5124304.349), back);
        assertEquals(dms(53, 48, 33.82), back.getDLatitude(), 1e-8);
        assertEquals(-dms(2, 7, 46.38), back.getDLongitude(), 1e-8);
        assertEquals(73.0, back.getDAltitude(), 0.001);
    }

    @Test
    public void everyProjectionTypeForwardAndBack() {
        // One US survey foot in metres, 1200/3937; the Lambert 2SP row gives its false easting and
        // expected grid values in feet and converts them with this.
        double ft = 1200 / 3937.0;
        // Columns 0 to 11 are a, inverse flattening, type, origin latitude, central meridian,
        // scale, false easting, false northing, two standard parallels, azimuth and grid angle;
        // columns 12 to 16 are latitude, longitude, expected northing, expected easting and grid
        // tolerance.
        Object[][] cases = {
                // ellipsoid, projection, point, northing, easting, tolerance
                {6377563.396, 299.3249646, PRJ_TRANSVERSE_MERCATOR, 49.0, -2.0, 0.9996012717, 400000.0, -100000.0, 0.0, 0.0, 0.0, 0.0,
                        50.5, 0.5, 69740.49, 577274.98, 0.01},
                // UTM 17N, CN Tower (a position given to 0.1 arc second)
                {6378137.0, 298.257223563, PRJ_UTM, 0.0, -81.0, 0.9996, 500000.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                        dms(43, 38, 33.24), -dms(79, 23, 13.7), 4833438.0, 630084.0, 1.0},
                {6378206.4, 294.9786982, PRJ_LAMBERT_CONFORMAL_CONIC_1SP, 18.0, -77.0, 1.0, 250000.0, 150000.0, 0.0, 0.0, 0.0, 0.0,
                        dms(17, 55, 55.80), -dms(76, 56, 37.26), 142493.51, 255966.58, 0.01},
                {6378206.4, 294.9786982, PRJ_LAMBERT_CONFORMAL_CONIC_2SP, dms(27, 50, 0), -99.0, 1.0, 2000000 * ft, 0.0,
                        dms(28, 23, 0), dms(30, 17, 0), 0.0, 0.0, 28.5, -96.0, 254759.80 * ft, 2963503.91 * ft, 0.01},
                {6378137.0, 298.257223563, PRJ_STERE, 90.0, 0.0, 0.994, 2000000.0, 2000000.0, 0.0, 0.0, 0.0, 0.0,
                        73.0, 44.0, 632668.43, 3320416.75, 0.01},
                {6377397.155, 299.1528128, PRJ_STEREA, dms(52, 9, 22.178), dms(5, 23, 15.5), 0.9999079, 155000.0, 463000.0, 0.0, 0.0, 0.0, 0.0,
                        53.0, 6.0, 557057.739, 196105.283, 0.001},
                // Trinidad grid, in links
                {31706587.88, 294.2606764, PRJ_CASSINI, dms(10, 26, 30), -dms(61, 20, 0), 1.0, 430000.0, 325000.0, 0.0, 0.0, 0.0, 0.0,
                        10.0, -62.0, 82536.22, 66644.94, 0.01},
                {6377298.556, 300.8017, PRJ_OMERC, 4.0, 115.0, 0.99984, 590476.87, 442857.65, 0.0, 0.0, dms(53, 18, 56.9537), dms(53, 7, 48.3685),
                        dms(5, 23, 14.1129), dms(115, 48, 19.8196), 596562.78, 679245.73, 0.01},
                {6377397.155, 299.1528128, PRJ_KROVAK, 49.5, dms(24, 50, 0), 0.9999, 0.0, 0.0, 78.5, 0.0, dms(30, 17, 17.30311), 0.0,
                        dms(50, 12, 32.442), dms(16, 50, 59.179), 1050538.643, 568990.997, 0.02},
        };
        // Rows hold Objects, so each number is cast back to Double; an int literal would box to
        // Integer and fail the cast, which is why every value is written as a double.
        for (Object[] t : cases) {
            CCoordinateConvert c = converter((Double) t[0], (Double) t[1], (CoordinateSystem_ProjectType) t[2], (Double) t[3], (Double) t[4],
                    (Double) t[5], (Double) t[6], (Double) t[7], (Double) t[8], (Double) t[9], (Double) t[10], (Double) t[11]);
            xyhCoord xyh = new xyhCoord();
            // Height is 0 in every case, so only the plane result is compared.
            c.BLH2xyh(blh((Double) t[12], (Double) t[13], 0), xyh);
            assertEquals(t[2] + " northing", (Double) t[14], xyh.getDx(), (Double) t[16]);
            assertEquals(t[2] + " easting", (Double) t[15], xyh.getDy(), (Double) t[16]);
            BLHCoord back = new BLHCoord();
            c.xyh2BLH(xyh, back);
            // The way back must agree to 1e-9 degree whatever the grid tolerance of the row.
            assertEquals(t[2] + " latitude", (Double) t[12], back.getDLatitude(), 1e-9);
            assertEquals(t[2] + " longitude", (Double) t[13], back.getDLongitude(), 1e-9);
        }
        // Swiss oblique Mercator is the Hotine projection with azimuth and grid angle 90 degrees.
        double lat0 = dms(46, 57, 8.66), lon0 = dms(7, 26, 22.5);
        xyhCoord swiss = new xyhCoord(), hotine = new xyhCoord();
        converter(6377397.155, 299.1528128, PRJ_SOMERC, lat0, lon0, 1, 600000, 200000, 0, 0, 0, 0).BLH2xyh(blh(47.5, 9.5, 0), swiss);
        // Same ellipsoid, origin, scale and false values as the Swiss call, with azimuth and grid
        // angle both 90.
        converter(6377397.155, 299.1528128, PRJ_OMERC, lat0, lon0, 1, 600000, 200000, 0, 0, 90, 90).BLH2xyh(blh(47.5, 9.5, 0), hotine);
        assertEquals(hotine.getDx(), swiss.getDx(), 0.001);
        assertEquals(hotine.getDy(), swiss.getDy(), 0.001);
        xyhCoord origin = new xyhCoord();
        // The projection origin must map exactly to false northing 200000 and false easting
        // 600000.
        converter(6377397.155, 299.1528128, PRJ_SOMERC, lat0, lon0, 1, 600000, 200000, 0, 0, 0, 0).BLH2xyh(blh(lat0, lon0, 0), origin);
        assertEquals(200000, origin.getDx(), 1e-6);
        assertEquals(600000, origin.getDy(), 1e-6);
    }

    /**
     * Returns an enabled set: translations in metres, rotations in degrees, scale as a plain
     * ratio.
     */
    static CoordinateSystem_SevenParameter seven(double dx, double dy, double dz, double rx, double ry, double rz, double k) {
        CoordinateSystem_SevenParameter s = new CoordinateSystem_SevenParameter();
        s.setBUse(true);
        s.setDdX(dx);
        s.setDdY(dy);
        s.setDdZ(dz);
        s.setDRX(rx);
        s.setDRY(ry);
        s.setDRZ(rz);
        s.setDK(k);
        return s;
    }

    @Test
    public void sevenParametersAndTheirRoundTrip() {
        // position vector transformation, WGS 72 to WGS 84
        CCoordinateConvert c = new CCoordinateConvert();
        // 0.554 arc seconds of z rotation become degrees by dividing by 3600, and a scale of 0.219
        // ppm is written as 0.219e-6.
        c.SetSevenParameter(seven(0, 0, 4.5, 0, 0, 0.554 / 3600, 0.219e-6));
        XYZCoord out = new XYZCoord(), back = new XYZCoord();
        c.XYZToXYZ(new XYZCoord(3657660.66, 255768.55, 5201382.11), out);
        assertEquals(3657660.78, out.getDX(), 0.01);
        assertEquals(255778.43, out.getDY(), 0.01);
        assertEquals(5201387.75, out.getDZ(), 0.01);
        // XYZToXYZ_2 applies the transform backwards and must return the input to a micrometre.
        c.XYZToXYZ_2(out, back);
        assertEquals(3657660.66, back.getDX(), 1e-6);
        // the whole chain, with every plane and height step, comes back to its start
        CCoordinateConvert g = converter(6378140, 298.257, ProjectType_GAUSS, 0, 114, 1, 500000, 0, 0, 0, 0, 0);
        g.SetSevenParameter(seven(-15.4, 120.7, 60.3, 0.0002, -0.0001, 0.0003, 4e-6));
        // The four-parameter and height-fit steps stack on projection and seven parameters; the
        // reverse call must undo all of them.
        CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
        four.setBUse(true);
        four.setDCx(12);
        four.setDCy(-7);
        four.setDCa(0.01);
        four.setDCk(1.00001);
        g.SetFourParameter(four);
        CoordinateSystem_HeightFittingParameter fit = new CoordinateSystem_HeightFittingParameter();
        fit.setBUse(true);
        fit.setA0(1.5);
        fit.setA1(1e-5);
        fit.setX0(3300000);
        // Only A0, A1 and the x origin are set; the other fitting terms keep the values the new
        // object holds.
        g.SetHeightFittingPar(fit);
        xyhCoord xyh = new xyhCoord();
        BLHCoord start = blh(30.1234, 115.4321, 55.5), end = new BLHCoord();
        g.BLHToxyh(start, xyh);
        g.xyhToBLH(xyh, end);
        assertEquals(start.getDLatitude(), end.getDLatitude(), 1e-9);
        assertEquals(start.getDLongitude(), end.getDLongitude(), 1e-9);
        // Heights must come back to 0.1 mm.
        assertEquals(start.getDAltitude(), end.getDAltitude(), 1e-4);
    }

    /**
     * Ellipsoid a = 6378137 with inverse flattening 298.257222101 and central meridian 114; every
     * other parameter stays as the new object holds it.
     */
    static CoordinateSystem_Parameter gaussSystem() {
        CoordinateSystem_Parameter p = new CoordinateSystem_Parameter();
        p.getEllipsoidPar().setDa(6378137);
        p.getEllipsoidPar().setDf(298.257222101);
        p.getProjectPar().setDCentralMeridian(114);
        return p;
    }

    /**
     * Six control points: latitude cycles 30.4, 30.45, 30.5 through i % 3, longitude steps by 0.07
     * every second point through i / 2 (114.3, 114.3, 114.37, 114.37, 114.44, 114.44), and height
     * rises 3 m per point from 20. Known plane and height come from truth, so a correct solve must
     * reproduce truth's parameters.
     */
    static void addPoints(CCoordinateCalculate calc, CCoordinateConvert truth) {
        for (int i = 0; i < 6; i++) {
            BLHCoord b = blh(30.4 + 0.05 * (i % 3), 114.3 + 0.07 * (i / 2), 20 + 3 * i);
            xyhCoord known = new xyhCoord();
            truth.BLHToxyh(b, known);
            ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
            d.setStrKnownName("P" + i);
            d.setDKnownx(known.getDx());
            d.setDKnowny(known.getDy());
            d.setDKnownh(known.getDh());
            d.setDSourceB(b.getDLatitude());
            d.setDSourceL(b.getDLongitude());
            d.setDSourceH(b.getDAltitude());
            // Each point takes part in both the plane solve and the height solve.
            d.setBUsePlane(true);
            d.setBUseHeight(true);
            calc.ControlCoordinateLibrary_Add(d);
        }
    }

    static void assertResidualsBelow(CCoordinateCalculate calc, double limit) {
        // Calculate_Precision runs before the loop, so the residuals read there belong to the
        // solved parameters.
        calc.Calculate_Precision();
        ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
        for (int i = 0; i < calc.ControlCoordinateLibrary_GetSize(); i++) {
            assertTrue(calc.ControlCoordinateLibrary_GetAt(i, d));
            assertEquals(0, d.getDResidualPlane(), limit);
            assertEquals(0, d.getDResidualHeight(), limit);
        }
    }

    @Test
    public void sevenParameterFitRecoversTheParameters() {
        CoordinateSystem_Parameter system = gaussSystem();
        CCoordinateConvert truth = new CCoordinateConvert();
        truth.SetCoordinateSystem(system);
        truth.SetSevenParameter(seven(80.5, -42.25, 31.0, 0.0003, -0.0002, 0.0001, 3e-6));
        CCoordinateCalculate calc = new CCoordinateCalculate();
        addPoints(calc, truth);
        calc.SetCoordinateSystem(system);
        CoordinateSystem_ConvertCalculateParameter settings = new CoordinateSystem_ConvertCalculateParameter();
        settings.setNConvertMode(2);
        calc.SetConvertCalculatePar(settings);
        assertTrue(calc.Calculate_SevernPar());
        CoordinateSystem_SevenParameter s = calc.GetCalculateCoordinateSystem().getSevenPar();
        assertEquals(80.5, s.getDdX(), 0.01);
        assertEquals(-42.25, s.getDdY(), 0.01);
        assertEquals(31.0, s.getDdZ(), 0.01);
        // Rotations are compared in arc seconds, times 3600, to a thousandth; scale in ppm, times
        // 1e6.
        assertEquals(0.0003 * 3600, s.getDRX() * 3600, 1e-3);
        assertEquals(-0.0002 * 3600, s.getDRY() * 3600, 1e-3);
        assertEquals(0.0001 * 3600, s.getDRZ() * 3600, 1e-3);
        assertEquals(3.0, s.getDK() * 1e6, 1e-3);
        assertResidualsBelow(calc, 0.001);
        // with two points there is nothing to solve
        calc.ControlCoordinateLibrary_RemoveAt(0);
        calc.ControlCoordinateLibrary_RemoveAt(0);
        calc.ControlCoordinateLibrary_RemoveAt(0);
        calc.ControlCoordinateLibrary_RemoveAt(0);
        assertFalse(calc.Calculate_SevernPar());
    }

    @Test
    public void fourParameterAndHeightFitFromControlPoints() {
        CoordinateSystem_Parameter system = gaussSystem();
        CCoordinateConvert truth = new CCoordinateConvert();
        truth.SetCoordinateSystem(system);
        CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
        four.setBUse(true);
        four.setDCx(-35.2);
        four.setDCy(18.9);
        four.setDCa(0.02);
        four.setDCk(1.000015);
        four.setDOrgx(3370000);
        four.setDOrgy(530000);
        truth.SetFourParameter(four);
        CoordinateSystem_HeightFittingParameter fit = new CoordinateSystem_HeightFittingParameter();
        fit.setBUse(true);
        fit.setA0(-3.2);
        fit.setA1(2e-5);
        fit.setA2(-1e-5);
        fit.setX0(3370000);
        fit.setY0(530000);
        truth.SetHeightFittingPar(fit);
        CCoordinateCalculate calc = new CCoordinateCalculate();
        addPoints(calc, truth);
        calc.SetCoordinateSystem(system);
        CoordinateSystem_ConvertCalculateParameter settings = new CoordinateSystem_ConvertCalculateParameter();
        // Plane fitting of heights, selected through its enum value.
        settings.setNHeightFittingMode(CoordinateSystem_NiHeType.NiHeType_PlaneFit.swigValue());
        calc.SetConvertCalculatePar(settings);
        assertTrue(calc.Calculate_HAndVPar(false));
        assertResidualsBelow(calc, 0.001);
        CCoordinateConvert solved = new CCoordinateConvert();
        // A converter set from the solved system must match truth at 30.6 N 114.1 E, a point
        // outside the control points' spread.
        solved.SetCoordinateSystem(calc.GetCalculateCoordinateSystem());
        xyhCoord expected = new xyhCoord(), actual = new xyhCoord();
        BLHCoord p = blh(30.6, 114.1, 80);
        truth.BLHToxyh(p, expected);
        solved.BLHToxyh(p, actual);
        assertEquals(expected.getDx(), actual.getDx(), 0.001);
        assertEquals(expected.getDy(), actual.getDy(), 0.001);
        assertEquals(expected.getDh(), actual.getDh(), 0.001);
    }

    @Test
    public void verticalAdjustmentFromHeightPointsOnALine() {
        // three height control points on one line: the plane through them has no solution, so the
        // vertical adjustment keeps the mean height difference alone
        CCoordinateCalculate calc = new CCoordinateCalculate();
        // Plane positions step 3 m in both x and y, so the three lie on one line; known heights
        // 23, 24, 25 against a source height of 20 differ by 3, 4 and 5.
        for (int i = 0; i < 3; i++) {
            ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
            d.setStrKnownName("H" + i);
            d.setDKnownx(3369999 + 3 * i);
            d.setDKnowny(530001 + 3 * i);
            d.setDKnownh(23 + i);
            d.setDSourceB(30.4 + 0.01 * i);
            d.setDSourceL(114.3 + 0.01 * i);
            d.setDSourceH(20);
            // Plane use is off for these points, so they feed the height solve only.
            d.setBUsePlane(false);
            d.setBUseHeight(true);
            calc.ControlCoordinateLibrary_Add(d);
        }
        calc.SetCoordinateSystem(gaussSystem());
        CoordinateSystem_ConvertCalculateParameter settings = new CoordinateSystem_ConvertCalculateParameter();
        settings.setNHeightFittingMode(4);
        calc.SetConvertCalculatePar(settings);
        assertTrue(calc.Calculate_HAndVPar(false));
        CoordinateSystem_VerticalBalancingParameter v = calc.GetCalculateCoordinateSystem().getVerPar();
        assertTrue(v.getBUse());
        // The mean of 3, 4 and 5 is 4.0, and both slopes must be exactly 0.
        assertEquals(4.0, v.getDdH(), 0.001);
        assertEquals(0.0, v.getDNorthSlope(), 0.0);
        assertEquals(0.0, v.getDEastSlope(), 0.0);
    }

    /** A GGF geoid: 3 x 3 nodes over 30..32 N, 114..116 E, N = 10 + dLat + 2 dLon. */
    File geoidFile() throws IOException {
        // A 146-byte little-endian header followed by nine 4-byte floats, one per node.
        ByteBuffer b = ByteBuffer.allocate(146 + 9 * 4).order(ByteOrder.LITTLE_ENDIAN);
        // The name goes at byte 16, then from byte 48 the six doubles for the bounds and
        // one-degree steps, the two node counts as ints, and a short of 2 at byte 136.
        b.position(16);
        b.put("TEST GEOID".getBytes("US-ASCII"));
        b.position(48);
        for (double v : new double[]{30, 32, 114, 116, 1, 1}) b.putDouble(v);
        b.putInt(3).putInt(3);
        b.putShort(136, (short) 2);
        b.position(146);
        // Rows are written from row 2 down to row 0, so the 32 N row is stored first; each node
        // holds 10 + row + 2 × col, with row and col counted in degrees from 30 N and 114 E.
        for (int row = 2; row >= 0; row--) {
            for (int col = 0; col < 3; col++) b.putFloat(10 + row + 2 * col);
        }
        File f = dir.newFile("test.GGF");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void geoidHeightFromAGeoidFile() throws IOException {
        CCoordinateConvert c = converter(6378137, 298.257223563, ProjectType_GAUSS, 0, 114, 1, 500000, 0, 0, 0, 0, 0);
        CoordinateSystem_GeoidPar g = new CoordinateSystem_GeoidPar();
        g.setBUse(true);
        g.setNGeoidMode(0);
        g.setSzGeoidFile(geoidFile().getPath());
        c.SetGeoidPar(g);
        xyhCoord xyh = new xyhCoord();
        // At 30.5 N 114.25 E the linear grid gives N = 10 + 0.5 + 2 × 0.25 = 11.0, so an ellipsoid
        // height of 100 becomes 89.
        c.BLHToxyh(blh(30.5, 114.25, 100), xyh);
        assertEquals(100 - 11.0, xyh.getDh(), 1e-4);
        BLHCoord back = new BLHCoord();
        // The reverse adds the same geoid height back, giving 100.
        c.xyhToBLH(xyh, back);
        assertEquals(100, back.getDAltitude(), 1e-4);
    }

    @Test
    public void parameterFilesPlainAndProtected() {
        CoordinateSystem_Parameter p = gaussSystem();
        // The comma in the name checks that the plain file keeps the name whole.
        p.setStrName("site, north");
        p.getSevenPar().setBUse(true);
        p.getSevenPar().setDdX(12.5);
        String sp = new File(dir.getRoot(), "a.SP").getPath(), ep = new File(dir.getRoot(), "a.EP").getPath();
        CCoordinateSystem plain = new CCoordinateSystem();
        plain.SetCoordinateSystemPar(p);
        // A new object reading the file must restore the name, the seven-parameter dX and the
        // central meridian unchanged.
        assertTrue(plain.Save_SP(sp));
        CCoordinateSystem read = new CCoordinateSystem();
        assertTrue(read.Read_SP(sp));
        assertEquals("site, north", read.GetCoordinateSystemPar().getStrName());
        assertEquals(12.5, read.GetCoordinateSystemPar().getSevenPar().getDdX(), 0);
        assertEquals(114, read.GetCoordinateSystemPar().getProjectPar().getDCentralMeridian(), 0);

        CCoordinateSystem protect = new CCoordinateSystem();
        protect.SetCoordinateSystemPar(p);
        // Encrypted, with an expiry date far ahead and two passwords: the ordinary one and the
        // advanced one.
        protect.SetEncrypt(true);
        protect.SetLimitDate(2099, 12, 31);
        protect.SetPassword("user");
        protect.SetPassword_Advance("owner");
        protect.SetFileName(ep);
        assertTrue(protect.Save());
        CCoordinateSystem open = new CCoordinateSystem();
        open.SetFileName(ep);
        open.SetPassword("guess");
        // A wrong password fails both the protected read and the plain reader.
        assertFalse(open.Read());
        assertFalse(open.Read_SP(ep));
        // Either password opens the file and shows the stored limit year and parameters.
        for (String pw : new String[]{"user", "owner"}) {
            open.SetPassword(pw);
            assertTrue(open.Read());
            assertTrue(open.IsEncrypt());
            assertEquals(2099, open.GetLimitYear());
            assertEquals(12.5, open.GetCoordinateSystemPar().getSevenPar().getDdX(), 0);
        }

        // Saved again with an expiry date that is already past.
        protect.SetLimitDate(2001, 2, 3);
        assertTrue(protect.Save());
        CCoordinateSystem late = new CCoordinateSystem();
        late.SetFileName(ep);
        late.SetPassword("user");
        // An expired file fails to read but still reports its limit date; its parameters are not
        // loaded, so the name reads Default.
        assertFalse(late.Read());
        assertEquals(2001, late.GetLimitYear());
        assertEquals(2, late.GetLimitMonth());
        assertEquals(3, late.GetLimitDay());
        assertEquals("Default", late.GetCoordinateSystemPar().getStrName());
    }

    /** Appends value to bits as an n-bit two's complement field. */
    static void put(StringBuilder bits, long value, int n) {
        // Bits go out most significant first; >> keeps the sign, so -45 in 10 bits becomes
        // 1111010011 (979). A value wider than n loses its high bits without notice.
        for (int i = n - 1; i >= 0; i--) bits.append((value >> i) & 1);
    }

    /** The RTCM 3 frame (preamble, length, CRC-24Q) of the message in bits, padded to whole bytes. */
    static byte[] frame(StringBuilder bits) {
        while (bits.length() % 8 != 0) bits.append('0');
        // Three header bytes, the payload, then three CRC bytes. The length goes into byte 2 only
        // and byte 1 stays 0, so a payload must be under 256 bytes.
        byte[] frame = new byte[3 + bits.length() / 8 + 3];
        // 0xD3 is the RTCM 3 preamble.
        frame[0] = (byte) 0xD3;
        frame[2] = (byte) (bits.length() / 8);
        for (int i = 0; i < bits.length(); i++) if (bits.charAt(i) == '1') frame[3 + i / 8] |= (byte) (0x80 >> (i % 8));
        // The CRC covers header and payload but not its own three bytes, and is stored high byte
        // first.
        int crc = Rtcm31.crc24q(frame, 0, frame.length - 3);
        frame[frame.length - 3] = (byte) (crc >> 16);
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;
        return frame;
    }

    @Test
    public void rtcmProjectionMessageDrivesTheConversion() {
        StringBuilder bits = new StringBuilder();
        // Message 1025, in order: the message number, an 8-bit 0, projection type 1 in 6 bits, 34
        // zero bits, central meridian 117 in units of 1.1e-8 degree, scale 0.9996 as its excess
        // over 0.993 in units of 1e-11, false easting 500000000 (500000 m in the comparison below)
        // and false northing 0. The 196 bits pad to 200, a 25-byte payload and a 31-byte frame.
        put(bits, 1025, 12);
        put(bits, 0, 8);
        put(bits, 1, 6);
        put(bits, 0, 34);
        put(bits, Math.round(117 / 1.1e-8), 35);
        put(bits, Math.round((0.9996 - 0.993) / 1e-11), 30);
        put(bits, 500000000L, 36);
        put(bits, 0, 35);
        byte[] frame = frame(bits);

        CRtcm31Convert rtcm = new CRtcm31Convert();
        // Two zero bytes before the frame, and the 33 bytes fed as 7 and then 26, check that the
        // reader skips bytes before the preamble and joins a frame split across two calls.
        byte[] stream = new byte[frame.length + 2];
        System.arraycopy(frame, 0, stream, 2, frame.length);
        rtcm.ProcessRTK(stream, 7);
        rtcm.ProcessRTK(java.util.Arrays.copyOfRange(stream, 7, stream.length), stream.length - 7);
        // The 6-bit type 1 reads as transverse Mercator.
        assertEquals(PRJ_TRANSVERSE_MERCATOR.swigValue(), rtcm.getProjectionPar().getNType());
        xyhCoord fromRtcm = new xyhCoord(), expected = new xyhCoord();
        rtcm.BLHToxyh(blh(31.2, 118.1, 10), fromRtcm);
        // A hand-set converter with the same meridian, scale and false easting must give the same
        // grid position to a millimetre.
        converter(6378137, 298.257223563, PRJ_TRANSVERSE_MERCATOR, 0, 117, 0.9996, 500000, 0, 0, 0, 0, 0)
                .BLHToxyh(blh(31.2, 118.1, 10), expected);
        assertEquals(expected.getDx(), fromRtcm.getDx(), 1e-3);
        assertEquals(expected.getDy(), fromRtcm.getDy(), 1e-3);
        // Flipping one payload bit breaks the CRC; after clear, the rejected frame leaves the
        // projection type at Gauss.
        frame[5] ^= 1;
        rtcm.clear();
        rtcm.Process(frame, frame.length);
        assertEquals(ProjectType_GAUSS.swigValue(), rtcm.getProjectionPar().getNType());
    }

    @Test
    public void rtcmPlaneGridResidualsAreMetric() {
        StringBuilder bits = new StringBuilder();
        // Message 1024: after the message number come 85 zero bits, three signed values in 10, 10
        // and 15 bits, 432 zero bits and 26 more; the 590 bits pad to 592, a 74-byte payload.
        put(bits, 1024, 12);
        put(bits, 0, 8 + 1 + 1 + 25 + 26 + 12 + 12);
        put(bits, 123, 10);
        put(bits, -45, 10);
        put(bits, 250, 15);
        put(bits, 0, 16 * 27);
        put(bits, 0, 2 + 2 + 3 + 3 + 16);
        byte[] frame = frame(bits);

        CRtcm31Convert rtcm = new CRtcm31Convert();
        rtcm.Process(frame, frame.length);
        CoordinateSystem_GeoidPar geoid = rtcm.getGeoidPar();
        assertTrue(geoid.getBUse());
        // The values count in 0.01 m: 123 gives 1.23, -45 gives -0.45 and 250 gives 2.5.
        assertEquals(1.23, geoid.getDLatitudeOffset(), 1e-9);
        assertEquals(-0.45, geoid.getDLongitudeOffset(), 1e-9);
        assertEquals(2.5, geoid.getDHeightOffset(), 1e-9);
    }

    @Test
    public void itrfFrameChangeAtTheReferenceEpoch() {
        ITRFCalInData in = new ITRFCalInData();
        in.setDB(0);
        in.setDL(0);
        in.setDH(0);
        in.setNITRFType(0);
        in.setNYear(2010);
        in.setNMonth(1);
        in.setNDay(1);
        // With B, L and H all zero the point lies on the X axis, where up is +X and east is +Y. So
        // the height shifts by the X translation plus the scale times the radius, 0.0016 - 0.02e-9
        // × 6378137, and the longitude moves by the Y translation over the radius, turned from
        // radians to degrees.
        ITRFCoordPara out = new CITRFCalculate().CalITRFConvert(in);
        // ITRF2014 to ITRF2008 at 2010.0: T = (1.6, 1.9, 2.4) mm, D = -0.02 ppb
        assertEquals(0.0016 - 0.02e-9 * 6378137, out.getH(), 1e-6);
        assertEquals(Math.toDegrees(0.0019 / 6378137), out.getL(), 1e-12);
    }

    @Test
    public void houseCornerFromTiltedPoleShots() {
        // The pole tip at 30 N 114 E and 50 m; e, n and u are the local east, north and up unit
        // vectors there, in geocentric axes.
        double[] tip = Geodesy.blhToXyz(6378137, 298.257223563, 30, 114, 50);
        double b = Math.toRadians(30), l = Math.toRadians(114);
        double[] e = {-Math.sin(l), Math.cos(l), 0};
        double[] n = {-Math.sin(b) * Math.cos(l), -Math.sin(b) * Math.sin(l), Math.cos(b)};
        double[] u = {Math.cos(b) * Math.cos(l), Math.cos(b) * Math.sin(l), Math.sin(b)};
        CTiltPosition_Geometry g = new CTiltPosition_Geometry();
        g.SetAntennaHeight(2.0);
        // Nine antenna positions 2 m from the tip, tilted from 8 to 24 degrees in 2-degree steps
        // at azimuths from 0 to 320 in 40-degree steps, each turned back into latitude, longitude
        // and height.
        for (int i = 0; i < 9; i++) {
            double tilt = Math.toRadians(8 + 2 * i), az = Math.toRadians(40 * i);
            double[] p = new double[3];
            for (int k = 0; k < 3; k++) {
                p[k] = tip[k] + 2.0 * (Math.sin(tilt) * (Math.cos(az) * n[k] + Math.sin(az) * e[k]) + Math.cos(tilt) * u[k]);
            }
            double[] q = Geodesy.xyzToBlh(6378137, 298.257223563, p[0], p[1], p[2]);
            TiltPoint_Sensor s = new TiltPoint_Sensor();
            s.setBLH(blh(q[0], q[1], q[2]));
            // Each shot must pass the 0.24 check against the shots added before it.
            assertTrue(g.IsConform(s, 0.24));
            g.AddPoint(s);
        }
        BLHCoord corner = new BLHCoord();
        TiltPoint_State state = new TiltPoint_State();
        // Solved from the nine shots and the 2 m antenna height, the corner must land on the tip
        // to 1e-8 degree and a millimetre.
        assertTrue(g.HouseCornerCalculate(corner, state));
        assertEquals(30, corner.getDLatitude(), 1e-8);
        assertEquals(114, corner.getDLongitude(), 1e-8);
        assertEquals(50, corner.getDAltitude(), 1e-3);
        TiltPoint_Sensor far = new TiltPoint_Sensor();
        // A shot 0.0001 degree north of the tip and 2 m above it must fail the same 0.24 check.
        far.setBLH(blh(30.0001, 114, 52));
        assertFalse(g.IsConform(far, 0.24));
    }
}
