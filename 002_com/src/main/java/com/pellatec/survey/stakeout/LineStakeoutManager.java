/*
 * Manages stakeout along straight design lines from the inherited line library. A line is chosen
 * by index, and each position passed to calculateStakeResult becomes a mileage, an offset and the
 * deltas to a stake point. The running flag selects the mode. When running, stake nodes are
 * generated along the line at the interval, and the result comes from that node list. Otherwise
 * the stake point is the foot of the perpendicular, with a height from the grade and cross slope.
 * draw renders the line, the target and offset bands, and speaks prompts as the distance shrinks.
 */
package com.pellatec.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.ufopad.R;

import app.gesture.ScreenTransform;

import java.io.File;

public class LineStakeoutManager extends StakeLineLibrary {
	private xyhCoord currentCoord = null;
	/**
	 * Index into the inherited polyline list; -1 or any value outside 0..GetPolylineCount()-1
	 * leaves no current line.
	 */
	private int polylineIndex = -1;

	/**
	 * Distance band last announced by voice: 100 before any announcement, then 0 (beyond three
	 * prompt ranges) up to 3 (inside one range); speech happens only when the band changes.
	 */
	private int promptLevel = 100;// 提示等级

	private tagPolylineItem currentPolyline = null;

	// 计算结果
	private tagStakeResult stakeResult = null;
	/**
	 * Last position passed to calculateStakeResult, not the stake point; draw adds the result
	 * deltas to it to get the stake point, and a near-zero north plus east counts as no position
	 * recorded yet.
	 */
	private double targetNorth = 0, targetEast = 0;
	private double targetHeight = 0;

	private static LineStakeoutManager instance;
	/**
	 * Stake nodes for the current line; filled only while running.
	 */
	private StakeoutPointManager stakeNodes = new StakeoutPointManager();

	/**
	 * When set, each new position in running mode first reselects the node nearest to it.
	 */
	private boolean autoAdvance = false;

	private boolean running = false;

	private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
	/**
	 * Spacing of generated stake nodes along the line, in mileage units.
	 */
	private double interval = 50;
	/**
	 * Cross slope: in non-running mode the design height changes by offset times this ratio.
	 */
	private double slopeRatio = 0;

	/**
	 * Lazily creates the single shared instance; node-list display options are read from the line
	 * config only at creation.
	 */
	public static LineStakeoutManager getInstance() {
		if (instance == null) {
			instance = new LineStakeoutManager();
			instance.stakeNodes.configure(StakeoutLineConfig.getInstance().isShowTrack(),
					StakeoutLineConfig.getInstance().getPromptRange());
		}
		return instance;
	}

	/**
	 * Reloads everything that depends on polylineIndex, discarding the old result and nodes first
	 * so nothing from the previous line survives. When running, the node nearest the last position
	 * becomes current, and the result is recomputed if a position was recorded.
	 */
	private void loadCurrentPolyline() {
		stakeResult = null;
		stakeNodes.ClearFile();
		if (polylineIndex < 0 || polylineIndex >= GetPolylineCount()) {
			currentPolyline = null;
			return;
		}
		currentPolyline = new tagPolylineItem();
		GetPolylineItem(polylineIndex, currentPolyline);
		fillStakeNodes();
		if (isRunning()) {
			int latest = stakeNodes.GetLatestStakeNode(targetNorth, targetEast);
			stakeNodes.setCurrentIndex(latest);
		}
		if (Math.abs(targetNorth) + Math.abs(targetEast) > 0.0001) {
			calculateStakeResult(targetNorth, targetEast, targetHeight);
		}

	}

	/**
	 * Returns null without touching stored state when no line is selected or the library is empty.
	 */
	public tagStakeResult calculateStakeResult(double north, double east, double height) {
		if (polylineIndex < 0 || GetPolylineCount() <= 0) {
			return null;
		}
		this.targetNorth = north;
		this.targetEast = east;
		this.targetHeight = height;
		if (isRunning()) {
			if (autoAdvance) {
				stakeNodes.setCurrentIndex(stakeNodes.GetLatestStakeNode(north, east));
			}
			stakeResult = stakeNodes.calculateStake(north, east, height);
		} else {
			// Outside running mode a fresh result is filled in below from the perpendicular
			// projection; the name is only a placeholder.
			stakeResult = new tagStakeResult();
			stakeResult.setName("?");

		}
		// 求里程
		if (stakeResult != null && currentPolyline != null) {
			// Mileage and offset come from rotating the start-to-point vector into the line frame.
			// Example: line due north from (0,0) to (100,0), start mileage 1000, point (30,4):
			// bearing about 7.6° at distance about 30.27 gives outN = 30 and outE = 4, so mileage
			// 1030 and offset 4, positive to the right of the line direction.
			double plAzimuth = GeoUtils.azimuth(currentPolyline.getStartNorth(), currentPolyline.getStartEast(),
					currentPolyline.getEndNorth(), currentPolyline.getEndEast());
			double normalAzimuth = GeoUtils.azimuth(currentPolyline.getStartNorth(), currentPolyline.getStartEast(),
					north, east) - plAzimuth;
			// Brings the relative angle into (0, 360]; an exact 0 becomes 360, which leaves cos
			// and sin unchanged.
			if (!(normalAzimuth > 0))
				normalAzimuth += 360;
			double distanceStarttoPoint = Math.sqrt(
					(currentPolyline.getStartNorth() - north) * (currentPolyline.getStartNorth() - north)
							+ (currentPolyline.getStartEast() - east) * (currentPolyline.getStartEast() - east));
			double outN = Math.cos(normalAzimuth * Math.PI / 180) * distanceStarttoPoint;
			double outE = Math.sin(normalAzimuth * Math.PI / 180) * distanceStarttoPoint;
			double outMileage = currentPolyline.getMileage() + outN;
			stakeResult.setMileage(outMileage);
			stakeResult.setOffset(outE);
			if (!isRunning()) {
				// 线上的垂足点
				double outStakeNorth = currentPolyline.getStartNorth() + outN * Math.cos(plAzimuth * Math.PI / 180);
				double outStakeEast = currentPolyline.getStartEast() + outN * Math.sin(plAzimuth * Math.PI / 180);
				// Design height is interpolated between the end heights by outN / length, then
				// shifted by the cross slope; a ratio of 0.02 at offset 4 adds 0.08.
				double tempHeight = currentPolyline.getStartHeight() + (currentPolyline.getEndHeight() - currentPolyline.getStartHeight()) * outN
						/ currentPolyline.getLength();
				double slopeHeight = outE * slopeRatio;
				double outStakeHeight = tempHeight + slopeHeight;
				stakeResult.setDesignHgt(outStakeHeight);
				// Deltas point from the measured position to the stake point; in the example above
				// they are 0 north and -4 east, distance 4.
				stakeResult.setDetalN(outStakeNorth - north);
				stakeResult.setDetalE(outStakeEast - east);
				stakeResult.setDetalH(outStakeHeight - height);
				stakeResult.setDistance(GeoUtils.planarDistance(0, 0, stakeResult.getDetalN(), stakeResult.getDetalE()));
				stakeResult.setAzimuth(GeoUtils.azimuth(0, 0, stakeResult.getDetalN(), stakeResult.getDetalE()));
			}
			stakeResult.setStartDistance(GeoUtils.planarDistance(north, east, currentPolyline.getStartNorth(), currentPolyline.getStartEast()));
			stakeResult.setEndDistance(
					GeoUtils.planarDistance(north, east, currentPolyline.getEndNorth(), currentPolyline.getEndEast()));

			// Auto zoom frames the box spanning the measured position and the stake point
			// (position plus deltas).
			if (StakeoutLineConfig.getInstance().isAutoZoom()) {
				double minN = Math.min(targetNorth, targetNorth + stakeResult.getDetalN());
				double maxN = Math.max(targetNorth, targetNorth + stakeResult.getDetalN());
				double minE = Math.min(targetEast, targetEast + stakeResult.getDetalE());
				double maxE = Math.max(targetEast, targetEast + stakeResult.getDetalE());
				ScreenTransform.getInstance().zoomToRange(minN, maxN, minE, maxE, 0.6, false);
			}

		}

		return stakeResult;
	}

	public void setAutoAdvance(boolean autoAdvance) {
		this.autoAdvance = autoAdvance;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * 生成桩点
	 */
	public void fillStakeNodes() {
		// Clearing first means a missing line or non-running mode leaves the list empty.
		stakeNodes.reset();

		eMakeType makeType = this.makeType;
		double interval = this.interval;

		if (currentPolyline == null) {
			return;
		}
		if (!isRunning()) {
			return;
		}
		// 线段起点
		tagStakeNode node = new tagStakeNode();
		node.setMileage(currentPolyline.getMileage());
		node.setAzimuth(currentPolyline.getAzimuth());
		node.setNorth(currentPolyline.getStartNorth());
		node.setEast(currentPolyline.getStartEast());
		node.setHeight(currentPolyline.getStartHeight());
		// Node names are the mileage with two decimals, e.g. 1234.50.
		node.setName(StringFormatter.format("%.2f", new Object[]{node.getMileage()}));
		stakeNodes.AddStakeNodeItem(node);
		// 中间点

		double distance = interval;

		// 如果是整桩号
		if (makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			// Integral marks: distance becomes the offset from the line start to the first
			// multiple of interval strictly above the start mileage. Example: start 1234.5,
			// interval 50 stops at 1250, so distance is 15.5 and nodes fall at 1250, 1300 and so
			// on; a start of exactly 1250 yields 50, so the start node is not repeated. Other make
			// types space nodes at interval from the start.
			distance = 0;
			while (interval < distance) {
				distance -= interval;
			}
			while (distance <= currentPolyline.getMileage()) {
				distance += interval;
			}
			distance -= currentPolyline.getMileage();
		}

		double azimuthAngle = currentPolyline.getAzimuth() * Math.PI / 180;
		// The 0.0001 margin keeps an intermediate node off the end point, which is added
		// separately below; the loop needs a positive interval to advance.
		while (distance < currentPolyline.getLength() - 0.0001) {
			node = new tagStakeNode();
			node.setMileage(currentPolyline.getMileage() + distance);
			node.setAzimuth(currentPolyline.getAzimuth());
			node.setNorth(
					currentPolyline.getStartNorth() + distance * Math.cos(azimuthAngle));
			node.setEast(
					currentPolyline.getStartEast() + distance * Math.sin(azimuthAngle));
			node.setHeight(currentPolyline.getStartHeight()
					+ distance * (currentPolyline.getEndHeight() - currentPolyline.getStartHeight())
							/ currentPolyline.getLength());
			node.setName(StringFormatter.format("%.2f", new Object[]{node.getMileage()}));
			stakeNodes.AddStakeNodeItem(node);
			distance += interval;
		}

		// 线段尾点
		node = new tagStakeNode();
		node.setMileage(currentPolyline.getMileage() + currentPolyline.getLength());
		node.setAzimuth(currentPolyline.getAzimuth());
		node.setNorth(currentPolyline.getEndNorth());
		node.setEast(currentPolyline.getEndEast());
		node.setHeight(currentPolyline.getEndHeight());
		node.setName(StringFormatter.format("%.2f", new Object[]{node.getMileage()}));
		stakeNodes.AddStakeNodeItem(node);
	}

	public boolean hasPolyline() {
		return getPolyline() != null;
	}

	public void nextPolyline() {
		// Stays on the last line instead of wrapping; previousPolyline likewise stops at the
		// first.
		if (polylineIndex >= GetPolylineCount() - 1) {
			return;
		}
		polylineIndex++;
		loadCurrentPolyline();
	}

	public void nextStake() {
		// Outside running mode there are no nodes, so stepping moves between lines instead.
		if (!isRunning()) {
			nextPolyline();
			return;
		}
		stakeNodes.nextStake();
	}

	public void previousPolyline() {
		if (polylineIndex <= 0) {
			return;
		}
		polylineIndex--;
		loadCurrentPolyline();

	}

	public void previousStake() {
		if (!isRunning()) {
			previousPolyline();
			return;
		}
		stakeNodes.previousStake();

	}

	public double getInterval() {
		return interval;
	}

	public eMakeType getMakeType() {
		return makeType;
	}

	public double getSlopeRatio() {
		return slopeRatio;
	}

	public tagStakeNode getCurrentStakeNode() {
		// Nodes exist only while running, so otherwise there is no current node.
		if (!isRunning()) {
			return null;
		}

		return stakeNodes.getCurrentNode();
	}

	public tagStakeResult getStakeResult() {
		return stakeResult;
	}

	public tagPolylineItem getPolyline() {
		return currentPolyline;
	}

	public boolean isAutoAdvance() {
		return autoAdvance;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Reads LineLibrary.SL from the current project's data directory, the same file clear writes.
	 */
	public void loadDefault() {
		String libFile = ProjectManager.getInstance().getDataDir() + "/LineLibrary.SL";
		this.loadFile(libFile);
	}

	public void setInterval(double interval) {
		this.interval = interval;
	}

	public void setSlopeRatio(double slopeRatio) {
		this.slopeRatio = slopeRatio;
	}

	@Override
	public LineLibraryType getType() {
		return LineLibraryType.LineLibraryType_Lines;
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		// No range check here; loadCurrentPolyline treats an out-of-range index as no line.
		this.polylineIndex = selectedIndex;
		loadCurrentPolyline();
	}

	public void addPoint(String name, double mileage, double north, double east, double height) {
		// Outside running mode the point goes to single-point stakeout: the current work mode is
		// saved in the session before switching to peg-point mode, and the line result is dropped.
		if (!isRunning()) {
			StakeoutSession.getInstance().setWorkMode(WorkModeManager.getInstance().getMode());
			WorkModeManager.getInstance().setMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
			StakeoutSession.getInstance().addStake(name, north, east, height);
			this.stakeResult = null;
		} else {
			// 添加点
			tagStakeNode node = new tagStakeNode();
			node.setMileage(mileage);
			node.setName(name);
			node.setNorth(north);
			node.setEast(east);
			node.setHeight(height);
			// The new node is selected only when addNode returns an index; -1 leaves the selection
			// unchanged.
			int idx = stakeNodes.addNode(node);
			if (idx != -1) {
				stakeNodes.setCurrentIndex(idx);
			}
		}
	}

	/**
	 * Selects the node at the given mileage, creating it on the line if needed, and relies on
	 * nodes being in ascending mileage as fillStakeNodes builds them. Example: nodes 1234.5, 1250,
	 * 1300 and mileage 1260: the first larger mileage is at index 2, so a node is inserted there
	 * and made current. A mileage past the last node, or an empty list, adds nothing.
	 */
	public void insertNodeAt(double mileage) {

		if (currentPolyline == null) {
			return;
		}

		tagStakeNode node = new tagStakeNode();
		for (int index = 0; index < stakeNodes.GetStakeNodeCount(); index++) {
			// One node object is reused as the read buffer on every pass.
			stakeNodes.GetStakeNodeItem(index, node);
			if (Math.abs(node.getMileage() - mileage) < 0.0001) {
				// 已经有这个里程的点了
				stakeNodes.setCurrentIndex(index);
				break;
			}

			if (mileage < node.getMileage()) {

				// 生成插入点
				double azimuthAngle = currentPolyline.getAzimuth() * Math.PI / 180;
				// Placed along the line like generated nodes, measured from the start mileage.
				double distance = mileage - currentPolyline.getMileage();

				tagStakeNode newNode = new tagStakeNode();
				newNode.setMileage(mileage);
				newNode.setAzimuth(currentPolyline.getAzimuth());
				newNode.setNorth(
						currentPolyline.getStartNorth() + distance * Math.cos(azimuthAngle));
				newNode.setEast(
						currentPolyline.getStartEast() + distance * Math.sin(azimuthAngle));
				newNode.setHeight(currentPolyline.getStartHeight()
						+ distance * (currentPolyline.getEndHeight() - currentPolyline.getStartHeight())
								/ currentPolyline.getLength());
				newNode.setName(StringFormatter.format("%.2f", new Object[]{newNode.getMileage()}));

				stakeNodes.AddStakeNodeItem(newNode, index);
				stakeNodes.setCurrentIndex(index);
				break;
			}
		}
	}

	public void setMakeType(eMakeType makeType) {
		this.makeType = makeType;
	}

	public void draw(Canvas canvas, xyhCoord pos, double heading) {
		if (currentPolyline == null) {
			return;
		}
		ScreenTransform gestureTransform = ScreenTransform.getInstance();

		// Scale factor against a 240-pixel-wide canvas: 720 pixels gives 3, so text is 30 px.
		float dpi = (float) (canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(10 * dpi);

		MileageType mileageType = SystemConfig.getInstance().getMileageType();

		if (StakeoutLineConfig.getInstance().isDisplayAllLine()) {// 将同一方案的其他线都显示在屏幕
			// 画有关线
			tagPolylineItem item = new tagPolylineItem();
			for (int index = 0; index < this.GetPolylineCount(); index++) {
				if (index == polylineIndex) {
					continue;
				}
				// If any other line cannot be read, the whole draw stops here and the current line
				// is not drawn either.
				if (this.GetPolylineItem(index, item)) {
					Point startPoint = gestureTransform.toScreenPoint(item.getStartNorth(), item.getStartEast());
					Point endPoint = gestureTransform.toScreenPoint(item.getEndNorth(), item.getEndEast());
					paint.setColor(Color.BLACK);
					canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
					canvas.drawText(StringFormatter.format("%s", new Object[]{item.getStartName()}), startPoint.x + 2 * dpi, startPoint.y + 2 * dpi,
							paint);
					canvas.drawText(StringFormatter.format("%s", new Object[]{item.getEndName()}), endPoint.x + 2 * dpi, endPoint.y + 2 * dpi,
							paint);
					continue;
				}
				return;
			}
		}

		// 画设计点（起点和终点）
		Point startAt = gestureTransform.toScreenPoint(currentPolyline.getStartNorth(), currentPolyline.getStartEast());
		Point endAt = gestureTransform.toScreenPoint(currentPolyline.getEndNorth(), currentPolyline.getEndEast());
		int radius = (int) (dpi / 2);
		// 圆点半径至少为2，旗标偏移仍用未限制的值
		int circleRadius = radius;
		if (circleRadius < 2)
			circleRadius = 2;
		// Circles use the paint's current colour: blue, or black if other lines were just drawn.
		canvas.drawCircle(startAt.x, startAt.y, circleRadius, paint);
		canvas.drawCircle(endAt.x, endAt.y, circleRadius, paint);

		// 画设计线
		paint.setColor(Color.RED);
		canvas.drawLine(startAt.x, startAt.y, endAt.x, endAt.y, paint);
		// currentCoord is rebuilt each frame: the current node when running, the stake point
		// otherwise, or null if there is no result.
		currentCoord = null;

		if (isRunning()) {
			stakeNodes.draw(canvas, pos, heading);
			currentCoord = new xyhCoord();
			tagStakeNode curNode = stakeNodes.getCurrentNode();
			currentCoord.setDx(curNode.getNorth());
			currentCoord.setDy(curNode.getEast());
			currentCoord.setDh(curNode.getHeight());

		} else {
			// 显示起点终点(里程)
			canvas.drawText(StringFormatter.format("%s(%s)", new Object[]{currentPolyline.getStartName(),
					mileageType.format(currentPolyline.getMileage())}), startAt.x + 2 * dpi, startAt.y + 2 * dpi,
					paint);

			canvas.drawText(
					StringFormatter.format("%s(%s)", new Object[]{currentPolyline.getEndName(),
							mileageType.format(currentPolyline.getMileage() + currentPolyline.getLength())}),
					endAt.x + 2 * dpi, endAt.y + 2 * dpi, paint);

			// 画导航点
			if (stakeResult != null) {
				// The flag marks the stake point, i.e. the last position plus the result deltas.
				Point targetAt = gestureTransform.toScreenPoint(targetNorth + stakeResult.getDetalN(),
						targetEast + stakeResult.getDetalE());
				currentCoord = new xyhCoord();
				currentCoord.setDx(targetNorth + stakeResult.getDetalN());
				currentCoord.setDy(targetEast + stakeResult.getDetalE());
				currentCoord.setDh(targetHeight + stakeResult.getDetalH());

				paint.setColor(Color.rgb(0xff, 0x0, 0x0));
				Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(),
						R.drawable.stakeout_flag_red_48);
				canvas.drawBitmap(bitmap, targetAt.x - radius * 5, targetAt.y - bitmap.getHeight() + radius * 7, paint);

				// 画当前点到导航点的连接线
				paint.setColor(Color.rgb(0xff, 0x0, 0xff));
				Point sourceAt = gestureTransform.toScreenPoint(targetNorth, targetEast);
				canvas.drawLine(sourceAt.x, sourceAt.y, targetAt.x, targetAt.y, paint);

				// 当前位置图标
				GeoUtils.drawHeadingMarker(canvas, pos, heading);

				// 工作提示
				double speakRange = StakeoutLineConfig.getInstance().getPromptRange();
				// Bands by distance d and prompt range R: d ≥ 3R is band 0, spoken only after an
				// earlier frame reached bands 1-9; 2R ≤ d < 3R is band 1, R ≤ d < 2R band 2, 0.02
				// < d < R band 3, each spoken once on entry; within 0.02 action 10 is dispatched
				// every frame. With R = 1 and d = 2.5 the band is 1, announcing 3R in the display
				// unit. All bands but the outermost draw offset lines.
				if ((3) * speakRange - stakeResult.getDistance() <= 0.0001) {
					if (promptLevel != 0 && promptLevel < 10) {
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
						promptLevel = 0;
					}
				} else if ((2) * speakRange - stakeResult.getDistance() <= 0.0001) {// 进入提示范围
					if (promptLevel != 1) {
						UnitType unit = SystemConfig.getInstance().getLengthUnit();
						String promptInfo = AppUtils.getStringById(R.string.speak_stakeout_into)
								+ unit.fromMeters((3) * speakRange) + unit.getLengthUnitLabel()
								+ AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
						VoicePrompter.getInstance().speak(promptInfo);
					}
					promptLevel = 1;
					drawOffsetLines(canvas);
				} else if (speakRange - stakeResult.getDistance() <= 0.0001) {// 进入提示范围
					if (promptLevel != 2) {
						UnitType unit = SystemConfig.getInstance().getLengthUnit();
						String promptInfo = AppUtils.getStringById(R.string.speak_stakeout_into)
								+ unit.fromMeters((2) * speakRange) + unit.getLengthUnitLabel()
								+ AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
						VoicePrompter.getInstance().speak(promptInfo);
					}
					promptLevel = 2;
					drawOffsetLines(canvas);
				} else if (stakeResult.getDistance() > 0.02) {
					if (promptLevel != 3) {
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));
					}
					promptLevel = 3;
					drawOffsetLines(canvas);

				} else {
					StakeoutManager.getInstance().dispatchAction(10);
					drawOffsetLines(canvas);
				}
			}

			StakeoutLineConfig.getInstance().isShowTrack();
		}
	}

	/**
	 * Draws three parallels on each side of the current line at one, two and three prompt ranges,
	 * matching the voice bands; a range under 0.01 draws nothing.
	 */
	private void drawOffsetLines(Canvas canvas) {
		if (currentPolyline == null) {
			return;
		}
		double offsetRange = StakeoutLineConfig.getInstance().getPromptRange();
		if (offsetRange < 0.01) {
			return;
		}

		Paint paint = new Paint();
		paint.setColor(Color.rgb(0x0, 0x9e, 0xdb));
		paint.setAntiAlias(true);
		// Direction in radians from atan2 of east over north, an azimuth clockwise from north;
		// left and right are a quarter turn either way.
		double plAzimuth = Math.atan2(currentPolyline.getEndEast() - currentPolyline.getStartEast(),
				currentPolyline.getEndNorth() - currentPolyline.getStartNorth());
		double plAzimuthLeft = plAzimuth - Math.PI / 2;
		double plAzimuthRight = plAzimuth + Math.PI / 2;
		Point startLeft = new Point();
		Point endLeft = new Point();
		Point startRight = new Point();
		Point endRight = new Point();
		for (int times = 0; times < 3; times++) {
			double offset = offsetRange * (times + 1);
			double startLeftN = currentPolyline.getStartNorth() + offset * Math.cos(plAzimuthLeft);
			double startLeftE = currentPolyline.getStartEast() + offset * Math.sin(plAzimuthLeft);
			double endLeftN = currentPolyline.getEndNorth() + offset * Math.cos(plAzimuthLeft);
			double endLeftE = currentPolyline.getEndEast() + offset * Math.sin(plAzimuthLeft);
			startLeft = ScreenTransform.getInstance().toScreenPoint(startLeftN, startLeftE);
			endLeft = ScreenTransform.getInstance().toScreenPoint(endLeftN, endLeftE);
			canvas.drawLine(startLeft.x, startLeft.y, endLeft.x, endLeft.y, paint);

			double startRightN = currentPolyline.getStartNorth() + offset * Math.cos(plAzimuthRight);
			double startRightE = currentPolyline.getStartEast() + offset * Math.sin(plAzimuthRight);
			double endRightN = currentPolyline.getEndNorth() + offset * Math.cos(plAzimuthRight);
			double endRightE = currentPolyline.getEndEast() + offset * Math.sin(plAzimuthRight);
			startRight = ScreenTransform.getInstance().toScreenPoint(startRightN, startRightE);
			endRight = ScreenTransform.getInstance().toScreenPoint(endRightN, endRightE);
			canvas.drawLine(startRight.x, startRight.y, endRight.x, endRight.y, paint);
		}
	}

	@Override
	public void clear() {
		String libFile = ProjectManager.getInstance().getDataDir() + "/LineLibrary.SL";
		File file = new File(libFile);
		if (file.exists()) {
			file.delete();
		}
		saveFile(libFile);
	}
}
