/*
 * Shows and edits the GNSS receiver's work mode (static, base or rover), builds the receiver
 * command list from the edited configuration, and hands off to the command-send screen. On
 * creation it copies the link controller's current configuration into the GpsConfigStore singleton
 * and works on the object the store returns, so every edit here lands in the store. The summary
 * panels are rebuilt from that object by updateLayoutForMode, and every sub-screen or picker
 * result comes back through onActivityResult, which refreshes them. Pressing OK reads the toggle
 * buttons back into the configuration, queues mode-specific commands, saves the configuration and
 * closes this screen.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.cloud.net.CorsConnectMode;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.incline.GnssPositionManager;
import app.model.AutoShowMode;
import app.model.ConnectionType;
import app.model.LinkType;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.work_mode.RtkWorkModeConfigApplyActivity;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.ProjectManager;
import com.pellatec.setting.coordsystem.ScanActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Locale;

public class WorkModeSettingActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Configuration object taken from GpsConfigStore in onCreate; every display and apply method
     * reads it, so it must be set before any of them runs.
     */
    WorkModeConfig settings = null;
    /**
     * Rover raw-record flag, read from diffConfig.enabled each time the rover data link is redrawn
     * and used only to show or hide the name row.
     */
    private boolean recordRawEnabled = false;

    /**
     * isUsbMode is true only for the first draw from onCreate; refreshView passes false, so later
     * redraws skip the global NTRIP connect-mode check in the rover data-link text.
     */
    private void updateLayoutForMode(boolean isUsbMode) {
        setTextValue(R.id.editText_work_mode,
                StringFormatter.format("%s", settings.workMode.getLabel()));
        switch (settings.workMode) {
            // The rover branch leaves layout_name and layout_artk alone because
            // updateRoverDataLink sets their visibility from the raw-record toggle and the logging
            // state.
            case Rover:
                setViewVisibility(R.id.linearLayout_BaseInformation, View.GONE);
                setViewVisibility(R.id.linearLayout_DataLink, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Base_StartUp, View.GONE);
                setViewVisibility(R.id.linearLayout_StaticInformation, View.GONE);
                setViewVisibility(R.id.linearLayout_StaticRecordRaw, View.GONE);
                setViewVisibility(R.id.linearLayout_RoverRecordRaw, View.VISIBLE);
                updateRoverDataLink(isUsbMode);
                break;
            case Static:
                setViewVisibility(R.id.linearLayout_DataLink, View.GONE);
                setViewVisibility(R.id.linearLayout_BaseInformation, View.GONE);
                setViewVisibility(R.id.linearLayout_Base_StartUp, View.GONE);
                setViewVisibility(R.id.linearLayout_StaticInformation, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_StaticRecordRaw, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_RoverRecordRaw, View.GONE);
                setViewVisibility(R.id.layout_name, View.GONE);
                setViewVisibility(R.id.layout_artk, View.GONE);
                showStaticInfo();
                break;
            case Base:
                setViewVisibility(R.id.linearLayout_DataLink, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_BaseInformation, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Base_StartUp, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_StaticInformation, View.GONE);
                setViewVisibility(R.id.linearLayout_StaticRecordRaw, View.GONE);
                setViewVisibility(R.id.linearLayout_RoverRecordRaw, View.VISIBLE);
                setViewVisibility(R.id.layout_name, View.GONE);
                setViewVisibility(R.id.layout_artk, View.GONE);
                showBaseInfo();
                break;
        }
    }

    /**
     * Fills the data-link, satellite and raw-record rows for rover mode; each link type overwrites
     * the default text except ExtendSource, which keeps it when a CORS_CONNECT_MODE_QIANXUN
     * connection is in use.
     */
    private void updateRoverDataLink(boolean isUsbMode) {
        String dataLink = "数据链：手簿网络\n连接模式：千寻知寸";
        switch (settings.dataLinkConfig.linkType) {
            case Network:
                // In USB mode with the global NTRIP connect mode set to CORS_CONNECT_MODE_QIANXUN,
                // the fixed host-network text is shown instead of the server details.
                if (!isUsbMode || NtripConfig.getInstance().getConnectMode() != CorsConnectMode.CORS_CONNECT_MODE_QIANXUN)
                {
                    ConnectionType type = settings.dataLinkConfig.config.mode;
                    if (type != ConnectionType.QIANXUN)
                    {
                        // PPP connections are labelled "TCP"; any other non-QIANXUN mode is shown
                        // by its enum name.
                        String netType = type == ConnectionType.PPP ? "TCP" : type.toString();
                        dataLink = StringFormatter.format(
                                getString(R.string.text_rover_data_link_network), netType,
                                settings.dataLinkConfig.config.ntripConfig.server.host,
                                settings.dataLinkConfig.config.ntripConfig.server.port,
                                settings.dataLinkConfig.config.deviceName,
                                settings.dataLinkConfig.config.ntripConfig.mountPoint,
                                settings.dataLinkConfig.config.userName,
                                settings.dataLinkConfig.config.autoReconnect ? getString(R.string.button_yes)
                                : getString(R.string.button_no));
                    }
                    else
                        dataLink = "数据链：主机网络\n连接模式：千寻知寸";
                }
                else
                    dataLink = "数据链：主机网络\n连接模式：千寻知寸";
                break;
            case UHF:
                // The channel shown is maxRetries and its frequency is frequencies[maxRetries -
                // 1], so maxRetries must lie between 1 and the array length; for example, 3 picks
                // frequencies[2].
                double[] channelFqcy = settings.dataLinkConfig.radio.frequencies;
                dataLink = StringFormatter.format(getString(R.string.text_rover_data_link_uhf),
                        settings.dataLinkConfig.radio.maxRetries,
                        channelFqcy[settings.dataLinkConfig.radio.maxRetries - 1],
                        getRadioModelName(settings.dataLinkConfig.radio.channel));
                break;
            case ExtendSerialPort:
                dataLink = StringFormatter.format(getString(R.string.text_base_data_link_extend),
                        settings.dataLinkConfig.serial.baudRate);
                break;
            case ExtendSource:
                // with a Qianxun CORS connection the default text stays
                if ((!isUsbMode || NtripConfig.getInstance().getConnectMode() != CorsConnectMode.CORS_CONNECT_MODE_QIANXUN) &&
                        settings.dataLinkConfig.network.getConnectMode() != CorsConnectMode.CORS_CONNECT_MODE_QIANXUN) {
                    // Server details here come from the global NtripConfig singleton, not from the
                    // link's own network settings.
                    dataLink = StringFormatter.format(getString(R.string.text_rover_data_link_bluetooth),
                            NtripConfig.getInstance().getIp(),
                            NtripConfig.getInstance().getPort(),
                            NtripConfig.getInstance().getMountPoint(),
                            NtripConfig.getInstance().getUserName(),
                            NtripConfig.getInstance().isAutoConnect()
                                    ? getString(R.string.button_yes)
                                    : getString(R.string.button_no));
                }
                break;
            case L_Band:
                dataLink = getString(R.string.text_rover_data_link_Lband);
                break;
            case RTX:
                dataLink = StringFormatter.format(getString(R.string.text_rover_data_link_rtx),
                        LinkController.getInstance().status.rtxStartDate,
                        LinkController.getInstance().status.rtxExpiration);
                break;
            default:
                dataLink = getString(R.string.text_base_data_link_none);
                break;
        }
        setTextValue(R.id.editText_data_link, dataLink);

        // Beidou is added without a separator and every other system with a leading "+", so Beidou
        // plus GPS gives "北斗+GPS" while GPS plus Glonass alone gives "+GPS+Glonass".
        String satellite = "";
        if (settings.filterConfig.beidou)
            satellite += "北斗";
        if (settings.filterConfig.gps)
            satellite += "+GPS";
        if (settings.filterConfig.glonass)
            satellite += "+Glonass";
        if (settings.filterConfig.galileo)
            satellite += "+Galileo";
        if (settings.filterConfig.sbas)
            satellite += "+SBAS";
        setTextValue(R.id.editText_satellite,
                StringFormatter.format(getString(R.string.text_rover_satellite),
                        settings.diffConfig.interval, satellite));

        recordRawEnabled = settings.diffConfig.enabled;
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.checkButtonRoverRecordRaw);
        // The listener is attached before setChecked, so a change from the current toggle state
        // reaches it during this redraw.
        toggleButton.setOnCheckedChangeListener (new LayoutVisibilityListener(this));
        toggleButton.setChecked(recordRawEnabled);
        setViewVisibility(R.id.layout_name, recordRawEnabled ? View.VISIBLE : View.GONE);
        setTextValue(R.id.editText_Name, settings.staticConfig.secret);

        // The aRTK row is shown only while the link controller reports logging; otherwise it is
        // hidden and unchecked.
        if (!LinkController.getInstance().isLogging()) {
            setViewVisibility(R.id.layout_artk, View.GONE);
            setCheckedValue(R.id.checkButton_aRtk, false);
        } else {
            setViewVisibility(R.id.layout_artk, View.VISIBLE);
            setCheckedValue(R.id.checkButton_aRtk, settings.dataLinkConfig.dirty);
        }

        LinkType linkType = settings.dataLinkConfig.linkType;
        // None and L_Band links hide and clear aRTK after the logging check above, so they
        // override it.
        if (linkType == LinkType.None || linkType == LinkType.L_Band) {
            setViewVisibility(R.id.layout_artk, View.GONE);
            setCheckedValue(R.id.checkButton_aRtk, false);
        }
    }

    /**
     * Copies the toggle and name fields back into the configuration, builds the command list for
     * the current mode, stores the configuration, then replaces this screen with
     * CommandSendActivity.
     */
    private void applySettings()
    {
        if (settings.workMode == WorkMode.Static)
        {
            // In static mode only the auto-start flag is read back; the base, diff and data-link
            // fields keep their values.
            settings.staticConfig.autoStart = isCheckedValue(R.id.checkButtonStaticRecordRaw);
        }
        else
        {
            settings.baseConfig.enabled = isCheckedValue(R.id.checkButton_Base_StartUp);
            settings.diffConfig.enabled = isCheckedValue(R.id.checkButtonRoverRecordRaw);
            settings.diffConfig.pin = getTextValue(R.id.editText_Name);
            LinkType linkType = settings.dataLinkConfig.linkType;
            // For None, L_Band and RTX links the aRTK flag is forced off whatever the hidden
            // checkbox holds; RTX is included here even though the display hides the row only for
            // None and L_Band.
            if (linkType == LinkType.None || linkType == LinkType.L_Band || linkType == LinkType.RTX) {
                settings.dataLinkConfig.dirty = false;
            } else {
                settings.dataLinkConfig.dirty = isCheckedValue(R.id.checkButton_aRtk);
            }
        }

        ArrayList<Command> commands;
        // Base mode sends the full set including base settings, static sends record settings, and
        // rover sends diff and data-link parameters; each set also includes the satellite filter.
        if (settings.workMode == WorkMode.Base) {
            commands = CommandHandler.getInstance().getByFull(
                    settings.baseConfig,
                    settings.diffConfig,
                    settings.dataLinkConfig,
                    settings.filterConfig);
        } else if (settings.workMode == WorkMode.Static) {
            commands = CommandHandler.getInstance().getByRecord(
                    settings.staticConfig,
                    settings.filterConfig);
        } else {
            commands = CommandHandler.getInstance().getByParams(
                    settings.diffConfig,
                    settings.dataLinkConfig,
                    settings.filterConfig);
        }
        // If the handler returns null, the previously queued commands stay, but the configuration
        // is still saved and the send screen still opens.
        if (commands != null) {
            CommandManager.getInstance().setCommands(commands);
        }
        GpsConfigStore.getInstance().saveConfig(settings);
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for a configuration-set name in a dialog whose listener receives the edit field.
     */
    private void showSaveConfigDialog()
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_input_name, null);
        GeoEditText editText = (GeoEditText) layout.findViewById(R.id.editText_Name);
        GnssDataTime datatime = GnssPositionManager.getInstance().getDatatime();
        // The default name is the mode label plus the GNSS time as year and then zero-padded
        // two-digit month, day, hour and minute, so month 3 and minute 5 appear as "03" and "05".
        editText.setText(String.format(Locale.CHINESE, "%s_%d%02d%02d%02d%02d",
                settings.workMode.getLabel(),
                datatime.getYear(),
                datatime.getMonth(),
                datatime.getDay(),
                datatime.getHour(),
                datatime.getMinute()));
        GeoDialogHelper dialogHelper = new GeoDialogHelper(this, layout,
                "保存配置集",
                getString(R.string.button_ok),
                getString(R.string.button_cancel));
        dialogHelper.setCallback(new NameInputDialogListener(this, editText));
        dialogHelper.show2();
    }

    /**
     * Fills the base-information, data-link and satellite rows for base mode and sets the start-up
     * and raw-record toggles.
     */
    private void showBaseInfo() {
        String baseStation = "";
        baseStation += StringFormatter.format("\t基站ID: %s", settings.baseConfig.stationId);
        baseStation += StringFormatter.format("\r\n\t启动模式: %s", settings.baseConfig.repeatMode.getLabel());
        // Coordinates are listed only for the Repeat start mode, using the system angle format
        // and, for height, the metres value converted to the system length unit.
        if (settings.baseConfig.repeatMode == AutoShowMode.Repeat)
        {
            AngleFormatter format = SystemConfig.getInstance().getAngleFormat();
            baseStation
                    += StringFormatter.format("\r\n\t%s: %s",
                    getString(R.string.string_base_b), format.format(settings.baseConfig.position.getDLatitude(), 2));
            baseStation
                    += StringFormatter.format("\r\n\t%s: %s",
                    getString(R.string.string_base_l), format.format(settings.baseConfig.position.getDLongitude(), 1));
            UnitType height = SystemConfig.getInstance().getLengthUnit();
            baseStation
                    += StringFormatter.format("\r\n\t%s: %.2f",
                    getString(R.string.string_base_h), height.fromMeters(settings.baseConfig.position.getDAltitude()));
        }
        baseStation += StringFormatter.format("\r\n\t差分格式: %s", settings.diffConfig.format.getLabel());

        String dataLink = "";
        // Unlike the rover view, the base network text uses the connection mode name as it stands,
        // with no PPP relabelling; DUAL shows the network fields plus the serial baud rate.
        switch (settings.dataLinkConfig.linkType) {
            case Network:
                dataLink = StringFormatter.format(getString(R.string.text_base_data_link_network),
                        settings.dataLinkConfig.config.mode.toString(),
                        settings.dataLinkConfig.config.ntripConfig.server.host,
                        settings.dataLinkConfig.config.ntripConfig.server.port,
                        settings.dataLinkConfig.config.ntripConfig.mountPoint,
                        settings.dataLinkConfig.config.userName,
                        settings.dataLinkConfig.config.autoReconnect
                                ? getString(R.string.button_yes)
                                : getString(R.string.button_no));
                break;
            case UHF:
                double[] channelFqcy = settings.dataLinkConfig.radio.frequencies;
                // Same channel indexing as the rover UHF text (frequencies[maxRetries - 1]), plus
                // the radio priority.
                dataLink = StringFormatter.format(getString(R.string.text_base_data_link_uhf),
                        settings.dataLinkConfig.radio.maxRetries,
                        channelFqcy[settings.dataLinkConfig.radio.maxRetries - 1],
                        settings.dataLinkConfig.radio.priority.toString(),
                        getRadioModelName(settings.dataLinkConfig.radio.channel));
                break;
            case ExtendSerialPort:
                dataLink = StringFormatter.format(getString(R.string.text_base_data_link_extend),
                        settings.dataLinkConfig.serial.baudRate);
                break;
            case DUAL:
                dataLink = StringFormatter.format(getString(R.string.text_base_data_link_dual),
                        settings.dataLinkConfig.config.mode.toString(),
                        settings.dataLinkConfig.config.ntripConfig.server.host,
                        settings.dataLinkConfig.config.ntripConfig.server.port,
                        settings.dataLinkConfig.config.ntripConfig.mountPoint,
                        settings.dataLinkConfig.config.userName,
                        settings.dataLinkConfig.config.autoReconnect
                                ? getString(R.string.button_yes)
                                : getString(R.string.button_no),
                        settings.dataLinkConfig.serial.baudRate);
                break;
            default:
                dataLink = getString(R.string.text_base_data_link_none);
                break;
        }

        String satellite = "";
        if (settings.filterConfig.beidou)
            satellite += "北斗";
        if (settings.filterConfig.gps)
            satellite += "+GPS";
        if (settings.filterConfig.glonass)
            satellite += "+Glonass";
        if (settings.filterConfig.galileo)
            satellite += "+Galileo";
        if (settings.filterConfig.sbas)
            satellite += "+SBAS";

        setTextValue(R.id.editText_base_information, baseStation);
        setTextValue(R.id.editText_data_link, dataLink);
        setTextValue(R.id.editText_satellite,
                StringFormatter.format(getString(R.string.text_base_satellite),
                        settings.diffConfig.interval, settings.baseConfig.heightMeters,
                        settings.baseConfig.interval, satellite));

        setCheckedValue(R.id.checkButton_Base_StartUp, settings.baseConfig.enabled);

        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.checkButtonRoverRecordRaw);
        // The listener is cleared before setChecked so setting the base-mode state fires no
        // visibility change.
        toggleButton.setOnCheckedChangeListener(null);
        toggleButton.setChecked(settings.diffConfig.enabled);
    }

    /**
     * Redraws with isUsbMode false; used after scans, picker results and sub-screens return.
     */
    private void refreshView() {
        updateLayoutForMode(false);
    }

    /**
     * Fills the static-information and satellite rows for static mode and sets the auto-start
     * toggle.
     */
    private void showStaticInfo()
    {
        String static_information = "";
        static_information+=StringFormatter.format("\t点名: %s", settings.staticConfig.secret);
        // interval is kept in milliseconds
        if (settings.staticConfig.interval > 1000)
        {
            // Intervals above 1000 ms are shown in whole seconds by integer division, so 5000
            // gives "5s" and 1500 gives "1s".
            static_information+=StringFormatter.format("\r\n\t采集间隔: %ds", settings.staticConfig.interval / 1000);
        }
        else if (settings.staticConfig.interval >= 50)
        {
            // From 50 to 1000 ms the interval becomes a rate: 200 gives "5Hz" and exactly 1000
            // gives "1Hz"; below 50 it is shown as none.
            static_information += StringFormatter.format("\r\n\t采集间隔: %dHz", 1000 / settings.staticConfig.interval);
        }
        else
        {
            static_information+=StringFormatter.format("\r\n\t采集间隔: 无");
        }
        // Height-measurement modes 0 to 4 map to their string resources; any other mode value
        // leaves the label empty.
        static_information += StringFormatter.format("\r\n\t天线量取方式: %s",
                settings.staticConfig.heightModel.getMode() == 0 ? getString(R.string.string_height_from_phase_center) :
                (settings.staticConfig.heightModel.getMode() == 1 ? getString(R.string.string_slanting_from_measuring_line) :
                (settings.staticConfig.heightModel.getMode() == 2 ? getString(R.string.string_upright_from_measuring_line) :
                (settings.staticConfig.heightModel.getMode() == 3 ? getString(R.string.string_slanting_from_altimetry_piece) :
                (settings.staticConfig.heightModel.getMode() == 4 ? getString(R.string.string_upright_from_device_bottom): "")))));
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        static_information += StringFormatter.format("\r\n\t天线量取高度: %.2f%s",unitType.fromMeters(settings.staticConfig.heightModel.getOffset()),unitType.getLengthUnitLabel());

        // The antenna height line shows the height model's computed correction rather than the raw
        // measured offset, converted from metres to the system unit.
        static_information+=StringFormatter.format("\r\n\t天线高度: %.2f%s", unitType.fromMeters(settings.staticConfig.heightModel.computeCorrection()),unitType.getLengthUnitLabel());
        setTextValue(R.id.editText_static_information, static_information);


        String satellite = "";
        if (settings.filterConfig.beidou)
            satellite += "北斗";
        if (settings.filterConfig.gps)
            satellite += "+GPS";
        if (settings.filterConfig.glonass)
            satellite += "+Glonass";
        if (settings.filterConfig.galileo)
            satellite += "+Galileo";
        if (settings.filterConfig.sbas)
            satellite += "+SBAS";
        setTextValue(R.id.editText_satellite,
                StringFormatter.format("\t高度截止角度: %d°\n\tPDOP限制: %.1f\n\t卫星系统:%s",
                        settings.staticConfig.maxSats,
                        settings.staticConfig.antennaHeight,
                        satellite));

        setCheckedValue(R.id.checkButtonStaticRecordRaw, settings.staticConfig.autoStart);
    }

    // QR code scan with ScanActivity as the capture screen
    public void startQrScan()
    {
        // Orientation is left unlocked, the first camera (id 0) is used and the beep is turned
        // off.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setPrompt(AppUtils.getStringById(R.string.dialog_scan_qr_code_title));
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns a result only for the scanner's own request code, so every
        // other screen's result falls through to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            settings.parseConfigString(contents);
            // The scanned text is parsed into the configuration and the boolean from this call
            // picks the success or failure toast; the view is redrawn either way.
            if (settings.parseConfigString(contents))
                showMessage(getString(R.string.toast_apply_succeed));
            else
                showMessage(getString(R.string.toast_apply_fail));

            refreshView();
        } else {
            // Result code 100 from any returning sub-screen triggers a redraw, including the
            // configuration-set screen started with the layout id as request code.
            if (resultCode == 100) {
                refreshView();
            }
            // Result code 998 comes from the GeoInputActivity pickers, whose request codes are the
            // view ids of the widgets that opened them.
            if (resultCode == 998 && requestCode == R.id.editText_work_mode) {
                if (data != null) {
                    int index = data.getIntExtra("selectedIndex", -1);
                    // The picked index goes straight to WorkMode.fromValue, so the picker list
                    // order must match the WorkMode values.
                    settings.workMode = WorkMode.fromValue(index);
                    refreshView();
                }
            } else if (resultCode == 998 && requestCode == R.id.button_more) {
                if (data != null) {
                    int index = data.getIntExtra("selectedIndex", -1);
                    switch (index) {
                        case 0:    // 扫一扫
                            startQrScan();
                            break;
                        case 1:    // 保存到配置集
                            showSaveConfigDialog();
                            break;
                        case 2:    // 调用配置集
                            Intent intent = new Intent();
                            intent.putExtra("SelectConfig", true);
                            intent.setClass(this, RtkWorkModeConfigApplyActivity.class);
                            startActivityForResult(intent, R.layout.activity_workmode_config);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each clickable row opens its own sub-screen with the view id as the request code, which
     * onActivityResult uses to tell the results apart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_ufo_back:
            {
                finish();
                break;
            }
            case R.id.button_more:
            {
                Intent intent = new Intent();
                intent.putExtra("title", getString(R.string.button_option));
                // Mode 2 with a valueList turns GeoInputActivity into a list picker; the index
                // order here must match the cases handled in onActivityResult.
                intent.putExtra("mode", 2);
                ArrayList<String> values = new ArrayList<>();
                values.add("扫一扫");
                values.add("保存到配置集");
                values.add("调用配置集");
                intent.putStringArrayListExtra("valueList", values);
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, v.getId());
                break;
            }
            case R.id.button_OK:
            {
                applySettings();
                break;
            }
            case R.id.editText_work_mode:
            {
                Intent intent = new Intent();
                intent.putExtra("title", "工作模式");
                intent.putExtra("mode", 2);
                ArrayList<String> values = new ArrayList<>();
                values.add("静态");
                values.add("基准站");
                values.add("移动站");
                intent.putStringArrayListExtra("valueList", values);
                // The current mode's value preselects its entry, which assumes WorkMode values
                // follow the order static, base, rover used in this list.
                intent.putExtra("selectedIndex", settings.workMode.getValue());
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, v.getId());
                break;
            }
            case R.id.editText_base_information:
            {
                Intent intent = new Intent();
                intent.setClass(this, UfoBaseInformationActivity.class);
                startActivityForResult(intent, v.getId());
                break;
            }
            case R.id.editText_static_information:
            {
                Intent intent = new Intent();
                intent.setClass(this, UfoStaticSettingActivity.class);
                startActivityForResult(intent, v.getId());
                break;
            }
            case R.id.editText_data_link:
            {
                Intent intent = new Intent();
                // Base mode opens the base data-link editor and any other mode opens the rover
                // one; in static mode the data-link row is hidden.
                if (settings.workMode == WorkMode.Base)
                    intent.setClass(this, UfoBaseDataLinkActivity.class);
                else
                    intent.setClass(this, UfoRoverDataLinkActivity.class);
                startActivityForResult(intent, v.getId());
                break;
            }
            case R.id.editText_satellite:
            {
                Intent intent = new Intent();
                intent.setClass(this, UfoSatelliteSettingsActivity.class);
                startActivityForResult(intent, v.getId());
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_mode_setting);

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.editText_work_mode, this);
        setClickListener(R.id.editText_base_information, this);
        setClickListener(R.id.editText_data_link, this);
        setClickListener(R.id.editText_satellite, this);
        setClickListener(R.id.editText_static_information, this);

        // A new WorkModeConfig is built from the link controller's current configuration, so
        // editing here does not change that configuration until the commands are sent.
        WorkModeConfig config = new WorkModeConfig(LinkController.getInstance().config);
        // The receiver serial number is shown once at creation and is not redrawn later.
        setTextValue(R.id.editText_Serial, LinkController.getInstance().status.serial);

        GpsConfigStore.getInstance().setConfig(config);
        // settings is read back from the store, so later edits and saveConfig work on the same
        // stored configuration.
        settings = GpsConfigStore.getInstance().getConfig();
        // The first draw is the only one that passes true, enabling the global NTRIP connect-mode
        // check for the rover data link.
        updateLayoutForMode(true);
    }

    /**
     * Writes the stored configuration to the project's configuration directory; for example, the
     * name "abc" gives "<dir>/abc.set".
     */
    void saveConfig(String name) {
        GpsConfigStore.getInstance().save(ProjectManager.getInstance().getStorageConfigDir() + "/" + name + ".set");
        Toast.makeText(getApplicationContext(), R.string.toast_save_config_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a radio protocol id to its display name; ids 0 to 14, 21 and 22 are named, and any
     * other id returns an empty string.
     */
    private String getRadioModelName(int modelId) {
        String result = "";
        switch (modelId) {
            case 0:
                result = "SATEL";
                break;
            case 1:
                result = "PCC-EOT(4FSK)";
                break;
            case 2:
                result = "PCC-EOT(GMSK)";
                break;
            case 3:
                result = "TrimTalk 450S(T)";
                break;
            case 4:
                result = "South 9600";
                break;
            case 5:
                result = "TrimTalk 450S(P)";
                break;
            case 6:
                result = "HiTarget 9600";
                break;
            case 7:
                result = "HiTarget 19200";
                break;
            case 8:
                result = "TrimMask II";
                break;
            case 9:
                result = "TrimMask III";
                break;
            case 10:
                result = "SOUTH 19200";
                break;
            case 11:
                result = "TrimTalk1";
                break;
            case 12:
                result = "PC5";
                break;
            case 13:
                result = "GEOTALK";
                break;
            case 14:
                result = "GEOMARK";
                break;
            case 21:
                result = "SATEL-8FSK";
                break;
            case 22:
                result = "SATEL-16FSK";
                break;
        }
        return result;
    }
}
