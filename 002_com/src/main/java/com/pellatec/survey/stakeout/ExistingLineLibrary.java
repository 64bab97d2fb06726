/*
 * Keeps the single shared library of known line elements for stakeout. One element is selected by
 * index, a measured point is related to that element's end point, and the selection and the
 * resulting offsets are drawn on the map. Every selection change (setSelectedIndex, next,
 * previous, appendCurrentPoint) goes through reloadCurrent. reloadCurrent refreshes the cached
 * element and, once a target has been staked, re-runs stakeout so the result follows the new
 * element. stakeout stores the last target and result, which draw then reads; load and clear both
 * use the same element file in the project data directory.
 */
package com.pellatec.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import app.gesture.ScreenTransform;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.File;

/**
 * 【功能】
 *   已知线元素库
 *
 */
public class ExistingLineLibrary extends StakeLineLibrary {
	/** 单例对象 */
	private static ExistingLineLibrary instance;
	/** 获取单例 */
	public static ExistingLineLibrary getInstance() {
		// Created on first call; later calls return the same object, so selection and target state
		// are shared by all callers.
		if (null == instance) {
			instance = new ExistingLineLibrary();
		}
		return instance;
	}
	
	/** 当前单元索引 */
	private int index = -1;

	/** 当前选中的线元素 */
	private tagPolylineItem currentItem = null;
	/** 当前选中线元素的放样结果 */
	private tagStakeResult stakeResult = null;
	/** 放样目标点坐标 */
	private double targetNorth = 0, targetEast = 0;
	/**
	 * The target is kept so that changing the selected element can re-run stakeout for the same
	 * measured point.
	 */
	private double targetHeight = 0;
	/** 是否需要重新选择 */
	protected boolean dirty = false;
	
	/** 重新选择当前线片 */
	private void reloadCurrent() {
		// The old result is dropped; a new one exists only if stakeout runs below.
		dirty = false;
		stakeResult = null;
		// An index of -1 or past the end leaves no selection, which makes hasSelection false and
		// draw do nothing.
		if (index >= 0 && index < GetPolylineCount()) {
			currentItem = new tagPolylineItem();
			GetPolylineItem(index, currentItem);
			// A target whose |N|+|E| is under 0.0001 counts as never set, so nothing is recomputed
			// before the first stakeout; a target at the grid origin is treated the same way.
			if (Math.abs(this.targetNorth) + Math.abs(this.targetEast) > 0.0001) {
				this.stakeout(targetNorth, targetEast, targetHeight);
			}
		} else {
			currentItem = null;	// 索引超出范围
		}
	}
	
	/**
	 * 执行放样
	 */
	public tagStakeResult stakeout(double north, double east, double height) {
		// Returns null without recording the target when nothing is selected or the library is
		// empty.
		if (this.index < 0 || this.GetPolylineCount() <= 0) {
			return null;
		}
		
		this.targetNorth = north;
		this.targetEast = east;
		this.targetHeight = height;
		
		// 将目标点对应到定线上以计算里程
		if (stakeResult == null) {
			// The result object is reused across calls and recreated only after a failed
			// calculation set it to null.
			stakeResult = new tagStakeResult();
		}
		// StakeCalculate fills the result for the selected element; on any error the result is
		// discarded and null returned, which also hides the target in draw.
		if (eStakeErrorType.SUCCEED != this.StakeCalculate(this.index, north, east, height, stakeResult)) {
			stakeResult = null;
		}
		
		if (null == stakeResult)
		{
			return stakeResult;
		}
		
		// 计算目标点和线元素终点之间的距离
		MileageType mileageFormat = SystemConfig.getInstance().getMileageType();
		// The name shows the mileage at the element's end point: for example, mileage 100 plus
		// length 25.5 formats 125.5.
		stakeResult.setName(mileageFormat.format(currentItem.getMileage() + currentItem.getLength()));
		double direction = currentItem.getAzimuth();
		double delta = GeoUtils.azimuth(currentItem.getEndNorth(), currentItem.getEndEast(), north, east);
		// left is the bearing from the end point to the target, taken relative to the element
		// direction and turned by 90 degrees. The wraps keep it within 0..360 without changing sin
		// or cos. With direction 0, a target due north gives left 90, so vertical is the full
		// distance and horizontal 0; a target due east gives left 0, so vertical is 0.
		double left = 90 - (delta - direction);
		if (left < 0) {
			left += 360;
		}
		if (left > 360) {
			left -= 360;
		}

		// vertical is the target's offset along the element beyond the end point, negative when
		// behind it. horizontal is its offset across the element, positive on the side 90 degrees
		// clockwise from the direction.
		double plane = GeoUtils.planarDistance(currentItem.getEndNorth(), currentItem.getEndEast(), north, east);
		stakeResult.setVertical(plane * Math.sin(Math.PI * left / 180));
		stakeResult.setHorizontal(plane * Math.cos(Math.PI * left / 180));
		
		// 进一步计算Delta E 和 N
		double heading = direction + 90;
		if (heading < 0) {
			heading += 360;
		}
		if (heading > 360) {
			heading -= 360;
		}
		double northSnapped = this.currentItem.getEndNorth() + stakeResult.getHorizontal() * Math.cos(Math.PI * heading / 180);
		double eastSnapped = this.currentItem.getEndEast() + stakeResult.getHorizontal() * Math.sin(Math.PI * heading / 180);
		stakeResult.setDetalN(northSnapped - north);
		stakeResult.setDetalE(eastSnapped - east);
		// 根据线元素的(水平)位置，计算放样偏差
		stakeResult.setDistance(stakeResult.getVertical());		// 按照垂距来计算
		
		// 放样过中，检查是否需要放大屏幕
		final StakeoutLineConfig config = StakeoutLineConfig.getInstance();
		// With auto zoom on, the view is fitted to the box spanned by the target and the snapped
		// point; north values fill the first pair of bounds and east values the second.
		if (config.isAutoZoom()) {
			final double left2 = Math.min(targetNorth, targetNorth + stakeResult.getDetalN());
			final double right = Math.max(targetNorth, targetNorth + stakeResult.getDetalN());
			final double top = Math.min(targetEast, targetEast + stakeResult.getDetalE());
			final double bottom = Math.max(targetEast, targetEast + stakeResult.getDetalE());
			ScreenTransform.getInstance().zoomToBox(left2, right, top, bottom, 0.6, false);
		}
		
		return stakeResult;
	}

	@Override
	public LineLibraryType getType() {
		return LineLibraryType.LineLibraryType_ExistingLine;
	}
	
	/**
	 * 附加当前碎部点到已知线中
	 */
	public boolean appendCurrentPoint() {
		// At least one element is needed, because the new one starts where the last one ends.
		if (this.GetPolylineCount() <= 0) {
			return false;
		}

		// Returns false when no surveyed point is available.
		CadPoint cur = StakeoutManager.getInstance().findLastSurveyPoint();
		if (cur == null) {
			return false;
		}
		
		// 得到上一条数据
		tagPolylineItem last = new tagPolylineItem();
		GetPolylineItem(this.GetPolylineCount() - 1, last);
		// A point within 0.1 of the last end point in both north and east (a square, not a circle)
		// is rejected, so no near-zero-length element is added.
		if (Math.abs(last.getEndNorth() - cur.north) < 0.1 && Math.abs(last.getEndEast() - cur.east) < 0.1) {
			return false;	// 和上一个点位置太近
		}
		
		tagPolylineItem line = new tagPolylineItem();
		// Mileage continues from the previous element: start mileage 200 with length 35 gives 235
		// here.
		line.setMileage(last.getMileage() + last.getLength());
		line.setStartName(last.getEndName());
		line.setStartNorth(last.getEndNorth());
		line.setStartEast(last.getEndEast());
		line.setStartHeight(last.getEndHeight());
		line.setEndName(cur.name);
		line.setEndNorth(cur.north);
		line.setEndEast(cur.east);
		line.setEndHeight(cur.elevation);
		// The name comes from the count before adding, so with three elements the new one is L4.
		line.setName(StringFormatter.format("L%d", this.GetPolylineCount()+1));
		this.AddPolylineItem(line);
		// Selecting the new element runs reloadCurrent, so a stored target is re-staked against
		// it.
		this.setSelectedIndex(this.GetPolylineCount() - 1);
		return true;
	}
	
	/**
	 * 存在选中项
	 */
	public boolean hasSelection() {
		return this.getSelectedItem() != null;
	}

	/**
	 * 选择下一条线用于放样
	 */
	public void next() {
		// Stops at the last element; from no selection (-1) it moves to the first.
		if (this.index >= this.GetPolylineCount() - 1) {
			return;
		}
		this.index++;
		this.reloadCurrent();
	}
	
	/**
	 * 选择上一条线用于放样
	 */
	public void previous() {
		// Stops at the first element; with no selection it does nothing.
		if (this.index <= 0) {
			return;
		}
		this.index--;
		this.reloadCurrent();
	}

	/** 获取放样结果 */
	public tagStakeResult getStakeResult() {
		return this.stakeResult;
	}

	/** 获取选中的已知线元素 */
	public tagPolylineItem getSelectedItem() {
		return this.currentItem;
	}

	/**
	 * loadFile clears all elements first, so a missing or unreadable file leaves the library
	 * empty. The index and the cached selected element are left as they are; setSelectedIndex
	 * refreshes them.
	 */
	public void load() {
		// 加载已知线库
		this.loadFile(ProjectManager.getInstance().getDataDir() + "/ExistingLineLibrary.SL");
	}

	@Override
	public void setSelectedIndex(int index) {
		// Any index is accepted; reloadCurrent turns an out-of-range one into no selection.
		this.index = index;
		this.reloadCurrent();
	}
	
	public void draw(Canvas canvas, xyhCoord pos, double angle) {
		if (this.currentItem == null) {
			return;	// 没有选择已知线
		}
		
		final ScreenTransform transform = ScreenTransform.getInstance();
		// Sizes scale with canvas width against a 240-pixel base. A 480-pixel canvas gives ratio
		// 2, 20-pixel text and endpoint circles of radius 2 (half is 1, raised to the minimum).
		float ratio = (float)(canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(10 * ratio);

		// 画所有的已知线
		tagPolylineItem item = new tagPolylineItem();
		// Unselected elements are drawn in black with their point names. A failed fetch ends draw
		// at once, so the selected element is not drawn either.
		for (int i = 0; i < this.GetPolylineCount(); i++) {
			if(i == index)
			{
				continue;	// 忽略选中的线元素
			}
			if (false == this.GetPolylineItem(i, item)) {
				return;
			}
			Point start = transform.toScreen(item.getStartNorth(), item.getStartEast());
			Point end = transform.toScreen(item.getEndNorth(), item.getEndEast());
			paint.setColor(Color.BLACK);  
			canvas.drawLine(start.x, start.y, end.x, end.y, paint);
			// 绘制点号
			canvas.drawText(StringFormatter.format("%s", item.getStartName()), start.x + 2 * ratio, start.y + 2* ratio, paint);  
			canvas.drawText(StringFormatter.format("%s", item.getEndName()), end.x + 2 * ratio, end.y + 2* ratio, paint);  
		}
		
		// 绘制选中线
		Point start = transform.toScreen(this.currentItem.getStartNorth(), this.currentItem.getStartEast());
		Point end = transform.toScreen(this.currentItem.getEndNorth(), this.currentItem.getEndEast());
		// 计算线段端点半径
		int half = (int)(ratio / 2.0F);
		int radius = half;
		if (radius < 2) radius = 2;
		// The end circles use the paint's current color: black if the loop drew any element, blue
		// otherwise.
		canvas.drawCircle(start.x, start.y, radius, paint);  
		canvas.drawCircle(end.x, end.y, radius, paint);  
		// 绘制线段
		paint.setColor(Color.RED);
		canvas.drawLine(start.x, start.y, end.x, end.y, paint);  
		// 绘制点号和桩号
		SystemConfig.getInstance().getLengthUnit();
		MileageType mileageFormat = SystemConfig.getInstance().getMileageType();
		// Labels show the start mileage at the start point, and start mileage plus length at the
		// end point.
		canvas.drawText(StringFormatter.format("%s(%s)", this.currentItem.getStartName(), mileageFormat.format(this.currentItem.getMileage())),
				 start.x + 2 * ratio, start.y + 2* ratio, paint);
		canvas.drawText(StringFormatter.format("%s(%s)", this.currentItem.getEndName(), mileageFormat.format(this.currentItem.getMileage() + this.currentItem.getLength())),  
				end.x + 2 * ratio, end.y + 2* ratio, paint);
		if (this.stakeResult != null) {
			// 绘制目标点
			Point target = transform.toScreen(this.targetNorth + this.stakeResult.getDetalN(), this.targetEast + this.stakeResult.getDetalE());
			Bitmap stakeoutFlag = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(), R.drawable.stakeout_flag_red_48);
			canvas.drawBitmap(stakeoutFlag, target.x - half * 5, target.y - stakeoutFlag.getHeight() + half * 7, paint); 
			// 绘制标定点到放样点之间的连线
			paint.setColor(Color.rgb(0xFF, 0x00, 0xFF));
			// A magenta line from the measured target to the snapped point shows the move still
			// needed.
			Point source = transform.toScreen(this.targetNorth, this.targetEast);
			canvas.drawLine(source.x, source.y, target.x, target.y, paint);
			// 绘制车头方向
			GeoUtils.drawHeadingMarker(canvas, pos, angle);
			// 绘制垂距线
			Point left = new Point(), right = new Point();
			// The cross line runs 1000 pixels to each side of the end point's screen position,
			// using the azimuth's cosine and sine as screen x and y.
			Point base = transform.toScreen(currentItem.getEndNorth(), currentItem.getEndEast());
			left.x = base.x + (int)(1000 * Math.cos(currentItem.getAzimuth() * Math.PI / 180));
			left.y = base.y + (int)(1000 * Math.sin(currentItem.getAzimuth() * Math.PI / 180));
			right.x = base.x - (int)(1000 * Math.cos(currentItem.getAzimuth() * Math.PI / 180));
			right.y = base.y - (int)(1000 * Math.sin(currentItem.getAzimuth() * Math.PI / 180));
			paint.setColor(Color.rgb(0x00, 0x9E, 0xDB));
			canvas.drawLine(left.x, left.y, right.x, right.y, paint);
		}
	}

	@Override
	public void clear() {
		// Deletes the stored file, then writes the elements currently in memory back to the same
		// path; the in-memory list is not emptied here.
		String pathAndName = ProjectManager.getInstance().getDataDir() + "/ExistingLineLibrary.SL";
		
		File f = new File(pathAndName);  
	    if (f.exists()) {  
	        f.delete();  
	    } 
		
		saveFile(pathAndName);
	}
}
