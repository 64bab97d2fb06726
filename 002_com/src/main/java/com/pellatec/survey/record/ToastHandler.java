/*
 * Handler that shows a short toast, using the owning recorder's context, with the text stored
 * under Toast_Data for messages whose what is 0; other messages are ignored.
 */
package com.pellatec.survey.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
    final ContinuumRecorder owner;

    ToastHandler(ContinuumRecorder recorder){
        this.owner = recorder;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0){
            Bundle bundle = msg.getData();
            String text = bundle.getString("Toast_Data");
            Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
