/*
 * Identifies which stakeout line library is in use, each constant carrying an int value: the first
 * is set explicitly to 0 and each later one takes the next number, so the values run 0 to 3. The
 * counter lives in a nested class because an enum constructor may not read its own enum's
 * non-constant static fields. fromValue first tries the value as an array index, then searches all
 * constants, and falls back to LineLibraryType_Lines.
 */
package com.pellatec.survey.stakeout;

public enum LineLibraryType {
    LineLibraryType_Lines(0),
    LineLibraryType_ExistingLine,
    LineLibraryType_ElectricSurvey,
    LineLibraryType_TowerLine;

    private static class OrdinalCounter {
        private static int next = 0;
    }

    private final int value;

    LineLibraryType() {
        value = OrdinalCounter.next++;
    }

    LineLibraryType(int value) {
        this.value = value;
        OrdinalCounter.next = value + 1;
    }

    public static LineLibraryType fromValue(int value) {
        LineLibraryType[] types = LineLibraryType.class.getEnumConstants();

        if (value >= 0 && value < types.length) {
            if (types[value].value == value) {
                return types[value];
            }
        }

        for (LineLibraryType type: types) {
            if (type.value == value) {
                return type;
            }
        }
        return LineLibraryType_Lines;
    }

    public int getValue() {
        return value;
    }
}
