/*
 * Edits a stored survey point's name and code and recomputes its height from a measure type, a
 * measured height and an antenna record. onCreate reads the point's GPS info by the "PointID"
 * extra, seeds measureCalculator and antennaParams, and then initViews fills the fields and wires
 * the listeners. The code picker's first entry opens library management, and onActivityResult maps
 * a pick back to a library code. saveChanges writes the changed name and code, writes the altitude
 * when the height moved by more than 0.001, and returns the reread point with result code 100.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.photoskectch.PhotoSketch2Activity;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.ufopad.R;

import app.model.CoordinateRecord;
import app.model.MeasureType;

import java.util.ArrayList;
import java.util.List;

public class ProjectDataPointEditActivity extends GeoBaseActivity implements
		View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

	/**
	 * Values loaded in initViews; saveChanges compares the fields against them to decide whether a
	 * name or code update is needed.
	 */
	private String originalName = "", originalCode = "";
	/**
	 * Stored height from gpsInfo index 3, compared with the recomputed height in saveChanges.
	 */
	double originalHeight = 0;
	/**
	 * Replaced in onCreate by the antenna record looked up with gpsInfo index 0.
	 */
	CoordinateRecord antennaParams = new CoordinateRecord();

	/**
	 * Holds the current measure type and measured height; onCreate seeds both and onOptionSelected
	 * changes the type.
	 */
	AntennaConfig measureCalculator = new AntennaConfig();
	private long pointId;

	private void saveChanges() {
		// The name and code check is independent of the height check below, so a height change is
		// saved even when the toast reports no point change.
		if (getTextValue(R.id.textView_Name).equals(originalName)
				&& getTextValue(R.id.textView_Code).equals(originalCode)) {
			showToast(R.string.toast_no_point_change);
		} else {
			int ret = SurveyDatabase.getInstance().updatePointNameCode(
					pointId, getTextValue(R.id.textView_Name),
					getTextValue(R.id.textView_Code));
			// A zero from the database update is treated as nothing changed; any other count is
			// prefixed to the message.
			if (ret == 0) {
				showToast(R.string.toast_no_change);
			} else {
				StakeoutManager.getInstance().setPointLabels(pointId,
						getTextValue(R.id.textView_Name),
						getTextValue(R.id.textView_Code));

				showMessage(ret + getString(R.string.toast_data_changed));
			}
		}

		// Example: an original of 1.500 and a recomputed 1.5004 give hDif 0.0004, so nothing is
		// written; 1.502 gives 0.002, which updates the altitude and shifts the stakeout point by
		// 0.002.
		double newHeight = measureCalculator.computeHeightWith(antennaParams);
		double hDif = newHeight - originalHeight;
		// 高程变化超过阈值时同步更新
		if (Math.abs(hDif) > 0.001) {
			SurveyDatabase.getInstance().updatePointAltitude(
					measureCalculator.getMeasureType().getCode(),
					measureCalculator.getHeight(), newHeight, hDif, pointId);

			StakeoutManager.getInstance().lowerHeight(pointId, hDif);
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The point is reread after the updates so the caller receives the saved values.
		bundle.putSerializable("PointNode", SurveyDatabase.getInstance()
				.getPoint(pointId));
		intent.putExtras(bundle);
		setResult(100, intent);

		finish();
	}

	/**
	 * 选择地形要素代码(限制仅从已激活的编码库中选择)
	 */
	private void chooseCode() {
		CodeLibrary usedLib = CodeLibraryManager.getInstance().getUsedLibrary();
		// With no active library or an empty one, library management opens directly instead of the
		// picker.
		if ((usedLib == null) || (usedLib.items.size() == 0)) {
			Intent intent = new Intent();
			intent.setClass(this, ProjectCodeActivity.class);
			startActivity(intent);
		} else {
			ArrayList<String> itemList = new ArrayList<String>();
			// Index 0 is the management entry, so library item i sits at picker index i+1.
			itemList.add(getString(R.string.title_code_library_manage));
			int count = usedLib.items.size();
			for (int i = 0; i < count; i++) {
				itemList.add(usedLib.items.get(i).name);
			}

			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.textview_code));
			intent.putExtra("mode", 2);
			intent.putStringArrayListExtra("valueList", itemList);
			intent.putExtra("SelectedValue",
					usedLib.indexOfCode(getTextValue(R.id.textView_Code)));
			intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, R.id.imageButton_CodeSelect);
		}
	}

	/**
	 * Needs pointId and measureCalculator already set by onCreate.
	 */
	protected void initViews() {
		requestFocusOn(R.id.textView_Name);

		PointRecord pt = SurveyDatabase.getInstance().getPoint(pointId);
		originalName = pt.getName();
		originalCode = pt.getCode();
		setTextValue(R.id.textView_Name, originalName);
		setTextValue(R.id.textView_Code, originalCode);

		setClickListener(R.id.eventLayout_PhotoSketch, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.imageButton_CodeSelect, this);

		GeoTextViewLayoutSelect measureTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_antenna_type);
		ArrayList<MeasureType> measureTypes = measureCalculator
				.getMeasureTypes();
		for (int i = 0; i < measureTypes.size(); i++) {
			MeasureType t = measureTypes.get(i);
			// Items are keyed by type code, so onOptionSelected receives a code that
			// MeasureType.fromCode maps back.
			measureTypeSelect.addItemWithId(t.getLabel(), t.getCode());
		}
		measureTypeSelect.setOnItemSelectListener(this);
		measureTypeSelect.selectById(measureCalculator.getMeasureType()
				.getCode());

		GeoEditTextLayout geoEditLayout = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
		geoEditLayout.addTextChangedListener(new MeasureHeightWatcher(this));
		setLengthText(R.id.editText_MeasureHeight,
				measureCalculator.getHeight());
		setLengthText(R.id.textView_AntennaHeight,
				measureCalculator.computeLength());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (R.id.eventLayout_PhotoSketch == requestCode) {
			// The static sketchBytes is filled in onClick before the sketch screen opens; it is
			// saved only when sketchSaved is set, then cleared.
			if (PhotoSketch2Activity.sketchSaved) {
				SurveyDatabase.getInstance().saveImageRemark(
						pointId, PhotoSketch2Activity.sketchBytes);

				PhotoSketch2Activity.sketchBytes = null;
			}
		} else if ((data != null) && (requestCode == R.id.imageButton_CodeSelect)) {
			int selected = data.getIntExtra("selectedIndex", -1);
			if (selected == 0) { // 第一项为编码库管理
				Intent intent = new Intent();
				intent.setClass(this, ProjectCodeActivity.class);
				startActivity(intent);
				return;
			}

			CodeLibrary usedLib = CodeLibraryManager.getInstance()
					.getUsedLibrary();
			// The picker list starts with the library-management entry, so the index is shifted
			// down by one to address usedLib.items; a missing result (-1) becomes -2 and is
			// ignored.
			if ((usedLib != null) && (--selected >= 0)
					&& (selected < usedLib.items.size())) {
				setTextValue(R.id.textView_Code,
						(usedLib.items.get(selected)).code);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id.
		if (v.getId() == R.id.button_OK) {
			saveChanges();
		} else if (v.getId() == R.id.button_ufo_back) {
			finish();
		} else if (v.getId() == R.id.eventLayout_PhotoSketch) {
			Intent intent = new Intent(this, PhotoSketch2Activity.class);
			PhotoSketch2Activity.sketchBytes = SurveyDatabase.getInstance()
					.getImageRemark(pointId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("PointNode", SurveyDatabase.getInstance()
					.getPoint(pointId));
			intent.putExtras(bundle);
			startActivityForResult(intent, R.id.eventLayout_PhotoSketch);
		} else if (v.getId() == R.id.imageButton_CodeSelect) {
			chooseCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_edit);

		Intent intent = getIntent();
		// A missing extra gives -1; the activity finishes when no GPS info comes back for the id.
		pointId = intent.getLongExtra("PointID", -1);
		List<String> gpsInfo = SurveyDatabase.getInstance()
				.getGpsInfo(pointId);
		if (gpsInfo == null || gpsInfo.size() <= 0) {
			finish();
		} else {
			// gpsInfo holds the antenna key at 0, the type code at 1, the measured height at 2 and
			// the stored height at 3.
			int measureType = GeoUtils.parseIntSafe(gpsInfo.get(1));
			double height = GeoUtils.parseDoubleSafe(gpsInfo.get(2));
			originalHeight = GeoUtils.parseDoubleSafe(gpsInfo.get(3));

			measureCalculator.setMeasureType(MeasureType
					.fromCode(measureType));
			measureCalculator.setHeight(height);

			antennaParams = SurveyDatabase.getInstance().getAntenna(
					gpsInfo.get(0));

			initViews();

		}
	}

	@Override
	public void onOptionSelected(View v, String value, int id) {
		// The id is the type code registered in initViews; the shown antenna height is recomputed
		// with the new type.
		measureCalculator.setMeasureType(MeasureType.fromCode(id));
		setLengthText(R.id.textView_AntennaHeight,
				measureCalculator.computeHeightWith(antennaParams));
	}

}
