/*
 * Dismisses the dialog on a negative-button click, then passes the helper's current content view,
 * the dialog and the button id to onCancel when a callback is set.
 */
package com.pellatec.base.widget;

import android.content.DialogInterface;

/**
 * 对话框取消按钮点击
 */
class CancelListener implements DialogInterface.OnClickListener {
	final GeoDialogHelper config;

	CancelListener(GeoDialogHelper config) {
		this.config = config;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (config.callback != null)
			config.callback.onCancel(config.view, dialog, which);
	}
}
