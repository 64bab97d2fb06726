/*
 * Holds reply fields as public mutable values that start empty, false, zero or None, so a field no
 * reply has set reads as a default rather than null. The nested ModuleInfo record is used three
 * times, for the GNSS board, the radio and the network module. Each CommandType creates its own
 * three ModuleInfo objects, its own CoordinateRecord and its own GnssRefStationData, so nothing is
 * shared between instances.
 */
package app.model;

import com.pellatec.parse.GnssRefStationData;

/**
 * The receiver's state as its replies report it: identity and versions, its modules (GNSS board,
 * radio, network), power, tilt, antenna parameters, reference station and feature switches.
 */
public class CommandType {
    /**
     * Versions and identity of one module of the receiver.
     */
    public static class ModuleInfo {
        public String model = "";
        public String serial = "";
        public String imei = "";
        public String manufactureDate = "";
        public String hardwareVersion = "";
        public String firmwareVersion = "";
        public String biosVersion = "";
        public String functionality = "";
    }

    public String model = "";
    public String serial = "";
    public String expireDate = "";
    public String manufactureDate = "";
    public String hardwareVersion = "";
    public String firmwareVersion = "";
    public String biosVersion = "";
    public String mcuVersion = "";
    public String osVersion = "";
    public String gpsBoard = "";
    public String boardType = "";
    public String bluetoothModel = "";
    public String sensorFirmwareVersion = "";
    public String sensorHardwareVersion = "";
    public String sensorParameter = "";
    public ModuleInfo gpsInfo = new ModuleInfo();
    public ModuleInfo radioInfo = new ModuleInfo();
    public ModuleInfo networkInfo = new ModuleInfo();
    public String powerLevel = "";
    public String powerSource = "";
    public String batteryId = "";
    public String deviceStatus = "";
    public String sysMode = "";
    public String datalink = "";
    public String language = "";
    /**
     * Both enum fields start at their None constants, which callers can test for before the first
     * reply arrives.
     */
    public WorkState rtkStatus = WorkState.None;
    public int rtkTimeout = 0;
    public TiltMode tiltMode = TiltMode.None;
    public CoordinateRecord coordinate = new CoordinateRecord();
    public GnssRefStationData refstationLocation = new GnssRefStationData();
    public String lbandBaud = "";
    public String lbandFreq = "";
    public String lbandSatId = "";
    public String lbandType = "";
    public String rtxStartDate = "";
    public String rtxExpiration = "";
    public String timeInfo = "";
    public String satellites = "";
    public String gpsSatellites = "";
    /**
     * Every feature switch starts off until a reply sets it.
     */
    public boolean ttsEnabled = false;
    public boolean wifiEnabled = false;
    public boolean networkOn = false;
    public boolean shareNet = false;
    public boolean debugMode = false;
}
