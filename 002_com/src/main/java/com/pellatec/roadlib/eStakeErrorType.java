/*
 * Lists the result codes of stake-out work, from SUCCEED for no error through file, memory,
 * element, radius, angle and point-geometry faults. No constant has an explicit value, so codes
 * follow declaration order from 0 for SUCCEED to 17 for ERROR_TYPE_DIST_NOT_EQUAL. Inserting or
 * reordering constants shifts every code after the change and alters what swigToEnum returns for
 * existing numbers.
 */
package com.pellatec.roadlib;

public enum eStakeErrorType {
    SUCCEED, // 释放方案无错误
    ERROR_TYPE_OPEN_FILE_FAILED,  // 打开文件失败
    ERROR_TYPE_FILE_ID_WRONG,     // 文件不是电子桩录数据
    ERROR_TYPE_MEMORY_FAILED,    // 读文件时分配内存失败
    ERROR_TYPE_LACK_ELEMENT,    // 线形基元不足以组成线形
    ERROR_TYPE_FIRST_LACK_POINT,// 线形放样基点的左侧缺少点
    ERROR_TYPE_LENGTH_INVALID,  // 线形中某个线元长度不符合要求
    ERROR_TYPE_Z_Z,             // 上一个回旋裁剪之后逆向又出一个回旋
    ERROR_TYPE_RADIUS_INVALID,  // 上一个圆弧裁剪之后又出一个有径向的线元
    ERROR_TYPE_INVALID_TYPE,    // 无效的桩号加桩（项）类型
    ERROR_TYPE_MAKE_TYPE,       // 制作桩号时出错
    ERROR_TYPE_OVERSTEP,        // 纵断面撒桩，超过桩号范围
    ERROR_TYPE_RADIUS_ZERO,     // 半径为零
    ERROR_TYPE_MODE_INVALID,    // 工作模块都不对
    ERROR_TYPE_ANGLE_INVALID,   // 角度都为0
    ERROR_TYPE_2PT_EQUAL,       // 3个点中顶点与起点重合导致无法生成曲线
    ERROR_TYPE_3PT_ONLINE,       // 3点共线无法生成曲线
    ERROR_TYPE_DIST_NOT_EQUAL;   //平面一致，纵断面线元的水平长度与平面的不一致

    public final int swigValue() {
        return swigValue;
    }

    /**
     * Because codes equal positions, the index shortcut resolves any code from 0 to 17 at once;
     * for example, 12 gives ERROR_TYPE_RADIUS_ZERO. The scan runs only for out-of-range codes, and
     * then throws.
     */
    public static eStakeErrorType swigToEnum(int swigValue) {
        eStakeErrorType[] swigValues = eStakeErrorType.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (eStakeErrorType swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + eStakeErrorType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eStakeErrorType() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eStakeErrorType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eStakeErrorType(eStakeErrorType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Counter shared by the constructors during class initialization; nothing reads it after that.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
