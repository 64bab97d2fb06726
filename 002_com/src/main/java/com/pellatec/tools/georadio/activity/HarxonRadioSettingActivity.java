/*
 * Configures a serial radio over the shared ConnectionManager link by sending one text command at
 * a time and moving on as each reply arrives. A read starts with cfg_ch_1, and handleReadResponse
 * then works through the channels, current channel, protocol, both baud rates, firmware, hardware
 * and serial number. A write starts in startSetting, and handleSetResponse pushes each field in
 * the same order. lastCommand is the shared state that tells both handlers which reply is
 * expected, so every send must go through sendCommand. Fields are drawn red when cleared and black
 * once the radio reports or confirms them.
 */
package com.pellatec.tools.georadio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 哈瑞克斯电台配置Activity
 * <p>
 * 通过{@link ConnectionManager#send(String)}发送命令，
 * 在{@link #onResume()}中注册数据接收器来接收返回数据。
 *
 * @see ConnectionManager
 */
public class HarxonRadioSettingActivity extends GeoBaseActivity implements
        View.OnClickListener,
        GeoTextViewLayoutSelect.OnOptionSelectListener {
    /**
     * Time of the latest write-chain send. It is volatile so a write is visible to other threads
     * without locking. updateTimestamp refreshes it after each send, and the final write step
     * moves it 10000 ms back.
     */
    volatile long lastSetTime;
    /**
     * Receives the messages built by sendUiMessage, which checks it for null before posting.
     */
    Handler handler = new RadioSettingHandler(this);

    /**
     * Holds the thread most recently started by startSetting.
     */
    Thread readThread;
    /**
     * Bundle key under which sendUiMessage stores its text; UpdateHandler reads the same literal
     * key.
     */
    private final String ioDataKey = "io_data";
    /**
     * Trimmed text of the most recent command. Read commands carry no argument, so they never
     * contain a trailing space, while write commands always do. handleSetResponse relies on this
     * to match only entries like "cfg_ch_1 438.125", and handleReadResponse compares the bare
     * names exactly. Empty means no chain step is pending.
     */
    private String lastCommand = "";
    private final int mode = (int) 0;

    /**
     * A single Runnable instance that every readThread run reuses.
     */
    private Runnable readRunnable = new RadioSettingTimeoutTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_station_setting);

        findViewById(R.id.button_Read).setOnClickListener(this);
        findViewById(R.id.button_Setting).setOnClickListener(this);
        findViewById(R.id.button_ufo_back).setOnClickListener(this);

        //设置协议选择监听
        ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_patrol)).setOnItemSelectListener(this);

        // Fills the selectors and turns every field red before the user can press Read or Setting.
        setupSpinners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the receiver installed in onResume.
        ConnectionManager.getInstance().setDataHandler(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver bound to this activity is installed on every resume and cleared only in
        // onDestroy, so it stays in place while the activity is paused.
        ConnectionManager.getInstance().setDataHandler(new RadioSettingDataReceiver(this));
    }

    /**
     * Checks the form before a write: all eight channel fields must be non-empty, and both baud
     * selectors must show text that parses as a number. Channel text is not parsed here, so "abc"
     * in channel 1 passes and is caught later by the NumberFormatException handler in
     * startSetting. Shows a toast and returns false on the first failure.
     */
    private boolean validateInputs() {
        if (getTextValue(R.id.edit_chanel_1).equals("") || getTextValue(R.id.edit_chanel_2).equals("")
                || getTextValue(R.id.edit_chanel_3).equals("") || getTextValue(R.id.edit_chanel_4).equals("")
                || getTextValue(R.id.edit_chanel_5).equals("") || getTextValue(R.id.edit_chanel_6).equals("")
                || getTextValue(R.id.edit_chanel_7).equals("") || getTextValue(R.id.edit_chanel_8).equals("")) {
            showMessage(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error));//频点错误
            return false;
        }

        // The selector's displayed text is checked here, not its id.
        String baudPort = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_baud_port)).getText();
        // parseDouble returns -1 for unparseable text, so -1 serves as the failure marker; a
        // literal "-1" would also be rejected.
        if (baudPort.equals("") || parseDouble(baudPort) == -1) {
            showMessage(getString(R.string.activity_radio_station_setting_toast_baud_port_error));//串口波特率错误
            return false;
        }

        String baudAir = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_baud_air)).getText();
        if (baudAir.equals("") || parseDouble(baudAir) == -1) {
            showMessage(getString(R.string.activity_radio_station_setting_toast_baud_air_error));//空口波特率错误
            return false;
        }
        return true;
    }

    /**
     * Packs data into a Message with code what under the io_data key and posts it to handler;
     * nothing is posted when handler is null.
     */
    void sendUiMessage(int what, String data) {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(ioDataKey, data);
        msg.setData(bundle);

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts a write: validates the form, turns the editable fields red, then sends only channel
     * 1. Every later field is sent from handleSetResponse as each reply arrives. Example: channel
     * 1 text "438.125" becomes the command "cfg_ch_1 438.125".
     */
    private void startSetting() {
        if (!validateInputs()) {
            return;
        }

        setViewHighlight(R.id.label_chanel_1, false);
        setViewHighlight(R.id.label_chanel_2, false);
        setViewHighlight(R.id.label_chanel_3, false);
        setViewHighlight(R.id.label_chanel_4, false);
        setViewHighlight(R.id.label_chanel_5, false);
        setViewHighlight(R.id.label_chanel_6, false);
        setViewHighlight(R.id.label_chanel_7, false);
        setViewHighlight(R.id.label_chanel_8, false);
        setViewHighlight(R.id.spinner_current_channel, false);
        setViewHighlight(R.id.spinner_patrol, false);
        setViewHighlight(R.id.spinner_baud_port, false);
        setViewHighlight(R.id.spinner_baud_air, false);

        // Only channel 1 is parsed here. A non-numeric value jumps to the catch before anything is
        // sent or the button is disabled.
        try {
            double f1 = Double.valueOf(getTextValue(R.id.edit_chanel_1));
            // The argument makes lastCommand contain "cfg_ch_1 ", so the next reply is routed
            // through handleSetResponse rather than the read handler.
            sendCommand("cfg_ch_1 " + f1);

            // Disabled before the chain runs so a second press cannot start an overlapping write.
            findViewById(R.id.button_Setting).setEnabled(false);//设置过程中禁用设置按钮
            // Stamps the first send; each later step in handleSetResponse stamps it again.
            updateTimestamp();
            // A new Thread is built on every run because a Thread object can be started only once.
            readThread = new Thread(readRunnable);
            readThread.start();

        } catch (NumberFormatException ex) {
            // nothing
        }
    }


    /**
     * Every send must pass through here so lastCommand stays in step with the radio. Trimming
     * means the bare read commands never end in a space.
     */
    private void sendCommand(String command) {
        ConnectionManager.getInstance().send(command);
        lastCommand = command.trim();
    }

    /**
     * 参数回读流程：
     * 1、发送：cfg_ch_1
     * 2、收到提示“into boot”表示成功进入boot模式
     * 3、发送：control
     * 4、收到提示“into config”表示成功进入config模式
     * 5、发送：cfg_ch_1
     * 读取1频道：
     * 收到提示“1 xxxxx.xxx”
     * 发送：cfg_ch_2
     * 读取2频道：
     * 收到提示“2 xxxxx.xxx”
     * 依此类推至8频道
     * 6、查询电台的当前频道参数
     * 发送：cfg_ch_n
     * 收到提示“current channel n”，n为频道值
     * 7、发送：cfg_prtl
     * 收到协议名称
     * 8、发送：cfg_sbau
     * 得到串口波特率值
     * 9、发送：cfg_baud
     * 得到空口波特率值
     * 10、发送：cfg_firm
     * 得到电台软件版本
     * 11、发送：cfg_hard
     * 得到电台硬件版本
     * 12、发送：cfg_sern
     * 得到电台序列号
     * 13、至此参数回读完毕
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_Read:
                // Turns every field red first, so after a read only the fields the radio actually
                // reported are black.
                resetLabels();
                sendCommand("cfg_ch_1");
                break;
            case R.id.button_Setting:
                startSetting();
                break;
        }
    }

    /**
     * Marks all eighteen fields as unconfirmed (red). This includes the read-only model, firmware,
     * power, hardware, range and serial texts that startSetting leaves alone.
     */
    private void resetLabels() {
        setViewHighlight(R.id.label_chanel_1, false);
        setViewHighlight(R.id.label_chanel_2, false);
        setViewHighlight(R.id.label_chanel_3, false);
        setViewHighlight(R.id.label_chanel_4, false);
        setViewHighlight(R.id.label_chanel_5, false);
        setViewHighlight(R.id.label_chanel_6, false);
        setViewHighlight(R.id.label_chanel_7, false);
        setViewHighlight(R.id.label_chanel_8, false);
        setViewHighlight(R.id.spinner_current_channel, false);
        setViewHighlight(R.id.spinner_patrol, false);
        setViewHighlight(R.id.spinner_baud_port, false);
        setViewHighlight(R.id.spinner_baud_air, false);
        setViewHighlight(R.id.text_model, false);
        setViewHighlight(R.id.text_firm, false);
        setViewHighlight(R.id.text_power, false);
        setViewHighlight(R.id.text_hard, false);
        setViewHighlight(R.id.text_range, false);
        setViewHighlight(R.id.text_sn, false);
    }

    private void updateTimestamp() {
        lastSetTime = System.currentTimeMillis();
    }

    /**
     * Builds every selector's options. Item ids, not labels, are what handleSetResponse sends, so
     * selecting 38400 on the port selector sends "cfg_sbau 3". Port ids 1–5 map 9600 to 115200.
     * Air-baud ids keep 4800=1, 9600=2 and 19200=3 wherever that list is rebuilt.
     */
    private void setupSpinners() {
        GeoTextViewLayoutSelect defaultSpinner = findViewById(R.id.spinner_default);
        defaultSpinner.addItemWithId("Stonex", 1);
        defaultSpinner.addItemWithId("UniStrong", 2);
        defaultSpinner.addItemWithId("South", 3);
        defaultSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), 0);
        // Id 0 is the custom entry; in onOptionSelected it empties all channel fields.
        defaultSpinner.selectById(0);
        defaultSpinner.setOnItemSelectListener(this);

        GeoTextViewLayoutSelect currentChannelSpinner = findViewById(R.id.spinner_current_channel);
        currentChannelSpinner.addItemWithId("1", 1);
        currentChannelSpinner.addItemWithId("2", 2);
        currentChannelSpinner.addItemWithId("3", 3);
        currentChannelSpinner.addItemWithId("4", 4);
        currentChannelSpinner.addItemWithId("5", 5);
        currentChannelSpinner.addItemWithId("6", 6);
        currentChannelSpinner.addItemWithId("7", 7);
        currentChannelSpinner.addItemWithId("8", 8);

        GeoTextViewLayoutSelect patrolSpinner = findViewById(R.id.spinner_patrol);
        patrolSpinner.addItemWithId("Trimtalk", 1);
        patrolSpinner.addItemWithId("Direct", 2);
        patrolSpinner.addItemWithId("TransMDS", 3);
        patrolSpinner.addItemWithId("Trimark3", 4);
        patrolSpinner.addItemWithId("South", 5);
        patrolSpinner.addItemWithId("TRANSEOT", 6);

        GeoTextViewLayoutSelect baudPortSpinner = findViewById(R.id.spinner_baud_port);
        baudPortSpinner.addItemWithId("9600", 1);
        baudPortSpinner.addItemWithId("19200", 2);
        baudPortSpinner.addItemWithId("38400", 3);
        baudPortSpinner.addItemWithId("57600", 4);
        baudPortSpinner.addItemWithId("115200", 5);
        // Default port rate is id 3, which is 38400.
        baudPortSpinner.selectById(3);

        GeoTextViewLayoutSelect baudAirSpinner = findViewById(R.id.spinner_baud_air);
        // Starts with only 9600 (id 2); the list is rebuilt when a protocol is chosen or read
        // back.
        baudAirSpinner.addItemWithId("9600", 2);
        baudAirSpinner.selectById(2);

        // Leaves every field red until a read or write confirms it.
        resetLabels();
    }

    /**
     * Colours a view black when highlight is true (confirmed) and red when false. Selectors and
     * edit layouts have their labels coloured, and plain TextViews their text. Ids missing from
     * the layout, and other view types, are skipped.
     */
    private void setViewHighlight(int viewId, boolean highlight) {
        View v = findViewById(viewId);
        if (v == null) return;
        if (v instanceof GeoTextViewLayoutSelect) {
            GeoTextViewLayoutSelect selector = (GeoTextViewLayoutSelect) v;
            selector.setLabelColor(highlight ? Color.BLACK : Color.RED);
        } else if (v instanceof GeoEditTextLayout) {
            GeoEditTextLayout selector = (GeoEditTextLayout) v;
            selector.setLabelTextColor(highlight ? Color.BLACK : Color.RED);
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(highlight ? Color.BLACK : Color.RED);
        }
    }

    /**
     * Returns -1 instead of throwing on text that Double.valueOf rejects. Callers compare against
     * -1, so a real value of -1 cannot be told apart from a failure.
     */
    private double parseDouble(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * True only when the whole reply is a channel report such as "3 441.125": a digit 1–8, one
     * space, digits, any one character, then digits. "9 441.125" and "current channel 3" do not
     * match.
     */
    private boolean matchesChannelLine(String data) {
        Pattern pattern = Pattern.compile("[1-8] \\d+.\\d+");
        Matcher matcher = pattern.matcher(data);
        return matcher.matches();
    }

    /**
     * Fills the channel's field and requests the next channel, which drives the read chain. After
     * channel 3 it sends cfg_ch_4; after channel 8, next is 9, so it asks for the current channel
     * with cfg_ch_n. A channel outside 1–8 writes nothing and sends nothing, which stops the
     * chain.
     */
    private void setChannelValue(int channel, double value) {
        EditText editText;
        switch (channel) {
            case 1:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_1);
                break;
            case 2:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_2);
                break;
            case 3:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_3);
                break;
            case 4:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_4);
                break;
            case 5:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_5);
                break;
            case 6:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_6);
                break;
            case 7:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_7);
                break;
            case 8:
                editText = (GeoEditText) findViewById(R.id.edit_chanel_8);
                break;
            default:
                editText = null;
                break;
        }
        if (editText != null) {
            editText.setText("" + value);
            //读取下一个频道，8频道之后查询当前频道
            int next = channel + 1;
            // next is always 2–9 here, because editText is non-null only for channels 1–8.
            if (next > 0 && next < 9) {
                sendCommand("cfg_ch_" + next);
            } else if (next == 9) {
                sendCommand("cfg_ch_n");
            }
        }
    }

    /**
     * Handles one reply during a read, sends the next command, and returns false when the reply
     * fits no step. Replies that identify themselves are tested first: the boot and config
     * prompts, current channel, channel lines and protocol names. The bare values for the baud
     * rates, firmware, hardware and serial number carry no marker and are recognised only through
     * lastCommand, so the order of the branches matters.
     */
    boolean handleReadResponse(String data) {
        boolean handled = true;
        if (data.contains("into boot")) {
            sendCommand("control");
        } else if (data.contains("into config")) {
            sendCommand("cfg_ch_1");
        } else if (data.contains("current channel")) {
            // Takes only the last character, so "current channel 5" gives 5. A non-digit ends in
            // the catch and leaves the channel unselected, but the chain still moves on to
            // cfg_prtl.
            String channelText = data.substring(data.length() - 1);
            try {
                int channelId = Integer.valueOf(channelText);
                ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_current_channel)).selectById(channelId);
                setViewHighlight(R.id.spinner_current_channel, true);
            } catch (NumberFormatException e) {
            }
            sendCommand("cfg_prtl");
        } else if (matchesChannelLine(data)) {
            StringSplitter splitter = new StringSplitter();
            splitter.split(data, " ");
            // Splits "2 442.125" into channel 2 and frequency 442.125.
            int channel = splitter.getInt(0);
            double frequency = splitter.getDouble(1);
            switch (channel) {
                case 1:
                    setViewHighlight(R.id.label_chanel_1, true);
                    break;
                case 2:
                    setViewHighlight(R.id.label_chanel_2, true);
                    break;
                case 3:
                    setViewHighlight(R.id.label_chanel_3, true);
                    break;
                case 4:
                    setViewHighlight(R.id.label_chanel_4, true);
                    break;
                case 5:
                    setViewHighlight(R.id.label_chanel_5, true);
                    break;
                case 6:
                    setViewHighlight(R.id.label_chanel_6, true);
                    break;
                case 7:
                    setViewHighlight(R.id.label_chanel_7, true);
                    break;
                case 8:
                    setViewHighlight(R.id.label_chanel_8, true);
                    break;
                default:
                    break;
            }
            setChannelValue(channel, frequency);
        } else if (parseProtocol(data)) {
            setViewHighlight(R.id.spinner_patrol, true);
            sendCommand("cfg_sbau");
        } else if (lastCommand.equals("cfg_sbau")) {
            //串口波特率
            try {
                // A non-numeric reply skips the selection and highlight, but cfg_baud is still
                // sent.
                int baud = Integer.valueOf(data);
                GeoTextViewLayoutSelect baudPortSpinner = findViewById(R.id.spinner_baud_port);
                // Maps the rate to the port selector's ids from setupSpinners, e.g. 57600 to id 4.
                // Unknown rates fall back to id 2 (19200).
                switch (baud) {
                    case 9600:
                        baudPortSpinner.selectById(1);
                        break;
                    case 19200:
                        baudPortSpinner.selectById(2);
                        break;
                    case 38400:
                        baudPortSpinner.selectById(3);
                        break;
                    case 57600:
                        baudPortSpinner.selectById(4);
                        break;
                    case 115200:
                        baudPortSpinner.selectById(5);
                        break;
                    default:
                        baudPortSpinner.selectById(2);
                        break;
                }
                setViewHighlight(R.id.spinner_baud_port, true);
            } catch (NumberFormatException e) {
            }
            sendCommand("cfg_baud");
        } else if (lastCommand.equals("cfg_baud")) {
            //空口波特率
            try {
                int baud = Integer.valueOf(data);
                GeoTextViewLayoutSelect baudAirSpinner = findViewById(R.id.spinner_baud_air);
                // Air rates map to ids 1–6 (4800 through 115200); unknown rates fall back to id 2,
                // which is 9600.
                switch (baud) {
                    case 4800:
                        baudAirSpinner.selectById(1);
                        break;
                    case 9600:
                        baudAirSpinner.selectById(2);
                        break;
                    case 19200:
                        baudAirSpinner.selectById(3);
                        break;
                    case 38400:
                        baudAirSpinner.selectById(4);
                        break;
                    case 57600:
                        baudAirSpinner.selectById(5);
                        break;
                    case 115200:
                        baudAirSpinner.selectById(6);
                        break;
                    default:
                        baudAirSpinner.selectById(2);
                        break;
                }
                setViewHighlight(R.id.spinner_baud_air, true);
            } catch (NumberFormatException e) {
            }
            sendCommand("cfg_firm");
        } else if (lastCommand.equals("cfg_firm")) {
            // The firmware step also fills model, frequency range and power with fixed text, since
            // no command queries them.
            setTextValue(R.id.text_firm, data);
            setTextValue(R.id.text_model, "HX-U202");
            setTextValue(R.id.text_range, "410-470MHZ");
            setTextValue(R.id.text_power, "5w/35w");
            setViewHighlight(R.id.text_firm, true);
            setViewHighlight(R.id.text_model, true);
            setViewHighlight(R.id.text_range, true);
            setViewHighlight(R.id.text_power, true);
            sendCommand("cfg_hard");
        } else if (lastCommand.equals("cfg_hard")) {
            setTextValue(R.id.text_hard, data);
            setViewHighlight(R.id.text_hard, true);
            sendCommand("cfg_sern");
        } else if (lastCommand.equals("cfg_sern")) {
            setTextValue(R.id.text_sn, data);
            setViewHighlight(R.id.text_sn, true);
            showMessage(getString(R.string.activity_radio_station_setting_toast_read_succeed));
            // Clearing lastCommand ends the read chain, so no lastCommand branch matches again
            // until the next read.
            lastCommand = "";
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Handles one reply during a write. It marks the field just sent black only if the reply is
     * exactly "OK", then sends the next field whatever the reply was. Each branch keys on the
     * trailing space of a write command, so replies during a read never match here. Channel values
     * come from the edit fields and the rest from selector ids; for example, the current-channel
     * selector on 5 sends "cfg_ch_n 5".
     */
    boolean handleSetResponse(String data) {
        boolean handled = true;
        if (lastCommand.contains("cfg_ch_1 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_1, true);
            }
            // If channel 2's text is not numeric, nothing is sent and the write chain stops at
            // this step.
            double frequency = parseDouble(getTextValue(R.id.edit_chanel_2));
            if (frequency != -1.0) {
                // Channel 2 is formatted through StringFormatter with the %.3f pattern. Channels
                // 3–8 append the double directly, so 443.0 gives "cfg_ch_3 443.0".
                sendCommand(StringFormatter.format("cfg_ch_2 %.3f", new Object[]{Double.valueOf(frequency)}));
                updateTimestamp();
            }
        } else if (lastCommand.contains("cfg_ch_2 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_2, true);
            }
            double frequency = parseDouble(getTextValue(R.id.edit_chanel_3));
            if (frequency != -1.0) {
                sendCommand("cfg_ch_3 " + frequency);
                updateTimestamp();
            }
        } else if (lastCommand.contains("cfg_ch_3 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_3, true);
            }
            double frequency = parseDouble(getTextValue(R.id.edit_chanel_4));
            if (frequency != -1.0) {
                sendCommand("cfg_ch_4 " + frequency);
                updateTimestamp();
            }
        } else if (lastCommand.contains("cfg_ch_4 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_4, true);
            }
            double frequency = parseDouble(getTextValue(R.id.edit_chanel_5));
            if (frequency != -1.0) {
                sendCommand("cfg_ch_5 " + frequency);
                updateTimestamp();
            }
        } else if (lastCommand.contains("cfg_ch_5 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_5, true);
            }
            double frequency = parseDouble(getTextValue(R.id.edit_chanel_6));
            if (frequency != -1.0) {
                sendCommand("cfg_ch_6 " + frequency);
                updateTimestamp();
            }
        } else if (lastCommand.contains("cfg_ch_6 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_6, true);
            }
            double frequency = parseDouble(getTextValue(R.id.edit_chanel_7));
            if (frequency != -1.0) {
                sendCommand("cfg_ch_7 " + frequency);
                updateTimestamp();
            }
        } else if (lastCommand.contains("cfg_ch_7 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_7, true);
            }
            double frequency = parseDouble(getTextValue(R.id.edit_chanel_8));
            if (frequency != -1.0) {
                sendCommand("cfg_ch_8 " + frequency);
                updateTimestamp();
            }
        } else if (lastCommand.contains("cfg_ch_8 ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.label_chanel_8, true);
            }
            // After channel 8 the selected ids follow in order: current channel, protocol, port
            // baud, then air baud.
            sendCommand("cfg_ch_n " + ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_current_channel)).getSelectedId());
            updateTimestamp();
        } else if (lastCommand.contains("cfg_ch_n ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.spinner_current_channel, true);
            }
            sendCommand("cfg_prtl " + ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_patrol)).getSelectedId());
            updateTimestamp();
        } else if (lastCommand.contains("cfg_prtl ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.spinner_patrol, true);
            }
            sendCommand("cfg_sbau " + ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_baud_port)).getSelectedId());
            updateTimestamp();
        } else if (lastCommand.contains("cfg_sbau ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.spinner_baud_port, true);
            }
            sendCommand("cfg_baud " + ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_baud_air)).getSelectedId());
            updateTimestamp();
        } else if (lastCommand.contains("cfg_baud ")) {
            if (data.equals("OK")) {
                setViewHighlight(R.id.spinner_baud_air, true);
            }
            showMessage(getString(R.string.activity_radio_station_setting_toast_set_succeed));
            // Moves lastSetTime 10000 ms into the past, so the elapsed time since the last send
            // already exceeds 10 s.
            lastSetTime = System.currentTimeMillis() - 10000L;
            // Clearing lastCommand ends the write chain; later replies return false unless they
            // start a new step.
            lastCommand = "";
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Finds a protocol name in the reply, ignoring case, selects it, and rebuilds the air-baud
     * list with only the rates that protocol allows. It uses the same ids as onOptionSelected.
     * Names are tried in a fixed order and the first one contained in the reply wins; returns
     * false if none is found.
     */
    private boolean parseProtocol(String data) {
        GeoTextViewLayoutSelect patrolSpinner = findViewById(R.id.spinner_patrol);
        GeoTextViewLayoutSelect baudAirSpinner = findViewById(R.id.spinner_baud_air);
        String upper = data.toUpperCase();
        boolean handled = true;
        if (upper.contains("TRIMTALK")) {
            patrolSpinner.selectById(1);
            // clear() followed by add leaves this protocol's rate, 9600 with id 2, as the only
            // choice.
            baudAirSpinner.clear();
            baudAirSpinner.addItemWithId("9600", 2);
            baudAirSpinner.selectById(2);
        } else if (upper.contains("DIRECT")) {
            patrolSpinner.selectById(2);
            baudAirSpinner.clear();
            baudAirSpinner.addItemWithId("9600", 2);
            baudAirSpinner.selectById(2);
        } else if (upper.contains("TRANSMDS")) {
            patrolSpinner.selectById(3);
            baudAirSpinner.clear();
            baudAirSpinner.addItemWithId("9600", 2);
            baudAirSpinner.selectById(2);
        } else if (upper.contains("TRIMARK3")) {
            patrolSpinner.selectById(4);
            baudAirSpinner.clear();
            baudAirSpinner.addItemWithId("19200", 3);
            baudAirSpinner.selectById(3);
        } else if (upper.contains("SOUTH")) {
            patrolSpinner.selectById(5);
            baudAirSpinner.clear();
            baudAirSpinner.addItemWithId("9600", 2);
            baudAirSpinner.addItemWithId("19200", 3);
            baudAirSpinner.selectById(2);
        } else if (upper.contains("TRANSEOT")) {
            patrolSpinner.selectById(6);
            baudAirSpinner.clear();
            baudAirSpinner.addItemWithId("4800", 1);
            baudAirSpinner.addItemWithId("9600", 2);
            baudAirSpinner.selectById(2);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onOptionSelected(View view, String label, int id) {
        if (view.getId() == R.id.spinner_patrol) {
            GeoTextViewLayoutSelect baudAirSpinner = findViewById(R.id.spinner_baud_air);
            if (id == 1) {//Trimtalk
                baudAirSpinner.clear();
                baudAirSpinner.addItemWithId("9600", 2);
                baudAirSpinner.selectById(2);
            } else if (id == 2) {//Direct
                baudAirSpinner.clear();
                baudAirSpinner.addItemWithId("9600", 2);
                baudAirSpinner.selectById(2);
            } else if (id == 3) {//TransMDS
                baudAirSpinner.clear();
                baudAirSpinner.addItemWithId("9600", 2);
                baudAirSpinner.selectById(2);
            } else if (id == 4) {//Trimark3
                baudAirSpinner.clear();
                baudAirSpinner.addItemWithId("19200", 3);
                baudAirSpinner.selectById(3);
            } else if (id == 5) {//South
                baudAirSpinner.clear();
                baudAirSpinner.addItemWithId("9600", 2);
                baudAirSpinner.addItemWithId("19200", 3);
                baudAirSpinner.selectById(2);
            } else if (id == 6) {//TRANSEOT
                baudAirSpinner.clear();
                baudAirSpinner.addItemWithId("4800", 1);
                baudAirSpinner.addItemWithId("9600", 2);
                baudAirSpinner.selectById(2);
            }
        }

        //默认频率
        if (view.getId() == R.id.spinner_default) {
            switch (id) {
                case 0:
                    setTextValue(R.id.edit_chanel_1, "");
                    setTextValue(R.id.edit_chanel_2, "");
                    setTextValue(R.id.edit_chanel_3, "");
                    setTextValue(R.id.edit_chanel_4, "");
                    setTextValue(R.id.edit_chanel_5, "");
                    setTextValue(R.id.edit_chanel_6, "");
                    setTextValue(R.id.edit_chanel_7, "");
                    setTextValue(R.id.edit_chanel_8, "");
                    break;
                case 1:
                    //Stonex默认频率
                    setTextValue(R.id.edit_chanel_1, "438.125");
                    setTextValue(R.id.edit_chanel_2, "440.125");
                    setTextValue(R.id.edit_chanel_3, "441.125");
                    setTextValue(R.id.edit_chanel_4, "442.125");
                    setTextValue(R.id.edit_chanel_5, "443.125");
                    setTextValue(R.id.edit_chanel_6, "444.125");
                    setTextValue(R.id.edit_chanel_7, "446.125");
                    setTextValue(R.id.edit_chanel_8, "447.125");
                    break;
                case 2:
                    //UniStrong默认频率
                    setTextValue(R.id.edit_chanel_1, "441.0");
                    setTextValue(R.id.edit_chanel_2, "442.0");
                    setTextValue(R.id.edit_chanel_3, "443.0");
                    setTextValue(R.id.edit_chanel_4, "444.0");
                    setTextValue(R.id.edit_chanel_5, "445.0");
                    setTextValue(R.id.edit_chanel_6, "446.0");
                    setTextValue(R.id.edit_chanel_7, "447.0");
                    setTextValue(R.id.edit_chanel_8, "448.0");
                    break;
                case 3:
                    //South默认频率
                    setTextValue(R.id.edit_chanel_1, "463.125");
                    setTextValue(R.id.edit_chanel_2, "464.125");
                    setTextValue(R.id.edit_chanel_3, "465.125");
                    setTextValue(R.id.edit_chanel_4, "466.125");
                    // Channels 5–8 repeat the first four with .625 in place of .125.
                    setTextValue(R.id.edit_chanel_5, "463.625");
                    setTextValue(R.id.edit_chanel_6, "464.625");
                    setTextValue(R.id.edit_chanel_7, "465.625");
                    setTextValue(R.id.edit_chanel_8, "466.625");

                    break;
            }
        }
    }

}
