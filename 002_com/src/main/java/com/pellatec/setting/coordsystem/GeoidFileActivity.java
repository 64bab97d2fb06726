/*
 * Chooses a geoid model file and an interpolation mode. Tapping the path field opens
 * FileSelectActivity in the geoid directory, filtered to GGF, SGF and UGF files. The picked path
 * returns through onActivityResult, with the field's view id as the request code. OK stores a new
 * geoid parameter that has its use flag on, the mode and the path.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoTextViewLayoutEdit;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class GeoidFileActivity extends GeoBaseActivity implements android.view.View.OnClickListener {

	/**
	 * Builds a new parameter object rather than editing the loaded one. An empty path returns
	 * without saving or closing.
	 */
	private void saveGeoidPar() {
		GeoTextViewLayoutEdit geoid = (GeoTextViewLayoutEdit) findViewById(R.id.textView_FilePath);
		String strFile= geoid.getText();
		if (strFile.isEmpty()) {
			return;
		}
		GeoTextViewLayoutSelect geoid_mode = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_mode);
		CoordinateSystem_GeoidPar par = new CoordinateSystem_GeoidPar();
		par.setBUse(true);
		// The mode number is the position in the list added in setupViews, the same numbering used
		// by selectById there.
		par.setNGeoidMode(geoid_mode.getSelectedId());
		par.setSzGeoidFile(strFile);
		CoordinateSystemManager.getInstance().setGeoidPar(par);
		finish();
	}

	private void openFileSelector() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		fileFormatList.add(StringFormatter.format("%s(*.GGF,*.SGF,*.UGF)", getString(R.string.label_format_name_geoid)));
		intent.putExtra("RootPath", ProjectManager.getInstance().getGeoidDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);
		// The field's view id doubles as the request code that onActivityResult checks.
		startActivityForResult(intent, R.id.textView_FilePath);
	}

	private void setupViews() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.textView_FilePath, this);
		setClickListener(R.id.button_ufo_back, this);

		GeoTextViewLayoutSelect geoid_mode = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_mode);
		geoid_mode.addItem(getString(R.string.spinner_item_geoid_mode_bilinear));
		geoid_mode.addItem(getString(R.string.spinner_item_geoid_mode_biquadratic));
		geoid_mode.addItem(getString(R.string.spinner_item_geoid_mode_double_spline));
		// Preselects the stored mode, whose number must be one of the three positions added above.
		geoid_mode.selectById(geoidPar.getNGeoidMode());

		GeoTextViewLayoutEdit textViewFilePath = (GeoTextViewLayoutEdit) findViewById(R.id.textView_FilePath);
		textViewFilePath.setValue(geoidPar.getSzGeoidFile());
		textViewFilePath.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker with no data returns before super.onActivityResult is reached.
		if (data == null) {
			return;
		}
		if (requestCode == R.id.textView_FilePath) {
			String rootPath = data.getStringExtra("RootPath");
			// A result without RootPath leaves the current path unchanged.
			if (rootPath == null) {
				return;
			}
			GeoTextViewLayoutEdit textViewFilePath = (GeoTextViewLayoutEdit) findViewById(R.id.textView_FilePath);
			textViewFilePath.setValue(rootPath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveGeoidPar();
			break;
		case R.id.textView_FilePath:
			openFileSelector();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_coord_system_geoid);
		geoidPar = CoordinateSystemManager.getInstance().getGeoidPar();
		setupViews();
	}

	CoordinateSystem_GeoidPar geoidPar = null;
}
