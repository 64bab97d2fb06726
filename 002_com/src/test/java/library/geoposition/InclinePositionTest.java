/*
 * Exercises tilt compensation with hand-built sensor samples from two magnetometers, A and B.
 * Position turns pitch, roll and both field vectors into headings and the pole tip's offset from
 * the antenna. The geometry methods then place the tip from a known antenna point. Calibration is
 * a pipeline: two filters collect samples from horizontal and vertical turns, find their centres
 * and filter them. CInclineMagneticAdjust is fed the filtered data and fits correction parameters
 * for A and B and the translation between them.
 */
package library.geoposition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Tilt compensation as PoseConverter runs it, and the magnetometer calibration of MagneticStepFragment. */
public class InclinePositionTest {
    /**
     * Fills pitch, roll and both field vectors; magA and magB need at least three elements each.
     */
    private static Incline_PoseSensorData pose(double pitch, double roll, double[] magA, double[] magB) {
        Incline_PoseSensorData d = new Incline_PoseSensorData();
        d.setPitch(pitch);
        d.setRoll(roll);
        d.setMag_x(magA[0]);
        d.setMag_y(magA[1]);
        d.setMag_z(magA[2]);
        d.setMag_x_2(magB[0]);
        d.setMag_y_2(magB[1]);
        d.setMag_z_2(magB[2]);
        return d;
    }

    @Test
    public void tiltedPoleGivesTheTip() {
        CInclinePosition position = new CInclinePosition();
        // a and c are set to 1 and every other field stays as constructed, and the same object is
        // used for both magnetometers along with zero bias angles.
        Incline_MagneticCorrectParameter identity = new Incline_MagneticCorrectParameter();
        identity.seta(1);
        identity.setc(1);
        position.SetMagneticCorrectPar_A(identity);
        position.SetMagneticCorrectPar_B(identity);
        position.SetMagneticBiasAngle_A(0);
        position.SetMagneticBiasAngle_B(0);
        position.SetMagneticTranslationPar(new Incline_MagneticTranslationParameter());

        // Facing east, pitched down 30 degrees: the 2 m pole leans east, the antenna 1 m east of
        // the tip and 1.732 m above it. Field: 300 horizontal, 400 down; B is mounted turned round.
        Incline_PosePosition result = position.Position(pose(-30, 0, new double[] {200, -300, 346.4102}, new double[] {-200, 300, 346.4102}), 2.0);
        assertTrue(result.getIsCalculateSuccess());
        // A faces east, giving 90; B is mounted turned round, giving 270.
        assertEquals(90, result.getYaw(), 1e-3);
        assertEquals(270, result.getYaw_2(), 1e-3);
        // The result is the tip relative to the antenna: 1 m west (y = −1, with y pointing east)
        // and √3 ≈ 1.732 below, for a horizontal offset of 1.
        assertEquals(0, result.getx(), 1e-4);
        assertEquals(-1, result.gety(), 1e-4);
        assertEquals(-Math.sqrt(3), result.geth(), 1e-4);
        assertEquals(1, result.getDeltaXY(), 1e-4);
        assertTrue(position.IsStationary());
        assertFalse(position.IsMagneticInterference());
        // At pitch −30 the pole is 60° from horizontal, and its projection points to 270, opposite
        // the heading of 90.
        assertEquals(60, position.GetAngleofPoletoHorizontal(-30, 0), 1e-9);
        assertEquals(270, position.GetAngleofPoleProject(-30, 0, 90), 1e-9);

        // B's heading, with pitch and roll negated, puts the tip at the same place as A's
        Incline_PoseSensorData tilted = pose(-20, 15, new double[3], new double[3]);
        // The two headings differ by 180, consistent with B being turned round.
        tilted.setYaw(40);
        tilted.setYaw_2(220);
        Incline_Coordinate_xyh antenna = new Incline_Coordinate_xyh();
        antenna.setx(100);
        antenna.sety(200);
        antenna.seth(50);
        Incline_Coordinate_xyh tipA = position.Position_Geometry_A(antenna, tilted, 2.0);
        Incline_Coordinate_xyh tipB = position.Position_Geometry_B(antenna, tilted, 2.0);
        assertEquals(tipA.getx(), tipB.getx(), 1e-9);
        assertEquals(tipA.gety(), tipB.gety(), 1e-9);
        // The tip drops 2 × cos 20° × cos 15° ≈ 2 × 0.9397 × 0.9659 ≈ 1.8153, so h ≈ 48.1847.
        assertEquals(50 - 2 * Math.cos(Math.toRadians(20)) * Math.cos(Math.toRadians(15)), tipA.geth(), 1e-9);

        // A field nearby turns one magnetometer away from the other
        position.Position(pose(-30, 0, new double[] {200, -300, 346.4102}, new double[] {-150, 300, 346.4102}), 2.0);
        assertTrue(position.IsMagneticInterference());
    }

    /** The sensor's own field (40, -25, 60) in A, (-10, 30, -5) in B, and A's Y read 1/1.25 too small */
    private static Incline_PoseSensorData sample(double x, double y, double z) {
        // B sees x and y negated because it is mounted turned round, while z is shared; its own
        // field is then added.
        return pose(0, 0, new double[] {x + 40, y / 1.25 - 25, z + 60}, new double[] {-x - 10, -y + 30, z - 5});
    }

    @Test
    public void calibrationRecoversTheOffsets() {
        CInclineFilterXY horizontalFilter = new CInclineFilterXY();
        CInclineFilterXZ verticalFilter = new CInclineFilterXZ();
        // Each filter gets 72 samples, one every 5°, tracing a circle of radius 300: horizontal in
        // x–y at z 400, vertical in x–z at y 400.
        for (int degrees = 0; degrees < 360; degrees += 5) {
            double c = 300 * Math.cos(Math.toRadians(degrees)), s = 300 * Math.sin(Math.toRadians(degrees));
            if (degrees == 180) {
                // By 180°, 36 samples cover half the circle, and the record rate reads 50 with
                // recording not yet complete.
                assertEquals(50, horizontalFilter.GetRecordRate());
                assertFalse(horizontalFilter.IsRecordOK());
            }
            horizontalFilter.Add(sample(c, s, 400));
            verticalFilter.Add(sample(c, 400, s));
        }
        assertTrue(horizontalFilter.IsRecordOK() && verticalFilter.IsRecordOK());
        // The circle centres give A's offsets directly: 40 and 60, and −25 for y, because the
        // 1/1.25 factor scales only the turning part of y.
        assertEquals(40, horizontalFilter.GetCenterPar().getX(), 1e-6);
        assertEquals(-25, horizontalFilter.GetCenterPar().getY(), 1e-6);
        assertEquals(60, verticalFilter.GetCenterPar().getZ(), 1e-6);
        assertTrue(horizontalFilter.Filter() && verticalFilter.Filter());

        CInclineMagneticAdjust adjust = new CInclineMagneticAdjust();
        for (int i = 0; i < horizontalFilter.Filter_GetNumber(); i++) {
            adjust.Horizontal_Add(horizontalFilter.Filter_GetData(i));
        }
        for (int i = 0; i < verticalFilter.Filter_GetNumber(); i++) {
            adjust.Vertical_Add(verticalFilter.Filter_GetData(i));
        }
        assertTrue(adjust.Adjust());
        Incline_MagneticCorrectParameter a = adjust.GetCorrectPar_A(), b = adjust.GetCorrectPar_B();
        // In the order a, b, c, d, e, x0, y0, z0 for A, then B, then the translation: A's a of
        // 1.25 matches its Y being read 1/1.25 too small, B's scales are 1, the offsets are the
        // fields from sample, and the fitted translation is zero.
        double[] expected = {1.25, 0, 1, 0, 0, 40, -25, 60, 1, 0, 1, 0, 0, -10, 30, -5, 0, 0, 0};
        double[] found = {a.geta(), a.getb(), a.getc(), a.getd(), a.gete(), a.getx0(), a.gety0(), a.getz0(),
                b.geta(), b.getb(), b.getc(), b.getd(), b.gete(), b.getx0(), b.gety0(), b.getz0(),
                adjust.GetCoorTrans().getX(), adjust.GetCoorTrans().getY(), adjust.GetCoorTrans().getZ()};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("parameter " + i, expected[i], found[i], 1e-6);
        }
    }
}
