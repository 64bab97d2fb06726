/*
 * Reads a fixed list of device and radio-module properties over the active connection and shows
 * each value in its own labelled field. A click on the get button disables it, restarts the
 * poller, marks every field red and sends the first query. handleResponse then parses each
 * incoming reply, fills and stores the matching field, and sends the next query, so the replies
 * drive the whole sequence from the serial number to the upper frequency limit. Values are passed
 * to storeTextView after each fill and to restoreTextView in onCreate. The data receiver is
 * installed in onResume and removed in onPause, and postToHandler passes text to the handler as a
 * Bundle entry.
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

public class RadioInfoActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Watchdog that onClick resets and starts for each read and handleResponse resets after every
     * recognised reply; its timeout is delivered to RadioInfoTimeoutListener.
     */
    WatchdogTimer poller;
    private final String ioDataKey = "io_data";
    private final int msgWhatText = 0;
    private final int msgWhatButton = 1;
    /**
     * Receives the messages built by postToHandler; it is created with this activity when the
     * field is initialised.
     */
    private Handler handler = new RadioInfoHandler(this);
    /**
     * Set by bindInfoViews from ViewStateManager for this activity; handleResponse calls it after
     * each filled field, so bindInfoViews must run in onCreate before any reply arrives.
     */
    private ViewStateStore infoBinder = null;
    /**
     * Set true when a read starts over a COM link and false for Bluetooth; handleResponse clears
     * it at the start of every call, recognised reply or not.
     */
    boolean comMode = false;

    /**
     * The null check skips ids that are absent from the current layout instead of throwing.
     */
    private void setTextById(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Unlike setTextById this has no null check, so btn_get must exist in the layout; onClick
     * disables it and handleResponse enables it again at the end of a read or after a failed mode
     * switch.
     */
    void setButtonEnabled(boolean enabled) {
        findViewById(R.id.btn_get).setEnabled(enabled);
    }

    /**
     * Passes the same twenty info fields that resetInfoLabels and handleResponse use, so a new
     * field has to be added in all three places.
     */
    private void bindInfoViews() {
        infoBinder = ViewStateManager.getInstance().getStore(this);
        infoBinder.restoreTextView(findTextView(R.id.text_device_id));
        infoBinder.restoreTextView(findTextView(R.id.text_device_boot_ver));
        infoBinder.restoreTextView(findTextView(R.id.text_device_app_ver));
        infoBinder.restoreTextView(findTextView(R.id.text_device_board));
        infoBinder.restoreTextView(findTextView(R.id.text_device_board_ver));
        infoBinder.restoreTextView(findTextView(R.id.text_device_radio));
        infoBinder.restoreTextView(findTextView(R.id.text_device_bt));
        infoBinder.restoreTextView(findTextView(R.id.text_device_temp));
        infoBinder.restoreTextView(findTextView(R.id.text_device_volt));
        infoBinder.restoreTextView(findTextView(R.id.text_device_manufacture));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_name));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_sn));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_boot_ver));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_app_ver));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_hw_ver));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_temp));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_power_low));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_power_high));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_fre_low));
        infoBinder.restoreTextView(findTextView(R.id.text_radio_fre_high));
    }

    /**
     * Wires the timeout listener before onClick first calls reset and start on the poller.
     */
    private void initPoller() {
        poller = new WatchdogTimer();
        poller.setListener(new RadioInfoTimeoutListener(this));
    }

    /**
     * Colours all twenty labels red so that fields not refreshed by the coming read stay marked;
     * handleResponse turns each one black as its OK reply arrives.
     */
    private void resetInfoLabels() {
        setLabelActive(R.id.text_device_id, false);
        setLabelActive(R.id.text_device_boot_ver, false);
        setLabelActive(R.id.text_device_app_ver, false);
        setLabelActive(R.id.text_device_board, false);
        setLabelActive(R.id.text_device_board_ver, false);
        setLabelActive(R.id.text_device_radio, false);
        setLabelActive(R.id.text_device_bt, false);
        setLabelActive(R.id.text_device_temp, false);
        setLabelActive(R.id.text_device_volt, false);
        setLabelActive(R.id.text_device_manufacture, false);
        setLabelActive(R.id.text_radio_name, false);
        setLabelActive(R.id.text_radio_sn, false);
        setLabelActive(R.id.text_radio_boot_ver, false);
        setLabelActive(R.id.text_radio_app_ver, false);
        setLabelActive(R.id.text_radio_hw_ver, false);
        setLabelActive(R.id.text_radio_power_low, false);
        setLabelActive(R.id.text_radio_power_high, false);
        setLabelActive(R.id.text_radio_fre_low, false);
        setLabelActive(R.id.text_radio_fre_high, false);
        setLabelActive(R.id.text_radio_temp, false);
    }

    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_get) {
            // Disabling first stops a second click from starting an overlapping query sequence
            // while replies are still coming in.
            setButtonEnabled(false);
            poller.reset();
            poller.start();
            resetInfoLabels();
            // Bluetooth starts directly with the serial-number query, while COM sends a different
            // opening command; any other connection type sends nothing.
            if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                comMode = false;
                ConnectionManager.getInstance().send("GET,DEVICE.INFO.SERIAL");
            } else if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                comMode = true;
                ConnectionManager.getInstance().send("********");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_info);
        findViewById(R.id.btn_get).setOnClickListener(this);
        setClickListener(R.id.button_ufo_back, new RadioInfoCloseListener(this));
        initPoller();
        bindInfoViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and replaces the connection's current data
        // handler, so replies reach this activity only between onResume and onPause.
        ConnectionManager.getInstance().setDataHandler(new RadioInfoDataReceiver(this));
    }

    @Override
    protected void onPause() {
        // The data handler is removed while paused and installed again by onResume.
        ConnectionManager.getInstance().setDataHandler(null);
        super.onPause();
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a Message with the given what code and the content stored under ioDataKey; the null
     * check drops the message rather than throwing.
     */
    void postToHandler(int messageType, String content) {
        Message message = new Message();
        message.what = messageType;
        Bundle bundle = new Bundle();
        bundle.putString(this.ioDataKey, content);
        message.setData(bundle);
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }
    }

    /**
     * The view is cast to GeoEditTextLayout, so a view of another class would throw
     * ClassCastException. Red marks a field not yet filled in this read, and black marks one
     * filled from an OK reply.
     */
    private void setLabelActive(int id, boolean active) {
        GeoEditTextLayout layout = (GeoEditTextLayout) findViewById(id);
        if (layout != null) {
            int color = Color.RED;
            if (active) {
                color = Color.BLACK;
            }
            layout.setLabelTextColor(color);
        }
    }

    /**
     * 处理返回的信息
     *
     * @return 是否已处理该响应
     */
    boolean handleResponse(String response) {
        // Starts true and is set false only by the final else, so every recognised reply counts as
        // handled even when the device reported an error in it.
        boolean success = true;
        comMode = false;
        // For "@GNSS,GET,DEVICE.INFO.SERIAL,OK,snid", index 0 is "@GNSS", 2 is the key, 3 is "OK"
        // and 4 is the value, which is why every GET branch tests index 3 and reads index 4.
        StringSplitter splitter = new StringSplitter();
        splitter.split(response, ",");
        // 切换命令模式结果 @GNSS,SET,DEVICE.PORTMODE,CMD,OK
        if (response.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")) {
            // 命令返回结果是否成功
            boolean resultOK = splitter.getString(4).equals("OK");
            if (resultOK) {
                ConnectionManager.getInstance().send("GET,DEVICE.INFO.SERIAL");
            } else {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonEnabled(true);
            }
        }
        // 读取设备的序列号 @GNSS,GET,DEVICE.INFO.SERIAL,OK,snid
        else if (response.contains("@GNSS,GET,DEVICE.INFO.SERIAL,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_id, true);
                setTextById(R.id.text_device_id, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_id));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.INFO.BOOTVER");
        }
        // 读取设备Boot版本 @GNSS,GET,DEVICE.INFO.BOOTVER,OK,ver
        else if (response.contains("@GNSS,GET,DEVICE.INFO.BOOTVER,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_boot_ver, true);
                setTextById(R.id.text_device_boot_ver, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_boot_ver));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.INFO.VER");
        }
        // 读取软件版本 @GNSS,GET,DEVICE.INFO.VER,OK,ver
        else if (response.contains("@GNSS,GET,DEVICE.INFO.VER,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_app_ver, true);
                setTextById(R.id.text_device_app_ver, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_app_ver));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.INFO.BOARD");
        }
        // 读取板卡信息 @GNSS,GET,DEVICE.INFO.BOARD,OK,board
        else if (response.contains("@GNSS,GET,DEVICE.INFO.BOARD,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_board, true);
                setTextById(R.id.text_device_board, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_board));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.INFO.BOARDVER");
        }
        // 读取板卡版本 @GNSS,GET,DEVICE.INFO.BOARDVER,OK,boardver
        else if (response.contains("@GNSS,GET,DEVICE.INFO.BOARDVER,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_board_ver, true);
                setTextById(R.id.text_device_board_ver, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_board_ver));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.INFO.RADIO");
        }
        // 读取电台模块 @GNSS,GET,DEVICE.INFO.RADIO,OK,radio
        else if (response.contains("@GNSS,GET,DEVICE.INFO.RADIO,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_radio, true);
                setTextById(R.id.text_device_radio, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_radio));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.INFO.BT");
        }
        // 读取蓝牙 @GNSS,GET,DEVICE.INFO.BT,OK,btver
        else if (response.contains("@GNSS,GET,DEVICE.INFO.BT,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_bt, true);
                setTextById(R.id.text_device_bt, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_bt));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.TEMP");
        }
        // 设备温度 @GNSS,GET,DEVICE.TEMP,OK,temp
        else if (response.contains("@GNSS,GET,DEVICE.TEMP,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_temp, true);
                setTextById(R.id.text_device_temp, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_temp));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.VOLT");
        }
        // 电压 @GNSS,GET,DEVICE.VOLT,OK,volt
        else if (response.contains("@GNSS,GET,DEVICE.VOLT,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_volt, true);
                setTextById(R.id.text_device_volt, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_volt));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.INFO.MANUFACTURE");
        }
        // 生产信息 @GNSS,GET,DEVICE.INFO.MANUFACTURE,OK,msg
        else if (response.contains("@GNSS,GET,DEVICE.INFO.MANUFACTURE,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_device_manufacture, true);
                setTextById(R.id.text_device_manufacture, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_device_manufacture));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.MODEL");
        }
        // 电台模块型号 @GNSS,GET,RADIO.INFO.MODEL,OK,model
        else if (response.contains("@GNSS,GET,RADIO.INFO.MODEL,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_name, true);
                setTextById(R.id.text_radio_name, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_name));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.SERIAL");
        }
        // 电台模块序列号 @GNSS,GET,RADIO.INFO.SERIAL,OK,id
        else if (response.contains("@GNSS,GET,RADIO.INFO.SERIAL,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_sn, true);
                setTextById(R.id.text_radio_sn, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_sn));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.BOOTVER");
        }
        // 电台模块Boot版本 @GNSS,GET,RADIO.INFO.BOOTVER,OK,ver
        else if (response.contains("@GNSS,GET,RADIO.INFO.BOOTVER,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_boot_ver, true);
                setTextById(R.id.text_radio_boot_ver, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_boot_ver));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.VER");
        }
        // 电台模块固件版本 @GNSS,GET,RADIO.INFO.VER,OK,ver
        else if (response.contains("@GNSS,GET,RADIO.INFO.VER,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_app_ver, true);
                setTextById(R.id.text_radio_app_ver, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_app_ver));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.HWVER");
        }
        // 电台模块硬件版本 @GNSS,GET,RADIO.INFO.HWVER,OK,hwver
        else if (response.contains("@GNSS,GET,RADIO.INFO.HWVER,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_hw_ver, true);
                setTextById(R.id.text_radio_hw_ver, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_hw_ver));
            }
            ConnectionManager.getInstance().send("GET,RADIO.TEMP");
        }
        // 电台模块温度 @GNSS,GET,RADIO.TEMP,OK,temp
        else if (response.contains("@GNSS,GET,RADIO.TEMP")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_temp, true);
                setTextById(R.id.text_radio_temp, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_temp));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.PWRL");
        }
        // 电台模块功率范围下限 @GNSS,GET,RADIO.INFO.PWRL,OK,pwr
        else if (response.contains("@GNSS,GET,RADIO.INFO.PWRL,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_power_low, true);
                setTextById(R.id.text_radio_power_low, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_power_low));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.PWRH");
        }
        // 电台模块功率范围上限 @GNSS,GET,RADIO.INFO.PWRH,OK,pwr
        else if (response.contains("@GNSS,GET,RADIO.INFO.PWRH,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_power_high, true);
                setTextById(R.id.text_radio_power_high, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_power_high));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.FLOW");
        }
        // 电台模块频率范围下限 @GNSS,GET,RADIO.INFO.FLOW,OK,freq
        else if (response.contains("@GNSS,GET,RADIO.INFO.FLOW,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_fre_low, true);
                setTextById(R.id.text_radio_fre_low, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_fre_low));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.FUPP");
        }
        // 电台模块频率范围上限 @GNSS,GET,RADIO.INFO.FUPP,OK,freq
        else if (response.contains("@GNSS,GET,RADIO.INFO.FUPP,")) {
            if (splitter.getString(3).equals("OK")) {
                setLabelActive(R.id.text_radio_fre_high, true);
                setTextById(R.id.text_radio_fre_high, splitter.getString(4));
                infoBinder.storeTextView(findTextView(R.id.text_radio_fre_high));
            }
            // This is the last property. Over Bluetooth the read ends here; over any other link
            // the port is first switched to DATA mode, and the finish toast waits for that reply.
            if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                showToast(getString(R.string.toast_read_finish));
                setButtonEnabled(true);
            } else {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (response.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")) {
            showToast(getString(R.string.toast_read_finish));
            setButtonEnabled(true);
        } else {
            // Unrecognised text, such as partial or unrelated lines, is reported as not handled
            // and does not reset the poller, so the watchdog keeps running if the device falls
            // silent.
            success = false;
        }

        // The reset happens after every handled reply, so the watchdog restarts at each step
        // instead of timing the whole read.
        if (success) {
            poller.reset();
        }
        return success;
    }
}
