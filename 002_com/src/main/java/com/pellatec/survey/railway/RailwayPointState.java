/*
 * Mutable result of one railway point calculation: the recording screen fills it field by field
 * and hands it to the survey recorder. The constructor clears every field to zero, false or empty.
 * It also gives each coordinate field its own new CadPoint, so writers can set north, east and
 * elevation without allocating.
 */
package com.pellatec.survey.railway;

import com.pellatec.cad.CadPoint;

public class RailwayPointState {
    //此点的放样模式
	public int stakeType;
	//对应的起点里程
	public double startMileage;
	//对应的终点里程
	public double endMileage;
    //当前点的偏距
	public double offsetDistance;
    //点名称
	public String pointName;
	public String lineName;
    //备注
    public String note;
    //宽度
	public double width;
    //是否使用宽度
	public boolean widthUsed;
    //起点里程
	public double stationStart;
    //终点里程
	public double stationEnd;
    //计算点的坐标
	public CadPoint stakeCoord;
    //点A的坐标
	public CadPoint pointACoord;
    //点B的坐标
	public CadPoint pointBCoord;
	public CadPoint spareCoordA;
	public CadPoint spareCoordB;
	public CadPoint spareCoordC;
    //是否设置第一点
	public boolean firstPointSet;
    //是否设置第二点
	public boolean secondPointSet;
	public boolean reversed;
    //是否有效
	public boolean valid;
    //线路方位角
	public double lineAngle;
	public int count;
	public double offsetX;
    //斜交角
	public double angle;
    //放样点标签
	public String label;

    public RailwayPointState()
    {
        stakeType=0;
        startMileage=0;
        endMileage=0;
        offsetDistance=0;
        pointName="";
        lineName="";
        note="";
        width=0;
        widthUsed=false;
        stationStart=0;
        stationEnd=0;
        // In the recording screen's calculation, stakeCoord receives the centre-line point at
        // stationStart, while pointACoord and pointBCoord receive copies of the surveyed points.
        stakeCoord = new CadPoint();

        pointACoord=new CadPoint();
        pointBCoord=new CadPoint();
        spareCoordA=new CadPoint();
        spareCoordB=new CadPoint();
        spareCoordC=new CadPoint();
        firstPointSet=false;
        secondPointSet=false;
        reversed=false;
        valid=false;
        lineAngle=0;
        count=0;
        offsetX=0;
        angle=0;
        label="";
    }
}
