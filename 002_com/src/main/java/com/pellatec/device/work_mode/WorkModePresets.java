package com.pellatec.device.work_mode;

import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;
import app.model.AutoShowMode;
import app.model.ConnectionType;
import app.model.DifferentialFormat;
import app.model.LinkType;
import app.model.Precision;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Lazily built singleton of the built-in work-mode configs. Names come from list position through
 * getNameAt, so the order of configs.add fixes each preset's name.
 */
public class WorkModePresets {
    private static WorkModePresets _this;
    private ArrayList<WorkModeConfig> configs = new ArrayList<>();

    /**
     * Defaults load once, on first access. The device-dependent presets appear only if the GNSS
     * state was SUCCESS at that moment.
     */
    public static WorkModePresets getInstance() {
        if (_this == null) {
            _this = new WorkModePresets();
            _this.loadDefaults();
        }
        return _this;
    }

    /**
     * Linear search over display names. A null or empty name returns -1, as does no match.
     */
    public int indexOfName(String name) {
        if (name == null || name.isEmpty())
            return -1;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (name.equals(getNameAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return configs.size();
    }

    /**
     * Only indices 0..7 have names and any other index returns "". loadDefaults adds 5 or 8
     * entries.
     */
    public String getNameAt(int index) {
        switch (index) {
            case 0:
                return AppUtils.getStringById(R.string.string_default_config_1);
            case 1:
                return AppUtils.getStringById(R.string.string_default_config_2);
            case 2:
                return AppUtils.getStringById(R.string.string_default_config_3);
            case 3:
                return AppUtils.getStringById(R.string.string_default_config_4);
            case 4:
                return AppUtils.getStringById(R.string.string_default_config_5);
            case 5:
                return AppUtils.getStringById(R.string.string_default_config_6);
            case 6:
                return AppUtils.getStringById(R.string.string_default_config_7);
            case 7:
                return AppUtils.getStringById(R.string.string_default_config_8);
            default:
                return "";
        }
    }

    /**
     * Outside 0..getCount()-1 the ArrayList throws IndexOutOfBoundsException.
     */
    public WorkModeConfig getAt(int index) {
        return configs.get(index);
    }

    public WorkModeConfig findByName(String name) {
        if (name == null || name.isEmpty())
            return null;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (name.equals(getNameAt(i))) {
                return getAt(i);
            }
        }
        return null;
    }

    /**
     * Names come back in list order. For example, Base gives the names at indices 0, 2, 3, plus 6
     * and 7 when connected.
     */
    public ArrayList<String> getNamesByType(WorkMode mode) {
        ArrayList<String> names = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (mode == configs.get(i).mode) {
                names.add(getNameAt(i));
            }
        }
        return names;
    }

    /**
     * Clearing first lets repeated calls rebuild the list without duplicates. The add order must
     * match getNameAt.
     */
    public void loadDefaults() {
        configs.clear();

        WorkModeConfig m;

        // Base over the external serial port at 38400 baud.
        m = new WorkModeConfig();
        m.mode = WorkMode.Base;
        m.baseStation.repeatMode = AutoShowMode.Single;
        m.baseStation.stationId = "1";
        m.baseStation.heightMeters = 3.5;
        m.baseStation.interval = 60;
        m.baseStation.enabled = true;
        m.modem.format = DifferentialFormat.RTCM32;
        m.modem.interval = 5;
        m.modem.enabled = false;
        m.modem.pin = "1234";
        m.receiver.linkType = LinkType.ExtendSerialPort;
        m.receiver.serial.baudRate = 38400;
        m.receiver.online = false;
        m.receiver.dirty = false;
        configs.add(m);

        // Rover over UHF, with maxRetries 8.
        m = new WorkModeConfig();
        m.mode = WorkMode.Rover;
        m.modem.format = DifferentialFormat.RTCM32;
        m.modem.interval = 5;
        m.modem.enabled = false;
        m.modem.pin = "1234";
        m.receiver.linkType = LinkType.UHF;
        m.receiver.radio.version = "";
        m.receiver.radio.maxRetries = 8;
        m.receiver.online = false;
        m.receiver.dirty = false;
        configs.add(m);

        m = new WorkModeConfig();
        m.mode = WorkMode.Base;
        m.baseStation.repeatMode = AutoShowMode.Single;
        m.baseStation.stationId = "1";
        m.baseStation.heightMeters = 3.5;
        m.baseStation.interval = 60;
        m.baseStation.enabled = true;
        m.modem.format = DifferentialFormat.RTCM32;
        m.modem.interval = 5;
        m.modem.enabled = false;
        m.modem.pin = "1234";
        m.receiver.linkType = LinkType.UHF;
        m.receiver.radio.version = "";
        m.receiver.radio.maxRetries = 8;
        m.receiver.radio.priority = Precision.Low;
        m.receiver.online = false;
        m.receiver.dirty = false;
        configs.add(m);

        // Same as the previous base preset except station id "0", channel 3, maxRetries 1 and High
        // priority.
        m = new WorkModeConfig();
        m.mode = WorkMode.Base;
        m.baseStation.repeatMode = AutoShowMode.Single;
        m.baseStation.stationId = "0";
        m.baseStation.heightMeters = 3.5;
        m.baseStation.interval = 60;
        m.baseStation.enabled = true;
        m.modem.format = DifferentialFormat.RTCM32;
        m.modem.interval = 5;
        m.modem.enabled = false;
        m.modem.pin = "1234";
        m.receiver.linkType = LinkType.UHF;
        m.receiver.radio.version = "";
        m.receiver.radio.maxRetries = 1;
        m.receiver.radio.channel = 3;
        m.receiver.radio.priority = Precision.High;
        m.receiver.online = false;
        m.receiver.dirty = false;
        configs.add(m);

        m = new WorkModeConfig();
        m.mode = WorkMode.Rover;
        m.modem.format = DifferentialFormat.RTCM32;
        m.modem.interval = 5;
        m.modem.enabled = false;
        m.modem.pin = "1234";
        m.receiver.linkType = LinkType.UHF;
        m.receiver.radio.version = "";
        m.receiver.radio.maxRetries = 1;
        m.receiver.radio.channel = 3;
        m.receiver.online = false;
        m.receiver.dirty = false;
        configs.add(m);

        // These presets read the device id, so they are added only when the GNSS state is SUCCESS.
        if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) {
            m = new WorkModeConfig();
            m.mode = WorkMode.Static;
            String deviceID = LinkController.getInstance().status.deviceId;
            // Last four characters of the device id, e.g. "ABCD5678" gives "5678". An id shorter
            // than four characters throws StringIndexOutOfBoundsException.
            m.radio.secret = deviceID.substring(deviceID.length() - 4);
            m.radio.interval = 1000;
            m.radio.heightModel.setMode(2);
            m.radio.heightModel.setHeight(1.6);
            m.radio.autoStart = true;
            configs.add(m);

            m = new WorkModeConfig();
            m.mode = WorkMode.Base;
            m.baseStation.repeatMode = AutoShowMode.Single;
            m.baseStation.stationId = "1";
            m.baseStation.heightMeters = 3.5;
            m.baseStation.interval = 60;
            m.baseStation.enabled = true;
            m.modem.format = DifferentialFormat.RTCM32;
            m.modem.interval = 5;
            m.modem.enabled = false;
            m.modem.pin = "1234";
            m.receiver.linkType = LinkType.Network;
            m.receiver.config.mode = ConnectionType.Ntrip;
            m.receiver.config.timeout = 5;
            m.receiver.config.autoReconnect = true;
            m.receiver.config.deviceName = "GPRS";
            m.receiver.config.retryCount = 0;
            m.receiver.config.ntripConfig.server.host = "caster.example";
            m.receiver.config.ntripConfig.server.port = 6060;
            // The mount point is the full device id. The two network base presets differ only in
            // port.
            m.receiver.config.ntripConfig.mountPoint = deviceID;
            m.receiver.config.ntripConfig.credentials.password = "<password>";
            configs.add(m);

            m = new WorkModeConfig();
            m.mode = WorkMode.Base;
            m.baseStation.repeatMode = AutoShowMode.Single;
            m.baseStation.stationId = "1";
            m.baseStation.heightMeters = 3.5;
            m.baseStation.interval = 60;
            m.baseStation.enabled = true;
            m.modem.format = DifferentialFormat.RTCM32;
            m.modem.interval = 5;
            m.modem.enabled = false;
            m.modem.pin = "1234";
            m.receiver.linkType = LinkType.Network;
            m.receiver.config.mode = ConnectionType.Ntrip;
            m.receiver.config.timeout = 5;
            m.receiver.config.autoReconnect = true;
            m.receiver.config.deviceName = "GPRS";
            m.receiver.config.retryCount = 0;
            m.receiver.config.ntripConfig.server.host = "caster.example";
            m.receiver.config.ntripConfig.server.port = 2012;
            m.receiver.config.ntripConfig.mountPoint = deviceID;
            m.receiver.config.ntripConfig.credentials.password = "<password>";
            configs.add(m);
        }
    }
}
