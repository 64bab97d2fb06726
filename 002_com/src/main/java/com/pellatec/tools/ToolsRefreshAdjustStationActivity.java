/*
 * Lets the user edit a dx/dy/dh correction and apply it as the refresh correction held by the
 * shared BaseChangeConfig singleton, then opens StationRefreshPointActivity. The three length
 * fields are filled from that config when the screen is created. They are filled again whenever
 * either correction sub-screen returns. Pressing OK builds a new correction from the fields, hands
 * it to the config, and replaces this screen with the refresh screen.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.setting.correct.CorrectForBasePointActivity;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.ufopad.R;

public class ToolsRefreshAdjustStationActivity extends GeoBaseActivity implements
		View.OnClickListener {
	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_refresh_adjust_station);

		setClickListener(R.id.linearLayout_Correct_For_BasePoint, this);
		setClickListener(R.id.linearLayout_Correct_For_MarkPoint, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Clear, this);
		setClickListener(R.id.button_ufo_back, this);

		setTextValue(R.id.button_OK, getString(R.string.button_refresh));

		// Fields are filled before focus is requested, so the stored correction is already visible
		// when editing starts.
		loadAdjustValues();

		requestFocusOn(R.id.linearLayout_Correct_x);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request codes are the view ids of the two rows that launched the sub-screens. Any
		// return from either one reloads the fields, whatever its result code.
		if(R.id.linearLayout_Correct_For_BasePoint == requestCode || R.id.linearLayout_Correct_For_MarkPoint == requestCode){
			loadAdjustValues();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linearLayout_Correct_For_BasePoint:
			Intent correctForBasePoint = new Intent();
			correctForBasePoint.setClass(this, CorrectForBasePointActivity.class);
			startActivityForResult(correctForBasePoint, R.id.linearLayout_Correct_For_BasePoint);
			break;
		case R.id.linearLayout_Correct_For_MarkPoint:
			Intent correctForMarkPoint = new Intent();
			correctForMarkPoint.setClass(this, StationRefreshForMarkPointActivity.class);
			startActivityForResult(correctForMarkPoint, R.id.linearLayout_Correct_For_MarkPoint);
			break;
		case R.id.button_OK://打开刷新界面
			saveAndOpenRefresh();
			break;
		// Clear only resets the displayed text. The stored correction keeps its values until OK
		// writes the fields back.
		case R.id.button_Clear:
			setTextValue(R.id.linearLayout_Correct_x, "0");
			setTextValue(R.id.linearLayout_Correct_y, "0");
			setTextValue(R.id.linearLayout_Correct_h, "0");
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		}
	}

	/**
	 * 打开刷新界面
	 */
	private void saveAndOpenRefresh() {
		// A fresh object replaces the stored correction, so latitude, longitude and altitude
		// offsets held by the previous one are overwritten with zero here.
		BaseChangeCorrection correction = new BaseChangeCorrection();
		correction.dLatitude = 0;
		correction.dLongitude = 0;
		correction.dAltitude = 0;
		
		// Field values are converted to metres before storing, so the config always holds metres
		// whatever display unit is set.
		correction.dx = getLengthInMeters(R.id.linearLayout_Correct_x);
		correction.dy = getLengthInMeters(R.id.linearLayout_Correct_y);
		correction.dh = getLengthInMeters(R.id.linearLayout_Correct_h);
		
		BaseChangeConfig config =  BaseChangeConfig.getInstance();
		config.setRefreshCorrection(correction);
		
		Intent intent = new Intent();
		intent.setClass(this, StationRefreshPointActivity.class);
		startActivity(intent);
		// Finishing here means Back from the refresh screen skips this one.
		finish();
	}

	private void loadAdjustValues() {
		BaseChangeConfig config =  BaseChangeConfig.getInstance();
		BaseChangeCorrection correction = config.getRefreshCorrection();
		
		// Show
		setLengthText(R.id.linearLayout_Correct_x, correction.dx);
		setLengthText(R.id.linearLayout_Correct_y, correction.dy);
		setLengthText(R.id.linearLayout_Correct_h, correction.dh);
	}
}
