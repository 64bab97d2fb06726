/*
 * Builds a drag rectangle on the map view from raw touch events. The press point and the current
 * finger point are stored on the view, and the rectangle is rebuilt on each move. On release a
 * copy goes to the view's range listener and the view's rectangle is dropped. onDraw paints
 * selectionRect while it is non-null, so every event ends with a redraw.
 */
package com.pellatec.project.data;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听器：在按下时记录坐标，在移动过程中动态绘制选择框，在释放时触发范围选择回调。
 */
class SelectionTouchListener implements View.OnTouchListener {
    final UfoPointMapView mapView;

    SelectionTouchListener(UfoPointMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取触摸事件类型
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                mapView.downX = event.getX();
                mapView.downY = event.getY();
                // The current point starts at the press point, so it never holds a value left from
                // an earlier gesture.
                mapView.currentX = event.getX();
                mapView.currentY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 记录当前坐标，并与按下坐标构造选择矩形
                mapView.currentX = event.getX();
                mapView.currentY = event.getY();
                // The rectangle object is created on the first move and reused on later moves.
                if (mapView.selectionRect == null) {
                    mapView.selectionRect = new android.graphics.RectF();
                }
                // Min and max order the corners whichever way the finger drags. A press at (100,
                // 50) with the current point at (40, 80) gives left 40, top 50, right 100, bottom
                // 80.
                mapView.selectionRect.left = Math.min(mapView.downX, mapView.currentX);
                mapView.selectionRect.top = Math.min(mapView.downY, mapView.currentY);
                mapView.selectionRect.right = Math.max(mapView.downX, mapView.currentX);
                mapView.selectionRect.bottom = Math.max(mapView.downY, mapView.currentY);
                break;

            case MotionEvent.ACTION_UP:
                if (mapView.rangeSelectListener != null) {
                    // The listener gets a copy because the view's rectangle is set to null right
                    // after.
                    android.graphics.RectF rect = new android.graphics.RectF(mapView.selectionRect);
                    mapView.rangeSelectListener.onRangeSelected(rect);
                }
                mapView.selectionRect = null;
                // 清除选择框
                break;
        }
        // 请求重绘以显示选择框
        mapView.invalidate();
        // Returning true consumes ACTION_DOWN, which Android requires before it delivers that
        // gesture's move and up events here.
        return true;
    }
}
