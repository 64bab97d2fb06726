package com.pellatec.surpad.config;

/**
 * The four correction values of the tilt offset-point calibration that LaicaCorrectConfig keeps:
 * the height offset, the distance offset, the tilt angle difference and the north (yaw) angle
 * difference in degrees.
 */
public class CorrectParameter {
    public double height;
    public double diffDist;
    public double diffAngle;
    public double rawDiffAngle;
}
