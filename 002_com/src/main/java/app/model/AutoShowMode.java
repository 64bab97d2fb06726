/*
 * Two-value enum whose constants carry integer codes for storage; fromCode maps a code back to a
 * constant, throwing on unknown values, and getLabel returns localized display text.
 */
package app.model;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public enum AutoShowMode {
    Single,
    Repeat;

    private static class OrdinalCounter {
        private static int next = 0;
    }
    /**
     * Codes follow declaration order, Single 0 and Repeat 1; the counter lives in a nested class
     * because enum instance initializers may not read the enum's own static fields.
     */
    private final int code = OrdinalCounter.next++;

    public static AutoShowMode fromCode(int code) {
        AutoShowMode[] values = AutoShowMode.class.getEnumConstants();
        if (code < values.length && code >= 0 && values[code].getCode() == code) {
            return values[code];
        }

        for (AutoShowMode value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("No enum " + AutoShowMode.class + " with value " + code);
    }

    public String getLabel() {
        switch (this) {
            case Single:
                return AppUtils.getStringById(R.string.string_single_auto_show);
            case Repeat:
                return AppUtils.getStringById(R.string.string_repeat_auto_show);
        }
        return "";
    }

    public int getCode() {
        return code;
    }
}
