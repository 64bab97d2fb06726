/*
 * Keeps the in-memory list of stakeout points, an index for the selected point, and the last
 * reported position, and turns them into stakeout guidance and map drawing. computeStakeout stores
 * the position, can auto-select the horizontally nearest point, and fills one reused
 * tagStakeResult with offsets, distance and azimuth to the target. draw then renders the visible
 * points, the selected point's flag and rings, and speaks voice prompts as the distance crosses
 * multiples of the prompt range. Most selection changes go through refreshSelection, which resets
 * the prompt state and result, recenters the view and recomputes guidance. Persistent changes go
 * to SurveyDatabase, while bounds, hit tests and area queries read the list directly.
 */
package com.pellatec.project.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.DrawableLayer;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.ElementRef;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.cad.tools.EditHistory;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class StakeoutManager extends DrawableLayer {
	/**
	 * Created lazily on the first getInstance call and then shared by every caller.
	 */
	private static StakeoutManager instance = null;

	public static StakeoutManager getInstance() {
		if (instance == null) {
			instance = new StakeoutManager();
		}
		return instance;
	}

	/**
	 * List order matters. The tail is treated as most recent by display type 2 bounds, by draw's
	 * visible cap and by the survey-point lookups.
	 */
	private ArrayList<CadPoint> points = new ArrayList<CadPoint>();
	private Paint highlightPaint = null;
	private Paint markerPaint = null;

	/**
	 * Rebuilt on every draw call, newest first. It holds indices into points, not the points
	 * themselves.
	 */
	private ArrayList<Integer> visibleIndices = new ArrayList<Integer>();
	/**
	 * -1 means no selection. getSelectedPoint resets any out-of-range value back to -1.
	 */
	private int selectedIndex = -1;
	/**
	 * Null after each selection refresh until computeStakeout runs again. While it is null, draw
	 * shows no guidance line, rings or prompts.
	 */
	tagStakeResult stakeResult = null;

	/**
	 * currentX is used as north and currentY as east, matching how computeStakeout maps x and y
	 * onto the target point.
	 */
	private double currentX = 0.0;
	private double currentY = 0.0;
	private double currentZ = 0.0;
	// last voice prompt issued; 100 means none since the selection changed
	private int promptState = 100;

	/**
	 * The prompt state is reset to 100 so the next draw re-announces the ring the user is in, and
	 * never announces "deviate" first.
	 */
	private void refreshSelection() {
		promptState = 100;
		stakeResult = null;
		if ((this.getSelectedPoint() != null)) {
			xyhCoord v = new xyhCoord();
			v.setDx(this.getSelectedPoint().north);
			v.setDy(this.getSelectedPoint().east);
			v.setDh(this.getSelectedPoint().elevation);
			ScreenTransform.getInstance().centerOn(v, true);
			// A position whose summed absolute coordinates are within 0.0001 of the origin counts
			// as not yet received, so no guidance is computed for it.
			if (Math.abs(currentX) + Math.abs(currentY) > 0.0001) {
				this.computeStakeout(currentX, currentY, currentZ);
			}
		}
	}

	/**
	 * Deletes the point through SurveyDatabase, then drops only the first in-memory entry with
	 * that id.
	 */
	public void removePoint(long id) {
		SurveyDatabase.getInstance().deletePoint(id);
		for (int i = 0; i < points.size(); ++i) {
			if (points.get(i).getId() == id) {
				points.remove(i);
				break;
			}
		}
	}

	public void addPoint(CadPoint target) {
		points.add(target);
	}

	/**
	 * Every entry whose id matches is replaced, unlike removePoint, which drops only the first
	 * match. A target whose id is not in the list is not added.
	 */
	public void replacePoint(CadPoint target) {
		for (int i = 0; i < points.size(); ++i) {
			if (points.get(i).getId() == target.getId()) {
				points.set(i, target);
			}
		}
	}

	public boolean hasSelection() {
		return (this.getSelectedPoint() != null);
	}

	/**
	 * If the list is empty, the selection is left unchanged and no refresh happens.
	 */
	public void selectFarthest() {
		Point3D e = new Point3D();
		e.x = currentX;
		e.y = currentY;
		e.z = currentZ;
		double delta_max = -1e10;
		double dis = -1e10;
		for (int i = 0; i < points.size(); ++i) {
			dis = points.get(i).distanceTo(e);
			// Strict greater-than means that when distances tie, the earlier index wins.
			if (dis > delta_max) {
				selectedIndex = i;
				delta_max = dis;
			}
		}
		if (delta_max > -1e10) {
			refreshSelection();
		}
	}

	/**
	 * refreshSelection runs each time a closer point is found, so the view may recenter several
	 * times in one call. The last refresh belongs to the final nearest point.
	 */
	public void selectNearest() {
		Point3D e = new Point3D();
		e.x = currentX;
		e.y = currentY;
		e.z = currentZ;
		double delta_min = 1e10;
		double dis = 1e10;
		for (int i = 0; i < points.size(); ++i) {
			dis = points.get(i).distanceTo(e);
			if (dis < delta_min) {
				selectedIndex = i;
				refreshSelection();
				delta_min = dis;
			}
		}
		if (delta_min > 1e10) {
			refreshSelection();
		}
	}

	/**
	 * Wraps past the end. For example, with 3 points, index 2 becomes 0. On an empty list the
	 * index becomes 0, and getSelectedPoint then resets it to -1.
	 */
	public void selectNext() {
		selectedIndex++;
		if (selectedIndex >= points.size()) {
			selectedIndex = 0;
		}
		refreshSelection();
	}

	/**
	 * From no selection (-1), the index becomes -2 and wraps to the last point. With 3 points,
	 * index 0 wraps to 2.
	 */
	public void selectPrevious() {
		selectedIndex--;
		if (selectedIndex < 0) {
			selectedIndex = points.size() - 1;
		}
		refreshSelection();
	}

	/**
	 * selectedIndex is not reset here; getSelectedPoint clamps it to -1 once the list is empty.
	 */
	public void clearAll() {
		SurveyDatabase.getInstance().setAllDeleted();
		points.clear();
	}

	/**
	 * Returns the points SurveyDatabase reports as deleted, not the in-memory list.
	 */
	public ArrayList<CadPoint> loadAllPoints() {
		return SurveyDatabase.getInstance().getDeletedPoints();
	}

	/**
	 * Scans from the end, so the survey-type point added most recently wins.
	 */
	public CadPoint findLastSurveyPoint() {
		for (int i = points.size(); --i >= 0;) {
			if (points.get(i).pointType == PointType.POINT_TYPE_SURVEY) {
				return points.get(i);
			}
		}
		return null;
	}

	/**
	 * The first survey point found from the end is skipped, and the next one is returned. It needs
	 * at least two survey-type points, or it returns null.
	 */
	public CadPoint findPreviousSurveyPoint() {
		boolean foundLatest = false;
		int i = points.size();
		while (--i >= 0) {
			if (!foundLatest) {
				if (points.get(i).pointType == PointType.POINT_TYPE_SURVEY) {
					foundLatest = true;
				}
			} else {
				if (points.get(i).pointType == PointType.POINT_TYPE_SURVEY) {
					return points.get(i);
				}
			}
		}

		return null;
	}

	/**
	 * Returns the live field, so changes the caller makes to this list change this layer's points
	 * directly.
	 */
	public ArrayList<CadPoint> getPoints() {
		return points;
	}

	public tagStakeResult getStakeResult() {
		return stakeResult;
	}

	public ArrayList<CadPoint> getSurveyPoints() {
		ArrayList<CadPoint> surveyPoints = new ArrayList<CadPoint>();
		for (int i = 0; i < points.size(); i++) {
			CadPoint entity = points.get(i);
			if ((entity.pointType == PointType.POINT_TYPE_SURVEY)) {
				surveyPoints.add(entity);
			}
		}
		return surveyPoints;
	}

	/**
	 * Has a side effect: an out-of-range index is cleared to -1, for example after the list
	 * shrinks.
	 */
	public CadPoint getSelectedPoint() {
		if (selectedIndex < 0 || selectedIndex >= points.size()) {
			selectedIndex = -1;
			return null;
		}
		return points.get(selectedIndex);
	}

	/**
	 * Replaces the list with the database search for an empty filter. selectedIndex is kept as a
	 * position, so after a reload it may point at a different point.
	 */
	public ArrayList<CadPoint> reloadPoints() {
		this.points = SurveyDatabase.getInstance().searchVisiblePoints("");
		ElectricLineStakeout.getInstance().reloadItems();
		return points;
	}

	/**
	 * Only asks SurveyDatabase to restore the point with this id. The in-memory list is not
	 * touched until reloadPoints runs.
	 */
	public void deletePoint(long id) {
		SurveyDatabase.getInstance().restorePoint(id);
	}

	public Point3D hitTestAt(PointF screenPt) {
		return hitTestAt(screenPt, ScreenTransform.getInstance());
	}

	/**
	 * Builds a square search box around the touch in screen space, converts its corners to world
	 * coordinates, and returns the clipped 3D point of the newest point that falls inside it.
	 */
	public Point3D hitTestAt(PointF screenPt, ScreenTransform transform) {
		double[] maxX = new double[1];
		double[] minX = new double[1];
		double[] minY = new double[1];
		double[] maxY = new double[1];

		// The box half-size is one twentieth of the view width. For example, an 800 px wide view
		// gives r = 40, a box 80 px on each side.
		float r = transform.getViewRect().width() / 20;
		transform.screenToWorld(screenPt.x - r, screenPt.y - r, minX, minY);
		transform.screenToWorld(screenPt.x + r, screenPt.y + r, maxX, maxY);
		CadPoint pointEntity = null;
		Point3D p3D = null;

		for (int i = points.size(); --i >= 0;) {
			pointEntity = points.get(i);
			p3D = pointEntity.clipToBox(maxX[0], minX[0], minY[0], maxY[0]);
			if (p3D != null) {
				return p3D;
			}
		}
		return null;
	}

	private CadPoint findPointById(long id) {
		for (int i = 0; i < points.size(); i++) {
			CadPoint entity = points.get(i);
			if (entity.getId() == id) {
				return entity;
			}
		}
		return null;
	}

	public void setPointLabels(long id, String name, String desc) {
		CadPoint entity = findPointById(id);
		if (entity != null) {
			entity.name = name;
			entity.label = desc;
		}
	}

	/**
	 * Changes only the in-memory elevation. For example, elevation 12.5 with v = 0.3 becomes 12.2.
	 * Nothing is written to SurveyDatabase.
	 */
	public void lowerHeight(long id, double v) {
		CadPoint entity = findPointById(id);
		if (entity != null) {
			entity.elevation -= v;
		}
	}

	@Override
	public boolean intersectsRect(double[] minEasting, double[] minNorthing, double[] maxEasting, double[] maxNorthing, boolean selected) {
		// display type 2 only covers the most recent points
		int startIdx = 0;
		if (DisplayConfig.getInstance().getType() == 2) {
			// For example, with 50 points and lastPtCount 10, indices 40 to 49 are used. A count
			// larger than the list clamps the start to 0.
			startIdx = points.size() - DisplayConfig.getInstance().getLastPtCount();
			if (startIdx < 0) {
				startIdx = 0;
			}
		}
		for (int i = startIdx; i < points.size(); i++) {
			CadPoint entity = points.get(i);
			selected = entity.expandBounds2D(minEasting, maxEasting, minNorthing, maxNorthing, selected);
		}
		// The selected point is always included, even when it falls outside the counted tail, so
		// zooming to the bounds keeps the target in view.
		CadPoint p = this.getSelectedPoint();
		if (p != null) {
			selected = p.expandBounds2D(minEasting, maxEasting, minNorthing, maxNorthing, selected);
		}
		return selected;
	}

	/**
	 * The arguments go to matchesBox in the same positional order they arrive in. Newest points
	 * come first in the result.
	 */
	public ArrayList<ElementRef> collectPointsInBounds(double xmax, double ymin, double ymax, double xmin) {
		ArrayList<ElementRef> result = new ArrayList<ElementRef>();
		CadPoint pointEntity = null;
		for (int i = points.size(); --i >= 0;) {
			pointEntity = points.get(i);
			if (pointEntity.matchesBox(xmax, ymin, ymax, xmin)) {
				ElementRef ref = new ElementRef();
				ref.layer = this;
				ref.element = pointEntity;
				result.add(ref);
			}

		}
		return result;
	}

	@Override
	public boolean fillBounds(CameraState bounds, boolean expanded) {
		int startIdx = 0;
		if (DisplayConfig.getInstance().getType() == 2) {
			startIdx = points.size() - DisplayConfig.getInstance().getLastPtCount();
			if (startIdx < 0) {
				startIdx = 0;
			}
		}
		for (int i = startIdx; i < points.size(); i++) {
			CadPoint entity = points.get(i);
			expanded = entity.expandBounds3D(bounds, expanded);
		}
		CadPoint p = this.getSelectedPoint();
		if (p != null) {
			expanded = p.expandBounds3D(bounds, expanded);
		}
		return expanded;
	}

	/**
	 * Sizes scale against a 240 px reference width. For example, a 720 px canvas gives scale 3 and
	 * 30 px text. Text size is set only when each paint is first created.
	 */
	public void draw(Canvas canvas, ScreenTransform transform, xyhCoord newPt, double farStartPt) {
		double scalingRel = ((double) canvas.getWidth()) / 240;
		float scale = (float) scalingRel;
		if (markerPaint == null) {
			markerPaint = new Paint();
			markerPaint.setAntiAlias(false);
			markerPaint.setTextSize(10 * scale);
		}
		// Style and colour are reset on every call because the selected-point branch below leaves
		// markerPaint stroked and red, magenta or green.
		markerPaint.setStyle(Paint.Style.FILL);
		markerPaint.setColor(Color.BLUE);

		if (highlightPaint == null) {
			highlightPaint = new Paint();
			highlightPaint.setStrokeWidth(2.0f);
			highlightPaint.setColor(Color.RED);
			highlightPaint.setAntiAlias(false);
			highlightPaint.setTextSize(10 * scale);
		}

		double[] bounds = transform.toWorldBounds(canvas.getClipBounds());

		int sz = points.size();
		// Under display type 2, at most lastPtCount visible points are drawn. Because the loop
		// runs from the end, the newest points inside the clip bounds are kept.
		if (DisplayConfig.getInstance().getType() == 2) {
			sz = DisplayConfig.getInstance().getLastPtCount();
		}
		visibleIndices.clear();
		for (int i = points.size(); --i >= 0;) {
			CadPoint pEntity = points.get(i);
			if (pEntity.matchesBox(bounds[0], bounds[2], bounds[1], bounds[3])) {
				visibleIndices.add(i);
				if (visibleIndices.size() >= sz) {
					break;
				}
			}
		}

		CadPoint e = null;
		for (int i = 0; i < visibleIndices.size(); i++) {
			// The selected point is skipped here only for the shared transform, since it is drawn
			// separately below. Other transforms draw it as an ordinary point.
			if (!(this.selectedIndex == visibleIndices.get(i) && ScreenTransform.getInstance() == transform)) {
				e = points.get(visibleIndices.get(i));
				// Display type 1 draws only points whose label contains the configured code.
				if (DisplayConfig.getInstance().getType() == 1) {
					if (e.label.indexOf(DisplayConfig.getInstance().getCode()) == -1) {
						continue;
					}
				}
				if (EditHistory.getInstance().isActive(e)) {
					e.drawLabeled(canvas, transform, highlightPaint, scale, DisplayConfig.getInstance().getContent());
				} else {
					e.drawLabeled(canvas, transform, markerPaint, scale, DisplayConfig.getInstance().getContent());
				}
			}
		}

		e = this.getSelectedPoint();
		if (e != null && ScreenTransform.getInstance() == transform) {
			markerPaint.setStyle(Paint.Style.STROKE);
			markerPaint.setColor(Color.RED);
			Point screenPos = transform.worldToScreen(e.north, e.east);
			canvas.drawCircle(screenPos.x, screenPos.y, scale + 1, markerPaint);

			Bitmap flagBitmap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(), R.drawable.stakeout_flag_red_48);
			// The integer flag unit positions the flag bitmap beside the point. For example, scale
			// 3 gives flagSize 1, so the flag is shifted 5 px left, and its bottom ends up 7 px
			// below the point.
			int flagSize = (int) (scale / 2);
			canvas.drawBitmap(flagBitmap, screenPos.x - 5 * flagSize, screenPos.y - flagBitmap.getHeight() + 7 * flagSize, markerPaint);

			// A showInfo value of 1 shows the name, 2 shows the label, and any other value shows
			// no text.
			if (StakeoutPointConfig.getInstance().getShowInfo() == 1) {
				canvas.drawText(e.getName(), screenPos.x + 2 * scale, screenPos.y + 2 * scale, markerPaint);
			} else {
				if (StakeoutPointConfig.getInstance().getShowInfo() == 2) {
					canvas.drawText(e.label, screenPos.x + 2 * scale, screenPos.y + 2 * scale, markerPaint);
				}
			}
			tagStakeResult r = this.stakeResult;
			if (r != null) {
				markerPaint.setColor(Color.rgb(255, 0, 255));
				// The target minus the delta gives back the current position, so this line runs
				// from the user's position to the target.
				Point p = transform.worldToScreenAt(e.north - r.getDetalN(), e.east - r.getDetalE());
				canvas.drawLine(p.x, p.y, screenPos.x, screenPos.y, markerPaint);
				GeoUtils.drawHeadingMarker(canvas, newPt, farStartPt);
				double promptRange = StakeoutPointConfig.getInstance().getPromptRange();
				// prompts are tied to rings at 1x, 2x and 3x the prompt range
				if ((3 * promptRange - r.getDistance()) <= 0.0001) {
					if (promptState != 0 && promptState < 10) {
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
						promptState = 0;
					}
				} else {
					// Example with a range of 1 m and a distance of 2.5 m: the first test fails
					// because 0.5 > 0.0001. This test passes because -0.5 ≤ 0.0001, so the state
					// becomes 1 and the 3 m ring is announced once.
					if ((2 * promptRange - r.getDistance()) <= 0.0001) {
						if (promptState != 1) {
							UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
							String prompt = AppUtils.getStringById(R.string.speak_stakeout_into)
									+ StringFormatter.formatNumber(lengthUnit.fromMeters(3 * promptRange)) + lengthUnit.getLengthUnitLabel() + AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
							VoicePrompter.getInstance().speak(prompt);
						}
						promptState = 1;
						this.drawStakeRings(canvas, transform, promptRange, screenPos, markerPaint, false);
					} else {
						if ((promptRange - r.getDistance()) <= 0.0001) {
							if (promptState != 2) {
								UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
								String prompt = AppUtils.getStringById(R.string.speak_stakeout_into)
										+ StringFormatter.formatNumber(lengthUnit.fromMeters(2 * promptRange)) + lengthUnit.getLengthUnitLabel() + AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
								VoicePrompter.getInstance().speak(prompt);
							}
							promptState = 2;
							this.drawStakeRings(canvas, transform, promptRange, screenPos, markerPaint, false);
						} else {
							// Inside the inner ring, the result depends on the record range.
							// Beyond it, "close to target" is spoken once (state 3). Within it,
							// the rings turn green and the survey-package StakeoutManager receives
							// action 10 on every draw, without promptState changing.
							if (r.getDistance() > StakeoutPointConfig.getInstance().getStakeoutRecordRange()) {
								if (promptState != 3) {
									VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));
								}
								promptState = 3;
								this.drawStakeRings(canvas, transform, promptRange, screenPos, markerPaint, false);
							} else {
								com.pellatec.survey.StakeoutManager.getInstance().dispatchAction(10);
								this.drawStakeRings(canvas, transform, promptRange, screenPos, markerPaint, true);
							}
						}
					}
				}
			}
			StakeoutPointConfig.getInstance().isShowTrack();
		}

	}

	/**
	 * Draws three concentric circles at 1, 2 and 3 times the prompt range, converted to pixels.
	 * Unless the point is inside the record range, the colour is whatever the caller left on the
	 * paint.
	 */
	private void drawStakeRings(Canvas canvas, ScreenTransform transform, double e, Point p, Paint markerPaint, boolean inRecordRange) {
		float pixel_e = transform.toScreenLength(e);

		if (inRecordRange) {
			markerPaint.setColor(Color.rgb(46, 204, 113));
		}
		markerPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(p.x, p.y, pixel_e, markerPaint);
		canvas.drawCircle(p.x, p.y, 2 * pixel_e, markerPaint);
		canvas.drawCircle(p.x, p.y, 3 * pixel_e, markerPaint);
	}

	public CadPoint pickPointAt(PointF screenPt) {
		return pickPointAt(screenPt, ScreenTransform.getInstance());
	}

	/**
	 * Uses the same 1/20-view-width box as hitTestAt. hitTest returns only entries of points, so
	 * the cast holds.
	 */
	public CadPoint pickPointAt(PointF screenPt, ScreenTransform transform) {
		if (transform == null) {
			return null;
		}
		double[] maxX = new double[1];
		double[] minX = new double[1];
		double[] minY = new double[1];
		double[] maxY = new double[1];

		float r = transform.getViewRect().width() / 20;
		transform.screenToWorld(screenPt.x - r, screenPt.y - r, minX, minY);
		transform.screenToWorld(screenPt.x + r, screenPt.y + r, maxX, maxY);

		CadElement e = this.hitTest(maxX[0], minX[0], minY[0], maxY[0]);
		return (CadPoint) e;

	}

	@Override
	public CadElement hitTest(double maxX, double minX, double minY, double maxY) {
		CadPoint e = null;
		for (int i = points.size(); --i >= 0;) {
			e = points.get(i);
			if (e.matchesBox(maxX, minX, minY, maxY)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns null when there is no transform. The caller's PointF objects are modified in place
	 * when the selection is widened.
	 */
	public ArrayList<ElementRef> findPointsInArea(PointF startPt, PointF endPt, ScreenTransform transform) {
		if (transform == null) {
			return null;
		}
		float r = transform.getViewRect().width() / 20;
		// widen a degenerate selection to a minimal box
		if (Math.abs(startPt.x - endPt.x) < r) {
			startPt.x -= r;
			endPt.x = startPt.x + 2 * r;
		}
		if (Math.abs(startPt.y - endPt.y) < r) {
			startPt.y -= r;
			endPt.y = startPt.y + 2 * r;
		}

		double[] maxX = new double[1];
		double[] minX = new double[1];
		double[] minY = new double[1];
		double[] maxY = new double[1];

		transform.screenToWorld(Math.min(startPt.x, endPt.x), Math.min(startPt.y, endPt.y), minX, minY);
		transform.screenToWorld(Math.max(startPt.x, endPt.x), Math.max(startPt.y, endPt.y), maxX, maxY);

		return collectPointsInBounds(maxX[0], minX[0], minY[0], maxY[0]);
	}

	/**
	 * Stores the position first, so later selection refreshes can recompute from it.
	 */
	public tagStakeResult computeStakeout(double x, double y, double z) {
		this.currentX = x;
		this.currentY = y;
		this.currentZ = z;
		// Auto mode selects the horizontally nearest point without calling refreshSelection, so
		// promptState is not reset and the view is not recentered.
		if (StakeoutPointConfig.getInstance().isAutoStakeout()) {
			double dis = 0;
			double delta_min = 1e10;
			CadPoint t = new CadPoint();
			t.north = x;
			t.east = y;
			t.elevation = z;
			for (int i = 0; i < points.size(); ++i) {
				dis = t.horizontalDistanceTo(points.get(i));
				if (dis < delta_min) {
					selectedIndex = i;
					delta_min = dis;
				}
			}
		}
		CadPoint m = this.getSelectedPoint();
		if (m == null) {
			return null;
		}
		// One result object is reused, so a reference returned earlier reflects later calls.
		if (stakeResult == null) {
			stakeResult = new tagStakeResult();
		}
		stakeResult.setTargetIndex(selectedIndex);
		stakeResult.setName(m.name);
		stakeResult.setDetalN(m.north - x);
		stakeResult.setDetalE(m.east - y);
		stakeResult.setDetalH(m.elevation - z);

		// Horizontal distance only, plus the azimuth in degrees measured from north toward east.
		// For example, a target 3 m north and 4 m east gives d = 5 and a = 53.13; results fall in
		// -180 to 180.
		double d = Math.sqrt(Math.pow((double) (x - m.north), 2) + Math.pow((double) (y - m.east), 2));
		double a = Math.atan2(stakeResult.getDetalE(), stakeResult.getDetalN()) * 180 / Math.PI;
		stakeResult.setDistance(d);
		stakeResult.setAzimuth(a);
		if (StakeoutPointConfig.getInstance().isAutoZoom()) {
			// The zoom box spans the current position and the target, so both stay on screen.
			double e_left = Math.min(this.currentX, this.currentX + stakeResult.getDetalN());
			double e_right = Math.max(this.currentX, this.currentX + stakeResult.getDetalN());
			double e_top = Math.min(this.currentY, this.currentY + stakeResult.getDetalE());
			double e_bottom = Math.max(this.currentY, this.currentY + stakeResult.getDetalE());
			ScreenTransform.getInstance().zoomToBounds(e_left, e_right, e_top, e_bottom, 0.6, false);
		}
		return stakeResult;
	}

	/**
	 * No range check is done here; getSelectedPoint turns an invalid index into no selection.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		refreshSelection();
	}

	/**
	 * Matches by id, not by reference. If no id matches, the selection becomes -1 with no refresh,
	 * so the old stakeResult stays.
	 */
	public void selectPoint(CadPoint e) {
		if (e == null)
			return;
		selectedIndex = -1;
		for (int i = 0; i < points.size(); i++) {
			if (e.getId() == points.get(i).getId()) {
				selectedIndex = i;
				refreshSelection();
				break;
			}
		}
	}

	@Override
	public boolean isSelectable() {
		// This layer is not selectable as a whole; points are picked through pickPointAt and
		// findPointsInArea.
		return false;
	}

	@Override
	public int getColor() {
		// Opaque black as an ARGB value.
		return 0xFF000000;
	}

	@Override
	public String getName() {
		return "Survey Point";
	}

}
