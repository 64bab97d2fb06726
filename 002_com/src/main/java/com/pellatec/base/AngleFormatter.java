/*
 * Names the five angle formats and converts between decimal degrees and their text, both ways. The
 * stored code is the constant's ordinal, so the order of the constants is what saved settings
 * mean; codes outside the range read back as dd.mmssss. Formatting picks a decimal count from the
 * format and accuracy mode, then either rounds a plain number (degrees, radians) or splits one
 * rounded count into degrees, minutes and seconds; parsing reverses each layout and gives 0 on
 * unreadable text.
 */
package com.pellatec.base;

/**
 * The angle formats that the settings offer; angles are held in decimal degrees. The code (= value
 * = position in the format lists) is what the settings and project files store.
 */
public enum AngleFormatter {
    /** "dd.dddddd" */
    FORMAT_ANGLE_DECIMAL_DU,
    /** "dd.mmssss": minutes and seconds as digits after the point. */
    FORMAT_ANGLE_DU_FENMIAO,
    /** "dd:mm:ss.ssss" */
    FORMAT_ANGLE_DU_FEN_MIAO_COLON,
    /** "dd°mm′ss.ssss″" */
    FORMAT_ANGLE_DU_FEN_MIAO_UNIT,
    /** Radians. */
    FORMAT_ANGLE_RADIAN;

    /** Accuracy modes of {@link #format(double, int)}: a plain angle, a longitude, a latitude. */
    public static final int DEFAULT_ACCURACY = 0;
    public static final int LONGITUDE = 1;
    public static final int LATITUDE = 2;

    public int getCode() {
        return ordinal();
    }

    public int getValue() {
        return ordinal();
    }

    /** Unknown codes give dd.mmssss. */
    public static AngleFormatter fromCode(int code) {
        AngleFormatter[] values = values();
        return code >= 0 && code < values.length ? values[code] : FORMAT_ANGLE_DU_FENMIAO;
    }

    public static AngleFormatter fromValue(int value) {
        return fromCode(value);
    }

    public static AngleFormatter fromIndex(int index) {
        return fromCode(index);
    }

    public String format(double degrees) {
        return format(degrees, DEFAULT_ACCURACY);
    }

    /** Latitudes and longitudes get two more decimals than plain angles. */
    public String format(double degrees, int mode) {
        // Decimals used: degrees 6, radians 8, the sexagesimal formats 4 decimals of a second;
        // latitude and longitude modes add 2 to each.
        int extra = mode == LATITUDE || mode == LONGITUDE ? 2 : 0;
        switch (this) {
            case FORMAT_ANGLE_DECIMAL_DU:
                return format(degrees, mode, 6 + extra);
            case FORMAT_ANGLE_RADIAN:
                return format(degrees, mode, 8 + extra);
            default:
                return format(degrees, mode, 4 + extra);
        }
    }

    /**
     * The angle with at most {@code decimals} decimals in its last unit (degrees, seconds or
     * radians), trailing zeros dropped.
     */
    public String format(double degrees, int mode, int decimals) {
        // NaN and infinite angles print as "0".
        if (Double.isNaN(degrees) || Double.isInfinite(degrees)) {
            return "0";
        }
        if (this == FORMAT_ANGLE_DECIMAL_DU || this == FORMAT_ANGLE_RADIAN) {
            double value = this == FORMAT_ANGLE_RADIAN ? Math.toRadians(degrees) : degrees;
            // The rounded text is read back as a BigDecimal so trailing zeros are dropped and no
            // exponent is written: 1.500000 gives 1.5.
            return new java.math.BigDecimal(StringFormatter.format(value, decimals)).stripTrailingZeros().toPlainString();
        }
        long scale = (long) Math.pow(10, decimals);
        // Rounding happens once, on the whole angle counted in 10^-decimals of a second, so
        // 59.99999″ carries into the next minute rather than printing 60. With 4 decimals,
        // 30.5125° is 109845 s, units 1098450000, giving 30°, 30′ and secondUnits 450000 (45″).
        long units = Math.round(Math.abs(degrees) * 3600.0 * scale);
        long secondUnits = units % (60 * scale);
        long minutes = units / (60 * scale) % 60;
        long wholeDegrees = units / (3600 * scale);
        // The minus sign is dropped when the angle rounds to zero, so a tiny negative angle prints
        // as 0, not -0.
        String sign = units != 0 && degrees < 0 ? "-" : "";
        // Adding scale keeps the fraction's leading zeros: 50 with scale 10000 becomes 10050, then
        // "0050", then "005" once trailing zeros go.
        String fraction = String.valueOf(secondUnits % scale + scale).substring(1).replaceAll("0+$", "");
        String seconds = StringFormatter.format("%02d", secondUnits / scale) + (fraction.isEmpty() ? "" : "." + fraction);
        switch (this) {
            case FORMAT_ANGLE_DU_FEN_MIAO_COLON:
                return sign + wholeDegrees + ":" + StringFormatter.format("%02d", minutes) + ":" + seconds;
            case FORMAT_ANGLE_DU_FEN_MIAO_UNIT:
                return sign + wholeDegrees + "°" + StringFormatter.format("%02d", minutes) + "′" + seconds + "″";
            default:
                // Minutes and seconds are packed after the point: 30°30′45″ gives "30.3045", and
                // 30°30′00″ gives "30.3".
                String digits = (StringFormatter.format("%02d", minutes) + seconds.replace(".", "")).replaceAll("0+$", "");
                return sign + wholeDegrees + (digits.isEmpty() ? "" : "." + digits);
        }
    }

    public String formatAngle(double degrees, int mode) {
        return format(degrees, mode);
    }

    public String formatLatLon(double degrees, int mode) {
        return format(degrees, mode);
    }

    /** The text in this format as decimal degrees; text that cannot be read gives 0. */
    public double parse(String text) {
        if (text == null) {
            return 0.0;
        }
        text = text.trim();
        boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1);
        }
        double degrees;
        try {
            switch (this) {
                case FORMAT_ANGLE_DECIMAL_DU:
                    degrees = Double.parseDouble(text);
                    break;
                case FORMAT_ANGLE_RADIAN:
                    degrees = Math.toDegrees(Double.parseDouble(text));
                    break;
                case FORMAT_ANGLE_DU_FEN_MIAO_COLON:
                case FORMAT_ANGLE_DU_FEN_MIAO_UNIT:
                    // Any listed mark separates parts; the first three are weighted 1, 1/60 and
                    // 1/3600 and empty parts are skipped, so "30°30′45″" gives 30.5125.
                    String[] parts = text.split("[:°′″'\"]");
                    degrees = 0.0;
                    for (int i = 0; i < parts.length && i < 3; i++) {
                        if (!parts[i].trim().isEmpty()) {
                            degrees += Double.parseDouble(parts[i].trim()) / Math.pow(60, i);
                        }
                    }
                    break;
                default:
                    int point = text.indexOf('.');
                    if (point < 0) {
                        degrees = Double.parseDouble(text);
                        break;
                    }
                    // Four zeros pad short fractions so two minute digits and the seconds exist:
                    // "30.3" reads as 30′ 00.0″, giving 30.5; "30.3045" gives 30 + 30/60 + 45/3600
                    // = 30.5125. Text starting with the point has 0 degrees.
                    String digits = (text.substring(point + 1) + "0000");
                    degrees = (point == 0 ? 0 : Long.parseLong(text.substring(0, point)))
                            + Integer.parseInt(digits.substring(0, 2)) / 60.0
                            + Double.parseDouble(digits.substring(2, 4) + "." + digits.substring(4)) / 3600.0;
                    break;
            }
        } catch (NumberFormatException e) {
            // Any part that is not a number, such as "30.3x", makes the whole result 0.
            return 0.0;
        }
        return negative ? -degrees : degrees;
    }

    public double parseAngle(String text) {
        return parse(text);
    }
}
