/*
 * Watches raw bytes from the connection for the device's or radio's firmware-update result and
 * reports it to UpdateActivity. A success reply of either kind sends a reset command, clears the
 * byte listener, sets updateRunning and posts two handler messages; an error reply posts the
 * failure text and clears updateRunning. Any other text is ignored, so partial replies produce no
 * action.
 */
package com.pellatec.tools.georadio.activity;

import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

import app.gnss.sim.DataListener;

class UpdateResponseListener extends DataListener {

    final UpdateActivity activity;

    UpdateResponseListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int size, byte[] data) {
        // Only the first size bytes are decoded, using the platform default charset.
        String readString = new String(data, 0, size);

        // 检测返回数据 成功命令格式：@GNSS,SET,RADIO.APPUPDATE,OK
        if (readString.contains("@GNSS,SET,DEVICE.APPUPDATE,OK")) {
            ConnectionManager.getInstance().send("SET,DEVICE.RESET");
            // Clearing the byte listener after success means bytes that arrive after the reset are
            // not passed to this listener.
            ConnectionManager.getInstance().setByteListener(null);
            activity.updateRunning = true;
            activity.sendHandlerMessage(0, "OK");
            activity.sendHandlerMessage(2, activity.getString(R.string.toast_update_succeed));
        } else if (readString.contains("@GNSS,SET,RADIO.APPUPDATE,OK")) {
            ConnectionManager.getInstance().send("SET,DEVICE.RESET");
            ConnectionManager.getInstance().setByteListener(null);
            activity.updateRunning = true;
            activity.sendHandlerMessage(0, "OK");
            activity.sendHandlerMessage(2, activity.getString(R.string.toast_update_succeed));
        }
        // 检测返回数据 失败命令格式：@GNSS,SET,RADIO.APPUPDATE,ERROR
        else if (readString.contains("@GNSS,SET,RADIO.APPUPDATE,ERROR") || readString.contains("@GNSS,SET,DEVICE.APPUPDATE,ERROR")) {
            activity.sendHandlerMessage(2, activity.getString(R.string.toast_update_fail));
            activity.updateRunning = false;
            activity.sendHandlerMessage(0, "OK");
        }
    }
}
