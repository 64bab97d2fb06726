package com.pellatec.survey.road;

/**
 * The construction stakeout template (Stakeout_Roadway.cfg): road width, and per side the shoulder
 * width and the slope as a ratio (percent / 100).
 */
public class RoadConstructParams {
    public double roadWidth;
    public double leftShoulderWidth;
    public double rightShoulderWidth;
    public double leftSlope;
    public double rightSlope;
}
