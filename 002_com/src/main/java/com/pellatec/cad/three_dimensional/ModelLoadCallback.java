/*
 * Forwards import events from CadDrawing to the activity's handler: each progress text goes as
 * what 3, and completion as what 4 after 200 ms; these match messageProgress and messageFinish.
 */
package com.pellatec.cad.three_dimensional;

import android.os.Message;

import com.pellatec.cad.CadDrawing;

class ModelLoadCallback implements CadDrawing.ImportListener {
	final LoadModelTask task;

	ModelLoadCallback(LoadModelTask task) {
		this.task = task;
	}

	@Override
	public void onMessage(String message) {
		Message msg = task.activity.handler.obtainMessage();
		msg.what = 3;
		msg.obj = message;
		task.activity.handler.sendMessage(msg);
	}

	@Override
	public void onFinish() {
		task.activity.handler.sendEmptyMessageDelayed(
			4, 200);
	}
}
