/*
 * Length units selected by code (METER 0, FEET_USA 1, FEET_IOS 2), with their conversions and
 * labels. fromMeters and toMeters are an inverse pair for lengths, and convertArea turns square
 * metres into the unit's square measure. parseToMeters parses text and then applies the same
 * factors as toMeters. Unknown codes fall back to UNIT_TYPE_METER.
 */
package com.pellatec.base;

public enum UnitType {
    UNIT_TYPE_METER(0),
    UNIT_TYPE_FEET_USA,
    UNIT_TYPE_FEET_IOS;

    public static UnitType fromCode(int codeValue) {
        UnitType[] values = UnitType.class.getEnumConstants();
        if (codeValue < values.length && codeValue >= 0) {
            if (values[codeValue].getCode() == codeValue) {
                return values[codeValue];
            }
        }
        for (UnitType lightType : values) {
            if (lightType.getCode() == codeValue) {
                return lightType;
            }
        }
        return UNIT_TYPE_METER;
    }

    public double fromMeters(double meters) {
        switch (this) {
            case UNIT_TYPE_FEET_USA:
                // The US survey foot is 1200/3937 m, so 1 m gives 3937/1200, about 3.2808333 ft.
                return (meters * 3937.0) / 1200.0;
            case UNIT_TYPE_FEET_IOS:
                // Exactly 0.3048 m per foot, so 1 m gives about 3.2808399 ft.
                return meters / 0.3048;
            default:
                return meters;
        }
    }

    public double toMeters(double value) {
        switch (this) {
            case UNIT_TYPE_FEET_USA:
                // Multiplying before dividing keeps whole inputs exact where possible: 3937 gives
                // exactly 1200 m.
                return (value * 1200.0) / 3937.0;
            case UNIT_TYPE_FEET_IOS:
                return value * 0.3048;
            default:
                return value;
        }
    }

    public String getAreaUnitLabel() {
        switch (this) {
            case UNIT_TYPE_FEET_USA:
            case UNIT_TYPE_FEET_IOS:
                return "ft^2";
            default:
                return "m²";
        }
    }

    public String getVolumeUnitLabel() {
        switch (this) {
            case UNIT_TYPE_FEET_USA:
            case UNIT_TYPE_FEET_IOS:
                return "ft^3";
            default:
                return "m³";
        }
    }

    public String getLengthUnitLabel() {
        switch (this) {
            case UNIT_TYPE_FEET_USA:
            case UNIT_TYPE_FEET_IOS:
                return "ft";
            default:
                // The metre length label is 米, while the area and volume labels use m² and m³.
                return "米";
        }
    }

    public double convertArea(double value) {
        switch (this) {
            // Example: 1 m² gives about 10.76391 ft².
            case UNIT_TYPE_FEET_IOS:
                // 米² → 英尺²: 除以 0.3048²
                return value / 0.09290304;
            // The two literals are the squares of 3937 and 1200; 1 m² gives about 10.76387 ft²,
            // slightly less than the branch above.
            case UNIT_TYPE_FEET_USA:
                // 米² → 英尺²: 乘以 3937²，除以 1200²
                return (value * 15499969) / 1440000;
            default:
                return value;
        }
    }

    public double parseToMeters(String valueText) {
        // The parsed number is still in this unit; the switch below applies the same factors as
        // toMeters.
        double meters = GeoUtils.parseDoubleSafe(valueText);
        switch (this) {
            case UNIT_TYPE_FEET_USA:
                return (meters * 1200.0) / 3937.0;
            case UNIT_TYPE_FEET_IOS:
                return meters * 0.3048;
            default:
                return meters;
        }
    }

    public final int getCode() {
        return this.code;
    }

    UnitType() {
        this.code = CodeCounter.nextCode++;
    }

    UnitType(int code) {
        this.code = code;
        CodeCounter.nextCode = code + 1;
    }

    /**
     * Holds the running code because enum constructors cannot use a static counter declared in the
     * enum itself.
     */
    private static class CodeCounter {
        private static int nextCode = 0;
    }

    private final int code;
}
