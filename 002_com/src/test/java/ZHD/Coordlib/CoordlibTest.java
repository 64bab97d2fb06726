/*
 * Round-trip tests of the coordinate library. The first projects a geodetic point with a
 * configured ProjectSettings and inverts it back. The second builds target points from known
 * seven-parameter values and checks that the fit recovers them. Both call ZHD.Coordlib's static
 * helpers and read results through Holder objects used as out-parameters.
 */
package ZHD.Coordlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ZHD.Coordlib.grid.CoordTransforms;
import ZHD.Coordlib.transform.CoordMath;
import ZHD.Coordlib.transform.HelmertParams;
import ZHD.Coordlib.transform.Offset3;
import ZHD.Coordlib.transform.ProjectSettings;
import ZHD.Coordlib.types.FittingMode;

import app.util.ref.Holder;

import org.junit.Test;

/** ZHD.Coordlib and the obmeto library (ClibLibrary) under it, as JavaClibActivity drives them. */
public class CoordlibTest {
    /**
     * Each call returns a separate zero-filled Holder, so no two outputs share one object.
     */
    static Holder<Double> h() {
        return new Holder<>(0.0);
    }

    @Test
    public void projectCoordinatesThereAndBack() {
        ProjectSettings s = new ProjectSettings();
        s.arcSettings.setRadiusConstFromText("117:0:0");
        s.setZoneWidthMode(0);
        s.setGroupId(1); // TransformMethod.Bursa
        s.secondSet.setShiftX(-100);
        s.secondSet.setShiftZ(40);
        s.secondSet.setRotationZArcsec(1.5);
        s.secondSet.setScale(2.0);
        s.setZoneIndex(FittingMode.Four.getCode());
        s.offsetSet.setXOffset(25);
        s.offsetSet.setYOffset(-12);
        s.offsetSet.setScaleX(1.00001);
        s.offsetSet.setScaleY(0.0001);
        // Parsing and then formatting the latitude must give back the same text, so the angle text
        // round-trips at six decimals of a second.
        double b = CoordMath.parseAngle(3, "31:10:36.444160N"), l = CoordMath.parseAngle(3, "117:18:33.984430E");
        assertEquals("31:10:36.444160N", CoordMath.formatAngle(3, b, true, true));
        Holder<Double> x = h(), y = h(), z = h(), rb = h(), rl = h(), rh = h();
        CoordMath.transformCoords(s, null, b, l, 30.0, x, y, z);
        // Gauss-Krueger zone of 117 E: x near 3450 km, y near 500 km
        assertEquals(3450000, x.value, 10000);
        assertEquals(529000, y.value, 1000);
        // Inverting the projected values must give back latitude and longitude within 1e-11 and
        // height within 1e-4, so the datum shift, offsets and scales set above must all undo.
        CoordMath.inverseCoords(s, null, x.value, y.value, z.value, rb, rl, rh);
        assertEquals(b, rb.value, 1e-11);
        assertEquals(l, rl.value, 1e-11);
        assertEquals(30.0, rh.value, 1e-4);
    }

    @Test
    public void sevenParameterFitThroughTheLibrary() {
        HelmertParams truth = new HelmertParams();
        truth.setShiftX(-28.5);
        truth.setShiftY(120.2);
        truth.setShiftZ(75.0);
        truth.setRotationXArcsec(0.8);
        truth.setRotationYArcsec(-1.2);
        truth.setRotationZArcsec(2.1);
        truth.setScale(-3.5);
        // Four nearby source points; each target comes from transformSevenParamsReverse with
        // truth, so the fit from src to dst should return truth's values.
        double[][] pts = {{-2850017.472, 4690744.5225, 3237959.9725}, {-2860017.1, 4680744.5, 3247959.9},
                {-2840017.4, 4695744.5, 3227959.9}, {-2855017.4, 4685744.5, 3242959.9}};
        Offset3[] src = new Offset3[4], dst = new Offset3[4];
        for (int i = 0; i < 4; i++) {
            src[i] = new Offset3();
            src[i].east = pts[i][0];
            src[i].north = pts[i][1];
            src[i].up = pts[i][2];
            Holder<Double> x = new Holder<>(pts[i][0]), y = new Holder<>(pts[i][1]), z = new Holder<>(pts[i][2]);
            CoordTransforms.transformSevenParamsReverse(truth, x, y, z);
            dst[i] = new Offset3();
            dst[i].east = x.value;
            dst[i].north = y.value;
            dst[i].up = z.value;
        }
        Holder<HelmertParams> fit = new Holder<>(new HelmertParams());
        assertTrue(CoordTransforms.fitSevenParams(4, src, dst, fit));
        // Only some fields are checked: shifts within 0.01, rotation and scale within 1e-3.
        assertEquals(-28.5, fit.value.getShiftX(), 0.01);
        assertEquals(75.0, fit.value.getShiftZ(), 0.01);
        assertEquals(2.1, fit.value.getRotationZArcsec(), 1e-3);
        assertEquals(-3.5, fit.value.getScale(), 1e-3);
        // With a count of one the fit must report failure, since one point gives three equations
        // for seven unknowns.
        assertFalse(CoordTransforms.fitSevenParams(1, src, dst, fit));
    }
}
