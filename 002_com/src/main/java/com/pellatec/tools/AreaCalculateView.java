/*
 * Draws a list of points as named dots joined by lines on a white background, fitted to the view
 * and movable by dragging and pinching. setData finds the bounding box of the points, pads it, and
 * derives scale and center. onDraw maps every point through scale and center. onTouchEvent shifts
 * the center on one-finger moves and changes the scale on pinches, then redraws. setData uses the
 * current width and height, so it needs the view to be laid out first.
 */
package com.pellatec.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.cad.CadPoint;

public class AreaCalculateView extends View {
	/**
	 * World units per screen pixel; a larger value shows more of the drawing.
	 */
	private double scale;
	private double centerEast;
	private double centerNorth;
	private float halfWidth;
	private float halfHeight;
	private Paint paint;
	/**
	 * One-element arrays let expandBounds2D write the bounds back.
	 */
	private double[] minEast = new double[1];
	private double[] maxEast = new double[1];
	private double[] minNorth = new double[1];
	private double[] maxNorth = new double[1];
	private PointList points = null;
	private int selectedIndex = -1;// 选中的点
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * Finger count and pan lock: once a second finger goes down, panning stays off until a new
	 * first touch or until the count returns to zero.
	 */
	private int pointerCount = 0;
	private boolean dragging = false;

	private int spToPx(int sp) {
		return (int) AppUtils.spToPx(getContext(), sp);
	}

	private int dpToPx(int dp) {
		return (int) AppUtils.dpToPx(getContext(), dp);
	}

	/**
	 * A null list is ignored and the previous data stays shown.
	 */
	public void setData(PointList points, int selectedIndex) {
		if (points == null)
			return;
		this.points = points;
		this.selectedIndex = selectedIndex;

		boolean bDrawBounds2D = false;
		for (int i = 0; i < this.points.size(); i++) {
			bDrawBounds2D = this.points.getPoint(i).expandBounds2D(minEast,
					maxEast, minNorth, maxNorth, bDrawBounds2D);
		}
		// A zero extent, as with a single point, is widened by 0.01 each side to avoid a zero
		// scale.
		if (minEast[0] == maxEast[0]) {
			minEast[0] += -0.01;
			maxEast[0] += 0.01;
		}
		if (minNorth[0] == maxNorth[0]) {
			minNorth[0] += -0.01;
			maxNorth[0] += 0.01;
		}

		// Each extent is padded 5% per side, e.g. 100 becomes 110.
		double eLength = (maxNorth[0] - minNorth[0]);
		minNorth[0] += -eLength * 0.05;
		maxNorth[0] += eLength * 0.05;
		double nLength = (maxEast[0] - minEast[0]);
		minEast[0] += -nLength * 0.05;
		maxEast[0] += nLength * 0.05;

		double h = maxEast[0] - minEast[0];
		double w = maxNorth[0] - minNorth[0];
		// The larger extent over the smaller view side fits the whole box both ways: extents 110
		// and 55 in a 1080×1920 view give about 0.102 units per pixel.
		double length = Math.max(w, h);
		double viewLength = Math.min(getWidth(), getHeight());
		scale = length / viewLength;
		centerEast = (minEast[0] + maxEast[0]) / 2.0;
		centerNorth = (minNorth[0] + maxNorth[0]) / 2.0;
		halfWidth = getWidth() / 2;
		halfHeight = getHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画背景白色
		canvas.drawColor(Color.WHITE);
		// The white background is drawn even when there is nothing to show.
		if (points == null || points.size() == 0) {
			return;
		}
		// The paint is made on the first draw and reused, changing only style and color per item.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(spToPx(14));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dpToPx(1));
			paint.setColor(Color.BLUE);
		}

		for (int i = 0; i < points.size(); i++) {
			CadPoint p = points.getPoint(i);
			double x = halfWidth + (p.east - centerNorth) / scale;
			double y = halfHeight - (p.north - centerEast) / scale;
			paint.setStyle(Paint.Style.FILL);
			if (selectedIndex == i) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.BLUE);
			}
			canvas.drawCircle((float) x, (float) y, dpToPx(2), paint);
			canvas.drawText(p.getName(), (float) x, (float) y, paint);

			// Each point is joined to the one before it.
			if (i - 1 >= 0) {
				CadPoint p2 = points.getPoint(i - 1);
				double x2 = halfWidth + (p2.east - centerNorth) / scale;
				double y2 = halfHeight - (p2.north - centerEast) / scale;
				paint.setColor(Color.BLUE);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawLine((float) x2, (float) y2, (float) x, (float) y,
						paint);
			}
			// In a closed list, every third point (i = 2, 5, 8…) is joined back to i - 2, so each
			// group of three forms a triangle.
			if (points.isClosed() && (i + 1) % 3 == 0) {
				CadPoint p2 = points.getPoint(i - 2);
				double x2 = halfWidth + (p2.east - centerNorth) / scale;
				double y2 = halfHeight - (p2.north - centerEast) / scale;
				paint.setColor(Color.BLUE);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawLine((float) x2, (float) y2, (float) x, (float) y,
						paint);
				continue;
			}
			// In an open list, the last point is joined back to the first to close the outline.
			if (!points.isClosed() && i == points.size() - 1) {
				CadPoint p2 = points.getPoint(0);
				double x2 = halfWidth + (p2.east - centerNorth) / scale;
				double y2 = halfHeight - (p2.north - centerEast) / scale;
				paint.setColor(Color.BLUE);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawLine((float) x2, (float) y2, (float) x, (float) y,
						paint);
			}
		}
	}

	/**
	 * Only ratios within 0.1 of 1 are applied; spreading the fingers gives a ratio above 1, which
	 * lowers the scale and zooms in, e.g. 1.05 divides it by 1.05.
	 */
	public void zoom(float delta) {
		if (Math.abs(delta - 1) < 0.1) {
			scale /= delta;
			invalidate();
		}
	}

	/**
	 * 计算双指间距离
	 */
	private float pinchSpan(MotionEvent ev) {
		// Uses pointers 0 and 1, and is reached only while two or more fingers are counted.
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Finger distance at the last zoom step. It starts at 0, so the first pinch gives an infinite
	 * ratio that zoom rejects, yet that span becomes the baseline.
	 */
	float lastSpan;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index, so pointer down and up match for any finger.
		int k = event.getAction() & MotionEvent.ACTION_MASK;
		switch (k) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			pointerCount = 1;
			dragging = false;

			break;
		case MotionEvent.ACTION_UP:
			pointerCount = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			pointerCount++;
			if (pointerCount >= 2) {
				dragging = true;
			} else {
				dragging = false;
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			pointerCount--;

			if (pointerCount == 0) {
				dragging = false;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerCount >= 2) {
				float nowSpan = pinchSpan(event);
				// The span must change by more than one pixel before zooming, which ignores small
				// jitter.
				if (nowSpan > lastSpan + 1) {
					float delta = nowSpan / lastSpan;
					zoom(delta);
					lastSpan = nowSpan;
				}

				if (nowSpan < lastSpan - 1) {
					float delta = nowSpan / lastSpan;
					zoom(delta);
					lastSpan = nowSpan;
				}
			} else if (!dragging) {
				float nowX = event.getX();
				float nowY = event.getY();
				float dx = nowX - lastX;
				float dy = nowY - lastY;
				// Moving the finger dx pixels shifts the center by dx × scale the other way, so
				// the drawing follows the finger.
				centerNorth -= dx * scale;
				centerEast += dy * scale;
				invalidate(); // 刷新界面
				lastX = nowX;
				lastY = nowY;
			}
			break;
		}
		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}

	public AreaCalculateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AreaCalculateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AreaCalculateView(Context context) {
		super(context);
	}
}
