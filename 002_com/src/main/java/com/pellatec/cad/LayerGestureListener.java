/*
 * Turns gesture callbacks into view changes. Scaling zooms about the gesture centre and scrolling
 * pans, and each is followed by invalidate so the view redraws. Taps go to the view's map click
 * listener when one is set.
 */
package com.pellatec.cad;

import app.gesture.BaseFormatter;

class LayerGestureListener extends BaseFormatter
{
	final DxfLayerView view;

	LayerGestureListener(DxfLayerView view)
	{
		this.view = view;
	}

	@Override
	public boolean onScale(float cx, float cy, float scale)
	{
		view.screenMapConvert.zoom(cx, cy, scale);
		view.invalidate();
		return true;
	}

	@Override
	public void onGestureEnd()
	{
	}

	@Override
	public void onTap(float cx, float cy)
	{
		if (view.mapClickListener != null)
			view.mapClickListener.onMapClick(cx, cy);
	}

	@Override
	public void onDoubleTap(float cx, float cy)
	{
	}

	@Override
	public void onScroll(float cx, float cy)
	{
		view.screenMapConvert.scrollBy(cx, cy);
		view.invalidate();
	}
}
