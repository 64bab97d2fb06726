/*
 * Dialog callback for the end-time picker: pressing OK copies the time string of the activity's
 * endTimePicker into the text_EndTime field, and cancel leaves that field as it was.
 */
package com.pellatec.tools;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class EndTimeListener implements GeoDialogHelper.ButtonCallback
{
	final StationRefreshPointActivity activity;
	
	EndTimeListener(StationRefreshPointActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onOk(View dialogView, DialogInterface dialog, int btnIndex)
	{
		activity.setTextValue(R.id.text_EndTime, activity.endTimePicker.getTimeString());
	}
	
	@Override
	public void onCancel(View dialogView, DialogInterface dialog, int btnIndex)
	{
	}
}
