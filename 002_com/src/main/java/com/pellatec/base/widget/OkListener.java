/*
 * Dismisses the dialog on a positive-button click, then passes the helper's current content view,
 * the dialog and the button id to onOk when a callback is set.
 */
package com.pellatec.base.widget;

import android.content.DialogInterface;

/**
 * 对话框确定按钮点击
 */
class OkListener implements DialogInterface.OnClickListener {
	final GeoDialogHelper config;

	OkListener(GeoDialogHelper config) {
		this.config = config;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (config.callback != null)
			config.callback.onOk(config.view, dialog, which);
	}
}
