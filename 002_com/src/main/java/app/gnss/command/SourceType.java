package app.gnss.command;

/**
 * Source types of the receiver link, each with a numeric code.
 */
public enum SourceType {
    BLUETOOTH(OrdinalCounter.counter++),    // 蓝牙
    WIFI(OrdinalCounter.counter++),         // Wifi
    LOCAL(OrdinalCounter.counter++),        // 本地
    NETWORK(OrdinalCounter.counter++),      // 网络
    DEMO(OrdinalCounter.counter++),         // 演示
    COM(OrdinalCounter.counter++),          // 串口
    UBLOX_COM(OrdinalCounter.counter++),    // UBLOX串口
    LAICA(OrdinalCounter.counter++),        // 徕卡
    UNKNOWN(OrdinalCounter.counter++);      // 未知

    private final int code;

    /**
     * Each argument is the counter value before its increment, and the constructor then sets the
     * counter to code + 1, so the nine constants get codes 0 to 8 in declaration order.
     */
    SourceType(int code) {
        this.code = code;
        OrdinalCounter.counter = code + 1;
    }

    /**
     * Tries the array slot equal to the code first, then scans all constants. A code with no
     * match, such as -1 or 42, gives UNKNOWN; fromCode(5) gives COM.
     */
    public static SourceType fromCode(int code) {
        SourceType[] types = SourceType.class.getEnumConstants();
        if (code < types.length && code >= 0 && types[code].getCode() == code)
            return types[code];
        for (SourceType type : types)
            if (type.getCode() == code)
                return type;
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    private static class OrdinalCounter {
        private static int counter = 0;
    }
}
