/*
 * Dialog button callback: OK asks the handler's manager to install the already downloaded apk, and
 * cancel does nothing.
 */
package com.pellatec.software.update;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class ApkInstallCallback implements GeoDialogHelper.ButtonCallback {
	final UpdateHandler handler;

	ApkInstallCallback(UpdateHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onOk(View v, DialogInterface dialog, int which) {
		handler.manager.installApk();
	}

	@Override
	public void onCancel(View v, DialogInterface dialog, int which) {
	}

}
