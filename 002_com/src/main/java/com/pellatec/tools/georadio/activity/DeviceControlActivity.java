/*
 * Sends device-level commands (restart, power off, frequency table refresh, factory reset, baud
 * set and baud query) over the shared connection and reacts to the device's text replies. A button
 * press opens a confirmation dialog, an accepted action becomes _pendingCommand, and beginCommand
 * starts the watchdog and disables the buttons. Over Bluetooth the command goes out at once; over
 * a serial link the port is first switched to command mode, and sendPendingCommand runs only when
 * that reply arrives in handleResponse. After a command's reply that does not close the screen,
 * serial mode switches the port back to data mode, and that reply re-enables the buttons.
 */
package com.pellatec.tools.georadio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.gnss.command.SourceType;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

public class DeviceControlActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Enables or disables the five command buttons together, so no second command can start while
     * one awaits its reply; the back button is not part of this set.
     */
    void setButtonsEnabled(boolean enabled) {
        findViewById(R.id.btn_restart).setEnabled(enabled);
        findViewById(R.id.btn_power_off).setEnabled(enabled);
        findViewById(R.id.btn_restore_fre_table).setEnabled(enabled);
        findViewById(R.id.btn_restore_factory_settings).setEnabled(enabled);
        findViewById(R.id.btn_modify).setEnabled(enabled);
    }

    /**
     * Watchdog that beginCommand resets and starts for each command; its timeout listener is given
     * this activity.
     */
    WatchdogTimer session;

    /**
     * Queries the current baud rate through the same pending-command path as the buttons, so the
     * spinner can show the device's setting.
     */
    private void requestBaudRate() {
        _pendingCommand = CMD_GET_BAUD;
        beginCommand();
    }

    /**
     * Each entry's id is its baud value, so getSelectedId yields the number to send and a GET
     * reply such as 115200 can be matched with selectById.
     */
    private void populateBaudRates() {
        GeoDropDownSpinner spinner = findViewById(R.id.spinner_serial_port_baud);
        spinner.clearItems();
        spinner.addItem("9600", 9600);
        spinner.addItem("14400", 14400);
        spinner.addItem("19200", 19200);
        spinner.addItem("38400", 38400);
        spinner.addItem("56000", 56000);
        spinner.addItem("57600", 57600);
        spinner.addItem("115200", 115200);
        spinner.addItem("128000", 128000);
        spinner.addItem("256000", 256000);
    }

    /**
     * Called once from onCreate; session must exist before beginCommand, which onResume reaches
     * through requestBaudRate.
     */
    private void initSerial() {
        session = new WatchdogTimer();
        session.setListener(new DeviceTimeoutListener(this));
    }

    /**
     * Bundle key under which postMessage stores the reply text.
     */
    final private String ioDataKey = "io_data";

    final private int MSG_DATA = 0;
    final private int MSG_TICK = 1;

    private Handler handler = new DeviceControlHandler(this);

    //set while waiting for the serial port to switch to command mode
    boolean commandBusy = false;

    final private int CMD_NONE = -1;
    final private int CMD_RESTART = 0;
    final private int CMD_POWER_OFF = 1;
    final private int CMD_RESTORE_TABLE = 2;
    final private int CMD_RESTORE_FACTORY = 3;
    final private int CMD_SET_BAUD = 4;
    final private int CMD_GET_BAUD = 5;

    /**
     * Command chosen by startCommand or requestBaudRate, held until sendPendingCommand runs; in
     * serial mode that happens only after the port confirms command mode.
     */
    private int _pendingCommand = CMD_NONE;


    /**
     * Builds the text for _pendingCommand; the baud value is read from the spinner at send time,
     * not when the dialog was confirmed, so 57600 gives SET,DEVICE.BAUD,57600.
     */
    final void sendPendingCommand() {
        String cmd = "";
        switch (_pendingCommand) {
            case CMD_RESTART:
                cmd = "SET,DEVICE.RESET";
                break;
            case CMD_POWER_OFF:
                cmd = "SET,DEVICE.SHUTDOWN";
                break;
            case CMD_RESTORE_TABLE:
                cmd = "SET,DEVICE.FREQTAB.REFRESH";
                break;
            case CMD_RESTORE_FACTORY:
                cmd = "SET,DEVICE.FRESET";
                break;
            case CMD_SET_BAUD:
                GeoDropDownSpinner spinner = findViewById(R.id.spinner_serial_port_baud);
                int baud = spinner.getSelectedId();
                cmd = "SET,DEVICE.BAUD," + baud;
                break;
            case CMD_GET_BAUD:
                cmd = "GET,DEVICE.BAUD";
                break;
        }
        // CMD_NONE, or any other unlisted value, leaves cmd empty, so a toast is shown and nothing
        // is sent.
        if (cmd.equals("")) {
            showToast(getString(R.string.toast_unknown_cmd));
        } else {
            ConnectionManager.getInstance().send(cmd);
        }
    }

    /**
     * The watchdog is reset and started before anything is sent so its timeout covers the whole
     * exchange, and the buttons stay disabled until a reply re-enables them.
     */
    private void beginCommand() {
        session.reset();
        session.start();
        setButtonsEnabled(false);
        if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {//蓝牙模式
            commandBusy = false;
            sendPendingCommand();
        } else if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {//串口模式
            // Serial mode first sends a fixed string, and handleResponse sends the pending command
            // once the PORTMODE,CMD reply reports OK; a connection type other than these two sends
            // nothing.
            commandBusy = true;
            ConnectionManager.getInstance().send("**********");
        }
    }

    @Override
    public void onClick(View view) {
        // Device actions only open a confirmation dialog here; the command itself is chosen in
        // startCommand.
        switch (view.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.btn_restart:
                showConfirmDialog(CMD_RESTART, getString(R.string.toast_msg_whether_restart));
                break;
            case R.id.btn_power_off:
                showConfirmDialog(CMD_POWER_OFF, getString(R.string.toast_msg_whether_power_off));
                break;
            case R.id.btn_restore_fre_table:
                showConfirmDialog(CMD_RESTORE_TABLE, getString(R.string.toast_msg_whether_restore_fre_table));
                break;
            case R.id.btn_restore_factory_settings:
                showConfirmDialog(CMD_RESTORE_FACTORY, getString(R.string.toast_msg_whether_restore_factory_settings));
                break;
            case R.id.btn_modify:
                // The prompt text is followed by the selected baud value, e.g. 38400.
                GeoDropDownSpinner spinner = findViewById(R.id.spinner_serial_port_baud);
                int baud = spinner.getSelectedId();
                String msg = getString(R.string.toast_serial_port_baud_setting) + baud;
                showConfirmDialog(CMD_SET_BAUD, msg);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        findViewById(R.id.btn_restart).setOnClickListener(this);
        findViewById(R.id.btn_power_off).setOnClickListener(this);
        findViewById(R.id.btn_restore_factory_settings).setOnClickListener(this);
        findViewById(R.id.btn_restore_fre_table).setOnClickListener(this);
        findViewById(R.id.btn_modify).setOnClickListener(this);
        setClickListener(R.id.button_ufo_back, this);

        populateBaudRates();
        initSerial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //receive callback
        ConnectionManager.getInstance().setDataHandler(new DeviceDataReceiver(this));

        // Runs on every resume together with installing this screen's data receiver, so each
        // return to the screen re-reads the device baud rate.
        requestBaudRate();
    }

    /**
     * The dialog listener carries the action code so the answer can be mapped back to a command.
     */
    private void showConfirmDialog(int action, String msg) {
        GeoDialogHelper dialog = new GeoDialogHelper(this, (String) null, msg, getString(R.string.button_ok), getString(R.string.button_cancel));
        dialog.setCallback(new DeviceDialogListener(this, action));
        dialog.show2();
    }

    /**
     * Result code 998 with the text under data; FunctionActivity starts this screen with request
     * code 998, passes such a result on and closes as well.
     */
    private void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("data", result);
        setResult(998, intent);
        finish();
    }

    void showToast(String text) {
        Toast toast = Toast.makeText(DeviceControlActivity.this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Stores data under ioDataKey and sends it through handler, so the work runs on the handler's
     * thread instead of the caller's; nothing is sent if handler is null.
     */
    void postMessage(int what, String data) {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(ioDataKey, data);
        msg.setData(bundle);
        //send message
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * With bOk true, a known action code becomes _pendingCommand and is started, while an unknown
     * code becomes CMD_NONE and nothing starts; bOk false clears any pending command.
     */
    void startCommand(int action, boolean bOk) {
        if (bOk) {
            switch (action) {
                case CMD_POWER_OFF:
                    _pendingCommand = CMD_POWER_OFF;
                    break;
                case CMD_RESTART:
                    _pendingCommand = CMD_RESTART;
                    break;
                case CMD_RESTORE_TABLE:
                    _pendingCommand = CMD_RESTORE_TABLE;
                    break;
                case CMD_RESTORE_FACTORY:
                    _pendingCommand = CMD_RESTORE_FACTORY;
                    break;
                case CMD_SET_BAUD:
                    _pendingCommand = CMD_SET_BAUD;
                    break;
                default:
                    _pendingCommand = CMD_NONE;
                    break;
            }
            if (_pendingCommand != CMD_NONE) {
                beginCommand();
            }
        } else {
            _pendingCommand = CMD_NONE;
        }
    }

    boolean handleResponse(String frameFull) {
        commandBusy = false;

        StringSplitter splitter = new StringSplitter();
        splitter.split(frameFull, ",");

        boolean result = true;
        // For @GNSS,SET,DEVICE.PORTMODE,CMD,OK the status is field 4; a failure re-enables the
        // buttons without sending the pending command.
        if (frameFull.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")) {
            if (splitter.getString(4).equals("OK")) {
                sendPendingCommand();
            } else {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        } else if (frameFull.contains("@GNSS,SET,DEVICE.RESET,")) {
            //RESET,OK/FAIL
            String status = splitter.getString(3);
            // Success closes the screen with result reset; a failure in serial mode returns the
            // port to data mode, whose reply re-enables the buttons.
            if (status.equals("OK")) {
                showToast(getString(R.string.toast_restart));
                setButtonsEnabled(true);

                finishWithResult("reset");
            } else if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (frameFull.contains("@GNSS,SET,DEVICE.SHUTDOWN,")) {
            //SHUTDOWN,OK/FAIL
            String status = splitter.getString(3);
            if (status.equals("OK")) {
                showToast(getString(R.string.toast_power_off));
                setButtonsEnabled(true);

                finishWithResult("power_off");
            } else if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (frameFull.contains("@GNSS,SET,DEVICE.FREQTAB.REFRESH,")) {
            //FREQTAB.REFRESH,OK/FAIL
            String status = splitter.getString(3);
            // Unlike restart or power off, this command keeps the screen open, and serial mode
            // restores data mode whatever the status.
            if (status.equals("OK")) {
                showToast(getString(R.string.toast_restore_fre_table));
                setButtonsEnabled(true);
            }
            if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (frameFull.contains("@GNSS,SET,DEVICE.FRESET,")) {
            //FRESET,OK/FAIL
            String status = splitter.getString(3);
            // The F keeps this pattern distinct from the RESET one, so a factory-reset frame never
            // matches the restart branch above.
            if (status.equals("OK")) {
                showToast(getString(R.string.toast_restore_factory_settings));
                setButtonsEnabled(true);

                finishWithResult("f_reset");
            } else if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (frameFull.contains("@GNSS,SET,DEVICE.BAUD,")) {
            //SET,DEVICE.BAUD,OK/FAIL
            String status = splitter.getString(4);
            // The status is read from field 4 here, one field later than in the other SET replies.
            if (status.equals("OK")) {
                showToast(getString(R.string.toast_serial_port_baud_modify_succeed));
                setButtonsEnabled(true);
            }

            if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (frameFull.contains("@GNSS,GET,DEVICE.BAUD,")) {
            //GET,DEVICE.BAUD,OK/FAIL,9600
            String status = splitter.getString(3);
            // For @GNSS,GET,DEVICE.BAUD,OK,9600 field 3 is the status and field 4 the rate; a
            // non-numeric rate is logged and the spinner keeps its selection.
            if (status.equals("OK")) {
                try {
                    int baud = Integer.parseInt(splitter.getString(4));
                    GeoDropDownSpinner spinner = findViewById(R.id.spinner_serial_port_baud);
                    spinner.selectById(baud);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(getString(R.string.toast_get_baud_error));
            }

            // Buttons are re-enabled whether the query succeeded or not.
            setButtonsEnabled(true);
            if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (frameFull.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")) {
            // Reply to the switch back to data mode, which ends a serial exchange.
            setButtonsEnabled(true);
        } else {
            // Unmatched frames leave the buttons as they are and report false to the caller.
            result = false;
        }

        return result;
    }
}
