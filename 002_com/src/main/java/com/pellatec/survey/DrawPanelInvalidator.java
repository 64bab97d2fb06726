/*
 * On each refresh callback from the gesture layer, rebuilds the panel's background first and then
 * requests a redraw so the repaint uses it.
 */
package com.pellatec.survey;

import app.gesture.GestureCallback;

class DrawPanelInvalidator extends GestureCallback {
    final DrawPanelView panel;

    DrawPanelInvalidator(DrawPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onRefresh() {
        this.panel.updateBackground();
        this.panel.invalidate();
    }
}
