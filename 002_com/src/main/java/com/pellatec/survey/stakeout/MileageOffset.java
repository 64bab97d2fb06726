package com.pellatec.survey.stakeout;

/**
 * Plain holder for a mileage and an offset. Both start at zero.
 */
public class MileageOffset {
    public double mileage = 0.0;
    public double offset = 0.0;
}
