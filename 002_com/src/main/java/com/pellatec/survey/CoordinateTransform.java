/*
 * Shifts a latitude/longitude pair by an offset computed from polynomial and sine terms around
 * 105, 35. It then turns those raw offsets into degrees using the local radii of curvature of an
 * ellipsoid. The offset is applied only when AppUtils.isLanguageTypeZero() returns false.
 * Otherwise toLatLng and transform hand back the input unchanged. toLatLng wraps transform and
 * reorders its longitude-first CoordPair into LatLng's latitude-first order.
 */
package com.pellatec.survey;

import com.pellatec.base.AppUtils;
import com.google.android.gms.maps.model.LatLng;

public class CoordinateTransform {
    /**
     * These are public, non-final statics, so any reassignment changes every later transform.
     */
    public static double SEMI_MAJOR_AXIS = 6378245.0;
    public static double ECCENTRICITY_SQ = 0.006693421622965943;

    public static LatLng toLatLng(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new LatLng(latitude, longitude);
        }
        // transform takes longitude first. The result is read back field by field into LatLng's
        // (latitude, longitude) order.
        CoordPair transformed = transform(longitude, latitude);
        return new LatLng(transformed.latitude, transformed.longitude);
    }

    // The position itself is not checked; only the application setting decides.
    public static boolean outOfChina(double latitude, double longitude) {
    	// Returns true whenever the app is not foreign (language type 0), so the offset is applied
    	// only for a foreign one.
    	return AppUtils.isLanguageTypeZero();
    }
    
    public static CoordPair transform(double longitude, double latitude) {
        if (outOfChina(latitude, longitude)) {
            return new CoordPair(longitude, latitude);
        }

        // Each raw offset is computed from the position relative to 105, 35. The longitude formula
        // feeds deltaLon and the latitude formula feeds deltaLat.
        double deltaLon = transformLongitude(longitude - 105.0, latitude - 35.0);
        double deltaLat = transformLatitude(longitude - 105.0, latitude - 35.0);

        double radLat = latitude / 180.0 * Math.PI;
        
        // magic becomes 1 - e²·sin²φ, and sqrtMagic is its root W.
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQ * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // Divides by the meridian arc length per degree, a(1-e²)/W³ · π/180, to convert the
        // latitude offset to degrees.
        deltaLat = (deltaLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * Math.PI);
        // Uses the parallel's radius, a/W · cosφ, so the same raw offset gives more degrees of
        // longitude as latitude rises.
        deltaLon = (deltaLon * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        
        double mgLat = latitude + deltaLat;
        double mgLon = longitude + deltaLon;

        return new CoordPair(mgLon, mgLat);
    }

    /**
     * At lon = 0 and lat = 0, every sine and root term vanishes and the result is -100.
     */
    public static double transformLatitude(double lon, double lat) {
        double result = -100.0 + 2.0 * lon + 3.0 * lat + 0.2 * lat * lat + 0.1 * lon * lat + 0.2 * Math.sqrt(Math.abs(lon));
        result += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        result += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        
        return result;
    }

    /**
     * At lon = 0 and lat = 0, only the constant remains, giving 300.
     */
    public static double transformLongitude(double lon, double lat) {
        double result = 300.0 + lon + 2.0 * lat + 0.1 * lon * lon + 0.1 * lon * lat + 0.1 * Math.sqrt(Math.abs(lon));
        result += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(lon * Math.PI) + 40.0 * Math.sin(lon / 3.0 * Math.PI)) * 2.0 / 3.0;
        result += (150.0 * Math.sin(lon / 12.0 * Math.PI) + 300.0 * Math.sin(lon / 30.0 * Math.PI)) * 2.0 / 3.0;
        
        return result;
    }
}
