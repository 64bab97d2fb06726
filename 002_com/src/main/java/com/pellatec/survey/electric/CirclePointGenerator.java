/*
 * Places survey points on a circle around a centre point, with azimuths in degrees where 0° points
 * north and 90° east. generate, or generateFromCenter which reuses the stored centre, checks the
 * inputs, stores the circle parameters and fills one list with four points, plus four more when a
 * closed set is requested; getPointCount and getPoint then read that list. The ready flag is
 * cleared at the start of every generate call and set only on success, so callers should check it
 * or the return code (0 success, 1 no centre, 3 bad radius or offset) before reading points. clear
 * empties the list and zeroes radius and offset but keeps the centre, direction and closed flag.
 */
package com.pellatec.survey.electric;

import com.pellatec.cad.CadPoint;

import java.util.ArrayList;

public class CirclePointGenerator {
    private CadPoint center;
    private double bearingOrigin;
    private double radius;
    private double offset;
    private double direction;
    private boolean ready;
    private boolean closed;
    private ArrayList<CadPoint> generatedPoints;

    public CirclePointGenerator() {
        center = null;
        generatedPoints = new ArrayList<>();
        bearingOrigin = 0.0d;
        direction = 0.0d;
        radius = 0.0d;
        offset = 0.0d;
        ready = false;
        closed = false;
    }

    public CirclePointGenerator(CadPoint ctr) {
        center = null;
        generatedPoints = new ArrayList<>();
        bearingOrigin = 0.0d;
        direction = 0.0d;
        radius = 0.0d;
        offset = 0.0d;
        ready = false;
        closed = false;
        center = ctr;
    }

    /**
     * Matches on exact name and on north/east within 0.001; elevation is ignored. A centre must
     * already be set, since center.name is read.
     */
    public boolean isSameCenter(CadPoint pt) {
        return pt.name.equals(center.name) && Math.abs(center.north - pt.north) < 0.001d && Math.abs(center.east - pt.east) < 0.001d;
    }

    public double getDirection() {
        return direction;
    }

    public CadPoint getCenter() {
        return center;
    }

    public double getBearingOrigin() {
        return bearingOrigin;
    }

    public double getRadius() {
        return radius;
    }

    public int getPointCount() {
        return generatedPoints != null ? generatedPoints.size() : 0;
    }

    /**
     * Returns null rather than throwing for an index outside the list, which includes any index
     * before a successful generate.
     */
    public CadPoint getPoint(int index) {
        if (index < 0 || index >= getPointCount()) {
            return null;
        }
        return generatedPoints.get(index);
    }

    public double getOffset() {
        return offset;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isClosed() {
        return closed;
    }

    public void clear() {
        ready = false;
        generatedPoints.clear();
        radius = 0.0d;
        offset = 0.0d;
    }

    public int generateFromCenter(double bearingOriginDeg, double radius, double offset, double directionDeg, boolean bClosed) {
        return generate(center, bearingOriginDeg, radius, offset, directionDeg, bClosed);
    }

    /**
     * The corner angle is asin(offset/radius), taken as acos(chord/radius). Example with radius 5,
     * offset 3 and direction 0: chord 4 and angle 36.87°, so the points sit at azimuths 53.13,
     * 126.87, 233.13 and 306.87. They are the corners of a rectangle 3 either side of the centre
     * along the direction and 4 either side across it.
     */
    public int generate(CadPoint ctr, double bearingOriginDeg, double radius, double offset, double directionDeg, boolean bClosed) {
        double chord;
        // Cleared first so that every early return leaves the generator marked not ready.
        ready = false;
        if (ctr == null) {
            return 1;
        }
        if (radius < 1.0E-6d) {
            return 3;
        }
        // These fields are stored before the offset check below, so a call rejected there still
        // replaces the centre, closed flag and bearing origin.
        center = ctr;
        closed = bClosed;
        bearingOrigin = bearingOriginDeg;
        // A zero offset gives chord = r·sin 45°, hence a 45° angle and a square of points at
        // direction +45, +135, +225 and +315.
        if (offset < 1.0E-6d) {
            chord = Math.sin(0.7853981633974483d) * radius;
        } else {
            // When offset exceeds radius the root is of a negative number and gives NaN; the check
            // below returns 3 before that value is used.
            chord = Math.sqrt((radius * radius) - (offset * offset));
        }
        if (radius < 1.0E-4d || offset > radius) {
            return 3;
        }
        double angle = (Math.acos(chord / radius) * 180.0d) / Math.PI;
        this.radius = radius;
        this.offset = offset;
        direction = directionDeg;
        generatedPoints.clear();
        // Points are added in increasing azimuth: two on the direction+90 side, then two on the
        // direction+270 side. Each takes the centre's elevation and label and an empty name.
        CadPoint first = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, (directionDeg + 90.0d) - angle);
        first.name = "";
        first.label = ctr.label;
        generatedPoints.add(first);
        CadPoint second = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, directionDeg + 90.0d + angle);
        second.name = "";
        second.label = ctr.label;
        generatedPoints.add(second);
        CadPoint third = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, (directionDeg + 270.0d) - angle);
        third.name = "";
        third.label = ctr.label;
        generatedPoints.add(third);
        CadPoint fourth = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, directionDeg + 270.0d + angle);
        fourth.name = "";
        fourth.label = ctr.label;
        generatedPoints.add(fourth);
        // A closed set adds the four quadrant points at direction +90, +180, +270 and +360 (the
        // direction itself), giving eight points in all.
        if (closed) {
            CadPoint fifth = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, directionDeg + 90.0d);
            fifth.name = "";
            fifth.label = ctr.label;
            generatedPoints.add(fifth);
            CadPoint sixth = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, (directionDeg + 90.0d) + 90.0d);
            sixth.name = "";
            sixth.label = ctr.label;
            generatedPoints.add(sixth);
            CadPoint seventh = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, ((directionDeg + 90.0d) + 90.0d) + 90.0d);
            seventh.name = "";
            seventh.label = ctr.label;
            generatedPoints.add(seventh);
            CadPoint eighth = makePoint(ctr.north, ctr.east, ctr.elevation, this.radius, (((directionDeg + 90.0d) + 90.0d) + 90.0d) + 90.0d);
            eighth.name = "";
            eighth.label = ctr.label;
            generatedPoints.add(eighth);
        }
        ready = true;
        return 0;
    }

    /**
     * North uses the cosine and east the sine of the azimuth, so 0° moves north and 90° moves
     * east. Elevation is copied unchanged.
     */
    private CadPoint makePoint(double north, double east, double elevation, double r, double azimuthDeg) {
        CadPoint pt = new CadPoint();
        double azimuthRad = (azimuthDeg * Math.PI) / 180.0d;
        pt.north = north + (Math.cos(azimuthRad) * r);
        pt.east = east + (r * Math.sin(azimuthRad));
        pt.elevation = elevation;
        return pt;
    }
}
