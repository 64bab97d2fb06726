/*
 * Overlay view that draws screen-space labels for the 3D view. The GL side clears and adds
 * LabelItems while onDraw reads them on the UI thread, all under one lock. The y values are
 * measured from the bottom, as gluProject produces them, and are flipped against the view height.
 */
package com.pellatec.cad.three_dimensional;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.base.AppUtils;

import java.util.ArrayList;

public class Geo3DInfoView extends View {
	public static class LabelItem {
		/**
		 * Window coordinates, with y measured up from the bottom edge.
		 */
		public float y;
		public float x;
		public String text;

		public LabelItem(float x, float y, String text) {
			this.y = y;
			this.x = x;
			this.text = text;
		}
	}

	Paint paint;
	private ArrayList<LabelItem> items = new ArrayList<>();
	private Object lock = new Object();
	/**
	 * Hides only the text; the dots for unnamed items stay visible.
	 */
	private boolean showText = true;

	public Geo3DInfoView(Context context) {
		super(context);
		initPaint();
	}

	public Geo3DInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public Geo3DInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		paint.setTextSize(AppUtils.dpToPx(getContext(), 16));
		paint.setStyle(Paint.Style.FILL);
	}

	public void clearItems() {
		synchronized (lock) {
			items.clear();
		}
	}

	public boolean isTextVisible() {
		return showText;
	}

	public void toggleText() {
		showText = !showText;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (items == null || items.size() < 1) {
			return;
		}

		synchronized (lock) {
			for (int i = 0; i < items.size(); i++) {
				LabelItem item = items.get(i);
				if (item == null) {
					// A null entry ends the pass, so later items are not drawn.
					break;
				}

				// Items with empty text get a 2dp dot in place of a label.
				if (item.text.isEmpty()) {
					canvas.drawCircle(
						item.x,
						getHeight() - item.y,
							AppUtils.dpToPx(getContext(), 2),
						paint);
				}

				if (showText) {
					canvas.drawText(
						item.text,
						item.x,
						getHeight() - item.y,
						paint);
				}
			}
		}
	}

	public void addItem(LabelItem item) {
		if (item == null) {
			return;
		}

		synchronized (lock) {
			items.add(item);
		}
	}
}
