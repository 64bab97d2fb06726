/*
 * Holds one cross-section part: a base width and slope, a side flag, and two station-keyed point
 * tables. slopeAt and widthAt find a value at a distance along the line the same way. They clamp
 * to the first or last point outside the table and interpolate between the two points that bracket
 * the distance. The index of the later point picks linear interpolation or a smoother polynomial
 * ease, and widthAt has one more ease than slopeAt.
 */
package com.pellatec.survey.road;

import java.util.ArrayList;

public class CrossSectionProfile
{
    public String name = "";
    
    /**
     * width and slope are the fallbacks that widthAt and slopeAt return when their point lists are
     * empty.
     */
    public double width = 0.0;
    public double slope = 0.0;
    public double stepHeight = 0.0;
    public boolean right = false;
    
    /**
     * Points must be in ascending station order; each elevation field holds a slope value, and
     * index 1 on a point makes the stretch ending at that point use the cubic ease in slopeAt.
     */
    public ArrayList<StationElevation> superElevations = new ArrayList<StationElevation>();
    /**
     * Same layout as superElevations, read by widthAt, where index 1 selects the cubic ease and
     * index 2 the quartic one.
     */
    public ArrayList<StationElevation> widenings = new ArrayList<StationElevation>();
    
    /**
     * Looks up the left elevation at distance. Points must be in ascending station order. Before
     * the first point this returns the first elevation, past the last point the last elevation,
     * and with no points slope.
     */
    public double slopeAt(double distance) {
        if (superElevations.size() < 0) {
            return this.slope;
        }
        StationElevation previous = null;
        StationElevation current = null;
        double p = 0.0;
        double u = 0.0;
        double interpolatedWeight = 0.0;
        double scale = 0.0;
        for (int i = 0; i < superElevations.size(); previous = current, i++) {
            current = superElevations.get(i);
            if (distance <= current.station) {
                if (i == 0) {
                    return current.elevation;
                }
                // Reaching this point with i > 0 means distance was above previous.station, so
                // with ascending stations the divisor is positive even where stations repeat.
                p = (distance - previous.station) / (current.station - previous.station);
                if (current.index == 1) {
                    // Example: previous point at station 100 with value 0.02, this point at 200
                    // with 0.04, distance 125: p = 0.25, u = 0.1875 − 0.03125 = 0.15625, result
                    // 0.023125, where linear gives 0.025.
                    u = 3.0 * Math.pow(p, 2.0) - 2.0 * Math.pow(p, 3.0);
                    scale = u * (current.elevation - previous.elevation);
                }
                else {
                    scale = p * (current.elevation - previous.elevation);
                }
                interpolatedWeight = scale + previous.elevation;
                return interpolatedWeight;
            }
            // Only distances beyond the last station get here, because a distance at or before it
            // returned above.
            if (i == superElevations.size() - 1 && distance >= current.station) {
                return current.elevation;
            }
        }
        // Reached only with an empty list, or with a NaN distance that fails both comparisons.
        return this.slope;
    }
    
    /**
     * Same lookup as slopeAt, but on widenings and with width when there are no
     * points.
     */
    public double widthAt(double distance) {
        if (this.widenings.size() < 0) {
            return this.width;
        }
        StationElevation previous = null;
        StationElevation current = null;
        double p = 0.0;
        double u = 0.0;
        double interpolatedWeight = 0.0;
        double scale = 0.0;
        for (int i = 0; i < this.widenings.size(); previous = current, i++) {
            current = this.widenings.get(i);
            if (distance <= current.station) {
                if (i == 0) {
                    return current.elevation;
                }
                p = (distance - previous.station) / (current.station - previous.station);
                switch (current.index) {
                    case 1: {
                        final double factor = 3.0;
                        final double n = 2.0;
                        final double previousElevation = this.widenings.get(i - 1).elevation;
                        u = factor * Math.pow(p, 2.0) - n * Math.pow(p, 3.0);
                        interpolatedWeight = previousElevation + u * (current.elevation - previous.elevation);
                        break;
                    }
                    case 2: {
                        final double factor = 4.0;
                        final double n = 3.0;
                        final double previousElevation = this.widenings.get(i - 1).elevation;
                        // Quartic ease 4p³ − 3p⁴: at p = 0.5 it gives 0.5 − 0.1875 = 0.3125 of the
                        // change, so the value lags the linear midpoint.
                        u = factor * Math.pow(p, 3.0) - n * Math.pow(p, 4.0);
                        interpolatedWeight = previousElevation + u * (current.elevation - previous.elevation);
                        break;
                    }
                    default: {
                        scale = p * (current.elevation - previous.elevation);
                        final double previousElevation = this.widenings.get(i - 1).elevation;
                        interpolatedWeight = previousElevation + scale;
                        break;
                    }
                }
                return interpolatedWeight;
            }
            if (i == this.widenings.size() - 1 && distance >= current.station) {
                return current.elevation;
            }
        }
        return this.width;
    }
}
