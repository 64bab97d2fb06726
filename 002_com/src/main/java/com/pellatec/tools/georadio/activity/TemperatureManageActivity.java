/*
 * Reads and writes two temperature limits and two power gains on the connected device through
 * ConnectionManager. Get and Set clicks disable the buttons, start a WatchdogTimer and send the
 * first request; each reply handled by handleReadResponse or handleWriteResponse sends the next,
 * in the order limit 1, gain 1, limit 2, gain 2, and the write flow ends with SAVECONFIG. A field
 * whose value comes back OK gets a black label and has its text stored in a ViewStateStore, which
 * onCreate uses to refill the fields. On a COM link each flow opens with a PORTMODE,CMD reply and
 * closes by asking for PORTMODE,DATA.
 */
package com.pellatec.tools.georadio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.gnss.command.SourceType;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.tools.viewstate.ViewStateManager;
import com.pellatec.tools.viewstate.ViewStateStore;
import com.pellatec.ufopad.R;

public class TemperatureManageActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Created in createPoller; clicks reset and start it, and each consumed reply resets it.
     */
    WatchdogTimer poller;

    private final String dataKey = "io_data";

    private final int readCode = 0;
    private final int writeCode = 1;
    /**
     * sendMessage skips posting when this is null.
     */
    private Handler handler = new TemperatureHandler(this);
    /**
     * Stays null until bindThresholdWatcher runs in onCreate; the reply handlers call it, so no
     * reply may be handled before then.
     */
    private ViewStateStore thresholdWatcher = null;

    private final int getOp = 11;
    private final int setOp = 12;
    /**
     * Set to getOp or setOp by the last click; it is -1 before any click.
     */
    int pendingOp = -1;
    boolean comMode = false;

    /**
     * Handle device responses of the threshold read sequence and request the next value.
     *
     * @param text incoming data line
     * @return whether the line was consumed
     */
    boolean handleReadResponse(String text) {
        // GET replies carry the status in token 3 and the value in token 4, so
        // "@GNSS,GET,RADIO.TEMPLIMIT1,OK,60" puts 60 into the first threshold field.
        boolean consumed = false;
        comMode = false;

        StringSplitter splitter = new StringSplitter();
        splitter.split(text, ",");

        // Handled only on a COM link; on OK the read chain starts with the first limit, otherwise
        // the buttons come back.
        if (text.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")
                && ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
            consumed = true;
            if (splitter.getString(4).equals("OK")) {
                requestThreshold1();
            } else {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        } else if (text.contains("@GNSS,GET,RADIO.TEMPLIMIT1,")) {
            consumed = true;
            // The next value is requested whatever the status, so one failed read still lets the
            // chain reach the end; a failed field keeps the red label the click set.
            if (splitter.getString(3).equals("OK")) {
                setLabelColor(R.id.edit_temp_threshold_1, true);
                setFieldText(R.id.edit_temp_threshold_1, splitter.getString(4));
                // Stores the new text so bindThresholdWatcher can restore it the next time the
                // screen is created.
                thresholdWatcher.storeTextView(findTextView(R.id.edit_temp_threshold_1));
                ConnectionManager.getInstance().send("GET,RADIO.TEMPLIMITGAIN1");
            } else {
                ConnectionManager.getInstance().send("GET,RADIO.TEMPLIMITGAIN1");
            }
        } else if (text.contains("@GNSS,GET,RADIO.TEMPLIMITGAIN1,")) {
            consumed = true;
            if (splitter.getString(3).equals("OK")) {
                setLabelColor(R.id.edit_power_gain_1, true);
                setFieldText(R.id.edit_power_gain_1, splitter.getString(4));
                thresholdWatcher.storeTextView(findTextView(R.id.edit_power_gain_1));
                ConnectionManager.getInstance().send("GET,RADIO.TEMPLIMIT2");
            } else {
                ConnectionManager.getInstance().send("GET,RADIO.TEMPLIMIT2");
            }
        } else if (text.contains("@GNSS,GET,RADIO.TEMPLIMIT2,")) {
            consumed = true;
            if (splitter.getString(3).equals("OK")) {
                setLabelColor(R.id.edit_temp_threshold_2, true);
                setFieldText(R.id.edit_temp_threshold_2, splitter.getString(4));
                thresholdWatcher.storeTextView(findTextView(R.id.edit_temp_threshold_2));
                ConnectionManager.getInstance().send("GET,RADIO.TEMPLIMITGAIN2");
            } else {
                ConnectionManager.getInstance().send("GET,RADIO.TEMPLIMITGAIN2");
            }
        } else if (text.contains("@GNSS,GET,RADIO.TEMPLIMITGAIN2,")) {
            consumed = true;
            if (splitter.getString(3).equals("OK")) {
                setLabelColor(R.id.edit_power_gain_2, true);
                setFieldText(R.id.edit_power_gain_2, splitter.getString(4));
                thresholdWatcher.storeTextView(findTextView(R.id.edit_power_gain_2));
            }
            // COM still needs the switch back to PORTMODE,DATA before the flow ends; other links
            // finish here.
            if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            } else {
                showToast(getString(R.string.toast_read_finish));
                setButtonsEnabled(true);
            }
        } else if (text.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")) {
            consumed = true;
            // The buttons come back whether or not the switch succeeded.
            if (splitter.getString(4).equals("OK")) {
                showToast(getString(R.string.toast_read_finish));
            } else {
                showToast(getString(R.string.toast_change_to_mode_data_fail));
            }
            setButtonsEnabled(true);
        }

        if (consumed) {
            poller.reset();
        }
        return consumed;
    }

    /**
     * Handle device responses of the threshold write sequence and send the next value.
     *
     * @param text incoming data line
     * @return whether the line was consumed
     */
    boolean handleWriteResponse(String text) {
        // SET replies are checked at token 4; each step sends the next field's current trimmed
        // text, so edits made while the chain runs are what gets written.
        boolean consumed = false;
        comMode = false;

        StringSplitter splitter = new StringSplitter();
        splitter.split(text, ",");

        if (text.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")
                && ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
            consumed = true;
            if (splitter.getString(4).equals("OK")) {
                sendThreshold1();
            } else {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        } else if (text.contains("@GNSS,SET,RADIO.TEMPLIMIT1,")) {
            // The next value is sent whatever the status, so a rejected limit does not stop the
            // gains and the second limit from being written.
            consumed = true;
            if (splitter.getString(4).equals("OK")) {
                setLabelColor(R.id.edit_temp_threshold_1, true);
                thresholdWatcher.storeTextView(findTextView(R.id.edit_temp_threshold_1));
            }
            ConnectionManager.getInstance().send(
                    "SET,RADIO.TEMPLIMITGAIN1," + readFieldText(R.id.edit_power_gain_1));
        } else if (text.contains("@GNSS,SET,RADIO.TEMPLIMITGAIN1,")) {
            consumed = true;
            if (splitter.getString(4).equals("OK")) {
                setLabelColor(R.id.edit_power_gain_1, true);
                thresholdWatcher.storeTextView(findTextView(R.id.edit_power_gain_1));
            }
            ConnectionManager.getInstance().send("SET,RADIO.TEMPLIMIT2," + readFieldText(R.id.edit_temp_threshold_2));
        } else if (text.contains("@GNSS,SET,RADIO.TEMPLIMIT2,")) {
            consumed = true;
            if (splitter.getString(4).equals("OK")) {
                setLabelColor(R.id.edit_temp_threshold_2, true);
                thresholdWatcher.storeTextView(findTextView(R.id.edit_temp_threshold_2));
            }
            ConnectionManager.getInstance().send("SET,RADIO.TEMPLIMITGAIN2," + readFieldText(R.id.edit_power_gain_2));
        } else if (text.contains("@GNSS,SET,RADIO.TEMPLIMITGAIN2,")) {
            consumed = true;
            if (splitter.getString(4).equals("OK")) {
                setLabelColor(R.id.edit_power_gain_2, true);
                thresholdWatcher.storeTextView(findTextView(R.id.edit_power_gain_2));
            }
            // After the last field the device is asked to save its configuration.
            ConnectionManager.getInstance().send("SET,DEVICE.SAVECONFIG");
        } else if (text.contains("@GNSS,SET,DEVICE.SAVECONFIG,")) {
            consumed = true;
            // Only this reply puts its status at token 3 and compares it ignoring case; a failure
            // shows a toast but the flow still ends as usual.
            if (!splitter.getString(3).equalsIgnoreCase("OK")) {
                showToast(getString(R.string.toast_save_config_fail));
            }
            if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            } else {
                showToast(getString(R.string.toast_setting_finish));
                setButtonsEnabled(true);
            }
        } else if (text.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")) {
            consumed = true;
            if (splitter.getString(4).equals("OK")) {
                showToast(getString(R.string.toast_setting_finish));
            } else {
                showToast(getString(R.string.toast_change_to_mode_data_fail));
            }
            setButtonsEnabled(true);
        }

        if (consumed) {
            poller.reset();
        }
        return consumed;
    }

    /**
     * Needs the layout from setContentView; fills the four fields with values stored by earlier
     * successful reads or writes.
     */
    private void bindThresholdWatcher() {
        thresholdWatcher = ViewStateManager.getInstance().getStore(this);
        thresholdWatcher.restoreTextView(findTextView(R.id.edit_temp_threshold_1));
        thresholdWatcher.restoreTextView(findTextView(R.id.edit_power_gain_1));
        thresholdWatcher.restoreTextView(findTextView(R.id.edit_temp_threshold_2));
        thresholdWatcher.restoreTextView(findTextView(R.id.edit_power_gain_2));
    }

    private void createPoller() {
        poller = new WatchdogTimer();
        poller.setListener(new TemperatureListener(this));
    }

    /**
     * Turns every label red; the reply handlers turn each one black again on an OK status, so
     * labels still red after a flow mark fields that failed or were not reached.
     */
    private void resetFieldColors() {
        setLabelColor(R.id.edit_temp_threshold_1, false);
        setLabelColor(R.id.edit_temp_threshold_2, false);
        setLabelColor(R.id.edit_power_gain_1, false);
        setLabelColor(R.id.edit_power_gain_2, false);
    }

    /**
     * Returns "" when the view is missing, and the SET command then goes out with an empty value.
     */
    private String readFieldText(int resId) {
        TextView v = (TextView) findViewById(resId);
        if (v != null) {
            return v.getText().toString().trim();
        }
        return "";
    }

    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                TemperatureManageActivity.this.finish();
                break;
            // On COM a fixed string goes first and sendThreshold1 waits for the PORTMODE,CMD
            // reply; on Bluetooth the first value is sent at once. Other link types send nothing
            // here.
            case R.id.btn_set:
                setButtonsEnabled(false);
                poller.reset();
                poller.start();
                pendingOp = setOp;
                if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                    comMode = true;
                    ConnectionManager.getInstance().send("**********");
                } else if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                    comMode = false;
                    sendThreshold1();
                }
                resetFieldColors();
                break;
            case R.id.btn_get:
                setButtonsEnabled(false);
                poller.reset();
                poller.start();
                pendingOp = getOp;
                if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                    comMode = true;
                    ConnectionManager.getInstance().send("**********");
                } else if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                    comMode = false;
                    requestThreshold1();
                }
                resetFieldColors();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_manage);
        findViewById(R.id.btn_get).setOnClickListener(TemperatureManageActivity.this);
        findViewById(R.id.btn_set).setOnClickListener(TemperatureManageActivity.this);
        findViewById(R.id.button_ufo_back).setOnClickListener(TemperatureManageActivity.this);
        // The timer and the restored fields must exist before any click or reply uses them.
        createPoller();
        bindThresholdWatcher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume installs a new receiver bound to this activity.
        ConnectionManager.getInstance().setDataHandler(new TemperatureDataReceiver(this));
    }

    void setButtonsEnabled(boolean isEnable) {
        findViewById(R.id.btn_get).setEnabled(isEnable);
        findViewById(R.id.btn_set).setEnabled(isEnable);
    }

    private void setFieldText(int resId, String text) {
        TextView view = (TextView) findViewById(resId);
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Packs the text under dataKey with the given code and posts it to handler when handler is
     * set.
     */
    void sendMessage(int code, String data) {
        Message msg = new Message();
        msg.what = code;
        Bundle mBundle = new Bundle();
        mBundle.putString(dataKey, data);
        msg.setData(mBundle);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * isbalck true gives a black label and false a red one; a missing view is skipped.
     */
    private void setLabelColor(int resId, boolean isbalck) {
        GeoEditTextLayout editText = (GeoEditTextLayout) findViewById(resId);
        if (editText != null) {
            editText.setLabelTextColor(isbalck ? Color.BLACK : Color.RED);
        }
    }

    final void requestThreshold1() {
        ConnectionManager.getInstance().send("GET,RADIO.TEMPLIMIT1");
    }

    final void sendThreshold1() {
        ConnectionManager.getInstance().send("SET,RADIO.TEMPLIMIT1," + readFieldText(R.id.edit_temp_threshold_1));
    }

}
