/*
 * Applies gestures to the view's coordTransform. When view.mode is 1, a pinch zooms only
 * horizontally around x, and a scroll drops its vertical part. In other modes, both gestures act
 * on both axes. A tap only triggers a redraw.
 */
package com.pellatec.survey;

import app.gesture.BaseFormatter;

class RoadDesignTouchListener extends BaseFormatter {
    final DrawRoadDesignView view;

    RoadDesignTouchListener(DrawRoadDesignView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(float x, float y, float scale) {
        if(this.view.mode == 1) {
            this.view.coordTransform.zoomHorizontally(x, scale);
        }
        else {
            this.view.coordTransform.zoomAt(x, y, scale);
        }

        return true;
    }

    @Override
    public void onScroll(float dx, float dy) {
        // mode 1 only scrolls horizontally
        if(this.view.mode == 1) {
            dy = 0;
        }

        this.view.coordTransform.scrollBy(dx, dy);
    }

    @Override
    public void onTap(float x, float y) {
        this.view.invalidate();
    }

    @Override
    public void onGestureEnd() {
    }

    @Override
    public void onDoubleTap(float x, float y) {
    }
}
