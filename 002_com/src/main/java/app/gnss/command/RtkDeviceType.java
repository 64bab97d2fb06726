/*
 * Lists the receiver kinds the app supports, each with a numeric id. From each kind it derives the
 * WiFi protocol name, the default port, and group tests such as Geo, South, RTK or total station.
 */
package app.gnss.command;

/**
 * The connected rtk device type
 */
public enum RtkDeviceType {
    /**
     * Default type
     */
    TYPE_UNKNOWN(-1),

    /**
     * Geo Rtk type
    */
    TYPE_RTK_GEO(0),

    /**
     * Geo M5 Gps type
     */
    TYPE_M5_GEO,

    /**
     * South Rtk type
     */
    TYPE_RTK_SOUTH,

    TYPE_GPS,

    /**
     * Geo S321 Rtk type
     */
    TYPE_RTK_S321,

    /**
     * South Rtk type support hex
     */
    TYPE_RTK_SOUTH_HEX,

    TYPE_TOTAL_STATION;

    private final int id;

    /**
     * Enum constructors cannot read the enum's own non-constant static fields, so the running id
     * is kept in the nested OrdinalCounter. Each constant without an explicit id takes the next
     * value. TYPE_UNKNOWN(-1) resets the counter to 0 and TYPE_RTK_GEO(0) resets it to 1, so
     * TYPE_M5_GEO gets 1 and TYPE_TOTAL_STATION gets 6.
     */
    RtkDeviceType() {
        id = OrdinalCounter.nextId++;
    }

    RtkDeviceType(int newId) {
        id = newId;
        OrdinalCounter.nextId = id + 1;
    }

    public static RtkDeviceType fromId(int id) {
        RtkDeviceType[] values = RtkDeviceType.class.getEnumConstants();

        // For example, fromId(2) checks values[2], which is TYPE_M5_GEO with id 1. The check
        // fails, so the loop runs and returns TYPE_RTK_SOUTH. An id with no match, such as 7,
        // returns TYPE_UNKNOWN.
        if (id < values.length && id >= 0 && values[id].id == id) {
            return values[id];
        }

        for (RtkDeviceType type : values) {
            if (type.id == id) {
                return type;
            }
        }

        return TYPE_UNKNOWN;
    }

    public String getProtocolName() {
        switch (this) {
            case TYPE_RTK_GEO:
            case TYPE_M5_GEO:
                return "geo2800";
            case TYPE_RTK_S321:
                return "phoenix";
        }

        return "";
    }

    /**
     * Types other than the Geo, M5 and S321 ones get 0. GnssManager.connectTo uses this port as
     * its default for WiFi links.
     */
    public int getPort() {
        switch (this) {
            case TYPE_RTK_GEO:
            case TYPE_M5_GEO:
                return 9000;
            case TYPE_RTK_S321:
                return 8321;
            default:
                return 0;
        }
    }

    public boolean isGps() {
        return TYPE_GPS == this;
    }

    public boolean isGeo() {
        return isRtkGeo() || TYPE_M5_GEO == this;
    }

    /**
     * S321 counts as an RTK Geo type, so it is also Geo and RTK.
     */
    public boolean isRtkGeo() {
        return TYPE_RTK_GEO == this || TYPE_RTK_S321 == this;
    }

    public boolean isRtk() {
        return isRtkGeo() || isSouth();
    }

    public boolean isSouth() {
        return TYPE_RTK_SOUTH == this || TYPE_RTK_SOUTH_HEX == this;
    }

    public boolean isTotalStation() {
        return TYPE_TOTAL_STATION == this;
    }

    public int getId() {
        return id;
    }

    private static class OrdinalCounter {
        private static int nextId = 0;
    }
}
