/*
 * Maps integer codes to layer data kinds. An explicit number resets a counter, and each later
 * constant takes the next number, so the codes run -1, 0, 1, 2, 3 in declaration order.
 */
package com.pellatec.layer;

public enum LayerDataType
{
    DATA_TYPE_NULL(-1),
    DATA_TYPE_LAYER_SURVEY_POINT(0),
    DATA_TYPE_LAYER_DXF,
    DATA_TYPE_FILE_DXF,
    DATA_TYPE_FILE_SHP;

    private final int value;

    LayerDataType()
    {
        this.value = DataTypeOrdinalCounter.nextOrdinal++;
    }

    /**
     * The direct index is used only when a constant's position equals its code. For fromValue(2),
     * position 2 holds code 1, so the scan returns DATA_TYPE_FILE_DXF. Unknown codes give
     * DATA_TYPE_NULL.
     */
    public static LayerDataType fromValue(int value)
    {
        LayerDataType[] enumValues = LayerDataType.class.getEnumConstants();
        if (value < enumValues.length && value >= 0 && enumValues[value].value == value)
        {
            return enumValues[value];
        }
        for (LayerDataType voneValue : enumValues)
        {
            if (voneValue.getValue() == value)
                return voneValue;
        }

        return  DATA_TYPE_NULL;
    }

    public int getValue()
    {
        return value;
    }

    private LayerDataType(int value)
    {
        this.value = value;
        DataTypeOrdinalCounter.nextOrdinal = value + 1;
    }

    /**
     * Nested because an enum constructor may not read the enum's own static fields.
     */
    static private class DataTypeOrdinalCounter
    {
        private static int nextOrdinal;
    }
}
