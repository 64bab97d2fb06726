/*
 * Public-field record of one railway element, and callers read and write its fields directly. The
 * constructor empties the string fields and zeroes the numbers it names. pointCode, recordId and
 * deviceId start empty from their initializers.
 */
package com.pellatec.survey.railway;

public class RailwayElementData {
	public String code;
	public String category;
    public int sequence;
	public double startStation;
	public double endStation;
	public double length;
	public double radius;
	public double height;
	public String remark;
	public String label;
	public int type;
	public String pointCode = "";
	public double reference;
	public double offset;
	public double heightDiff;
	public double mileage;
	public String recordId = "";
	public String deviceId = "";

	public RailwayElementData(){
         code = "";
         category ="";
         sequence = 0;
         startStation = 0;
         endStation = 0;
         length = 0;
         radius = 0;
         height = 0;
         remark = "";
         label = "";
	}
}
