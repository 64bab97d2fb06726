/*
 * Collects tilted-pole GNSS samples for a house corner and solves one point from them. While
 * storeMode is CONTINUE_START, collectSample accepts only RTK-fixed samples that pass
 * checkRecordQuality and the geometry's conformity test, and adds each one to both tiltGeometry
 * and records. Reaching the required count calls onRecordStop, which returns GGA output to 1 Hz
 * and runs computeAverage. computeAverage builds currentRecord from the HouseCornerCalculate
 * result plus metadata copied from the last sample. onRecordUpdate starts a session only when idle
 * with a recent fix, and onCollectDone resets state and hands on to onCollectCancel, which arms
 * collection at 5 Hz.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CTiltPosition_Geometry;
import com.pellatec.coordconvert.TiltPoint_Sensor;
import com.pellatec.coordconvert.TiltPoint_State;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.ufopad.R;
import app.event.SurveyEventPoster;
import app.gnss.command.GnssManager;
import app.incline.GnssPositionManager;


public class HouseCornerRecorder extends SurveyRecorder
{	
	/**
	 * Accumulates the accepted tilt points of one session; it is cleared in onCollectDone and gets
	 * the current antenna height before each solve.
	 */
	CTiltPosition_Geometry tiltGeometry = new CTiltPosition_Geometry();

	public HouseCornerRecorder(Context context) 
	{
		this.context = context;
		this.solutionLimits = RecordConfig.getInstance().getCorner();
	}
	
	@Override
	public void onRecordStart()
	{
		// CONTINUE_PAUSE sends collectSample down its non-storing branch, so no samples are added
		// while paused.
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
	}
	
	@Override
	public void onRecordPause()
	{
		// Names advance and the next name/remark pair is posted only after a successful save.
		if(saveCurrentRecord())
		{
			refreshNames();
			SurveyEventPoster.postPair(getPointName(), getRemark());
		}
	}

	@Override
	public void onCollectDone()
	{
		// Geometry points and records are always appended together in collectSample, so they are
		// cleared together to keep their counts equal.
		tiltGeometry.Clear();
		records.clear();
		
		// Only stage 0 opens the measurement screen; other stages re-arm collection without a
		// screen.
		if(stage==0)
		{
			Intent	intent = new Intent();
			intent.setClass(context, HouseCornerPointMeasureActivity.class);
			context.startActivity(intent);
		}
		
		
		// Every path ends by arming a fresh session through onCollectCancel, with the current
		// antenna height and the 5 Hz GGA rate.
		onCollectCancel();
	}
	
	@Override
	public void onCollectCancel()
	{
		tiltGeometry.SetAntennaHeight(AntennaConfig.getInstance().computeLength());
		// Raises GGA output to 5 Hz so samples arrive faster during collection; onRecordStop sets
		// it back to 1 Hz.
		GnssManager.getInstance().sendCommand("log,gga,ontime,5hz\r\n");
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}
	
	@Override
	public void onRecordStop()
	{
		// Makes stop run once per armed session: a second call after storeMode is NULL neither
		// resends the command nor posts again.
		if(storeMode==StoreRecordMode.STORERECORD_MODE_NULL)
			return;
		GnssManager.getInstance().sendCommand("log,gga,ontime,1hz\r\n");
		storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

		// computeAverage leaves currentRecord null on failure, so the failure event carries a null
		// record.
		if (computeAverage())
		{
			SurveyEventPoster.postRecord(2, AppUtils.getStringById(R.string.string_collected), currentRecord);
		}
		else
		{
			SurveyEventPoster.postRecord(3, AppUtils.getStringById(R.string.toast_house_corner_point_collect_failed), currentRecord);
		}
	}
	
	@Override
	protected boolean computeAverage()
	{
		// Cleared first so that every false return leaves no stale result behind.
		currentRecord = null;
		
		// more than 8 sampled points are needed for the house corner solution
		if(records.size() <= 8)
		{
			// Exactly 8 samples still fails here; 9 is the smallest count that reaches the solve.
			return false;
		}
		
		// Re-read in case the antenna configuration changed since the session was armed.
		this.tiltGeometry.SetAntennaHeight(AntennaConfig.getInstance().computeLength());

		BLHCoord blhCoord=new BLHCoord();
		TiltPoint_State pDPoint = new TiltPoint_State();
		// HouseCornerCalculate fills blhCoord and pDPoint; a false result aborts with
		// currentRecord still null.
		if(tiltGeometry.HouseCornerCalculate(blhCoord, pDPoint) == false)
		{
			return false;
		}
		
		// The position and accuracy values come from the solve, while note, counts, fix quality,
		// station, times, solve mode, offset, azimuth and status are copied from the last accepted
		// sample.
		SurveyPointRecord lastRecord = records.get(records.size() - 1);
		currentRecord = new SurveyPointRecord();
		currentRecord.setReady(true);

		currentRecord.setBlhCoord(blhCoord);
		// The derived coordinate from computeCoord is stored and also converted to grid xyh
		// through the project coordinate system.
		BLHCoord coord = currentRecord.computeCoord();
		currentRecord.setCoord(coord);
		
		xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(coord.getDLatitude(), coord.getDLongitude(), coord.getDAltitude());
		currentRecord.setXyhCoord(xyh);
		
		currentRecord.setNote(lastRecord.getNote());

		currentRecord.setSampleCount(lastRecord.getSampleCount());
		currentRecord.setFixQuality(lastRecord.getFixQuality());
		currentRecord.setHdop(pDPoint.getDRMS());
		currentRecord.setVerticalError(pDPoint.getDRMS());
		currentRecord.setPlanAccuracy(pDPoint.getDHDOP());
		currentRecord.setHeightAccuracy(pDPoint.getDVDOP());
		currentRecord.setRefStation(lastRecord.getRefStation());
		currentRecord.setStartTime(lastRecord.getStartTime());
		currentRecord.setLastTime(lastRecord.getLastTime());

		currentRecord.setSolveMode(lastRecord.getSolveMode());
		currentRecord.getOffset().east = lastRecord.getOffset().east;
		currentRecord.getOffset().north = lastRecord.getOffset().north;
		currentRecord.setAzimuth(lastRecord.getAzimuth());
		
		currentRecord.setSolutionStatus(lastRecord.getSolutionStatus());
		return true;
	}
	
	@Override
	public void collectSample()
	{
		SurveyPointRecord record = GnssPositionManager.getInstance().buildSurveyRecord();
		
		// Outside CONTINUE_START nothing is stored. The method returns silently if a result
		// already exists; otherwise it shows the live sample as a status update while the count is
		// below the requirement.
		if(StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode)
		{
			if (hasCurrentRecord())
			{
				return;
			}
			
			if (record != null && getRecordCount() < getRequiredSamples())
			{
				SurveyEventPoster.postRecord(1, "", record);
			}
		}
		else
		{
			// Only RTK-fixed samples can count. With 3 of 20 accepted, a float or missing sample
			// posts "<3/20>" followed by the fixed-wait text.
			if (record == null || record.getSolutionStatus()!=GnssSolutionStatus.ST_RTK_FIX)
			{
				SurveyEventPoster.postRecord(1, "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + AppUtils.getStringById(R.string.string_fixed_wait), record);
				return;
			}
			else
			{
				// A non-null result is the rejection reason and is shown after the counter.
				String recordQuality = checkRecordQuality(record);
				if (recordQuality != null)
				{
					SurveyEventPoster.postRecord(1, "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + recordQuality, record);
					return;
				}
			}
			TiltPoint_Sensor pTiltPoint = new TiltPoint_Sensor(); 
			GnssDataTime startTime = record.getStartTime();
			// The tilt point is named by its start time as hhmmss; for example, 09:05:07 becomes
			// "090507".
			pTiltPoint.setStrName(StringFormatter.format("%02d%02d%02d", startTime.getHour(), startTime.getMinute(), startTime.getSecond()));
			pTiltPoint.setBLH(record.getBlhCoord());
			pTiltPoint.setXyh(record.getXyhCoord());
			
			// tolerance scales with the antenna height
			double threshold = AntennaConfig.getInstance().computeLength() * 0.12;
			
			// With a computed antenna length of 2.0 the tolerance is 0.24. A point that IsConform
			// rejects is dropped, and only the collecting message is shown.
			if(tiltGeometry.IsConform(pTiltPoint, threshold) == false)
			{
				SurveyEventPoster.postRecord(1, "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + AppUtils.getStringById(R.string.string_collecting), record);								
				return;
			}

			tiltGeometry.AddPoint(pTiltPoint);
			records.add(record);
			SurveyEventPoster.postRecord(0, "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + AppUtils.getStringById(R.string.string_collecting), record);
			// Reaching the count stops and solves within this same call.
			if (getRecordCount() >= getRequiredSamples())
			{
				onRecordStop();
			}		
		}
	}
	
	@Override
	public void onRecordUpdate()
	{
		// Updates are ignored while a session is armed or paused; only an idle recorder starts a
		// new one.
		if(StoreRecordMode.STORERECORD_MODE_NULL != storeMode)
		{
			return;
		}
		
		// Without a recent fix, a short toast is shown and no session starts.
		if (GnssPositionManager.getInstance().isRecentlyFixed() == false)
		{
			String toastShort = AppUtils.getStringById(R.string.toast_no_gps_data);
			Toast.makeText(context, toastShort, Toast.LENGTH_SHORT).show();			
			return;
		}
		
		// Corner limits are reloaded so configuration edits apply to the new session.
		this.solutionLimits = RecordConfig.getInstance().getCorner();
		refreshNames();
		onCollectDone();
	}
	
	@Override
	public PointRecordMode getWorkMode()
	{
		return PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER;
	}
	
	@Override
	public int getRequiredSamples()
	{
		// Counts below 15 are replaced by 20 and written back into solutionLimits: a configured 10
		// becomes 20, while 15 stays 15.
		if (solutionLimits.sampleCount < 15)
		{
			solutionLimits.sampleCount = 20;
		}
		return solutionLimits.sampleCount;
	}
}
