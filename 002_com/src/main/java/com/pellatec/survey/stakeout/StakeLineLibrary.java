/*
 * Adds file storage, screen hit testing and offset copies on top of the line element manager that
 * the stakeout libraries share, and maps a library type to its singleton. Elements are stored one
 * per text line as comma-separated values, and saveFile and loadFile use the same field order.
 * findItemAt turns a screen tap into a world search box and returns the first element it touches.
 * Subclasses supply their type and how a selection is applied.
 */
package com.pellatec.survey.stakeout;

import android.graphics.PointF;

import app.gesture.ScreenTransform;

import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.cad.CadLine;
import com.pellatec.cad.Point3D;
import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.survey.electric.ElectricLineStakeout;

/**
 * 【功能】
 *   放样线片库的通用扩展
 *
 */
public abstract class StakeLineLibrary extends CStakeLineManage {
	/** 清空 */
	public void clear() {}

	/** 启用放样 */
	protected boolean enabled = true;
	
	/**
	 * 获取放样线片库
	 */
	public static StakeLineLibrary forType(LineLibraryType type) {
		// ExistingLine and ElectricSurvey map to their own singletons; any other type falls to the
		// line stakeout manager.
		switch (type) {
		case LineLibraryType_ExistingLine:
			return ExistingLineLibrary.getInstance();
		case LineLibraryType_ElectricSurvey:
			return ElectricLineStakeout.getInstance();
		default: 
			return LineStakeoutManager.getInstance();
		}
	}
	
	/**
	 * 保存至文件
	 */
	protected boolean saveFile(String filename) {
		// 保存至磁盘文件
		TextFileWriter output = new TextFileWriter(filename);
		// Returns false only when the file cannot be opened; otherwise it returns true after
		// writing.
		if (false == output.open()) {
			return false;
		}

		// 遍历所有的元素
		tagPolylineItem item = new tagPolylineItem();
		for (int i = 0; i < GetPolylineCount(); i++) {
			GetPolylineItem(i, item);
			// Eleven fields: name, start N/E/H, end N/E/H, mileage, start and end names, and 1 or
			// 0 for the input-azimuth flag. Numbers have four decimals, and each line ends with a
			// trailing comma and CRLF, written in GB18030.
			String line = StringFormatter.format("%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%s,%s,%d,\r\n", 
					item.getName(), 
					item.getStartNorth(),
					item.getStartEast(), 
					item.getStartHeight(),
					item.getEndNorth(),
					item.getEndEast(),
					item.getEndHeight(), 
					item.getMileage(),
					item.getStartName(),
					item.getEndName(),
					item.getInputAzimuth() ? 1 : 0);
			output.write(line, "GB18030");
		}
		output.close();
		return true;
	}
	
	/** 判断线片库是否开启或关闭 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * 寻找指定坐标处的元素
	 */
	public int findItemAt(PointF point) {
		return findItemAt(point, ScreenTransform.getInstance());
	}
	
	/**
	 * 寻找指定坐标处的元素
	 */
	public int findItemAt(PointF point, ScreenTransform transform) {
		// Without a transform nothing can be hit, so -1 is returned.
		if (transform == null){
			return -1;
		}
		double[] left = new double[1];
		double[] top = new double[1];
		double[] right = new double[1];
		double[] bottom = new double[1];
		// The box's half-size in pixels is a twentieth of the view width, so a 480-pixel view
		// gives 24 pixels on each side of the tap.
		float delta = transform.getBounds().width() / 20;	// 上下左右各扩展宽度的1/20

		// The corner offset by -delta fills top and right, and the one offset by +delta fills left
		// and bottom; those four world values go to hitTest.
		transform.screenToWorld(point.x - delta, point.y - delta, top, right);
		transform.screenToWorld(point.x + delta, point.y + delta, left, bottom);
		
		// 遍历所有已知线元素
		tagPolylineItem item = new tagPolylineItem();
		// Each element is tested as a two-point line, and the lowest matching index is returned.
		for (int i = 0; i < GetPolylineCount(); i++) {
			CadLine line = new CadLine();
			GetPolylineItem(i, item);
			
			Point3D start = new Point3D();
			start.x = item.getStartNorth();
			start.y = item.getStartEast();
			start.z = item.getStartHeight();
			line.addElement(start);
			
			Point3D end = new Point3D();
			end.x = item.getEndNorth();
			end.y = item.getEndEast();
			end.z = item.getEndHeight();
			line.addElement(end);
			
			// 检查附近是否有该线元素
			if (line.hitTest(left[0], top[0], right[0], bottom[0])) {
				return i;	// 找到了
			}
		}
		return -1;
	}
	
	/**
	 * 从文件加载已知线数据
	 */
	protected boolean loadFile(String pathAndName) {
		// Existing elements are cleared first, so any failure below leaves the library empty.
		this.ClearFile();
		
		// 从磁盘文件加载
		TextFileWriter output = new TextFileWriter(pathAndName);
		if (!output.isReadable()) {
			return false;
		}
		ByteLineReader reader = output.openReader(3);
		if (reader == null) {
			return false;
		}
		
		// 遍历所有的元素
		StringSplitter splitter = new StringSplitter();
		String line;
		while ((line = reader.readLineString()) != null) {
			// Blank lines and lines splitting into fewer than 7 fields are skipped; the columns
			// follow saveFile's order.
			if (line.isEmpty())
			{
				continue;	// 过滤空行
			}
			if (splitter.split(line, ",") < 7)
			{
				continue;	// 过滤格式不正确
			}
			tagPolylineItem item = new tagPolylineItem();
			item.setName(splitter.getString(0));
			item.setStartNorth(splitter.getDouble(1));
			item.setStartEast(splitter.getDouble(2));
			item.setStartHeight(splitter.getDouble(3));
			item.setEndNorth(splitter.getDouble(4));
			item.setEndEast(splitter.getDouble(5));
			item.setEndHeight(splitter.getDouble(6));
			item.setMileage(splitter.getDouble(7));
			item.setStartName(splitter.getString(8));
			item.setEndName(splitter.getString(9));
			item.setInputAzimuth(splitter.getInt(10) == 1);
			this.AddPolylineItem(item);
		}
		// Returns true only when at least one element was loaded.
		return (this.GetPolylineCount() > 0);
	}
	
	/** 设置当前放样内容 */
	public abstract void setSelectedIndex(int index);
	
	/** 设置启用/禁用放样 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * 添加花杆中心左右侧线元素
	 */
	public void addOffsetItems(tagPolylineItem item, double distance, int left, int right) {
		// Nothing is added for a null item or a spacing under 0.0001.
		if (item == null || distance < 0.0001) {
			return;
		}
		// Copy i (counting from 1) sits i*distance across the element. With azimuth 0, distance 2
		// and left 2, the first loop adds X_R1 and X_R2 shifted 2 and 4 east; the second loop
		// shifts the same amounts west and uses _L names. Mileage, azimuth, heights and the
		// input-azimuth flag are copied, and the copies are appended to the library.
		final double theta = Math.PI * item.getAzimuth() / 180;
		// 添加右侧线片
		for (int i = 0; i < left; i++) {
			tagPolylineItem added = new tagPolylineItem();
			added.setName(StringFormatter.format("%s_R%d", item.getName(), i + 1));
			added.setMileage(item.getMileage());
			added.setAzimuth(item.getAzimuth());
			added.setStartNorth(item.getStartNorth() - Math.sin(theta) * (distance * (i + 1)));
			added.setStartEast(item.getStartEast() + Math.cos(theta) * (distance * (i + 1)));
			added.setStartHeight(item.getStartHeight());
			added.setEndNorth(item.getEndNorth() - Math.sin(theta) * (distance * (i + 1)));
			added.setEndEast(item.getEndEast() + Math.cos(theta) * (distance * (i + 1)));
			added.setEndHeight(item.getEndHeight());
			added.setInputAzimuth(item.getInputAzimuth());
			this.AddPolylineItem(added);
		}

		// 添加左侧线片
		for (int i = 0; i < right; i++) {
			tagPolylineItem added = new tagPolylineItem();
			added.setName(StringFormatter.format("%s_L%d", item.getName(), i + 1));
			added.setMileage(item.getMileage());
			added.setAzimuth(item.getAzimuth());
			added.setStartNorth(item.getStartNorth() + Math.sin(theta) * (distance * (i + 1)));
			added.setStartEast(item.getStartEast() - Math.cos(theta) * (distance * (i + 1)));
			added.setStartHeight(item.getStartHeight());
			added.setEndNorth(item.getEndNorth() + Math.sin(theta) * (distance * (i + 1)));
			added.setEndEast(item.getEndEast() - Math.cos(theta) * (distance * (i + 1)));
			added.setEndHeight(item.getEndHeight());
			added.setInputAzimuth(item.getInputAzimuth());
			this.AddPolylineItem(added);
		}
	}

	/** 获取类型 */
	public abstract LineLibraryType getType();
}
