package com.pellatec.earthworklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Cut, fill and area as the volume tool asks for them. */
public class EarthworkCalculateTest {
    private final double[] cut = new double[1], fill = new double[1], area = new double[1];

    @Test
    public void prismOfKnownTriangles() {
        // A level 10 x 10 square at height 10, as two ready triangles, against elevation 4.
        EarthworkCalculate calc = new EarthworkCalculate();
        calc.setObjectElevation(4);
        double[][] vertices = {{0, 0}, {10, 0}, {10, 10}, {0, 0}, {10, 10}, {0, 10}};
        for (double[] v : vertices)
            calc.addTriangulatePoint(v[0], v[1], 10);
        assertTrue(calc.calculateVolumeAndArea(cut, fill, area));
        assertEquals(600, cut[0], 1e-9);
        assertEquals(0, fill[0], 1e-9);
        assertEquals(100, area[0], 1e-9);
        calc.release();
    }

    @Test
    public void triangulatedPlaneAgainstElevation() {
        // Scattered corners of the plane h = north over 10 x 10, against elevation 5.
        EarthworkCalculate calc = new EarthworkCalculate();
        calc.setObjectElevation(5);
        double[][] points = {{0, 0}, {10, 0}, {0, 10}, {10, 10}};
        for (double[] p : points)
            calc.addPoint(p[0], p[1], p[0]);
        calc.calculateTriangulate();
        assertEquals(18, calc.size());
        assertTrue(calc.calculateVolumeAndArea(cut, fill, area));
        assertEquals(125, cut[0], 1e-9);
        assertEquals(125, fill[0], 1e-9);

        // The grid of 2 m squares sampled at 1 m gives the same, within a range of the west half.
        calc.setCalculateMode(1);
        calc.setSquareEdgeLength(2);
        calc.setSampleLength(1);
        double[][] range = {{0, 0}, {10, 0}, {10, 5}, {0, 5}};
        for (double[] p : range)
            calc.addRangePoint(p[0], p[1], 0);
        assertTrue(calc.calculateVolumeAndArea(cut, fill, area));
        assertEquals(62.5, cut[0], 1e-9);
        assertEquals(62.5, fill[0], 1e-9);
        assertEquals(50, area[0], 1e-9);

        calc.clear();
        assertFalse(calc.calculateVolumeAndArea(cut, fill, area));
    }
}
