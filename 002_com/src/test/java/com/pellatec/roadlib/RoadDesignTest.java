/*
 * Checks the road and curve wrappers against closed-form geometry. Each test fills a manager with
 * input items and runs DesignCalculate for the matching design type; the items are intersection
 * points, elements, coordinate items, vertical sections or a broken chain. It then reads nodes
 * back by index, or by mileage and offset, or stakes a measured point. Expected values come from
 * the formulas at the top for P, Q and T, and from ZH, CIRCLE and QZ built on them. Tolerances are
 * looser for series-based values than for straight lines.
 */
package com.pellatec.roadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Road design and road stakeout through the wrappers, as the road and curve screens use them. */
public class RoadDesignTest {
    // Start (0,0) at mileage 1000, a right turn of 60 degrees at (500,0) with R 300 and spirals of
    // 60 m, end 400 m further on.
    private static final double R = 300, LS = 60, ALPHA = Math.toRadians(60);
    /**
     * With LS 60 and R 300, the first term is 3600 / 7200 = 0.5 and the second takes off about
     * 0.000179, so P ≈ 0.49982; the third term is negligible.
     */
    private static final double P = LS * LS / (24 * R) - Math.pow(LS, 4) / (2688 * Math.pow(R, 3)) + Math.pow(LS, 6) / (506880 * Math.pow(R, 5));
    /**
     * 30 − 216000 / 21600000 = 29.99, and the fifth-power term adds about 0.000003.
     */
    private static final double Q = LS / 2 - Math.pow(LS, 3) / (240 * R * R) + Math.pow(LS, 5) / (34560 * Math.pow(R, 4));
    /**
     * T = 300.49982 × tan 30° + 29.99 ≈ 173.494 + 29.99 ≈ 203.484, the distance from the
     * intersection point back along the first leg to ZH.
     */
    private static final double T = (R + P) * Math.tan(ALPHA / 2) + Q;
    /**
     * ZH ≈ 1500 − 203.484 = 1296.516. CIRCLE = 300 × (1.047198 − 0.2) ≈ 254.159 is the arc between
     * the two spirals, and QZ = ZH + 60 + 127.080 ≈ 1483.596.
     */
    private static final double ZH = 1000 + 500 - T, CIRCLE = R * (ALPHA - LS / R), QZ = ZH + LS + CIRCLE / 2;

    private static CStakeRoadManage intersectionRoad() {
        CStakeRoadManage road = new CStakeRoadManage();
        // Each row holds north, east, mileage, radius and the value given to both A1 and A2; only
        // the start carries a mileage. The end lies 400 m on azimuth 60°, at about (200, 346.410).
        double[][] points = {{0, 0, 1000, 0, 0}, {500, 0, 0, R, LS}, {500 + 400 * Math.cos(ALPHA), 400 * Math.sin(ALPHA), 0, 0, 0}};
        for (double[] p : points) {
            tagIntersectItem item = new tagIntersectItem();
            item.setNorth(p[0]);
            item.setEast(p[1]);
            item.setMileage(p[2]);
            item.setRadius(p[3]);
            item.setA1(p[4]);
            item.setA2(p[4]);
            road.AddIntersectItem(item);
        }
        // With the key-node make type, the node list holds just the seven named points checked
        // below.
        road.SetMakeType(eMakeType.MAKE_TYPE_KEY_NODE);
        assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT));
        return road;
    }

    private static void assertNode(CStakeRoadManage road, double mileage, double offset, double north, double east) {
        tagStakeNode node = new tagStakeNode();
        // The test fails when no node is found at that mileage; north and east must then agree
        // within 0.1 mm.
        assertTrue(road.GetNodeformMileage(mileage, offset, 90, node));
        assertEquals(north, node.getNorth(), 1e-4);
        assertEquals(east, node.getEast(), 1e-4);
    }

    @Test
    public void intersectionDesignGivesPegsAndStakesBothWays() {
        CStakeRoadManage road = intersectionRoad();
        String names = "";
        tagStakeNode node = new tagStakeNode();
        for (int i = 0; i < road.GetRoadNodeCount(); i++) {
            road.GetRoadNodeItem(i, node);
            names += node.getName() + " ";
        }
        assertEquals("QD ZH HY QZ YH HZ ZD ", names);
        road.GetRoadNodeItem(1, node);
        // Node 1 is ZH, at about 1296.516.
        assertEquals(ZH, node.getMileage(), 1e-6);
        road.GetRoadNodeItem(6, node);
        // The end mileage is HZ plus the rest of the last leg, 400 − T: about 1296.516 + 120 +
        // 254.159 + 196.516 ≈ 1867.19.
        assertEquals(ZH + 2 * LS + CIRCLE + 400 - T, node.getMileage(), 1e-6);

        // Clothoid by its series, 30 m into the first spiral.
        double l = 30, x = l - Math.pow(l, 5) / (40 * R * R * LS * LS), y = Math.pow(l, 3) / (6 * R * LS) - Math.pow(l, 7) / (336 * Math.pow(R, 3) * Math.pow(LS, 3));
        // From ZH at north 500 − T ≈ 296.516 the first leg runs north. So the series x ≈ 29.998125
        // adds to north, and y ≈ 0.24999 goes east for the right turn.
        assertNode(road, ZH + l, 0, 500 - T + x, y);
        // The curve's middle lies on the bisector, E = (R + p) sec(alpha/2) - R from the intersection point.
        double external = (R + P) / Math.cos(ALPHA / 2) - R, bisector = Math.toRadians(120);
        // external ≈ 300.49982 / 0.866025 − 300 ≈ 46.984, so QZ lies at about (500 − 23.492,
        // 40.690).
        double qzN = 500 + external * Math.cos(bisector), qzE = external * Math.sin(bisector);
        assertNode(road, QZ, 0, qzN, qzE);
        // Fifty metres past HZ lies T + 50 from the intersection point along the outgoing azimuth
        // of 60°.
        assertNode(road, ZH + 2 * LS + CIRCLE + 50, 0, 500 + (T + 50) * Math.cos(ALPHA), (T + 50) * Math.sin(ALPHA));
        // The heading there is 30 degrees, so 5 m right lies further along the bisector.
        assertNode(road, QZ, 5, qzN + 5 * Math.cos(bisector), qzE + 5 * Math.sin(bisector));

        tagStakeResult result = new tagStakeResult();
        // Point mode aims the stake at the road point at mileage QZ.
        road.SetStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, QZ, 90, 0);
        // The measured point is 5 m right of QZ. Deltas run from it to the target, so north gets
        // −5 cos 120° = +2.5.
        assertEquals(eStakeErrorType.SUCCEED, road.StakeCalculate(qzN + 5 * Math.cos(bisector), qzE + 5 * Math.sin(bisector), 0, result));
        assertEquals(QZ, result.getMileage(), 1e-5);
        assertEquals(5, result.getOffset(), 1e-5);
        assertEquals(-5 * Math.cos(bisector), result.getDetalN(), 1e-5);
        assertEquals(5, result.getDistance(), 1e-5);
        assertEquals(-5, result.getHorizontal(), 1e-5);
        // Before the start there is no foot on the road.
        assertEquals(eStakeErrorType.ERROR_TYPE_OVERSTEP, road.StakeCalculate(-20, 0, 0, result));
    }

    @Test
    public void compoundCurveMeetsBothLegs() {
        CStakeRoadManage road = new CStakeRoadManage();
        // The third point lies 500 m from the second on azimuth 100°: north 600 − 86.824, east
        // 492.404.
        double[][] points = {{0, 0}, {600, 0}, {600 - 500 * Math.cos(Math.toRadians(80)), 500 * Math.sin(Math.toRadians(80))}};
        for (double[] p : points) {
            tagIntersectItem item = new tagIntersectItem();
            item.setNorth(p[0]);
            item.setEast(p[1]);
            item.setRadius(400);
            item.setA1(40);
            item.setLength(50);
            item.setA2(30);
            item.setRadius2(250);
            item.setA3(40);
            // Every item, the two ends included, gets the same full set of parameters.
            item.setFullParam(true);
            road.AddIntersectItem(item);
        }
        assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT));
        tagStakeNode end = new tagStakeNode();
        road.GetRoadNodeItem(road.GetRoadNodeCount() - 1, end);
        assertEquals("ZD", end.getName());
        // The end node must land on the last given point, carrying the last leg's azimuth of 100°.
        assertEquals(points[2][0], end.getNorth(), 1e-6);
        assertEquals(points[2][1], end.getEast(), 1e-6);
        assertEquals(100, end.getAzimuth(), 1e-9);
    }

    @Test
    public void curveThatDoesNotFitIsFlagged() {
        CStakeRoadManage road = new CStakeRoadManage();
        // Both legs are 100 m at a right angle, so a radius-300 circle needs 300 × tan 45° = 300 m
        // of tangent on each leg, more than either leg has.
        double[][] points = {{0, 0, 0}, {100, 0, 300}, {100, 100, 0}};
        for (double[] p : points) {
            tagIntersectItem item = new tagIntersectItem();
            item.setNorth(p[0]);
            item.setEast(p[1]);
            item.setRadius(p[2]);
            road.AddIntersectItem(item);
        }
        assertEquals(eStakeErrorType.ERROR_TYPE_LENGTH_INVALID, road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT));
        tagIntersectItem item = new tagIntersectItem();
        // The middle point, the one carrying the radius, is expected to be flagged.
        road.GetIntersectItem(1, item);
        assertTrue(item.getError());
    }

    @Test
    public void parabolicVerticalCurveHeight() {
        CStakeRoadManage road = new CStakeRoadManage();
        double[][] sections = {{0, 100, 0}, {200, 104, 5000}, {400, 100, 0}};
        for (double[] s : sections) {
            tagVtcSectionItem item = new tagVtcSectionItem();
            item.setMileage(s[0]);
            item.setElevation(s[1]);
            item.setRadius(s[2]);
            road.AddVtcSectionItem(item);
        }
        // Grades +2% and -2%: T = R |i2 - i1| / 2 = 100, the curve from 100 to 300, E = T^2 / 2R = 1.
        tagVtcSectionItem item = new tagVtcSectionItem();
        road.GetVtcSectionItem(1, item);
        assertEquals(100, item.getTLength(), 1e-9);
        assertEquals(-0.02, item.getSlopeRatio2(), 1e-12);
        // Before the curve starts at 100, the height follows the +2% grade: 100 + 0.02 × 50 = 101.
        assertEquals(101, road.getVtcSectionDesignHeight(50), 1e-9);
        // 50 m into the curve from height 102: 102 + 1 − 2500 / 10000 = 102.75.
        assertEquals(102 + 0.02 * 50 - 50 * 50 / 10000.0, road.getVtcSectionDesignHeight(150), 1e-9);
        // At the middle, the crest is E = 1 below the 104 of the intersection.
        assertEquals(103, road.getVtcSectionDesignHeight(200), 1e-9);
        // After the curve ends at 300, the −2% grade gives 104 − 0.02 × 150 = 101.
        assertEquals(101, road.getVtcSectionDesignHeight(350), 1e-9);
        road.setVtcSectionCalcMode(eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_CIRCULAR);
        // The circular mode gives nearly the same middle height, within 2 mm.
        assertEquals(103, road.getVtcSectionDesignHeight(200), 2e-3);
    }

    @Test
    public void brokenChainDoublesMileages() {
        // A straight road east from mileage 0, whose mileage steps back from 500 to 450.
        CStakeRoadManage road = new CStakeRoadManage();
        tagElementItem start = new tagElementItem();
        start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
        start.setAzimuth(90);
        road.AddElementItem(start);
        tagElementItem line = new tagElementItem();
        line.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
        line.setAzimuth(90);
        line.setLength(1000);
        road.AddElementItem(line);
        tagBrokenChainItem chain = new tagBrokenChainItem();
        chain.setBeforMileage(500);
        chain.setAfterMileage(450);
        road.AddChainItem(chain);
        // Mileages from 450 to 500 occur on both sides of the chain, which is what isDoubleMileage
        // reports below.
        road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);

        assertTrue(road.isDoubleMileage(470));
        assertFalse(road.isDoubleMileage(300));
        // Mileage 470 on the later stretch lies 500 + (470 − 450) = 520 m along the road.
        assertEquals(520, road.getAfterMileage(470), 1e-9);
        tagStakeNode node = new tagStakeNode();
        // With false, mileage 470 is placed on the stretch before the chain, at east 470.
        road.GetNodeformMileage(470, 0, 90, false, node);
        assertEquals(470, node.getEast(), 1e-9);
        // With the flag set, the four-argument lookup takes the later stretch, 520 m along.
        road.setUseBrokenChainAfterMileage(true);
        road.GetNodeformMileage(470, 0, 90, node);
        assertEquals(520, node.getEast(), 1e-9);
        assertTrue(node.getAfterMileage());
        road.GetRoadNodeItem(road.GetRoadNodeCount() - 1, node);
        // The 1000 m road ends at mileage 1000 − 50 = 950.
        assertEquals(950, node.getMileage(), 1e-9);

        tagStakeResult result = new tagStakeResult();
        // A point 600 m along and 2 m south lies past the chain: mileage 450 + 100 = 550, with
        // offset 2 to the right of the eastward line.
        road.StakeCalculate(-2, 600, 0, result);
        assertEquals(550, result.getMileage(), 1e-9);
        assertEquals(2, result.getOffset(), 1e-9);
        assertTrue(result.getAfterMileage());
    }

    @Test
    public void coordinateDesignFollowsItsArcs() {
        CStakeRoadManage road = new CStakeRoadManage();
        double[][] items = {{0, 0, 0}, {0, 200, 100}, {0, 300, 0}};
        for (double[] c : items) {
            tagCoordinateItem item = new tagCoordinateItem();
            // The first item is the start point; each later item is an arc when it carries a
            // radius and a line otherwise.
            item.setType(c == items[0] ? tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_POINT
                    : c[2] > 0 ? tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_CIRCLE : tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_LINE);
            item.setNorth(c[0]);
            item.setEast(c[1]);
            item.setRadius(c[2]);
            item.setDirectionR(true);
            road.AddCoordinateItem(item);
        }
        // A right half circle of radius 100 from (0,0) to (0,200), then a line on to (0,300).
        assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_COORDINATE));
        // Half of the half circle's length of 100π puts the point at the top of the arc, (100,
        // 100).
        assertNode(road, 50 * Math.PI, 0, 100, 100);
        // The half circle of 100π plus the 100 m line ends at (0, 300).
        assertNode(road, 100 * Math.PI + 100, 0, 0, 300);
        tagCoordinateItem item = new tagCoordinateItem();
        item.setRadius(50);
        item.setType(tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_CIRCLE);
        item.setEast(200);
        road.SetCoordinateItem(1, item);
        // A radius of 50 cannot span the 200 m chord from (0,0) to (0,200), which is longer than
        // its diameter of 100.
        assertEquals(eStakeErrorType.ERROR_TYPE_RADIUS_INVALID, road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_COORDINATE));
    }

    @Test
    public void curvesFromParameters() {
        CStakeCurveManage curve = new CStakeCurveManage();
        // Through (0,0), (100,100), (0,200): the right half circle about (0,100).
        assertEquals(0, curve.CalcBy3Point(0, 0, 100, 100, 0, 200));
        tagElementItem arc = new tagElementItem();
        curve.GetElementItem(1, arc);
        // The half circle of radius 100 is 100π ≈ 314.16 long.
        assertEquals(100 * Math.PI, arc.getLength(), 1e-9);
        assertTrue(arc.getDirectionR());
        assertEquals(eStakeErrorType.ERROR_TYPE_3PT_ONLINE.swigValue(), curve.CalcBy3Point(0, 0, 1, 1, 2, 2));

        // A 90 degree circle of R 100 at (100,0) coming in north: it starts 100 m before, at mileage 400.
        assertEquals(0, curve.CalcByIntersectPt(0, 100, 0, 500, 90, 0, 100, true));
        // The tangent of a 90° turn with R 100 is 100 × tan 45° = 100, so the curve starts at 500
        // − 100.
        assertEquals(400, curve.GetStartMileage(), 1e-9);
        // A quarter circle of 50π ≈ 157.08 m ends at (100, 100), heading east.
        assertNode(curve, 400 + 50 * Math.PI, 0, 100, 100);

        assertEquals(0, curve.CalcTransitionCurve(500, 0, 1500, 0, R, 60, LS, true));
        // The same numbers as the intersection road put the start at 1500 − T ≈ 1296.516, its ZH.
        assertEquals(1500 - T, curve.GetStartMileage(), 1e-6);
    }
}
