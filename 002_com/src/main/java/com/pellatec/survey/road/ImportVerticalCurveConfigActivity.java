/*
 * Lets the user choose which 1-based file columns hold the start line, peg, elevation,
 * r_protruding and r_concave values for a vertical-curve import, and stores them as a
 * pipe-separated list of 0-based indexes in SystemConfig's Vtc import setting. onCreate reads the
 * file path from the "file_path" extra. populateFields then loads the saved list into the fields
 * and offers columns 1 to 30 in each selector. The preview button sends the path and the current
 * config string to ImportVerticalCurvePreviewActivity. Pressing OK here, or OK in that preview,
 * runs confirmImport, which checks the fields, saves the setting and finishes with result code
 * 7803.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Locale;

public class ImportVerticalCurveConfigActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * File path taken from the launching intent; while it is null or empty, the preview button
	 * shows an error instead of opening the preview.
	 */
	private String previewPath = "";
	
	/**
	 * Each field holds a 1-based column number, so a zero or negative value in any of the five
	 * fails the check.
	 */
	private boolean isInputValid() {
		if (getIntValue(R.id.edit_index_start_line) <=0
			|| getIntValue(R.id.edit_index_peg) <=0
			|| getIntValue(R.id.edit_index_elevation) <=0
			|| getIntValue(R.id.edit_index_r_protruding) <=0
				|| getIntValue(R.id.edit_index_r_concave) <=0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Subtracts one from each field to get 0-based indexes in the order start line, peg,
	 * elevation, r_protruding, r_concave; for example, fields 1, 2, 3, 4, 5 give "0|1|2|3|4".
	 * Locale.ENGLISH keeps the digits ASCII on any device locale.
	 */
	private String buildConfigString() {
		String strConfig = "";
		strConfig = String.format(Locale.ENGLISH,"%d|%d|%d|%d|%d", 
				getIntValue(R.id.edit_index_start_line) - 1,
				getIntValue(R.id.edit_index_peg) - 1,
				getIntValue(R.id.edit_index_elevation) - 1,
				getIntValue(R.id.edit_index_r_protruding) - 1,
				getIntValue(R.id.edit_index_r_concave)-1);
		return strConfig;
	}
	
	private void populateFields() {
		String strConfig = SystemConfig.getInstance().getVtcImportConfig();
		StringSplitter ss = new StringSplitter();
		ss.split(strConfig, "\\|");
		
		// The stored indexes are 0-based, so adding one turns a saved "0|1|2|3|4" back into the
		// fields 1 to 5.
		setIntText(R.id.edit_index_start_line, ss.getInt(0) + 1);
		setIntText(R.id.edit_index_peg, ss.getInt(1) + 1);
		setIntText(R.id.edit_index_elevation, ss.getInt(2) + 1);
		setIntText(R.id.edit_index_r_protruding, ss.getInt(3) + 1);
		setIntText(R.id.edit_index_r_concave, ss.getInt(4)+1);
		
		int column;
		// One list of the strings "1" to "30" is given to all five selectors.
		ArrayList<String> options = new ArrayList<String>(30);
		for (column = 1; column <= 30; ++column) {
			options.add("" + column);
		}
		GeoTextViewLayoutSelectEdit columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_start_line);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_peg);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_elevation);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_r_protruding);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);		
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_r_concave);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
				
		requestFocusOn(R.id.edit_index_start_line);
	}
	
	/**
	 * Invalid input shows the error and returns before anything is written, so both the stored
	 * setting and the screen stay as they were.
	 */
	private void confirmImport() {
		if (!isInputValid()) {
			showMessage(getString(R.string.toast_import_zqb_params_error));
			return;
		}
		
		SystemConfig.getInstance().setVtcImportConfig(buildConfigString());
		SystemConfig.getInstance().saveConfig();
		
		Intent i = new Intent();
		this.setResult(7803, i);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code is the preview button's view id passed in onClick. The preview returns
		// 1229 with is_import true when its OK is pressed, and that triggers the same save as this
		// screen's OK button.
		switch (requestCode) {
		case R.id.button_preview:
			if (resultCode == 1229) {
				if (data == null) return;
				
				if (data.getBooleanExtra("is_import", false)) {
					confirmImport();
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.button_preview:
			if (previewPath == null || previewPath.isEmpty()) {
				showMessage(getString(R.string.toast_preview_params_error));
				return;
			}
			
			Intent intent = new Intent(ImportVerticalCurveConfigActivity.this, ImportVerticalCurvePreviewActivity.class);
			intent.putExtra("preview_path", previewPath);
			intent.putExtra("preview_zqb_config", buildConfigString());
			startActivityForResult(intent, R.id.button_preview);
			break;
		case R.id.button_OK:
			confirmImport();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_import_vertical_curve_config);
		
		previewPath = getIntent().getStringExtra("file_path");
		if (previewPath == null || previewPath.isEmpty()) {
			showMessage(getString(R.string.toast_preview_params_error));
			finish();
		}
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_preview, this);

		populateFields();
	}

}
