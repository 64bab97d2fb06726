/*
 * Locates a point by intersecting circles drawn around known survey points, using each point's
 * easting, northing and radius as a plane circle. computeIntersections does the geometry: it sorts
 * two circles into coincident, separate, nested, tangent or crossing, and writes one or two points
 * into arrays the caller supplies. intersectTwo chooses one candidate from a single pair by
 * comparing each anchor's measuredDistance with a GeoUtils.azimuth value. intersectThree
 * intersects all three pairs and averages the points that lie closest together. Both write
 * easting, northing and the mean anchor height into the given xyhCoord only on success, and the
 * class holds no state.
 */
package com.pellatec.survey.record;

import com.pellatec.base.GeoUtils;
import com.pellatec.coordconvert.xyhCoord;

public class IntersectionSolver {

    /**
     * Returns 1 when computeIntersections finds no point, 2 when the candidates cannot be ranked,
     * and 3 after result_coord has been written; for codes 1 and 2 result_coord is left untouched.
     */
    public int intersectTwo(SurveyPoint anchorPoint1, SurveyPoint anchorPoint2, xyhCoord result_coord) {

        // Tangent circles fill only intersection1, so intersection2 then stays NaN.
        double[] intersection1 = new double[2];
        double[] intersection2 = {Double.NaN, Double.NaN};

        // 计算两点的交点
        if (!computeIntersections(anchorPoint1, anchorPoint2, intersection1, intersection2)) {
            return 1; // 没有交点
        }

        // 计算交点与锚点的方位角
        double h11 = GeoUtils.azimuth(intersection1[0], intersection1[1], anchorPoint1.easting, anchorPoint1.northing);
        double h12 = GeoUtils.azimuth(intersection2[0], intersection2[1], anchorPoint1.easting, anchorPoint1.northing);
        double h21 = GeoUtils.azimuth(intersection1[0], intersection1[1], anchorPoint2.easting, anchorPoint2.northing);
        double h22 = GeoUtils.azimuth(intersection2[0], intersection2[1], anchorPoint2.easting, anchorPoint2.northing);

        // 判断哪个交点符合
        double chk11 = Math.abs(anchorPoint1.measuredDistance - h11);
        double chk12 = Math.abs(anchorPoint1.measuredDistance - h12);
        double chk21 = Math.abs(anchorPoint2.measuredDistance - h21);
        double chk22 = Math.abs(anchorPoint2.measuredDistance - h22);

        double xBest = 0;
        double yBest = 0;

        // A single tangent point is taken as is. Otherwise a candidate is taken only when both
        // anchors rank it the closer match. A tie or a disagreement gives code 2.
        if ((Double.isNaN(intersection2[0]) && !Double.isNaN(intersection1[0])) || (chk11 < chk12 && chk21 < chk22)) {
            // 如果两个锚点都满足第一个交点条件
            xBest = intersection1[0];
            yBest = intersection1[1];
        } else if (chk11 > chk12 && chk21 > chk22) {
            // 如果两个锚点都不满足第一个交点条件，尝试第二个交点
            xBest = intersection2[0];
            yBest = intersection2[1];
        } else {
            return 2; // 两个点无交点或者已知数据错误
        }

        // 计算最终点高程
        double hBest = (anchorPoint1.height + anchorPoint2.height) / 2.0;
        result_coord.setDx(xBest);
        result_coord.setDy(yBest);
        result_coord.setDh(hBest);

        return 3;
    }

    /**
     * Returns false, leaving result_coord untouched, unless computeIntersections returns true for
     * all three pairs (1,2), (1,3) and (2,3).
     */
    public boolean intersectThree(SurveyPoint anchorPoint1, SurveyPoint anchorPoint2, SurveyPoint anchorPoint3, xyhCoord result_coord) {

        // Arrays start at (0, 0); for a tangent pair computeIntersections fills only the first
        // array, so the second keeps (0, 0).
        double[] intersection1X = new double[2];
        double[] intersection2X = new double[2];

        // 计算第一组锚点的交点
        boolean hasTwoIntersections1 = computeIntersections(anchorPoint1, anchorPoint2, intersection1X, intersection2X);

        double[] intersection3X = new double[2];
        double[] intersection4X = new double[2];

        // 计算第二组锚点的交点
        boolean hasTwoIntersections2 = computeIntersections(anchorPoint1, anchorPoint3, intersection3X, intersection4X);

        double[] intersection5X = new double[2];
        double[] intersection6X = new double[2];

        // 计算第三组锚点的交点
        boolean hasTwoIntersections3 = computeIntersections(anchorPoint2, anchorPoint3, intersection5X, intersection6X);

        if (hasTwoIntersections1 && hasTwoIntersections2 && hasTwoIntersections3) {
            // 计算交点之间的距离
            double dis11 = GeoUtils.planarDistance(intersection1X[0], intersection1X[1], intersection3X[0], intersection3X[1]);
            double dis12 = GeoUtils.planarDistance(intersection1X[0], intersection1X[1], intersection4X[0], intersection4X[1]);
            double dis13 = GeoUtils.planarDistance(intersection1X[0], intersection1X[1], intersection5X[0], intersection5X[1]);
            double dis14 = GeoUtils.planarDistance(intersection1X[0], intersection1X[1], intersection6X[0], intersection6X[1]);
            double dis1 = Math.min(Math.min(Math.min(dis11, dis12), dis13), dis14);

            double dis21 = GeoUtils.planarDistance(intersection2X[0], intersection2X[1], intersection3X[0], intersection3X[1]);
            double dis22 = GeoUtils.planarDistance(intersection2X[0], intersection2X[1], intersection4X[0], intersection4X[1]);
            double dis23 = GeoUtils.planarDistance(intersection2X[0], intersection2X[1], intersection5X[0], intersection5X[1]);
            double dis24 = GeoUtils.planarDistance(intersection2X[0], intersection2X[1], intersection6X[0], intersection6X[1]);
            double dis2 = Math.min(Math.min(Math.min(dis21, dis22), dis23), dis24);

            double sumX = 0, sumY = 0;
            // 根据距离选择三个点进行综合计算
            if (dis1 < dis2) {
                sumX = intersection1X[0];
                sumY = intersection1X[1];
                // From each of the other two pairs, the point nearer to the chosen candidate is
                // added to the sum; on a tie the pair's second point is used.
                if (dis11 < dis12) {
                    sumX = sumX + intersection3X[0];
                    sumY = sumY + intersection3X[1];
                } else {
                    sumX = sumX + intersection4X[0];
                    sumY = sumY + intersection4X[1];
                }
                if (dis13 < dis14) {
                    sumX = sumX + intersection5X[0];
                    sumY = sumY + intersection5X[1];
                } else {
                    sumX = sumX + intersection6X[0];
                    sumY = sumY + intersection6X[1];
                }
            } else {
                sumX = intersection2X[0];
                sumY = intersection2X[1];
                if (dis21 < dis22) {
                    sumX = sumX + intersection3X[0];
                    sumY = sumY + intersection3X[1];
                } else {
                    sumX = sumX + intersection4X[0];
                    sumY = sumY + intersection4X[1];
                }
                if (dis23 < dis24) {
                    sumX = sumX + intersection5X[0];
                    sumY = sumY + intersection5X[1];
                } else {
                    sumX = sumX + intersection6X[0];
                    sumY = sumY + intersection6X[1];
                }
            }

            // 计算平均值作为最终点
            double xBest = sumX / 3;
            double yBest = sumY / 3;
            double hBest = (anchorPoint1.height + anchorPoint2.height + anchorPoint3.height) / 3;
            result_coord.setDx(xBest);
            result_coord.setDy(yBest);
            result_coord.setDh(hBest);

            return true;
        }
        return false;
    }

    /**
     * Returns false and writes nothing for coincident, separate or nested circles; otherwise it
     * returns true after writing one point (tangent) or two points (crossing). Both arrays must
     * hold at least two elements.
     */
    public boolean computeIntersections(SurveyPoint p1, SurveyPoint p2, double[] intersection1, double[] intersection2) {

        double x1 = p1.easting;
        double x2 = p2.easting;
        double y1 = p1.northing;
        double y2 = p2.northing;
        double r1 = p1.radius;
        double r2 = p2.radius;

        double d = distance(x1, y1, x2, y2);

        // Concentric circles with different radii pass this test and are rejected by the nested
        // test below, since d is 0 and therefore below |r1 - r2|.
        if (isEqual(x1, x2) && isEqual(y1, y2) && isEqual(r1, r2)) {
            return false; // 重点
        }
        // These two tests use exact comparisons, so a d that is above r1 + r2 by even less than
        // 1e-9 returns false here and never reaches the tangent check.
        if (d > (r1 + r2)) {
            return false; // 两圆在圆外
        }
        if (d < (Math.abs(r1 - r2))) {
            return false; // 两圆为内含关系
        }

        // 处理特殊情况
        if (isEqual(d, (r1 + r2)) || isEqual(d, (Math.abs(r1 - r2)))) {
            if (isEqual(d, (r1 + r2))) {
                if (isEqual(x1, x2) && !isEqual(y1, y2)) {
                    // 同X轴
                    if (y1 > y2) {
                        intersection1[0] = x2;
                        intersection1[1] = y1 - r1;
                    } else {
                        intersection1[0] = x2;
                        intersection1[1] = y1 + r1;
                    }
                    // 后续判断按同X轴处理
                    x1 = x2;
                } else if (!isEqual(x1, x2) && isEqual(y1, y2)) {
                    // 同Y轴
                    if (x1 > x2) {
                        intersection1[0] = x1 - r1;
                        intersection1[1] = y2;
                    } else {
                        intersection1[0] = x1 + r1;
                        intersection1[1] = y2;
                    }
                    // 后续判断按同Y轴处理
                    y1 = y2;
                } else if (!isEqual(x1, x2) && !isEqual(y1, y2)) {
                    // 不同X轴和Y轴
                    intersection1[0] = x1 + r1 * (x2 - x1) / d;
                    intersection1[1] = y1 + r1 * (y2 - y1) / d;
                }
            } else if (isEqual(d, (Math.abs(r1 - r2)))) {
                if (isEqual(x1, x2) && !isEqual(y1, y2)) {
                    if (r1 > r2) {
                        if (y1 > y2) {
                            intersection1[0] = x2;
                            intersection1[1] = y1 - r1;
                        } else {
                            intersection1[0] = x2;
                            intersection1[1] = y1 + r1;
                        }
                    } else {
                        if (y1 > y2) {
                            intersection1[0] = x2;
                            intersection1[1] = y1 + r1;
                        } else {
                            intersection1[0] = x2;
                            intersection1[1] = y1 - r1;
                        }
                    }
                    // 后续判断按同X轴处理
                    x1 = x2;
                } else if (!isEqual(x1, x2) && isEqual(y1, y2)) {
                    if (r1 > r2) {
                        if (x1 > x2) {
                            intersection1[0] = x1 - r1;
                            intersection1[1] = y2;
                        } else {
                            intersection1[0] = x1 + r1;
                            intersection1[1] = y2;
                        }
                    } else {
                        if (x1 > x2) {
                            intersection1[0] = x1 + r1;
                            intersection1[1] = y2;
                        } else {
                            intersection1[0] = x1 - r1;
                            intersection1[1] = y2;
                        }
                    }
                    // 后续判断按同Y轴处理
                    y1 = y2;
                } else if (!isEqual(x1, x2) && !isEqual(y1, y2)) {
                    if (r1 > r2) {
                        intersection1[0] = x1 + r1 * (x2 - x1) / d;
                        intersection1[1] = y1 + r1 * (y2 - y1) / d;
                    } else {
                        intersection1[0] = x1 + r1 * (x1 - x2) / d;
                        intersection1[1] = y1 + r1 * (y1 - y2) / d;
                    }
                }
            }
        }
        // Strict inequalities mean exact tangency never enters here; only real crossings, or the
        // near-tangent case described above, fill both arrays.
        if (d < (r1 + r2) && d > (Math.abs(r1 - r2))) {
            // 一般相交的情况
            if (isEqual(x1, x2) && !isEqual(y1, y2)) {
                // k is the y where the common chord cuts the line of centres, and the x offset is
                // the half chord. Example: (0, 0) and (0, 8), both r 5, give d 8 and k 4; sqrt(25
                // - 16) is 3, giving (-3, 4) and (3, 4).
                double k = (y2 - y1) * (r1 * r1 - r2 * r2 + d * d) / (2 * d * d) + y1;
                intersection1[0] = x2 - Math.sqrt(r1 * r1 - (x2 - x2) * (x2 - x2) - (k - y1) * (k - y1));
                intersection1[1] = k;

                intersection2[0] = x2 + Math.sqrt(r1 * r1 - (x2 - x2) * (x2 - x2) - (k - y1) * (k - y1));
                intersection2[1] = k;
            } else if (!isEqual(x1, x2) && isEqual(y1, y2)) {
                // Mirror of the branch above: k is the x of the chord, and the first point lies
                // below the centre line, the second above it.
                double k = (x2 - x1) * (r1 * r1 - r2 * r2 + d * d) / (2 * d * d) + x1;
                intersection1[0] = k;
                intersection1[1] = y2 - Math.sqrt(r1 * r1 - (k - x1) * (k - x1) - (y2 - y2) * (y2 - y2));

                intersection2[0] = k;
                intersection2[1] = y2 + Math.sqrt(r1 * r1 - (k - x1) * (k - x1) - (y2 - y2) * (y2 - y2));
            } else if (!isEqual(x1, x2) && !isEqual(y1, y2)) {
                // k1 is the slope of the line of centres and k2 the slope of the chord
                // perpendicular to it; (_x1, _y1) is the chord's midpoint.
                double k1 = (y2 - y1) / (x2 - x1);
                double k2 = -1 / k1;
                double _x1 = (x2 - x1) * (r1 * r1 - r2 * r2 + d * d) / (2 * d * d) + x1;
                double _y1 = k1 * (_x1 - x1) + y1;
                // sqX is the half-chord length divided by sqrt(k2² + 1), which is its step along
                // the easting axis, so intersection1 has the smaller easting. Example: (0, 0) and
                // (4, 4), both r 4, give midpoint (2, 2) and sqX 2, giving (0, 4) and (4, 0).
                double sqX = Math.sqrt((r1 * r1 - (_x1 - x1) * (_x1 - x1) - (_y1 - y1) * (_y1 - y1)) / (k2 * k2 + 1));
                intersection1[0] = _x1 - sqX;
                intersection1[1] = k2 * (intersection1[0] - _x1) + _y1;

                intersection2[0] = _x1 + sqX;
                intersection2[1] = k2 * (intersection2[0] - _x1) + _y1;
            }
        }
        return true;
    }

    public double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * The tolerance is absolute, so it stays 1e-9 whatever the size of the coordinates or radii
     * being compared.
     */
    public boolean isEqual(double a, double b) {
        final double EPSILON = 1e-9;
        return Math.abs(a - b) < EPSILON;
    }
}
