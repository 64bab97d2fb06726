/*
 * Plain mutable point record with plane coordinates, height, radius and measuredDistance, all zero
 * by default; fixStatus starts at -1.
 */
package com.pellatec.survey.record;

public class SurveyPoint {
    public double radius = 0.0;        // 点的半径
    public double easting = 0.0;       // 点的东坐标
    public double northing = 0.0;      // 点的北坐标
    public int fixStatus = -1;
    public double height = 0.0;        // 点的高程
    public double measuredDistance = 0.0;
}
