/*
 * Lists the point modes, each with an integer code, and maps a code back to its mode, giving
 * MODE_NULL for unknown codes.
 */
package com.pellatec.project.data;

public enum PointMode {
    MODE_NULL(-1),
    MODE_POINT_STAKEOUT(0),
    MODE_SELECT_POINT(),
    MODE_SELECT_POINT_WGS84(),
    MODE_ADD_PEG_STAKEOUT(),
    MODE_SELECT_SURVEY_POINT(),
    MODE_SELECT_POINT_LIST();


    /**
     * Codes are MODE_NULL = -1 and MODE_POINT_STAKEOUT = 0, then 1 to 5 in declaration order, so
     * MODE_SELECT_SURVEY_POINT is 4.
     */
    private final int code;

    /**
     * The counter sits in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields.
     */
    private static class CodeCounter {
        private static int nextCode = 0;
    }

    PointMode() {
        this.code = CodeCounter.nextCode++;
    }

    PointMode(int code) {
        this.code = code;
        // An explicit code restarts the sequence, so the next implicit constant gets code + 1.
        CodeCounter.nextCode = code + 1;
    }

    public int getCode() {
        return code;
    }

    public static PointMode fromCode(int code) {
        PointMode[] values = PointMode.class.getEnumConstants();
        if (code < values.length && code >= 0 && values[code].code == code) {
            return values[code];
        }

        // 兜底：遍历查找（处理罕见情况）
        for (PointMode v : values) {
            if (v.code == code) {
                return v;
            }
        }
        // An unmatched code such as 9 ends here. fromCode(4) returns MODE_SELECT_SURVEY_POINT from
        // the loop.
        return MODE_NULL;
    }
}
