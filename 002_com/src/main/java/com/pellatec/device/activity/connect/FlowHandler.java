/*
 * Runs on the given looper and answers every message, whatever its code, by calling
 * flow.startWifi.
 */
package com.pellatec.device.activity.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FlowHandler extends Handler {
    final ConnectManager flow;

    FlowHandler(ConnectManager ConnectFlowService, Looper mainLooper) {
        super(mainLooper);
        flow = ConnectFlowService;
    }

    @Override
    public void handleMessage(Message msg) {
        flow.startWifi();
    }
}
