/*
 * Builds a table that maps each EntityType ordinal to a fixed case number from 1 to 23, so code
 * can switch on ENTITY_TYPE_CASES[type.ordinal()] and get stable case labels however the enum's
 * constants are ordered. The table is filled once, in the static initializer, when the class is
 * first initialized. Any ordinal that is not assigned keeps the array default of 0, which matches
 * no listed case. Each assignment is guarded on its own, so an enum constant that is absent at run
 * time leaves only its own slot at 0.
 */
package com.pellatec.project.data;

import com.pellatec.cad.EntityType;

// Maps entity type ordinals to switch case indices.
class EntityTypeSwitchMap
{
    /**
     * Sized from EntityType.values() so every ordinal is a valid index; for example, a lookup for
     * ENTITY_TYPE_CAD_CIRCLE reads its ordinal's slot and yields 9.
     */
    static final int[] ENTITY_TYPE_CASES = new int[EntityType.values().length];

    /**
     * Runs once, at class initialization, so the table is complete before any code can read the
     * field.
     */
    static
    {
        // NoSuchFieldError is thrown if the loaded EntityType lacks the referenced constant;
        // catching it per entry skips just that entry instead of failing the whole class
        // initialization.
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_SQUARE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_SQUARE_CENTER.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_POLYLINE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_POLYLINE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_LWPOLYLINE.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_RECT_BASE.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_RECT_CENTER.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_POLYGON.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_CIRCLE.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CIRCLE_3P.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_ARC_3P.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_ARC.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_LINE.ordinal()] = 13;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_TEXT.ordinal()] = 14;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_MTEXT.ordinal()] = 15;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_BSPLINE.ordinal()] = 16;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_SPLINE.ordinal()] = 17;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_POINT.ordinal()] = 18;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            // ENTITY_TYPE_NULL gets its own case 19, so it stays distinct from the 0 left in
            // unmapped slots.
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_NULL.ordinal()] = 19;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_POINT.ordinal()] = 20;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_XLINE.ordinal()] = 21;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_RAY.ordinal()] = 22;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            // Constants added to EntityType later but not listed here read back as 0 until they
            // get an entry.
            ENTITY_TYPE_CASES[EntityType.ENTITY_TYPE_CAD_ELLIPSE.ordinal()] = 23;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
