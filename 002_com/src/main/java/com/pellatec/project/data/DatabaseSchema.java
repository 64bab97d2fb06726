/*
 * Holds the SQL CREATE TABLE statements for the project database as public static strings, one per
 * table; nothing here runs them. They are written for SQLite. Bracket-quoted identifiers such as
 * [Index] keep names from clashing with SQL keywords. INTEGER PRIMARY KEY columns act as the row
 * id, with AUTOINCREMENT where it is declared. No statement carries IF NOT EXISTS, so running one
 * against a database that already holds that table fails. Columns declared DEFAULT 0 read 0 rather
 * than NULL for rows inserted without them.
 */
package com.pellatec.project.data;

/**
 * GPSBackup and GPSCoordinate declare the same columns in the same order, so a column added to one
 * leaves the two out of step unless it is added to the other. Tables keyed by INTEGER PRIMARY KEY
 * get an id assigned when a row is inserted without one. Antenna, Covariance, LaicaOffsetData and
 * the two GPS tables use a CHAR ID with no primary key, so the schema does not reject duplicate
 * IDs there.
 */
public class DatabaseSchema {
	/**
	 * 天线数据表
	 */
    public static String createAntennaTable = "CREATE TABLE Antenna ("
			+ "ID CHAR NOT NULL,"
			+ "Type CHAR,"
			+ "H DOUBLE,"
			+ "R DOUBLE,"
			+ "HL1 DOUBLE,"
			+ "HL2 DOUBLE" + ");";

	/**
	 * 电务测量-电杆数据表
	 */
	public static String createElectricDataDhTable = "CREATE TABLE Electric_Data_DH ("
			+ "ID INTEGER PRIMARY KEY,"
			+ "Name CHAR,"
			+ "Type INTEGER,"
			+ "Type_Note CHAR,"
			+ "[Index] INTEGER,"
			+ "LinkCode INTEGER,"
			+ "LinkCode_Note CHAR,"
			+ "PoleType INTEGER,"
			+ "PoleType_Note CHAR,"
			+ "AddHeight DOUBLE,"
			+ "GLAngleOrLength CHAR,"
			+ "GLWidth CHAR,"
			+ "GouType INTEGER,"
			+ "GouType_Note CHAR,"
			+ "StartJ CHAR,"
			+ "EndJ CHAR,"
			+ "PtAfterSel CHAR,"
			+ "PtBeforSel CHAR,"
			+ "GPS_ID CHAR,"
			+ "HostIMEI CHAR"
			+ ");";


	/**
	 * 电务测量-塔杆数据表
	 */
	public static String createElectricDataTgTable = "CREATE TABLE Electric_Data_TG ("
			+ "ID INTEGER PRIMARY KEY,"
			+ "Name CHAR,"
			+ "x DOUBLE,"
			+ "y DOUBLE,"
			+ "h DOUBLE,"
			+ "Code CHAR,"
			+ "PegDis DOUBLE,"
			+ "HDiff DOUBLE,"
			+ "PegName CHAR,"
			+ "SubIndex INTEGER,"
			+ "GPS_ID CHAR,"
			+ "Midx DOUBLE,"
			+ "Midy DOUBLE,"
			+ "Midh DOUBLE,"
			+ "Pegx DOUBLE,"
			+ "Pegy DOUBLE,"
			+ "Pegh DOUBLE,"
			+ "HostIMEI CHAR"
			+ ");";

	/**
	 * 电务测量-开关数据表
	 */
	public static String createElectricDataSwTable = "CREATE TABLE Electric_Data_SW ("
			+ "ID INTEGER PRIMARY KEY,"
			+ "Name CHAR,"
			+ "Code CHAR,"
			+ "Mileage DOUBLE, "
			+ "Object CHAR,"
			+ "Object_Note CHAR, "
			+ "Form CHAR, "
			+ "Note CHAR, "
			+ "GPS_ID CHAR, "
			+ "HostIMEI CHAR"
			+ ");";


	/**
	 * 点数据表
	 */
	public static String createPointTable = "CREATE TABLE Point ( "
			+ "ID INTEGER PRIMARY KEY,"
			+ "NAME CHAR,"
			+ "CODE CHAR,"
			+ "Latitude DOUBLE,"
			+ "Longitude DOUBLE,"
			+ "Altitude DOUBLE,"
			+ "North DOUBLE,"
			+ "East DOUBLE,"
			+ "Height DOUBLE,"
			+ "CoordinateType INT,"
			+ "PointType INT,"
			+ "DeleteSign INT,"
			+ "GPSID CHAR,"
			+ "EntityID INT64,"
			+ "NetConvertType INT,"
			+ "HostIMEI CHAR,"
			+ "TotalxyhDis DOUBLE DEFAULT 0,"
			+ "LastxyhDis DOUBLE DEFAULT 0,"
			+ "TotalspaceDis DOUBLE DEFAULT 0,"
			+ "LastspaceDis DOUBLE DEFAULT 0,"
			+ "ElevMask INT,"
			+ "StartTime CHAR,"
			+ "EndTime CHAR"
			+ ");";

	/**
	 * 放样数据表
	 */
	public static String createStakeoutTable = "CREATE TABLE Stakeout ("
			+ "ID INTEGER PRIMARY KEY,"
			+ "GPSID CHAR NOT NULL,"
			+ "WorkMode INTEGER NOT NULL,"
			+ "Target CHAR,"
			+ "Dx DOUBLE,"
			+ "Dy DOUBLE,"
			+ "Dh DOUBLE,"
			+ "Mileage DOUBLE,"
			+ "Distance DOUBLE,"
			+ "Sub_WorkMode INTEGER,"
			+ "Sub_Target CHAR,"
			+ "Sub_Dx DOUBLE,"
			+ "Sub_Dy DOUBLE,"
			+ "Sub_Dh DOUBLE,"
			+ "Sub_Mileage DOUBLE,"
			+ "Sub_Distance DOUBLE,"
			+ "Sub_HorizontalDis DOUBLE,"
			+ "SublineOffset INT,"
			+ "HostIMEI CHAR"
			+ ");";


	/**
	 * 协方差数据表
	 */
	public static String createCovarianceTable = "CREATE TABLE Covariance ( "
			+ "ID CHAR NOT NULL,"
			+ "Covxx DOUBLE,"
			+ "Covxy DOUBLE,"
			+ "Covxz DOUBLE,"
			+ "Covyx DOUBLE,"
			+ "Covyy DOUBLE,"
			+ "Covyz DOUBLE,"
			+ "Covzx DOUBLE,"
			+ "Covzy DOUBLE,"
			+ "Covzz DOUBLE"
			+ ");";




	/**
	 * 偏移数据表
	 */
	public static String createLaicaOffsetDataTable = "CREATE TABLE LaicaOffsetData ( "
			+ "ID CHAR NOT NULL,OffsetDistance DOUBLE, " +
			"CorrectParHeight DOUBLE, CorrectParDiffAngle DOUBLE," +
			"CorrectParRawDiffAngle DOUBLE, CorrectParDiffDist DOUBLE," +
			"dOrgN DOUBLE,dOrgE DOUBLE,dOrgh DOUBLE,InclineAngle DOUBLE," +
			"YawAngle DOUBLE,AzimuthAngle DOUBLE"
			+ ");";


	/**
	 * 路段外业采集 属性信息详情表
	 */
	public static String createLineAttributeTable = "CREATE TABLE LineAttribute ( "
			+ "ID INTEGER PRIMARY KEY,"
			+ "GPSID CHAR NOT NULL,"
			+ "Place CHAR,"
			+ "Describe CHAR,"
			+ "Explain CHAR,"
			+ "Material CHAR,"
			+ "Note CHAR,"
			+ "FY_GPSID CHAR,"
			+ "BridgeCode CHAR,"
			+ "BridgePtType CHAR,"
			+ "Bridge_LJD_GPSID CHAR,"
			+ "HostIMEI CHAR"
			+ ");";

	/**
	 * 路段外业采集 测量信息详情表
	 */
	public static String createMeasureTable = "CREATE TABLE Measure ( "
			+ "ID INTEGER PRIMARY KEY,"
			+ "GPSID CHAR NOT NULL,"
			+ "nMode INTEGER,"
			+ "Line_Jiajiao DOUBLE,"
			+ "PingJu DOUBLE,"
			+ "PJ_HightDiff DOUBLE,"
			+ "LiCheng DOUBLE,"
			+ "LiCheng_HightDiff DOUBLE,"
			+ "LineAttributeID CHAR NOT NULL,"
			+ "PtName CHAR,"
			+ "HostIMEI CHAR"
			+ ");";

	/**
	 * 路段外业采集 偏置断面数据详情表
	 */
	public static String createBiasSectionTable = "CREATE TABLE BiasSection ( "
			+ "Data_ID INTEGER PRIMARY KEY AUTOINCREMENT,szNote CHAR,"
			+ "dMidDh DOUBLE,"
			+ "dMidDy DOUBLE,"
			+ "dMidDx DOUBLE,"
			+ "nMode INT,dJD2Lichang DOUBLE,bUseWidth BIT,dWidth DOUBLE, "
			+ "dPt3LiChang DOUBLE,dDh3 DOUBLE,dDy3 DOUBLE,dDx3 DOUBLE,"
			+ "Pt3GPSID CHAR NOT NULL ,Pt3Name CHAR,"
			+ "dPt2LiChang DOUBLE,dDh2 DOUBLE,dDy2 DOUBLE,dDx2 DOUBLE,"
			+ "Pt2GPSID CHAR NOT NULL,Pt2Name nvarchar,"
			+ "dPt1LiChang DOUBLE,dDh1 DOUBLE,dDy1 DOUBLE,dDx1 DOUBLE,"
			+ "Pt1GPSID CHAR NOT NULL,Pt1Name CHAR,"
			+ "dRoadAzimuth DOUBLE,dAngle DOUBLE,dMileage DOUBLE);";

	/**
	 * GPS 测量 备份表
	 */
	public static String createGpsBackupTable = "CREATE TABLE GPSBackup ( "
			+ "ID CHAR NOTStringL,"
			+ "Sub_Index INT,"
			+ "Sub_Total INT,"
			+ "RecordMode INT,"
			+ "WGS84Latitude DOUBLE,"
			+ "WGS84Longitude DOUBLE,"
			+ "WGS84Altitude DOUBLE,"
			+ "Undulation DOUBLE,"
			+ "BaseChangeCorrect_Latitude DOUBLE,"
			+ "BaseChangeCorrect_Longitude DOUBLE,"
			+ "BaseChangeCorrect_Altitude DOUBLE,"
			+ "Satellite_Locked INT,"
			+ "Satellite_Tracked INT," +

			"HRMS DOUBLE," +
			"VRMS DOUBLE," +
			"PDOP DOUBLE," +
			"HDOP DOUBLE," +
			"VDOP DOUBLE," +

			"Pos_State CHAR," +
			"Pos_Type INT," +
			"Pos_Delay INT,"+

			"LocalDate DATETIME,"+
			"LocalTime DATETIME,"+

			"UTCDate DATETIME,"+
			"UTCTime DATETIME,"+

			"Velocity DOUBLE,"+
			"Direction DOUBLE,"+

			"DistancetoBase DOUBLE," +
			"InstrumentID CHAR," +
			"Antenna_MeasureMode INT," +
			"Antenna_MeasureHeight DOUBLE,"+
			"Antenna_AntennaHeight DOUBLE,"+

			"Base_ID CHAR,"+
			"Base_Latitude DOUBLE,"+
			"Base_Longitude DOUBLE,"+
			"Base_Altitude DOUBLE,"+

			"CompensationType INT,"+
			"Pitch DOUBLE," +
			"Roll DOUBLE," +
			"Rot DOUBLE," +
			"GyroX DOUBLE," +
			"GyroY DOUBLE," +
			"GyroZ DOUBLE," +
			"MagneticX DOUBLE," +
			"MagneticY DOUBLE," +
			"MagneticZ DOUBLE," +
			"Magnetic2X DOUBLE," +
			"Magnetic2Y DOUBLE," +
			"Magnetic2Z DOUBLE," +
			"Yaw DOUBLE," +
			"Yaw2 DOUBLE," +
			"CorrectX DOUBLE," +
			"CorrectY DOUBLE," +
			"CorrectH DOUBLE," +

			"BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,"+
			"BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,"+
			"BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0,"+
			"HostIMEI CHAR," +
			"NRMS DOUBLE DEFAULT 0," +
			"ERMS DOUBLE DEFAULT 0" +
			");";



	/**
	 * GPS 测量 记录表
	 */
	public static String createGpsCoordinateTable = "CREATE TABLE GPSCoordinate ("
			+ "ID CHAR NOTStringL,"
			+ "Sub_Index INT,"
			+ "Sub_Total INT,"
			+ "RecordMode INT,"
			+ "WGS84Latitude DOUBLE,"
			+ "WGS84Longitude DOUBLE,"
			+ "WGS84Altitude DOUBLE,"
			+ "Undulation DOUBLE,"
			+ "BaseChangeCorrect_Latitude DOUBLE,"
			+ "BaseChangeCorrect_Longitude DOUBLE,"
			+ "BaseChangeCorrect_Altitude DOUBLE,"
			+ "Satellite_Locked INT,"
			+ "Satellite_Tracked INT,"+

			"HRMS DOUBLE,"+
			"VRMS DOUBLE,"+
			"PDOP DOUBLE,"+
			"HDOP DOUBLE,"+
			"VDOP DOUBLE,"+

			"Pos_State CHAR,"+
			"Pos_Type INT,"+
			"Pos_Delay INT,"+

			"LocalDate DATETIME,"+
			"LocalTime DATETIME,"+

			"UTCDate DATETIME,"+
			"UTCTime DATETIME,"+

			"Velocity DOUBLE,"+
			"Direction DOUBLE,"+

			"DistancetoBase DOUBLE,"+
			"InstrumentID CHAR,"+
			"Antenna_MeasureMode INT,"+
			"Antenna_MeasureHeight DOUBLE,"+
			"Antenna_AntennaHeight DOUBLE,"+

			"Base_ID CHAR,"+
			"Base_Latitude DOUBLE,"+
			"Base_Longitude DOUBLE,"+
			"Base_Altitude DOUBLE,"+

			"CompensationType INT,"+
			"Pitch DOUBLE,"+
			"Roll DOUBLE,"+
			"Rot DOUBLE,"+
			"GyroX DOUBLE,"+
			"GyroY DOUBLE,"+
			"GyroZ DOUBLE,"+
			"MagneticX DOUBLE,"+
			"MagneticY DOUBLE,"+
			"MagneticZ DOUBLE,"+
			"Magnetic2X DOUBLE,"+
			"Magnetic2Y DOUBLE,"+
			"Magnetic2Z DOUBLE,"+
			"Yaw DOUBLE,"+
			"Yaw2 DOUBLE,"+
			"CorrectX DOUBLE,"+
			"CorrectY DOUBLE,"+
			"CorrectH DOUBLE,"+

			"BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,"+
			"BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,"+
			"BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0 ," +
			"HostIMEI CHAR," +
			"NRMS DOUBLE DEFAULT 0," +
			"ERMS DOUBLE DEFAULT 0" +
			");";

	/**
	 * 版本号表
	 */
	public static String createVersionTable = "CREATE TABLE Version ( " +
			"ID INTEGER PRIMARY KEY," +
			"Database_Ver CHAR," +
			"Database_Date CHAR," +
			"Soft_Ver CHAR," +
			"Soft_Date CHAR," +
			"Sqlite_Ver CHAR," +
			"GPSLib_Ver CHAR," +
			"RoadLib_Ver CHAR," +
			"MapLib_Ver CHAR," +
			"ConvertLib_Ver CHAR" +
			");";

	/** 投影变换数据表 */
	public static String createNetCoordinateConvertTable = "CREATE TABLE [NetCoordinateConvert] ("
			+ "[ID] CHAR PRIMARY KEY, "
			+ "[DatumName] CHAR,"
			+ "[DeviationValue] DOUBLE,"
			+ "[ArgValue] DOUBLE);";

	/** CAD表 */
	/**
	 * 图层表
	 */
	public static String createCadLayerTable = "CREATE TABLE [CadLayerTable] ("
			+ "[ID] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[LayerName] CHAR, "
			+ "[LayerColor] int, "
			+ "[Visible] BOOL, "
			+ "[Selectable] BOOL, "
			+ "[LineStyle] int);";

	/**
	 * 实体表
	 */
	public static String createCadEntityTable = "CREATE TABLE [CadEntityTable] ("
			+ "[ID] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[LayerID] int, "
			+ "[EntityType] int, "
			+ "[EntityColor] int, "
			+ "[ValueDetails] BLOB);";

	/**
	 * 图片备注表
	 */
	public static String createImageRemarkTable = "CREATE TABLE [ImageRemark] ("
			+ "[ID] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[PointID] int, "
			+ "[ImageRemark] BLOB);";

}
