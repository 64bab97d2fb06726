/*
 * Lists mileage display styles and formats a distance in one of them. The output is either plain
 * text with three decimals, or a whole-thousands or whole-hundreds part and a remainder joined by
 * a plus sign, optionally prefixed with K or DK. Codes are assigned at construction:
 * Mileage_TYPE_0 is 0 and the rest follow as 1 to 4. fromCode maps a stored code back and falls
 * back to Mileage_TYPE_0.
 */
package com.pellatec.base;

/**
 * 里程类型枚举
 * 用于对里程进行格式化
 */
public enum MileageType {
    Mileage_TYPE_0(0),
    Mileage_TYPE_K,
    Mileage_TYPE_KD,
    Mileage_TYPE_000,
    Mileage_TYPE_00;

    private final int code;

    public static MileageType fromCode(int codeValue) {
        MileageType[] values = MileageType.class.getEnumConstants();
        // Shortcut by array position, which equals the code for every constant here; other values
        // go to the linear scan.
        if (codeValue < values.length && codeValue >= 0 && values[codeValue].getCode() == codeValue) {
            return values[codeValue];
        }
        for (MileageType item : values) {
            if (item.getCode() == codeValue) {
                return item;
            }
        }
        return Mileage_TYPE_0;
    }

    public String format(double value) {
        // Rounded to the printed millimetre first, so 999.9996 gives 1+0.000 and not 0+1000.000.
        value = Math.round(value * 1000.0) / 1000.0;
        switch (this) {
            case Mileage_TYPE_0:
                return StringFormatter.format("%.3f", value);
            case Mileage_TYPE_K:
                // Example: 12345.678 splits into 12 and 345.678, giving K12+345.678.
                return "K" + (int) (value / 1000.0) + "+" + StringFormatter.format("%.3f", value % 1000);
            case Mileage_TYPE_KD:
                return "DK" + (int) (value / 1000.0) + "+" + StringFormatter.format("%.3f", value % 1000);
            case Mileage_TYPE_000:
                return (int) (value / 1000.0) + "+" + StringFormatter.format("%.3f", value % 1000);
            case Mileage_TYPE_00:
                // Splits at hundreds instead: 12345.678 gives 123+45.678.
                return (int) (value / 100.0) + "+" + StringFormatter.format("%.3f", value % 100);
            default:
                return StringFormatter.format("%.3f", value);
        }
    }

    public final int getCode() {
        return this.code;
    }

    MileageType() {
        this.code = CodeCounter.nextCode++;
    }

    MileageType(int code) {
        this.code = code;
        CodeCounter.nextCode = code + 1;
    }

    /**
     * Enum constructors cannot read the enum's own non-constant static fields, so the running code
     * counter lives in this nested class.
     */
    private static class CodeCounter {
        private static int nextCode = 0;
    }
}
