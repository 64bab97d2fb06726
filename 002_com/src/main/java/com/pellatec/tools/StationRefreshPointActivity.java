/*
 * Lets the user pick a reference station, a date and a start and end time, then applies the
 * configured refresh correction to each survey record the database finds for that station in that
 * window. The stations are read once in onCreate and shown as list rows, so a row's position
 * indexes straight into stationList. Date and time are edited through dialogs whose callbacks go
 * to listener objects, while the text fields hold the strings passed to the record query. For each
 * record the correction is stored, then the coordinates are shifted geodetically, projected about
 * the point's own meridian, shifted in the plane, converted back and projected again before being
 * written.
 */
package com.pellatec.tools;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDatePicker;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutEdit;
import com.pellatec.base.widget.GeoTimePicker;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StationRefreshPointActivity extends CommonListActivity implements View.OnClickListener{
	/**
	 * Reference stations from the database, in list-row order; stays null until onCreate loads it,
	 * which getItemCount treats as zero rows.
	 */
	private ArrayList<GnssRefStationData> stationList;
	
	/**
	 * refreshStationPoints reads hour, minute and second from whichever pickers are current, so
	 * both must exist; initTimes creates them at start-up and each dialog replaces its own.
	 */
	GeoTimePicker startTimePicker, endTimePicker;
	
	private void showEndTimePicker()
	{	
		endTimePicker = new GeoTimePicker(this);
		// Seeds the picker with the time shown in the field, so the dialog opens on the current
		// value.
		endTimePicker.setTime(getTextValue(R.id.text_EndTime));
		
		GeoDialogHelper dlg = new GeoDialogHelper(this, endTimePicker, getString(R.string.string_dialog_selecte_time), 
				getString(R.string.button_ok), getString(R.string.button_cancel));
		dlg.setCallback(new EndTimeListener(this));
		dlg.show2();
	}
	
	private void showStartTimePicker()
	{	
		startTimePicker = new GeoTimePicker(this);
		startTimePicker.setTime(getTextValue(R.id.text_StartTime));
		
		GeoDialogHelper dlg = new GeoDialogHelper(this, startTimePicker, getString(R.string.string_dialog_selecte_time), 
				getString(R.string.button_ok), getString(R.string.button_cancel));
		dlg.setCallback(new StartTimeListener(this));
		dlg.show2();
	}
	
	private void initRefreshDate()
	{
		// The "yyyy-MM-dd" text written here is the date string later passed to
		// findGpsRecordsByBase.
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd"); 
		String date = formatDate.format(new Date(System.currentTimeMillis())); 
		
		GeoTextViewLayoutEdit editBox = (GeoTextViewLayoutEdit)findViewById(R.id.text_RefreshDate);
		editBox.setValue(date);
	}
	
	private void initTimes()
	{
		SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss"); 
		String time = formatTime.format(new Date(System.currentTimeMillis())); 
		
		GeoTextViewLayoutEdit editBox = (GeoTextViewLayoutEdit)findViewById(R.id.text_StartTime);
		editBox.setValue(time);
		
		// Pickers are created here as well as in the dialog methods, so the time check in
		// refreshStationPoints works even if the user never opens either dialog.
		startTimePicker = new GeoTimePicker(this);
		startTimePicker.setTime(time);
		
		editBox = (GeoTextViewLayoutEdit)findViewById(R.id.text_EndTime);
		editBox.setValue(time);
		
		endTimePicker = new GeoTimePicker(this);
		endTimePicker.setTime(time);
	}
	
	private void refreshStationPoints()
	{
		// the end time must lie after the start time
		int startSeconds = startTimePicker.getHour() * 3600 + startTimePicker.getMinute() * 60 + startTimePicker.getSecond();
		// Both times become seconds of the day; for example, 08:30:15 gives 8*3600+30*60+15 =
		// 30615 and 09:00:00 gives 32400, which passes. Equal times are rejected, and so is a
		// window that crosses midnight, such as 23:00 to 01:00, since only the second of the day
		// is compared.
		int endSeconds = endTimePicker.getHour() * 3600 + endTimePicker.getMinute() * 60 + endTimePicker.getSecond();
		if(endSeconds <= startSeconds)
		{
			showToast(R.string.toast_refresh_time_error);
			return;
		}
		
		int index = getSelectedPosition();
		// -1 means no row is selected.
		if(index == -1)
		{
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		
		GnssRefStationData stationData = stationList.get(index);
		
		// The date and times for the query come from the text fields, not from the pickers.
		ArrayList<String> idList = SurveyDatabase.getInstance().findGpsRecordsByBase(stationData, 
				getTextValue(R.id.text_RefreshDate), getTextValue(R.id.text_StartTime), getTextValue(R.id.text_EndTime));
		
		int nCount = idList.size();
		
		// One correction object is applied to every record found.
		BaseChangeCorrection pointOffset = BaseChangeConfig.getInstance().getRefreshCorrection();
		
		for(int i = 0; i < nCount; i++ )
		{
			String strGpsId = idList.get(i);
			// The correction is stored for every record, even one whose coordinates
			// getCoordByGpsId returns as null and are left unchanged.
			SurveyDatabase.getInstance().updateBaseChangeCorrection(strGpsId, pointOffset);
			
			BLHCoord blh = SurveyDatabase.getInstance().getCoordByGpsId(strGpsId);
			if( blh != null )
			{
				// The geodetic part of the correction is subtracted from the stored latitude,
				// longitude and height.
				double latitude = blh.getDLatitude() - pointOffset.dLatitude;
				double longitude = blh.getDLongitude() - pointOffset.dLongitude;
				double altitude = blh.getDAltitude() - pointOffset.dAltitude;
				
				BLHCoord blhOffset = new BLHCoord();
				blhOffset.setDLatitude(latitude);
				blhOffset.setDLongitude(longitude);
				blhOffset.setDAltitude(altitude);
				// Projects using the point's shifted longitude as the central meridian, so the
				// plane offsets below are applied in a projection centred on the point itself.
				xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(blhOffset, longitude);

				// The plane part is added in that local projection, converted back with the same
				// meridian, then projected again with the project's coordinate system to get the
				// stored plane coordinates.
				xyh.setDx(xyh.getDx() + pointOffset.dx);
				xyh.setDy(xyh.getDy() + pointOffset.dy);
				xyh.setDh(xyh.getDh() + pointOffset.dh);
				BLHCoord blhWithOffset = CoordinateSystemManager.getInstance().xyhToBlhWithMeridian(xyh, longitude);
				xyhCoord xyhRefreshed = CoordinateSystemManager.getInstance().blhToXyh(blhWithOffset.getDLatitude(),blhWithOffset.getDLongitude(),blhWithOffset.getDAltitude());
				SurveyDatabase.getInstance().updatePointCoords(strGpsId, blhWithOffset, xyhRefreshed);	
			}
		}
		
		// The count reported is the number of records found, including any whose coordinates were
		// null.
		if(nCount > 0)
		{
			String strMsg = StringFormatter.format(getString(R.string.toast_adjust_station_refresh_success), nCount);
			showMessage(strMsg);
		}
		else
		{
			showToast(R.string.toast_adjust_station_refresh_fail);
		}
		
		// After a valid selection the activity closes whatever the outcome; the early returns
		// above keep it open so the input can be corrected.
		finish();
	}
	
	private void showDatePicker()
	{
		GeoDatePicker datePicker = new GeoDatePicker(this);
		datePicker.setDateFromString(getTextValue(R.id.text_RefreshDate));
		
		GeoDialogHelper dlg = new GeoDialogHelper(this, datePicker, getString(R.string.string_dialog_selecte_time), 
				getString(R.string.button_ok), getString(R.string.button_cancel));
		dlg.setCallback(new RefreshDateListener(this, datePicker));
		dlg.show2();
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_refresh_station;
	}
	
	@Override
	protected int getItemLayoutId()
	{
		return R.layout.header_base_info;
	}
	
	@Override
	protected int getItemCount()
	{
		if(stationList != null)
		{
			return stationList.size();
		}
		
		return 0;
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView) 
	{
		ArrayList<TextView> array = new ArrayList<TextView>();
		array.add((TextView) itemView.findViewById(R.id.textView_Name));
		array.add((TextView) itemView.findViewById(R.id.textView_North));
		array.add((TextView) itemView.findViewById(R.id.textView_East));
		array.add((TextView) itemView.findViewById(R.id.textView_Height));
		return array;
	}

	@Override
	protected ArrayList<String> getItemTexts(int index)
	{
		ArrayList<String> array = new ArrayList<String>();
		
		//index超范围，返回
		if((stationList == null) || (index > stationList.size()))
			return array;
		
		// station 
		GnssRefStationData stationData = stationList.get(index);
		
		// id
		int pointId = stationData.getId(); // 点ID

		// The name column shows the station's numeric id.
		array.add("" + pointId);
		
		final UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
		final AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();
		// The values fill the North, East and Height columns with latitude, longitude and
		// altitude, the last converted from meters to the configured unit with three decimals.
		array.add(angleFormat.format(stationData.getLatitude(), AngleFormatter.LATITUDE));
		array.add(angleFormat.format(stationData.getLongitude(), AngleFormatter.LONGITUDE));
		array.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(stationData.getAltitude())));
		
		return array;
	}

	/**
	 * Nothing is loaded here; onCreate fills stationList directly.
	 */
	@Override
	protected void loadData() 
	{
	}

	@Override
	protected void deleteItem(int position) 
	{
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.text_RefreshDate:
			showDatePicker();
			break;
		case R.id.text_StartTime:
			showStartTimePicker();
			break;
		case R.id.text_EndTime:
			showEndTimePicker();
			break;
		case R.id.button_refresh:
			refreshStationPoints();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		}
	}

	/********************************Activity********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Stations are loaded before refreshList so that the first draw already has its rows.
		stationList = SurveyDatabase.getInstance().getRefStations();
		
		refreshList();
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_refresh, this);
		
		setClickListener(R.id.text_RefreshDate, this);
		setClickListener(R.id.text_StartTime, this);
		setClickListener(R.id.text_EndTime, this);
		
		// Both fields start at the current date and time, so by default the window begins now.
		initRefreshDate();
		initTimes();
	}
}
