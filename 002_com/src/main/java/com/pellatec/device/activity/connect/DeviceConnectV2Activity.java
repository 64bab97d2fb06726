/*
 * Screen for choosing a receiver type and a connection mode and then driving the connection.
 * Picking a type refills the mode selector with the modes that type supports and stores the type
 * in GpsSettings, CommandHandler and LinkController; picking a mode gives ConnectPresenter a
 * matching mode object through switchMode(). Buttons and activity results go to the presenter,
 * which changes this screen through the DeviceConnectView methods. Connection outcomes arrive as
 * BoolStringEvent on the main thread.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.event.BoolStringEvent;
import app.gnss.command.CommandHandler;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.activity.DebugIoDataActivity;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

public class DeviceConnectV2Activity extends GeoEventBaseActivity implements View.OnClickListener, DeviceConnectView,
        GeoTextViewLayoutSelect.OnOptionSelectListener {
    /**
     * Every click, selection, result and finish() below calls the presenter without a null check,
     * so it must exist before any of them run.
     */
    private ConnectPresenter connectHelper = null;

    /**
     * Offers four device types and restores the saved one, then selects the saved mode id from
     * GpsSettings' flag; the mode items themselves are added by onOptionSelected() for the type.
     */
    private void setupTypeSelectors() {
        GeoTextViewLayoutSelect typeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Device_Type);
        typeSelect.setOnItemSelectListener(this);
        typeSelect.clear();
        typeSelect.addItemWithId(getString(R.string.device_connect_type_rtk), RtkDeviceType.TYPE_RTK_GEO.getId());
        typeSelect.addItemWithId(getString(R.string.device_connect_type_south), RtkDeviceType.TYPE_RTK_SOUTH.getId());
        typeSelect.addItemWithId(getString(R.string.device_connect_type_south_Hex), RtkDeviceType.TYPE_RTK_SOUTH_HEX.getId());
        typeSelect.addItemWithId(getString(R.string.device_connect_type_internal_gps), RtkDeviceType.TYPE_GPS.getId());
        typeSelect.selectById(GpsSettings.getInstance().getRtkType().getId());

        // 选择连接模式
        GeoTextViewLayoutSelect modeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
        modeSelect.setOnItemSelectListener(this);
        modeSelect.selectById(GpsSettings.getInstance().getFlag());
    }

    /**
     * Always false, so the serial-port entry under the internal GPS type is never offered.
     */
    private boolean isInternalGpsAvailable() {
        return false;
    }

    /**
     * Serial-port modes are offered only while the app's debug flag is on.
     */
    private boolean isSerialPortEnabled() {
        return AppUtils.debugEnabled;
    }

    @Override
    public void onOptionSelected(View parentView, String text, int selectedId) {
        // Both selectors share this listener and are told apart by view id.
        if (parentView.getId() == R.id.linearLayout_Device_Type) {
            GeoTextViewLayoutSelect modeSelect = (GeoTextViewLayoutSelect) this
                    .findViewById(R.id.linearLayout_Connect_Mode);
            // The mode list is rebuilt from scratch on each type change, so modes of the previous
            // type do not linger.
            modeSelect.clear();

            RtkDeviceType deviceType = RtkDeviceType.fromId(selectedId);

            // 根据设备类型设置连接模式
            switch (deviceType) {
                case TYPE_GPS: {
                    if (isInternalGpsAvailable()) {
                        modeSelect.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.UBLOX_COM.getCode());
                    }
                    modeSelect.addItemWithId(getString(R.string.device_connect_type_internal_gps), SourceType.LOCAL.getCode());
                    break;
                }
                case TYPE_RTK_S321:
                case TYPE_RTK_GEO: {
                    modeSelect.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                    modeSelect.addItemWithId(getString(R.string.radiogroup_connect_type_wifi), SourceType.WIFI.getCode());

                    //闪联连接
                    modeSelect.addItemWithId("UFO 闪联(蓝牙)", SourceType.BLUETOOTH.getCode() + 100);
                    modeSelect.addItemWithId("UFO 闪联(WIFI)", SourceType.WIFI.getCode() + 100);

                    //串口连接
                    if (isSerialPortEnabled()) {
                        modeSelect.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.COM.getCode());
                    }

                    //添加演示模式
                    modeSelect.addItemWithId(getString(R.string.radiobutton_device_connect_type_demo), SourceType.DEMO.getCode());
                    break;
                }
                case TYPE_M5_GEO: {
                    modeSelect.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                    modeSelect.addItemWithId(getString(R.string.radiogroup_connect_type_wifi), SourceType.WIFI.getCode());
                    break;
                }
                case TYPE_RTK_SOUTH:
                case TYPE_RTK_SOUTH_HEX: {
                    modeSelect.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                    break;
                }
                case TYPE_TOTAL_STATION: {
                    modeSelect.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                    // 根据开关，判断是否增加串口连接
                    if (isSerialPortEnabled()) {
                        modeSelect.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.COM.getCode());
                    }
                    break;
                }
            }
            // The chosen type is saved and pushed to the command and link layers even for a type
            // that added no modes.
            GpsSettings.getInstance().setRtkType(deviceType);
            CommandHandler.getInstance().selectByType(deviceType);
            LinkController.getInstance().selectByType(deviceType);
            // Selects again the id the selector reports after refilling, so the shown choice
            // belongs to the new list.
            modeSelect.selectById(modeSelect.getSelectedId());
        } else if (parentView.getId() == R.id.linearLayout_Connect_Mode) {
            // Offset ids are checked first because only plain codes are passed to
            // SourceType.fromCode().
            if (selectedId == SourceType.BLUETOOTH.getCode() + 100) {
                // 闪联功能的蓝牙模式
                connectHelper.switchMode(new ConnectModeQuickBluetooth());
            } else if (selectedId == SourceType.WIFI.getCode() + 100) {
                // 闪联功能的WIFI模式
                connectHelper.switchMode(new ConnectModeQuickWifi());
            } else {
                switch (SourceType.fromCode(selectedId)) {
                    // NETWORK falls through to the same local mode as LOCAL.
                    case NETWORK:
                    case LOCAL: {
                        connectHelper.switchMode(new ConnectModeLocal());
                        break;
                    }
                    case BLUETOOTH: {
                        connectHelper.switchMode(new BluetoothConnectMode(SourceType.BLUETOOTH));
                        break;
                    }
                    case WIFI: {
                        connectHelper.switchMode(new WifiConnectMode());
                        break;
                    }
                    case COM: {
                        connectHelper.switchMode(new ComConnectMode(SourceType.COM));
                        break;
                    }
                    case UBLOX_COM: {
                        connectHelper.switchMode(new ComConnectMode(SourceType.UBLOX_COM));
                        break;
                    }
                    case DEMO: {
                        connectHelper.switchMode(new ConnectModeDemo());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setConnectModeVisible(boolean visible) {
        // Despite the name, this enables or disables the selector through setViewEnabled() instead
        // of hiding it.
        this.setViewEnabled(R.id.linearLayout_Connect_Mode, visible);
    }

    @Override
    public void setDeviceTypeVisible(boolean visible) {
        this.setViewEnabled(R.id.linearLayout_Device_Type, visible);
    }

    @Override
    public void finish() {
        if (connectHelper.isModeActive()) {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!connectHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        
        if(requestCode==CommandSendActivity.resultNone){
            if(resultCode == CommandSendActivity.resultFinished){
                connectHelper.stopMode();
            }
            else{
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ufo_back: // 返回
                this.finish();
                break;
            case R.id.button_Setting: // 设置
                connectHelper.resumeMode();
                break;
            case R.id.button_Search: // 设备管理器
                connectHelper.pauseMode();
                break;
            case R.id.button_Debug: // 收发数据
                // 判断是否连接成功
                if (GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS) {
                    Intent intent = new Intent();
                    intent.setClass(this, DebugIoDataActivity.class);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_not_allowed_debug,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.button_Connect: // 连接
                connectHelper.startConnect();
                break;
            case R.id.button_Search_stop: // 取消正在搜索
                connectHelper.destroyMode();
                break;
            case R.id.button_Connect_stop: // 取消正在连接
                connectHelper.stopMode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_connect_v2);
        // Built before the selectors are set up, since every mode selection is passed to it.
        connectHelper = new ConnectPresenter(this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_Setting, this);
        setClickListener(R.id.button_Search, this);
        setClickListener(R.id.button_Debug, this);
        setClickListener(R.id.button_Connect, this);
        setClickListener(R.id.button_Search_stop, this);
        setClickListener(R.id.button_Connect_stop, this);
        setupTypeSelectors();
    }

    /**
     * A true flag tries to close the screen through finish(); a false one shows a failure toast,
     * worded for the internal GPS when the link type is LOCAL. The search progress is hidden in
     * both cases.
     */
    public void onEventMainThread(BoolStringEvent event) {
        if (event.getFlag()) {
            finish();
        } else {
            if (GnssManager.getInstance().getLinkType() == SourceType.LOCAL) {
                this.showToast(R.string.toast_internal_gps_not_enabled, Gravity.CENTER);
            } else {
                this.showToast(R.string.toast_connection_failed, Gravity.CENTER);
            }
        }
        this.setSearchProgress(false, "");
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void setContentLayout(int layout) {
        ViewGroup content = (ViewGroup) this.findViewById(R.id.layout_content);
        content.removeAllViews();
        try {
            LayoutInflater.from(this).inflate(layout, content, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void setViewsVisible(boolean visible, int[] views) {
        for (int tmp : views) {
            this.setViewEnabled(tmp, visible);
        }
    }

    @Override
    public void setSearchProgress(boolean show, String msg) {
        View view = this.findViewById(R.id.linearLayout_Search);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            this.setTextValue(R.id.textView_ProgressLabel, msg);
        }
    }

    @Override
    public void setActionsVisible(boolean visible, ButtonState[] buttons) {
        // With visible true all six action buttons are hidden first so only the given states show;
        // with false the buttons keep their current visibility and the states are applied on top.
        if (visible) {
            this.setViewVisibility(R.id.button_Setting, View.GONE);
            this.setViewVisibility(R.id.button_Search, View.GONE);
            this.setViewVisibility(R.id.button_Debug, View.GONE);
            this.setViewVisibility(R.id.button_Connect, View.GONE);
            this.setViewVisibility(R.id.button_Connect_stop, View.GONE);
            this.setViewVisibility(R.id.button_Search_stop, View.GONE);
        }
        for (ButtonState tmp : buttons) {
            tmp.apply(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
