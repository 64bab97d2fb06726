/*
 * Computes a position from angle observations to known points, and projects single readings from a
 * set-up station. solveGroup takes four observations, finds a weighted position from the first
 * three, checks it against the fourth direction, and writes the position, a correction value and
 * an elevation into the set. solveAverage runs solveGroup over each sliding window of four
 * observations and averages the results. projectReading turns an angle, a distance and a vertical
 * angle into coordinates from the configured station, and LocationState.updateCoord calls it.
 * solveGroup reads constants from the SensorHub reader, so a device type must be set there first.
 */
package app.survey;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.TotalStationConfig;

import java.util.Vector;

public class ResectionSolver {

    private static ResectionSolver instance;

    public static ResectionSolver getInstance() {
        if (instance == null) {
            instance = new ResectionSolver();
        }
        return instance;
    }

    /**
     * Windows start at each index that still has four entries after it: six observations give
     * windows 0-3, 1-4 and 2-5, so three solves are averaged. The loop stops at the first failing
     * window and returns false, but still writes the averages of the windows solved before it.
     * With fewer than four observations, no window runs and false is returned.
     */
    public boolean solveAverage(ResectionSet eqObj) {
        double xSum = 0.0;
        double ySum = 0.0;
        double hSum = 0.0;
        double corrSum = 0.0;

        int count = 0;
        boolean success = false;

        // solve each window of four consecutive observations and average the results
        int i = 0;
        while (i < eqObj.coords.size() && (eqObj.coords.size() - i >= 4)) {
            ResectionSet temp = new ResectionSet();
            int j = i;
            while (j < i + 4) {
                temp.coords.add(eqObj.coords.get(j));
                temp.azimuths.add(eqObj.azimuths.get(j));
                temp.distances.add(eqObj.distances.get(j));
                temp.zenithAngles.add(eqObj.zenithAngles.get(j));
                j++;
            }

            success = solveGroup(temp);
            if (!success) break;

            xSum += temp.meanX;
            ySum += temp.meanY;
            hSum += temp.meanElevation;
            corrSum += temp.meanCorrection;
            count++;

            i++;
        }

        eqObj.meanX = xSum / count;
        eqObj.meanY = ySum / count;
        eqObj.meanElevation = hSum / count;
        eqObj.meanCorrection = corrSum / count;

        return success;
    }

    /**
     * The vector entries 0, 2 and 1 become points 1, 2 and 3, and entry 3 is used only as a check
     * direction. Every vector needs at least four entries.
     */
    public boolean solveGroup(ResectionSet eqObj) {
        if (eqObj.coords.size() < 4) {
            return false;
        }

        double x1 = eqObj.coords.get(0).getDx();
        double y1 = eqObj.coords.get(0).getDy();
        double x2 = eqObj.coords.get(2).getDx();
        double y2 = eqObj.coords.get(2).getDy();
        double x3 = eqObj.coords.get(1).getDx();
        double y3 = eqObj.coords.get(1).getDy();
        double checkX = eqObj.coords.get(3).getDx();
        double checkY = eqObj.coords.get(3).getDy();

        double dx1 = x1 - x3;
        double dx2 = x2 - x3;
        double dy1 = y1 - y3;
        double dy2 = y2 - y3;

        // Side names follow the point numbers: side13 joins points 1 and 3, side12 joins points 1
        // and 2, and side23 joins points 2 and 3.
        double side23 = Math.sqrt(Math.pow(dx2, 2.0) + Math.pow(dy2, 2.0));
        double side13 = Math.sqrt(Math.pow(dx1, 2.0) + Math.pow(dy1, 2.0));
        double side12 = Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));

        double aSq = side13 * side13;
        double bSq = side12 * side12;
        double cSq = side23 * side23;

        // By the law of cosines, angC is the interior angle at point 1, angA the angle at point 2,
        // and angB the angle at point 3. Collinear or repeated points give angles of 0 or pi, and
        // then the cotangents below are infinite.
        double angC = Math.acos((aSq + bSq - cSq) / (2.0 * side13 * side12));
        double angA = Math.acos((cSq + bSq - aSq) / (2.0 * side23 * side12));
        double angB = Math.acos((aSq + cSq - bSq) / (2.0 * side23 * side13));

        double cotC = 1.0 / Math.tan(angC);
        double cotA = 1.0 / Math.tan(angA);
        double cotB = 1.0 / Math.tan(angB);

        // Observed angle between directions 0 and 1, folded to at most 180: readings of 350 and 10
        // give 340, which folds to 20 degrees before conversion to radians.
        double diffB = Math.abs(eqObj.azimuths.get(1) - eqObj.azimuths.get(0));
        double angDeltaHoriB = diffB > 180.0 ? Math.abs(diffB - 360.0) : diffB;
        double radDeltaHoriB = angDeltaHoriB * 0.017453292519943;

        // The same folding for directions 1 and 2.
        double diffA = Math.abs(eqObj.azimuths.get(2) - eqObj.azimuths.get(1));
        double angDeltaHoriA = Math.abs(diffA) > 180.0 ? Math.abs(diffA - 360.0) : diffA;
        double radDeltaHoriA = angDeltaHoriA * 0.017453292519943;

        // The third observed angle closes the full turn: 20 and 100 degrees leave 240 degrees.
        double radDeltaHoriC = 2.0 * 3.141592653589793 - Math.abs(radDeltaHoriA) - Math.abs(radDeltaHoriB);

        double cotHa = 1.0 / Math.tan(radDeltaHoriA);
        double cotHb = 1.0 / Math.tan(radDeltaHoriB);
        double cotHc = 1.0 / Math.tan(radDeltaHoriC);

        // Each weight pairs a point's interior angle with the observed angle between the
        // directions to the other two points. wA, for point 1, uses directions 1 and 2 (points 3
        // and 2). wB, for point 2, uses directions 0 and 1. wC, for point 3, uses the remainder.
        double wA = 1.0 / (cotC - cotHa);
        double wB = 1.0 / (cotA - cotHb);
        double wC = 1.0 / (cotB - cotHc);

        double totalW = wA + wB + wC;
        double meanX = (x1 * wA + x2 * wB + x3 * wC) / totalW;
        double meanY = (wA * y1 + wB * y2 + y3 * wC) / totalW;

        // the fourth direction decides whether the alternative weighting has to be used
        double angDeltaHoriD = eqObj.azimuths.get(3) - eqObj.azimuths.get(2);
        // Compares the angle at the solved position between point 2 and the check point with the
        // raw difference between directions 2 and 3. IEEEremainder maps the gap into -180..180
        // before abs, so 359 becomes 1.
        double vecAngleCheck = Math.atan2((checkY - meanY), (checkX - meanX)) - Math.atan2((y2 - meanY), (x2 - meanX));
        double checkError = Math.abs(Math.IEEEremainder(vecAngleCheck * 57.295779513082 - angDeltaHoriD, 360.0));

        // Above 2 degrees, the weights are rebuilt with cotangent sums instead of differences and
        // checked again. A second miss returns false before anything is written to the set.
        if (checkError > 2.0) {
            wA = 1.0 / (cotC + cotHa);
            wB = 1.0 / (cotA + cotHb);
            wC = 1.0 / (cotB + cotHc);

            totalW = wA + wB + wC;
            meanX = (x1 * wA + x2 * wB + x3 * wC) / totalW;
            meanY = (y1 * wA + y2 * wB + y3 * wC) / totalW;

            vecAngleCheck = Math.atan2((checkY - meanY), (checkX - meanX)) - Math.atan2((y2 - meanY), (x2 - meanX));
            checkError = Math.abs(Math.IEEEremainder(vecAngleCheck * 57.295779513082 - angDeltaHoriD, 360.0));

            if (checkError > 2.0) {
                return false;
            }
        }

        double k = 4.2545250225E10 * totalW * totalW;
        double measureK = 0.25 / k;

        double diffHb = x1 - meanX;
        // Math.sin(Math.atan(1/cot)) gives the sine of the observed angle folded into -90..90
        // degrees, so its fourth power equals that of the angle's own sine.
        double diffPb = Math.pow(diffHb, 2.0) * Math.pow(wA, 4.0) * Math.pow(1.0 / Math.sin(Math.atan(1.0 / cotHa)), 4.0);
        double diffHc = x2 - meanX;
        double diffPc = Math.pow(diffHc, 2.0) * Math.pow(wB, 4.0) * Math.pow(1.0 / Math.sin(Math.atan(1.0 / cotHb)), 4.0);
        double diffHa = x3 - meanX;
        double diffPa = Math.pow(diffHa, 2.0) * Math.pow(wC, 4.0) * Math.pow(1.0 / Math.sin(Math.atan(1.0 / cotHc)), 4.0);

        double diffVb = y1 - meanY;
        double diffQb = Math.pow(diffVb, 2.0) * Math.pow(wA, 4.0) * Math.pow(1.0 / Math.sin(Math.atan(1.0 / cotHa)), 4.0);
        double diffVc = y2 - meanY;
        double diffQc = Math.pow(diffVc, 2.0) * Math.pow(wB, 4.0) * Math.pow(1.0 / Math.sin(Math.atan(1.0 / cotHb)), 4.0);
        double diffVa = y3 - meanY;
        double diffQa = Math.pow(diffVa, 2.0) * Math.pow(wC, 4.0) * Math.pow(1.0 / Math.sin(Math.atan(1.0 / cotHc)), 4.0);

        double sdmA = measureK * (diffQb + diffQc + diffQa);
        double sdmC = measureK * (diffPb + diffPc + diffPa);

        double sdA = Math.sqrt(Math.pow(sdmC, 2.0) + Math.pow(sdmA, 2.0));

        double bmRad = Math.atan(1.0 / cotC);
        double newAngA2 = angC;
        double newAngA1 = angA;
        double newAngA0 = angB;

        double sinA2 = Math.pow(Math.sin(newAngA2), 4.0);
        double sinA1 = Math.pow(Math.sin(newAngA1), 4.0);
        double sinA0 = Math.pow(Math.sin(newAngA0), 4.0);

        double newSinB2 = radDeltaHoriA + newAngA2;
        if (newSinB2 > 2.0 * 3.141592653589793) {
            newSinB2 -= 2.0 * 3.141592653589793;
        }

        // 2π − A − C reduces to the observed angle B, because C was set to 2π − A − B, so this is
        // B plus the angle at point 3's neighbour term.
        double newSinB1 = 2.0 * 3.141592653589793 - radDeltaHoriA - radDeltaHoriC + newAngA1;
        if (newSinB1 > 2.0 * 3.141592653589793) {
            newSinB1 -= 2.0 * 3.141592653589793;
        }

        double newSinB0 = radDeltaHoriC + newAngA0;
        if (newSinB0 > 2.0 * 3.141592653589793) {
            newSinB0 -= 2.0 * 3.141592653589793;
        }

        double sinNB2 = Math.pow(Math.sin(newSinB2), 4.0);
        double sinNB1 = Math.pow(Math.sin(newSinB1), 4.0);
        double sinNB0 = Math.pow(Math.sin(newSinB0), 4.0);

        double lenSlB = Math.pow(diffHc, 2.0) + Math.pow(diffVc, 2.0);
        double lenSlC = Math.pow(diffHb, 2.0) + Math.pow(diffVb, 2.0);
        double lenSlA = Math.pow(diffHa, 2.0) + Math.pow(diffVa, 2.0);

        double sdb = Math.sqrt(measureK * ((sinA2 * lenSlC / sinNB2) + (sinA1 * lenSlB / sinNB1) + (sinA0 * lenSlA / sinNB0)));

        // Throws NullPointerException when SensorHub has no reader, as do the other reader reads
        // below.
        double s0 = SensorHub.getInstance().getReader().scaleFactor;

        double sideLongAB = 0.0;
        double sideLongBC = 0.0;
        // Going by the operands, sideSq12 is the squared distance from the solved position to
        // point 3 and sideSq13 the one to point 1. sideSq23 is the squared side from point 2 to
        // point 3, and sideSq33 the squared side from point 1 to point 3.
        double sideSq12 = Math.pow(diffHa, 2.0) + Math.pow(diffVa, 2.0);
        double sideSq13 = Math.pow(diffHb, 2.0) + Math.pow(diffVb, 2.0);
        double sideSq23 = Math.pow(dx2, 2.0) + Math.pow(dy2, 2.0);
        double sideSq33 = Math.pow(dx1, 2.0) + Math.pow(dy1, 2.0);

        // Reduces to the observed angle B minus the interior angle at point 3. When they match,
        // sinBt3 is 0 and the next division gives an infinite or NaN correction.
        double radBt3 = 2.0 * 3.141592653589793 - (radDeltaHoriA + radDeltaHoriC + newAngA0);
        double sinBt3 = Math.sin(radBt3);

        sideLongAB = Math.sqrt((sideSq13 * sideSq13 / (sideSq23 * sideSq23) + (lenSlB * lenSlB / (sideSq33 * sideSq33))));
        sideLongBC = s0 * sideSq12 * sideLongAB / (206265.0 * sinBt3);

        // The results go into the set that was passed in, which solveAverage reads back from its
        // temporary window.
        eqObj.meanCorrection = sideLongBC;
        eqObj.meanX = meanX;
        eqObj.meanY = meanY;

        // earth curvature and refraction correction
        double radius = SensorHub.getInstance().getReader().earthRadius;
        // With the parser defaults (coefficient 0.14, radius 6371000) and a squared distance of
        // 1,000,000, this gives 0.86 × 1,000,000 / 12,742,000 ≈ 0.0675.
        double curve = (1.0 - SensorHub.getInstance().getReader().coefficient) * (sideSq13 / (radius * 2.0));

        // The height difference is the horizontal distance to point 1 divided by tan(zenith). It
        // is positive for a zenith below 90 or above 270 and negative otherwise: a distance of 100
        // at a zenith of 80 gives 100 / 5.671 ≈ 17.63.
        double deltaH = eqObj.zenithAngles.get(0) < 90.0 || eqObj.zenithAngles.get(0) > 270.0 ?
                Math.abs(Math.sqrt(sideSq13) / Math.tan(eqObj.zenithAngles.get(0) * 0.017453292519943)) :
                -Math.abs(Math.sqrt(sideSq13) / Math.tan(eqObj.zenithAngles.get(0) * 0.017453292519943));

        deltaH += curve;
        // The position is below point 1 by deltaH: a point at height 50 seen 17.63 above gives
        // about 32.37, less the curvature term.
        eqObj.meanElevation = eqObj.coords.get(0).getDh() - deltaH;

        return true;
    }

    /**
     * Returns three values: the perpendicular distance from p3 to the line through p1 and p2, then
     * the unsigned distances along that line from p1 and from p2 to the foot of the perpendicular.
     * Example: p1 (0,0), p2 (4,0) and p3 (1,3) give 3, 1 and 3. When p1 and p2 coincide, side3 is
     * zero and the first value is NaN or infinite.
     */
    public Vector<Double> triangleSides(xyhCoord p1, xyhCoord p2, xyhCoord p3) {
        double x = p3.getDx();
        double y = p3.getDy();
        double x1 = p1.getDx();
        double y1 = p1.getDy();
        double x2 = p2.getDx();
        double y2 = p2.getDy();
        double vectorX1 = x2 - x1;
        double vectorX2 = x - x1;
        double vectorY1 = y2 - y1;
        double vectorY2 = y - y1;

        double dot = vectorX1 * vectorX2 + vectorY1 * vectorY2;
        if (dot <= 0.0) {
            Math.sqrt(vectorX2 * vectorX2 + vectorY2 * vectorY2);
        }

        double len = vectorX1 * vectorX1 + vectorY1 * vectorY1;
        if (dot >= len) {
            Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
        }

        double ratio = dot / len;
        double px = x1 + ratio * vectorX1;
        double py = y1 + ratio * vectorY1;
        Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));

        double side1 = Math.sqrt(Math.pow(x2 - x, 2.0) + Math.pow(y2 - y, 2.0));
        double side2 = Math.sqrt(Math.pow(x1 - x, 2.0) + Math.pow(y1 - y, 2.0));
        double side3 = Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
        double semi = (side1 + side2 + side3) / 2.0;

        // height over side3 from Heron's formula
        double area = (2.0 * Math.sqrt((semi - side1) * (semi) * (semi - side2) * (semi - side3))) / side3;

        // Pythagoras on the right triangle of p1, the foot and p3. abs keeps rounding error from
        // putting a negative number under the root.
        double h1 = Math.sqrt(Math.abs(Math.pow(side2, 2.0) - Math.pow(area, 2.0)));
        double h2 = Math.sqrt(Math.abs(Math.pow(side1, 2.0) - Math.pow(area, 2.0)));

        Vector<Double> result = new Vector<Double>();
        result.add(area);
        result.add(h1);
        result.add(h2);

        return result;
    }

    /**
     * Uses only the configured station, not LocationState's fields, and returns a new coordinate.
     */
    public xyhCoord projectReading(Measurement m) {
        xyhCoord proj = new xyhCoord();
        proj.setDx(0.0);
        proj.setDy(0.0);
        proj.setDh(0.0);

        // Subtracting heightOffset and adding distance each wrap only once, so the inputs must lie
        // within one turn. Example: angle 10, heightOffset 30 and distance 50 give -20, then 340,
        // then 390, then 30.
        double offset = m.horizontalAngle - TotalStationConfig.getInstance().getStation().heightOffset;
        if (offset < 0.0) {
            offset += 360.0;
        }

        double azimuth = offset + TotalStationConfig.getInstance().getStation().distance;
        if (azimuth >= 360.0) {
            azimuth -= 360.0;
        }

        // x comes from the cosine and y from the sine, so an azimuth of 0 points along +x.
        double projX = TotalStationConfig.getInstance().getStation().coord.getDx() + m.horizontalDistance * Math.cos(azimuth * 3.141592653589793 / 180.0);
        double projY = TotalStationConfig.getInstance().getStation().coord.getDy() + m.horizontalDistance * Math.sin(azimuth * 3.141592653589793 / 180.0);
        // This equals solveGroup's curve term with the parser defaults: (1 − 0.14) / (2 × 6371000)
        // = 0.86 / 12742000. Here the constants are fixed rather than read from the reader.
        double elevation = 0.86 * (Math.pow(m.horizontalDistance, 2.0) / 12742000.0);

        // Uses the same zenith sign rule as solveGroup, then adds the AntConfig offset and
        // subtracts its distance.
        elevation = (m.verticalAngle < 90.0 || m.verticalAngle > 270.0 ?
                Math.abs(m.horizontalDistance / Math.tan(m.verticalAngle * 3.141592653589793 / 180.0)) :
                -Math.abs(m.horizontalDistance / Math.tan(m.verticalAngle * 3.141592653589793 / 180.0))) +
                AntConfig.getInstance().getConfig().getOffset() -
                AntConfig.getInstance().getConfig().getDistance() +
                elevation;

        elevation = TotalStationConfig.getInstance().getStation().coord.getDh() + elevation;
        proj.setDx(projX);
        proj.setDy(projY);
        proj.setDh(elevation);

        return proj;
    }

    /**
     * side is the line equation through p1 and p2 evaluated at p3, which is the negated cross
     * product of p2−p1 and p3−p1. So the result is 1 when p3 lies counterclockwise of the
     * direction p1→p2 and -1 when it lies clockwise. Example: p1 (0,0), p2 (1,0) and p3 (0,1) give
     * side −1 and return 1. The 0.0001 band scales with the length of p1p2, so it is not a fixed
     * distance.
     */
    public int sideOfLine(xyhCoord p1, xyhCoord p2, xyhCoord p3) {
        double x1 = p1.getDx();
        double y1 = p1.getDy();
        double x2 = p2.getDx();
        double y2 = p2.getDy();

        double aVal = y2 - y1;
        double bVal = x1 - x2;
        double cVal = x2 * y1 - x1 * y2;
        double side = aVal * p3.getDx() + bVal * p3.getDy() + cVal;

        double lineAngle = Math.atan2(p2.getDy() - p1.getDy(), p2.getDx() - p1.getDx());

        if (side > 0.0001) {
            return -1;
        }
        if (side < -0.0001) {
            return 1;
        }
        return 0;
    }
}
