package com.pellatec.roadlib;

import com.pellatec.roadlib.roadLibJNI.Struct;

import java.util.ArrayList;

/**
 * Single curves made from a few parameters, as a road of elements: a line through two points, a
 * circle from its intersection point, through two points with a radius or through three points,
 * and a circle with transition spirals from its intersection point. Each returns 0 on success,
 * else the code of the eStakeErrorType that stopped it; the start mileage is the one set before,
 * except where the curve is placed by the mileage of its intersection point.
 */
public class CStakeCurveManage extends CStakeRoadManage {

    /** Replaces the elements with a start point and the given elements, then calculates. */
    private int design(double north, double east, double azimuth, Struct... parts) {
        ElementClear();
        elements.add(element(POINT, 0, 0, 0, false).set("north", north).set("east", east).set("azimuth", azimuth));
        for (Struct part : parts)
            elements.add(part);
        return DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT).swigValue();
    }

    private static double azimuth(double north1, double east1, double north2, double east2) {
        return degrees(Math.atan2(east2 - east1, north2 - north1));
    }

    public int CalcLineBy2Points(double startNorth, double startEast, double endNorth, double endEast) {
        double length = Math.hypot(endNorth - startNorth, endEast - startEast);
        if (length < 1e-6)
            return eStakeErrorType.ERROR_TYPE_2PT_EQUAL.swigValue();
        double azimuth = azimuth(startNorth, startEast, endNorth, endEast);
        return design(startNorth, startEast, azimuth, element(LINE, length, 0, 0, false).set("azimuth", azimuth));
    }

    /**
     * A circle of radius turning by angle degrees at the intersection point (north, east), whose
     * incoming tangent has the given azimuth; mileage is the intersection point's, so the start
     * mileage becomes mileage less the tangent length.
     */
    public int CalcByIntersectPt(int type, double north, double east, double mileage, double angle, double azimuth,
                                 double radius, boolean right) {
        if (radius <= 0)
            return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO.swigValue();
        double alpha = Math.toRadians(Math.abs(angle));
        if (alpha < 1e-9 || alpha >= Math.PI)
            return eStakeErrorType.ERROR_TYPE_ANGLE_INVALID.swigValue();
        double tangent = radius * Math.tan(alpha / 2), a = Math.toRadians(azimuth);
        SetStartMileage(mileage - tangent);
        return design(north - tangent * Math.cos(a), east - tangent * Math.sin(a), azimuth,
                element(CIRCLE, radius * alpha, radius, radius, right));
    }

    /** The shorter arc of the radius from the start to the end point, turning right if right. */
    public int CalcBy2Point(int type, double startNorth, double startEast, double endNorth, double endEast,
                            double radius, double length, boolean right) {
        double chord = Math.hypot(endNorth - startNorth, endEast - startEast);
        if (chord < 1e-6)
            return eStakeErrorType.ERROR_TYPE_2PT_EQUAL.swigValue();
        if (radius <= 0)
            return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO.swigValue();
        if (chord > 2 * radius)
            return eStakeErrorType.ERROR_TYPE_RADIUS_INVALID.swigValue();
        double angle = 2 * Math.asin(chord / (2 * radius));
        double azimuth = azimuth(startNorth, startEast, endNorth, endEast) - degrees(angle / 2) * (right ? 1 : -1);
        return design(startNorth, startEast, azimuth, element(CIRCLE, radius * angle, radius, radius, right));
    }

    /** The arc from the start through the middle point to the end point. */
    public int CalcBy3Point(double startNorth, double startEast, double middleNorth, double middleEast,
                            double endNorth, double endEast) {
        double an = middleNorth - startNorth, ae = middleEast - startEast, bn = endNorth - middleNorth, be = endEast - middleEast;
        if (Math.hypot(an, ae) < 1e-6 || Math.hypot(bn, be) < 1e-6 || Math.hypot(an + bn, ae + be) < 1e-6)
            return eStakeErrorType.ERROR_TYPE_2PT_EQUAL.swigValue();
        double cross = an * be - ae * bn;
        if (Math.abs(cross) < 1e-9 * Math.hypot(an, ae) * Math.hypot(bn, be))
            return eStakeErrorType.ERROR_TYPE_3PT_ONLINE.swigValue();
        // The centre, relative to the start point, where the perpendicular bisectors of the chords meet.
        double cn = an + bn, ce = ae + be, a2 = an * an + ae * ae, c2 = cn * cn + ce * ce, d = 2 * (an * ce - ae * cn);
        double centreN = (ce * a2 - ae * c2) / d, centreE = (an * c2 - cn * a2) / d;
        double radius = Math.hypot(centreN, centreE);
        boolean right = cross > 0;
        double from = Math.atan2(-centreE, -centreN), to = Math.atan2(ce - centreE, cn - centreN);
        double turn = ((right ? to - from : from - to) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI);
        return design(startNorth, startEast, degrees(from) + (right ? 90 : -90),
                element(CIRCLE, radius * turn, radius, radius, right));
    }

    /**
     * A circle with equal transition spirals of the given length turning by angle degrees at the
     * intersection point (north, east), whose incoming tangent has the given azimuth; mileage is
     * the intersection point's.
     */
    public int CalcTransitionCurve(double north, double east, double mileage, double azimuth, double radius,
                                   double angle, double length, boolean right) {
        if (radius <= 0)
            return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO.swigValue();
        double alpha = Math.toRadians(Math.abs(angle));
        if (alpha < 1e-9 || alpha >= Math.PI)
            return eStakeErrorType.ERROR_TYPE_ANGLE_INVALID.swigValue();
        ArrayList<Struct> parts = curveParts(new Struct().set("radius", radius).set("A1", length).set("A2", length), right ? alpha : -alpha);
        if (radius * alpha < length)
            return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID.swigValue();
        double tangent = tangents(parts, alpha)[0], a = Math.toRadians(azimuth);
        SetStartMileage(mileage - tangent);
        ElementClear();
        elements.add(element(POINT, 0, 0, 0, false).set("north", north - tangent * Math.cos(a))
                .set("east", east - tangent * Math.sin(a)).set("azimuth", azimuth));
        elements.addAll(parts);
        return DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT).swigValue();
    }
}
