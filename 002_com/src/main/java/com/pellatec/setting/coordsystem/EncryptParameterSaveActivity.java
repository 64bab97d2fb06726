/*
 * Saves the current coordinate system parameters to a file in a chosen folder: plain as .SP, or,
 * when encryption is checked, as .EP with a limit date and two passwords. onCreate fills in
 * defaults: the export directory, a name made of the project name, "_CorSys_" and today's date
 * stamp, and today's date as the limit. The checkbox shows or hides the date and password fields.
 * Tapping the date field opens a picker whose result DatePickerDialogListener handles.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoDatePicker;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutEdit;
import com.pellatec.base.widget.GeoTextViewLayoutFilePath;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EncryptParameterSaveActivity extends GeoBaseActivity implements android.view.View.OnClickListener, GeoCheckButton.OnCheckedChangeListener {

	/**
	 * Shows or hides the limit date and both password fields together.
	 */
	private void setPasswordVisible(boolean visible) {
		setViewVisibility(R.id.text_LimitDate, visible?View.VISIBLE:View.GONE);
		setViewVisibility(R.id.editText_Password, visible?View.VISIBLE:View.GONE);
		setViewVisibility(R.id.editText_upPassword, visible?View.VISIBLE:View.GONE);
	}

	/**
	 * Eight-digit year-month-day stamp with no separators, used in the default file name.
	 */
	private String getDateStamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	private void fillDefaultName() {
		String name = ProjectManager.getInstance().getName() + "_CorSys_" + getDateStamp();
		setTextValue(R.id.editText_Name, name);
	}

	/**
	 * Uses the yyyy-MM-dd format that saveParameters splits on "-".
	 */
	private void fillLimitDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String text = dateFormat.format(new Date(System.currentTimeMillis()));
		GeoTextViewLayoutEdit view=(GeoTextViewLayoutEdit) this.findViewById(R.id.text_LimitDate);
		view.setValue(text);
	}

	private void showDatePicker()
	{
		GeoTextViewLayoutEdit view=(GeoTextViewLayoutEdit) this.findViewById(R.id.text_LimitDate);
		GeoDatePicker dateTimePicKerView=new GeoDatePicker(this);
		// Starts the picker at the date currently shown in the field.
		dateTimePicKerView.setDateFromString(view.getText());

		GeoDialogHelper builder = new GeoDialogHelper(this, dateTimePicKerView, getString(R.string.string_dialog_selecte_time), getString(R.string.button_ok), getString(R.string.button_cancel));
		builder.setCallback(new DatePickerDialogListener(this,dateTimePicKerView));
		builder.show2();
	}

	/**
	 * Builds the path as folder + "/" + trimmed name + extension. An empty folder or name stops
	 * with a message before anything is written.
	 */
	private void saveParameters() {
		String rootPath = ((GeoTextViewLayoutFilePath) findViewById(R.id.textView_FilePath)).getText();
		String fileName = this.getTextValue(R.id.editText_Name).trim();
		if (rootPath.equals("")) {
			showMessage(getString(R.string.string_selecte_save_path));
			return;
		}
		if (fileName.equals("")) {
			showMessage(getString(R.string.string_toast_name_input));
			return;
		}

		rootPath += "/" + fileName;

		GeoCheckButton use_Encryption = (GeoCheckButton) findViewById(R.id.checkButton_Use);
		CCoordinateSystem  conversion=new CCoordinateSystem();
		// Takes a snapshot of the current parameters for the converter to write.
		CoordinateSystem_Parameter pSystemParameter = CoordinateSystemManager.getInstance().buildCurrentParameter();
		conversion.SetCoordinateSystemPar(pSystemParameter);
		if (use_Encryption.isChecked()) {
			// Only emptiness of the two password fields is checked; their contents are not
			// compared.
			rootPath += ".EP";
			//进行密码判断
			if (this.getTextValue(R.id.editText_Password).equals("") || this.getTextValue(R.id.editText_upPassword).equals("")) {
				showMessage(getString(R.string.string_toast_empty_password));
				return;
			}

			conversion.SetEncrypt(true);
			StringSplitter splitter=new StringSplitter();
			// Splits the limit date text into year, month and day, which relies on the yyyy-MM-dd
			// form.
			splitter.split(((GeoTextViewLayoutEdit) this.findViewById(R.id.text_LimitDate)).getText(), "-");
			int year=splitter.getInt(0);
			int month=splitter.getInt(1);
			int day=splitter.getInt(2);
			conversion.SetLimitDate(year,month,day);
			conversion.SetPassword(this.getTextValue(R.id.editText_Password));
			conversion.SetPassword_Advance(this.getTextValue(R.id.editText_upPassword));
		} else {
			rootPath += ".SP";
		}
		conversion.SetFileName(rootPath);
		// On success the full path is shown as a toast and the activity closes; on failure it
		// stays open with a message.
		boolean bret = conversion.Save();
		if (bret) {
			AppUtils.showToast(rootPath);
			finish();
		} else {
			showMessage(getString(R.string.string_save_fail));
		}
	}

	@Override
	public void onCheckedChanged(Button button, boolean isChecked) {
		setPasswordVisible(isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.button_ufo_ok:
			saveParameters();
			break;
		case R.id.text_LimitDate:
			showDatePicker();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encrypt_parameter_save);
		setClickListener(R.id.button_ufo_ok, this);
		setClickListener(R.id.text_LimitDate, this);
		setClickListener(R.id.button_ufo_back, this);

		GeoCheckButton use_Encryption = (GeoCheckButton) findViewById(R.id.checkButton_Use);
		use_Encryption.setOnCheckedChangeListener(this);
		// Sets the first visibility from the checkbox state, since the listener fires only when
		// the state changes.
		if (use_Encryption.isChecked()) {
			setPasswordVisible(true);
		} else {
			setPasswordVisible(false);
		}
		GeoTextViewLayoutFilePath filePath = (GeoTextViewLayoutFilePath) findViewById(R.id.textView_FilePath);
		filePath.setValue(ProjectManager.getInstance().getExportDir());
		fillDefaultName();
		fillLimitDate();
	}
}
