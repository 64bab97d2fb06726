/*
 * Receiver connection configuration: a ConnectionType mode, device identity strings, nested link,
 * server, NTRIP, measure and alarm objects, flat credential and network fields, and status
 * strings. The copy constructor fills nested objects field by field or builds new ones, so a copy
 * shares no nested instance with its source.
 */
package app.model;

public class ReceiverConfig {
    public ConnectionType mode = ConnectionType.Ntrip;
    public String deviceName = "";
    public String serialNumber = "";
    public String firmware = "";

    public ApnConfig dataLink = new ApnConfig();
    public WifiConfig serverConfig = new WifiConfig();
    public NtripConfig ntripConfig = new NtripConfig();

    public MeasureConfig measureConfig = new MeasureConfig();
    public AlarmConfig alarmConfig = new AlarmConfig();

    public String userName = "";
    public String password = "";
    public int port = 0;
    public String mountPoint = "";
    public int timeout = 15;
    public boolean autoReconnect = false;

    public String apn = "";
    public String ip = "";
    public String simCard = "";

    public boolean enabled = false;
    public int retryCount = 0;
    public boolean relay = false;
    public int baud = 0;
    public String gprsNetType = "";
    public String localSp = "";
    public String errorCode = "";
    public String signalLevel = "";
    public String networkStatus = "";
    public String statusSentence = "";
    public String mask = "";
    public String gateway = "";

    public ReceiverConfig() {
    }

    /**
     * Only the fields named here are copied. The rest, including relay, baud, gprsNetType,
     * localSp, errorCode, signalLevel, networkStatus, statusSentence, mask and gateway, keep their
     * defaults in the copy, as does measureConfig.autoSave; alarmConfig receives only level.
     */
    public ReceiverConfig (ReceiverConfig config) {
        this.mode = config.mode;
        this.deviceName = config.deviceName;
        this.serialNumber = config.serialNumber;
        this.firmware = config.firmware;

        // dataLink keeps its own ApnConfig; its apn, useWifi, user, useProxy and password are
        // copied in one by one.
        this.dataLink.apn = config.dataLink.apn;
        this.dataLink.useWifi = config.dataLink.useWifi;
        this.dataLink.user = config.dataLink.user;
        this.dataLink.useProxy = config.dataLink.useProxy;
        this.dataLink.password = config.dataLink.password;

        // serverConfig is replaced by a new WifiConfig built from the source's.
        this.serverConfig = new WifiConfig(config.serverConfig);
        // NTRIP mount point, credentials and server host and port go into this object's own
        // NtripConfig, Credentials and ServerAddress instances.
        this.ntripConfig.mountPoint = config.ntripConfig.mountPoint;
        this.ntripConfig.credentials.user = config.ntripConfig.credentials.user;
        this.ntripConfig.credentials.password = config.ntripConfig.credentials.password;

        this.ntripConfig.server.host = config.ntripConfig.server.host;
        this.ntripConfig.server.port = config.ntripConfig.server.port;
        this.alarmConfig.level = config.alarmConfig.level;

        this.userName = config.userName;
        this.password = config.password;
        this.port = config.port;
        this.mountPoint = config.mountPoint;
        this.timeout = config.timeout;
        this.autoReconnect = config.autoReconnect;

        this.apn = config.apn;
        this.ip = config.ip;
        this.simCard = config.simCard;

        this.enabled = config.enabled;
        this.retryCount = config.retryCount;

        this.measureConfig.mode = config.measureConfig.mode;
        this.measureConfig.serialNo = config.measureConfig.serialNo;
        this.measureConfig.unit = config.measureConfig.unit;
        this.measureConfig.enabled = config.measureConfig.enabled;
        this.measureConfig.verified = config.measureConfig.verified;
        this.measureConfig.label = config.measureConfig.label;
    }
}
