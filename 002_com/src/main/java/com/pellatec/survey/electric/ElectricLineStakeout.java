/*
 * Keeps one shared line library of electric survey stake points and computes how far a measured
 * position lies from the selected segment. Points come from the database through
 * ElectricLineManager in reloadItems and are chained into segments with running mileage. Edits
 * made through the overridden add, delete and set calls rebuild the point list in refreshItems.
 * calculateStake stores the last measured coordinates so that changing the selection can recompute
 * them. A single-segment override held in lineManage takes the place of the selected segment.
 * drawStakeout draws the segments and the deviation, and uses promptState to speak each distance
 * band once when the position enters it.
 */
package com.pellatec.survey.electric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.LineLibraryType;
import com.pellatec.survey.stakeout.StakeLineLibrary;
import com.pellatec.ufopad.R;
import app.gesture.ScreenTransform;

import java.io.File;
import java.util.ArrayList;

public class ElectricLineStakeout extends StakeLineLibrary {
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	static private ElectricLineStakeout instance = null;
	/**
	 * -1 means nothing is selected. updateCurrentItem turns any index outside 0..count-1 into a
	 * null current item.
	 */
	private int index = -1;//当前Item索引。
	/**
	 * When it holds a segment, calculateStake and getCurrentItem use its segment 0 instead of the
	 * indexed segment.
	 */
	private CStakeLineManage lineManage = null;//辅助定线Line库
	private tagPolylineItem currentItem = null;//GetPolylineItem(index, currentItem) 的副本
	/**
	 * Flat point list: n segments give n+1 points, and the first point is the start of segment 0.
	 */
	private ArrayList<CadPoint> items = new ArrayList();
	/**
	 * Set only by refreshItems, when the library has at least one segment. Once it is true,
	 * reloadItems and buildPolylines stop rebuilding, and clear writes the file back.
	 */
	private boolean loaded = false;

	// 测量结果
	private tagStakeResult stakeResult = null;
	/**
	 * Last measured position. updateCurrentItem reuses it, and a value with |N|+|E| of 0.0001 or
	 * less counts as no measurement.
	 */
	private double stakeNorth = 0;
	private double stakeEast = 0;
	private double stakeHeight = 0;

	// 进线声音提示：0偏离目标，1在三倍范围内，2在两倍范围内，3接近目标
	private int promptState = 100;

	static public ElectricLineStakeout getInstance() {
		if (instance == null)
			instance = new ElectricLineStakeout();

		return instance;
	}

	/**
	 * Rebuilds the point list from the segments. Example: segments with mileage 0 and length 10,
	 * then mileage 10 and length 5, give labels "0.00", "10.00" and "15.00".
	 */
	private void refreshItems() {
		tagPolylineItem item = new tagPolylineItem();

		items.clear();
		for (int i = 0; i < GetPolylineCount(); i++) {
			GetPolylineItem(i, item);

			// 第一个桩点，将起点信息也添加进去
			if (i == 0) {
				CadPoint point = new CadPoint();

				point.name = item.getStartName();
				point.north = item.getStartNorth();
				point.east = item.getStartEast();
				point.elevation = item.getStartHeight();
				point.label = StringFormatter.format("%.2f", item.getMileage());

				items.add(point);
			}

			// 从第二个桩点开始才加
			CadPoint point = new CadPoint();

			point.name = item.getEndName();
			point.north = item.getEndNorth();
			point.east = item.getEndEast();
			point.elevation = item.getEndHeight();
			point.label = StringFormatter.format("%.2f", item.getMileage() + item.getLength());

			items.add(point);
		}
		loaded = GetPolylineCount() > 0 ? true : false;

		// 刷新到当前匹配结果
		ElectricLineManager.getInstance().appendLinesAfterMatch(items);
	}

	// 根据桩点重建线库
	private void buildPolylines() {
		// Once a library exists, from the file or from edits, it is not overwritten from the point
		// list.
		if (loaded)
			return;

		ClearFile();

		CadPoint from, to;
		double mileage = 0;

		// Each pair of neighbouring points becomes one segment, so fewer than two points leave the
		// library empty.
		for (int i = 1; i < items.size(); i++) {
			tagPolylineItem item = new tagPolylineItem();

			from = items.get(i - 1);
			to = items.get(i);

			if (i == 1)
				from.label = StringFormatter.format("%.2f", mileage);

			item.setName(StringFormatter.format("%s_%s", from.name, to.name));
			item.setMileage(mileage);

			item.setStartName(from.name);
			item.setStartNorth(from.north);
			item.setStartEast(from.east);
			item.setStartHeight(from.elevation);

			item.setEndName(to.name);
			item.setEndNorth(to.north);
			item.setEndEast(to.east);
			item.setEndHeight(to.elevation);

			// Mileage adds up planar distances. Points (0,0), (3,4), (3,10) get labels "0.00",
			// "5.00" and "11.00", and the second segment starts at mileage 5.
			mileage += GeoUtils.planarDistance(from.north, from.east, to.north, to.east);
			to.label = StringFormatter.format("%.2f", mileage);

			// Calls the base method because the override would run refreshItems, which clears and
			// refills items while this loop is still reading it.
			super.AddPolylineItem(item);
		}
	}

	// 基础线库发生修改后，刷新当前索引的原始点位信息
	private void updateCurrentItem() {
		promptState = 100;
		stakeResult = null;

		if (index < 0 || index >= GetPolylineCount()) {
			currentItem = null;
			return;
		}

		currentItem = new tagPolylineItem();

		GetPolylineItem(index, currentItem);
		// Recomputes against the new segment using the stored position, so the deviation follows a
		// change of selection.
		if(Math.abs(stakeNorth)+Math.abs(stakeEast) > 0.0001) {
			calculateStake(stakeNorth, stakeEast, stakeHeight);
		}
	}

	private boolean hasLineManage() {
		return lineManage != null && lineManage.GetPolylineCount() > 0;
	}

	public void loadLibrary(){
		loadFile(ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL");
	}

	/**
	 * Matches database points into lines, takes each line's center as a stake point, and chains
	 * those points into segments.
	 */
	public void reloadItems() {
		if (loaded)
			return;

		ArrayList<CadPoint> points = SurveyDatabase.getInstance().getElectricPoints();
		ElectricLineManager.getInstance().appendLinesAfterMatch(points);
		items.clear();
		for (int i = 0; i < ElectricLineManager.getInstance().getLineCount(); i++) {
			items.add(ElectricLineManager.getInstance().getLine(i).getCenter());
		}

		buildPolylines();
	}

	// 增点
	@Override
	public boolean AddPolylineItem(tagPolylineItem item) {
		// After the base add succeeds, the point list and labels are derived again from all
		// segments.
		if (super.AddPolylineItem(item)) {
			refreshItems();
			return true;
		}

		return false;
	}

	// 增点
	@Override
	public boolean AddPolylineItem(tagPolylineItem item, int insertIdx) {
		if (super.AddPolylineItem(item, insertIdx)) {
			refreshItems();
			return true;
		}

		return false;
	}

	@Override
	public boolean DeletePolylineItem(int idx) {
		if (super.DeletePolylineItem(idx)) {
			refreshItems();
			// The cached copy is refreshed only when the edited index is the selected one.
			if (idx == index)
				updateCurrentItem();
			return true;
		}

		return false;
	}

	@Override
	public boolean SetPolylineItem(int idx, tagPolylineItem item) {
		if (super.SetPolylineItem(idx, item)) {
			refreshItems();
			if (idx == index)
				updateCurrentItem();
			return true;
		}

		return false;
	}

	/**
	 * Returns null when nothing is selected and there is no override. On a failed StakeCalculate
	 * the stored result becomes null, while the coordinates stay stored.
	 */
	public tagStakeResult calculateStake(double stkN, double stkE, double stkH) {
		// An override segment makes a missing selection harmless, because that path never uses
		// index.
		if (index < 0 || GetPolylineCount() <= 0) {
			if (!hasLineManage())
				return null;
		}

		stakeNorth = stkN;
		stakeEast = stkE;
		stakeHeight = stkH;

		// Reuses the existing result object between calls.
		if (stakeResult == null) {
			stakeResult = new tagStakeResult();
		}

		if (hasLineManage()) {
			// The override path always computes against segment 0 and skips auto zoom.
			if (eStakeErrorType.SUCCEED != lineManage.StakeCalculate(0, stkN, stkE, stkH, stakeResult))
				stakeResult = null;

			return stakeResult;
		}

		if (eStakeErrorType.SUCCEED != StakeCalculate(index, stkN, stkE, stkH, stakeResult)) {// 计算桩差
			stakeResult = null;
		} else {
			if (StakeoutLineConfig.getInstance().isAutoZoom()) {
				// 调整视角
				double newNorth = stakeNorth + stakeResult.getDetalN();
				double newEast = stakeEast + stakeResult.getDetalE();

				double minNorth = Math.min(stakeNorth, newNorth);
				double maxNorth = Math.max(stakeNorth, newNorth);
				double minEast = Math.min(stakeEast, newEast);
				double maxEast = Math.max(stakeEast, newEast);

				ScreenTransform.getInstance().zoomToRange(minNorth, maxNorth, minEast, maxEast, 0.6, false);
			}
		}

		return stakeResult;
	}

	public CadPoint findItemAtPoint(PointF point) {
		return findItemInView(point, ScreenTransform.getInstance());
	}

	// 在点击位置附近（视图宽度的1/20）查找桩点，返回其副本
	public CadPoint findItemInView(PointF point, ScreenTransform trans) {
		double[] minNorth = new double[1];
		double[] maxNorth = new double[1];
		double[] minEast = new double[1];
		double[] maxEast = new double[1];
		float radius = trans.getViewRect().width() / 20;
		ScreenTransform.getInstance().screenToWorld(point.x - radius, point.y - radius, maxNorth, minEast);
		ScreenTransform.getInstance().screenToWorld(point.x + radius, point.y + radius, minNorth, maxEast);

		ArrayList<CadPoint> list = getItems();
		for (int i = 0; i < list.size(); i++) {
			CadPoint item = list.get(i);
			if (item.north < minNorth[0] || item.north > maxNorth[0])
				continue;
			if (item.east < minEast[0] || item.east > maxEast[0])
				continue;

			// Returns a copy, so callers cannot change the stored list.
			CadPoint found = new CadPoint();
			found.name = item.name;
			found.label = item.label;
			found.north = item.north;
			found.east = item.east;
			found.elevation = item.elevation;
			return found;
		}

		return null;
	}

	public boolean hasCurrentItem() {
		return getCurrentItem() != null;
	}

	public void nextItem() {
		// Stops at the last segment. From -1 it moves to 0.
		if (index >= GetPolylineCount() - 1)
			return;

		index++;
		updateCurrentItem();
	}

	public void previousItem() {
		// Stops at 0, and -1 stays as it is.
		if (index <= 0)
			return;

		index--;
		updateCurrentItem();
	}

	public void clearLineManage() {
		lineManage = null;
	}

	/**
	 * Unlike clearLineManage, also drops the last result.
	 */
	public void reset() {
		lineManage = null;
		stakeResult = null;
	}

	public tagStakeResult getStakeResult() {
		return this.stakeResult;
	}

	/**
	 * With an override, returns a new copy of its segment 0 on each call. Otherwise returns the
	 * cached copy, which is null when the selection is out of range.
	 */
	public tagPolylineItem getCurrentItem() {
		if (hasLineManage()) {
			tagPolylineItem item = new tagPolylineItem();
			lineManage.GetPolylineItem(0, item);
			return item;
		}

		return currentItem;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<CadPoint> getItems() {
		return items;
	}


	@Override
	public LineLibraryType getType() {
		return LineLibraryType.LineLibraryType_ElectricSurvey;
	}

	@Override
	public void setSelectedIndex(int idx) {
		// No range check here; updateCurrentItem handles an out-of-range value.
		this.index = idx;
		updateCurrentItem();
	}

	public void setLineManageItem(tagPolylineItem item) {
		if (lineManage == null) {
			lineManage = new CStakeLineManage();
		}

		// Cleared first, so the override always holds exactly one segment.
		lineManage.ClearFile();
		lineManage.AddPolylineItem(item);
	}

	/**
	 * 在画布上绘制当前测量的数据 包括GPS点位和局部范围的线路示意图<br>
	 * <p>参数一：画布，参数二：GPS的点位信息，参数三：当前坐标点的方位角
	 */
	public void drawStakeout(Canvas canvas, xyhCoord position, double theta) {

		ScreenTransform trans = ScreenTransform.getInstance();
		// 按画布宽度确定画笔比例（240为基准宽度）
		float paintWidth = (float) (canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		// 画笔风格为空心
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(10 * paintWidth);

		tagPolylineItem item = new tagPolylineItem();
		// 绘制所有桩点
		for (int i = 0; i < GetPolylineCount(); i++) {

			// item是一个桩点。绘制线桩在界面上位置
			if (!GetPolylineItem(i, item)) {
				// If any segment cannot be read, nothing more is drawn on this pass.
				return;
			}
			// 由真实坐标转换为屏幕坐标
			Point start = trans.worldToScreen(item.getStartNorth(), item.getStartEast());
			Point end = trans.worldToScreen(item.getEndNorth(), item.getEndEast());

			paint.setColor(Color.BLACK);
			// The selected segment is left out in black because it is drawn in red later, unless
			// an override is active.
			if (i != index || lineManage != null)
				canvas.drawLine(start.x, start.y, end.x, end.y, paint);

			canvas.drawText(
					StringFormatter.format("%s",item.getStartName())
					,start.x + 2 * paintWidth, start.y + 2 * paintWidth,
					paint);
			// Only the last segment labels its end, because every other end is the start of the
			// next segment.
			if (i + 1 == GetPolylineCount()) {

				canvas.drawText(StringFormatter.format("%s",item.getEndName()),
						end.x + 2 * paintWidth, end.y + 2 * paintWidth,
						paint);
			}
		}

		// 绘制当前测设桩的全部线段，并标记当前点和结束点
		item = getCurrentItem();
		if (item == null)
			return;
		Point start = trans.worldToScreen(item.getStartNorth(), item.getStartEast());
		Point end = trans.worldToScreen(item.getEndNorth(), item.getEndEast());
		// 当前编辑线的设计起，终点
		int size = (int) (paintWidth / 2);
		int circleSize = size;
		if (circleSize < 2) {
			circleSize = 2;
		}

		canvas.drawCircle(start.x, start.y, circleSize, paint);

		canvas.drawCircle(end.x, end.y, circleSize, paint);

		Bitmap tempBitMap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(),
				R.drawable.stakeout_flag_blue_48);
		// Flags are shifted 5·size to the left, and their bottom edge sits 7·size below the point.
		canvas.drawBitmap(tempBitMap, start.x - 5 * size, start.y
				- tempBitMap.getHeight() + 7 * size, paint);
		tempBitMap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(),
				R.drawable.stakeout_flag_red_48);

		canvas.drawBitmap(tempBitMap, end.x - 5 * size,
                end.y - tempBitMap.getHeight() + 7 * size, paint);

		// 画当前编辑线的线段

		paint.setColor(Color.RED);
		canvas.drawLine(start.x, start.y, end.x, end.y, paint);

		//将包括单位后的桩点信息显示在地图上
       MileageType mileageType = SystemConfig.getInstance().getMileageType();
        canvas.drawText(
                StringFormatter.format("%s(%s)",item.getStartName(),mileageType.format(item.getMileage())),
                start.x + 2 * paintWidth, start.y + 2 * paintWidth,
                paint);
        canvas.drawText(StringFormatter.format("%s(%s)",item.getEndName(),mileageType.format(item.getMileage()+item.getLength())),
                end.x + 2 * paintWidth, end.y + 2 * paintWidth,
                paint);


		// Without a result there is no deviation line, no prompt and no side marks.
		if (stakeResult == null)
			return;

		// 绘制测量的桩差
		Point cur = trans.worldToScreen(stakeNorth + stakeResult.getDetalN(), stakeEast + stakeResult.getDetalE());

		Point curPoint = trans.worldToScreen(stakeNorth, stakeEast);
		paint.setColor(Color.rgb(255, 0, 255));
		canvas.drawLine(curPoint.x, curPoint.y, cur.x, cur.y, paint);

        GeoUtils.drawHeadingMarker(canvas,position,theta);

		// 进线声音提示：0偏离目标，1在三倍范围内，2在两倍范围内，3接近目标
		double nearRange_1 = StakeoutLineConfig.getInstance().getPromptRange();
		double nearRange_3 = 3 * nearRange_1;
		if (nearRange_3 - stakeResult.getDistance() <= 0.0001) {
			// 三倍范围以外
			if (promptState != 0 && promptState < 10) {
				String prompt = AppUtils.getStringById(R.string.speak_stakeout_deviate_target);
				VoicePrompter.getInstance().speak(prompt);
				promptState = 0;
			}
		} else {
			double nearRange_2 = 2 * nearRange_1; // 采点范围
			if (nearRange_2 - stakeResult.getDistance() <= 0.0001) {
				// 2到3倍范围以内
				if (promptState != 1) {
					UnitType unitType = SystemConfig.getInstance().getLengthUnit();
					// The prompt gives three times the range, converted to the configured length
					// unit.
					String prompt = AppUtils.getStringById(R.string.speak_stakeout_into) + unitType.fromMeters(nearRange_3) +
							unitType.getLengthUnitLabel()+AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
					VoicePrompter.getInstance().speak(prompt);
				}
				promptState = 1;
				drawSideMarks(canvas, item);
			} else if (nearRange_1 - stakeResult.getDistance() <= 0.0001) {
				// 1到2倍范围以内
				if (promptState != 2) {
					UnitType unitType = SystemConfig.getInstance().getLengthUnit();
					// The prompt gives twice the range, converted to the configured length unit.
					String prompt = AppUtils.getStringById(R.string.speak_stakeout_into)+unitType.fromMeters(nearRange_2) +
							unitType.getLengthUnitLabel()+AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
					VoicePrompter.getInstance().speak(prompt);
				}
				promptState = 2;
				drawSideMarks(canvas, item);
			} else if (stakeResult.getDistance() > 0.02) {
				// 一倍范围以内
				if (promptState != 3) {
					String prompt = AppUtils.getStringById(R.string.speak_stakeout_close_to_target);
					VoicePrompter.getInstance().speak(prompt);
				}
				promptState = 3;
				drawSideMarks(canvas, item);
			} else {
				// 已经在预设点上
				StakeoutManager.getInstance().dispatchAction(10);
				drawSideMarks(canvas, item);
			}
		}

		return;
	}

	/**
	 * Draws three parallel lines on each side of the segment, at 1, 2 and 3 times the prompt
	 * range. Nothing is drawn when the range is below 0.01.
	 */
	private void drawSideMarks(Canvas canvas, tagPolylineItem item) {
		if (item == null)
			return;

		double nearRange_1 = StakeoutLineConfig.getInstance().getPromptRange(); // 采点范围
		if (nearRange_1 < 0.01)
			return;
		// 进入提示范围，开始绘制提示平行线
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 158, 219));
		paint.setAntiAlias(true);

		// 精确给出范围提示
		double theta;// 线段的方位角
		double newTheta1;// 左侧方位
		double newTheta2;// 右侧方位

		double deltaNorth;
		double deltaEast;
		Point start = new Point();
		Point end = new Point();

		// atan2(dEast, dNorth) gives the azimuth from north. Adding or subtracting π/2 gives the
		// perpendicular: for a segment running due north, theta is 0, and the first offset moves
		// east by −range.
		theta = Math.atan2(item.getEndEast() - item.getStartEast(),
                item.getEndNorth() - item.getStartNorth());
		newTheta1 = theta - Math.PI / 2;
		newTheta2 = theta + Math.PI / 2;

		for (int i = 0; i < 3; i++) {
			deltaNorth = Math.cos(newTheta1) * (nearRange_1
					* (i + 1));
			deltaEast = Math.sin(newTheta1) * (nearRange_1
					* (i + 1));

			// 绘制范围提示线
			start = ScreenTransform.getInstance().worldToScreen(item.getStartNorth() + deltaNorth,
                    item.getStartEast() + deltaEast);
			end = ScreenTransform.getInstance().worldToScreen(item.getEndNorth() + deltaNorth,
					item.getEndEast() + deltaEast);
			canvas.drawLine(start.x, start.y, end.x, end.y, paint);
			deltaNorth = Math.cos(newTheta2) * (nearRange_1
					* (i + 1));
			deltaEast = Math.sin(newTheta2) * (nearRange_1
					* (i + 1));
			start = ScreenTransform.getInstance().worldToScreen(item.getStartNorth() + deltaNorth,
                    item.getStartEast() + deltaEast);
			end = ScreenTransform.getInstance().worldToScreen(item.getEndNorth() + deltaNorth,
					item.getEndEast() + deltaEast);
			canvas.drawLine(start.x, start.y, end.x, end.y, paint);
		}
	}

	@Override
	public void clear() {
		// Deletes the stored file, then writes the current library back to it only when one was
		// loaded or built.
		String file = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL";
		File f = new File(file);
		if (f.exists())
			f.delete();

		if (!loaded)
			return;

		saveFile(file);
	}
}
