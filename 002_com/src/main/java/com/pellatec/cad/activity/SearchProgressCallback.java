/*
 * Forwards import progress to the activity's UI handler. Each message is posted as what 3 with the
 * text as obj. Completion is posted as what 4 after a 200 ms delay.
 */
package com.pellatec.cad.activity;

import android.os.Message;

import com.pellatec.cad.CadDrawing;

class SearchProgressCallback implements CadDrawing.ImportListener {
	final SearchRunnable owner;
	
	SearchProgressCallback(SearchRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(String msg) {
		Message onMessage = owner.activity.uiHandler.obtainMessage();
		onMessage.what = 3;
		onMessage.obj = msg;
		owner.activity.uiHandler.sendMessage(onMessage);
	}

	@Override
	public void onFinish() {
		owner.activity.uiHandler.sendEmptyMessageDelayed(4, 200);
	}
	
}
