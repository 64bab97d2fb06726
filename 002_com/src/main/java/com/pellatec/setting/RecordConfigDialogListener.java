/*
 * Applies the activity's current record mode when the dialog's OK is pressed; Cancel does nothing.
 */
package com.pellatec.setting;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.RecordModeSettings;

class RecordConfigDialogListener implements GeoDialogHelper.ButtonCallback {
	final SettingRecordItemConfigActivity activity;
	
	RecordConfigDialogListener(SettingRecordItemConfigActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onCancel(View dialogView, DialogInterface dialog, int button) {
    	
    }
    
	@Override
	public void onOk(View dialogView, DialogInterface dialog, int button) {		
    	// A fresh settings object is built on each OK and filled from activity.recordMode before
    	// it goes to applyRecordSettings, so nothing carries over from an earlier confirmation.
    	RecordModeSettings recordModeSettings = new RecordModeSettings();
    	recordModeSettings.applyRecordMode(activity.recordMode);		
		activity.applyRecordSettings(recordModeSettings);
	}
}
