/*
 * Turns the elevation seek bar's position into a vertical scale, shows it, and stores it in
 * cameraState.zoom; markers are rebuilt and the view redrawn only when that changes the state.
 */
package com.pellatec.cad.three_dimensional;

import android.widget.SeekBar;

import com.pellatec.ufopad.R;

class ElevationSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CAD3DActivity activity;

    ElevationSeekBarListener(CAD3DActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        float times = 0;
        // 50 maps to 1. Above 50, a position of 60 gives 20. Below 50, 25 gives 0.5, and 0 would
        // give 0, so it becomes 0.01.
        if (progress > 50) {
            times = (progress - 50) * 2;
        } else {
            times = (float)(1 - (50 - progress) * 0.02);
            if (times == 0) {
                times = 0.01f;
            }
        }

        activity.setPreciseText(R.id.textView_elevation_times, times);

        synchronized (activity.cameraState) {
            // The snapshot is taken first, so draw also sees the change through its own isSameAs
            // check.
            activity.lastCameraState.copyFrom(activity.cameraState);
            activity.cameraState.zoom = times;
            if (!activity.cameraState.isSameAs(activity.lastCameraState)) {
                activity.buildPointItems();
                activity.glView.requestRender();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
