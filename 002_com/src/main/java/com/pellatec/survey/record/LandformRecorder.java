/*
 * Records a single landform point without sampling. onRecordUpdate reloads the landform limits and
 * calls startCollect. When records holds exactly one sample, onCollectDone makes it currentRecord,
 * stamps its merge and recorded times with its start time, and saves it through onRecordPause.
 */
package com.pellatec.survey.record;

import android.content.Context;

import com.pellatec.base.AppUtils;
import app.event.SurveyEventPoster;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.ufopad.R;

public class LandformRecorder extends SurveyRecorder
{

	public LandformRecorder(Context context)
	{
		this.context = context;
		this.solutionLimits = RecordConfig.getInstance().getLandForm();
	}
	
	@Override
	public void onRecordStart()
	{
	}
	
	@Override
	public void onRecordPause()
	{
		if (saveCurrentRecord())
		{
			refreshNames();
			
			// In stage 1 a successful save also posts a code 2 "collected" event with the saved
			// record.
			if(stage == 1)
			{
				SurveyEventPoster.postRecord(2,AppUtils.getStringById(R.string.string_collected),
						currentRecord);
			}
		}
	}
	
	@Override
	public void onCollectDone()
	{
		// With zero samples or more than one, nothing is saved.
		if (records.size() == 1)
		{
			currentRecord = records.get(0);
			currentRecord.setMergeTime(currentRecord.getStartTime());
			currentRecord.setRecordedTime(currentRecord.getStartTime());
			onRecordPause();
		}
	}
	
	@Override
	public void onCollectCancel()
	{
	}
	
	@Override
	public void onRecordStop()
	{
	}
	
	@Override
	public void collectSample()
	{
	}
	
	@Override
	public void onRecordUpdate()
	{
		solutionLimits = RecordConfig.getInstance().getLandForm();
		startCollect();
	}
	
	@Override
	public PointRecordMode getWorkMode()
	{
		return PointRecordMode.POINT_RECORD_MODE_LANDFORM;
	}
	
}
