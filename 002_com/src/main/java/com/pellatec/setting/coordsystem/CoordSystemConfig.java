/*
 * Holds one coordinate system's settings as public fields and turns them into a
 * CoordinateSystem_Parameter for the coordinate conversion classes. toParameter fills that
 * object's ellipsoid, projection and seven-parameter parts in that order. Along the way it
 * rewrites some ellipsoid names to other spellings and swaps the projection type for two named
 * stereographic systems. It also converts rotations from seconds to degrees and the scale from ppm
 * to a plain factor. The fields are read only when toParameter is called, so later edits show up
 * on the next call.
 */
package com.pellatec.setting.coordsystem;

import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;

import java.io.Serializable;

public class CoordSystemConfig implements Serializable {
    // 名称和描述,顾名思义
    public String title = "";
    // 坐标系统名
    public String projectName = "";
    // 椭球名称
    public String ellipsoidName = "";

    public double semiMajorAxis = 0.0f; // 地球半长轴
    public double flattening = 0.0f;    // 地球扁率

    public String remark = "";  // 备注,可选
    // 投影参数
    public int projectType = 0; // 投影类
    public double centralMeridian = 0.0f;   // 中央经线
    public double translationX = 0.0f;  // X偏移
    public double translationY = 0.0f;  // Y偏移
    public double scaleFactor = 0.0f;   // 比例因子
    public double referenceLatitude = 0.0f; // 参考纬度
    public double parallel1 = 0.0f;
    public double parallel2 = 0.0f;
    public double azimuth = 0.0f;   // 方位角
    public double gridAngle = 0.0f; // 坐标系平面旋角
    public boolean sevenParamUse = false;    // 七参数使能
    // Flase则为北坐标，True则为南坐标
    boolean southFlag = false;
    public double shiftX = 0.0f;    // X方向平移,单位:米
    public double shiftY = 0.0f;    // Y方向平移,单位:米
    public double shiftZ = 0.0f;    // Z方向平移,单位:米
    public double rotationX = 0.0f; // X旋转参数:秒
    public double rotationY = 0.0f; // Y旋转参数:秒
    public double rotationZ = 0.0f; // Z旋转参数:秒
    public double scalePpm = 0.0f;   // k*10^6

    /**
     * 根据坐标系统参数信息,创建相应的参数信息
     * @return 参数信息
     */
    public CoordinateSystem_Parameter toParameter() {
        // Each call builds a new parameter object, so results from earlier calls do not change
        // when the fields change.
        CoordinateSystem_Parameter sysPar = new CoordinateSystem_Parameter();
        // 设置名称
        sysPar.setStrName(projectName);
        // 设置椭球参数
        CoordinateSystem_EllipsoidParameter ellipsoidPar = sysPar.getEllipsoidPar();
        // Matching is exact and case-sensitive, and ellipsoidName must not be null because equals
        // is called on it; any name not listed is passed through unchanged.
        if (ellipsoidName.equals("WGS84") || ellipsoidName.equals("WGS_1984")) {
            ellipsoidPar.setStrName("WGS-84");
        }
        else if (ellipsoidName.equals("GRS 1980") || ellipsoidName.equals("GRS_1980")) {
            ellipsoidPar.setStrName("GRS80");
        }
        else if (ellipsoidName.equals("Everest 1830 (1937 Adjustment)")) {
            ellipsoidPar.setStrName("Everest-1830(1937 Adjustment)");
        }
        else if (ellipsoidName.equals("Everest 1830_1975 Definition")) {
            ellipsoidPar.setStrName("Everest-1830(1975 Definition)");
        }
        else if (ellipsoidName.equals("Clarke 1866")) {
            ellipsoidPar.setStrName("clarke66");
        }
        else {
            ellipsoidPar.setStrName(ellipsoidName);
        }
        ellipsoidPar.setDa(semiMajorAxis);
        ellipsoidPar.setDf(flattening);
        sysPar.setEllipsoidPar(ellipsoidPar);
        // 设置投影参数
        CoordinateSystem_ProjectParameter projectPar = sysPar.getProjectPar();
        // The raw projectType is stored first and is replaced only when it is PRJ_STEREA and
        // projectName exactly equals one of the two stereographic names below.
        projectPar.setNType(projectType);
        if ((projectType == CoordinateSystem_ProjectType.PRJ_STEREA.swigValue()) && projectName.equals("Stereographic 1970 TransDatRo Source Code 1.02")) {
            projectPar.setNType(CoordinateSystem_ProjectType.ProjectType_Romania_70.swigValue());
        }
        else if ((projectType == CoordinateSystem_ProjectType.PRJ_STEREA.swigValue()) && projectName.equals("Stereographic 1930 TransDatRo Source Code 1.02")) {
            projectPar.setNType(CoordinateSystem_ProjectType.ProjectType_Romania_30.swigValue());
        }
        projectPar.setDTx(translationX);
        projectPar.setDTy(translationY);
        projectPar.setDCentralMeridian(centralMeridian);
        projectPar.setDReferenceLatitude(referenceLatitude);
        projectPar.setDTK(scaleFactor);
        projectPar.setDParallel1(parallel1);
        projectPar.setDParallel2(parallel2);
        projectPar.setDAzimuth(azimuth);
        projectPar.setDGridAngle(gridAngle);
        projectPar.setBSouth(southFlag);
        sysPar.setProjectPar(projectPar);
        // 设置七参数
        CoordinateSystem_SevenParameter sevenPar = sysPar.getSevenPar();
        sevenPar.setBUse(sevenParamUse);
        // The mode is set to 2 whatever the fields hold; no field controls it.
        sevenPar.setNMode(2);
        sevenPar.setDdX(shiftX);
        sevenPar.setDdY(shiftY);
        sevenPar.setDdZ(shiftZ);
        // 旋转参数由秒换算为度
        sevenPar.setDRX(rotationX / 3600);
        sevenPar.setDRY(rotationY / 3600);
        sevenPar.setDRZ(rotationZ / 3600);
        // scalePpm is parts per million, so 5 ppm becomes 5 / 1E6 = 0.000005.
        sevenPar.setDK(scalePpm / 1E6);
        sysPar.setSevenPar(sevenPar);
        return sysPar;
    }
}
