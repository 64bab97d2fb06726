/*
 * Collects one named point, typed in or filled from a GPS survey or the point library, and returns
 * it to the caller. onCreate prefills the fields when ExistFlag is set and wires the buttons;
 * pickers come back through onActivityResult, and OK returns the point with result code 10.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class EditLinePointActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pickers fill the same fields, so the request code is not checked; only result code
		// 998 with data is used, and a blank name leaves the typed name in place.
		if(data == null) return;
		if(998 == resultCode){
        	String name = data.getStringExtra("point_name");
            if(name != null && !name.isEmpty())
            	setTextValue(R.id.editText_Name, name);
            setLengthText(R.id.editText_North, data.getDoubleExtra("point_N", 0.0));
            setLengthText(R.id.editText_East, data.getDoubleExtra("point_E", 0.0));
            setLengthText(R.id.editText_Height, data.getDoubleExtra("point_Z", 0.0));
        }
	}

	@Override
    public void onClick(View sender) {
		if(R.id.button_GetLocationByLibrary == sender.getId()){
            Intent intent = new Intent();
            // The mode travels in a Bundle added with putExtras, which lands in the same extras as
            // a direct putExtra.
            Bundle bundle = new Bundle();
            bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent.putExtras(bundle);
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, R.id.button_GetLocationByLibrary);
        }else if(R.id.button_GetLocationByGPS == sender.getId()){
        	launchGpsPicker();
        }else if(R.id.button_OK == sender.getId()){
            // The name is required; coordinates are read as lengths in meters and sent under
            // point_N, point_E and point_Z, with the name under linename.
            if(isFieldEmpty(R.id.editText_Name)){
                showToast(R.string.toast_point_name_null);
                return;
            }
            
            Intent data = new Intent();
            data.putExtra("linename", getTextValue(R.id.editText_Name));
            data.putExtra("point_N", getLengthInMeters(R.id.editText_North));
            data.putExtra("point_E", getLengthInMeters(R.id.editText_East));
            data.putExtra("point_Z", getLengthInMeters(R.id.editText_Height));
            setResult(10, data);
            finish();
        }else if(R.id.button_ufo_back == sender.getId()) {
        	finish();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_input_point);
		
		Intent intent = getIntent();
        
        // ExistFlag prefills the form from LineName and the point_* extras; otherwise the fields
        // start as the layout defines them.
        boolean bExist = intent.getBooleanExtra("ExistFlag", false);
        if(bExist) {
        	setTextValue(R.id.editText_Name, intent.getStringExtra("LineName"));
            setLengthText(R.id.editText_North, intent.getDoubleExtra("point_N", 0.0), 8);
            setLengthText(R.id.editText_East, intent.getDoubleExtra("point_E", 0.0), 8);
            setLengthText(R.id.editText_Height, intent.getDoubleExtra("point_Z", 0.0), 8);
        }
        
        setClickListener(R.id.button_GetLocationByLibrary, this);
        setClickListener(R.id.button_GetLocationByGPS, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// F12 opens the GPS picker just like the GPS button and returns true so the key is not
		// passed on.
		if(keyCode == KeyEvent.KEYCODE_F12) {
			launchGpsPicker();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void launchGpsPicker(){
		Intent intent = new Intent();
		intent.putExtra("InputName", true);
		intent.setClass(this, SurveyPointActivity.class);
		startActivityForResult(intent, R.id.button_GetLocationByGPS);
	}

}
