/*
 * Dialog callback for the record point screen. Both buttons save the record and close the screen.
 * OK also opens the control point report screen, passing filepath as the "filepath" extra, and
 * starts it before the record screen closes.
 */
package com.pellatec.survey.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class RecordPointDialogListener implements GeoDialogHelper.ButtonCallback
{
	final RecordPointActivity activity;
	final String filepath;

	RecordPointDialogListener(RecordPointActivity activity, String filepath)
	{
		this.activity = activity;
		this.filepath = filepath;
	}
	
	@Override
	public void onCancel(View view, DialogInterface dialog, int which)
	{
		activity.saveRecord();
		activity.closeRecordScreen();
	}

	@Override
	public void onOk(View view, DialogInterface dialog, int which)
	{
		activity.saveRecord();
		
		Intent intent = new Intent();
		intent.putExtra("filepath", filepath);
		intent.setClass(activity, ControlPointReportActivity.class);
		activity.startActivity(intent);
		activity.closeRecordScreen();
	}
};
