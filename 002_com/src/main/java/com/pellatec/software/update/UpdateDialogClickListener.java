/*
 * Handles the three buttons of the update dialog. OK posts CHECK_UPDATE_NOW, which opens the
 * check-update activity; the neutral button stores the offered version as ignored; cancel does
 * nothing. Every click, including unmatched ids, dismisses the dialog.
 */
package com.pellatec.software.update;

import android.app.AlertDialog;
import android.view.View;

import com.pellatec.ufopad.R;

class UpdateDialogClickListener implements View.OnClickListener {
	final UpdateManager manager;
	final AlertDialog dialog;

	UpdateDialogClickListener(UpdateManager manager, AlertDialog dialog) {
		super();
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_button_ok:
				manager.handler.sendEmptyMessage(UpdateHandler.CHECK_UPDATE_NOW);
				break;
			case R.id.dialog_button_cancel:
				break;
			case R.id.dialog_button_neutral:
				// ignore this version
				manager.ignoreVersion();
				break;
		}
		dialog.dismiss();
	}
}
