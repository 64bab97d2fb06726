/*
 * Shows the receiver's differential data-link setup and a running log of link status built from
 * the receiver's text replies. An options menu can reconnect, disconnect or reset the link, run a
 * radio channel check, or open the data-link settings screen. On each resume, refreshDataLinkInfo
 * reads the LinkController singleton's config, rebuilds the info rows and sends status queries
 * through GnssManager. Replies come back as StringEvent values and go to onDataReceived, which
 * adds one row per recognised line to the status list. The two row lists and their adapters are
 * fields shared by the refresh code and the reply handler.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import app.model.WorkModeConfig;
import app.model.LinkType;
import app.model.WorkMode;
import app.gnss.command.Command;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.event.StringEvent;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.ColorCodeAdapter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.ActionCallback;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own button clicks, the channel-type spinner in the channel dialog and the
 * ActionCallback perform hook. Every method reads the link type and settings again from
 * LinkController.getInstance().config, so nothing in this screen caches the configuration between
 * calls.
 */
public class DataLinkStateActivity extends GeoEventBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ActionCallback
{

    /**
     * 差分链路信息列表
     */
    private ListView dataLinkList;
    /**
     * Replaced by a new SimpleAdapter on every refresh rather than being notified, so it always
     * wraps the infoItems list as rebuilt by the latest refreshDataLinkInfo call.
     */
    private SimpleAdapter infoAdapter = null;
    /**
     * One map per row with keys "Title" and "Content". refreshDataLinkInfo clears and refills it,
     * so the rows show the LinkController config as it was at the last resume.
     */
    private ArrayList<HashMap<String, String>> infoItems = new ArrayList<HashMap<String, String>>();

    /**
     * 差分链路状态列表
     */
    private ListView stateList;
    /**
     * Built over stateItems in refreshDataLinkInfo. onDataReceived creates it only if it is still
     * null; otherwise it calls notifyDataSetChanged after each new row.
     */
    ColorCodeAdapter stateAdapter = null;
    /**
     * Status rows carry a "color" key besides "Title" and "Content", and this file uses the values
     * "0" to "3". The list grows by one row per recognised reply and is cleared only by
     * refreshDataLinkInfo.
     */
    ArrayList<HashMap<String, String>> stateItems = new ArrayList<HashMap<String, String>>();


    /**
     * 信道检测
     */
    View channelView;

    /**
     * Set together with channelView by showChannelDialog. onItemSelected looks up views inside
     * channelView, so it relies on the dialog having been built first.
     */
    Spinner channelTypeSpinner;

    /**
     * 当点击电台信道检测后弹出信息框
     */
    private void showChannelDialog()
    {
        // Each call inflates a fresh layout and replaces channelView, so onItemSelected always
        // works on the views of the most recently opened dialog.
        LayoutInflater factory = LayoutInflater.from(this);
        channelView = factory.inflate(R.layout.layout_uhf_channel_detection, null);
        channelTypeSpinner = channelView.findViewById(R.id.spinner_type);

        // Position 0 is the default channel and position 1 the custom one. onItemSelected depends
        // on this order to hide or show the custom frequency layout.
        String[] channelValue = new String[]{
                getString(R.string.string_data_link_state_channel_detection_default),
                getString(R.string.string_data_link_state_channel_detection_custom)};
        DataLinkStateAdapter channelAdapter = new DataLinkStateAdapter(DataLinkStateActivity.this, this, android.R.layout.simple_spinner_dropdown_item, channelValue);
        channelTypeSpinner.setAdapter(channelAdapter);
        channelTypeSpinner.setSelection(0);
        // Routes spinner changes to onItemSelected, which makes the custom frequency layout
        // visible only when position 1 is chosen.
        channelTypeSpinner.setOnItemSelectedListener(this);

        GeoDialogHelper dialog = new GeoDialogHelper(this, channelView, getString(R.string.string_data_link_state_channel_detection), 
                getString(R.string.button_ok), getString(R.string.button_cancel));
        dialog.setCancelable(false);
        dialog.setCallback(new SaveClickListener(this));
        dialog.show2();
    }

    /**
     * 打开数据链设置界面
     */
    private void openDataLinkActivity()
    {
        Intent intent = new Intent();
        // The current LinkController config is wrapped in a new WorkModeConfig and put in the
        // GpsConfigStore singleton before the settings screen is started.
        WorkModeConfig config = new WorkModeConfig(LinkController.getInstance().config);
        GpsConfigStore.getInstance().setConfig(config);
        // The "OnSettingDataLink" extra is always true here, marking the settings screen as opened
        // from this status page.
        intent.putExtra("OnSettingDataLink", true);

        // Only WorkMode.Base opens the base settings screen. Every other work mode opens the rover
        // settings screen.
        if (config.workMode == WorkMode.Base)
        {
            intent.setClass(DataLinkStateActivity.this, UfoBaseDataLinkActivity.class);
        } else
        {
            intent.setClass(DataLinkStateActivity.this, UfoRoverDataLinkActivity.class);
        }
        startActivity(intent);
        // Finishing removes this status page, so it does not stay under the settings screen. The
        // next time it is opened, onResume rebuilds its rows from the config.
        finish();
    }

    /**
     * 刷新当前链路信息数据链显示
     */
    private void refreshDataLinkInfo()
    {

        // The list view is looked up on every refresh because refreshDataLinkInfo runs from
        // onResume, not from onCreate.
        dataLinkList = (ListView) findViewById(R.id.ListView_DataLink);
        // Both lists are cleared together, so status rows from before this refresh disappear and
        // only replies that arrive afterwards are listed.
        infoItems.clear();
        stateItems.clear();

        // The link type picks which builder fills infoItems. A link type without a case here adds
        // no rows, which leaves the info list empty.
        switch (LinkController.getInstance().config.dataLinkConfig.linkType)
        {
            case Network:
                addNetworkInfo();
                break;
            case UHF:
                addUhfInfo();
                break;
            case DUAL:
                addDualInfo();
                break;
            case ExtendSerialPort:
                addExtendSerialInfo();
                break;
        }

        // A new adapter is bound each time instead of reusing infoAdapter. "Title" and "Content"
        // are the same keys every add*Info method writes.
        infoAdapter = new SimpleAdapter(this, infoItems, // listItems数据源
                R.layout.datalink_state_item, // ListItem的XML布局实现
                new String[]{"Title", "Content"}, // 动态数组与ListItem对应的子项
                new int[]{R.id.textView_Label, R.id.textView_Value}); // ListItem的XML文件里面的两个TextView ID

        dataLinkList.setAdapter(infoAdapter);

        // 跳转到最后一行
        dataLinkList.setSelection(dataLinkList.getCount() - 1);

        // Only sends the query commands for the current link type. The answers reach
        // onDataReceived later as events and become rows in stateItems, not a return value here.
        requestStatus();

        //差分链路信息
        stateList = (ListView) findViewById(R.id.ListView_State);

        // Bound over the just-cleared stateItems. Rows that onDataReceived adds later appear after
        // its notifyDataSetChanged call.
        stateAdapter =new ColorCodeAdapter(this,stateItems, // listItems数据源
                R.layout.datalink_state_item, // ListItem的XML布局实现
                new String[]{"Title", "Content"}, // 动态数组与ListItem对应的子项
                new int[]{R.id.textView_Label, R.id.textView_Value}); // ListItem的XML文件里面的两个TextView ID


        stateList.setAdapter(stateAdapter);
        // 跳转到最后一行
        stateList.setSelection(stateList.getCount() - 1);
    }

    /**
     * Adds eight rows: the mode name, the APN name and user from dataLink, a server row whose
     * content is always empty, then host, port, NTRIP user and mount point from ntripConfig. The
     * port is an int joined with "" so that it is stored as text.
     */
    private void addCustomInfo()
    {
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "连接模式:");
        map.put("Content", "Custom");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN名称:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.apn);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN账号:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.user);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "服务器:");
        map.put("Content", "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "IP:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.host);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "端口:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.port + "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "用户名:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.credentials.user);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "接入点:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.mountPoint);
        infoItems.add(map);

    }

    /**
     * DUAL
     */
    private void addDualInfo()
    {
        // Adds a "DUAL" header row, then the rows for the network sub-mode, the GGA upload
        // interval and finally the serial baud rate. This last row is what sets it apart from
        // addNetworkInfo.
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "数据链模式:");
        map.put("Content", "DUAL");
        infoItems.add(map);

        // A sub-mode without a case here adds no mode rows, but the interval and baud-rate rows
        // below are still added.
        switch (LinkController.getInstance().config.dataLinkConfig.config.mode)
        {
            case PPP:
                addPppInfo();
                break;
            case GSM:
                addGsmInfo();
                break;
            case Ntrip:
                addNtripInfo();
                break;
            case Custom:
                addCustomInfo();
                break;
            case ZHD:
                addZhdInfo();
                break;
            case Huace:
                addHuaceInfo();
                break;
        }

        // A timeout of 0 shows the localized not-uploaded text. Any other value is shown as the
        // bare number, for example 5 becomes "5".
        if (LinkController.getInstance().config.dataLinkConfig.config.timeout == 0)
        {
            map = new HashMap<String, String>();
            map.put("Title", "GGA上传间隔:");
            map.put("Content", getString(R.string.string_not_upload));
            infoItems.add(map);
        } else
        {
            map = new HashMap<String, String>();
            map.put("Title", "GGA上传间隔:");
            map.put("Content", String.valueOf(LinkController.getInstance().config.dataLinkConfig.config.timeout));
            infoItems.add(map);
        }
        // The baud rate is read from the serial settings, not from the network config that the
        // rows above use.
        map = new HashMap<String, String>();
        map.put("Title", "串口波特率:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.serial.baudRate + "");
        infoItems.add(map);
    }

    /**
     * 网络
     */
    private void addNetworkInfo()
    {
        // Same header, sub-mode and interval rows as addDualInfo, but without the baud rate. It
        // adds operator and network-type rows only when the device reported those strings.
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "数据链模式:");
        map.put("Content", "NetWork");
        infoItems.add(map);

        switch (LinkController.getInstance().config.dataLinkConfig.config.mode)
        {
            case PPP:
                addPppInfo();
                break;
            case GSM:
                addGsmInfo();
                break;
            case Ntrip:
                addNtripInfo();
                break;
            case Custom:
                addCustomInfo();
                break;
            case ZHD:
                addZhdInfo();
                break;
            case Huace:
                addHuaceInfo();
                break;
        }

        if (LinkController.getInstance().config.dataLinkConfig.config.timeout == 0)
        {
            map = new HashMap<String, String>();
            map.put("Title", "GGA上传间隔:");
            map.put("Content", getString(R.string.string_not_upload));
            infoItems.add(map);
        } else
        {
            map = new HashMap<String, String>();
            map.put("Title", "GGA上传间隔:");
            map.put("Content", String.valueOf(LinkController.getInstance().config.dataLinkConfig.config.timeout));
            infoItems.add(map);
        }

        String operator = LinkController.getInstance().config.dataLinkConfig.config.localSp;
        // The operator row is skipped when localSp is null or empty, so the row count can differ
        // from one refresh to the next.
        if (operator != null && !operator.isEmpty())
        {
            map = new HashMap<String, String>();
            map.put("Title", "运营商:");
            map.put("Content", operator);
            infoItems.add(map);
        }

        String networkType = LinkController.getInstance().config.dataLinkConfig.config.gprsNetType;
        if (networkType != null && !networkType.isEmpty())
        {
            map = new HashMap<String, String>();
            map.put("Title", "网络制式:");
            // This is reached only when gprsNetType is non-empty, and it calls toUpperCase on
            // deviceName, so deviceName must not be null then. A name such as "WiFi-1" matches and
            // shows "WIFI" in place of the reported network type.
            if (LinkController.getInstance().config.dataLinkConfig.config.deviceName.toUpperCase().contains("WIFI"))
            {
                map.put("Content", "WIFI");
            } else
            {
                map.put("Content", networkType);
            }
            infoItems.add(map);
        }

    }

    /**
     * 外部串口
     */
    private void addExtendSerialInfo()
    {
        // The external serial port has no connection settings to show, so this adds just the mode
        // row and the baud rate.
        HashMap<String, String> map = new HashMap<>();
        map.put("Title", "数据链模式:");
        map.put("Content", getString(R.string.string_extend_serialport));
        infoItems.add(map);

        map = new HashMap<>();
        map.put("Title", "串口波特率:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.serial.baudRate + "");
        infoItems.add(map);
    }

    /**
     * uhf
     */
    private void addUhfInfo()
    {
        // Adds four rows: the mode, the channel number, the frequency picked by that channel, the
        // protocol name and the power mode.
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "数据链模式:");
        map.put("Content", "UHF");
        infoItems.add(map);

        map = new HashMap<String, String>();
        // The channel number shown and used for the frequency lookup is read from
        // radio.maxRetries.
        int channel = LinkController.getInstance().config.dataLinkConfig.radio.maxRetries;
        map.put("Title", "电台通道:");
        map.put("Content", String.valueOf(channel));
        infoItems.add(map);

        double[] frequencies = LinkController.getInstance().config.dataLinkConfig.radio.frequencies;
        // Turns the 1-based channel into an array index. For example, channel 3 reads
        // frequencies[2].
        int index = channel - 1;

        // An index out of range, such as channel 0 giving -1, falls back to element 0. Because of
        // that fallback, frequencies must hold at least one entry.
        double frequency = frequencies[(index < 0 || index >= frequencies.length) ? 0 : index];
        map = new HashMap<String, String>();
        map.put("Title", "电台频率:");
        map.put("Content", String.valueOf(frequency));
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "电台协议:");
        // radio.channel is passed as a protocol code. Codes that getRadioProtocolName does not
        // know give empty row content.
        map.put("Content", getRadioProtocolName(LinkController.getInstance().config.dataLinkConfig.radio.channel));
        infoItems.add(map);

        map = new HashMap<String, String>();
        // High and Low show localized words, and the four milliwatt constants show fixed texts
        // such as "500mW". Any other priority value falls to the default and shows the localized
        // low text.
        switch (LinkController.getInstance().config.dataLinkConfig.radio.priority)
        {
            case High:
                map.put("Title", "功率模式:");
                map.put("Content", getString(R.string.string_high));
                break;
            case Low:
                map.put("Title", "功率模式:");
                map.put("Content", getString(R.string.string_low));
                break;
            case Hemisphere_100:
                map.put("Title", "功率模式:");
                map.put("Content", "100mW");
                break;
            case Hemisphere_200:
                map.put("Title", "功率模式:");
                map.put("Content", "200mW");
                break;
            case Hemisphere_500:
                map.put("Title", "功率模式:");
                map.put("Content", "500mW");
                break;
            case Hemisphere_1000:
                map.put("Title", "功率模式:");
                map.put("Content", "1000mW");
                break;
            default:
                map.put("Title", "功率模式:");
                map.put("Content", getString(R.string.string_low));
                break;
        }
        infoItems.add(map);
    }


    /**
     * GSM
     */
    private void addGsmInfo()
    {
        // Adds two rows: the "GSM" mode name, and alarmConfig.name shown under the second label.
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "连接模式:");
        map.put("Content", "GSM");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "基站号:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.alarmConfig.name);
        infoItems.add(map);
    }

    /**
     * 华测
     */
    private void addHuaceInfo()
    {
        // Adds seven rows in the same layout as addNtripInfo, but the last row takes its content
        // from ntripConfig.mountPoint and there is no mount-point row after it.
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "连接模式:");
        map.put("Content", "HuaCe");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN名称:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.apn);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN账号:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.user);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "服务器:");
        map.put("Content", "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "IP:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.host);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "端口:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.port + "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "用户名:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.mountPoint);
        infoItems.add(map);
    }


    /**
     * Ntrip标准
     */
    private void addNtripInfo()
    {
        // Adds eight rows in the same order as addCustomInfo; only the mode text differs.
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "连接模式:");
        map.put("Content", "Ntrip");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN名称:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.apn);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN账号:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.user);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "服务器:");
        map.put("Content", "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "IP:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.host);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "端口:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.port + "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "用户名:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.credentials.user);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "接入点:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.mountPoint);
        infoItems.add(map);
    }

    /**
     * PPP
     */
    private void addPppInfo()
    {
        // Adds six rows: the mode name, the APN name and user, an empty server row, the host and
        // the port. No credentials or mount point are shown.
        HashMap<String, String> map;
        map = new HashMap<String, String>();
        map.put("Title", "连接模式:");
        map.put("Content", "PPP");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN名称:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.apn);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN用户:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.user);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "服务器:");
        map.put("Content", "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "IP:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.host);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "端口:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.port + "");
        infoItems.add(map);
    }

    /**
     * ZHD
     */
    private void addZhdInfo()
    {
        // Adds the same first six rows as addPppInfo. The last two rows, labelled as group
        // numbers, show ntripConfig.mountPoint and then credentials.user.
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("Title", "连接模式:");
        map.put("Content", "ZHD");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN名称:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.apn);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "APN账号:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.dataLink.user);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "服务器:");
        map.put("Content", "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "IP:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.host);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "端口:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.server.port + "");
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "分组号:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.mountPoint);
        infoItems.add(map);

        map = new HashMap<String, String>();
        map.put("Title", "小组号:");
        map.put("Content", LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.credentials.user);
        infoItems.add(map);
    }

    /**
     * 网络模式下重新连接网络，电台模式下弹出信道检测对话框
     */
    public void onReconnectClick()
    {
        // Network and DUAL both send the reconnect command. UHF instead opens the
        // channel-detection dialog, and any other link type does nothing.
        if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.Network || LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.DUAL)
        {
            // Commands are plain text ending in CR LF. Of the reconnect replies, onDataReceived
            // reacts only to the ERROR form, which it turns into a reconnect-failed row.
            String networkReconnectCmd = "SET,NETWORK.RECONNECT\r\n";
            GnssManager.getInstance().sendCommand(networkReconnectCmd);
        } else if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.UHF)
        {
            showChannelDialog();
        }
    }

    /**
     * 断开网络连接
     */
    public void disconnectNetwork()
    {
        // Only Network and DUAL links can be disconnected. The OK reply becomes a status row with
        // the content "OK" in onDataReceived.
        if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.Network || LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.DUAL)
        {
            String networkDisconnectCommand = "SET,NETWORK.DISCONNECT\r\n";
            GnssManager.getInstance().sendCommand(networkDisconnectCommand);

        }
    }

    /**
     * 重启网络或电台
     */
    public void resetDevice()
    {
        // Network and DUAL send the network reset and UHF sends the radio reset. An OK reply to
        // the radio reset adds a success row.
        if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.Network || LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.DUAL)
        {
            String networkResetCommand = "SET,NETWORK.RESET\r\n";
            GnssManager.getInstance().sendCommand(networkResetCommand);
        } else if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.UHF)
        {
            String radioResetCommand = "SET,RADIO.RESET\r\n";
            GnssManager.getInstance().sendCommand(radioResetCommand);
        }
    }

    /**
     * 请求差分链路信息
     */
    public void requestStatus()
    {
        // Network and DUAL send two queries: signal level first, then status. Their replies fill
        // the signal-strength and network-state rows.
        if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.Network || LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.DUAL)
        {
            String networkStatusCommand = "GET,NETWORK.SIGNAL_LEVEL\r\n";
            GnssManager.getInstance().sendCommand(networkStatusCommand);
            try
            {
                // Waits 200 ms between the two queries. The sleep blocks the calling thread, which
                // is the UI thread when called from onResume or the refresh button. If interrupted
                // it prints the stack trace and still sends the second query.
                Thread.sleep(200);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            networkStatusCommand = "GET,NETWORK.STATUS\r\n";
            GnssManager.getInstance().sendCommand(networkStatusCommand);
        } else if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.UHF)
        {
            String radioStatusCommand = "GET,RADIO.STATUS\r\n";
            GnssManager.getInstance().sendCommand(radioStatusCommand);
        } else if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.ExtendSerialPort)
        {
            // For an external serial port, the RXDATA reply is turned into a yes or no row
            // depending on whether its count is above zero.
            String serialCmd = "GET,DEVICE.RTK.RXDATA\r\n";
            GnssManager.getInstance().sendCommand(serialCmd);
        }
    }

    /**
     * Maps the receiver's command error codes 1 to 8 to localized messages, and returns an empty
     * string for any other value. For example, code 5 gives the SYS_INCORRECT_PARAM text. The
     * radio channel check uses it when the reply is not OK.
     */
    public String getCommandErrorText(int errorCode)
    {
        String txt;
        if (errorCode == 1)
        {
            txt = getString(R.string.SYS_INCORRECT_COMMAND);
        } else if (errorCode == 2)
        {
            txt = getString(R.string.SYS_INCORRECT_PATH);
        } else if (errorCode == 3)
        {
            txt = getString(R.string.SYS_UNSUPPORT_COMMAND);
        } else if (errorCode == 4)
        {
            // Code 4 is the one case resolved through AppUtils.getStringById instead of the
            // activity's own getString.
            txt = AppUtils.getStringById(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
        } else if (errorCode == 5)
        {
            txt = getString(R.string.SYS_INCORRECT_PARAM);
        } else if (errorCode == 6)
        {
            txt = getString(R.string.SYS_COMMAND_FAILED);
        } else if (errorCode == 7)
        {
            txt = getString(R.string.SYS_PRE_COMMMAND_PROCESSING);
        } else if (errorCode == 8)
        {
            txt = getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);
        } else
        {
            txt = "";
        }
        return txt;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code R.id.button_more matches the one that showOptionMenu passes to
        // startActivityForResult. Results that carry no data intent are ignored.
        if (requestCode == R.id.button_more && data != null)
        {
            // A missing "selectedIndex" extra gives -1. That value reaches a handler's default
            // case and does nothing.
            int index = data.getIntExtra("selectedIndex", -1);
            // Index 0 is the data-link settings entry in every menu that showOptionMenu builds, so
            // it is handled here before the link type is checked.
            if (index == 0)
            {
                // 打开数据链设置界面
                openDataLinkActivity();
                return;
            }
            // The link type is read again when the result arrives. The index is read against the
            // menu order built in showOptionMenu for that same type.
            switch (LinkController.getInstance().config.dataLinkConfig.linkType)
            {
                case Network:
                case DUAL:
                    handleNetworkOption(index);
                    break;
                case UHF:
                    handleUhfOption(index);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Back closes the screen and "more" opens the options menu. Refresh only sends new
        // queries, so their replies are added after the existing status rows instead of replacing
        // them.
        switch (v.getId())
        {
            case R.id.button_ufo_back:
                this.finish();
                break;
            case R.id.button_more:
                showOptionMenu();
                break;
            case R.id.button_refresh:
                requestStatus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // onCreate only sets the layout and click listeners. Both lists are filled in onResume, so
        // they are rebuilt every time the screen comes back to the front.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datalink_state);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_refresh, this);
    }


    /**
     * Follows the event-bus main-thread subscriber naming. Null events are dropped, and every
     * other event's text goes to onDataReceived, whose return value is ignored here.
     */
    public void onEventMainThread(StringEvent e)
    {
        if (e == null)
        {
            return;
        }
        onDataReceived(e.getValue());

    }


    /**
     * Looks up the custom frequency layout inside the dialog's view on every selection. Only
     * position 1 shows it; positions 0 and any other value hide it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        //信道选择
        LinearLayout layoutChannel = channelView.findViewById(R.id.Layout_channel_frequency);
        switch (position)
        {
            case 0:// 默认信道
                layoutChannel.setVisibility(View.GONE);
                break;
            case 1:// 自定义信道
                layoutChannel.setVisibility(View.VISIBLE);
                break;
            default:
                layoutChannel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    protected void onResume()
    {
        // Because the rows are built here, coming back from another screen, such as after the
        // settings screen, reloads the config and sends fresh status queries.
        super.onResume();
        refreshDataLinkInfo();
    }

    @Override
    public void perform()
    {
        // Closes the screen only when it was started with the "is_call_by_float_button" extra set
        // to true. Otherwise perform does nothing.
        boolean isCallByFloatButton = getIntent().getBooleanExtra("is_call_by_float_button", false);
        if (isCallByFloatButton)
        {
            finish();
        }
    }

    public Command buildCcaCommand(double inputFrequency)
    {
        // Only builds the radio CCA request for one frequency; it sends nothing. The expected
        // reply is "@GNSS," plus the command text plus ",OK". The retry interval is set to 3 and
        // retriesLeft to 9, with no echo wait, and the caller decides how the Command is used.
        Command command = new Command();
        command.command = StringFormatter.format("GET,RADIO.CCA,%f", inputFrequency);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.awaitingEcho = false;
        command.description = "";
        return command;
    }

    //接收响应数据并处理
    public boolean onDataReceived(String value)
    {
        // 去除数据两端的空格
        String trimStr = value.trim();
        // Lines of two or fewer visible characters, such as a bare line break, return false
        // without adding a row or refreshing the list. value must not be null, since trim is
        // called on it.
        if (trimStr.length() <= 2)
        {
            return false;
        }
        // The checks below search the untrimmed line for each marker, so a marker counts wherever
        // it appears in the line. Only the first branch that matches adds a row.
        int index = value.indexOf("@GNSS,SET,RADIO.RESET,OK");
        if (index != -1)
        {
            // 重启电台
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_datalink_radio_reset_success));
            map.put("color", "0");
            map.put("Content", "");
            stateItems.add(map);
        } else if (value.indexOf("@GNSS,GET,RADIO.STATUS,OK") != -1)
        {
            // Takes the comma field at index 4 of the reply, the part that follows "OK".
            String content = StringFormatter.splitField(value, 4, ",");
            String[] items = content.split("\\*");
            // String.split always returns an array, so content becomes the text before the first
            // '*', or the whole field when there is no '*'.
            if (items != null)
            {
                content = items[0];
            }
            // An empty status value still adds a radio-state row, with empty content.
            if (content == null || content.isEmpty() || content.equals(""))
            {
                HashMap<String, String> map;
                map = new HashMap<String, String>();
                map.put("Title", getString(R.string.textview_radio_state));
                map.put("Content", "");
                map.put("color", "0");
                stateItems.add(map);
            } else
            {
                // The parsed number is turned into display text by LinkController.getField.
                int radioStatus = GeoUtils.parseIntSafe(content);
                String uhfStatus = LinkController.getInstance().getField(radioStatus);
                HashMap<String, String> map;
                map = new HashMap<String, String>();
                map.put("Title", getString(R.string.textview_radio_state));
                map.put("Content", uhfStatus);
                map.put("color", "0");
                stateItems.add(map);
            }
        } else if (value.indexOf("-GPRS- Init...") != -1)
        {
            // Each fixed modem progress line, here and in the next two branches, adds a row with a
            // title only and colour 0.
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_initialize_gps));
            map.put("Content", "");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("-GPRS- Init OK") != -1)
        {
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_initialize_gps_succeed));
            map.put("Content", "");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("-GPRS- Connect OK") != -1)
        {
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.connect_gps_succeed));
            map.put("Content", "");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("Receive diff data signal from datalink:") != -1)
        {
            String Content = "";
            // The marker is 39 characters long, so for "Receive diff data signal from datalink: X"
            // index 40 is X. A line of 40 characters or fewer shows empty content.
            if (value.length() > 40)
            {
                Content = value.substring(40);
            }
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.textview_record_data));
            map.put("Content", Content);
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("-GPRS- CSQ:") != -1)
        {
            String Content = "";
            // The marker "-GPRS- CSQ:" is 11 characters long, so for "-GPRS- CSQ: 20" the text
            // from index 12 on is "20". A line of 12 characters or fewer gives empty text.
            if (value.length() > 12)
            {
                Content = value.substring(12);
            }
            // Missing CSQ text is shown as a signal strength of "0%" with colour code 1.
            if (Content == null || Content.isEmpty() || Content.equalsIgnoreCase(""))
            {
                HashMap<String, String> map;
                map = new HashMap<String, String>();
                map.put("Title", getString(R.string.textview_signal_strength));
                map.put("Content", "0%");
                map.put("color", "1");
                stateItems.add(map);
            } else
            {
                // The int result is widened to double, so the scaling below divides in floating
                // point rather than in whole numbers.
                double signalLevel = GeoUtils.parseIntSafe(Content);
                // Scales a CSQ value in 0..31 to a rounded percent. For example, 20 gives
                // (int)(2000/31 + 0.5) = 65. CSQ 16 gives 52, which is green; CSQ 15 gives 48,
                // which is red. This percent picks the colour and is shown in the row with "%"
                // appended.
                int percent = (int) (signalLevel * 100 / 31 + 0.5);
                HashMap<String, String> map;
                map = new HashMap<String, String>();
                map.put("Title", getString(R.string.textview_signal_strength));
                map.put("Content", percent + "%");
                if (percent > 50)
                {
                    //绿色
                    map.put("color", "3");

                } else
                {
                    //红色
                    map.put("color", "1");
                }
                stateItems.add(map);
            }
        } else if (value.indexOf("@GNSS,SET,NETWORK.DISCONNECT,OK") != -1)
        {
            // An OK reply to the disconnect command adds a row whose content is "OK".
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.command_function_set_disconnect_network));
            map.put("Content", "OK");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("@GNSS,GET,NETWORK.SIGNAL_LEVEL,OK,") != -1)
        {
            // The marker includes the comma after OK, so only a reply that carries a value field
            // reaches this branch.
            String content = StringFormatter.splitField(value, 4, ",");
            String[] items = content.split("\\*");
            if (items != null)
            {
                content = items[0];
            }
            if (content == null || content.isEmpty() || content.equalsIgnoreCase(""))
            {
                HashMap<String, String> map;
                map = new HashMap<String, String>();
                map.put("Title", getString(R.string.textview_signal_strength));
                map.put("Content", "0%");
                map.put("color", "1");
                stateItems.add(map);
            } else
            {
                // Removing "%" lets both "75" and "75%" parse to 75, which gives colour 3. The
                // percent sign is added back for display. A value of 50 or less, such as "50%",
                // gives colour 1.
                String percentText = content.replace("%", "");
                int percent = GeoUtils.parseIntSafe(percentText);
                HashMap<String, String> map;
                map = new HashMap<String, String>();
                map.put("Title", getString(R.string.textview_signal_strength));
                map.put("Content", percentText + "%");
                if (percent > 50)
                {
                    //绿色
                    map.put("color", "3");
                } else
                {
                    //红色
                    map.put("color", "1");
                }
                stateItems.add(map);
            }
        } else if (value.indexOf("-GPRS- Command 5 Error: SIM not inserted") != -1)
        {
            // The modem's error lines, here and in the next three branches, each add a title-only
            // row with colour 0. Their order matters only if one line contains two of these
            // markers.
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_no_sim_card));
            map.put("Content", "");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("-GPRS- Reset") != -1)
        {
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_gprs_reset));
            map.put("Content", "");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("-GPRS- GPRS Failed!") != -1)
        {
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_gprs_connect_failed));
            map.put("Content", "");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("-GPRS- Connect Failed: 11 GPRS_CONNECT_TIMEOUT") != -1)
        {
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_caster_connect_overtime));
            map.put("Content", "");
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("@GNSS,SET,NETWORK.RECONNECT,ERROR") != -1)
        {
            // The code that follows ERROR is turned into text by LinkController.getField and shown
            // under the reconnect-failed title.
            String content = StringFormatter.splitField(value, 4, ",");
            String[] items = content.split("\\*");
            if (items != null)
            {
                content = items[0];
            }
            int code = GeoUtils.parseIntSafe(content);
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_caster_reconnect_failed));
            String codeText = LinkController.getInstance().getField(code);
            map.put("Content", codeText);
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("@GNSS,GET,NETWORK.STATUS,OK") != -1)
        {
            String content = StringFormatter.splitField(value, 4, ",");
            String[] items = content.split("\\*");
            if (items != null)
            {
                content = items[0];
            }
            int code = GeoUtils.parseIntSafe(content);
            String codeText = LinkController.getInstance().getField(code);
            // When getField has no text for the code, the number itself is shown instead, so an
            // unknown status still appears as, for example, "12".
            if (codeText.isEmpty())
            {
                code = GeoUtils.parseIntSafe(content);
                codeText = StringFormatter.format("%d", code);
            }
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_network_state));
            map.put("Content", codeText);
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.indexOf("@GNSS,GET,NETWORK.ERRORCODE,OK") != -1)
        {
            // Handled the same way as the status reply, but without the numeric fallback, so an
            // unknown code shows empty content.
            String content = StringFormatter.splitField(value, 4, ",");
            String[] items = content.split("\\*");
            if (items != null)
            {
                content = items[0];
            }
            int code = GeoUtils.parseIntSafe(content);
            String codeText = LinkController.getInstance().getField(code);
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.title_network_connect_error));
            map.put("Content", codeText);
            map.put("color", "0");
            stateItems.add(map);
        } else if (value.contains("@GNSS,GET,RADIO.CCA,"))
        {
            // 检测频率
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            // Field 3 is the frequency that was checked, shown in brackets as the title. Field 4
            // is OK or something else, and field 5 carries either the measured value or an error
            // code.
            String Title = StringFormatter.splitField(value, 3, ",");
            Title = "[" + Title + "]";
            String status_ok_error = StringFormatter.splitField(value, 4, ",");
            String content = StringFormatter.splitField(value, 5, ",");
            String[] items = content.split("\\*");
            if (status_ok_error.equalsIgnoreCase("OK"))
            {
                if (items != null)
                {
                    content = items[0];
                }
                // A measured value of "ERROR" inside an OK reply is shown as it is, with colour 0.
                if (content.equalsIgnoreCase("ERROR"))
                {
                    map.put("color", "0");
                } else
                {
                    // For example, -90 is at or above -95, so it gets colour 1 and the high note.
                    // -110 is below -105, so it gets colour 3 and the low note. -100 falls between
                    // them and gets colour 2. -95 itself counts as high and -105 as middle. The
                    // display keeps the original number, for example "-100dBm(...)".
                    double signalDbm = GeoUtils.parseDoubleSafe(items[0]);
                    if (signalDbm >= -95.0f)
                    {
                        //红色
                        map.put("color", "1");
                        content = getString(R.string.radio_channel_note_high);
                    } else if (signalDbm < -105.0f)
                    {
                        //绿色
                        map.put("color", "3");
                        content = getString(R.string.radio_channel_note_low);
                    } else
                    {
                        map.put("color", "2");
                        content = getString(R.string.radio_channel_note_middle);
                    }
                    content = StringFormatter.format("%sdBm(%s)", items[0], content);
                }
            } else
            {
                // When the reply is not OK, the title becomes "ERROR[freq]" and field 5 is read as
                // an error code. For example, code 3 shows the SYS_UNSUPPORT_COMMAND text.
                map.put("color", "0");
                Title = StringFormatter.splitField(value, 3, ",");
                Title = "ERROR" + "[" + Title + "]";
                String errorCode = items[0];
                int code = GeoUtils.parseIntSafe(errorCode);
                content = getCommandErrorText(code);
            }
            map.put("Title", Title);
            map.put("Content", content);
            stateItems.add(map);
        } else if (value.indexOf("@GNSS,GET,DEVICE.RTK.RXDATA,OK") != -1)
        {
            String content = StringFormatter.splitField(value, 4, ",");
            String[] items = content.split("\\*");
            if (items != null)
            {
                content = items[0];
            }
            // A received-data count above zero shows the localized yes; zero or anything lower
            // shows no.
            int length = GeoUtils.parseIntSafe(content);
            if (length > 0)
            {
                content = getString(R.string.button_yes);
            } else
            {
                content = getString(R.string.button_no);
            }
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("Title", getString(R.string.SYS_GPRS_STAT_TRANSFER));
            map.put("Content", content);
            map.put("color", "0");
            stateItems.add(map);
        }
        // stateAdapter is still null only if no refresh has run yet. Otherwise the list is
        // notified and scrolled to the newest row. Every line longer than two characters returns
        // true, whether or not a branch matched it.
        if (stateAdapter == null)
        {
            stateAdapter = new ColorCodeAdapter(this,
                    stateItems,
                    R.layout.datalink_state_item,
                    new String[]{"Title", "Content"},
                    new int[]{R.id.textView_Label, R.id.textView_Value});
            stateList.setAdapter(stateAdapter);
        } else
        {

            stateAdapter.notifyDataSetChanged();
            stateList.setSelection(stateAdapter.getCount() - 1);
        }
        return true;
    }

    /**
     * 显示选项菜单
     */
    private void showOptionMenu()
    {
        // The external serial port has no menu actions, so "more" goes straight to the settings
        // screen.
        if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.ExtendSerialPort)
        {
            // 外部串口跳转到数据链设置界面
            openDataLinkActivity();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.button_option));
        intent.putExtra("mode", 2);

        ArrayList<String> optionList = new ArrayList<>();

        // This order sets the indices that onActivityResult and the two handle methods rely on.
        // Network and DUAL give 0 settings, 1 connect, 2 disconnect and 3 reset. UHF gives 0
        // settings, 1 channel detection and 2 radio reset. Any other type gives an empty list.
        switch (LinkController.getInstance().config.dataLinkConfig.linkType)
        {
            case Network:
            case DUAL:
                optionList.add(getString(R.string.title_datalink_settings));
                optionList.add("连接网络");
                optionList.add("断开网络");
                optionList.add("重启网络");
                break;
            case UHF:
                optionList.add(getString(R.string.title_datalink_settings));
                optionList.add(getString(R.string.string_data_link_state_channel_detection));
                optionList.add("重启电台");
                break;
            default:
                break;
        }

        intent.putStringArrayListExtra("valueList", optionList);
        intent.setClass(DataLinkStateActivity.this, GeoInputActivity.class);
        // R.id.button_more is reused as the request code, so onActivityResult can tell this result
        // apart from others.
        startActivityForResult(intent, R.id.button_more);
    }

    /**
     * 处理网络类型相关选项
     */
    private void handleNetworkOption(int index)
    {
        // Index 1 calls onReconnectClick, which sends the reconnect command here because the link
        // type is Network or DUAL. Index 3 sends the network reset.
        switch (index)
        {
            case 1: // 连接网络
                onReconnectClick();
                break;
            case 2: // 断开网络
                disconnectNetwork();
                break;
            case 3: // 重启网络
                resetDevice();
                break;
            default:
                break;
        }
    }

    /**
     * 处理电台类型相关选项
     */
    private void handleUhfOption(int index)
    {
        // Index 1 goes through onReconnectClick, which opens the channel-detection dialog for UHF
        // links. Index 2 goes through resetDevice, which sends the radio reset.
        switch (index)
        {
            case 1: // 信道检测
                onReconnectClick();
                break;
            case 2: // 重启电台
                resetDevice();
                break;
            default:
                break;
        }
    }

    /**
     * 获取电台协议名称
     */
    private String getRadioProtocolName(int protocol)
    {
        // Codes 0 to 14, 21 and 22 map to fixed protocol names. Codes 15 to 20 and any other value
        // return an empty string, which addUhfInfo shows as empty content.
        switch (protocol)
        {
            case 0:
                return "SATEL";
            case 1:
                return "PCC-EOT(4FSK)";
            case 2:
                return "PCC-EOT(GMSK)";
            case 3:
                return "TrimTalk 450S(T)";
            case 4:
                return "South 9600";
            case 5:
                return "TrimTalk 450S(P)";
            case 6:
                return "HiTarget 9600";
            case 7:
                return "HiTarget 19200";
            case 8:
                return "TrimMask II";
            case 9:
                return "TrimMask III";
            case 10:
                return "SOUTH 19200";
            case 11:
                return "TrimTalk1";
            case 12:
                return "PC5";
            case 13:
                return "GEOTALK";
            case 14:
                return "GEOMARK";
            case 21:
                return "SATEL-8FSK";
            case 22:
                return "SATEL-16FSK";
            default:
                return "";
        }
    }
}
