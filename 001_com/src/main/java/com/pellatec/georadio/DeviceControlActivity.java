/*
 * Lets the user send device control commands (reset, shutdown, frequency-table refresh, factory
 * reset, set serial baud), and reads the current baud each time the screen resumes. A confirm
 * dialog stores the chosen command in currentCommand. dispatchCommand then disables the buttons
 * and starts the reply watchdog. Over Bluetooth it sends the command at once; over the serial link
 * it first sends a mode-switch string and waits. Device replies and watchdog expiries both go
 * through postFeedback and the handler, so handleFeedback parses replies and changes buttons on
 * the handler's thread. A successful reset, shutdown or factory reset closes the screen with
 * result code 998.
 */
package com.pellatec.georadio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.ConnectionMode;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.base.DelimitedFields;
import com.pellatec.base.widget.GeoDropDownSpinner;

public class DeviceControlActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set while a serial mode-switch request is outstanding. If the watchdog fires while it is
     * still set, the handler sends the queued command anyway; handleFeedback clears it on any
     * reply.
     */
    private boolean awaitingReply;
    private WatchdogTimer replyTimer;
    /**
     * Bundle key under which postFeedback stores the reply text and the handler reads it back.
     */
    private final String ioDataKey = "io_data";
    /**
     * Message codes used as they stand: stateIdle carries a device reply, stateBusy signals a
     * watchdog expiry.
     */
    private final int stateIdle = 0;
    private final int stateBusy = 1;

    /**
     * Command codes held in currentCommand. onConfirmResult matches dialog results against the
     * literal values 0 to 4, so changing a value here needs the same change there.
     */
    private final int noneCommand = -1;
    private final int resetCommand = 0;
    private final int powerOffCommand = 1;
    private final int restoreTableCommand = 2;
    private final int restoreFactoryCommand = 3;
    /**
     * Read when the command is actually sent. Over the serial link that is after the mode-switch
     * reply or a timeout, not at confirm time.
     */
    private int currentCommand = noneCommand;
    private final int setBaudCommand = 4;
    private final int getBaudCommand = 5;

    /**
     * Wraps a state code and text into a Message, so device data and timer expiry are both handled
     * by the same handler; if the handler is null the event is dropped.
     */
    private void postFeedback(int aState, String briefData) {

        Message msg = new Message();
        msg.what = aState;
        Bundle bd = new Bundle();
        bd.putString(ioDataKey, briefData);
        msg.setData(bd);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Created with no looper argument while the activity is constructed, so messages run on that
     * thread's looper; handleFeedback touches views from here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message aMsg) {
            switch (aMsg.what) {
                case stateIdle: {
                    Bundle bd = aMsg.getData();
                    String feedback = bd.getString(ioDataKey);
                    // A reply that matches no known prefix only produces a toast and leaves the
                    // buttons as they are.
                    if (!handleFeedback(feedback)) {
                        showToast(getString(R.string.toast_unknown_feedback));
                    }
                    break;
                }
                case stateBusy: {
                    // Timer expired while still waiting for the mode switch: send the command anyway
                    if (awaitingReply) {
                        sendCommand();
                        // The watchdog is restarted so that, if this command also gets no reply,
                        // the next expiry takes the else branch and re-enables the buttons.
                        replyTimer.reset();
                        replyTimer.start();
                        awaitingReply = false;
                    } else {
                        // No mode switch is pending: the command went out but no reply came in
                        // time, so the screen is unlocked for another try.
                        setButtonsEnabled(true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        findViewById(R.id.btn_restart).setOnClickListener(this);
        findViewById(R.id.btn_power_off).setOnClickListener(this);
        findViewById(R.id.btn_restore_factory_settings).setOnClickListener(this);
        findViewById(R.id.btn_restore_fre_table).setOnClickListener(this);
        findViewById(R.id.button_Back).setOnClickListener(this);
        findViewById(R.id.btn_modify).setOnClickListener(this);
        // The spinner is filled before the first onResume, whose baud query relies on its ids to
        // show the current rate.
        initBaudSpinner();
        initReplyTimer();
    }

    private void initReplyTimer() {
        replyTimer = new WatchdogTimer();
        replyTimer.setListener(new WatchdogTimer.TimeoutListener() {
            @Override
            public void onTimeout() {
                // Each expiry only posts a stateBusy message; the handler decides whether to send
                // the queued command or unlock the buttons.
                postFeedback(stateBusy, "");
            }
        });
    }

    /**
     * Each entry uses the baud rate as both label and id. getSelectedId therefore yields the
     * number put into SET,DEVICE.BAUD, and selectById can take the value parsed from a GET reply.
     * clearItems keeps repeated calls from duplicating entries.
     */
    private void initBaudSpinner() {
        GeoDropDownSpinner geoDropDownSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port_baud);
        geoDropDownSpinner.clearItems();
        geoDropDownSpinner.addItem("9600", 9600);
        geoDropDownSpinner.addItem("14400", 14400);
        geoDropDownSpinner.addItem("19200", 19200);
        geoDropDownSpinner.addItem("38400", 38400);
        geoDropDownSpinner.addItem("56000", 56000);
        geoDropDownSpinner.addItem("57600", 57600);
        geoDropDownSpinner.addItem("115200", 115200);
        geoDropDownSpinner.addItem("128000", 128000);
        geoDropDownSpinner.addItem("256000", 256000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume because FunctionActivity swaps the listener when it comes to
        // the front. Raw bytes are decoded with the platform default charset and forwarded as a
        // stateIdle message.
        ConnectionManager.getInstance().setDataListener(new DataListener() {
            @Override
            public void onData(int aLen, byte[] aData) {
                String recieve = new String(aData, 0, aLen);
                logInfo("onRecieve-----" + recieve);
                postFeedback(stateIdle, recieve);
            }
        });
        // Querying the baud on each resume also disables the buttons until the reply or a timeout.
        queryBaudRate();
    }

    private void queryBaudRate() {
        currentCommand = getBaudCommand;
        dispatchCommand();
    }

    private void logInfo(String info) {
    }

    /** Returns true if the device reply was recognised. */
    private boolean handleFeedback(String feedback) {
        boolean processed = false;
        // Any reply ends the wait for the mode switch, so the timeout path will not send the
        // command a second time.
        awaitingReply = false;
        DelimitedFields delimitedFields = new DelimitedFields();
        // Mode-switch and set-baud replies carry one more field before their status than the other
        // SET replies, so those two read their status at index 4 and the rest at index 3.
        delimitedFields.splitFields(feedback, ",");
        if (feedback.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")) {
            if (delimitedFields.getString(4).equals("OK")) {
                // The device accepted command mode, so the command queued in currentCommand is
                // sent now.
                sendCommand();
            } else {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
            processed = true;
        } else if (feedback.contains("@GNSS,SET,DEVICE.RESET,")) {
            if (delimitedFields.getString(3).equals("OK")) {
                showToast(getString(R.string.toast_restart));
                setButtonsEnabled(true);
                finishWithResult("reset");
            } else {
                // Over the serial link a failed command still returns the port to data mode, and
                // the buttons are re-enabled when the PORTMODE,DATA reply arrives. Over Bluetooth
                // only the watchdog re-enables them.
                if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                    ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
                }
            }
            processed = true;
        } else if (feedback.contains("@GNSS,SET,DEVICE.SHUTDOWN,")) {
            if (delimitedFields.getString(3).equals("OK")) {
                showToast(getString(R.string.toast_power_off));
                setButtonsEnabled(true);
                finishWithResult("power_off");
            } else {
                if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                    ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
                }
            }
            processed = true;
        } else if (feedback.contains("@GNSS,SET,DEVICE.FREQTAB.REFRESH,")) {
            if (delimitedFields.getString(3).equals("OK")) {
                showToast(getString(R.string.toast_restore_fre_table));
                setButtonsEnabled(true);
            }
            // Unlike reset and shutdown, the frequency-table and set-baud replies switch the
            // serial port back to data mode whether or not they succeeded, and the screen stays
            // open.
            if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
            }
            processed = true;
        } else if (feedback.contains("@GNSS,SET,DEVICE.FRESET,")) {
            if (delimitedFields.getString(3).equals("OK")) {
                showToast(getString(R.string.toast_restore_factory_settings));
                setButtonsEnabled(true);
                finishWithResult("f_reset");
            } else {
                if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                    ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
                }
            }

            processed = true;
        } else if (feedback.contains("@GNSS,SET,DEVICE.BAUD,")) {
            if (delimitedFields.getString(4).equals("OK")) {
                showToast(getString(R.string.toast_serial_port_baud_modify_succeed));
                setButtonsEnabled(true);
            }
            if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
            }
            processed = true;
        } else if (feedback.contains("@GNSS,GET,DEVICE.BAUD,")) {
            // In a GET reply the status is at index 3 and the rate at index 4. A rate field of
            // 115200 selects the spinner entry with id 115200; a non-numeric field leaves the
            // selection unchanged.
            if (delimitedFields.getString(3).equals("OK")) {
                try {
                    int baud = Integer.parseInt(delimitedFields.getString(4));
                    final GeoDropDownSpinner geoDropDownSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port_baud);
                    geoDropDownSpinner.selectById(baud);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(getString(R.string.toast_get_baud_error));
            }
            // Buttons are unlocked whatever the status, since this query runs on every resume.
            setButtonsEnabled(true);
            if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
            }
            processed = true;
        } else if (feedback.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")) {
            setButtonsEnabled(true);
            processed = true;
        }
        return processed;
    }

    /**
     * Uses result code 998, with the outcome in the data extra; FunctionActivity passes this same
     * code on to its own caller.
     */
    private void finishWithResult(String code) {
        Intent intent = new Intent();
        intent.putExtra("data", code);
        setResult(998, intent);
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_modify:
                GeoDropDownSpinner geoDropDownSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port_baud);
                // The dialog text shows the rate selected now, but the rate actually sent is read
                // again in sendCommand.
                showConfirmDialog(setBaudCommand, getString(R.string.toast_serial_port_baud_setting) + geoDropDownSpinner.getSelectedId());
                break;
            case R.id.btn_restart:
                showConfirmDialog(resetCommand, getString(R.string.toast_msg_whether_restart));
                break;
            case R.id.btn_power_off:
                showConfirmDialog(powerOffCommand, getString(R.string.toast_msg_whether_power_off));
                break;
            case R.id.btn_restore_fre_table:
                showConfirmDialog(restoreTableCommand, getString(R.string.toast_msg_whether_restore_fre_table));
                break;
            case R.id.btn_restore_factory_settings:
                showConfirmDialog(restoreFactoryCommand, getString(R.string.toast_msg_whether_restore_factory_settings));
                break;
            case R.id.button_Back:
                finish();
                break;
        }
    }

    /**
     * The back button is left out, so the user can still leave while a command is in flight.
     */
    private void setButtonsEnabled(boolean enable) {
        findViewById(R.id.btn_restart).setEnabled(enable);
        findViewById(R.id.btn_power_off).setEnabled(enable);
        findViewById(R.id.btn_restore_fre_table).setEnabled(enable);
        findViewById(R.id.btn_restore_factory_settings).setEnabled(enable);
        findViewById(R.id.btn_modify).setEnabled(enable);
    }

    private void showConfirmDialog(final int aCommand, String aMsg) {
        // Both buttons route to onConfirmResult; dismissing the dialog any other way calls neither
        // and leaves currentCommand as it was.
        new AlertDialog.Builder(this).setMessage(aMsg).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface aInterface, int aI) {
                onConfirmResult(aCommand, true);
            }
        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface aInterface, int aI) {
                onConfirmResult(aCommand, false);
            }
        }).show();
    }

    private void onConfirmResult(int aCommand, boolean aConfirmed) {
        if (aConfirmed) {
            // The literal cases mirror the command constants. getBaudCommand has no case, so only
            // the resume query can issue it.
            switch (aCommand) {
                case 0:
                    currentCommand = resetCommand;
                    break;
                case 1:
                    currentCommand = powerOffCommand;
                    break;
                case 2:
                    currentCommand = restoreTableCommand;
                    break;
                case 3:
                    currentCommand = restoreFactoryCommand;
                    break;
                case 4:
                    currentCommand = setBaudCommand;
                    break;
                default:
                    currentCommand = noneCommand;
                    break;
            }

            if (currentCommand != noneCommand) {
                dispatchCommand();
            }

        } else {
            // Cancelling clears any previously chosen command.
            currentCommand = noneCommand;
        }
    }

    /**
     * The watchdog starts before sending, so each dispatch ends with the buttons re-enabled,
     * either by a reply or by the timeout path. Connection types other than Bluetooth and COM send
     * nothing and rely on that timeout alone.
     */
    private void dispatchCommand() {
        replyTimer.reset();
        replyTimer.start();
        setButtonsEnabled(false);

        if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH) {
            awaitingReply = false;
            sendCommand();
        } else {
            // Over the serial port the device must first be switched to command mode
            if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                awaitingReply = true;
                // Fixed mode-switch string. Its reply, or the watchdog if none comes, triggers
                // sendCommand.
                ConnectionManager.getInstance().sendCommand("**********");
            }
        }
    }

    private void sendCommand() {
        // Stays empty when currentCommand is noneCommand, which gives the unknown-command toast
        // instead of a send.
        String actualCommand = "";

        switch (currentCommand) {
            case resetCommand:
                actualCommand = "SET,DEVICE.RESET";
                break;
            case powerOffCommand:
                actualCommand = "SET,DEVICE.SHUTDOWN";
                break;
            case restoreTableCommand:
                actualCommand = "SET,DEVICE.FREQTAB.REFRESH";
                break;
            case restoreFactoryCommand:
                actualCommand = "SET,DEVICE.FRESET";
                break;
            case getBaudCommand:
                actualCommand = "GET,DEVICE.BAUD";
                break;
            case setBaudCommand:
                GeoDropDownSpinner geoDropDownSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port_baud);
                // With 38400 selected, this sends SET,DEVICE.BAUD,38400.
                actualCommand = "SET,DEVICE.BAUD," + geoDropDownSpinner.getSelectedId();
                break;
        }

        if (actualCommand.equals(""))
            showToast(getString(R.string.toast_unknown_cmd));
        else
            ConnectionManager.getInstance().sendCommand(actualCommand);
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }


}
