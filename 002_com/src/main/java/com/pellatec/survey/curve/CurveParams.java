/*
 * Carries one curve design's inputs and its computed start mileage and total length between the
 * editor activities, CurveCalculator, which may also rewrite refAzimuth, and CurveLibrary, which
 * saves every field as one text line.
 */
package com.pellatec.survey.curve;

import com.pellatec.cad.CadPoint;

/**
 * 曲线设计参数
 */
public class CurveParams {
    //----------------------------------------------
    // 1. 公共的输入、输出参数
    //----------------------------------------------

    // 曲线名称
    public String name = "";
    // 曲线类型，取值见下面DESIGN_MODE_XXX
    public int mode = 0;
    // 圆曲线的计算方法：0 两切线交点法，1 起点到终点法，2 起点中间点终点法
    public int subType = 0;
    // 起点坐标
    public CadPoint startPoint = new CadPoint();
    // 终点坐标
    public CadPoint endPoint = new CadPoint();
    // 指定的里程值
    public double mileage = 0.0;
    // 里程信息给的是起点还是终点
    public int mileageType = 0;
    // 圆曲线/缓和曲线半径
    public double radius = 0.0;
    // 缓和曲线长度
    public double curveLength = 0.0;
    // 缓和曲线偏角
    public double offsetAngle = 0.0;
    // 缓和曲线方向，左偏/右偏
    public int offsetAngleType = 0;
    // 按起点和终点生成圆曲线时，画左侧曲线还是右侧曲线
    public int side = 0;
    // 基准线参数方法
    public int refMode = REFERENCE_TYPE_AZIMUTH;
    // 基准线方位角
    public double refAzimuth = 0;
    // 基准点坐标
    public CadPoint refPoint = new CadPoint();

    // 起点里程
    public double startMileage = 0.0;
    // 曲线总长度
    public double totalLength = 0.0;

    //----------------------------------------------
    // 2. 一些常量的定义
    //----------------------------------------------
    public static final int DESIGN_MODE_LINE = 1;
    /**
     * Only for circles does subType choose among the calculation methods.
     */
    public static final int DESIGN_MODE_CIRCLE = 2; // 圆曲线
    /**
     * Transition curves also use curveLength, radius, offsetAngle and the reference line.
     */
    public static final int DESIGN_MODE_TRANSITION = 3; // 缓和曲线

    /**
     * With refMode 1 CurveCalculator replaces refAzimuth by the azimuth from refPoint to endPoint.
     */
    public static final int REFERENCE_TYPE_AZIMUTH = 0; // 使用基准线方位角计算
}
