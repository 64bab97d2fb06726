/*
 * Click handler that sends the level calibration command through GnssManager, then plays the
 * fragment's notification sound as feedback.
 */
package com.pellatec.calibration.fragment;

import android.view.View;

import app.gnss.command.GnssManager;

/**
 * 水泡校准点击事件
 *
 */
class CalibrateClickListener implements View.OnClickListener {
    final BubbleFragment fragment;

    CalibrateClickListener(BubbleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //发送电子校准命令
        GnssManager.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
        fragment.playAlarm();
    }
}
