/*
 * Adds or edits one control point pair in ConvertPointStore. A pair is a known plane point (name,
 * N/E/H) and its source geodetic point (B/L/H), plus flags for using the plane and height parts.
 * The EditMode and Position extras choose whether OK replaces the entry at Position or adds a new
 * one. The known coordinates are filled from the point library. The geodetic values are filled
 * from a picker result read as B/L/H extras.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class EditTransformParameterPointActivity extends GeoBaseActivity implements View.OnClickListener {
		
	private boolean editMode = false;
	/**
	 * Index of the entry being edited, taken from the Position extra. It is only used when
	 * editMode is true.
	 */
	private int     position = -1;

	private void registerClickListeners()
	{
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_KnownPoint, this);
		setClickListener(R.id.button_CurrentPoint, this);
		setClickListener(R.id.button_currentGPS, this);
		setClickListener(R.id.button_ufo_back, this);
	}
    
	private void startCurrentPointPick()
	{
		Intent intent = new Intent();
		// With InputName set, the survey screen returns the name of the chosen point along with
		// its coordinates.
		intent.putExtra("InputName", true); //选中当前点后,把当前点名称返回
		intent.setClass(this, SurveyPointActivity.class);
		startActivityForResult(intent, R.id.button_CurrentPoint);
	}	
	
	
	void saveControlPoint()
	{
		// Name, N, E, latitude and longitude are required. Altitude and the known height may be
		// left empty.
		if (isFieldEmpty(R.id.editText_North) ||
			isFieldEmpty(R.id.editText_East) ||
			isFieldEmpty(R.id.editText_Latitude) ||
			isFieldEmpty(R.id.editText_Longitude) ||			
			isFieldEmpty(R.id.editText_Name)) 
		{
		    showToast(R.string.toast_set_coordinate_point);
			return;
		}    	

		ControlCoordinateLibraryData data = new ControlCoordinateLibraryData();
		
		data.setStrKnownName(getTextValue(R.id.editText_Name));
		// The same name is stored as both the known name and the source name.
		data.setStrSourceName(getTextValue(R.id.editText_Name));
		data.setDSourceB(getAngleValue(R.id.editText_Latitude));
		data.setDSourceL(getAngleValue(R.id.editText_Longitude));
		data.setDSourceH(getLengthInMeters(R.id.editText_Altitude));
		data.setDKnownx(getLengthInMeters(R.id.editText_North));
		data.setDKnowny(getLengthInMeters(R.id.editText_East));
		data.setDKnownh(getLengthInMeters(R.id.editText_Height));
		data.setBUsePlane(((GeoCheckButton)findViewById(R.id.checkButton_UsePlane)).isChecked());
		data.setBUseHeight(((GeoCheckButton)findViewById(R.id.checkButton_UseHeight)).isChecked());

		if (editMode) {
			ConvertPointStore.getInstance().ControlCoordinateLibrary_SetAt(position, data);
		} else {
			ConvertPointStore.getInstance().ControlCoordinateLibrary_Add(data);
		}
		
		// Result code 100 tells the caller that the point was saved.
		this.setResult(100, new Intent());
		this.finish();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// Only result code 998 is handled. A missing coordinate extra is read as 0.0.
		if (intent == null) {
			return;
		}

		if (resultCode == 998) 
		{
			if (requestCode == R.id.button_KnownPoint) 
			{
			    String sPointName = intent.getStringExtra("point_name");
			    // An empty or missing name keeps whatever name was already entered.
			    if(sPointName != null && !sPointName.isEmpty()) {
					setTextValue(R.id.editText_Name, sPointName);
			    }
			    
				setLengthText(R.id.editText_North, intent.getDoubleExtra("point_N", 0.0));
				setLengthText(R.id.editText_East, intent.getDoubleExtra("point_E", 0.0));
				setLengthText(R.id.editText_Height, intent.getDoubleExtra("point_Z", 0.0));
			} 			
			else if (requestCode == R.id.button_CurrentPoint)
			{
				setAngleText(R.id.editText_Latitude, intent.getDoubleExtra("point_B", 0.0), AngleFormatter.LATITUDE);
				setAngleText(R.id.editText_Longitude, intent.getDoubleExtra("point_L", 0.0), AngleFormatter.LONGITUDE);
				setLengthText(R.id.editText_Altitude, intent.getDoubleExtra("point_H", 0.0));
			}
		}
	}

	
	@Override
	public void onClick(View v) 
	{
        if (R.id.button_KnownPoint == v.getId()) 
        {
        	Intent intent = new Intent();
        	Bundle bundl = new Bundle();

        	//PointMode.MODE_SELECT_POINT,会在选中已知点后,关闭界面并返回数据
        	bundl.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        	intent.putExtras(bundl);
        	
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, R.id.button_KnownPoint);
		} 
		else if (R.id.button_CurrentPoint == v.getId()) 
		{
        	Intent intent = new Intent();
        	Bundle bundl = new Bundle();
				bundl.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        	intent.putExtras(bundl);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, R.id.button_CurrentPoint);
		} 
		else if (R.id.button_OK == v.getId()) 
		{
			this.saveControlPoint();
		}	
		else if (R.id.button_currentGPS == v.getId()) {
			startCurrentPointPick();
		}	
		else if (R.id.button_ufo_back == v.getId()) 
		{
			finish();
		}
	}

	/*
	 * 显示界面,并将校表点显示到界面上
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transform_param_point_edit);
		
		Intent intent = this.getIntent();
		// Defaults mean no extras gives a new point with position -1.
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);

	    registerClickListeners();
		
		this.requestFocusOn(R.id.editText_Name);
		
		if(editMode)
		{
			ControlCoordinateLibraryData data = new ControlCoordinateLibraryData();
		    // The store fills the data object that is passed in for the given position.
		    ConvertPointStore.getInstance().ControlCoordinateLibrary_GetAt(position, data);
		    
            setTextValue(R.id.editText_Name, data.getStrKnownName());
            setLengthText(R.id.editText_North, data.getDKnownx());
            setLengthText(R.id.editText_East, data.getDKnowny());
            setLengthText(R.id.editText_Height, data.getDKnownh());
			setAngleText(R.id.editText_Latitude, data.getDSourceB(), AngleFormatter.LATITUDE);
			setAngleText(R.id.editText_Longitude, data.getDSourceL(), AngleFormatter.LONGITUDE);
            setLengthText(R.id.editText_Altitude, data.getDSourceH());
            ((GeoCheckButton)findViewById(R.id.checkButton_UsePlane)).setChecked(data.getBUsePlane());	
            ((GeoCheckButton)findViewById(R.id.checkButton_UseHeight)).setChecked(data.getBUseHeight());	
		}
		else
		{
			// A new point starts with latitude and longitude shown as a formatted zero.
			setAngleText(R.id.editText_Latitude, 0.0, AngleFormatter.LATITUDE);
			setAngleText(R.id.editText_Longitude, 0.0, AngleFormatter.LONGITUDE);
		}
	}	
	
	   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
   {    	
		switch (keyCode) {
		// Key code 142 starts the same current-point pick as button_currentGPS.
		case 142:
        	startCurrentPointPick();
    		return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
    } 
}
