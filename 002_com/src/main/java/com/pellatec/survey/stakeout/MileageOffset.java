package com.pellatec.survey.stakeout;

/**
 * Plain holder for a mileage, an offset and the design height there. All start at zero.
 */
public class MileageOffset {
    public double mileage = 0.0;
    public double offset = 0.0;
    public double height = 0.0;
}
