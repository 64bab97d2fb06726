package com.pellatec.survey.railway;

/**
 * The attributes of a railway line point (row of the LineAttribute table): place, description,
 * explanation, material and note from the element picker, the bridge code, and the bridge point
 * type with the GPS id of the shoulder point it links to.
 */
public class LineAttributeRecord {
    public String place = "";
    public String description = "";
    public String explanation = "";
    public String material = "";
    public String note = "";
    public String fyGpsId = "";
    public String bridgeCode = "";
    public String bridgePtType = "";
    public String bridgeLjdGpsId = "";
}
