/*
 * Enum of connection modes, each with an integer code equal to its declaration position, GSM 0
 * through the last constant at 8.
 */
package app.model;

public enum ConnectionType {
    GSM,
    PPP,
    Ntrip,
    Custom,
    ZHD,
    Huace,
    Dual,
    TCPServer,
    QIANXUN;

    private static class OrdinalCounter {
        private static int next = 0;
    }
    private final int code = OrdinalCounter.next++;

    /**
     * Checks values[code] first and falls back to a full scan; for example fromCode(2) returns
     * Ntrip, while 9 or -1 throws IllegalArgumentException.
     */
    public static ConnectionType fromCode(int code) {
        ConnectionType[] values = ConnectionType.class.getEnumConstants();
        if (code < values.length && code >= 0 && values[code].getCode() == code) {
            return values[code];
        }

        for (ConnectionType value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("No enum " + ConnectionType.class + " with value " + code);
    }

    public int getCode() {
        return code;
    }
}
