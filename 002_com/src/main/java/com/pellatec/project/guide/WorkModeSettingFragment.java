/*
 * Shows and edits the receiver's work mode (static, base or rover) and turns the result into
 * device commands. onViewReady copies the live link configuration into a WorkModeConfig, stores it
 * in GpsConfigStore and keeps that same instance in config. refreshWorkMode then picks which
 * layout sections to show and fills them from config. Row clicks and the option menu open other
 * activities, and onActivityResult redraws the screen or acts on the choice that comes back.
 * saveParameter reads the toggles back into config, queues the commands for the current mode,
 * saves the config and opens the command send screen.
 */
package com.pellatec.project.guide;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.model.AutoShowMode;
import app.model.LinkType;
import app.model.WorkMode;
import app.model.WorkModeConfig;
import app.incline.GnssPositionManager;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.BaseFragment;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.base.widget.IGeoDialogCallback;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.rtk_setting.UfoBaseDataLinkActivity;
import com.pellatec.device.rtk_setting.UfoBaseInformationActivity;
import com.pellatec.device.rtk_setting.UfoRoverDataLinkActivity;
import com.pellatec.device.rtk_setting.UfoSatelliteSettingsActivity;
import com.pellatec.device.rtk_setting.UfoStaticSettingActivity;
import com.pellatec.device.work_mode.RtkWorkModeConfigApplyActivity;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.ProjectManager;
import com.pellatec.setting.coordsystem.ScanActivity;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles its own row clicks and serves as the option menu host. Every refresh and click handler
 * reads config, so none of them may run before onViewReady has set it.
 */
public class WorkModeSettingFragment extends BaseFragment implements OptionActionHost, View.OnClickListener {
    /**
     * After onViewReady this is the object held by GpsConfigStore, so edits made here are what
     * saveConfig and save write out.
     */
    WorkModeConfig config = null;
    /**
     * Request codes tell the startActivityForResult callers apart. onActivityResult compares only
     * the option and work mode codes. Results for the other codes only matter when they return
     * result code 100, which causes a redraw.
     */
    private final int requestOptionCode = 12;
    private final int requestWorkModeCode = 13;
    private final int requestRtkConfigCode = 14;
    private final int requestBaseInfoCode = 15;
    private final int requestDataLinkCode = 16;
    private final int requestSatelliteCode = 17;
    private final int requestStaticCode = 18;
    /**
     * Follows the rover raw record toggle, through LayoutVisibilityListener and refreshRoverInfo,
     * and decides whether the name row is shown.
     */
    private boolean rawRecordChecked = false;

    public WorkModeSettingFragment() {
    }

    /**
     * Copies the visible toggles and name back into config, then picks a command builder by mode:
     * Base uses getByFull with base, diff, link and filter settings, Static uses getByRecord with
     * static and filter settings, and any other mode uses getByParams. The config is saved and the
     * send activity opened even when no commands were built.
     */
    private void applySettings() {
        // Static mode reads only its own raw record toggle and leaves the diff and link settings
        // as they are.
        if (this.config.workMode == WorkMode.Static) {
            this.config.staticConfig.autoStart = this.getChecked(R.id.checkButtonStaticRecordRaw);
        } else {
            this.config.diffConfig.enabled = this.getChecked(R.id.checkButtonRoverRecordRaw);
            // The name field is filled from staticConfig.secret in refreshRoverInfo, and here it
            // is written to diffConfig.pin.
            this.config.diffConfig.pin = this.getTextValue(R.id.editText_Name);
            // aRTK is only offered for links that carry corrections
            if (this.config.dataLinkConfig.linkType != LinkType.None && this.config.dataLinkConfig.linkType != LinkType.L_Band && this.config.dataLinkConfig.linkType != LinkType.RTX) {
                this.config.dataLinkConfig.dirty = this.getChecked(R.id.checkButton_aRtk);
            } else {
                // With no link, L-Band or RTX the aRTK row is hidden, so the flag is forced off
                // rather than read from a toggle the user cannot see.
                this.config.dataLinkConfig.dirty = false;
            }
        }

        ArrayList<Command> configCommands;
        if (this.config.workMode == WorkMode.Base) {
            configCommands = CommandHandler.getInstance().getByFull(this.config.baseConfig, this.config.diffConfig, this.config.dataLinkConfig, this.config.filterConfig);
        } else if (this.config.workMode == WorkMode.Static) {
            configCommands = CommandHandler.getInstance().getByRecord(this.config.staticConfig, this.config.filterConfig);
        } else {
            configCommands = CommandHandler.getInstance().getByParams(this.config.diffConfig, this.config.dataLinkConfig, this.config.filterConfig);
        }

        // A null list leaves CommandManager with whatever commands it already had.
        if (configCommands != null) {
            CommandManager.getInstance().setCommands(configCommands);
        }

        // The config is saved before the send activity starts.
        GpsConfigStore.getInstance().saveConfig(this.config);
        Intent i = new Intent();
        i.setClass(this.getActivity(), CommandSendActivity.class);
        this.startActivity(i);
    }

    /**
     * Asks for a name for the config set, prefilled from the mode label and the current GNSS time.
     * The year is written unpadded, and month, day, hour and minute take two digits each, so
     * minute 5 becomes "05".
     */
    private void showSaveConfigDialog() {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_input_name, (ViewGroup) null);
        GeoEditText nameEditText = (GeoEditText) view.findViewById(R.id.editText_Name);
        GnssDataTime dateTime = GnssPositionManager.getInstance().getDatatime();
        nameEditText.setText(String.format(Locale.CHINESE, "%s_%d%02d%02d%02d%02d", this.config.workMode.getLabel(), dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute()));
        GeoDialogHelper dialogHelper = new GeoDialogHelper(this.getContext(), view, "保存配置集", this.getString(R.string.button_ok), this.getString(R.string.button_cancel));
        // Only a confirmed dialog saves, under the text as edited.
        dialogHelper.setCallback(new WorkModeSettingFragment.NameDialogListener(this, nameEditText));
        dialogHelper.show2();
    }

    /**
     * Fills the base information, data link and satellite rows for Base mode. Coordinates and
     * height appear only when the start mode is Repeat. The height is converted from meters into
     * the configured length unit.
     */
    private void refreshBaseInfo() {
        String info = "";
        info = info + StringFormatter.format("\t基站ID: %s", new Object[]{this.config.baseConfig.stationId});
        info = info + StringFormatter.format("\r\n\t启动模式: %s", new Object[]{this.config.baseConfig.repeatMode.getLabel()});
        if (this.config.baseConfig.repeatMode == AutoShowMode.Repeat) {
            AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();
            info = info + StringFormatter.format("\r\n\t%s: %s", new Object[]{this.getString(R.string.string_base_b), angleFormatter.format(this.config.baseConfig.position.getDLatitude(), 2)});
            info = info + StringFormatter.format("\r\n\t%s: %s", new Object[]{this.getString(R.string.string_base_l), angleFormatter.format(this.config.baseConfig.position.getDLongitude(), 1)});
            UnitType unitType = SystemConfig.getInstance().getLengthUnit();
            info = info + StringFormatter.format("\r\n\t%s: %.2f", new Object[]{this.getString(R.string.string_base_h), unitType.fromMeters(this.config.baseConfig.position.getDAltitude())});
        }

        info = info + StringFormatter.format("\r\n\t差分格式: %s", new Object[]{this.config.diffConfig.format.getLabel()});
        this.setTextValue(R.id.editText_base_information, info);
        String dataLinkStatus;
        double[] freq;
        // Each link type has its own format resource, and the argument order must match its
        // placeholders. Any type not listed, such as None or L-Band, shows the "no data link"
        // text.
        switch (this.config.dataLinkConfig.linkType) {
            case UHF:
                freq = this.config.dataLinkConfig.radio.frequencies;
                // maxRetries is printed and also used, minus one, as the index into frequencies,
                // so it must be at least 1 and no larger than the array length.
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_base_data_link_uhf), new Object[]{this.config.dataLinkConfig.radio.maxRetries, freq[this.config.dataLinkConfig.radio.maxRetries - 1], this.config.dataLinkConfig.radio.priority.toString(), this.getRadioModelName(this.config.dataLinkConfig.radio.channel)});
                break;
            case Network:
                // Arguments in order: mode, host, port, mount point, timeout, then yes or no for
                // auto reconnect.
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_base_data_link_network), new Object[]{this.config.dataLinkConfig.config.mode.toString(), this.config.dataLinkConfig.config.ntripConfig.server.host, this.config.dataLinkConfig.config.ntripConfig.server.port, this.config.dataLinkConfig.config.ntripConfig.mountPoint, this.config.dataLinkConfig.config.timeout, this.config.dataLinkConfig.config.autoReconnect ? this.getString(R.string.button_yes) : this.getString(R.string.button_no)});
                break;
            case ExtendSerialPort:
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_base_data_link_extend), new Object[]{this.config.dataLinkConfig.serial.parity});
                break;
            case DUAL:
                // DUAL uses the same network arguments as Network and adds the serial parity last.
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_base_data_link_dual), new Object[]{this.config.dataLinkConfig.config.mode.toString(), this.config.dataLinkConfig.config.ntripConfig.server.host, this.config.dataLinkConfig.config.ntripConfig.server.port, this.config.dataLinkConfig.config.ntripConfig.mountPoint, this.config.dataLinkConfig.config.timeout, this.config.dataLinkConfig.config.autoReconnect ? this.getString(R.string.button_yes) : this.getString(R.string.button_no), this.config.dataLinkConfig.serial.parity});
                break;
            default:
                dataLinkStatus = this.getString(R.string.text_base_data_link_none);
        }

        this.setTextValue(R.id.editText_data_link, dataLinkStatus);
        // The variable is reused for the satellite system list. A system name is prefixed with "+"
        // unless BeiDou came first: with BeiDou off and GPS and Glonass on the result is
        // "+GPS+Glonass", and with all three on it is "北斗+GPS+Glonass".
        dataLinkStatus = "";
        if (this.config.filterConfig.beidou) {
            dataLinkStatus = "" + "北斗";
        }

        if (this.config.filterConfig.gps) {
            dataLinkStatus = dataLinkStatus + "+GPS";
        }

        if (this.config.filterConfig.glonass) {
            dataLinkStatus = dataLinkStatus + "+Glonass";
        }

        if (this.config.filterConfig.galileo) {
            dataLinkStatus = dataLinkStatus + "+Galileo";
        }

        if (this.config.filterConfig.sbas) {
            dataLinkStatus = dataLinkStatus + "+SBAS";
        }

        // Arguments: diff interval, base height in meters, base interval, then the system list.
        this.setTextValue(R.id.editText_satellite, StringFormatter.format(this.getString(R.string.text_base_satellite), new Object[]{this.config.diffConfig.interval, this.config.baseConfig.heightMeters, this.config.baseConfig.interval, dataLinkStatus}));
        this.setChecked(R.id.checkButton_Base_StartUp, this.config.baseConfig.enabled);
        // The listener is removed before setChecked. Otherwise a listener left over from a rover
        // refresh would fire and change rawRecordChecked and the name row while the screen is in
        // Base mode.
        ToggleButton staticRecord = (ToggleButton) this.rootView.findViewById(R.id.checkButtonRoverRecordRaw);
        staticRecord.setOnCheckedChangeListener(null);
        staticRecord.setChecked(this.config.diffConfig.enabled);
    }

    /**
     * A visibility of 8 is View.GONE and 0 is View.VISIBLE. The Rover case does not set the name
     * or aRTK rows because refreshRoverInfo sets both. A mode outside these three cases only
     * updates the label.
     */
    private void refreshWorkMode() {
        this.setTextValue(R.id.editText_work_mode, StringFormatter.format("%s", new Object[]{this.config.workMode.getLabel()}));
        switch (this.config.workMode) {
            case Rover:
                this.setVisibility(R.id.linearLayout_BaseInformation, 8);
                this.setVisibility(R.id.linearLayout_DataLink, 0);
                this.setVisibility(R.id.linearLayout_Base_StartUp, 8);
                this.setVisibility(R.id.linearLayout_StaticInformation, 8);
                this.setVisibility(R.id.linearLayout_StaticRecordRaw, 8);
                this.setVisibility(R.id.linearLayout_RoverRecordRaw, 0);
                this.refreshRoverInfo();
                break;
            case Static:
                this.setVisibility(R.id.linearLayout_DataLink, 8);
                this.setVisibility(R.id.linearLayout_BaseInformation, 8);
                this.setVisibility(R.id.linearLayout_Base_StartUp, 8);
                this.setVisibility(R.id.linearLayout_StaticInformation, 0);
                this.setVisibility(R.id.linearLayout_StaticRecordRaw, 0);
                this.setVisibility(R.id.linearLayout_RoverRecordRaw, 8);
                this.setVisibility(R.id.layout_name, 8);
                this.setVisibility(R.id.layout_artk, 8);
                this.refreshStaticInfo();
                break;
            case Base:
                this.setVisibility(R.id.linearLayout_DataLink, 0);
                this.setVisibility(R.id.linearLayout_BaseInformation, 0);
                this.setVisibility(R.id.linearLayout_Base_StartUp, 0);
                this.setVisibility(R.id.linearLayout_StaticInformation, 8);
                this.setVisibility(R.id.linearLayout_StaticRecordRaw, 8);
                this.setVisibility(R.id.linearLayout_RoverRecordRaw, 0);
                this.setVisibility(R.id.layout_name, 8);
                this.setVisibility(R.id.layout_artk, 8);
                this.refreshBaseInfo();
        }

    }

    /**
     * Fills the data link and satellite rows for Rover mode, then sets the raw record toggle, the
     * name field and the aRTK row.
     */
    private void refreshRoverInfo() {
        String dataLinkStatus;
        double[] freq;
        switch (this.config.dataLinkConfig.linkType) {
            case UHF:
                freq = this.config.dataLinkConfig.radio.frequencies;
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_rover_data_link_uhf), new Object[]{this.config.dataLinkConfig.radio.maxRetries, freq[this.config.dataLinkConfig.radio.maxRetries - 1], this.getRadioModelName(this.config.dataLinkConfig.radio.channel)});
                break;
            case Network:
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_rover_data_link_network), new Object[]{this.config.dataLinkConfig.config.mode.toString(), this.config.dataLinkConfig.config.ntripConfig.server.host, this.config.dataLinkConfig.config.ntripConfig.server.port, this.config.dataLinkConfig.config.ntripConfig.credentials.user, this.config.dataLinkConfig.config.ntripConfig.mountPoint, this.config.dataLinkConfig.config.timeout, this.config.dataLinkConfig.config.autoReconnect ? this.getString(R.string.button_yes) : this.getString(R.string.button_no)});
                break;
            case ExtendSerialPort:
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_base_data_link_extend), new Object[]{this.config.dataLinkConfig.serial.parity});
                break;
            case ExtendSource:
                // ExtendSource takes its details from the global NtripConfig, not from
                // dataLinkConfig.
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_rover_data_link_bluetooth), new Object[]{NtripConfig.getInstance().getIp(), NtripConfig.getInstance().getPort(), NtripConfig.getInstance().getUserName(), NtripConfig.getInstance().getMountPoint(), NtripConfig.getInstance().isAutoConnect() ? this.getString(R.string.button_yes) : this.getString(R.string.button_no)});
                break;
            case L_Band:
                dataLinkStatus = this.getString(R.string.text_rover_data_link_Lband);
                break;
            case RTX:
                // RTX shows the start and expiry values reported in LinkController's status.
                dataLinkStatus = StringFormatter.format(this.getString(R.string.text_rover_data_link_rtx), new Object[]{LinkController.getInstance().status.rtxStartDate, LinkController.getInstance().status.rtxExpiration});
                break;
            default:
                dataLinkStatus = this.getString(R.string.text_base_data_link_none);
        }

        this.setTextValue(R.id.editText_data_link, dataLinkStatus);
        dataLinkStatus = "";
        if (this.config.filterConfig.beidou) {
            dataLinkStatus = "" + "北斗";
        }

        if (this.config.filterConfig.gps) {
            dataLinkStatus = dataLinkStatus + "+GPS";
        }

        if (this.config.filterConfig.glonass) {
            dataLinkStatus = dataLinkStatus + "+Glonass";
        }

        if (this.config.filterConfig.galileo) {
            dataLinkStatus = dataLinkStatus + "+Galileo";
        }

        if (this.config.filterConfig.sbas) {
            dataLinkStatus = dataLinkStatus + "+SBAS";
        }

        this.setTextValue(R.id.editText_satellite, StringFormatter.format(this.getString(R.string.text_rover_satellite), new Object[]{this.config.diffConfig.interval, dataLinkStatus}));
        // The listener is attached before setChecked, so a change of state updates
        // rawRecordChecked through it.
        this.rawRecordChecked = this.config.diffConfig.enabled;
        ToggleButton roverRecord = (ToggleButton) this.rootView.findViewById(R.id.checkButtonRoverRecordRaw);
        roverRecord.setOnCheckedChangeListener(new WorkModeSettingFragment.LayoutVisibilityListener(this));
        roverRecord.setChecked(this.rawRecordChecked);
        // This is set explicitly because setChecked does not call the listener when the state is
        // unchanged.
        this.setVisibility(R.id.layout_name, this.rawRecordChecked ? 0 : 8);
        this.setTextValue(R.id.editText_Name, this.config.staticConfig.secret);
        // The aRTK row is shown only while LinkController reports logging. When shown, it takes
        // the stored flag.
        if (!LinkController.getInstance().isLogging()) {
            this.setVisibility(R.id.layout_artk, 8);
            this.setChecked(R.id.checkButton_aRtk, false);
        } else {
            this.setVisibility(R.id.layout_artk, 0);
            this.setChecked(R.id.checkButton_aRtk, this.config.dataLinkConfig.dirty);
        }

        // This check runs after the logging check and overrides it. With no link, L-Band or RTX,
        // the aRTK row is hidden and unchecked even while logging.
        if (this.config.dataLinkConfig.linkType == LinkType.None || this.config.dataLinkConfig.linkType == LinkType.L_Band || this.config.dataLinkConfig.linkType == LinkType.RTX) {
            this.setVisibility(R.id.layout_artk, 8);
            this.setChecked(R.id.checkButton_aRtk, false);
        }

    }

    /**
     * Fills the static information and satellite rows for Static mode. The interval is in
     * milliseconds: 5000 shows "5s", 1500 shows "1s", 200 shows "5Hz", 300 shows "3Hz" because of
     * integer division, and exactly 1000 is not above 1000, so it shows "1Hz". Values below 50
     * show "none", so the Hz branch never divides by zero.
     */
    private void refreshStaticInfo() {
        String satelliteSystemSummary = "";
        satelliteSystemSummary = satelliteSystemSummary + StringFormatter.format("\t点名: %s", new Object[]{this.config.staticConfig.secret});
        int nCollectionInterval;
        // interval is in milliseconds: above one second show seconds, otherwise the rate in Hz
        if (this.config.staticConfig.interval > 1000) {
            nCollectionInterval = this.config.staticConfig.interval / 1000;
            satelliteSystemSummary = satelliteSystemSummary + StringFormatter.format("\r\n\t采集间隔: %ds", new Object[]{nCollectionInterval});
        } else if (this.config.staticConfig.interval >= 50) {
            nCollectionInterval = 1000 / this.config.staticConfig.interval;
            satelliteSystemSummary = satelliteSystemSummary + StringFormatter.format("\r\n\t采集间隔: %dHz", new Object[]{nCollectionInterval});
        } else {
            satelliteSystemSummary = satelliteSystemSummary + StringFormatter.format("\r\n\t采集间隔: 无", new Object[0]);
        }

        // Height model modes 0 to 4 each map to a measurement method string. Any other mode gives
        // an empty label.
        satelliteSystemSummary = satelliteSystemSummary + StringFormatter.format("\r\n\t天线量取方式: %s", new Object[]{this.config.staticConfig.heightModel.getMode() == 0 ? this.getString(R.string.string_height_from_phase_center) : (this.config.staticConfig.heightModel.getMode() == 1 ? this.getString(R.string.string_slanting_from_measuring_line) : (this.config.staticConfig.heightModel.getMode() == 2 ? this.getString(R.string.string_upright_from_measuring_line) : (this.config.staticConfig.heightModel.getMode() == 3 ? this.getString(R.string.string_slanting_from_altimetry_piece) : (this.config.staticConfig.heightModel.getMode() == 4 ? this.getString(R.string.string_upright_from_device_bottom) : ""))))});
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        satelliteSystemSummary = satelliteSystemSummary + StringFormatter.format("\r\n\t天线量取高度: %.2f%s", new Object[]{unitType.fromMeters(this.config.staticConfig.heightModel.getOffset()), unitType.getLengthUnitLabel()});
        // The antenna height shown is computeCorrection's result, converted from meters into the
        // configured length unit.
        satelliteSystemSummary = satelliteSystemSummary + StringFormatter.format("\r\n\t天线高度: %.2f%s", new Object[]{unitType.fromMeters(this.config.staticConfig.heightModel.computeCorrection()), unitType.getLengthUnitLabel()});
        this.setTextValue(R.id.editText_static_information, satelliteSystemSummary);
        satelliteSystemSummary = "";
        if (this.config.filterConfig.beidou) {
            satelliteSystemSummary = "" + "北斗";
        }

        if (this.config.filterConfig.gps) {
            satelliteSystemSummary = satelliteSystemSummary + "+GPS";
        }

        if (this.config.filterConfig.glonass) {
            satelliteSystemSummary = satelliteSystemSummary + "+Glonass";
        }

        if (this.config.filterConfig.galileo) {
            satelliteSystemSummary = satelliteSystemSummary + "+Galileo";
        }

        if (this.config.filterConfig.sbas) {
            satelliteSystemSummary = satelliteSystemSummary + "+SBAS";
        }

        // Unlike the other modes, this summary uses an inline format string rather than a string
        // resource.
        this.setTextValue(R.id.editText_satellite, StringFormatter.format("\t高度截止角度: %d°\n\tPDOP限制: %.1f\n\t卫星系统:%s", new Object[]{this.config.staticConfig.maxSats, this.config.staticConfig.antennaHeight, satelliteSystemSummary}));
        // The static raw record toggle has no listener, so setting it has no side effects.
        this.setChecked(R.id.checkButtonStaticRecordRaw, this.config.staticConfig.autoStart);
    }

    @Override
    public boolean showOptionMenu() {
        Intent i = new Intent();
        i.putExtra("title", this.getString(R.string.button_option));
        i.putExtra("mode", 2);
        ArrayList<String> values = new ArrayList<>();
        values.add("扫一扫");
        values.add("保存到配置集");
        values.add("调用配置集");
        i.putStringArrayListExtra("valueList", values);
        i.setClass(this.getActivity(), GeoInputActivity.class);
        this.startActivityForResult(i, this.requestOptionCode);
        return true;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        this.setOnClickListener(R.id.button_OK, this);
        this.setOnClickListener(R.id.button_more, this);
        this.setOnClickListener(R.id.button_ufo_back, this);
        this.setOnClickListener(R.id.editText_work_mode, this);
        this.setOnClickListener(R.id.editText_base_information, this);
        this.setOnClickListener(R.id.editText_data_link, this);
        this.setOnClickListener(R.id.editText_satellite, this);
        this.setOnClickListener(R.id.editText_static_information, this);
        WorkModeConfig linkWorkMode = new WorkModeConfig(LinkController.getInstance().config);
        this.setTextValue(R.id.editText_Serial, LinkController.getInstance().status.serial);
        GpsConfigStore.getInstance().setConfig(linkWorkMode);
        this.config = GpsConfigStore.getInstance().getConfig();
        this.refreshWorkMode();
    }

    public void startQrScan() {
        // Sets up a scan with the custom ScanActivity, camera 0, no beep and orientation unlocked.
        // The scanned text is handled in onActivityResult.
        IntentIntegrator gFIntegrator = new IntentIntegrator(this.getActivity());
        gFIntegrator.setBeepEnabled(false);
        gFIntegrator.setCaptureActivity(ScanActivity.class);
        gFIntegrator.setPrompt(AppUtils.getStringById(R.string.dialog_scan_qr_code_title));
        gFIntegrator.setCameraId(0);
        gFIntegrator.setOrientationLocked(false);
        gFIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult gFResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (gFResult != null) {
            String content = gFResult.getContents();

            this.config.parseConfigString(content);
            // The returned flag picks the toast. The redraw then shows whatever config now holds.
            boolean isSuccess = this.config.parseConfigString(content);
            if(isSuccess) {
                showToast(getString(R.string.toast_apply_succeed));
            } else {
                showToast(getString(R.string.toast_apply_fail));
            }

            this.refreshWorkMode();
        } else {
            // Code 100 redraws regardless of which activity returned it, which is how the
            // sub-editors' changes reach the screen.
            if (resultCode == 100) {
                this.refreshWorkMode();
            }

            if (resultCode == 998 && requestCode == this.requestWorkModeCode) {
                if (intent != null) {
                    // The picker returns the chosen position, or -1 if the extra is missing. The
                    // position is used directly as a WorkMode value.
                    int selectedIndex = intent.getIntExtra("selectedIndex", -1);
                    this.config.workMode = WorkMode.fromValue(selectedIndex);
                    this.refreshWorkMode();
                }
            } else if (resultCode == 998 && requestCode == this.requestOptionCode && intent != null) {
                int selectedIndex = intent.getIntExtra("selectedIndex", -1);
                switch (selectedIndex) {
                    case 0:
                        startQrScan();
                        break;
                    case 1:
                        showSaveConfigDialog();
                        break;
                    case 2:
                        // Opens the config set activity in select mode. A result of 100 from it
                        // triggers the redraw above.
                        Intent restartApply = new Intent();
                        restartApply.putExtra("SelectConfig", true);
                        restartApply.setClass(this.getActivity(), RtkWorkModeConfigApplyActivity.class);
                        this.startActivityForResult(restartApply, this.requestRtkConfigCode);
                        break;
                }
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_work_mode_setting_fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.editText_work_mode:
                i = new Intent();
                i.putExtra("title", "工作模式");
                i.putExtra("mode", 2);
                ArrayList<String> values = new ArrayList<>();
                values.add("静态");
                values.add("基准站");
                values.add("移动站");
                i.putStringArrayListExtra("valueList", values);
                i.putExtra("selectedIndex", this.config.workMode.getValue());
                i.setClass(this.getActivity(), GeoInputActivity.class);
                this.startActivityForResult(i, this.requestWorkModeCode);
                break;
            case R.id.editText_base_information:
                i = new Intent();
                i.setClass(this.getActivity(), UfoBaseInformationActivity.class);
                this.startActivityForResult(i, this.requestBaseInfoCode);
                return;
            case R.id.editText_data_link:
                i = new Intent();
                // Base mode gets the base data link editor, and every other mode gets the rover
                // one.
                if (this.config.workMode == WorkMode.Base) {
                    i.setClass(this.getActivity(), UfoBaseDataLinkActivity.class);
                } else {
                    i.setClass(this.getActivity(), UfoRoverDataLinkActivity.class);
                }

                this.startActivityForResult(i, this.requestDataLinkCode);
                return;
            case R.id.editText_satellite:
                i = new Intent();
                i.setClass(this.getActivity(), UfoSatelliteSettingsActivity.class);
                this.startActivityForResult(i, this.requestSatelliteCode);
                return;
            case R.id.editText_static_information:
                i = new Intent();
                i.setClass(this.getActivity(), UfoStaticSettingActivity.class);
                this.startActivityForResult(i, this.requestStaticCode);
        }

    }

    @Override
    public boolean saveParameter() {
        this.applySettings();
        return true;
    }

    void saveConfigFile(String fileName) {
        // Writes the stored config, the same object as config, to the project's config directory:
        // a name of "Rover_x" gives "<dir>/Rover_x.set". A toast duration of 0 is
        // Toast.LENGTH_SHORT.
        GpsConfigStore.getInstance().save(ProjectManager.getInstance().getStorageConfigDir() + "/" + fileName + ".set");
        Toast.makeText(this.getActivity().getApplicationContext(), R.string.toast_save_config_success, 0).show();
    }

    /**
     * Turns a radio channel code into the protocol label shown in the UHF summaries. Codes 15 to
     * 20 and any unknown code give an empty string, while 21 and 22 have their own labels.
     */
    private String getRadioModelName(int modelCode) {
        String deviceName;
        switch (modelCode) {
            case 0:
                deviceName = "SATEL";
                break;
            case 1:
                deviceName = "PCC-EOT(4FSK)";
                break;
            case 2:
                deviceName = "PCC-EOT(GMSK)";
                break;
            case 3:
                deviceName = "TrimTalk 450S(T)";
                break;
            case 4:
                deviceName = "South 9600";
                break;
            case 5:
                deviceName = "TrimTalk 450S(P)";
                break;
            case 6:
                deviceName = "HiTarget 9600";
                break;
            case 7:
                deviceName = "HiTarget 19200";
                break;
            case 8:
                deviceName = "TrimMask II";
                break;
            case 9:
                deviceName = "TrimMask III";
                break;
            case 10:
                deviceName = "SOUTH 19200";
                break;
            case 11:
                deviceName = "TrimTalk1";
                break;
            case 12:
                deviceName = "PC5";
                break;
            case 13:
                deviceName = "GEOTALK";
                break;
            case 14:
                deviceName = "GEOMARK";
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            default:
                deviceName = "";
                break;
            case 21:
                deviceName = "SATEL-8FSK";
                break;
            case 22:
                deviceName = "SATEL-16FSK";
        }

        return deviceName;
    }

    /**
     * Keeps the fragment's rawRecordChecked in step with the rover toggle and shows or hides the
     * name row with it. It holds the fragment explicitly because it is a static nested class.
     */
    private static class LayoutVisibilityListener implements CompoundButton.OnCheckedChangeListener {
        private final WorkModeSettingFragment fragment;

        LayoutVisibilityListener(WorkModeSettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.fragment.rawRecordChecked = isChecked;
            this.fragment.setVisibility(R.id.layout_name, isChecked ? 0 : 8);
        }
    }

    /**
     * Passes the edited name to saveConfigFile when the dialog is confirmed. A cancelled dialog
     * does nothing.
     */
    private static class NameDialogListener implements IGeoDialogCallback {
        private final WorkModeSettingFragment fragment;
        private final GeoEditText nameEditText;

        NameDialogListener(WorkModeSettingFragment fragment, GeoEditText edit) {
            this.fragment = fragment;
            this.nameEditText = edit;
        }

        @Override
        public void onDialogResult(boolean confirmed) {
            if (confirmed) {
                this.fragment.saveConfigFile(nameEditText.getText().toString());
            }
        }
    }
}
