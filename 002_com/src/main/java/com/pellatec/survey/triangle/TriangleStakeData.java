/*
 * Holds one elevation-control entry: a name, a title, an interpolation mode and the inputs that
 * mode uses, which are a single triangle, a datum plane or a point coordinate.
 */
package com.pellatec.survey.triangle;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagDatumPalne;
import com.pellatec.roadlib.tagTriangleItem;

public class TriangleStakeData {
	/**
	 * 全局唯一文件名或点号
	 */
	public String fileName = "";
	
	/**
	 * 序号或文件说明
	 */
	public String title = "";
	/**
	 * 插值模式，0:文件；1:单个三角形；2:单点方位；3:基准面参数
	 */
	public int mode = 0;
	
	/**
	 * 单个三角形项
	 */
	public tagTriangleItem triangleItem = new tagTriangleItem();
	
	/**
	 * 基准面参数
	 */
	public tagDatumPalne datumPlane = new tagDatumPalne();
	
	/**
	 * 单点方位 
	 */
	public xyhCoord pointCoord = new xyhCoord();
}
