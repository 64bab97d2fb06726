package com.pellatec.survey.record;

import app.model.HeightMeasurement;
import com.pellatec.surpad.config.BaseChangeCorrection;

/**
 * The GPS record of a surveyed point: one row of GPSCoordinate (or GPSBackup), its fields in the
 * order that SurveyDatabase.buildSurveyRecordSql writes the columns.
 */
public class SurveyRecord {
    public String id = "";
    public int subIndex = 1;
    public int subTotal = 1;
    public int recordMode = 0;
    public SurveyPointRecord gnssData = new SurveyPointRecord();
    public BaseChangeCorrection baseChangeCorrection = new BaseChangeCorrection();
    public String instrumentId = "";
    public HeightMeasurement antenna = new HeightMeasurement();
    public String hostImei = "";
}
