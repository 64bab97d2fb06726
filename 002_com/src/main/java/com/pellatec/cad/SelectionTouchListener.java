/*
 * Tracks a drag on the view as a selection rectangle in screen pixels and reports it when the
 * finger lifts. Touching down sets both start and end to the touch point. Each move updates the
 * end and rebuilds the rectangle. Lifting passes a copy to the range-select listener and clears
 * the rectangle. Every event is consumed and triggers a redraw.
 */
package com.pellatec.cad;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

class SelectionTouchListener implements View.OnTouchListener
{
	final DxfLayerView fixture;

	SelectionTouchListener(DxfLayerView fixture)
	{
		this.fixture = fixture;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent)
	{
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				fixture.selectStartX = motionEvent.getX();
				fixture.selectStartY = motionEvent.getY();
				fixture.selectEndX = motionEvent.getX();
				fixture.selectEndY = motionEvent.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				fixture.selectEndX = motionEvent.getX();
				fixture.selectEndY = motionEvent.getY();
				if (fixture.selectionRect == null)
					fixture.selectionRect = new RectF();
				// min and max normalise any drag direction: a start at (100,50) dragged to (40,80)
				// gives left 40, top 50, right 100, bottom 80.
				fixture.selectionRect.left = Math.min(fixture.selectStartX, fixture.selectEndX);
				fixture.selectionRect.top = Math.min(fixture.selectStartY, fixture.selectEndY);
				fixture.selectionRect.right = Math.max(fixture.selectStartX, fixture.selectEndX);
				fixture.selectionRect.bottom = Math.max(fixture.selectStartY, fixture.selectEndY);
				break;
			case MotionEvent.ACTION_UP:
				// A tap without a drag leaves no rectangle and selects nothing.
				if (fixture.rangeSelectListener != null && fixture.selectionRect != null)
				{
					// A copy is passed because the shared rectangle is set to null right
					// afterwards.
					RectF rectf = new RectF(fixture.selectionRect);
					fixture.rangeSelectListener.onRangeSelected(rectf);
				}
				fixture.selectionRect = null;
				break;
		}

		fixture.invalidate();
		return true;
	}
}
