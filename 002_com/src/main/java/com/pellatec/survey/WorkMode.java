/*
 * Enum of work modes with explicit, non-contiguous codes. Codes run from 0 to 27, with gaps such
 * as 3 to 10 and 18. fromCode looks up a constant by code and returns WORK_MODE_NULL when no
 * constant matches.
 */
package com.pellatec.survey;

public enum WorkMode {
    WORK_MODE_NULL(0),
    WORK_MODE_SURVEY(1),
    WORK_MODE_SURVEY_POLYLINE(2),

    WORK_MODE_STAKEOUT_OBJECT(11),
    WORK_MODE_STAKEOUT_POINT(12),
    WORK_MODE_STAKEOUT_LINE(13),
    WORK_MODE_STAKEOUT_CURVE(14),
    WORK_MODE_STAKEOUT_ROAD(15),

    WORK_MODE_ELECTRIC_SURVEY(16),
    WORK_MODE_ELECTRIC_TOWER(17),
    WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE(19),

    WORK_MODE_STAKEOUT_PEG_POINT(22),
    WORK_MODE_STAKEOUT_RAILWAY(23),
    WORK_MODE_STAKEOUT_EXISTING_LINE(26),
    WORK_MODE_TRIANGLE(27),
    ;
    private final int code;

    static private class WorkModeCounter {
        private static int nextOrdinal = 0;
    }

    WorkMode(int value) {
        this.code = value;
        WorkModeCounter.nextOrdinal = value + 1;
    }

    /**
     * The indexed check matches only codes 0, 1 and 2, where code equals position. Code 12 reaches
     * values[12] = STAKEOUT_RAILWAY (code 23), so the loop returns STAKEOUT_POINT. Code 18 matches
     * nothing and gives WORK_MODE_NULL.
     */
    public static WorkMode fromCode(int code) {
        WorkMode[] values = WorkMode.class.getEnumConstants();
        if (code < values.length && code >= 0 && values[code].code == code) {
            return values[code];
        }

        for (WorkMode value : values) {
            if (value.code == code) {
                return value;
            }
        }

        return WORK_MODE_NULL;
    }

    public int getCode() {
        return code;
    }
}
