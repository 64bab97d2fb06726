package com.pellatec.survey.stakeout;

/**
 * Holder for one stakeout point; the constructor starts every number at 0 and the name as an empty
 * string, never null.
 */
public class StakeoutPointData {
	public int code;//类别ID
	public String name;//桩号(站名)
	public double north;//北坐标X
	public double east;//东坐标Y
	public double height;//高程
	public double azimuth;//方位角
	public double length;//坐标线长度
	public double mileage;//里程
	
	public int flag;
	
	public StakeoutPointData() {
		this.code = 0;//类别ID
		this.name = "";//桩号(站名)
		this.north = 0;//北坐标X
		this.east = 0;//东坐标Y
		this.height = 0;//高程
		this.azimuth = 0;//方位角
		this.length = 0;//坐标线长度
		this.mileage = 0;//里程
		this.flag = 0;
	}
}
