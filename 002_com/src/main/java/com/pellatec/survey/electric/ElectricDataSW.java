package com.pellatec.survey.electric;

/**
 * A switch point of the electric survey (row of the Electric_Data_SW table), filled by
 * RecordPointSWActivity and written with the saved point's GPS id and receiver serial.
 */
public class ElectricDataSW {
    public String name = "";
    public String remark = "";
    public String code = "";
    public double mileage;
    public String label = "";
    public String pointType = "";
    public String geology = "";
    public String featureCode = "";
    public String serialNumber = "";
}
