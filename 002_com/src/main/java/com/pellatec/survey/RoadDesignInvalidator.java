/*
 * Redraws the road design view each time the gesture layer asks for a refresh.
 */
package com.pellatec.survey;

import app.gesture.GestureCallback;

class RoadDesignInvalidator extends GestureCallback {
    final DrawRoadDesignView view;

    RoadDesignInvalidator(DrawRoadDesignView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        this.view.invalidate();
    }
}
