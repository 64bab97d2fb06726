/*
 * Turns GestureHandler callbacks into map view changes. A pinch zooms the view's ScreenTransform
 * around the focus point and a drag pans it. A tap passes its screen coordinates to the view's
 * click listener, if one is set. Each change invalidates the view so onDraw repaints with the new
 * transform.
 */
package com.pellatec.project.data;

import app.gesture.BaseFormatter;

class MapGestureListener extends BaseFormatter {
    final UfoPointMapView mapView;

    MapGestureListener(UfoPointMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onScale(float focusX, float focusY, float scaleFactor) {
        this.mapView.screenConverter.zoomAt(focusX, focusY, scaleFactor);
        this.mapView.invalidate();
        return true;
    }

    @Override
    public void onGestureEnd() {
    }

    @Override
    public void onDoubleTap(float x, float y) {
    }

    @Override
    public void onTap(float x, float y) {
        if (mapView.mapClickListener != null) {
            mapView.mapClickListener.onMapClick(x, y);
        }
    }

    @Override
    public void onScroll(float deltaX, float deltaY) {
        this.mapView.screenConverter.panBy(deltaX, deltaY);
        this.mapView.invalidate();
    }
}
