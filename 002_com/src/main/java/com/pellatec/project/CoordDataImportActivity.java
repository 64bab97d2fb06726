/*
 * Imports coordinate point data from a file in a format the user picks. onCreate fills the format
 * and unit pickers. OK opens FileSelectActivity filtered by the selected format's extensions, and
 * the chosen path comes back through onActivityResult to startImport, which runs ImportTask on a
 * new thread behind a loading dialog. Edit opens the custom format manager and, on its return,
 * shows the selected format's description. Every step looks up the FormatTemplate by the format
 * spinner's selected id.
 */
package com.pellatec.project;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.CustomFormatManageActivity;
import com.pellatec.project.format.DataFormatType;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.PointDataFormat;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;

public class CoordDataImportActivity extends GeoBaseActivity implements View.OnClickListener {

	Handler handler = new ImportHandler(this);
	Dialog loadingDialog = null;

	/**
	 * Shows or hides a loading dialog that touches outside it cannot dismiss, so it stays until
	 * showLoading(false) runs. Hiding when no dialog exists does nothing.
	 */
	void showLoading(boolean loading) {
		if (loading) {
			this.loadingDialog = new Dialog(this, R.style.new_circle_progress);
			this.loadingDialog.setCanceledOnTouchOutside(false);
			this.loadingDialog.setContentView(R.layout.layout_loadingdata);
			this.loadingDialog.show();
		} else if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	private void initSpinners() {
		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type);
		spinner.clear();
		// Each template's formatCode becomes the item id that later findById lookups depend on,
		// and null templates are skipped.
		for (int i = 0; i < PointDataFormat.getInstance().count(); i++) {
			FormatTemplate def = PointDataFormat.getInstance().getFormat(i);
			if (def != null) {
				spinner.addItemWithId(def.name, def.formatCode);
			}
		}
		spinner.setOnItemSelectListener(new FormatSelectListener(this));
		spinner.selectById(0);

		spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_unit);
		spinner.clear();
		spinner.addItemWithId(getString(R.string.string_unit_type_meter),
				UnitType.UNIT_TYPE_METER.getCode());
		spinner.addItemWithId(getString(R.string.display_info_seeting_us_feet),
				UnitType.UNIT_TYPE_FEET_USA.getCode());
		spinner.addItemWithId(getString(R.string.display_info_seeting_feet),
				UnitType.UNIT_TYPE_FEET_IOS.getCode());
		// Preselects the item whose id equals the code of the configured length unit.
		spinner.selectById(SystemConfig.getInstance().getLengthUnit().getCode());

		setClickListener(R.id.button_Edit, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	private void startFileSelect() {
		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type);
		FormatTemplate def = PointDataFormat.getInstance().findById(spinner.getSelectedId());
		if (def == null) {
			return;
		}

		String fClass = "";
		// Builds the filter from the template's extension list. For example "txt||csv" splits into
		// txt, "" and csv; the empty token is skipped, so fClass becomes "*.txt,*.csv".
		String[] tokens = def.extension.split("\\|");
		if (tokens != null) {
			for (int i = 0; i < tokens.length; i++) {
				if (!tokens[i].isEmpty()) {
					if (!fClass.isEmpty()) {
						fClass = fClass + ",";
					}
					fClass = fClass + "*." + tokens[i];
				}
			}
		}

		Intent intent = new Intent();
		ArrayList<String> ftypes = new java.util.ArrayList<String>();
		// The selector gets one entry such as "Name(*.txt,*.csv)" and starts in the input
		// directory.
		ftypes.add(StringFormatter.format("%s(%s)", def.name, fClass));

		intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
		intent.putStringArrayListExtra("FileFormatList", ftypes);
		intent.setClass(this, FileSelectActivity.class);
		// The OK button's id doubles as the request code, which onActivityResult checks together
		// with result code 998.
		startActivityForResult(intent, R.id.button_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GeoTextViewLayoutSelect spinner;
		if ((resultCode == 100) && (R.id.button_Edit == requestCode)) {
			spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type);
			// After the format manager returns 100, the same id is selected again and that
			// template's description is shown.
			spinner.selectById(spinner.getSelectedId());
			FormatTemplate def = PointDataFormat.getInstance().findById(spinner.getSelectedId());
			if (def != null) {
				setTextValue(R.id.textView_Description, def.getDescription());
			}
		} else if ((resultCode == 998) && (R.id.button_OK == requestCode)) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The selector returns the chosen file's path under the "RootPath" key.
				String fname = bundle.getString("RootPath");
				startImport(fname);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			startFileSelect();
		} else if (R.id.button_Edit == v.getId()) {
			Intent intent = new Intent(this, CustomFormatManageActivity.class);
			// Asks the manager for point data formats and uses the Edit button's id as the request
			// code.
			intent.putExtra("DataFormatType", DataFormatType.DataFormatType_PointData.getCode());
			startActivityForResult(intent, R.id.button_Edit);
		} else if (R.id.button_ufo_back == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coord_point_import);
		initSpinners();
	}

	private void startImport(String fileName) {
		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type);
		FormatTemplate def = PointDataFormat.getInstance().findById(spinner.getSelectedId());
		if (def == null) {
			return;
		}

		File file = new File(fileName);
		// The format must still resolve and the file must exist. If either check fails, the method
		// returns before any thread or dialog is started.
		if (!file.exists()) {
			showToast(R.string.toast_file_select_not_exist);
			return;
		}

		// The import runs off the UI thread while the loading dialog blocks input.
		new Thread(new ImportTask(this, fileName)).start();
		showLoading(true);
	}
}
