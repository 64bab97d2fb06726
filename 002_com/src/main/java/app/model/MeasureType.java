/*
 * Enum of height measurement modes with codes Pole 0, Upright 1, Slanting 2 and AltimetryTablet 3,
 * used to pick a height formula and to show localized labels.
 */
package app.model;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public enum MeasureType {
    Pole,
    Upright,
    Slanting,
    AltimetryTablet;

    private static class OrdinalCounter {
        private static int next = 0;
    }
    private final int code = OrdinalCounter.next++;

    /**
     * Tries types[code] then scans; an unknown code like 7 or -1 falls back to Pole instead of
     * throwing.
     */
    public static MeasureType fromCode(int code) {
        MeasureType[] types = MeasureType.class.getEnumConstants();
        if (code < types.length && code >= 0 && types[code].getCode() == code) {
            return types[code];
        }

        for (MeasureType t : types) {
            if (t.getCode() == code) {
                return t;
            }
        }

        return MeasureType.Pole;
    }

    /**
     * All four constants have a case, so the empty initial value is only a compiler-required
     * fallback and each label is read from string resources.
     */
    public String getLabel() {
        String label = "";
        switch (this) {
            case Pole:
                label = AppUtils.getStringById(R.string.spinner_item_measure_type_pole);
                break;
            case Upright:
                label = AppUtils.getStringById(R.string.spinner_item_measure_type_upright);
                break;
            case Slanting:
                label = AppUtils.getStringById(R.string.spinner_item_measure_type_slanting);
                break;
            case AltimetryTablet:
                label = AppUtils.getStringById(R.string.spinner_item_measure_type_altimetrytablet);
                break;
        }
        return label;
    }

    public int getCode() {
        return code;
    }
}
