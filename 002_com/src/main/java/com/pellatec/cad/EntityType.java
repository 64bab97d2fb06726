/*
 * Numbers the kinds of entity used across the CAD code, from imported DXF and shapefile types to
 * drawing and measuring tools. Each constant has an integer code and a localized display name. A
 * constant given an explicit code resets the numbering, and each following constant takes the
 * previous code plus one, which leaves gaps such as 14 and 26 to 29. fromCode maps a stored code
 * back to its constant.
 */
package com.pellatec.cad;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public enum EntityType {
    ENTITY_TYPE_NULL(-1),

    ENTITY_TYPE_POINT(0),
    ENTITY_TYPE_CAD_LINE,
    ENTITY_TYPE_CAD_POLYLINE, // 多段线
    ENTITY_TYPE_CAD_POLYGON, // 多边形
    ENTITY_TYPE_CAD_TEXT,
    ENTITY_TYPE_CAD_ARC, // 弧
    ENTITY_TYPE_CAD_ELLIPSE, // 椭圆
    ENTITY_TYPE_CAD_CIRCLE,
    ENTITY_TYPE_CAD_POINT,
    ENTITY_TYPE_CAD_XLINE,
    ENTITY_TYPE_CAD_RAY,
    ENTITY_TYPE_CAD_BSPLINE,
    ENTITY_TYPE_CAD_SPLINE,
    ENTITY_TYPE_CAD_LWPOLYLINE,
    ENTITY_TYPE_POLYLINE(15), // 折线
    ENTITY_TYPE_SHP_POINT(16),
    ENTITY_TYPE_SHP_POLYLINE,
    ENTITY_TYPE_SHP_POLYGON,
    ENTITY_TYPE_CAD_MTEXT,

    ENTITY_TYPE_ARC_3P(20), // 确定圆弧的三个点
    ENTITY_TYPE_CIRCLE_3P, // 确定圆的三个点
    ENTITY_TYPE_SQUARE,
    ENTITY_TYPE_SQUARE_CENTER,
    ENTITY_TYPE_RECT_BASE,
    ENTITY_TYPE_RECT_CENTER,

    ENTITY_TYPE_TOOLS_INT_2_DIST(30),
    ENTITY_TYPE_TOOLS_INT_4_POINTS,
    ENTITY_TYPE_TOOLS_DIST_OFFSET,
    ENTITY_TYPE_TOOLS_OFFSET,
    ENTITY_TYPE_TOOLS_DIVIDE,
    ENTITY_TYPE_TOOLS_MEASURE,
    ENTITY_TYPE_TOOLS_INVERT,
    ENTITY_TYPE_TOOLS_INTERSECT_OBJECT,

    ENTITY_TYPE_MEASURE_DISTANCE,
    ENTITY_TYPE_MEASURE_DISTANCE_OBJECT,
    ENTITY_TYPE_MEASURE_ANGLE,
    ENTITY_TYPE_MEASURE_AREA;

    private final int code;

    // 未指定编码的常量取上一个编码加一
    private static class Counter {
        private static int nextCode = 0;
    }

    private EntityType() {
        code = Counter.nextCode++;
    }

    /**
     * ENTITY_TYPE_NULL(-1) sets the counter to 0, so ENTITY_TYPE_POINT(0) agrees with it.
     * ENTITY_TYPE_CAD_LWPOLYLINE ends at 13, ENTITY_TYPE_POLYLINE(15) jumps past 14, and
     * ENTITY_TYPE_RECT_CENTER gets 25 before ENTITY_TYPE_TOOLS_INT_2_DIST(30).
     */
    private EntityType(int code) {
        this.code = code;
        Counter.nextCode = code + 1;
    }

    /**
     * Tries the constant at position code first. That shortcut matches only where declaration
     * position equals code, as it does for codes 15 to 25. For code 0, position 0 holds
     * ENTITY_TYPE_NULL, so the linear scan finds ENTITY_TYPE_POINT instead. A code that no
     * constant has, such as 14, returns ENTITY_TYPE_NULL.
     */
    public static EntityType fromCode(int code) {
        EntityType[] types = EntityType.class.getEnumConstants();

        if (code < types.length && code >= 0 && types[code].code == code) {
            return types[code];
        }
        for (EntityType t : types) {
            if (t.code == code) {
                return t;
            }
        }
        return ENTITY_TYPE_NULL;
    }

    /**
     * The point, polyline and polygon variants each share one name. The tool, measurement and
     * shape constants and ENTITY_TYPE_NULL fall to default and get the fixed, untranslated text
     * unknown.
     */
    public String getDisplayName() {
        String name;
        switch (this) {
            case ENTITY_TYPE_POINT:
            case ENTITY_TYPE_CAD_POINT:
            case ENTITY_TYPE_SHP_POINT:
                name = AppUtils.getStringById(R.string.cad_entity_type_point);
                break;
            case ENTITY_TYPE_CAD_LINE:
                name = AppUtils.getStringById(R.string.cad_entity_type_line);
                break;
            case ENTITY_TYPE_POLYLINE:
            case ENTITY_TYPE_CAD_POLYLINE:
            case ENTITY_TYPE_SHP_POLYLINE:
                name = AppUtils.getStringById(R.string.cad_entity_type_polyline);
                break;
            case ENTITY_TYPE_CAD_LWPOLYLINE:
                name = AppUtils.getStringById(R.string.cad_entity_type_lwpolyline);
                break;
            case ENTITY_TYPE_CAD_POLYGON:
            case ENTITY_TYPE_SHP_POLYGON:
                name = AppUtils.getStringById(R.string.cad_entity_type_polygon);
                break;
            case ENTITY_TYPE_CAD_TEXT:
                name = AppUtils.getStringById(R.string.cad_entity_type_text);
                break;
            case ENTITY_TYPE_CAD_ARC:
                name = AppUtils.getStringById(R.string.cad_entity_type_arc);
                break;
            case ENTITY_TYPE_CAD_ELLIPSE:
                name = AppUtils.getStringById(R.string.cad_entity_type_ellipse);
                break;
            case ENTITY_TYPE_CAD_CIRCLE:
                name = AppUtils.getStringById(R.string.cad_entity_type_circle);
                break;
            case ENTITY_TYPE_CAD_MTEXT:
                name = AppUtils.getStringById(R.string.cad_entity_type_m_text);
                break;
            case ENTITY_TYPE_CAD_XLINE:
                name = AppUtils.getStringById(R.string.cad_entity_type_xline);
                break;
            case ENTITY_TYPE_CAD_RAY:
                name = AppUtils.getStringById(R.string.cad_entity_type_ray);
                break;
            case ENTITY_TYPE_CAD_BSPLINE:
                name = AppUtils.getStringById(R.string.cad_entity_type_b_spline);
                break;
            case ENTITY_TYPE_CAD_SPLINE:
                name = AppUtils.getStringById(R.string.cad_entity_type_spline);
                break;
            default:
                name = "unknown";
                break;
        }

        return name;
    }

    public int getCode() {
        return code;
    }
}
