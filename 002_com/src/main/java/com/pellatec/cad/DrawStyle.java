/*
 * Holds public, mutable display settings for CAD drawing and has no logic of its own: visibility
 * flags for points, lines, text, hatch, dimensions, bounds and labels, plus colors, line width and
 * a scale factor.
 */
package com.pellatec.cad;

public class DrawStyle {
    // 是否显示点
    public  boolean showPoints = true;
    // 是否显示线
    public  boolean showPolylines = true;
    // 是否显示文字
    public  boolean showText = true;
    // 是否显示填充
    public  boolean showHatch = false;
    // 是否显示标注
    public  boolean showDimensions = false;
    // 是否显示范围框
    public  boolean showBounds = false;
    // 是否显示点名
    public  boolean showLabels = false;

    // 点的颜色
    public  int pointColor = 0xFF0000FF;
    // 线的颜色
    public  int lineColor = 0xFF00FF00;
    // 文本颜色
    public  int textColor = 0xFFFFFF00;
    // 多边形面颜色
    public  int polygonColor = 0xFF0000FF;
    // 线宽度
    public  int lineWidth = 3;

    // 比例因子
    public double scale=0.5;
}
