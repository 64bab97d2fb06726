/*
 * Edits the cloud upload settings held by the CloudClient singleton. setupViews copies every
 * setting into the form and shows the connection state. OK runs saveSettings, which writes each
 * field back, persists once with saveConfig and closes; back closes without saving. Connection
 * events that arrive later replace the state label.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;

import app.cloud.net.CloudClient;
import app.event.IntEvent;
import app.gnss.command.LinkController;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.ufopad.R;

public class RemoteCloudServerActivity extends GeoEventBaseActivity implements
		android.view.View.OnClickListener {

	private void setupViews() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);

		boolean enableUpload = CloudClient.getInstance().isUploadEnabled();
		GeoCheckButton checkButton = (GeoCheckButton) findViewById(R.id.checkButton_UseCloud);
		checkButton
				.setOnCheckedChangeListener(new CloudParamToggleListener(this));
		checkButton.setChecked(enableUpload);

		// The parameter block is visible only when upload was enabled at load time.
		setViewVisibility(R.id.linearLayout_Param, enableUpload ? View.VISIBLE
				: View.GONE);

		setCheckedValue(R.id.checkButton_UpdateSurveyPiont, CloudClient
				.getInstance().isUploadSurveyPoint());

		setTextValue(R.id.editText_IP, CloudClient.getInstance().getServerIp());
		setIntText(R.id.editText_Port, CloudClient.getInstance()
				.getServerPort());
		setTextValue(R.id.edittext_User, CloudClient.getInstance()
				.getWorkGroup());
		setTextValue(R.id.edittext_Password, CloudClient.getInstance()
				.getPassword());

		GeoTextViewLayoutSelectEdit layout = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_TrackInterval);
		layout.addOptions(new String[] { "1", "2", "5", "10", "15", "30", "60",
				"120", "300" });
		layout.setValue(String.valueOf(CloudClient.getInstance()
				.getUploadInterval()));

		// There are three states. Connected with the server enabled shows login succeeded,
		// connected otherwise shows connect success, and not connected shows the not-connected
		// text.
		if (CloudClient.getInstance().isConnected()) {
			if (CloudClient.getInstance().isServerEnabled()) {
				setTextValue(R.id.textView_ConnectState,
						getString(R.string.string_login_succeed));
			} else {
				setTextValue(R.id.textView_ConnectState,
						getString(R.string.toast_connect_success));
			}
		} else {
			setTextValue(R.id.textView_ConnectState,
					getString(R.string.toast_communication_not_connect));
		}

		requestFocusOn(R.id.editText_IP);

	}

	private void saveSettings() {
		// While the link is in debug mode nothing is written and the screen stays open; only a
		// toast is shown.
		if (LinkController.getInstance().status.debugMode) {
			showToast(R.string.toast_rtk_is_debugging);
			return;
		}
		CloudClient.getInstance().setServerIp(
				getTextValue(R.id.editText_IP));
		CloudClient.getInstance().setServerPort(
				getIntValue(R.id.editText_Port));

		// The select-edit view is read through its GeoTextViewLayout base type for getIntValue.
		GeoTextViewLayout layout = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_TrackInterval);

		CloudClient.getInstance().setUploadInterval(layout.getIntValue());

		CloudClient.getInstance().setWorkGroup(
				getTextValue(R.id.edittext_User));
		CloudClient.getInstance().setPassword(
				getTextValue(R.id.edittext_Password));
		CloudClient.getInstance().setUploadSurveyPoint(
				isCheckedValue(R.id.checkButton_UpdateSurveyPiont));

		CloudClient.getInstance().setUploadEnabled(
				isCheckedValue(R.id.checkButton_UseCloud));

		// saveConfig runs once, after every setter, and finish() runs only after it.
		CloudClient.getInstance().saveConfig();

		finish();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_cloud_server);
		setupViews();
	}

	/**
	 * 自定义事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(IntEvent event) {
		// Value 1 shows connect success, 2 shows login succeeded, and any other value shows not
		// connected. These are the same labels setupViews chooses from.
		if (event.getValue() == 1) {
			setTextValue(R.id.textView_ConnectState,
					getString(R.string.toast_connect_success));
		} else if (event.getValue() == 2) {
			setTextValue(R.id.textView_ConnectState,
					getString(R.string.string_login_succeed));
		} else {
			setTextValue(R.id.textView_ConnectState,
					getString(R.string.toast_communication_not_connect));
		}
	}

}
