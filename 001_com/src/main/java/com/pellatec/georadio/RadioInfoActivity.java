/*
 * Shows device and radio information read over the link held by ConnectionManager, one query at a
 * time. Tapping the get button turns every label red, starts the watchdog and sends the first
 * query. Each reply reaches handleResponse through the data listener and the handler. A recognised
 * reply fills its text view, saves it into FormState and sends the next GET, from the device
 * serial through to the radio upper frequency. A watchdog timeout posts a start message: it sends
 * the serial query if awaitingSerial is still set, and otherwise re-enables the button.
 */
package com.pellatec.georadio;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.ConnectionMode;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.base.DelimitedFields;
import com.pellatec.service.FormState;
import com.pellatec.service.StateRegistry;

public class RadioInfoActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Obtained from StateRegistry in onCreate. It restores the text views when the screen is built
	 * and stores each value that is read successfully.
	 */
	private FormState viewBinder = null;
	/**
	 * Bundle key shared by postMessage and handleMessage for the reply text.
	 */
	private final String ioDataKey = "io_data";
	/**
	 * These are constant ints, so the handler's switch can use them as case labels.
	 */
	private final int dataWhat = 0;
	private final int startWhat = 1;
	/**
	 * Created in initTimer. onClick resets and starts it, and so does the start branch when it
	 * sends the serial query. handleResponse resets it after every recognised reply.
	 */
	private WatchdogTimer watchdog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A reply that handleResponse does not recognise shows a toast, and the query chain
			// stops there.
			case dataWhat:
				String data = msg.getData().getString(ioDataKey);
				if (!handleResponse(data))
					showToast(getString(R.string.toast_unknown_feedback));
				break;
			case startWhat:
				// awaitingSerial is still true only if no reply arrived after the COM-mode opening
				// command, because handleResponse clears it on every reply. In that case the chain
				// is started here with the serial query, under a fresh watchdog run.
				if (awaitingSerial) {
					ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.SERIAL");
					watchdog.reset();
					watchdog.start();
					awaitingSerial = false;
				} else {
					// Any other timeout means the chain stalled or ended, so the button is handed
					// back to the user.
					setQueryEnabled(true);
				}
				break;
			}
		}
	};
	/**
	 * Set only by a COM-mode click. It is cleared by the next reply of any kind, by the start
	 * branch, and by a Bluetooth click.
	 */
	private boolean awaitingSerial = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_radio_info);
		findViewById(R.id.button_Back).setOnClickListener(this);
		findViewById(R.id.btn_get).setOnClickListener(this);

		// The timer must exist before any click or reply, because both call into it.
		initTimer();
		bindTextViews();
	}

	/**
	 * Wraps a message code and text into a Message for the handler. Start messages carry an empty
	 * string that the handler never reads.
	 */
	private void postMessage(int msgCode, String data) {
		Message msg = new Message();
		msg.what = msgCode;
		Bundle bundle = new Bundle();
		bundle.putString(ioDataKey, data);
		msg.setData(bundle);
		if (null != handler) {
			handler.sendMessage(msg);
		}
	}

	private void initTimer() {
		watchdog = new WatchdogTimer();
		watchdog.setListener(new WatchdogTimer.TimeoutListener() {
			@Override
			public void onTimeout() {
				// Goes through the handler rather than acting directly, so the response to a
				// timeout runs on the handler's thread together with the replies.
				postMessage(startWhat, "");
			}
		});
	}

	private void bindTextViews() {
		// Each restoreTextView call below refills one view from this state. After a restart the
		// screen shows the last values that were read successfully.
		viewBinder = StateRegistry.getInstance().getStateFor(this);
		viewBinder.restoreTextView(findTextView(R.id.text_device_id));
		viewBinder.restoreTextView(findTextView(R.id.text_device_boot_ver));
		viewBinder.restoreTextView(findTextView(R.id.text_device_app_ver));
		viewBinder.restoreTextView(findTextView(R.id.text_device_board));
		viewBinder.restoreTextView(findTextView(R.id.text_device_board_ver));
		viewBinder.restoreTextView(findTextView(R.id.text_device_radio));
		viewBinder.restoreTextView(findTextView(R.id.text_device_bt));
		viewBinder.restoreTextView(findTextView(R.id.text_device_temp));
		viewBinder.restoreTextView(findTextView(R.id.text_device_volt));
		viewBinder.restoreTextView(findTextView(R.id.text_device_manufacture));

		viewBinder.restoreTextView(findTextView(R.id.text_radio_name));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_sn));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_boot_ver));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_app_ver));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_hw_ver));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_temp));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_power_low));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_power_high));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_fre_low));
		viewBinder.restoreTextView(findTextView(R.id.text_radio_fre_high));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConnectionManager.getInstance().setDataListener(new DataListener() {
			public void onData(int length, byte[] recvData) {
				// Only the first length bytes are decoded, using the platform default charset. The
				// text is then passed to the handler instead of being handled in the callback.
				String data = new String(recvData, 0, length);
				logMessage("onRecieve-----" + data);
				postMessage(dataWhat, data);
			}
		});
	}

	@Override
	protected void onPause() {
		// The listener is removed while paused and installed again by onResume.
		ConnectionManager.getInstance().setDataListener(null);
		super.onPause();
	}

	// Each recognised reply fills its field and sends the next query of the chain.
	private boolean handleResponse(String response) {
		boolean handled = true;
		// Cleared for any reply, even one that is not recognised. This way a reply that arrives
		// after the COM opening command stops the timeout path from sending the serial query a
		// second time.
		awaitingSerial = false;

		// Fields are counted from zero, as the checks below read them. For a reply such as
		// "@GNSS,GET,DEVICE.TEMP,OK,36", index 3 is the status "OK" and index 4 is the value "36".
		DelimitedFields fields = new DelimitedFields();
		fields.splitFields(response, ",");
		// For the port-mode reply the status is at index 4, one place later than in GET replies,
		// because the mode name sits at index 3.
		if (response.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")) {
			if (fields.getString(4).equals("OK")) {
				ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.SERIAL");
			} else {
				showToast(getString(R.string.toast_change_mode_cmd_fail));
				setQueryEnabled(true);
			}
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.SERIAL,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_id, true);
				setTextValue(R.id.text_device_id, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_id));
			}
			// The next query goes out whether or not this read succeeded, so one failed item does
			// not stop the chain.
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.BOOTVER");
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.BOOTVER,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_boot_ver, true);
				setTextValue(R.id.text_device_boot_ver, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_boot_ver));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.VER");
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.VER,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_app_ver, true);
				setTextValue(R.id.text_device_app_ver, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_app_ver));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.BOARD");
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.BOARD,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_board, true);
				setTextValue(R.id.text_device_board, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_board));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.BOARDVER");
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.BOARDVER,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_board_ver, true);
				setTextValue(R.id.text_device_board_ver, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_board_ver));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.RADIO");
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.RADIO,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_radio, true);
				setTextValue(R.id.text_device_radio, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_radio));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.BT");
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.BT,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_bt, true);
				setTextValue(R.id.text_device_bt, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_bt));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.TEMP");
		} else if (response.contains("@GNSS,GET,DEVICE.TEMP,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_temp, true);
				setTextValue(R.id.text_device_temp, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_temp));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.VOLT");
		} else if (response.contains("@GNSS,GET,DEVICE.VOLT,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_volt, true);
				setTextValue(R.id.text_device_volt, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_volt));
			}
			ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.MANUFACTURE");
		} else if (response.contains("@GNSS,GET,DEVICE.INFO.MANUFACTURE,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_device_manufacture, true);
				setTextValue(R.id.text_device_manufacture, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_device_manufacture));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.MODEL");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.MODEL,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_name, true);
				setTextValue(R.id.text_radio_name, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_name));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.SERIAL");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.SERIAL,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_sn, true);
				setTextValue(R.id.text_radio_sn, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_sn));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.BOOTVER");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.BOOTVER,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_boot_ver, true);
				setTextValue(R.id.text_radio_boot_ver, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_boot_ver));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.VER");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.VER,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_app_ver, true);
				setTextValue(R.id.text_radio_app_ver, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_app_ver));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.HWVER");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.HWVER,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_hw_ver, true);
				setTextValue(R.id.text_radio_hw_ver, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_hw_ver));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.TEMP");
		} else if (response.contains("@GNSS,GET,RADIO.TEMP")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_temp, true);
				setTextValue(R.id.text_radio_temp, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_temp));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.PWRL");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.PWRL,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_power_low, true);
				setTextValue(R.id.text_radio_power_low, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_power_low));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.PWRH");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.PWRH,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_power_high, true);
				setTextValue(R.id.text_radio_power_high, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_power_high));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.FLOW");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.FLOW,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_fre_low, true);
				setTextValue(R.id.text_radio_fre_low, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_fre_low));
			}
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.FUPP");
		} else if (response.contains("@GNSS,GET,RADIO.INFO.FUPP,")) {
			if (fields.getString(3).equals("OK")) {
				setLabelColor(R.id.label_radio_fre_high, true);
				setTextValue(R.id.text_radio_fre_high, fields.getString(4));
				viewBinder.saveTextView(findTextView(R.id.text_radio_fre_high));
			}
			// Over Bluetooth the chain ends here. Other links first send a port-mode change back
			// to DATA, and its reply ends the run below.
			if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH) {
				showToast(getString(R.string.toast_read_finish));
				setQueryEnabled(true);
			} else {
				ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
			}
		} else if (response.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")) {
			showToast(getString(R.string.toast_read_finish));
			setQueryEnabled(true);
		} else {
			handled = false;
		}

		// Only recognised replies touch the watchdog, so each step of the chain gets its own
		// timeout window.
		if (handled) {
			watchdog.reset();
		}
		return handled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_Back:
			finish();
			break;
		case R.id.btn_get:
			// The button stays disabled until a run ends or the watchdog fires, which blocks
			// overlapping query chains.
			setQueryEnabled(false);
			watchdog.reset();
			watchdog.start();
			// Every label goes red before the run. Only items read successfully in this run turn
			// black again.
			resetLabels();
			// In any mode other than Bluetooth or COM nothing is sent, and the button comes back
			// only when the watchdog times out.
			if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH) {
				awaitingSerial = false;
				ConnectionManager.getInstance().sendCommand("GET,DEVICE.INFO.SERIAL");
			} else if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
				// Set before sending, so that if no reply comes in time, the timeout path sends
				// the serial query itself.
				awaitingSerial = true;
				ConnectionManager.getInstance().sendCommand("********");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Enables or disables the get button and shades the function bar: dark grey when queries are
	 * allowed, grey while a run is in progress.
	 */
	private void setQueryEnabled(boolean enabled) {
		findViewById(R.id.btn_get).setEnabled(enabled);
		findViewById(R.id.layout_function).setBackgroundColor(enabled ? Color.parseColor("#333333") : Color.GRAY);
	}

	/**
	 * Covers the same twenty labels that handleResponse turns black, in a different order.
	 */
	private void resetLabels() {
		setLabelColor(R.id.label_device_id, false);
		setLabelColor(R.id.label_device_boot_ver, false);
		setLabelColor(R.id.label_device_app_ver, false);
		setLabelColor(R.id.label_device_board, false);
		setLabelColor(R.id.label_device_board_ver, false);
		setLabelColor(R.id.label_device_radio, false);
		setLabelColor(R.id.label_device_bt, false);
		setLabelColor(R.id.label_device_temp, false);
		setLabelColor(R.id.label_device_volt, false);
		setLabelColor(R.id.label_device_manufacture, false);

		setLabelColor(R.id.label_radio_name, false);
		setLabelColor(R.id.label_radio_sn, false);
		setLabelColor(R.id.label_radio_boot_ver, false);
		setLabelColor(R.id.label_radio_app_ver, false);
		setLabelColor(R.id.label_radio_hw_ver, false);
		setLabelColor(R.id.label_radio_power_low, false);
		setLabelColor(R.id.label_radio_power_high, false);
		setLabelColor(R.id.label_radio_fre_low, false);
		setLabelColor(R.id.label_radio_fre_high, false);
		setLabelColor(R.id.label_radio_temp, false);
	}

	/**
	 * Black marks an item read successfully in this run. Red marks one not yet read or failed.
	 * Missing views are skipped.
	 */
	private void setLabelColor(int resId, boolean on) {
		TextView label = (TextView) findViewById(resId);
		if (label != null)
			label.setTextColor(on ? Color.BLACK : Color.RED);
	}

	/**
	 * Sets the value text. Like setLabelColor, it quietly skips an id that has no view in this
	 * layout.
	 */
	private void setTextValue(int resId, String value) {
		TextView text = (TextView) findViewById(resId);
		if (text != null)
			text.setText(value);
	}

	/**
	 * Unlike the two helpers above, it returns null for a missing view without checking, and
	 * passes that null to FormState.
	 */
	public TextView findTextView(int resId) {
		return (TextView) findViewById(resId);
	}

	/**
	 * Short toast in this activity's context; every caller passes a string resource that has
	 * already been resolved.
	 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// Logging is disabled.
	private void logMessage(String line) {
	}
}
