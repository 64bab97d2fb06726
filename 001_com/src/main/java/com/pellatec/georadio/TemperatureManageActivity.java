/*
 * Reads and writes two pairs of temperature-limit and power-gain settings on a connected device by
 * chaining text commands, sending the next one after each reply. A button press disables the
 * buttons, starts a watchdog timer, records the mode (read or write) and sends the first command.
 * Over a COM connection it first sends a fixed command and waits for a PORTMODE,CMD reply. Replies
 * from the connection's data listener are posted to the handler and routed by mode to
 * handleReadReply or handleWriteReply. A watchdog timeout either sends the first read or write
 * command directly or re-enables the buttons. Values the device confirms are saved through
 * FormState and restored on the next create.
 */
package com.pellatec.georadio;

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

public class TemperatureManageActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Bundle key under which sendMessage stores the text payload; the handler reads it back with
     * the same key.
     */
    private final String dataKey = "io_data";

    /**
     * Handler message codes: msgFeedback carries a device reply, and msgRefresh is posted with an
     * empty payload when the watchdog times out.
     */
    private final int msgFeedback = 0;
    private final int msgRefresh = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so reply handling and all view updates run there rather than on the data listener's
     * thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String content;
            switch (msg.what)
            {
                case msgFeedback:
                    content = msg.getData().getString(dataKey);
                    // Replies are routed by the mode set in onClick; before any button press mode
                    // is -1, so a reply only shows the unknown-feedback toast.
                    if (mode == modeGet)
                    {
                        handleReadReply(content);
                    }
                    else if (mode == modeSet)
                    {
                        handleWriteReply(content);
                    }
                    else
                    {
                        showToast(getString(R.string.toast_unknown_feedback));
                    }
                    break;
                case msgRefresh:
                    // waitingReply is still true only when the COM opening command got no reply at
                    // all before the timeout. The first read or write command is then sent
                    // directly and the watchdog restarted, and clearing the flag makes the next
                    // timeout give up.
                    if (waitingReply)
                    {
                        if (mode == modeSet)
                        {
                            setTempThreshold();
                        }
                        else if (mode == modeGet)
                        {
                            queryTempThreshold();
                        }
                        timer.reset();
                        timer.start();
                        waitingReply = false;
                    }
                    else
                    {
                        // Any other timeout ends the exchange and re-enables the buttons: in
                        // Bluetooth mode, after any reply has reached a handler method, or after
                        // the one fallback attempt.
                        setButtonsEnabled(true);
                    }
                    break;
            }
        }
    };

    private WatchdogTimer timer;

    /**
     * Wraps a string in a Bundle and posts it to the handler; the data listener and the watchdog
     * both go through it, so their work is done on the handler's thread.
     */
    private void sendMessage(int msgID, String data)
    {
        Message msg = new Message();
        msg.what = msgID;

        Bundle bundle = new Bundle();
        bundle.putString(dataKey, data);
        msg.setData(bundle);

        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }

    /**
     * Per-activity store from StateRegistry, used to restore the four edit fields on create and to
     * save each one when the device confirms its value.
     */
    private FormState editorHelper = null;

    /**
     * mode holds modeGet or modeSet for the running chain, and is -1 until a button has been
     * pressed.
     */
    private final int modeGet = 11;
    private final int modeSet = 12;
    private int mode = -1;

    /**
     * Set only when a COM chain starts; each reply handler clears it on entry, even for a reply it
     * does not recognise.
     */
    private boolean waitingReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_manage);

        findViewById(R.id.btn_get).setOnClickListener(this);
        findViewById(R.id.btn_set).setOnClickListener(this);
        findViewById(R.id.button_Back).setOnClickListener(this);

        initTimer();
        initEditors();
    }

    private void initTimer()
    {
        // A timeout only posts msgRefresh, so the fallback-or-give-up decision is made on the
        // handler's thread alongside reply handling.
        timer = new WatchdogTimer();
        timer.setListener(new WatchdogTimer.TimeoutListener()
        {
            @Override
            public void onTimeout()
            {
                sendMessage(msgRefresh, "");
            }
        });
    }

    /** 初始化编辑框，恢复保存的内容 */
    private void initEditors()
    {
        // Restores the last saved text of each field, so values read or written earlier show
        // again.
        editorHelper = StateRegistry.getInstance().getStateFor(this);

        editorHelper.restoreTextView(findTextView(R.id.edit_temp_threshold_1));
        editorHelper.restoreTextView(findTextView(R.id.edit_power_gain_1));
        editorHelper.restoreTextView(findTextView(R.id.edit_temp_threshold_2));
        editorHelper.restoreTextView(findTextView(R.id.edit_power_gain_2));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Installed on each resume; each received buffer is decoded with the platform default
        // charset and posted as one msgFeedback message.
        ConnectionManager.getInstance().setDataListener(new DataListener() {

            @Override
            public void onData(int size, byte[] buffer) {

                String result = new String(buffer, 0, size);
                sendMessage(msgFeedback, result);
            }
        });
    }

    /**
     * Advances the read chain by one step: GET TEMPLIMIT1, TEMPLIMITGAIN1, TEMPLIMIT2,
     * TEMPLIMITGAIN2, then on COM a switch back to DATA port mode. Each GET reply sends the next
     * command whether or not its status is OK, so a failed item only keeps its red label. Matching
     * uses contains, so a buffer holding several replies is handled by the first matching branch
     * in this order. Unrecognised text returns false and leaves the watchdog alone.
     */
    private boolean handleReadReply(String msg)
    {
        boolean result = true;
        waitingReply = false;

        DelimitedFields parse = new DelimitedFields();
        parse.splitFields(msg, ",");

        // This reply is only honoured on COM; on Bluetooth the same text matches no later branch
        // and counts as unrecognised.
        if (msg.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,") && ConnectionManager.getInstance().getType() == ConnectionMode.COM)
        {
            if (parse.getString(4).equals("OK"))
            {
                queryTempThreshold();
            }
            else
            {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        }
        else if (msg.contains("@GNSS,GET,RADIO.TEMPLIMIT1,"))
        {
            // For GET replies field 3 is the status and field 4 the value that is shown and saved;
            // the label turns black only on OK.
            if (parse.getString(3).equals("OK"))
            {
                setLabelColor(R.id.label_temp_threshold_1, true);
                setEditText(R.id.edit_temp_threshold_1, parse.getString(4));
                editorHelper.saveTextView(findTextView(R.id.edit_temp_threshold_1));
            }
            ConnectionManager.getInstance().sendCommand("GET,RADIO.TEMPLIMITGAIN1");
        }
        else if (msg.contains("@GNSS,GET,RADIO.TEMPLIMITGAIN1,"))
        {
            if (parse.getString(3).equals("OK"))
            {
                setLabelColor(R.id.label_power_gain_1, true);
                setEditText(R.id.edit_power_gain_1, parse.getString(4));
                editorHelper.saveTextView(findTextView(R.id.edit_power_gain_1));
            }
            ConnectionManager.getInstance().sendCommand("GET,RADIO.TEMPLIMIT2");
        }
        else if (msg.contains("@GNSS,GET,RADIO.TEMPLIMIT2,"))
        {
            if (parse.getString(3).equals("OK"))
            {
                setLabelColor(R.id.label_temp_threshold_2, true);
                setEditText(R.id.edit_temp_threshold_2, parse.getString(4));
                editorHelper.saveTextView(findTextView(R.id.edit_temp_threshold_2));
            }
            ConnectionManager.getInstance().sendCommand("GET,RADIO.TEMPLIMITGAIN2");
        }
        else if (msg.contains("@GNSS,GET,RADIO.TEMPLIMITGAIN2,"))
        {
            if (parse.getString(3).equals("OK"))
            {
                setLabelColor(R.id.label_power_gain_2, true);
                setEditText(R.id.edit_power_gain_2, parse.getString(4));
                editorHelper.saveTextView(findTextView(R.id.edit_power_gain_2));
            }
            // On COM the device is switched back to DATA port mode before the read counts as
            // finished; on Bluetooth the chain ends here.
            if (ConnectionManager.getInstance().getType() == ConnectionMode.COM)
            {
                ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
            }
            else
            {
                showToast(getString(R.string.toast_read_finish));
                setButtonsEnabled(true);
            }
        }
        else if (msg.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,"))
        {
            // For this SET reply the status is field 4, and the buttons are re-enabled whether or
            // not the switch succeeded.
            if (parse.getString(4).equals("OK"))
            {
                showToast(getString(R.string.toast_read_finish));
            }
            else
            {
                showToast(getString(R.string.toast_change_to_mode_data_fail));
            }
            setButtonsEnabled(true);
        }
        else
        {
            result = false;
        }

        // Only a recognised step resets the watchdog, so a timeout measures the gap since the last
        // step that made progress.
        if (result)
        {
            timer.reset();
        }

        return result;
    }

    /**
     * Advances the write chain by one step: SET TEMPLIMIT1, TEMPLIMITGAIN1, TEMPLIMIT2,
     * TEMPLIMITGAIN2, SAVECONFIG, then on COM a switch to DATA port mode. Each value is read from
     * its edit field, trimmed, at the moment its command is sent, so edits made while the chain
     * runs are picked up. As in the read chain, a non-OK status does not stop the chain, and the
     * return value tells whether the reply matched a step.
     */
    private boolean handleWriteReply(String msg)
    {
        boolean result = true;
        waitingReply = false;

        DelimitedFields parse = new DelimitedFields();
        parse.splitFields(msg, ",");

        if (msg.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,") && ConnectionManager.getInstance().getType() == ConnectionMode.COM)
        {
            if (parse.getString(4).equals("OK"))
            {
                setTempThreshold();
            }
            else
            {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        }
        else if (msg.contains("@GNSS,SET,RADIO.TEMPLIMIT1,"))
        {
            // For SET replies field 4 holds the status; only a confirmed value turns its label
            // black and is saved.
            if (parse.getString(4).equals("OK"))
            {
                setLabelColor(R.id.label_temp_threshold_1, true);
                editorHelper.saveTextView(findTextView(R.id.edit_temp_threshold_1));
            }
            ConnectionManager.getInstance().sendCommand("SET,RADIO.TEMPLIMITGAIN1," + getInputText(R.id.edit_power_gain_1));
        }
        else if (msg.contains("@GNSS,SET,RADIO.TEMPLIMITGAIN1,"))
        {
            if (parse.getString(4).equals("OK"))
            {
                setLabelColor(R.id.label_power_gain_1, true);
                editorHelper.saveTextView(findTextView(R.id.edit_power_gain_1));
            }
            ConnectionManager.getInstance().sendCommand("SET,RADIO.TEMPLIMIT2," + getInputText(R.id.edit_temp_threshold_2));
        }
        else if (msg.contains("@GNSS,SET,RADIO.TEMPLIMIT2,"))
        {
            if (parse.getString(4).equals("OK"))
            {
                setLabelColor(R.id.label_temp_threshold_2, true);
                editorHelper.saveTextView(findTextView(R.id.edit_temp_threshold_2));
            }
            ConnectionManager.getInstance().sendCommand("SET,RADIO.TEMPLIMITGAIN2," + getInputText(R.id.edit_power_gain_2));
        }
        else if (msg.contains("@GNSS,SET,RADIO.TEMPLIMITGAIN2,"))
        {
            if (parse.getString(4).equals("OK"))
            {
                setLabelColor(R.id.label_power_gain_2, true);
                editorHelper.saveTextView(findTextView(R.id.edit_power_gain_2));
            }
            ConnectionManager.getInstance().sendCommand("SET,DEVICE.SAVECONFIG");
        }
        else if (msg.contains("@GNSS,SET,DEVICE.SAVECONFIG,"))
        {
            // SAVECONFIG status is read from field 3 and compared ignoring case; a failure only
            // shows a toast, and the chain still goes on to finish.
            if (!parse.getString(3).equalsIgnoreCase("OK"))
            {
                showToast(getString(R.string.toast_save_config_fail));
            }
            if (ConnectionManager.getInstance().getType() == ConnectionMode.COM)
            {
                ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
            }
            else
            {
                showToast(getString(R.string.toast_setting_finish));
                setButtonsEnabled(true);
            }
        }
        else if (msg.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,"))
        {
            if (parse.getString(4).equals("OK"))
            {
                showToast(getString(R.string.toast_setting_finish));
            }
            else
            {
                showToast(getString(R.string.toast_change_to_mode_data_fail));
            }
            setButtonsEnabled(true);
        }
        else
        {
            result = false;
        }

        if (result)
        {
            timer.reset();
        }

        return result;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Both action buttons follow one sequence: lock the buttons, restart the watchdog, set
            // the mode, send the first command, and mark every label red so that only items the
            // device confirms turn black.
            case R.id.btn_get:
                setButtonsEnabled(false);
                timer.reset();
                timer.start();
                mode = modeGet;
                // On COM a fixed command goes first, and waitingReply lets a timeout fall back to
                // sending the first query directly; on Bluetooth the query starts at once. With
                // any other connection type no command is sent here.
                if (ConnectionManager.getInstance().getType() == ConnectionMode.COM)
                {
                    waitingReply = true;
                    ConnectionManager.getInstance().sendCommand("**********");
                }
                else if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH)
                {
                    waitingReply = false;
                    queryTempThreshold();
                }
                resetLabels();
                break;

            case R.id.btn_set:
                setButtonsEnabled(false);
                timer.reset();
                timer.start();
                mode = modeSet;
                if (ConnectionManager.getInstance().getType() == ConnectionMode.COM)
                {
                    waitingReply = true;
                    ConnectionManager.getInstance().sendCommand("**********");
                }
                else if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH)
                {
                    waitingReply = false;
                    setTempThreshold();
                }
                resetLabels();
                break;

            case R.id.button_Back:
                finish();
                break;
        }
    }

    /** 查询温度阈值 */
    private void queryTempThreshold()
    {
        ConnectionManager.getInstance().sendCommand("GET,RADIO.TEMPLIMIT1");
    }

    /**
     * Starts the write chain with the trimmed text of the first threshold field appended; an entry
     * of " 75 " sends SET,RADIO.TEMPLIMIT1,75.
     */
    private void setTempThreshold()
    {
        ConnectionManager.getInstance().sendCommand("SET,RADIO.TEMPLIMIT1," + getInputText(R.id.edit_temp_threshold_1));
    }

    /** 重置项目标题的颜色 */
    private void resetLabels()
    {
        setLabelColor(R.id.label_temp_threshold_1, false);
        setLabelColor(R.id.label_temp_threshold_2, false);
        setLabelColor(R.id.label_power_gain_1, false);
        setLabelColor(R.id.label_power_gain_2, false);
    }

    /** 设置项目标题文字颜色 */
    private void setLabelColor(int labelID, boolean pass)
    {
        TextView label = (TextView) findViewById(labelID);
        // pass true shows the label black and false shows it red; an id with no view is skipped.
        if (label != null)
        {
            label.setTextColor(pass ? Color.BLACK : Color.RED);
        }
    }

    private void setButtonsEnabled(boolean enabled)
    {
        // Also dims the function panel to gray while a chain runs and restores #333333 when it
        // ends.
        findViewById(R.id.btn_get).setEnabled(enabled);
        findViewById(R.id.btn_set).setEnabled(enabled);
        findViewById(R.id.layout_function).setBackgroundColor(enabled ? Color.parseColor("#333333") : Color.GRAY);
    }

    private String getInputText(int editorID)
    {
        String value = "";
        // Returns the trimmed text, or an empty string when the view is absent, in which case the
        // command is sent with an empty value.
        TextView editText = (TextView) findViewById(editorID);
        if (editText != null)
        {
            value = editText.getText().toString().trim();
        }
        return value;
    }

    private void setEditText(int editorID, String value)
    {
        TextView text = (TextView) findViewById(editorID);
        if (text != null)
        {
            text.setText(value);
        }
    }

    public TextView findTextView(int id)
    {
        return (TextView) findViewById(id);
    }

    private void showToast(String hint)
    {
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
    }
}
