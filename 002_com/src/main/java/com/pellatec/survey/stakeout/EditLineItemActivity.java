/*
 * Lets the user enter or edit one straight stakeout line and returns it to the caller. onCreate
 * sets the layout and calls initLineFields, which fills the form from intent extras and wires the
 * buttons. Point pickers return through onActivityResult into the start or end fields. OK runs
 * submitLine, which validates the form, copies it into polyline, derives the end point or hands
 * the line to LineStakeoutManager, and finishes with result code 998.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class EditLineItemActivity extends GeoBaseActivity implements View.OnClickListener {
	
	/**
	 * Working copy of the line, filled from extras in edit mode and from the form in submitLine;
	 * fields the form does not overwrite, such as the end name in azimuth mode, keep their earlier
	 * values.
	 */
	tagPolylineItem polyline = new tagPolylineItem();
	
	private void initLineFields() {
		Intent intent = getIntent();
        // EditMode prefills every field from the Polyline* extras; otherwise StartPoint prefills
        // only the start point, and StartMileage, defaulting to 0.0, seeds the mileage in both
        // non-edit cases.
        boolean bEditMode = intent.getBooleanExtra("EditMode", false);
        boolean bStartPoint = intent.getBooleanExtra("StartPoint", false);
        double dStartMileage = intent.getDoubleExtra("StartMileage", 0.0);
        boolean bParallelLine = intent.getBooleanExtra("AddParallelLine", false);
        
        GeoTextViewLayoutSelect lineSelect = (GeoTextViewLayoutSelect)findViewById(R.id.layoutSelect_InputType);
        // Items are added in this order so option 0 is two-point input and option 1 is
        // point-length-angle input, the ids that submitLine and the later selectById call rely on.
        lineSelect.addItem(getString(R.string.title_input_type_two_point));
        lineSelect.addItem(getString(R.string.title_input_type_point_length_angle));
        
        lineSelect.setOnItemSelectListener(new TextViewLayoutListener(this)); 
        lineSelect.selectById(0);
        
        if(bEditMode) {
        	polyline.setName(intent.getStringExtra("PolylineName"));
        	polyline.setAzimuth(intent.getDoubleExtra("PolylineAzimuth", 0.0));
        	polyline.setLength(intent.getDoubleExtra("PolylineLength",0.0));
        	polyline.setMileage(intent.getDoubleExtra("PolylineMileage",0.0));
        	polyline.setStartName(intent.getStringExtra("PolylineStartName"));
        	polyline.setStartNorth(intent.getDoubleExtra("PolylineStartNorth",0.0));
        	polyline.setStartEast(intent.getDoubleExtra("PolylineStartEast",0.0));
        	polyline.setStartHeight(intent.getDoubleExtra("PolylineStartHeight",0.0));
        	polyline.setEndName(intent.getStringExtra("PolylineEndName"));
        	polyline.setEndNorth(intent.getDoubleExtra("PolylineEndNorth",0.0));
        	polyline.setEndEast(intent.getDoubleExtra("PolylineEndEast",0.0));
        	polyline.setEndHeight(intent.getDoubleExtra("PolylineEndHeight",0.0));
        	polyline.setInputAzimuth(intent.getBooleanExtra("InputAzimuth", false));
        	
        	setTextValue(R.id.editText_Name, polyline.getName());
        	setDecimalText(R.id.editText_Mileage, polyline.getMileage());
        	setAngleText(R.id.editText_Azimuth, polyline.getAzimuth());
        	setLengthText(R.id.editText_Length, polyline.getLength(), 8);
        	setTextValue(R.id.editText_Name1, polyline.getStartName());
        	setLengthText(R.id.editText_North1, polyline.getStartNorth(), 8);
        	setLengthText(R.id.editText_East1, polyline.getStartEast(), 8);
        	setLengthText(R.id.editText_Height1, polyline.getStartHeight(), 8);
        	setTextValue(R.id.editText_Name2, polyline.getEndName());
        	setLengthText(R.id.editText_North2, polyline.getEndNorth(), 8);
        	setLengthText(R.id.editText_East2, polyline.getEndEast(), 8);
        	setLengthText(R.id.editText_Height2, polyline.getEndHeight(), 8);
        	
        } else {
        	// Only the start point is known here, so the azimuth shown is whatever the new
        	// polyline holds.
        	if(bStartPoint) {
        		polyline.setStartName(intent.getStringExtra("PolylineStartName"));
        		polyline.setStartNorth(intent.getDoubleExtra("PolylineStartNorth",0.0));
        		polyline.setStartEast(intent.getDoubleExtra("PolylineStartEast",0.0));
        		polyline.setStartHeight(intent.getDoubleExtra("PolylineStartHeight",0.0));
        		
        		setDecimalText(R.id.editText_Mileage, dStartMileage);
            	setAngleText(R.id.editText_Azimuth, polyline.getAzimuth());
            	setTextValue(R.id.editText_Name1, polyline.getStartName());
            	setLengthText(R.id.editText_North1, polyline.getStartNorth(), 8);
            	setLengthText(R.id.editText_East1, polyline.getStartEast(), 8);
            	setLengthText(R.id.editText_Height1, polyline.getStartHeight(), 8);
        	} else {
        		setDecimalText(R.id.editText_Mileage, dStartMileage);
            	setAngleText(R.id.editText_Azimuth, 0.0);
        	}
        }
        
        //添加监听
        setClickListener(R.id.button_GetLocationByGPS1, this);
        setClickListener(R.id.button_GetLocationByGPS2, this);
        setClickListener(R.id.button_GetLocationByLibrary1, this);
        setClickListener(R.id.button_GetLocationByLibrary2, this);
        
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
        
        // Runs after the fields are filled, selecting option 1 when the line was entered by
        // azimuth and option 0 otherwise; outside edit mode the flag is the polyline's initial
        // value.
        lineSelect.selectById(polyline.getInputAzimuth() ? 1 : 0);
        
        GeoCheckButton checkButton = (GeoCheckButton)findViewById(R.id.checkButton_AddParallelLine);
        checkButton.setOnCheckedChangeListener(new CheckButtonListener(this));
        // The parallel-line option appears only when the caller passed AddParallelLine; its
        // interval and right and left counts start at 10.0, 5 and 5 and are returned only if the
        // box is checked.
        checkButton.setVisibility(bParallelLine ? View.VISIBLE : View.GONE);
        setDecimalText(R.id.editText_Interval, 10.0);
        setIntText(R.id.editText_Right, 5);
        setIntText(R.id.editText_Left, 5);
	}
	
	/**
	 * Reads the form into polyline and returns it; on a blank name, or in azimuth mode a length of
	 * 0.0001 or less, it shows a toast and returns early without setting a result.
	 */
	private void submitLine() {
		//判断输入数据的合法性
		if(isFieldEmpty(R.id.editText_Name)){
            showToast(R.string.toast_input_name);
            return;
        }
		
		String name = getTextValue(R.id.editText_Name);
		polyline.setName(name);
		
		double dDouble = getDoubleValue(R.id.editText_Mileage);
		polyline.setMileage(dDouble);
		
		name = getTextValue(R.id.editText_Name1);
		polyline.setStartName(name);
		// A blank start name is replaced by the fixed name "QD", so the returned start name is
		// never empty.
		if(polyline.getStartName().isEmpty()) {
			polyline.setStartName("QD");
		}
		
		dDouble = getLengthInMeters(R.id.editText_North1);
		polyline.setStartNorth(dDouble);
		
		dDouble = getLengthInMeters(R.id.editText_East1);
		polyline.setStartEast(dDouble);
		
		dDouble = getLengthInMeters(R.id.editText_Height1);
		polyline.setStartHeight(dDouble);
		
		Intent data = new Intent();
		
		GeoTextViewLayoutSelect lineSelect = (GeoTextViewLayoutSelect)findViewById(R.id.layoutSelect_InputType);
		// Option 1 is point-length-angle input, so the end point is derived here rather than read
		// from the form.
		if(lineSelect.getSelectedId() == 1){
			//录入方位角
			dDouble = getAngleValue(R.id.editText_Azimuth);
			polyline.setAzimuth(dDouble);
			
			dDouble = getLengthInMeters(R.id.editText_Length);
			polyline.setLength(dDouble);
			
			// Rejects zero or near-zero lengths, which would place the end point on the start
			// point.
			if(polyline.getLength() <= 0.0001){
	        	showToast(R.string.toast_line_length_cannot_zero);
	            return;
	        }
			// The azimuth is in degrees and is measured from north, since north uses cos and east
			// uses sin. Example: start N 100, E 200, azimuth 90, length 10 gives π/2 radians, so
			// end N stays about 100 and end E becomes 210.
			dDouble = polyline.getAzimuth() * Math.PI / 180;
			polyline.setEndNorth(polyline.getStartNorth() + polyline.getLength() * Math.cos(dDouble));
			polyline.setEndEast(polyline.getStartEast() + polyline.getLength() * Math.sin(dDouble));
			// The end height is copied from the start, so a line entered this way is level; the
			// end name is not read from the form.
			polyline.setEndHeight(polyline.getStartHeight());
			polyline.setInputAzimuth(true);
		}else{
			//录入两点
			polyline.setInputAzimuth(false);
			name = getTextValue(R.id.editText_Name2);
			polyline.setEndName(name);
			
			dDouble = getLengthInMeters(R.id.editText_North2);
			polyline.setEndNorth(dDouble);
			
			dDouble = getLengthInMeters(R.id.editText_East2);
			polyline.setEndEast(dDouble);
			
			dDouble = getLengthInMeters(R.id.editText_Height2);
			polyline.setEndHeight(dDouble);
			
			LineStakeoutManager.getInstance().CalculatePolylineItem(polyline);
		}

        // Extras use the same keys that initLineFields reads in edit mode, so a returned line can
        // be passed straight back for editing.
        data.putExtra("PolylineName", polyline.getName());
        data.putExtra("PolylineAzimuth", polyline.getAzimuth());
        data.putExtra("PolylineLength",polyline.getLength());
        data.putExtra("PolylineMileage",polyline.getMileage());
        data.putExtra("PolylineStartName",polyline.getStartName());
        data.putExtra("PolylineStartNorth",polyline.getStartNorth());
        data.putExtra("PolylineStartEast",polyline.getStartEast());
        data.putExtra("PolylineStartHeight",polyline.getStartHeight());
        data.putExtra("PolylineEndName", polyline.getEndName());
        data.putExtra("PolylineEndNorth", polyline.getEndNorth());
        data.putExtra("PolylineEndEast", polyline.getEndEast());
        data.putExtra("PolylineEndHeight", polyline.getEndHeight());
        data.putExtra("InputAzimuth", polyline.getInputAzimuth());
        // Parallel-line settings are added only when the box is checked, so callers must treat
        // these three extras as optional.
        if(isCheckedValue(R.id.checkButton_AddParallelLine)) {
        	data.putExtra("LineInterval", getDoubleValue(R.id.editText_Interval));
        	data.putExtra("LineRightNum", getIntValue(R.id.editText_Right));
        	data.putExtra("LineLeftNum", getIntValue(R.id.editText_Left));
        }
        
        // Result code 998 is also the code this activity's onActivityResult accepts from the point
        // pickers.
        setResult(998, data);
        
        finish();
	}

	/**
	 * Each picker was started with its button id as request code, which decides whether the
	 * returned point fills the start or end fields; results without data or with a code other than
	 * 998 are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null) return;
		if(resultCode == 998){
	        if(R.id.button_GetLocationByGPS1 == requestCode || R.id.button_GetLocationByLibrary1 == requestCode){
	        	String name = data.getStringExtra("point_name");
	            // A blank returned name keeps the name already typed, while coordinates are always
	            // replaced, defaulting to 0.0 when missing.
	            if(name != null && !name.isEmpty())
	            	setTextValue(R.id.editText_Name1, name);
	            setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0.0));
	            setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0.0));
	            setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0.0));
	        }else if(R.id.button_GetLocationByGPS2 == requestCode || R.id.button_GetLocationByLibrary2 == requestCode){
	        	String name = data.getStringExtra("point_name");
	            if(name != null && !name.isEmpty())
	            	setTextValue(R.id.editText_Name2, name);
	            setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0.0));
	            setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0.0));
	            setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0.0));
	        }
	        //设置默认线名称
	        if(getTextValue(R.id.editText_Name).isEmpty() && !getTextValue(R.id.editText_Name1).isEmpty() && !getTextValue(R.id.editText_Name2).isEmpty())
	        	setTextValue(R.id.editText_Name, StringFormatter.format("%s_%s", getTextValue(R.id.editText_Name1), getTextValue(R.id.editText_Name2)));
		}
	}

	@Override
	public void onClick(View sender) {
		// Request codes are the button ids so onActivityResult can route each result; GPS buttons
		// open SurveyPointActivity asking for a name, and library buttons open
		// PointLibraryActivity in point-select mode.
		if(R.id.button_GetLocationByGPS1 == sender.getId()){
            Intent intent = new Intent();
            intent.putExtra("InputName", true);
            intent.setClass(this, SurveyPointActivity.class);
            startActivityForResult(intent, R.id.button_GetLocationByGPS1);
        }else if(R.id.button_GetLocationByLibrary1 == sender.getId()){
        	Intent intent = new Intent();
        	intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, R.id.button_GetLocationByLibrary1);
        }else if(R.id.button_GetLocationByGPS2 == sender.getId()){
        	Intent intent = new Intent();
            intent.putExtra("InputName", true);
            intent.setClass(this, SurveyPointActivity.class);
            startActivityForResult(intent, R.id.button_GetLocationByGPS2);
        }else if(R.id.button_GetLocationByLibrary2 == sender.getId()){
        	Intent intent = new Intent();
        	intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, R.id.button_GetLocationByLibrary2);
        }else if(R.id.button_OK == sender.getId()){
            submitLine();
        }else if(R.id.button_ufo_back == sender.getId()) {
        	finish();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initLineFields, which looks up every view by id.
		setContentView(R.layout.activity_line_element);
		
		requestFocusOn(R.id.editText_Name);
		
		initLineFields();
	}
	
}
