/*
 * Enumerates the kinds of input item and numbers them from 0 (NULL_TYPE) through 14 (ERROR) with
 * the same counter scheme: the explicit constructor sets the start, and each no-argument
 * constructor takes the next code.
 */
package com.pellatec.tools;

public enum ItemType {
    NULL_TYPE(0), INT_TYPE, DOUBLE_TYPE, PI_TYPE, OPERATOR_Sqrt_TYPE, OPERATOR_Tan_TYPE,
    OPERATOR_Cos_TYPE, OPERATOR_Sin_TYPE, OPERATOR_Bracket_Left_TYPE,
    OPERATOR_Bracket_Right_TYPE, OPERATOR_Add_TYPE, OPERATOR_Sub_TYPE,
    OPERATOR_Multiply_TYPE, OPERATOR_Divide_TYPE, ERROR;

    private final int code;

    private ItemType() {
        this.code = ItemTypeCounter.counter++;
    }

    private ItemType(int value) {
        this.code = value;
        ItemTypeCounter.counter = (value + 1);
    }

    public int getCode() {
        return this.code;
    }

    private static class ItemTypeCounter {
        private static int counter = 0;
    }
}
