/*
 * Mutable longitude/latitude holder whose constructor takes longitude first and whose toString
 * prints "longitude,latitude".
 */
package com.pellatec.survey;

public class CoordPair {
    public double latitude;
    public double longitude;

    public CoordPair(double longitude, double latitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return this.longitude + "," + this.latitude;
    }
}
