/*
 * Edits the column mapping for a ZQB import: eleven 1-based column numbers, saved in
 * SystemConfig's Zqb import setting as a pipe-separated list of 0-based indexes. populateFields
 * turns the stored list into field text. It shows the none label for the four ls columns when
 * their slot is -1, and fills the selectors with columns 1 to 30, or none plus 1 to 40 for the ls
 * ones. The preview button checks the fields, then hands the path and config string to
 * ImportZQBPreviewActivity. Pressing OK here, or OK in that preview, runs confirmImport, which
 * saves the setting and returns result 7802 with import_zqb true.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ImportZQBConfigActivity extends GeoBaseActivity implements View.OnClickListener {
	
	private String previewPath = "";

	
	/**
	 * Start line, north, east, mileage, r, l and line_length must be at least 1. The four ls
	 * fields may also be 0, which buildConfigString stores as -1.
	 */
	private boolean isInputValid() {
		if (getIntValue(R.id.edit_index_start_line) <=0
			|| getIntValue(R.id.edit_index_north) <=0
			|| getIntValue(R.id.edit_index_east) <=0
			|| getIntValue(R.id.edit_index_mileage) <=0
			|| getIntValue(R.id.edit_index_r) <=0
				|| getIntValue(R.id.edit_index_ls1_len) <0
				|| getIntValue(R.id.edit_index_ls2_len) <0
				|| getIntValue(R.id.edit_index_ls1_par) <0
				|| getIntValue(R.id.edit_index_ls2_par) <0
				|| getIntValue(R.id.edit_index_l) <=0
				|| getIntValue(R.id.edit_index_line_length) <=0) {
			return false;
		}
		return true;
	}
	
	/**
	 * The slot order differs from the field layout: l and line_length go in slots 7 and 8, and
	 * ls1_par and ls2_par in 9 and 10, which are the slots populateFields reads back. For example,
	 * start 1, north 2, east 3, mileage 4, r 5, all ls fields 0, l 6 and line length 7 give
	 * "0|1|2|3|4|-1|-1|5|6|-1|-1".
	 */
	private String buildConfigString() {
		String strConfig = "";
		strConfig = StringFormatter.format("%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d",
				getIntValue(R.id.edit_index_start_line) - 1,
				getIntValue(R.id.edit_index_north) - 1,
				getIntValue(R.id.edit_index_east) -1,
				getIntValue(R.id.edit_index_mileage) - 1,
				getIntValue(R.id.edit_index_r) - 1,
				getIntValue(R.id.edit_index_ls1_len) - 1,
				getIntValue(R.id.edit_index_ls2_len) - 1,
				getIntValue(R.id.edit_index_l) - 1,
				getIntValue(R.id.edit_index_line_length) - 1,
				getIntValue(R.id.edit_index_ls1_par) - 1,
				getIntValue(R.id.edit_index_ls2_par) - 1);
		return strConfig;
	}
	
	private void populateFields() {
		String strConfig = SystemConfig.getInstance().getZqbImportConfig();
		StringSplitter ss = new StringSplitter();
		ss.split(strConfig, "\\|");
		
		
		
		// Slots 5 and 6 hold ls1_len and ls2_len; a stored -1 is shown as the none label rather
		// than as 0.
		int i = ss.getInt(5);
		String stri = "";
		if (i == -1) {
			stri = getString(R.string.value_none);
		}else {
			stri = "" + (i + 1);
		}
		int j = ss.getInt(6);
		String strj = "";
		if (j == -1) {
			strj = getString(R.string.value_none);
		}else {
			strj = "" + (j + 1);
		}
		
		// An empty slot 9, like an empty slot 10 below, is treated as -1 whatever getInt returns
		// for it, so it also shows as none.
		int k = ss.getInt(9);
		if (ss.getString(9).equals("")) {
			k = -1;
		}
		String strk = "";
		if (k == -1) {
			strk = getString(R.string.value_none);
		}else {
			strk = "" + (k + 1);
		}
		
		int l = ss.getInt(10);
		if (ss.getString(10).equals("")) {
			l = -1;
		}
		String strl = "";
		if (l == -1) {
			strl = getString(R.string.value_none);
		}else {
			strl = "" + (l + 1);
		}
		
		// Indexes that are not ls fields are shown 1-based, so a stored 0 appears as 1.
		setIntText(R.id.edit_index_start_line, ss.getInt(0) + 1);
		setIntText(R.id.edit_index_north, ss.getInt(1) + 1);
		setIntText(R.id.edit_index_east, ss.getInt(2) + 1);
		setIntText(R.id.edit_index_mileage, ss.getInt(3)+1);
		setIntText(R.id.edit_index_r, ss.getInt(4)+1);
		setTextValue(R.id.edit_index_ls1_len, stri);
		setTextValue(R.id.edit_index_ls2_len, strj);
		setIntText(R.id.edit_index_l, ss.getInt(7)+1);
		setIntText(R.id.edit_index_line_length, ss.getInt(8)+1);

		setTextValue(R.id.edit_index_ls1_par, strk);
		setTextValue(R.id.edit_index_ls2_par, strl);
		
		int column;
		// This first set, "1" to "30", goes to the seven selectors that are not ls fields.
		ArrayList<String> options = new ArrayList<String>(30);
		// 选项1~30
		for (column = 1; column <= 30; ++column) {
			options.add("" + column);
		}
		GeoTextViewLayoutSelectEdit columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_start_line);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_north);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_east);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_mileage);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_r);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_l);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_line_length);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		options.clear();
		// 选项: none 加 1~40
		options.add(getString(R.string.value_none));
		for (column = 1; column <= 40; ++column) {
			options.add("" + (column));
		}
		
		// These four selectors are the ones whose stored slot may be -1.
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_ls1_len);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_ls2_len);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_ls1_par);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
		
		columnSelect = (GeoTextViewLayoutSelectEdit) findViewById(R.id.edit_index_ls2_par);
		columnSelect.clearOptions();
		columnSelect.addOptions(options);
				
		requestFocusOn(R.id.edit_index_start_line);
	}
	
	/**
	 * Invalid input shows the error and returns before saving. On success the caller receives
	 * result code 7802 and the import_zqb extra.
	 */
	private void confirmImport() {
		if (!isInputValid()) {
			showMessage(getString(R.string.toast_import_zqb_params_error));
			return;
		}
		
		SystemConfig.getInstance().setZqbImportConfig(buildConfigString());
		SystemConfig.getInstance().saveConfig();
		
		Intent i = new Intent();
		i.putExtra("import_zqb", true);
		this.setResult(7802, i);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code is the preview button id from onClick. ImportZQBPreviewActivity returns
		// 1228 with is_import true when its OK is pressed, and this saves through confirmImport
		// just like this screen's OK.
		switch (requestCode) {
		case R.id.button_preview:
			if (resultCode == 1228) {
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
			// Checked before previewing, so the preview is never sent a config with a zero or
			// negative index in any field that is not an ls field.
			if (!isInputValid()) {
				showMessage(getString(R.string.toast_import_zqb_params_error));
				return;
			}
			
			Intent intent = new Intent(ImportZQBConfigActivity.this, ImportZQBPreviewActivity.class);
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
		
		setContentView(R.layout.activity_import_zqb_config);
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_preview, this);
		
		// Read from the preview_path extra. If it is missing, only the error is shown: the screen
		// stays open and the preview button stays blocked.
		previewPath = getIntent().getStringExtra("preview_path");
		if (previewPath == null || previewPath.isEmpty()) {
			showMessage(getString(R.string.toast_preview_params_error));
		}
		
		populateFields();
	}
}
