package com.pellatec.survey.electric;

/**
 * A pole, house or crossing point of the electric survey (row of the Electric_Data_DH table),
 * filled by RecordPointDHActivity and written with the saved point's GPS id and receiver serial.
 */
public class ElectricDataDH {
    public String name = "";
    public String remark = "";
    public int type;
    public int index;
    public String span = "";
    public int spanIndex;
    public int poleType;
    public String pointCode = "";
    public double height;
    public String angle = "";
    public String width = "";
    public String code = "";
    public int codeIndex;
    public String ptAfterSel = "";
    public String ptBeforSel = "";
    public String featureCode = "";
    public String serialNumber = "";
}
