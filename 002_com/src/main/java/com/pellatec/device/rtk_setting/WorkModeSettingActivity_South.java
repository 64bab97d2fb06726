/*
 * Screen that summarizes and edits the receiver's work mode (static, base or rover) and then sends
 * the result. onCreate builds a WorkModeConfig from the link controller's current configuration,
 * stores it in GpsConfigStore and keeps the stored one in setting. refreshWorkMode shows only the
 * sections for the current mode and fills them as text. Tapping a section opens an editor activity
 * with the view ID as request code, and onActivityResult redraws the summary. OK turns setting
 * into commands, saves it and moves on to CommandSendActivity.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.model.AutoShowMode;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class WorkModeSettingActivity_South extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Read by every show method and by saving; it stays null until onCreate assigns it, so none of
     * them may run before that.
     */
    private WorkModeConfig setting = null;

    private void saveAndSendCommands() {
        ArrayList<Command> commands = null;
        // Base needs base, differential, data link and satellite filter settings; Static needs
        // only the recording and filter settings; every other mode, such as Rover, uses
        // differential, data link and filter settings.
        if (setting.workMode == WorkMode.Base)
            commands = CommandHandler.getInstance().getByFull(setting.baseConfig, setting.diffConfig, setting.dataLinkConfig, setting.filterConfig);
        else if (setting.workMode == WorkMode.Static)
            commands = CommandHandler.getInstance().getByRecord(setting.staticConfig, setting.filterConfig);
        else
            commands = CommandHandler.getInstance().getByParams(setting.diffConfig, setting.dataLinkConfig, setting.filterConfig);

        // A null list leaves CommandManager untouched, but the configuration is still saved and
        // the send screen still opens.
        if (commands != null) CommandManager.getInstance().setCommands(commands);
        GpsConfigStore.getInstance().saveConfig(setting);

        Intent mIntent = new Intent();
        mIntent.setClass(this, CommandSendActivity.class);
        startActivity(mIntent);
        // finish closes this screen once the send screen has been started.
        finish();
    }

    /**
     * Fills the base, data link and satellite sections as text; each line after the first starts
     * with \r\n and a tab.
     */
    private void showBaseInformation() {
        String str = "";
        str += StringFormatter.format("\t基站ID: %s", setting.baseConfig.stationId);
        str += StringFormatter.format("\r\n\t启动模式: %s", setting.baseConfig.repeatMode.getLabel());

        // Coordinates are only listed when the start mode is Repeat; other modes show station ID,
        // start mode and difference format only.
        if (setting.baseConfig.repeatMode == AutoShowMode.Repeat) {
            AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();
            str += StringFormatter.format("\r\n\t%s: %s", getString(R.string.string_base_b), angleFormatter.format(setting.baseConfig.position.getDLatitude(), 2));
            str += StringFormatter.format("\r\n\t%s: %s", getString(R.string.string_base_l), angleFormatter.format(setting.baseConfig.position.getDLongitude(), 1));
            UnitType unitType = SystemConfig.getInstance().getLengthUnit();
            // Altitude is stored in meters and converted into the user's length unit, printed with
            // two decimals.
            str += StringFormatter.format("\r\n\t%s: %.2f", getString(R.string.string_base_h), unitType.fromMeters(setting.baseConfig.position.getDAltitude()));
        }
        str += StringFormatter.format("\r\n\t差分格式: %s", setting.diffConfig.format.getLabel());
        setTextValue(R.id.editText_base_information, str);

        String string = "";
        // Each case fills a format string resource with positional arguments, so the order here
        // must match the placeholders in that resource.
        switch (setting.dataLinkConfig.linkType) {
            case Network:
                string = getString(R.string.text_base_data_link_network);
                string = StringFormatter.format(string,
                        setting.dataLinkConfig.config.mode.toString(),
                        setting.dataLinkConfig.config.ntripConfig.server.host,
                        setting.dataLinkConfig.config.ntripConfig.server.port,
                        setting.dataLinkConfig.config.ntripConfig.mountPoint,
                        setting.dataLinkConfig.config.timeout,
                        setting.dataLinkConfig.config.autoReconnect ? getString(R.string.button_yes) : getString(R.string.button_no));
                break;
            case UHF:
                // Passes maxRetries and the frequency at index maxRetries - 1, e.g. maxRetries 2
                // picks frequencies[1]; the channel code becomes a radio name through
                // getRadioModelName.
                double[] lstFrequency = setting.dataLinkConfig.radio.frequencies;

                string = StringFormatter.format(getString(R.string.text_base_data_link_uhf),
                        setting.dataLinkConfig.radio.maxRetries,
                        (lstFrequency[setting.dataLinkConfig.radio.maxRetries - 1]),
                        setting.dataLinkConfig.radio.priority.toString(),
                        getRadioModelName(setting.dataLinkConfig.radio.channel));
                break;
            case ExtendSerialPort:
                string = StringFormatter.format(getString(R.string.text_base_data_link_extend),
                        setting.dataLinkConfig.serial.parity);
                break;
            // DUAL reuses the six network arguments and appends the serial parity as a seventh.
            case DUAL:
                string = getString(R.string.text_base_data_link_dual);
                string = StringFormatter.format(string,
                        setting.dataLinkConfig.config.mode.toString(),
                        setting.dataLinkConfig.config.ntripConfig.server.host,
                        setting.dataLinkConfig.config.ntripConfig.server.port,
                        setting.dataLinkConfig.config.ntripConfig.mountPoint,
                        setting.dataLinkConfig.config.timeout,
                        setting.dataLinkConfig.config.autoReconnect ? getString(R.string.button_yes) : getString(R.string.button_no),
                        setting.dataLinkConfig.serial.parity);
                break;
            // Any link type without a case here, including ExtendSource, which only the rover
            // screen handles, shows the no-link text.
            default:
                string = getString(R.string.text_base_data_link_none);
                break;
        }
        setTextValue(R.id.editText_data_link, string);

        str = "";
        // BeiDou is written first without a separator and every other system gets a + prefix, so
        // with BeiDou off the text starts with +, e.g. +GPS+Galileo.
        if (setting.filterConfig.beidou)
            str += "北斗";
        if (setting.filterConfig.gps)
            str += "+GPS";
        if (setting.filterConfig.glonass)
            str += "+Glonass";
        if (setting.filterConfig.galileo)
            str += "+Galileo";
        if (setting.filterConfig.sbas)
            str += "+SBAS";
        // The satellite line combines the differential output interval with the constellation
        // list.
        setTextValue(R.id.editText_satellite, StringFormatter.format(getString(R.string.text_rover_satellite), setting.diffConfig.interval, str));
    }

    /**
     * Writes the mode label, shows only the sections that apply and refills them; the data link
     * section is shown for Rover and Base and hidden for Static. A mode outside these three
     * changes only the label.
     */
    private void refreshWorkMode() {
        setTextValue(R.id.editText_work_mode, StringFormatter.format("%s", setting.workMode.getLabel()));
        switch (setting.workMode) {
            case Rover:
                setViewVisibility(R.id.linearLayout_BaseInformation, View.GONE);
                setViewVisibility(R.id.linearLayout_DataLink, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_StaticInformation, View.GONE);
                showRoverInformation();
                break;
            case Static:
                setViewVisibility(R.id.linearLayout_BaseInformation, View.GONE);
                setViewVisibility(R.id.linearLayout_DataLink, View.GONE);
                setViewVisibility(R.id.linearLayout_StaticInformation, View.VISIBLE);
                showStaticInformation();
                break;
            case Base:
                setViewVisibility(R.id.linearLayout_BaseInformation, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_DataLink, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_StaticInformation, View.GONE);
                showBaseInformation();
                break;
        }
    }

    /**
     * Rover counterpart of the data link and satellite text: the UHF case leaves out the radio
     * priority, network links add the user name, and ExtendSource is handled here.
     */
    private void showRoverInformation() {
        String str = "";

        switch (setting.dataLinkConfig.linkType) {
            case UHF:
                str += getString(R.string.text_rover_data_link_uhf);
                // Same frequency choice as on the base screen, the entry at index maxRetries - 1.
                double[] lstFrequency = setting.dataLinkConfig.radio.frequencies;
                str = StringFormatter.format(str,
                        setting.dataLinkConfig.radio.maxRetries,
                        (lstFrequency[setting.dataLinkConfig.radio.maxRetries - 1]),
                        getRadioModelName(setting.dataLinkConfig.radio.channel));
                break;
            case Network:
                str += getString(R.string.text_rover_data_link_network);
                str = StringFormatter.format(str,
                        setting.dataLinkConfig.config.mode.toString(),
                        setting.dataLinkConfig.config.ntripConfig.server.host,
                        setting.dataLinkConfig.config.ntripConfig.server.port,
                        setting.dataLinkConfig.config.ntripConfig.credentials.user,
                        setting.dataLinkConfig.config.ntripConfig.mountPoint,
                        setting.dataLinkConfig.config.timeout,
                        setting.dataLinkConfig.config.autoReconnect ? getString(R.string.button_yes) : getString(R.string.button_no));

                break;
            case ExtendSerialPort:
                str += getString(R.string.text_base_data_link_extend);
                str = StringFormatter.format(str,
                        setting.dataLinkConfig.serial.parity);
                break;
            // ExtendSource takes address, port, user, mount point and auto-connect flag from the
            // network settings rather than from the NTRIP config.
            case ExtendSource:
                str += getString(R.string.text_rover_data_link_bluetooth);
                str = StringFormatter.format(str,
                        setting.dataLinkConfig.network.getIp(),
                        setting.dataLinkConfig.network.getPort(),
                        setting.dataLinkConfig.network.getUserName(),
                        setting.dataLinkConfig.network.getMountPoint(),
                        setting.dataLinkConfig.network.isAutoConnect() ? getString(R.string.button_yes) : getString(R.string.button_no)
                );
                break;
            default:
                str += getString(R.string.text_base_data_link_none);
                break;
        }

        setTextValue(R.id.editText_data_link, str);

        str = "";
        if (setting.filterConfig.beidou)
            str += "北斗";
        if (setting.filterConfig.gps)
            str += "+GPS";
        if (setting.filterConfig.glonass)
            str += "+Glonass";
        if (setting.filterConfig.galileo)
            str += "+Galileo";
        if (setting.filterConfig.sbas)
            str += "+SBAS";
        setTextValue(R.id.editText_satellite, StringFormatter.format(getString(R.string.text_rover_satellite), setting.diffConfig.interval, str));
    }

    /**
     * Fills the static section with point name, logging interval and antenna height details, and
     * the satellite section with the values of maxSats and antennaHeight under the cutoff angle
     * and PDOP labels, plus the constellation list.
     */
    private void showStaticInformation() {
        String str = "";
        str += StringFormatter.format("\t点名: %s", setting.staticConfig.secret);
        // interval is in milliseconds: long intervals shown in seconds, short ones as a rate
        if (setting.staticConfig.interval > 1000) {
            // Integer division drops the fraction, e.g. 1500 ms prints 1s and 5000 ms prints 5s.
            str += StringFormatter.format("\r\n\t采集间隔: %ds",
                    setting.staticConfig.interval / 1000);
        } else if (setting.staticConfig.interval >= 50) {
            // From 50 to 1000 ms the rate is 1000 / interval, e.g. 200 ms gives 5Hz and 1000 ms
            // gives 1Hz.
            str += StringFormatter.format("\r\n\t采集间隔: %dHz", 1000 / setting.staticConfig.interval);
        } else {
            // Intervals under 50 ms, including 0, print none, which also keeps the rate branch
            // from dividing by zero.
            str += StringFormatter.format("\r\n\t采集间隔: 无");
        }

        // Height modes 0 to 4 map in order to the five measuring methods; any other mode prints an
        // empty label.
        str += StringFormatter.format("\r\n\t天线量取方式: %s", (setting.staticConfig.heightModel.getMode() == 0 ?
                getString(R.string.string_height_from_phase_center) : (setting.staticConfig.heightModel.getMode() == 1 ?
                getString(R.string.string_slanting_from_measuring_line) : (setting.staticConfig.heightModel.getMode() == 2 ?
                getString(R.string.string_upright_from_measuring_line) : ((setting.staticConfig.heightModel.getMode() == 3) ?
                        getString(R.string.string_slanting_from_altimetry_piece) : (setting.staticConfig.heightModel.getMode() == 4 ?
                                getString(R.string.string_upright_from_device_bottom) : ""))))));
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        // Both the measured offset and the corrected antenna height are stored in meters and shown
        // in the configured unit followed by its label.
        str += StringFormatter.format("\r\n\t天线量取高度: %.2f%s", unitType.fromMeters(setting.staticConfig.heightModel.getOffset()), unitType.getLengthUnitLabel());
        str += StringFormatter.format("\r\n\t天线高度: %.2f%s", unitType.fromMeters(setting.staticConfig.heightModel.computeCorrection()), unitType.getLengthUnitLabel());
        setTextValue(R.id.editText_static_information, str);

        str = "";
        if (setting.filterConfig.beidou)
            str += "北斗";
        if (setting.filterConfig.gps)
            str += "+GPS";
        if (setting.filterConfig.glonass)
            str += "+Glonass";
        if (setting.filterConfig.galileo)
            str += "+Galileo";
        if (setting.filterConfig.sbas)
            str += "+SBAS";
        str = StringFormatter.format("\t高度截止角度: %d°\n\tPDOP限制: %.1f\n\t卫星系统:%s",
                setting.staticConfig.maxSats,
                setting.staticConfig.antennaHeight,
                str);

        setTextValue(R.id.editText_satellite, str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            refreshWorkMode();
        }
        if (resultCode == 998 && requestCode == R.id.editText_work_mode) {
            if (data != null) {
                // A missing extra yields -1, which is passed to WorkMode.fromValue as it is; a
                // null intent skips the update.
                int result = data.getIntExtra("selectedIndex", -1);
                // Only setting changes here; nothing is saved or sent until OK is pressed.
                setting.workMode = WorkMode.fromValue(result);
                refreshWorkMode();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent mIntent;
        int id = view.getId();
        switch (id) {
            case R.id.button_OK:
                saveAndSendCommands();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.editText_work_mode:
                mIntent = new Intent();
                mIntent.putExtra("title", "工作模式");
                mIntent.putExtra("mode", 2);
                // The returned position goes through WorkMode.fromValue, so the order static,
                // base, rover must line up with the values WorkMode uses; selectedIndex preselects
                // the current mode.
                ArrayList<String> strings = new ArrayList<>();
                strings.add("静态");
                strings.add("基准站");
                strings.add("移动站");
                mIntent.putStringArrayListExtra("valueList", strings);
                mIntent.putExtra("selectedIndex", setting.workMode.getValue());
                mIntent.setClass(this, GeoInputActivity.class);
                startActivityForResult(mIntent, R.id.editText_work_mode);
                break;
            case R.id.editText_base_information:
                mIntent = new Intent();
                mIntent.setClass(this, UfoBaseInformationActivity.class);
                startActivityForResult(mIntent, R.id.editText_base_information);
                break;
            case R.id.editText_data_link:
                mIntent = new Intent();
                // Base mode gets the base data link editor; Static and Rover both get the rover
                // editor, though Static hides this section.
                if (setting.workMode == WorkMode.Base)
                    mIntent.setClass(this, UfoBaseDataLinkActivity.class);
                else
                    mIntent.setClass(this, UfoRoverDataLinkActivity.class);
                startActivityForResult(mIntent, R.id.editText_data_link);
                break;
            case R.id.editText_satellite:
                mIntent = new Intent();
                mIntent.setClass(this, UfoSatelliteSettingsActivity.class);
                startActivityForResult(mIntent, R.id.editText_satellite);
                break;
            case R.id.editText_static_information:
                mIntent = new Intent();
                mIntent.setClass(this, UfoStaticSettingActivity.class);
                startActivityForResult(mIntent, R.id.editText_static_information);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_mode_setting_south);

        // Registers this activity as click handler for both buttons and for all five summary
        // fields that open editors.
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        setClickListener(R.id.editText_work_mode, this);
        setClickListener(R.id.editText_base_information, this);
        setClickListener(R.id.editText_data_link, this);
        setClickListener(R.id.editText_satellite, this);
        setClickListener(R.id.editText_static_information, this);

        // setConfig must run before getConfig so that setting holds the configuration built from
        // the link controller's current state; refreshWorkMode needs setting to be assigned.
        WorkModeConfig config = new WorkModeConfig(LinkController.getInstance().config);
        // The serial number comes from the link controller status, not from setting.
        setTextValue(R.id.editText_Serial, LinkController.getInstance().status.serial);
        GpsConfigStore.getInstance().setConfig(config);
        setting = GpsConfigStore.getInstance().getConfig();
        refreshWorkMode();
    }

    /**
     * Maps a radio channel protocol code to its display name; the cases are not in numeric order,
     * and any code without a case, such as 15 to 20, returns an empty string.
     */
    private String getRadioModelName(int protocol) {
        switch (protocol) {
            case 3:
                return "TrimTalk 450S(T)";
            case 5:
                return "TrimTalk 450S(P)";
            case 11:
                return "TrimTalk1";
            case 6:
                return "HiTarget 9600";
            case 7:
                return "HiTarget 19200";
            case 0:
                return "SATEL";
            case 1:
                return "PCC-EOT(4FSK)";
            case 2:
                return "PCC-EOT(GMSK)";
            case 8:
                return "TrimMask II";
            case 9:
                return "TrimMask III";
            case 4:
                return "South 9600";
            case 10:
                return "SOUTH 19200";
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
        }
        return "";
    }

}
