/*
 * Handles import outcomes on the thread whose looper was current when it was created. Message 1
 * means success: the result code 100 is returned and the activity closes. Message 0 shows a format
 * error and leaves the activity open; other codes are ignored.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.pellatec.ufopad.R;

class ImportHandler extends Handler {
	/** THIS引用 */
	final LineDataImportActivity activity;

	ImportHandler(final LineDataImportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:	// 成功
		{
			Intent it = new Intent();
			activity.setResult(0, it);
			
			// 取消进度对话框
			activity.showLoading(false);
			activity.showToast(R.string.toast_input_line_success, Gravity.CENTER);
			activity.setResult(100);
			activity.finish();
		}
			break;
		case 0: {
			// 取消进度对话框
			activity.showToast(R.string.toast_file_format_error);
			activity.showLoading(false);
		}	break;
		}
		super.handleMessage(msg);
	}
}
