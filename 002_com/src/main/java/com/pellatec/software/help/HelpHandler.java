/*
 * Main-thread side of the help load: HelpLoadThread sends 0 on failure and 1 on success, and any
 * other code is ignored.
 */
package com.pellatec.software.help;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pellatec.ufopad.R;

class HelpHandler extends Handler {
	public HelpHandler(HelpActivity activity) {
		this.activity = activity;
	}

	private HelpActivity activity = null;

	@Override
	public void handleMessage(Message message) {
		int code = message.what;
		switch (code) {
		case 0: // error
			activity.setProgressVisible(false);
			activity.setViewVisibility(R.id.text_get_help_error, View.VISIBLE);
			break;
		case 1:
			activity.setProgressVisible(false);
			String fileFullName = activity.getIntent().getStringExtra("file");
			activity.webView.loadUrl("file://" + activity.getHelpBaseUrl()
					+ fileFullName);
			break;
		default:
			break;
		}
	}
}
