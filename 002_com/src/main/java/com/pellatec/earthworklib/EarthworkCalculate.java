/*
 * Wraps one calculator held by handle in earthworkLibJNI, and each method forwards that handle and
 * this wrapper to the matching static entry point. Points, boundary, settings and results
 * therefore live only on the other side. Callers add points and settings first, then run
 * calculateTriangulate or calculateVolumeAndArea; size and get read what calculateTriangulate
 * left.
 */
package com.pellatec.earthworklib;

public class EarthworkCalculate {
	protected boolean cMemOwn;
	private long nativePtr;

	protected EarthworkCalculate(long cPtr, boolean own) {
		cMemOwn = own;
		nativePtr = cPtr;
	}

	/**
	 * 添加散点
	 */
	public boolean addPoint(double x, double y, double z) {
		return earthworkLibJNI.CEarthworkCalculate_addPoint(nativePtr, this, x, y, z);
	}

	/**
	 * 添加边界点
	 */
	public boolean addRangePoint(double x, double y, double z) {
		return earthworkLibJNI.CEarthworkCalculate_addRangePoint(nativePtr, this, x, y, z);
	}

	/**
	 * Deletes the calculator only when this wrapper owns it. Clearing cMemOwn and zeroing the
	 * handle make a second call, such as the one from finalize, do nothing. No other method may
	 * run afterwards, since handle 0 names no calculator.
	 */
	public synchronized void release() {
		if (nativePtr != 0) {
			if (cMemOwn) {
				cMemOwn = false;
				earthworkLibJNI.delete_CEarthworkCalculate(nativePtr);
			}
			nativePtr = 0;
		}
	}

	public int size() {
		return earthworkLibJNI.CEarthworkCalculate_size(nativePtr, this);
	}

	@Override
	protected void finalize() {
		release();
	}

	/**
	 * 根据设置的边界和散点，开始计算三角网
	 */
	public void calculateTriangulate() {
		earthworkLibJNI.CEarthworkCalculate_calculateTriangulate(nativePtr, this);
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		earthworkLibJNI.CEarthworkCalculate_clear(nativePtr, this);
	}

	/**
	 * 按索引获取数值
	 */
	public double get(int index) {
		// Reads the list filled by calculateTriangulate, nine values per triangle (north, east,
		// height of each vertex); index must be below size().
		return earthworkLibJNI.CEarthworkCalculate_get(nativePtr, this, index);
	}

	public void setCalculateMode(int cm) {
		earthworkLibJNI.CEarthworkCalculate_setCalculateMode(nativePtr, this, cm);
	}

	public EarthworkCalculate() {
		this(earthworkLibJNI.new_CEarthworkCalculate(), true);
	}

	/**
	 * 设置设计标高
	 */
	public void setObjectElevation(double elevation) {
		earthworkLibJNI.CEarthworkCalculate_setObjectElevation(nativePtr, this, elevation);
	}

	public void setSampleLength(double dsl) {
		earthworkLibJNI.CEarthworkCalculate_setSampleLength(nativePtr, this, dsl);
	}

	/**
	 * 计算挖方量、填方量和面积
	 */
	public boolean calculateVolumeAndArea(double[] cutVolume, double[] fillVolume, double[] surfaceArea) {
		// Each result lands in element 0 of its array; on false the arrays stay untouched.
		return earthworkLibJNI.CEarthworkCalculate_calculateVolumeAndArea(nativePtr, this, cutVolume, fillVolume, surfaceArea);
	}

	/**
	 * 添加三角网点
	 */
	public boolean addTriangulatePoint(double x, double y, double z) {
		return earthworkLibJNI.CEarthworkCalculate_addTriangulatePoint(nativePtr, this, x, y, z);
	}

	/**
	 * 方格网边长
	 */
	public void setSquareEdgeLength(double sel) {
		earthworkLibJNI.CEarthworkCalculate_setSquareEdgeLength(nativePtr, this, sel);
	}
}
