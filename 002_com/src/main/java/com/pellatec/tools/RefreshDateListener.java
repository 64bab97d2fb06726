/*
 * Dialog callback for choosing the refresh date: on OK it writes the picker's date string into
 * text_RefreshDate, and cancel changes nothing.
 */
package com.pellatec.tools;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDatePicker;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class RefreshDateListener implements GeoDialogHelper.ButtonCallback
{
	final StationRefreshPointActivity activity;
	/**
	 * Passed in by the caller rather than read from the activity, so the date always comes from
	 * the picker given at construction.
	 */
	final GeoDatePicker picker;

	RefreshDateListener(StationRefreshPointActivity activity, GeoDatePicker picker)
	{
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onOk(View dialogView, DialogInterface dialog, int btnIndex)
	{
		activity.setTextValue(R.id.text_RefreshDate, picker.getDateString());
	}

	@Override
	public void onCancel(View dialogView, DialogInterface dialog, int btnIndex)
	{
	}
}
