/*
 * Dialog callback bound to a recorder. Cancel discards the owner's collected samples and, in stage
 * 1, posts a failure event with no record. OK passes control to the owner's onCollectDone.
 */
package com.pellatec.survey.record;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import app.event.SurveyEventPoster;
import com.pellatec.ufopad.R;

class RecordCancelListener implements GeoDialogHelper.ButtonCallback
{
	final SurveyRecorder owner;

	RecordCancelListener(SurveyRecorder owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel(View view, DialogInterface dialog, int which)
	{
		owner.records.clear();
		if(owner.stage == 1)
		{
			SurveyEventPoster.postRecord(3, AppUtils.getStringById(R.string.dialog_message_collect_data_failed), null);
		}
	}	
	
	@Override
	public void onOk(View view, DialogInterface dialog, int which)
	{
		owner.onCollectDone();
	}
}
