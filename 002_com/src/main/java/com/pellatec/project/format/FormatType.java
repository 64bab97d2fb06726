/*
 * Defines conversion format types with integer codes, explicit or one past the previous constant,
 * and resolves codes back to constants. Unmatched codes above CUSTOM's code resolve to CUSTOM;
 * every other unmatched code resolves to NULL.
 */
package com.pellatec.project.format;

/**
 * 转换的数据格式类型
 */
public enum FormatType {
    // 数据无效，无法转换
    FormatType_NULL(-1),
    // 断面
    FormatType_Transect_DH(0),
    FormatType_Transect_TZ,
    FormatType_Transect_SOUTH,
    FormatType_Transect_HD,
    /**
     * Restarts numbering at 10, so CASS gets 11 and so on up to CONTROL_REPORT_CSV at 25.
     */
    FormatType_PD(10),
    // 导出坐标
    FormatType_CASS,
    FormatType_SURVEY_POINT_CSV,
    FormatType_SURVEY_NEH,
    FormatType_SURVEY_BLH,
    FormatType_SURVEY_NEH_MILEAGE,
    // 导出线条
    FormatType_CAD,
    FormatType_KML,
    FormatType_GPX,
    FormatType_DOL_CSV,
    FormatType_LINE_SL,
    FormatType_COT,
    // 导出点或者点加照片
    FormatType_POINT_PS_PHOTO,
    FormatType_CASS_NCN,
    FormatType_DOL_HTML,
    FormatType_CONTROL_REPORT_CSV,
    // 自定义
    FormatType_CUSTOM(100);

    //-------------------------------------------------
    // 自定义 code 值处理方法

    private static class OrdinalCounter {
        private static int nextOrdinal = 0;
    }

    /**
     * 通过 code 获取值
     */
    public static FormatType fromCode(int code) {
        FormatType result = FormatType_NULL;

        FormatType[] values = FormatType.class.getEnumConstants();
        // 通过 index 匹配，速度快点
        if (code < values.length && code >= 0) {
            // Code 10 finds NEH_MILEAGE (code 15) at index 10, so it falls to the scan, which
            // returns PD.
            if (values[code].getCode() == code) {
                return values[code];
            }
        }

        // index 匹配不成功再遍历查找
        for (FormatType value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }

        // For example, 150 gives CUSTOM while 50 or -5 give NULL.
        if (code > FormatType_CUSTOM.getCode()) {
            result = FormatType_CUSTOM;
        }

        // 兼容自定义的 code
        return result;
    }


    //-------------------------------------------------

    private final int code;

    public int getCode() {
        return this.code;
    }

    private FormatType(int code) {
        this.code = code;
        OrdinalCounter.nextOrdinal = code + 1;
    }

    // 未指定 code 时沿用上一个 code 递增
    private FormatType() {
        // Constants take codes in declaration order, so inserting or reordering one shifts every
        // implicit code after it.
        this.code = OrdinalCounter.nextOrdinal++;
    }

}
