/*
 * Lists the link types, each with a numeric code: TCP 0, NTRIP 1, ZHD 2, HUACE 3, QIANXUN 4,
 * assigned in declaration order after the explicit 0.
 */
package app.cloud.net;

public enum CorsConnectMode {
    /**
     * TCP长连接
     */
    CORS_CONNECT_MODE_TCP(0),
    /**
     * NTRIP
     */
    CORS_CONNECT_MODE_NTRIP,
    /**
     * 中海达
     */
    CORS_CONNECT_MODE_ZHD,
    /**
     * 华测
     */
    CORS_CONNECT_MODE_HUACE,
    /**
     * 千寻
     */
    CORS_CONNECT_MODE_QIANXUN,
    ;

    private final int code;

    public int getCode() {
        return code;
    }

    /**
     * Enum constructors may not read the enum's own non-constant static fields, so the running
     * counter lives in this holder class.
     */
    private static class NextCodeHolder {

        private static int nextCode = 0;
    }


    CorsConnectMode() {
        code = NextCodeHolder.nextCode ++;
    }

    CorsConnectMode(int code) {
        this.code = code;
        NextCodeHolder.nextCode = code + 1;
    }

    public static CorsConnectMode fromCode(int code) {
        CorsConnectMode[] modes = CorsConnectMode.class.getEnumConstants();
        // Fast path: look up by ordinal.
        if (code < modes.length && code >= 0 && modes[code].getCode() == code) {
            return modes[code];
        }
        // Slow path: search all enum constants for specified code.
        for (CorsConnectMode mode : modes) {
            if (mode.getCode() == code) {
                return mode;
            }
        }
        // Unknown codes such as 7 or -1 fall back to NTRIP.
        return CORS_CONNECT_MODE_NTRIP;
    }
}
