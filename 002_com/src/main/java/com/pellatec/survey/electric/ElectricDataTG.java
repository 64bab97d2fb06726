package com.pellatec.survey.electric;

/**
 * A tower point of the electric survey (row of the Electric_Data_TG table), filled by
 * RecordPointTowerActivity and written with the saved point's GPS id and receiver serial.
 */
public class ElectricDataTG {
    public String name = "";
    public String remark = "";
    public double north;
    public double east;
    public double height;
    public String code = "";
    public double length;
    public double width;
    public String type = "";
    public int count;
    public double startNorth;
    public double startEast;
    public double startHeight;
    public double endNorth;
    public double endEast;
    public double endHeight;
    public String featureCode = "";
    public String serialNumber = "";
}
