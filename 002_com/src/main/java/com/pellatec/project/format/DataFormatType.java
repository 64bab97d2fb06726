/*
 * Defines data format kinds, each holding an integer code that is either given explicitly or one
 * past the previous constant's code, and maps codes back to constants, returning
 * DataFormatType_NULL when none matches.
 */
package com.pellatec.project.format;

/**
 * 数据格式类型
 */
public enum DataFormatType {
    DataFormatType_NULL(-1),
    // 测量数据
    DataFormatType_SurveyExport(0),
    DataFormatType_SurveyImport,
    // 显示数据
    DataFormatType_PointData,
    DataFormatType_LineData,
    DataFormatType_Transect;


    //-------------------------------------------------
    // 自定义 code 值处理方法

    private static class OrdinalCounter {
        /**
         * Kept in a nested class because an enum constructor cannot read the enum's own
         * non-constant static fields, so constant construction shares this counter instead.
         */
        private static int nextOrdinal = 0;
    }

    /**
     * 通过 code 获取值
     */
    public static DataFormatType fromCode(int code) {
        DataFormatType result = DataFormatType_NULL;

        DataFormatType[] values = DataFormatType.class.getEnumConstants();
        // 通过 index 匹配，速度快点
        if (code < values.length && code >= 0) {
            // Index 0 holds NULL (code -1), so code 2 finds SurveyImport (code 1) here and falls
            // to the scan, which returns PointData.
            if (values[code].getCode() == code) {
                return values[code];
            }
        }

        // index 匹配不成功再遍历查找
        for (DataFormatType value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }

        return result;
    }


    //-------------------------------------------------

    private final int code;

    public int getCode() {
        return this.code;
    }

    private DataFormatType(int code) {
        this.code = code;
        OrdinalCounter.nextOrdinal = code + 1;
    }

    // 未指定 code 时沿用上一个 code 递增
    private DataFormatType() {
        this.code = OrdinalCounter.nextOrdinal++;
    }
}
