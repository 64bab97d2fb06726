/*
 * Serves as a raw data console for the GNSS link. onCreate builds the views and registers a
 * DebugDataReceiver as the manager's data listener, and onDestroy removes it. Incoming lines reach
 * postIoData, which wraps each one in a Message with key io_data and what 0 and passes it to
 * DebugDataHandler. The user can pick a preset command or type one; sendCommand adds a line ending
 * and hands it to the manager. dataLines backs the list view and is cleared by the Clear button.
 */
package com.pellatec.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.gnss.command.GnssManager;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class DebugIoDataActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Starts true and is flipped by the start/stop button, which shows the stop icon and text
     * while it is true.
     */
    boolean running = true;

    /**
     * Kept in step with the spinner: the command at index i belongs to the i-th item added, so
     * items and commands must be added in the same order.
     */
    ArrayList<String> commands = new ArrayList<String>();
    ArrayAdapter<String> adapter=null;

    /**
     * Backing list of the data adapter; any change needs notifyDataSetChanged before the list
     * shows it.
     */
    List<String> dataLines = new ArrayList<String>();
    ListView listView = null;
    StringBuilder buffer = new StringBuilder("");
    private Handler handler = new DebugDataHandler(this);

    private void setupViews() {
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_OK, this);//开始/停止
        setClickListener(R.id.button_Send, this);//发送指令
        setClickListener(R.id.button_Clear, this);//清除数据
        GeoTextViewLayoutSelect command_list = (GeoTextViewLayoutSelect) findViewById(R.id.Spinner_Command);

        // Index 0 is an empty command and is the item selected by default.
        commands.clear();
        command_list.addItem(getString(R.string.label_debug_message_null));
        commands.add("");//0
        command_list.addItem(getString(R.string.label_debug_message_unlogall));
        commands.add("unlogall");//1
        command_list.addItem(getString(R.string.label_debug_message_logall));
        commands.add("logall");//2
        command_list.addItem(getString(R.string.label_debug_message_self_check));
        commands.add("set,device.self_check");
        command_list.addItem(getString(R.string.label_debug_message_reboot));
        commands.add("set,device.reset");
        command_list.addItem(getString(R.string.label_debug_message_read_sn));
        commands.add("get,gps.info.serial");
        command_list.addItem(getString(R.string.label_debug_message_read_broad_sn));
        commands.add("get,gps.info.firmware_ver");
        command_list.addItem(getString(R.string.label_debug_message_log_gga));
        commands.add("log,gga,ontime,1s");
        command_list.addItem(getString(R.string.label_debug_message_fixed_life_on));
        commands.add("set,gps.rtktimeout,3000");
        command_list.addItem(getString(R.string.label_debug_message_fixed_life_off));
        commands.add("set,gps.rtktimeout,30");

        command_list.addItem(getString(R.string.label_debug_message_board_send));
        // The board-send preset carries an empty quoted payload.
        commands.add("set,gps.command,\"\"");
        command_list.addItem(getString(R.string.label_debug_message_board_reset));
        commands.add("set,gps.reset");

        // The listener receives this activity and handles spinner selections through it.
        command_list.setOnItemSelectListener(new CommandHistorySelectListener(this));
        command_list.selectById(0);

        listView = (ListView) findViewById(R.id.listView_DataList);
        // The adapter reads dataLines directly, so clearing that list and notifying refreshes the
        // view.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataLines);
        listView.setAdapter(adapter);
    }

    /**
     * 发送指令给板卡
     */
    private void sendCommand() {
        // An empty field sends nothing. Otherwise the text gets CRLF, so "logall" goes out as
        // "logall\r\n", and a false return from the manager shows a not-connected toast.
        String command=getTextValue(R.id.editText_Command);
        if( command.isEmpty()){
            return;
        }
        command+="\r\n";
        if( !GnssManager.getInstance().sendCommand(command))
        {
            showToast(R.string.toast_communication_not_connect);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            // Only the flag and the button look change here.
            running = !running;
            setButtonTopIcon(R.id.button_OK, running ? R.drawable.icon_ufo_restart : R.drawable.icon_ufo_start);
            setTextValue(R.id.button_OK, running ? "停止" : "开始");
        } else if (R.id.button_Send == v.getId()) {
            sendCommand();
        } else if (R.id.button_Clear == v.getId()) {
            dataLines.clear();
            adapter.notifyDataSetChanged();
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_io);
        setupViews();
        // The listener is registered after the views exist and is removed in onDestroy before the
        // superclass call.
        GnssManager.getInstance().setDataListener(new DebugDataReceiver(this));
    }

    @Override
    public void onDestroy() {
        GnssManager.getInstance().clearDataListener();
        super.onDestroy();
    }

    /**
     * Posts the line with what 0 under the key io_data; nothing is sent when handler is null.
     */
    void postIoData(String line_data) {
        Message m = new Message();
        m.what = 0;
        Bundle b = new Bundle();
        /* 将信息存放在Bundle对象中 */
        b.putString("io_data", line_data);
        m.setData(b);// 将Bundle对象存放在Message对象中，以让主Activity取出。

        if (handler != null) {
            handler.sendMessage(m);// 把消息发出去
        }
    }
}
