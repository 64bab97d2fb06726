/*
 * Keeps one shared manager that turns a chosen elevation-control entry into the surface held by
 * its CStakeSlopeManage base, computes stakeout results against that surface, and draws the
 * triangles. selectTriangle fetches the entry by index from ElevationControlRegistry. By mode, it
 * loads a triangle file (0), one triangle (1), a plane built from the datum and a point (2) or a
 * given plane (3). It then repeats the last stake calculation if a position was recorded.
 * calculateStake keeps the last position and result, and drawTriangles reads that result to
 * highlight the target triangle. calculateStake returns null until a selectTriangle call succeeds.
 */
package com.pellatec.survey.triangle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;

import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.CStakeSlopeManage;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.roadlib.tagTriangleItem;
import com.pellatec.survey.StakeoutManager;

public class TriangleStakeManager extends CStakeSlopeManage {
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static TriangleStakeManager instance = null;
	/**
	 * 当前选择的放点方向或文件
	 */
	private int selectedIndex = -1;
	/**
	 * 放样计算结果
	 */
	tagStakeResult stakeResult = null;

	/**
	 * Last position given to calculateStake; selectTriangle reuses it to recompute after switching
	 * entries.
	 */
	private double stakeNorth = 0.0;

	private double stakeEast = 0.0;

	private double stakeHeight = 0.0;

	/**
	 * Entry chosen by selectTriangle; null until a valid index is chosen.
	 */
	private TriangleStakeData triangleData = null;

	public static TriangleStakeManager getInstance() {
		if (instance == null)
			instance = new TriangleStakeManager();
		return instance;
	}

	public tagStakeResult getStakeResult() {
		return stakeResult;
	}

	/**
	 * 获取三角形信息
	 * 
	 * @return
	 */
	public TriangleStakeData getTriangleData() {
		return triangleData;
	}

	/**
	 * Returns null when no entry is selected or when StakeCalculate reports failure.
	 */
	public tagStakeResult calculateStake(double north, double east,
			double height) {
		if (selectedIndex < 0) {
			return null;
		}

		if (stakeResult == null) {
			stakeResult = new tagStakeResult();
		}
		// Stored before calculating, so selectTriangle can redo the calculation even if this one
		// fails.
		stakeNorth = north;
		stakeEast = east;
		stakeHeight = height;

		// Dropping the result on failure makes getStakeResult return null and stops drawTriangles
		// from highlighting a target.
		if (!StakeCalculate(north, east, height, stakeResult)) {
			stakeResult = null;
		}

		return stakeResult;
	}

	/**
	 * 选择三角形
	 * 
	 * @param index
	 */
	public void selectTriangle(int index) {
		// An index with no entry clears the selection, so calculateStake returns null afterwards.
		triangleData = ElevationControlRegistry.getInstance().getItem(index);
		if (triangleData == null) {
			selectedIndex = -1;
			return;
		}
		selectedIndex = index;
		// Discards the result computed against the previous surface.
		stakeResult = null;

		switch (triangleData.mode) {
		case 0:
			// Mode 0: the file name is relative to the project data directory.
			String filePath = ProjectManager.getInstance().getDataDir() + "/"
					+ triangleData.fileName;
			loadTriangleFile(filePath);
			break;
		case 1:
			clearTriangle();
			addTriangleItem(triangleData.triangleItem);
			break;
		case 2:
			// Azimuth from the datum point to the point, atan2(dEast, dNorth) in degrees, folded
			// into [0, 360): dNorth -1 and dEast -1 give -135, then 225.
			double angle = Math
					.atan2(triangleData.pointCoord.getDy()
							- triangleData.datumPlane.getDatumEast(),
							triangleData.pointCoord.getDx()
									- triangleData.datumPlane.getDatumNorth())
					* 180 / Math.PI;
			if (angle < 0)
				angle += 360;
			triangleData.datumPlane.setAzimuth(angle);

			double dis = GeoUtils.planarDistance(
					triangleData.datumPlane.getDatumNorth(),
					triangleData.datumPlane.getDatumEast(),
					triangleData.pointCoord.getDx(),
					triangleData.pointCoord.getDy());

			// Slope is height difference over horizontal distance, e.g. 0.5 over 10 gives 0.05;
			// under 0.01 the plane is taken as level.
			if (Math.abs(dis) < 0.01)
				triangleData.datumPlane.setSlope(0);
			else
				triangleData.datumPlane
						.setSlope((triangleData.pointCoord.getDh() - triangleData.datumPlane
								.getDatumHeight()) / dis);

			clearTriangle();
			setDatumPalne(triangleData.datumPlane);
			break;
		case 3:
			clearTriangle();
			setDatumPalne(triangleData.datumPlane);
			break;
		default:
			break;
		}
		// A recorded position of exactly (0, 0) counts as none, so no recalculation happens then.
		if (Math.abs(stakeNorth) + Math.abs(stakeEast) > 0.0001)
			calculateStake(stakeNorth, stakeEast, stakeHeight);// 重新放样计算
	}

	/**
	 * Draws each triangle outline in blue, then the current result's target triangle in magenta so
	 * it lies on top.
	 */
	public void drawTriangles(Canvas canvas) {
		double screenSize = canvas.getWidth();
		// Text size grows 10 per 240 pixels of canvas width, e.g. 480 gives 20.
		float paintTextSize = (float) (screenSize / 240) * 10;

		Paint p = new Paint();
		p.setColor(Color.BLUE);
		p.setAntiAlias(true); // 去除边界锯齿
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(paintTextSize);

		double[] coord = new double[6];
		tagTriangleItem item = new tagTriangleItem();

		for (int i = 0; i < getTriangleCount(); i++) {
			// The target triangle is skipped here and drawn after the loop.
			if (stakeResult != null && i == stakeResult.getTargetIndex())
				continue;

			// The first failed read ends drawing, so later triangles and the highlight are not
			// drawn.
			if (getTriangleItem(i, item) == false)
				return;

			coord[0] = item.getPt1North();
			coord[1] = item.getPt1East();
			coord[2] = item.getPt2North();
			coord[3] = item.getPt2East();
			coord[4] = item.getPt3North();
			coord[5] = item.getPt3East();
			// Three north/east pairs go in; the returned x, y pairs follow the same vertex order,
			// and three lines close the triangle.
			float[] an = ScreenTransform.getInstance().worldToScreen(coord);
			canvas.drawLine(an[0], an[1], an[2], an[3], p);
			canvas.drawLine(an[2], an[3], an[4], an[5], p);
			canvas.drawLine(an[0], an[1], an[4], an[5], p);
		}

		if (stakeResult != null) {
			p.setColor(Color.rgb(255, 0, 255));

			if (getTriangleItem(stakeResult.getTargetIndex(), item)) {
				coord[0] = item.getPt1North();
				coord[1] = item.getPt1East();
				coord[2] = item.getPt2North();
				coord[3] = item.getPt2East();
				coord[4] = item.getPt3North();
				coord[5] = item.getPt3East();

				float[] an = ScreenTransform.getInstance().worldToScreen(coord);
				canvas.drawLine(an[0], an[1], an[2], an[3], p);
				canvas.drawLine(an[2], an[3], an[4], an[5], p);
				canvas.drawLine(an[0], an[1], an[4], an[5], p);
			}

			// Action 10 is dispatched on every redraw while the height difference is within ±0.02.
			if (Math.abs(stakeResult.getDetalH()) <= 0.02) {
				StakeoutManager.getInstance().dispatchAction(10);
			}
		}
	}

}
