/*
 * Lets the user enter a registration code, by on-screen hex keypad or QR scan, and sends it to the
 * connected receiver. OK turns the code into a command list through CommandHandler, queues it on
 * CommandManager and shows a progress dialog; the outcome arrives as an IntStringEvent, where
 * number 3 closes the dialog, queues CommandHandler's full command list and finishes, and number 4
 * reports failure. Scanning first checks for a camera and the runtime permission, with
 * CameraPermissionListener handling the dialog shown after a denial. RegisterCodeWatcher reads
 * codeInput, previousLength and previousText from this activity.
 */
package com.pellatec.device.settings;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.event.IntStringEvent;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.setting.coordsystem.ScanActivity;
import com.pellatec.ufopad.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class InstrumentRegisterActivity extends GeoEventBaseActivity implements
		View.OnClickListener {
	GeoEditText codeInput;
	private Dialog progressDialog;
	/**
	 * Shared with RegisterCodeWatcher, which records the text and its length here before each
	 * edit.
	 */
	int previousLength = 0;
	String previousText = "";

	/**
	 * Each true call builds a new dialog and overwrites the field, so a false call can dismiss
	 * only the latest one.
	 */
	private void showProgress(boolean isShow) {
		if (isShow) {
			progressDialog = new Dialog(this,
					R.style.new_circle_progress);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(
					R.layout.layout_progresspar_bluetooth_connect, null);
			TextView textView = (TextView) view
					.findViewById(R.id.textView_ProgressLabel);
			textView.setText(R.string.string_instrument_registering);
			progressDialog.setContentView(view);
			progressDialog.show();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void initPageViews() {

		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.btn_QR_scan, this);

		setClickListener(R.id.btn_hex_0, this);
		setClickListener(R.id.btn_hex_1, this);
		setClickListener(R.id.btn_hex_2, this);
		setClickListener(R.id.btn_hex_3, this);
		setClickListener(R.id.btn_hex_4, this);
		setClickListener(R.id.btn_hex_5, this);
		setClickListener(R.id.btn_hex_6, this);
		setClickListener(R.id.btn_hex_7, this);
		setClickListener(R.id.btn_hex_8, this);
		setClickListener(R.id.btn_hex_9, this);
		setClickListener(R.id.btn_hex_a, this);
		setClickListener(R.id.btn_hex_b, this);
		setClickListener(R.id.btn_hex_c, this);
		setClickListener(R.id.btn_hex_d, this);
		setClickListener(R.id.btn_hex_e, this);
		setClickListener(R.id.btn_hex_f, this);
		setClickListener(R.id.btn_hex_f1, this);

		GeoEditTextLayout TextView_Instrument_Number = (GeoEditTextLayout) findViewById(R.id.editText_Instrument_Port);

		GeoEditTextLayout editText_register_time = (GeoEditTextLayout) findViewById(R.id.editText_register_time);
		setHeaderTitle(getString(R.string.title_instrument_register));

		TextView_Instrument_Number.setLabel(getString(R.string.textview_instrument_id));
		editText_register_time.setLabel(getString(R.string.textview_register_time));

		// Serial and expiry date are read once from the receiver status when the page is created;
		// expireDate must be non-null for toString.
		TextView_Instrument_Number.setTextValue(LinkController.getInstance().status.serial);
		editText_register_time.setTextValue(LinkController.getInstance().status.expireDate.toString());

	}

	private void registerDevice() {

		// An empty code stops here with a toast and no progress dialog.
		if (codeInput.getText().toString().isEmpty()) {
			showToast(R.string.toast_registration_code_null);
			return;
		}

		// Dashes inserted by RegisterCodeWatcher are stripped, so ABCD-EFGH-I becomes ABCDEFGHI
		// before lookup.
		String authCode = codeInput.getText().toString().replace("-", "");

		// When CommandHandler returns null nothing is queued, but the progress dialog still opens
		// and stays until event 3 or 4 arrives.
		ArrayList<Command> registerCommand = CommandHandler.getInstance().getByName(authCode);
		if (registerCommand != null) {
			CommandManager.getInstance().setCommands(registerCommand);
			CommandManager.getInstance().startQueue();
		}

		showProgress(true);
	}

	/**
	 * Request code for the camera permission; onRequestPermissionsResult matches on it.
	 */
	final private int cameraRequestCode = 1234;

	/**
	 * Returns true only when a camera exists and permission is already granted; otherwise it
	 * toasts or starts the permission request, and the user must press scan again afterwards
	 * because a grant starts nothing.
	 */
	private boolean checkCameraPermission() {
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras == 0) {
			showToast(R.string.toast_error_no_camera);
			return false;
		}

		int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
			// android 在activity中动态申请权限
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that are not from a scan, which fall
		// through to the default handling; scan contents are written into the code field.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			setTextValue(R.id.editText_register_Result, scanResult.getContents());
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_OK) {

			registerDevice();
		} else if (v.getId() == R.id.button_ufo_back) {
			finish();
		} else if (v.getId() == R.id.btn_QR_scan) {
			if (!checkCameraPermission()) {
				return;
			}

			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			scanIntegrator.setOrientationLocked(false);
			scanIntegrator.setCaptureActivity(ScanActivity.class);
			scanIntegrator.setPrompt(getString(R.string.dialog_scan_qr_code_title));
			scanIntegrator.setCameraId(0);
			scanIntegrator.setBeepEnabled(false);
			scanIntegrator.initiateScan();
		} else if (v.getId() == R.id.btn_hex_f1) {
			// Keypad delete removes the character before the cursor and moves the cursor back one;
			// at position 0 it does nothing.
			int index = codeInput.getSelectionStart();
			if (index > 0) {

				Editable ccsContentEditable = codeInput.getText();
				ccsContentEditable.delete(index - 1, index);
				codeInput.setSelection(index - 1);

			}
		} else {
			// Every other registered button inserts its view tag at the cursor, so each hex button
			// needs its character set as a CharSequence tag.
			int index = codeInput.getSelectionStart();

			Editable ccsContentEditable = codeInput.getText();
			ccsContentEditable.insert(index, (CharSequence) v.getTag());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instrument_register);
		initPageViews();
		// codeInput is assigned after initPageViews, which does not use it. The keypad handlers and
		// the watcher both need it set.
		codeInput = (GeoEditText) findViewById(R.id.editText_register_Result);
		codeInput.addTextChangedListener(new RegisterCodeWatcher(this));
	}

	/**
	 * Receives event-bus results on the main thread; only numbers 3 and 4 are handled and any
	 * other number is ignored.
	 */
	public void onEventMainThread(IntStringEvent e) {
		if (e == null) return;

		switch (e.getNumber()) {
			case 3:
				showToast(R.string.toast_device_register_success, Gravity.CENTER);
				showProgress(false);
				// After success the full command list is queued, if CommandHandler returns one,
				// before the activity finishes.
				ArrayList<Command> getInstruments = CommandHandler.getInstance().getAll();
				if (getInstruments != null) {
					CommandManager.getInstance().setCommands(getInstruments);
					CommandManager.getInstance().startQueue();
				}

				finish();
				break;
			case 4:
				showToast(R.string.toast_device_register_failed, Gravity.CENTER);
				showProgress(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);
		// Handles only the camera request; a grant does nothing further, and a denial shows a
		// dialog whose buttons are handled by CameraPermissionListener.
		if (requestCode == cameraRequestCode
				&& permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
			if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
				// permission granted
			} else {
				// show dialog to request again
				GeoDialogHelper helper = new GeoDialogHelper(this, R.string.activity_splash_permission_dialog_title,
						R.string.activity_splash_permission_dialog_message_camera, R.string.activity_splash_permission_dialog_pos, R.string.button_cancel);

				helper.setCallback(new CameraPermissionListener(this));
				helper.show2();
			}
		}
	}
}
