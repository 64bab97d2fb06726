package com.pellatec.tools;

/**
 * The triangle of a start point, an end point and a base point, as GeoUtils.solveTriangle fills
 * it: the base point's distances to the start and the end, the distances from the foot of its
 * perpendicular to the start and the end, and the perpendicular itself.
 */
public class TriangleParams {
    public double startDistance;
    public double endDistance;
    public double startVerticalDistance;
    public double endVerticalDistance;
    public double offsetDistance;
}
