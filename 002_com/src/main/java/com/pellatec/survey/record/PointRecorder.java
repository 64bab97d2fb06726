/*
 * Averages several landform samples into one point. onCollectDone opens the record screen that
 * fits the work mode and arms collection, collectSample appends each quality-checked sample, and
 * onRecordStop ends the session and posts the computeAverage result. storeMode is the shared
 * switch: CONTINUE_START lets samples be added, and NULL marks the session ended so stop runs once
 * per arming. onRecordUpdate reloads landform limits before calling startCollect.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.surpad.config.ElectricSurveyConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.survey.electric.RecordPointDHActivity;
import com.pellatec.survey.electric.RecordPointSWActivity;
import com.pellatec.survey.electric.RecordPointTowerActivity;
import com.pellatec.survey.railway.RecordPointRailwayActivity;
import com.pellatec.ufopad.R;
import app.event.SurveyEventPoster;
import app.incline.GnssPositionManager;

/**
 * Landform point recorder that opens a record screen chosen by work mode and stops once
 * getRequiredSamples samples pass checkRecordQuality.
 */
public class PointRecorder extends SurveyRecorder
{

	public PointRecorder(Context context)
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
		if(saveCurrentRecord())
		{
			refreshNames();
			SurveyEventPoster.postPair(getPointName(), getRemark());
		}
	}
	
	@Override
	public void onCollectDone()
	{
		Intent	intent = new Intent();
		// For electric surveys, type 0 opens the DH screen and type 1 the SW screen; any other
		// type returns before storeMode is set, so collection is never armed.
		if(WorkModeManager.getInstance().getMode()== WorkMode.WORK_MODE_ELECTRIC_SURVEY) 
		{
			if(ElectricSurveyConfig.getInstance().getSurveyType() == 0)
			{
				intent.setClass(context, RecordPointDHActivity.class);
				context.startActivity(intent);
			}
			else if(ElectricSurveyConfig.getInstance().getSurveyType() == 1)
			{
				intent.setClass(context, RecordPointSWActivity.class);
				context.startActivity(intent);
			}
			else
			{
				return;
			}
			
		}
		else if(WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_ELECTRIC_TOWER && ElectricSurveyConfig.getInstance().isLoaded()) {
			intent.setClass(context, RecordPointTowerActivity.class);
			context.startActivity(intent);
		}
		else if(WorkModeManager.getInstance().getMode()==WorkMode.WORK_MODE_STAKEOUT_RAILWAY)
		{
			
				intent.setClass(context, RecordPointRailwayActivity.class);
				context.startActivity(intent);
			
		}
		else if(stage==0)
		{
			intent.setClass(context, RecordPointActivity.class);
			context.startActivity(intent);
		}
		
		this.storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
		
		// With a sample count of 1, stop is issued at once through the recorder returned by
		// SurveyRecorder.getInstance().
		if(1 == solutionLimits.sampleCount)
		{
			SurveyRecorder.getInstance().onRecordStop();
		}
	}
	
	@Override
	public void onCollectCancel()
	{
		this.storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}
	
	@Override
	public void onRecordStop()
	{
		// This guard ensures repeated stop calls after storeMode is NULL do nothing.
		if(this.storeMode == StoreRecordMode.STORERECORD_MODE_NULL)
			return;
		this.storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
		
		// In stage 1, stopping short, for example at 4 of 5 samples, posts a failure with a null
		// record and skips averaging.
		if(stage == 1 && getRecordCount() < getRequiredSamples())
		{
			SurveyEventPoster.postRecord(3, AppUtils.getStringById(R.string.dialog_message_collect_data_failed), null);
			return;
		}
		
		if (computeAverage())
		{
			SurveyEventPoster.postRecord(2, "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + AppUtils.getStringById(R.string.string_collected), currentRecord);
		}
		else
		{
			SurveyEventPoster.postRecord(3, AppUtils.getStringById(R.string.dialog_message_collect_data_failed), currentRecord);
		}
	}
	
	@Override
	public void collectSample()
	{
		if(StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode)
		{
			return;
		}
		
		// If the count is already met with no result yet, the session is finished instead of
		// taking an extra sample.
		if(getRecordCount() >= getRequiredSamples() && currentRecord==null)
		{
			onRecordStop();
			return;
		}
		
		SurveyPointRecord record = GnssPositionManager.getInstance().buildSurveyRecord();
		String recordQuality = checkRecordQuality(record);

		// A non-null quality message rejects the sample; it is shown after the counter, and
		// nothing is stored.
		if(recordQuality != null)
		{
			SurveyEventPoster.postRecord(1, "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + recordQuality, record);
			return;
		}
		
		records.add(record);

		SurveyEventPoster.postRecord(0, 
			"<" + getRecordCount() + "/" + getRequiredSamples() + ">" + AppUtils.getStringById(R.string.string_collecting), record);
		
		// With 5 required, the fifth accepted sample posts "<5/5>" with the collecting text and
		// then stops in the same call.
		if (getRecordCount() >= getRequiredSamples())
		{
			onRecordStop();
		}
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
