/*
 * Fragment screen for editing a base-station work-mode configuration. onCreateView inflates the
 * layout and, if no config was given, copies the LinkController's current config and forces Base
 * mode. It fills the position fields and builds the spinners. onActivityCreated then selects the
 * stored values, so the spinner items must already exist. Choosing a data link swaps a nested
 * settings fragment into a container, and validate asks that fragment to save. validate then
 * checks the inputs and copies every field back into config. A point chosen in the point library
 * fills the repeat-position fields.
 */
package com.pellatec.device.work_mode;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cors.ui.BaseNetworkFragment;
import app.cors.ui.BaseSettingsFragment;
import app.cors.ui.ExternalRadioSettingsFragment;
import app.cors.ui.NetworkSettingsFragment;
import app.cors.ui.RadioSettingsFragment;
import app.cors.ui.RoverNetworkSettingsFragment;
import app.gnss.command.LinkController;
import app.model.AutoShowMode;
import app.model.DifferentialFormat;
import app.model.LinkType;
import app.model.ReceiverSettings;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

public class WorkModeBaseFragment extends WorkModeFragment implements GeoTextViewLayoutSelect.OnOptionSelectListener, View.OnClickListener {
    private GeoTextViewLayoutSelect dataLinkSpinner;
    private GeoTextViewLayoutSelect diffModeSpinner;
    private GeoTextViewLayoutSelect startModeSpinner;

    /**
     * Child settings panel for the selected data link. It is null before any selection and after
     * choosing None, and validate then skips saveSettings.
     */
    private BaseSettingsFragment dataLinkFragment = null;

    /**
     * Last link type handled by switchDataLink, used to skip rebuilding the panel when the same
     * type is chosen again. It is null until the first selection.
     */
    private LinkType currentDataLink = null;

    /**
     * Selects stored enum codes in the spinners and fills the edit fields. It relies on
     * initSpinners having added items whose ids are those same codes.
     */
    private void restoreViewValues() {
        dataLinkSpinner.selectById(config.dataLinkConfig.linkType.getCode());
        diffModeSpinner.selectById(config.diffConfig.format.getCode());
        startModeSpinner.selectById(config.baseConfig.repeatMode.getCode());

        GeoTextViewLayoutSelectEdit edit;

        // This field is loaded from baseConfig.heightMeters. validate checks that it lies between
        // 0 and 99.9, the largest offered option, and writes it back to heightMeters.
        edit = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_PDOP);
        edit.addOptions(new String[]{"0.5", "1.0", "2.0", "3.0", "5.0", "10.0", "15.0", "20.0", "50.0", "99.9"});
        edit.setValue(String.valueOf(config.baseConfig.heightMeters));

        // The CutAngle field holds diffConfig.interval and the Delay field below holds
        // baseConfig.interval. validate reads both back with getIntValue.
        edit = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_CutAngle);
        edit.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "25", "30", "35", "40", "45"});
        edit.setValue(String.valueOf(config.diffConfig.interval));

        edit = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_Delay);
        edit.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "25", "30", "60", "120", "180"});
        edit.setValue(String.valueOf(config.baseConfig.interval));

        // Check-box pairs mirrored by validate: record-raw with diffConfig.enabled, start-up with
        // baseConfig.enabled, and L-band with dataLinkConfig.online.
        setChecked(R.id.checkButton_BaseRecordRaw, config.diffConfig.enabled);

        setText(R.id.editText_BaseID, config.baseConfig.stationId);
        setChecked(R.id.checkButton_Base_StartUp, config.baseConfig.enabled);

        setChecked(R.id.checkButton_Lband, config.dataLinkConfig.online);
    }

    /**
     * Fills the three selectors. Each item's id is the enum code that restoreViewValues selects by
     * and validate converts back.
     */
    private void initSpinners() {
        dataLinkSpinner = (GeoTextViewLayoutSelect)rootView.findViewById(R.id.spinner_DataLink);
        // Cleared first so rebuilding the view does not append a second copy of each item.
        dataLinkSpinner.clear();
        dataLinkSpinner.setOnItemSelectListener(this);
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_none), LinkType.None.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_network), LinkType.Network.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_radio), LinkType.UHF.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_external_radio), LinkType.ExtendSerialPort.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_dual), LinkType.DUAL.getCode());

        // No select listener is attached to this selector. validate maps its shown text through
        // parseDiffMode, so a label that parseDiffMode does not know yields NONE.
        diffModeSpinner = (GeoTextViewLayoutSelect)rootView.findViewById(R.id.spinner_DifMode);
        diffModeSpinner.clear();

        // Uses the receiver-reported format tags when present and falls back to a fixed list only
        // when they are null. An empty array leaves the selector with no items.
        String[] diffModes = LinkController.getInstance().config.baseConfig.tags;
        if (diffModes == null) {
            diffModeSpinner.addItemWithId("RTCM30", DifferentialFormat.RTCM3.getCode());
            diffModeSpinner.addItemWithId("CMR", DifferentialFormat.CMR.getCode());
            diffModeSpinner.addItemWithId("RTCM(RTK)", DifferentialFormat.RTCM_RTK.getCode());
            diffModeSpinner.addItemWithId("RTCM(RTD)", DifferentialFormat.RTCM_RTD.getCode());
            diffModeSpinner.addItemWithId("RTCA", DifferentialFormat.RTCA.getCode());
            diffModeSpinner.addItemWithId("NOVAELX", DifferentialFormat.NOVATELX.getCode());
            diffModeSpinner.addItemWithId("RTCM32", DifferentialFormat.RTCM32.getCode());
            diffModeSpinner.addItemWithId("sCMRx", DifferentialFormat.sCMRx.getCode());
        } else {
            // Each tag's id comes from parseDiffMode, so "RTCM2" gets the RTCM_RTK code and an
            // unknown tag gets the NONE code. Several tags can therefore share one id.
            for (int i = 0; i < diffModes.length; i++) {
                diffModeSpinner.addItemWithId(diffModes[i], parseDiffMode(diffModes[i]).getCode());
            }
        }

        startModeSpinner = (GeoTextViewLayoutSelect)rootView.findViewById(R.id.spinner_StartMode);
        startModeSpinner.setOnItemSelectListener(this);
        startModeSpinner.clear();
        startModeSpinner.addItemWithId(getString(R.string.radio_base_start_use_single_point), AutoShowMode.Single.getCode());
        startModeSpinner.addItemWithId(getString(R.string.radio_base_start_use_setting_point), AutoShowMode.Repeat.getCode());
    }

    /**
     * Replaces whatever sits in the data-link container with dataLinkFragment. commit only
     * schedules the change, so the child is not yet attached when this returns.
     */
    private void showDataLinkFragment() {
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.layout_datalink_fragment, dataLinkFragment);
        t.commit();
    }

    /**
     * Checks the PDOP field first and the station ID second. On the first failure it shows a
     * non-cancelable prompt and returns false without changing config. On success it copies every
     * field into config and returns true.
     */
    @Override
    public boolean validate() {
        GeoTextViewLayoutSelectEdit edit = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_PDOP);
        double hDOP = edit.getDoubleValue();
        // Inclusive range 0 to 99.9, e.g. 99.9 passes while 100 or -0.1 fails.
        if (hDOP > 99.9 || hDOP < 0) {
            GeoDialogHelper dialogHelper = new GeoDialogHelper(getActivity(), getString(R.string.dialog_prompt), getString(R.string.prompt_podp_limit), getString(R.string.button_ok), null);
            dialogHelper.setCancelable(false);
            dialogHelper.show2();
            return false;
        }

        // ID
        int id = getIntText(R.id.editText_BaseID);
        // The format comes from the shown label, not the selected id, and is checked here before
        // it is stored.
        DifferentialFormat diffMode = parseDiffMode(diffModeSpinner.getText());
        // ID limits by format: CMR 0–31, RTCM RTK and RTD 0–1023, RTCM3 and RTCM32 0–4095. Other
        // formats such as RTCA, sCMRx or NONE accept any ID. For example, ID 40 fails with CMR but
        // passes with RTCM3.
        if ((diffMode == DifferentialFormat.CMR && (id < 0 || id > 31)) ||
                (diffMode == DifferentialFormat.RTCM_RTK && (id < 0 || id > 1023)) ||
                (diffMode == DifferentialFormat.RTCM_RTD && (id < 0 || id > 1023)) ||
                (diffMode == DifferentialFormat.RTCM3 && (id < 0 || id > 4095)) ||
                (diffMode == DifferentialFormat.RTCM32 && (id < 0 || id > 4095))) {
            // The ranges in this message are literal text, so they must be edited together with
            // the checks above.
            String message = AppUtils.getStringById(R.string.string_base_id_over_limit) + "\r\n\r\n"
                    + AppUtils.getStringById(R.string.string_base_id_range)
                    + "\r\n    RTCM23: 0-1023\r\n    RTCM3: 0-4095\r\n    RTCM3.2: 0-4095\r\n    CMR:0-31\r\n";
            GeoDialogHelper dialogHelper = new GeoDialogHelper(getActivity(),
                    getString(R.string.dialog_prompt),
                    message,
                    getString(R.string.button_ok),
                    null);
            dialogHelper.setCancelable(false);
            dialogHelper.show2();
            return false;
        }

        // Nothing in config has been written before this point, so a failed check leaves it
        // unchanged.
        config.workMode = WorkMode.Base;

        config.diffConfig.format = diffMode;
        edit = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_CutAngle);
        config.diffConfig.interval = edit.getIntValue();
        config.diffConfig.enabled = isChecked(R.id.checkButton_BaseRecordRaw);

        // Stored back as the decimal text of the parsed int.
        config.baseConfig.stationId = "" + id;
        config.baseConfig.heightMeters = hDOP;
        edit = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_Delay);
        config.baseConfig.interval = edit.getIntValue();
        config.baseConfig.enabled = isChecked(R.id.checkButton_Base_StartUp);
        config.baseConfig.repeatMode = AutoShowMode.fromCode(startModeSpinner.getSelectedId());
        // The position is read only in Repeat mode. In Single mode the stored position keeps its
        // earlier value.
        if (config.baseConfig.repeatMode == AutoShowMode.Repeat) {
            config.baseConfig.position.setDLatitude(getAngleValue(R.id.editText_Latitude));
            config.baseConfig.position.setDLongitude(getAngleValue(R.id.editText_Longitude));
            config.baseConfig.position.setDAltitude(getUnitValue(R.id.editText_Altitude));
        }

        // 数据链设置
        if (dataLinkFragment != null) {
            // Runs before the receiver settings are rebuilt below, and is skipped when no link
            // panel exists.
            dataLinkFragment.saveSettings();
        }

        // 接收机设置
        config.dataLinkConfig = new ReceiverSettings(GpsConfigStore.getInstance().getConfig().dataLinkConfig);
        // After the copy from the stored GPS config, the online, dirty and link-type values are
        // overwritten from this screen.
        config.dataLinkConfig.online = isChecked(R.id.checkButton_Lband);
        config.dataLinkConfig.dirty = false;
        // The selected id is a LinkType code, because initSpinners added the items with those
        // codes.
        config.dataLinkConfig.linkType = LinkType.fromCode(dataLinkSpinner.getSelectedId());

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called after onCreateView, so the spinners built there exist when their stored values
        // are selected.
        restoreViewValues();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns early, so the parent handler is not called in that case.
        if (data == null)
            return;

        // 998: a point was picked in the point library
        if (resultCode == 998 && requestCode == R.id.button_GetLocationByLibrary) {
            setAngleValue(R.id.editText_Latitude, data.getDoubleExtra("point_B", 0.0));
            setAngleValue(R.id.editText_Longitude, data.getDoubleExtra("point_L", 0.0));
            setDoubleValue(R.id.editText_Altitude, data.getDoubleExtra("point_H", 0.0));
        }

        // The parent handler runs after the fields are filled, for every non-null result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // In this class only the library button registers this listener, so the clicked view is
        // not checked.
        Intent intent = new Intent(getActivity(), PointLibraryActivity.class);
        intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        startActivityForResult(intent, R.id.button_GetLocationByLibrary);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_workmode_base, container, false);

        // A config set before creation is kept. Otherwise a copy of the LinkController's current
        // config is made and forced to Base mode.
        if (config == null) {
            config = new WorkModeConfig(LinkController.getInstance().config);
            config.workMode = WorkMode.Base;
        }

        setClickListener(R.id.button_GetLocationByLibrary, this);
        // The position fields are filled from config and then zeroed in Single mode.
        // onOptionSelected refills them from config when Repeat is chosen.
        setAngleValue(R.id.editText_Latitude, config.baseConfig.position.getDLatitude());
        setAngleValue(R.id.editText_Longitude, config.baseConfig.position.getDLongitude());
        setDoubleValue(R.id.editText_Altitude, config.baseConfig.position.getDAltitude());

        if (config.baseConfig.repeatMode == AutoShowMode.Single) {
            setAngleValue(R.id.editText_Latitude, 0);
            setAngleValue(R.id.editText_Longitude, 0);
            setDoubleValue(R.id.editText_Altitude, 0);
        }

        // Spinners are built here, but their selections are restored later in onActivityCreated.
        initSpinners();

        return rootView;
    }

    @Override
    public void onOptionSelected(View view, String title, int value) {
        // A data-link change rebuilds the child panel, while a start-mode change shows or hides
        // the repeat-position block.
        if (R.id.spinner_DataLink == view.getId()) {
            // 数据链
            switchDataLink(LinkType.fromCode(value));
            return;
        }

        if (R.id.spinner_StartMode == view.getId()) {
            // Choosing Repeat shows the block and reloads the stored position, overwriting any
            // typed values. Choosing Single hides it.
            boolean showRepeatConfig = value == AutoShowMode.Repeat.getCode();
            setViewVisibility(R.id.layout_start_mode_repeat, showRepeatConfig ? View.VISIBLE : View.GONE);
            if (showRepeatConfig) {
                // 显示基站位置信息
                setAngleValue(R.id.editText_Latitude, config.baseConfig.position.getDLatitude());
                setAngleValue(R.id.editText_Longitude, config.baseConfig.position.getDLongitude());
                setDoubleValue(R.id.editText_Altitude, config.baseConfig.position.getDAltitude());
            }
        }
    }

    /**
     * Case-insensitive map from a label or receiver tag to a format, with the aliases
     * RTCM30/RTCM3, RTCM(RTK)/RTCM2, RTCM(RTD)/DGPS and CMR+/CMRPLUS. Any other text gives NONE. A
     * null argument throws NullPointerException.
     */
    private DifferentialFormat parseDiffMode(String mode) {
        DifferentialFormat format = DifferentialFormat.NONE;

        if (mode.equalsIgnoreCase("RTCM30") || mode.equalsIgnoreCase("RTCM3")) {
            format = DifferentialFormat.RTCM3;
        } else if (mode.equalsIgnoreCase("CMR")) {
            format = DifferentialFormat.CMR;
        } else if (mode.equalsIgnoreCase("RTCA")) {
            format = DifferentialFormat.RTCA;
        } else if (mode.equalsIgnoreCase("RTCM(RTK)") || mode.equalsIgnoreCase("RTCM2")) {
            format = DifferentialFormat.RTCM_RTK;
        } else if (mode.equalsIgnoreCase("RTCM(RTD)") || mode.equalsIgnoreCase("DGPS")) {
            format = DifferentialFormat.RTCM_RTD;
        } else if (mode.equalsIgnoreCase("NOVATELX")) {
            format = DifferentialFormat.NOVATELX;
        } else if (mode.equalsIgnoreCase("RTCM32")) {
            format = DifferentialFormat.RTCM32;
        } else if (mode.equalsIgnoreCase("sCMRx")) {
            format = DifferentialFormat.sCMRx;
        } else if (mode.equalsIgnoreCase("ROX")) {
            format = DifferentialFormat.ROX;
        } else if (mode.equalsIgnoreCase("CMR+") || mode.equalsIgnoreCase("CMRPLUS")) {
            format = DifferentialFormat.CMRPlus;
        }

        return format;
    }

    /**
     * Installs the panel for the chosen link type and records the type. Choosing the current type
     * again does nothing, so its panel and any edits in it survive.
     */
    private void switchDataLink(LinkType linkType) {
        if (currentDataLink != null && currentDataLink == linkType) {
            return;
        }

        switch (linkType) {
            case None: {
                // For None the container is hidden without a transaction, so the previous fragment
                // remains in it, only hidden.
                dataLinkFragment = null;
                setViewVisibility(R.id.layout_datalink_fragment, View.GONE);
                break;
            }
            case Network: {
                setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);

                dataLinkFragment = new BaseNetworkFragment();
                // Each panel is handed config.dataLinkConfig through setCallback before it is
                // shown.
                dataLinkFragment.setCallback(config.dataLinkConfig);
                showDataLinkFragment();
                break;
            }
            case UHF: {
                setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);

                dataLinkFragment = new RadioSettingsFragment();
                // Only the UHF panel is marked paused before it is shown.
                dataLinkFragment.setPaused(true);
                dataLinkFragment.setCallback(config.dataLinkConfig);
                showDataLinkFragment();
                break;
            }
            case ExtendSerialPort: {
                setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);

                dataLinkFragment = new ExternalRadioSettingsFragment();
                dataLinkFragment.setCallback(config.dataLinkConfig);
                showDataLinkFragment();
                break;
            }
            case DUAL: {
                setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);

                // For DUAL the panel depends on the connected receiver's model string: a model
                // containing "S6" or "G99" gets the rover network panel, and any other gets the
                // plain network panel. A null model string throws here.
                if (LinkController.getInstance().status.model.contains("S6")
                        || LinkController.getInstance().status.model.contains("G99")) {
                    dataLinkFragment = new RoverNetworkSettingsFragment();
                } else {
                    dataLinkFragment = new NetworkSettingsFragment();
                }
                dataLinkFragment.setCallback(config.dataLinkConfig);
                showDataLinkFragment();
                break;
            }
        }
        // Recorded after the switch, so the next call with the same type returns early.
        currentDataLink = linkType;
    }

}
