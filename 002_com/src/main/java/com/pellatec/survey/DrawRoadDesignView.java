/*
 * Draws a road design in one of three modes chosen by setMode: a plan view of the alignment with
 * labelled nodes and intersection points (mode 0), a height profile (mode 1), or a mileage/offset
 * plot of stakeout, alignment and section points (mode 2). One ScreenTransform maps world
 * coordinates to pixels for every drawing method, and initView connects it to the gesture handler
 * and viewport callback. updateViewRange sets the transform's world range from the data that the
 * current mode shows. onDraw records the canvas bounds on the first draw, then draws the north
 * arrow and the current mode's content. mode starts at -1, so only the arrow appears until setMode
 * is called.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.gesture.BaseFormatter;
import app.gesture.GestureCallback;
import app.gesture.GestureHandler;
import app.gesture.ScreenTransform;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.survey.road.RoadDesignManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.MileageOffset;

import java.util.ArrayList;

public class DrawRoadDesignView extends View {
	private GestureHandler touchHandler = new GestureHandler();
	ScreenTransform coordTransform = new ScreenTransform();
	/**
	 * -1 selects no drawing branch in onDraw; setMode compares against this value to skip
	 * redundant switches for modes other than 2.
	 */
	int mode = -1;

	/**
	 * The three lists are refilled by buildStakeoutPoints in setMode(2); everywhere else they are
	 * only read, with offset used as the first world coordinate and mileage as the second.
	 */
	ArrayList<MileageOffset> stakePoints = new ArrayList<MileageOffset>();
	ArrayList<MileageOffset> alignPoints = new ArrayList<MileageOffset>();
	ArrayList<MileageOffset> sectionPoints = new ArrayList<MileageOffset>();

	public DrawRoadDesignView(Context context) {
		super(context);
		initView();
	}

	public DrawRoadDesignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * viewportListener and gestureListener are declared at the bottom of the class, but field
	 * initializers run before the constructor body, so both are already set when this runs.
	 */
	private void initView() {
		coordTransform.setViewportListener(viewportListener);
		touchHandler.setListener(gestureListener);
		this.setOnTouchListener(touchHandler);
	}

	private void drawGridAndNodes(Canvas canvas) {
		// Sizes are scaled against a 240-pixel-wide reference; a 480-pixel canvas gives ratio 2,
		// so the text size becomes 16.
		float ratio = (float) (canvas.getWidth() / 240.0);

		Paint paintLine = new Paint();
		paintLine.setColor(SystemConfig.getInstance().toggleBackgroundColor());
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setTextSize(8 * ratio);

		// The bounds are inset, 10*ratio on the left and bottom and 15*ratio on the top and right,
		// to leave room for the axis arrows and labels.
		Rect rect = canvas.getClipBounds();
		rect.left += 10*ratio;
		rect.top += 15*ratio;
		rect.bottom -= 10*ratio;
		rect.right -= 15*ratio;

		// A vertical axis with an arrowhead at the top and a horizontal axis with an arrowhead at
		// the right, labelled N and E.
		canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paintLine);
		canvas.drawLine(rect.left + 2*ratio, rect.top + 2*ratio, rect.left,
				rect.top, paintLine);
		canvas.drawLine(rect.left - 2*ratio, rect.top + 2*ratio, rect.left,
				rect.top, paintLine);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom,
				paintLine);
		canvas.drawLine(rect.right - 2*ratio, rect.bottom + 2*ratio, rect.right,
				rect.bottom, paintLine);
		canvas.drawLine(rect.right - 2*ratio, rect.bottom - 2*ratio, rect.right,
				rect.bottom, paintLine);

		// 填充文字
		canvas.drawText("E", rect.right + 2*ratio, rect.bottom + 2*ratio, paintLine);
		canvas.drawText("N", rect.left - 2*ratio, rect.top - 2*ratio, paintLine);

		// 左下角显示坐标
		paintLine.setColor(Color.RED);

		// Labels the world coordinate under the axis origin, the inset bottom-left corner.
		xyhCoord txyh = coordTransform.screenToWorld(rect.left, rect.bottom);
		canvas.drawText(
				StringFormatter.format("(%.3f,%.3f)",
						txyh.getDx(), txyh.getDy()),
				rect.left, rect.bottom + 8*ratio, paintLine);

		// The bounds come back as {min N, min E, max N, max E}, which are copied into the query
		// rectangle.
		double[] coords = coordTransform.getWorldBounds(canvas.getClipBounds());
		tagRect rcScreen = new tagRect();
		rcScreen.setDMinN(coords[0]);
		rcScreen.setDMinE(coords[1]);
		rcScreen.setDMaxN(coords[2]);
		rcScreen.setDMaxE(coords[3]);

		// 绘图
		VectorNodeNE vecNodeList = new VectorNodeNE();

		// The world length of 5 pixels is used as the sampling step, so the polyline density stays
		// about the same at any zoom.
		float stepLen = (float) coordTransform.toWorldLength(5);
		RoadDesignManager.getInstance().GetNodeList(rcScreen, stepLen, vecNodeList);
		if (vecNodeList.size() > 0) {
			paintLine.setColor(SystemConfig.getInstance().toggleBackgroundColor());

			// Nodes are packed as interleaved N,E pairs; worldToScreen returns matching x,y pairs,
			// and each pair is joined to the previous one, so a single node draws nothing.
			double[] dCoords = new double[(int) (vecNodeList.size() * 2)];
			int iCount = 0;
			tagNodeNE nodeNE = null;
			for (int i = 0; i < vecNodeList.size(); i++) {
				nodeNE = vecNodeList.get(i);
				dCoords[iCount++] = nodeNE.getNorth();
				dCoords[iCount++] = nodeNE.getEast();
			}
			float[] fCoords = coordTransform.worldToScreen(dCoords);
			for (int i = 2; i < fCoords.length; i += 2) {
				canvas.drawLine(fCoords[i - 2], fCoords[i - 1], fCoords[i],
						fCoords[i + 1], paintLine);
			}
		}
		paintLine.setColor(Color.RED);

		double[] pt = new double[2];
		VectorNodeText vecNodeTextList = new VectorNodeText();
		RoadDesignManager.getInstance().GetNodeTextList(vecNodeTextList, true, false, false);

		int count = 0;

		coords = coordTransform.getWorldBounds(canvas.getClipBounds());

		int drawCount = 50;
		// step is ceil(size/50): 120 labels give step 3, so pass k=0 visits 0,3,6…, pass k=1
		// visits 1,4,7…, spreading the first labels evenly along the road.
		int step = (int)((vecNodeTextList.size() + drawCount - 1)/drawCount);
		for (int k = 0; k < step; k++) {
			for (int i = k; i < vecNodeTextList.size(); i = i + step) {
				tagNodeText pt3 = vecNodeTextList.get(i);
				pt[0] = pt3.getNorth();
				pt[1] = pt3.getEast();
				// Labels outside the visible world bounds are skipped before counting, so the cap
				// applies only to visible ones.
				if (pt[0] < coords[0]
						|| pt[0] > coords[2]
						|| pt[1] < coords[1]
						|| pt[1] > coords[3]) {
					continue;
				}
				// count is tested before it is incremented, so up to 51 labels are drawn; once the
				// cap is hit, every later pass breaks on its first visible label.
				if (count++ > 50) {
					break;
				}

				float[] points = coordTransform.worldToScreen(pt);
				canvas.drawCircle(points[0], points[1], 2, paintLine);
				String strName = StringFormatter.format("%s", pt3.getName());

				// Only the first node label also carries the design start mileage, formatted by
				// the configured mileage type.
				if (i == 0) {
					strName += SystemConfig.getInstance().getMileageType().format(
							RoadDesignManager.getInstance().GetStartMileage());
				}
				canvas.drawText(strName, points[0] + 2*ratio, points[1] + 2*ratio, paintLine);
			}
		}

		// 画交点坐标
		if (RoadDesignManager.getInstance().GetIntersectCount() > 0) {
			paintLine.setColor(Color.BLUE);
			for (int i = 0; i < RoadDesignManager.getInstance().GetIntersectCount(); i++) {
				tagIntersectItem interItem = new tagIntersectItem();
				RoadDesignManager.getInstance().GetIntersectItem(i, interItem);

				pt[0] = interItem.getNorth();
				pt[1] = interItem.getEast();

				float[] points = coordTransform.worldToScreen(pt);
				canvas.drawCircle(points[0], points[1], 2, paintLine);
				String strName = StringFormatter.format("%s", interItem.getName());

				canvas.drawText(strName, points[0] + 2*ratio, points[1] + 2*ratio, paintLine);
			}
		}
	}

	/**
	 * Each of the three lists is drawn as a red polyline with blue markers labelled (mileage,
	 * offset); a list with fewer than two points is skipped entirely, markers included.
	 */
	private void drawDesignPoints(Canvas canvas) {
		if (alignPoints == null) {
			return;
		}
		float ratio = (float) (canvas.getWidth() / 240.0);

		Paint paintLine = new Paint();
		paintLine.setColor(Color.RED);
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.STROKE);

		paintLine.setTextSize(8 * ratio);

		if (alignPoints.size() >= 2) {
			// Offset fills the first world slot and mileage the second, matching collectRange, so
			// the plot fits the range computed there.
			double[] coords = new double[alignPoints.size() * 2];
			int indx = 0;
			for (int k = 0; k < alignPoints.size(); k++) {
				MileageOffset pnt = alignPoints.get(k);
				coords[indx++] = pnt.offset;
				coords[indx++] = pnt.mileage;
			}
			float[] fCoors = coordTransform.worldToScreen(coords);
			for (int i = 2; i < fCoors.length; i += 2) {
				canvas.drawLine(fCoors[i - 2], fCoors[i - 1], fCoors[i], fCoors[i + 1],
						paintLine);
			}
			paintLine.setColor(Color.BLUE);
			for (int k = 0; k < alignPoints.size(); k++) {
				canvas.drawCircle(fCoors[2 * k + 0], fCoors[2 * k + 1], 2,
						paintLine);
				canvas.drawText(
						StringFormatter.format("(%.2f,%.3f)",
								alignPoints.get(k).mileage,
								alignPoints.get(k).offset),
						fCoors[2 * k + 0] + ratio, fCoors[2 * k + 1], paintLine);
			}
		}

		if (stakePoints.size() >= 2) {
			double[] coords = new double[stakePoints.size() * 2];
			int indx = 0;
			for (int k = 0; k < stakePoints.size(); k++) {
				MileageOffset pnt = stakePoints.get(k);
				coords[indx++] = pnt.offset;
				coords[indx++] = pnt.mileage;
			}
			float[] fCoors = coordTransform.worldToScreen(coords);
			paintLine.setColor(Color.RED);
			for (int i = 2; i < fCoors.length; i += 2) {
				canvas.drawLine(fCoors[i - 2], fCoors[i - 1], fCoors[i], fCoors[i + 1],
						paintLine);
			}
			paintLine.setColor(Color.BLUE);
			for (int k = 0; k < stakePoints.size(); k++) {
				canvas.drawCircle(fCoors[2 * k + 0], fCoors[2 * k + 1], 2,
						paintLine);
				canvas.drawText(
						StringFormatter.format("(%.2f,%.3f)",
								stakePoints.get(k).mileage,
								stakePoints.get(k).offset),
						fCoors[2 * k + 0] + ratio, fCoors[2 * k + 1], paintLine);
			}
		}

		if (sectionPoints.size() >= 2) {
			double[] coords = new double[sectionPoints.size() * 2];
			int indx = 0;
			for (int k = 0; k < sectionPoints.size(); k++) {
				MileageOffset pnt = sectionPoints.get(k);
				coords[indx++] = pnt.offset;
				coords[indx++] = pnt.mileage;
			}
			float[] fCoors = coordTransform.worldToScreen(coords);
			paintLine.setColor(Color.RED);
			for (int i = 2; i < fCoors.length; i += 2) {
				canvas.drawLine(fCoors[i - 2], fCoors[i - 1], fCoors[i], fCoors[i + 1],
						paintLine);
			}
			paintLine.setColor(Color.BLUE);
			for (int k = 0; k < sectionPoints.size(); k++) {
				canvas.drawCircle(fCoors[2 * k + 0], fCoors[2 * k + 1], 2,
						paintLine);
				canvas.drawText(
						StringFormatter.format("(%.2f,%.3f)",
								sectionPoints.get(k).mileage,
								sectionPoints.get(k).offset),
						fCoors[2 * k + 0] + ratio, fCoors[2 * k + 1], paintLine);
			}
		}
	}

	/**
	 * Axes are labelled H (vertical) and L (horizontal); in this mode a world point's Dx holds a
	 * height and its Dy a position along the road.
	 */
	private void drawHeightProfile(Canvas canvas) {
		float ratio = (float) (canvas.getWidth() / 240.0);

		Paint paintLine = new Paint();
		paintLine.setColor(SystemConfig.getInstance().toggleBackgroundColor());
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setTextSize(8 * ratio);

		Rect rect = canvas.getClipBounds();
		rect.left += 10*ratio;
		rect.top += 15*ratio;
		rect.bottom -= 10*ratio;
		rect.right -= 15*ratio;

		canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paintLine);
		canvas.drawLine(rect.left + 2*ratio, rect.top + 2*ratio, rect.left,
				rect.top, paintLine);
		canvas.drawLine(rect.left - 2*ratio, rect.top + 2*ratio, rect.left,
				rect.top, paintLine);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom,
				paintLine);
		canvas.drawLine(rect.right - 2*ratio, rect.bottom + 2*ratio, rect.right,
				rect.bottom, paintLine);
		canvas.drawLine(rect.right - 2*ratio, rect.bottom - 2*ratio, rect.right,
				rect.bottom, paintLine);

		// 填充文字
		canvas.drawText("L", rect.right + 2*ratio, rect.bottom + 2*ratio, paintLine);
		canvas.drawText("H", rect.left - 2*ratio, rect.top - 2*ratio, paintLine);

		// 左下角显示坐标
		paintLine.setColor(Color.RED);

		// Height values are shown 20 px inside the bottom and top of the vertical axis, and
		// positions at the origin and 20 px inside the right end of the horizontal axis.
		xyhCoord txyh = coordTransform.screenToWorld(rect.left, rect.bottom - 20);
		canvas.drawText(StringFormatter.format("%.2f", txyh.getDx()),
				rect.left, rect.bottom - 20, paintLine);
		txyh = coordTransform.screenToWorld(rect.left, rect.top + 20);
		canvas.drawText(StringFormatter.format("%.2f", txyh.getDx()),
				rect.left, rect.top + 20, paintLine);

		txyh = coordTransform.screenToWorld(rect.left, rect.bottom);
		canvas.drawText(StringFormatter.format("%.2f", txyh.getDy()),
				rect.left, rect.bottom + 8*ratio, paintLine);
		txyh = coordTransform.screenToWorld(rect.right - 20, rect.bottom);
		canvas.drawText(StringFormatter.format("%.2f", txyh.getDy()),
				rect.right - 20, rect.bottom + 8*ratio, paintLine);
		paintLine.setColor(Color.BLUE);

		// A blue cursor line at the horizontal centre marks where the design height is sampled.
		float tempY = (rect.left + rect.right) / 2;
		canvas.drawLine(tempY, rect.top, tempY, rect.bottom, paintLine);

		xyhCoord tlh = coordTransform.screenToWorld((rect.left + rect.right) / 2,
				rect.bottom);
		// The centre position's Dy is passed to getVtcSectionDesignHeight, and the result replaces
		// Dx, so tlh becomes (design height, position).
		tlh.setDx(RoadDesignManager.getInstance().getVtcSectionDesignHeight(
				tlh.getDy()));
		canvas.drawText(StringFormatter.format("%.2f", tlh.getDy()),
				(rect.left + rect.right) / 2, rect.bottom + 8*ratio, paintLine);

		paintLine.setColor(Color.RED);
		String strVal = StringFormatter.format("%.3f", tlh.getDx());
		// The {height, position} order matches the world order used by worldToScreen here, so the
		// height text lands on the profile at the cursor.
		double[] ptz = new double[] { tlh.getDx(), tlh.getDy() };

		float[] pnt = coordTransform.worldToScreen(ptz);
		canvas.drawText(strVal, pnt[0], pnt[1], paintLine);

		// 绘图
		double[] coords = coordTransform.getWorldBounds(canvas.getClipBounds());
		VectorNodeNE vecNodeList = new VectorNodeNE();

		float stepLen = (float) coordTransform.toWorldLength(5);
		// Slots 1 and 3 of the visible bounds are passed as the start and end of the profile to
		// sample, with the same 5-pixel step as the plan view.
		RoadDesignManager.getInstance().fillNodes(stepLen, vecNodeList,
				coords[1], coords[3]);
		if (vecNodeList.size() > 0) {
			paintLine.setColor(SystemConfig.getInstance().toggleBackgroundColor());

			double[] dCoords = new double[(int) (vecNodeList.size() * 2)];
			int iCount = 0;
			tagNodeNE nodeNE = null;
			for (int i = 0; i < vecNodeList.size(); i++) {
				nodeNE = vecNodeList.get(i);
				dCoords[iCount++] = nodeNE.getNorth();
				dCoords[iCount++] = nodeNE.getEast();
			}
			float[] fCoords = coordTransform.worldToScreen(dCoords);
			for (int i = 2; i < fCoords.length; i += 2) {
				canvas.drawLine(fCoords[i - 2], fCoords[i - 1], fCoords[i],
						fCoords[i + 1], paintLine);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The screen rectangle is null only before the first draw; the bounds recorded here let
		// the current mode's world range be applied now.
		if (coordTransform.getScreenRect() == null) {
			Rect rc = canvas.getClipBounds();
			coordTransform.setScreenRect(rc);
			updateViewRange();
		}
		this.setBackgroundColor(SystemConfig.getInstance().getDisplayBackgroundColor());
		drawNorthArrow(canvas);
		// A mode other than 0, 1 or 2 draws only the north arrow.
		if (mode == 0) {
			drawScaleBar(canvas);
			drawGridAndNodes(canvas);
		} else if (mode == 1) {
			drawHeightProfile(canvas);
		} else if (mode == 2) {
			drawScaleBar(canvas);
			drawDesignPoints(canvas);
		}
	}

	/**
	 * Mode 2 rebuilds the point lists from startMileage on every call, even when already in mode
	 * 2; other modes return early when unchanged. No redraw is requested here.
	 */
	public void setMode(int viewMode, double startMileage) {
		if (viewMode == 2) {
			RoadDesignManager.getInstance().buildStakeoutPoints(startMileage, stakePoints,
					alignPoints, sectionPoints);
		} else if (mode == viewMode) {
			return;
		}
		mode = viewMode;
		updateViewRange();
	}

	public void drawScaleBar(Canvas canvas) {
		float ratio = (float) (canvas.getWidth() / 240.0);// 根据屏幕的像素值和240的比例来设置标尺的大小
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(ratio);
		paint.setStyle(Paint.Style.STROKE);

		// 计算刻度，画标尺
		Point point1 = new Point(), point2 = new Point(), point3 = new Point();
		// With ratio 2 the bar starts 80 px left of the right edge, 74 px below the top, is 70 px
		// long, and has end ticks 6 px tall; each offset is truncated to int before doubling.
		point1.y = canvas.getClipBounds().top + (int) (18.5 * ratio) * 2;
		point1.x = canvas.getClipBounds().right - (int) (20 * ratio) * 2;
		point2.x = point1.x;
		point2.y = point1.y + (int) (1.5 * ratio) * 2;
		canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);

		point3.x = point1.x + (int) (17.5 * ratio) * 2;
		point3.y = point1.y;
		Point point4 = new Point();
		point4.x = point3.x;
		point4.y = point1.y + (int) (1.5 * ratio) * 2;
		canvas.drawLine(point3.x, point3.y, point4.x, point4.y, paint);
		// The horizontal bar runs through the rounded midpoint of the ticks.
		int y = (int) ((point1.y + point2.y) / 2.0 + 0.5);
		Point point5 = new Point();
		point5.x = point1.x;
		point5.y = y;
		Point point6 = new Point();
		point6.x = point3.x;
		point6.y = y;
		canvas.drawLine(point5.x, point5.y, point6.x, point6.y, paint);
		// 计算比例尺距离
		double leftN = coordTransform.toWorldLength(point3.x - point1.x);
		// 坐标计算
		String strScaleBar = null;
		UnitType nLenUnitType = SystemConfig.getInstance().getLengthUnit();

		// Metres: 0.47 gives "0.47m", 3.26 gives "3.3m", 250.9 is truncated to "250m", and 1830
		// gives "1.83km". Other units are converted from metres and shown with two decimals and
		// the unit label.
		if (UnitType.UNIT_TYPE_METER == nLenUnitType) {
			if (leftN < 1)// 显示米,2位小数
			{
				strScaleBar = StringFormatter.format("%.2fm", leftN);
			} else if (leftN < 5)// 显示米,1位小数
			{
				strScaleBar = StringFormatter.format("%.1fm", leftN);
			} else if (leftN < 1000) {
				strScaleBar = String.valueOf((int) leftN) + "m";
			} else // 大于1000米,转为千米显示
			{
				strScaleBar = StringFormatter.format("%.2fkm", leftN / 1000);
			}
		} else {
			leftN = nLenUnitType.fromMeters(leftN);
			strScaleBar = StringFormatter.format("%.2f%s", leftN, nLenUnitType.getLengthUnitLabel());

		}
		// 写距离
		Paint paintText = new Paint();
		paintText.setTextSize((int) (6 * ratio));
		paintText.setColor(Color.RED);
		paintText.setTextAlign(Paint.Align.CENTER);

		if (strScaleBar == null) {
			return;
		}
		canvas.drawText(strScaleBar, (point3.x + point1.x) / 2, point5.y - (int)(2*ratio), paintText);
	}

	/**
	 * Single-element arrays act as out parameters for the range queries; when no range is found,
	 * the transform keeps its previous world range.
	 */
	public void updateViewRange() {
		double[] N1 = new double[1];
		double[] E1 = new double[1];
		double[] N2 = new double[1];
		double[] E2 = new double[1];
		boolean bFinded = false;
		boolean flipAxes = false;
		if (mode == 0) {
			bFinded = RoadDesignManager.getInstance().GetMapRange(N1, E1, N2, E2,false);
		} else if (mode == 1) {
			bFinded = RoadDesignManager.getInstance().getVtcSectionRange(N1, E1, N2, E2);
			// Only the height profile flips the axes when the range is applied.
			flipAxes = true;
		} else if (mode == 2) {
			bFinded = collectRange(N1, E1, N2, E2);
		}
		if (bFinded) {
			coordTransform.setWorldRange(N1[0], N2[0], E1[0], E2[0], flipAxes);
		}
	}

	/**
	 * Computes one bounding box over all three lists, with offsets in the N slots and mileages in
	 * the E slots; the first point seeds both min and max, and the result is false when all three
	 * lists are empty.
	 */
	private boolean collectRange(double[] N1, double[] E1, double[] N2,
			double[] E2) {
		if (alignPoints == null)
			return false;
		boolean bFinded = false;
		for (int k = 0; k < alignPoints.size(); k++) {
			MileageOffset pnt = alignPoints.get(k);
			if (!bFinded) {
				N1[0] = N2[0] = pnt.offset;
				E1[0] = E2[0] = pnt.mileage;
				bFinded = true;
			} else {
				N1[0] = Math.min(N1[0], pnt.offset);
				N2[0] = Math.max(N2[0], pnt.offset);
				E1[0] = Math.min(E1[0], pnt.mileage);
				E2[0] = Math.max(E2[0], pnt.mileage);
			}
		}
		for (int k = 0; k < stakePoints.size(); k++) {
			MileageOffset pnt = stakePoints.get(k);
			if (!bFinded) {
				N1[0] = N2[0] = pnt.offset;
				E1[0] = E2[0] = pnt.mileage;
				bFinded = true;
			} else {
				N1[0] = Math.min(N1[0], pnt.offset);
				N2[0] = Math.max(N2[0], pnt.offset);
				E1[0] = Math.min(E1[0], pnt.mileage);
				E2[0] = Math.max(E2[0], pnt.mileage);
			}
		}
		for (int k = 0; k < sectionPoints.size(); k++) {
			MileageOffset pnt = sectionPoints.get(k);
			if (!bFinded) {
				N1[0] = N2[0] = pnt.offset;
				E1[0] = E2[0] = pnt.mileage;
				bFinded = true;
			} else {
				N1[0] = Math.min(N1[0], pnt.offset);
				N2[0] = Math.max(N2[0], pnt.offset);
				E1[0] = Math.min(E1[0], pnt.mileage);
				E2[0] = Math.max(E2[0], pnt.mileage);
			}
		}
		return bFinded;
	}

	/**
	 * A two-tone arrow: the right half is filled and the left half only outlined. With ratio 2,
	 * the tip sits 10 px from the top and 45 px right of the right edge's inset, the notch 35 px
	 * below it, and the corners 45 px below it and 12 px to each side.
	 */
	public void drawNorthArrow(Canvas canvas) {
		float ratio = (float) (canvas.getWidth() / 240.0);
		Paint outlinePaint = new Paint();
		outlinePaint.setColor(Color.BLUE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);

		Paint fillPaint = new Paint();
		fillPaint.setColor(Color.BLUE);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		Point tip = new Point();
		// tip.y is measured from 0 rather than from the clip top.
		tip.x = (canvas.getClipBounds().right - (int) (22.5 * ratio));
		tip.y = (int) (5 * ratio);

		Point notch = new Point();
		Point rightCorner = new Point();
		Point leftCorner = new Point();
		notch.x = tip.x;
		notch.y = (tip.y + (int) (17.5 * ratio));
		rightCorner.x = (tip.x + (int) (6.25 * ratio));
		rightCorner.y = (tip.y + (int) (22.5 * ratio));
		// 计算最终坐标
		Path rightHalf = new Path();
		rightHalf.moveTo(tip.x, tip.y);
		rightHalf.lineTo(notch.x, notch.y);
		rightHalf.lineTo(rightCorner.x, rightCorner.y);
		rightHalf.lineTo(tip.x, tip.y);
		rightHalf.close();
		canvas.drawPath(rightHalf, fillPaint);

		Path leftHalf = new Path();
		leftCorner.x = (tip.x - (int) (6.25 * ratio));
		leftCorner.y = (tip.y + (int) (22.5 * ratio));
		leftHalf.moveTo(tip.x, tip.y);
		leftHalf.lineTo(notch.x, notch.y);
		leftHalf.lineTo(leftCorner.x, leftCorner.y);
		leftHalf.lineTo(tip.x, tip.y);
		leftHalf.close();
		canvas.drawPath(leftHalf, outlinePaint);
	}

	GestureCallback viewportListener = new RoadDesignInvalidator(this);
	BaseFormatter gestureListener=new RoadDesignTouchListener(this);

}
