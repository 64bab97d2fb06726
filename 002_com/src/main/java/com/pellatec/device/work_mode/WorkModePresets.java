/*
 * Keeps a lazily created singleton list of built-in work-mode configurations, each matched by
 * position to a localized name from getNameAt. loadDefaults always adds five presets. It adds a
 * static preset and two NTRIP base presets only if the GNSS manager reports SUCCESS at that
 * moment. Because getInstance loads only once, a later successful connection adds nothing unless
 * loadDefaults is called again. Name lookups compare against localized names, so names and configs
 * stay aligned only while presets are added in the same order as the name cases.
 */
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

public class WorkModePresets {
    /**
     * Created and filled on the first getInstance call, then reused.
     */
    private static WorkModePresets instance;
    /**
     * Index i in this list pairs with the name returned by getNameAt(i).
     */
    private ArrayList<WorkModeConfig> configs = new ArrayList<>();

    public static WorkModePresets getInstance() {
        if (instance == null) {
            instance = new WorkModePresets();
            instance.loadDefaults();
        }
        return instance;
    }

    /**
     * Linear search returning the first matching index. It returns -1 for a null, empty or unknown
     * name, and it never looks past getCount.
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
     * Indexes 0–7 map to fixed string resources, and any other index gives "". Name lookups never
     * match "", because they reject empty names.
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
     * Returns the stored object itself, so caller changes alter the preset. An index outside 0 to
     * getCount()-1 throws IndexOutOfBoundsException.
     */
    public WorkModeConfig getAt(int index) {
        return configs.get(index);
    }

    /**
     * Same search as indexOfName but returns the config, or null when no name matches.
     */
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
     * Names of presets whose workMode equals mode, in list order. With all eight loaded, Rover
     * gives the names at indexes 1 and 4, Static gives index 5, and Base gives 0, 2, 3, 6 and 7.
     */
    public ArrayList<String> getNamesByType(WorkMode mode) {
        ArrayList<String> names = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (mode == configs.get(i).workMode) {
                names.add(getNameAt(i));
            }
        }
        return names;
    }

    /**
     * Clears and rebuilds the list, discarding any changes callers made to returned configs.
     */
    public void loadDefaults() {
        configs.clear();

        WorkModeConfig m;

        // Preset 0: base with single-point start, station 1 and an external serial link at 38400
        // baud.
        m = new WorkModeConfig();
        m.workMode = WorkMode.Base;
        m.baseConfig.repeatMode = AutoShowMode.Single;
        m.baseConfig.stationId = "1";
        m.baseConfig.heightMeters = 3.5;
        m.baseConfig.interval = 60;
        m.baseConfig.enabled = true;
        m.diffConfig.format = DifferentialFormat.RTCM32;
        m.diffConfig.interval = 5;
        m.diffConfig.enabled = false;
        m.diffConfig.pin = "1234";
        m.dataLinkConfig.linkType = LinkType.ExtendSerialPort;
        m.dataLinkConfig.serial.baudRate = 38400;
        m.dataLinkConfig.online = false;
        m.dataLinkConfig.dirty = false;
        configs.add(m);

        // Preset 1: rover over UHF radio with 8 retries.
        m = new WorkModeConfig();
        m.workMode = WorkMode.Rover;
        m.diffConfig.format = DifferentialFormat.RTCM32;
        m.diffConfig.interval = 5;
        m.diffConfig.enabled = false;
        m.diffConfig.pin = "1234";
        m.dataLinkConfig.linkType = LinkType.UHF;
        m.dataLinkConfig.radio.version = "";
        m.dataLinkConfig.radio.maxRetries = 8;
        m.dataLinkConfig.online = false;
        m.dataLinkConfig.dirty = false;
        configs.add(m);

        // Preset 2: base over UHF with 8 retries and low priority.
        m = new WorkModeConfig();
        m.workMode = WorkMode.Base;
        m.baseConfig.repeatMode = AutoShowMode.Single;
        m.baseConfig.stationId = "1";
        m.baseConfig.heightMeters = 3.5;
        m.baseConfig.interval = 60;
        m.baseConfig.enabled = true;
        m.diffConfig.format = DifferentialFormat.RTCM32;
        m.diffConfig.interval = 5;
        m.diffConfig.enabled = false;
        m.diffConfig.pin = "1234";
        m.dataLinkConfig.linkType = LinkType.UHF;
        m.dataLinkConfig.radio.version = "";
        m.dataLinkConfig.radio.maxRetries = 8;
        m.dataLinkConfig.radio.priority = Precision.Low;
        m.dataLinkConfig.online = false;
        m.dataLinkConfig.dirty = false;
        configs.add(m);

        // Preset 3: base over UHF with station 0, channel 3, one retry and high priority.
        m = new WorkModeConfig();
        m.workMode = WorkMode.Base;
        m.baseConfig.repeatMode = AutoShowMode.Single;
        m.baseConfig.stationId = "0";
        m.baseConfig.heightMeters = 3.5;
        m.baseConfig.interval = 60;
        m.baseConfig.enabled = true;
        m.diffConfig.format = DifferentialFormat.RTCM32;
        m.diffConfig.interval = 5;
        m.diffConfig.enabled = false;
        m.diffConfig.pin = "1234";
        m.dataLinkConfig.linkType = LinkType.UHF;
        m.dataLinkConfig.radio.version = "";
        m.dataLinkConfig.radio.maxRetries = 1;
        m.dataLinkConfig.radio.channel = 3;
        m.dataLinkConfig.radio.priority = Precision.High;
        m.dataLinkConfig.online = false;
        m.dataLinkConfig.dirty = false;
        configs.add(m);

        // Preset 4: rover using the same channel and retry count as preset 3.
        m = new WorkModeConfig();
        m.workMode = WorkMode.Rover;
        m.diffConfig.format = DifferentialFormat.RTCM32;
        m.diffConfig.interval = 5;
        m.diffConfig.enabled = false;
        m.diffConfig.pin = "1234";
        m.dataLinkConfig.linkType = LinkType.UHF;
        m.dataLinkConfig.radio.version = "";
        m.dataLinkConfig.radio.maxRetries = 1;
        m.dataLinkConfig.radio.channel = 3;
        m.dataLinkConfig.online = false;
        m.dataLinkConfig.dirty = false;
        configs.add(m);

        // Indexes 5–7 exist only if the state is SUCCESS here. Otherwise getCount is 5, and
        // lookups never reach the names at 5–7.
        if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) {
            m = new WorkModeConfig();
            m.workMode = WorkMode.Static;
            String deviceID = LinkController.getInstance().status.model;
            // Keeps the model's last four characters, e.g. "AB12345" gives "2345". A model shorter
            // than four characters throws StringIndexOutOfBoundsException.
            m.staticConfig.secret = deviceID.substring(deviceID.length() - 4);
            m.staticConfig.interval = 1000;
            m.staticConfig.heightModel.setMode(2);
            m.staticConfig.heightModel.setOffset(1.6);
            m.staticConfig.autoStart = true;
            configs.add(m);

            // Presets 6 and 7 differ only in the NTRIP port, and both use the device model as the
            // mount point.
            m = new WorkModeConfig();
            m.workMode = WorkMode.Base;
            m.baseConfig.repeatMode = AutoShowMode.Single;
            m.baseConfig.stationId = "1";
            m.baseConfig.heightMeters = 3.5;
            m.baseConfig.interval = 60;
            m.baseConfig.enabled = true;
            m.diffConfig.format = DifferentialFormat.RTCM32;
            m.diffConfig.interval = 5;
            m.diffConfig.enabled = false;
            m.diffConfig.pin = "1234";
            m.dataLinkConfig.linkType = LinkType.Network;
            m.dataLinkConfig.config.mode = ConnectionType.Ntrip;
            m.dataLinkConfig.config.timeout = 5;
            m.dataLinkConfig.config.autoReconnect = true;
            m.dataLinkConfig.config.deviceName = "GPRS";
            m.dataLinkConfig.config.retryCount = 0;
            m.dataLinkConfig.config.ntripConfig.server.host = "caster.example";
            m.dataLinkConfig.config.ntripConfig.server.port = 6060;
            m.dataLinkConfig.config.ntripConfig.mountPoint = deviceID;
            m.dataLinkConfig.config.ntripConfig.credentials.password = "<password>";
            configs.add(m);

            m = new WorkModeConfig();
            m.workMode = WorkMode.Base;
            m.baseConfig.repeatMode = AutoShowMode.Single;
            m.baseConfig.stationId = "1";
            m.baseConfig.heightMeters = 3.5;
            m.baseConfig.interval = 60;
            m.baseConfig.enabled = true;
            m.diffConfig.format = DifferentialFormat.RTCM32;
            m.diffConfig.interval = 5;
            m.diffConfig.enabled = false;
            m.diffConfig.pin = "1234";
            m.dataLinkConfig.linkType = LinkType.Network;
            m.dataLinkConfig.config.mode = ConnectionType.Ntrip;
            m.dataLinkConfig.config.timeout = 5;
            m.dataLinkConfig.config.autoReconnect = true;
            m.dataLinkConfig.config.deviceName = "GPRS";
            m.dataLinkConfig.config.retryCount = 0;
            m.dataLinkConfig.config.ntripConfig.server.host = "caster.example";
            m.dataLinkConfig.config.ntripConfig.server.port = 2012;
            m.dataLinkConfig.config.ntripConfig.mountPoint = deviceID;
            m.dataLinkConfig.config.ntripConfig.credentials.password = "<password>";
            configs.add(m);
        }
    }
}
