/*
 * Exercises the line, point and surface stakeout wrappers. Each test builds a manager from a few
 * items, reads back derived values and stakes a measured north, east and height. It then checks
 * the result fields and the error returned for a bad index. The surface test writes a one-triangle
 * .SJW file, loads it, and stakes inside and outside that triangle. It then clears the net and
 * stakes against a sloped datum plane instead.
 */
package com.pellatec.roadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** Line, point and triangle-net stakeout through the wrappers, as the stakeout screens use them. */
public class StakeoutLibraryTest {

    @Test
    public void lineStakeout() {
        CStakeLineManage lines = new CStakeLineManage();
        tagPolylineItem item = new tagPolylineItem();
        item.setStartHeight(10);
        item.setEndNorth(100);
        item.setEndHeight(20);
        item.setMileage(1000);
        lines.AddPolylineItem(item);
        // Reading the item back fills in the length and azimuth. From the unset start to the end
        // at north 100, that is 100 m due north.
        lines.GetPolylineItem(0, item);
        assertEquals(100, item.getLength(), 1e-12);
        assertEquals(0, item.getAzimuth(), 1e-12);

        tagStakeResult result = new tagStakeResult();
        // Staking north 50, east 3, height 14 gives: mileage 1000 + 50; offset 3 right; east delta
        // −3 back to the line; design height 10 + 0.5 × 10 = 15; height delta 15 − 14 = 1.
        assertEquals(eStakeErrorType.SUCCEED, lines.StakeCalculate(0, 50, 3, 14, result));
        assertEquals(1050, result.getMileage(), 1e-9);
        assertEquals(3, result.getOffset(), 1e-9);
        assertEquals(-3, result.getDetalE(), 1e-9);
        assertEquals(15, result.getDesignHgt(), 1e-9);
        assertEquals(1, result.getDetalH(), 1e-9);
        // Index 1 has no item.
        assertEquals(eStakeErrorType.ERROR_TYPE_LACK_ELEMENT, lines.StakeCalculate(1, 50, 3, 14, result));
    }

    @Test
    public void pointStakeout() {
        CStakePointManage points = new CStakePointManage();
        for (int i = 0; i < 3; i++) {
            tagStakeNode node = new tagStakeNode();
            node.setName("P" + i);
            node.setNorth(100 * i);
            node.setHeight(5);
            points.AddStakeNodeItem(node);
        }
        // Nearest to (180, 10) is P2 at north 200, about 22.4 m away.
        assertEquals(2, points.GetLatestStakeNode(180, 10));
        tagStakeResult result = new tagStakeResult();
        // P1 is at (100, 0, 5) and the measured point at (97, 4, 4.5): distance √(9 + 16) = 5,
        // with deltas running from measured to target.
        assertEquals(eStakeErrorType.SUCCEED, points.StakeCalculate(1, 97, 4, 4.5, result));
        assertEquals(5, result.getDistance(), 1e-12);
        assertEquals(3, result.getDetalN(), 1e-12);
        assertEquals(0.5, result.getDetalH(), 1e-12);
        assertEquals("P1", result.getName());
        assertEquals(eStakeErrorType.ERROR_TYPE_LACK_ELEMENT, points.StakeCalculate(-1, 97, 4, 4.5, result));
    }

    @Test
    public void triangleNetAndDatumPlane() throws Exception {
        // One triangle in the .SJW layout: east, north, height of each vertex on its own line.
        File file = File.createTempFile("net", ".SJW");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        // The vertices as east, north, height are (0,0,10), (0,100,20) and (100,0,30).
        writer.write("0\r\n0\r\n10\r\n0\r\n100\r\n20\r\n100\r\n0\r\n30\r\n");
        writer.close();
        CStakeSlopeManage surface = new CStakeSlopeManage();
        assertTrue(surface.loadTriangleFile(file.getPath()));
        tagStakeResult result = new tagStakeResult();
        // The plane through the vertices rises 0.1 per metre north and 0.2 per metre east. At (25,
        // 25) that gives 17.5, from the first triangle, index 0.
        assertTrue(surface.StakeCalculate(25, 25, 0, result));
        assertEquals(10 + 0.25 * 10 + 0.25 * 20, result.getDesignHgt(), 1e-9);
        assertEquals(0, result.getTargetIndex());
        // North + east = 160 > 100, so the point lies outside the triangle.
        assertFalse(surface.StakeCalculate(80, 80, 0, result));

        // A plane rising 2% toward the east and 1% toward the south of that.
        surface.clearTriangle();
        tagDatumPalne plane = new tagDatumPalne();
        plane.setDatumHeight(50);
        plane.setAzimuth(90);
        plane.setSlope(0.02);
        plane.setVerticalSlope(0.01);
        surface.setDatumPalne(plane);
        // 100 m east and 100 m south: 50 + 0.02 × 100 + 0.01 × 100 = 53, and 53 − 49 = 4.
        assertTrue(surface.StakeCalculate(-100, 100, 49, result));
        assertEquals(53, result.getDesignHgt(), 1e-9);
        assertEquals(4, result.getDetalH(), 1e-9);
    }
}
