/*
 * Enumerates calculator input tokens, each carrying an integer code. The first constant pins the
 * code to 0, each later one takes the next value from a shared counter, and fromCode maps a code
 * back to its constant.
 */
package com.pellatec.tools;

public enum InputToken {
    Input_Null(0), // 空
    Input_Number, // 数字
    Input_Point, // 小数点
    Input_Pi, // 圆周率
    Input_Operator_Sqrt, // 开根号
    Input_Operator_Tan, // Tan
    Input_Operator_Cos, // Cos
    Input_Operator_Sin, // Sin
    Input_Operator_Bracket_Left, // 左括号
    Input_Operator_Bracket_Right, // 右括号
    Input_Operator_Add, // 加
    Input_Operator_Sub, // 减
    Input_Operator_Multiply, // 乘
    Input_Operator_Divide, // 除
    Equal, // 等于
    ERROR;

    private final int code;

    private InputToken() {
        // Takes the counter and then advances it, so codes run on from the previous constant:
        // Input_Number gets 1 and ERROR gets 15.
        this.code = InputTokenCounter.counter++;
    }

    public static InputToken fromCode(int code) {
        InputToken[] array = (InputToken[]) InputToken.class.getEnumConstants();
        // Fast path when the constant at that ordinal carries this code; otherwise a linear scan
        // runs, and an unmatched code throws.
        if ((code >= array.length) || (code < 0) || (array[code].getCode() != code)) {
            for (InputToken t : array) {
                if (t.getCode() == code) {
                    return t;
                }
            }
            throw new IllegalArgumentException("No enum " + InputToken.class
                    + " with value "
                    + code);
        }
        return array[code];
    }

    private InputToken(int value) {
        this.code = value;
        // Restarts numbering so the next constant gets value + 1.
        InputTokenCounter.counter = (value + 1);
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Enum constructors cannot read the enum's own mutable static fields, so the counter lives in
     * a nested class.
     */
    private static class InputTokenCounter {
        private static int counter = 0;
    }
}
