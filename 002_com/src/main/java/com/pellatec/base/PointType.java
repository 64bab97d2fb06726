/*
 * Maps numeric point-type codes to enum constants, icon drawables and localized labels. Codes run
 * from -1 for POINT_TYPE_NULL, through 0 for POINT_TYPE_ASSISTANT, up to 8 for
 * POINT_TYPE_TOTALSTATION_SURVEY; the constructors assign them in declaration order through a
 * counter. getIconResId and getLabel take raw codes rather than constants, and they cover
 * different sets of codes.
 */
package com.pellatec.base;

import com.pellatec.ufopad.R;

public enum PointType {
    POINT_TYPE_NULL(-1),
    POINT_TYPE_ASSISTANT(0),
    POINT_TYPE_SURVEY,
    POINT_TYPE_CONTROL,
    POINT_TYPE_INPUT,
    POINT_TYPE_CALCULATE,
    POINT_TYPE_STAKEOUT,
    POINT_TYPE_SCREEN,
    POINT_TYPE_BASE,
    POINT_TYPE_TOTALSTATION_SURVEY;

    public static int getIconResId(int pointTypeCode) {
        int resId = R.drawable.icon_point_type_input;
        PointType[] values = values();
        int first = values[0].getCode();
        int last = values[values.length - 1].getCode();
        // The range is -1 to 8, taken from the first and last constants; anything outside, such as
        // 9, returns -1 instead of a drawable id.
        if (pointTypeCode < first || pointTypeCode > last) {
            return -1;
        }
        // -1, SCREEN (6) and TOTALSTATION_SURVEY (8) fall to default and get the input-point icon.
        switch (fromCode(pointTypeCode)) {
            case POINT_TYPE_ASSISTANT:
                return R.drawable.icon_point_type_assistant;
            case POINT_TYPE_SURVEY:
                return R.drawable.icon_point_type_survey;
            case POINT_TYPE_CONTROL:
                return R.drawable.icon_point_type_control;
            case POINT_TYPE_INPUT:
                return resId;
            case POINT_TYPE_CALCULATE:
                return R.drawable.icon_point_type_calculate;
            case POINT_TYPE_STAKEOUT:
                return R.drawable.icon_point_type_stakeout;
            case POINT_TYPE_BASE:
                return R.drawable.icon_point_type_base;
            default:
                return resId;
        }
    }

    public static String getLabel(int pointTypeCode) {
        // Switches on the raw code rather than the enum, so only 0 to 6 have labels; -1, 7 and 8
        // return the number as text, for example "7".
        switch (pointTypeCode) {
            case 0:
                return AppUtils.getStringById(R.string.string_auxiliary_point);
            case 1:
                return AppUtils.getStringById(R.string.string_measurement_point);
            case 2:
                return AppUtils.getStringById(R.string.string_control_point);
            case 3:
                return AppUtils.getStringById(R.string.string_input_point);
            case 4:
                return AppUtils.getStringById(R.string.string_calculate_point);
            case 5:
                return AppUtils.getStringById(R.string.string_stakeout_point);
            case 6:
                return AppUtils.getStringById(R.string.string_screen_point);
            default:
                return String.valueOf(pointTypeCode);
        }
    }

    public static PointType fromCode(int codeValue) {
        PointType[] values = PointType.class.getEnumConstants();
        if (codeValue < values.length && codeValue >= 0) {
            if (values[codeValue].getCode() == codeValue) {
                return values[codeValue];
            }
        }
        // Finds the constant whose code matches, so codes -1 to 8 each resolve to their own
        // constant.
        for (PointType item : values) {
            if (item.getCode() == codeValue) {
                return item;
            }
        }
        // Unknown codes resolve to ASSISTANT, not to POINT_TYPE_NULL.
        return POINT_TYPE_ASSISTANT;
    }

    public final int getCode() {
        return this.code;
    }

    PointType() {
        this.code = CodeCounter.nextCode++;
    }

    PointType(int code) {
        this.code = code;
        // NULL(-1) leaves the counter at 0 and ASSISTANT(0) leaves it at 1, so SURVEY gets 1 and
        // each later constant one more.
        CodeCounter.nextCode = code + 1;
    }

    private static class CodeCounter {
        private static int nextCode = 0;
    }

    private final int code;
}
