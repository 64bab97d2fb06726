/*
 * Enum of differential data formats, each with an integer code in declaration order (RTCM3 0
 * through NONE 11) and a fixed display label; fromCode maps a stored code back to a constant.
 */
package app.model;

public enum DifferentialFormat {
    RTCM3,
    CMR,
    RTCM_RTK,
    RTCM_RTD,
    RTCA,
    NOVATELX,
    RTCM32,
    SBAS,
    ROX,
    sCMRx,
    CMRPlus,
    NONE;

    private static class OrdinalCounter {
        private static int next = 0;
    }

    /**
     * Assigned by a counter in the nested class, since the enum's own static fields cannot be read
     * from instance initializers.
     */
    private final int code = OrdinalCounter.next++;

    /**
     * Uses values[code] when its code matches, else scans all constants; fromCode(6) gives RTCM32,
     * while 12 throws IllegalArgumentException.
     */
    public static DifferentialFormat fromCode(int code) {
        DifferentialFormat[] values = DifferentialFormat.class.getEnumConstants();
        if (code < values.length && code >= 0 && values[code].getCode() == code) {
            return values[code];
        }

        for (DifferentialFormat value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("No enum " + DifferentialFormat.class + " with value " + code);
    }

    /**
     * Labels mostly match the constant names; RTCM_RTK becomes RTCM(RTK), RTCM_RTD becomes
     * RTCM(RTD) and CMRPlus becomes CMR+. Every constant has a case, so the empty initial value
     * never reaches callers.
     */
    public String getLabel() {
        String label = "";
        switch (this) {
            case RTCM3:
                label = "RTCM3";
                break;
            case CMR:
                label = "CMR";
                break;
            case RTCM_RTK:
                label = "RTCM(RTK)";
                break;
            case RTCM_RTD:
                label = "RTCM(RTD)";
                break;
            case RTCA:
                label = "RTCA";
                break;
            case NOVATELX:
                label = "NOVATELX";
                break;
            case RTCM32:
                label = "RTCM32";
                break;
            case SBAS:
                label = "SBAS";
                break;
            case NONE:
                label = "NONE";
                break;
            case ROX:
                label = "ROX";
                break;
            case CMRPlus:
                label = "CMR+";
                break;
            case sCMRx:
                label = "sCMRx";
                break;

        }
        return label;
    }

    public int getCode() {
        return code;
    }
}
