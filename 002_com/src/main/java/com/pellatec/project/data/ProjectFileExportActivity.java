/*
 * Fills the spinners from the project's data directory, the format set, the angle formats and two
 * transect options, and starts the point-type check buttons from the shared PointTypeFilter.
 * Export opens FileSelectActivity for a target path. When that returns result code 998 with
 * extras, startExport writes the buttons and the chosen angle format back to the filter and
 * ProjectManager, shows a loading dialog and runs the export on a new thread. sendProgressMessage
 * posts the outcome to the handler.
 */
package com.pellatec.project.data;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.format.DataFormatType;
import com.pellatec.project.format.FormatManager;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.survey.record.PointTypeFilter;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Exports a data file of the project in a chosen format. The format set follows the
 * "DataFormatType" extra (survey export by default); the export runs on a thread and reports
 * through the handler.
 */
public class ProjectFileExportActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate; onClick and startExport assume it is non-null.
	 */
	FormatManager formatSet = null;
	/**
	 * Non-null only while a loading dialog is shown; showLoading(false) dismisses it and clears
	 * the field.
	 */
	Dialog progressDialog = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new ExportResultHandler(this);

	/**
	 * Static wrappers that forward to the instance. sendProgressMessage only posts a message, so
	 * the export thread can call it.
	 */
	static void showLoading(ProjectFileExportActivity activity, boolean show) {
		activity.showLoading(show);
	}

	static void sendProgressMessage(ProjectFileExportActivity activity, boolean result, String filePath) {
		// The message's what is 1 for success and 0 for failure, and its obj is the file path.
		activity.handler.obtainMessage(result ? 1 : 0, filePath).sendToTarget();
	}

	void showLoading(boolean show) {
		if (show) {
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.layout_loadingdata);
			progressDialog.show();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_file_export);
		// A missing extra falls back to the survey export's code, and fromCode maps the int back
		// to a DataFormatType.
		formatSet = FormatManager.create(DataFormatType.fromCode(getIntent().getIntExtra("DataFormatType",
				DataFormatType.DataFormatType_SurveyExport.getCode())));

		GeoTextViewLayoutSelect dataFile = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_data_file);
		// listFiles returns null when the directory is missing or unreadable; the loop's null
		// check then leaves the spinner empty and current at -1.
		File[] files = new File(ProjectManager.getInstance().getDataDir()).listFiles();
		int current = -1;
		// Ids are positions in the unfiltered listing, so they skip the numbers of non-.PD files.
		// The extension test ignores case, for example "a.pd" is listed.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().toUpperCase().endsWith(".PD"))
				dataFile.addItemWithId(files[i].getName(), i);
			if (files[i].getName().equals(ProjectManager.getInstance().getDataFileName()))
				current = i;
		}
		// the project's current data file, else the first
		dataFile.selectById(current);

		GeoTextViewLayoutSelect formatType = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type);
		formatType.setOnItemSelectListener(new ExportFormatSelectListener(this));
		for (int i = 0; i < formatSet.count(); i++) {
			FormatTemplate template = formatSet.getFormat(i);
			if (template != null)
				formatType.addItemWithId(template.name, template.formatCode);
		}
		// Unlike the loop above, this assumes format 0 is non-null.
		formatType.selectById(formatSet.getFormat(0).formatCode);

		GeoTextViewLayoutSelect angleFormat = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_angle_format_type);
		// Item ids are AngleFormatter codes, so startExport can map the selection back with
		// fromCode.
		angleFormat.addItemWithId(getString(R.string.radio_angle_format_dd_mmssss), AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.getCode());
		angleFormat.addItemWithId(getString(R.string.radio_angle_format_dd_mm_ssss), AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getCode());
		angleFormat.addItemWithId(getString(R.string.radio_angle_format_dd_mm_ssss_), AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode());
		angleFormat.addItemWithId(getString(R.string.radio_angle_format_dd_dddddd), AngleFormatter.FORMAT_ANGLE_DECIMAL_DU.getCode());
		angleFormat.addItemWithId(getString(R.string.radio_angle_format_radian), AngleFormatter.FORMAT_ANGLE_RADIAN.getCode());
		angleFormat.selectById(ProjectManager.getInstance().getAngleFormatType().getCode());

		GeoTextViewLayoutSelect sortType = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_sort_type);
		// The ids 0 and 1 are only positions within these two option lists.
		sortType.addItemWithId(getString(R.string.label_transect_sort_offset), 0);
		sortType.addItemWithId(getString(R.string.label_transect_sort_record), 1);
		sortType.selectById(0);
		GeoTextViewLayoutSelect heightDiffType = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_height_diff_type);
		heightDiffType.addItemWithId(getString(R.string.label_transect_distance_previous), 0);
		heightDiffType.addItemWithId(getString(R.string.label_transect_distance_center), 1);
		heightDiffType.selectById(0);

		((GeoCheckButton) findViewById(R.id.checkButton_PointLibrary)).setOnCheckedChangeListener(new PointLibraryToggleListener(this));
		((GeoCheckButton) findViewById(R.id.checkButton_Attribute_Layer)).setOnCheckedChangeListener(new LayerColorToggleListener(this));

		// The buttons start from the shared filter instance, so they show the values the last
		// export stored there.
		PointTypeFilter filter = PointTypeFilter.getInstance();
		setCheckedValue(R.id.checkButton_Assistant, filter.assistantEnabled);
		setCheckedValue(R.id.checkButton_Survey, filter.surveyEnabled);
		setCheckedValue(R.id.checkButton_Control, filter.controlEnabled);
		setCheckedValue(R.id.checkButton_Input, filter.inputEnabled);
		setCheckedValue(R.id.checkButton_Calculate, filter.calculateEnabled);
		setCheckedValue(R.id.checkButton_Stakeout, filter.stakeoutEnabled);
		setCheckedValue(R.id.checkButton_Screen, filter.screenEnabled);
		setCheckedValue(R.id.checkButton_Base, filter.baseEnabled);
		setCheckedValue(R.id.checkButton_PointLibrary, filter.drawStyle.showPoints);

		setClickListener(R.id.button_Export, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_Export == v.getId()) {
			// The spinner ids are formatCodes, which findById looks up. No match gives null, and
			// the picker is then not opened.
			FormatTemplate template = formatSet.findById(((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type)).getSelectedId());
			if (template == null)
				return;
			ArrayList<String> list = new ArrayList<String>();
			// For example, a template named "CSV" with extension "csv" gives "CSV(*.csv)".
			list.add(StringFormatter.format("%s(*.%s)", template.name, template.extension));
			Intent intent = new Intent();
			intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
			intent.putStringArrayListExtra("FileFormatList", list);
			intent.putExtra("InputNameEnable", true);
			intent.setClass(this, FileSelectActivity.class);
			// The button's view id doubles as the request code, which onActivityResult checks
			// again.
			startActivityForResult(intent, R.id.button_Export);
		} else if (R.id.button_ufo_back == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 998 with extras starts an export; any other code, or no data, does
		// nothing. The chosen path comes back under the same "RootPath" key used to pass the
		// export directory.
		if (R.id.button_Export != requestCode || resultCode != 998 || data == null || data.getExtras() == null)
			return;
		startExport(data.getExtras().getString("RootPath"));
	}

	/** Stores the point filter and angle format the exporters read, then exports on a thread. */
	void startExport(String filePath) {
		PointTypeFilter filter = PointTypeFilter.getInstance();
		filter.assistantEnabled = isCheckedValue(R.id.checkButton_Assistant);
		filter.surveyEnabled = isCheckedValue(R.id.checkButton_Survey);
		filter.controlEnabled = isCheckedValue(R.id.checkButton_Control);
		filter.inputEnabled = isCheckedValue(R.id.checkButton_Input);
		filter.calculateEnabled = isCheckedValue(R.id.checkButton_Calculate);
		filter.stakeoutEnabled = isCheckedValue(R.id.checkButton_Stakeout);
		filter.screenEnabled = isCheckedValue(R.id.checkButton_Screen);
		filter.baseEnabled = isCheckedValue(R.id.checkButton_Base);
		filter.drawStyle.showPoints = isCheckedValue(R.id.checkButton_PointLibrary);
		GeoTextViewLayoutSelect angleFormat = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_angle_format_type);
		ProjectManager.getInstance().setAngleFormatType(AngleFormatter.fromCode(angleFormat.getSelectedId()));
		showLoading(true);
		// Transect exports run ExportRunnable directly; every other data format type runs
		// CheckFormatRunnable instead.
		boolean transect = formatSet.getDataFormatType() == DataFormatType.DataFormatType_Transect;
		new Thread(transect ? new ExportRunnable(this, filePath) : new CheckFormatRunnable(this, filePath)).start();
	}
}
