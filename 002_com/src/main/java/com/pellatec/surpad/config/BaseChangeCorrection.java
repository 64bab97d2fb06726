package com.pellatec.surpad.config;

/**
 * A base-shift correction: geodetic deltas (degrees, metres) and plane deltas north, east and
 * height (metres), as BaseChangeConfig keeps them.
 */
public class BaseChangeCorrection {
    public double dLatitude;
    public double dLongitude;
    public double dAltitude;
    public double dx;
    public double dy;
    public double dh;
}
