/*
 * Lets the user choose the base station's data link and shows the matching settings fragment in
 * one container. The link types offered depend on the RTK type. Spinner ids are LinkType codes, so
 * a selection maps straight back through LinkType.fromCode. On confirm, the chosen type and the
 * fragment's settings are written into the shared WorkModeConfig from GpsConfigStore. When the
 * screen was opened with the OnSettingDataLink extra, the generated commands are also queued and
 * CommandSendActivity is shown.
 */
package com.pellatec.device.rtk_setting;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.model.LinkType;
import app.model.WorkModeConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

import app.cors.ui.BaseNetworkFragment;
import app.cors.ui.BaseSettingsFragment;
import app.cors.ui.ExternalRadioSettingsFragment;
import app.cors.ui.NetworkSettingsFragment;
import app.cors.ui.RadioSettingsFragment;

public class UfoBaseDataLinkActivity extends GeoBaseActivity
        implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

    /**
     * Shared config loaded in onCreate. confirm writes the link type straight into it.
     */
    WorkModeConfig deviceSettings = null;
    private BaseSettingsFragment linkFragment = null;
    private GeoTextViewLayoutSelect dataLinkSpinner;
    /**
     * Null until the first selection, so the first switchLink call always builds a fragment.
     */
    private LinkType currentLink = null;
    /**
     * Read from the OnSettingDataLink extra; only when it is true does confirm send commands to
     * the device.
     */
    private boolean fromSettingDataLink = false;

    /**
     * Reads deviceSettings, so this method must run after onCreate has loaded it.
     */
    protected void initViews() {
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_OK, this);

        dataLinkSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_DataLink);
        dataLinkSpinner.clear();
        // None and DUAL are offered only when the RTK type reports isRtkGeo.
        boolean ext = GpsSettings.getInstance().getRtkType().isRtkGeo();
        if (ext)
            dataLinkSpinner.addItemWithId(getString(R.string.string_link_none), LinkType.None.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_network), LinkType.Network.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_radio), LinkType.UHF.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_external_radio), LinkType.ExtendSerialPort.getCode());
        if (ext)
            dataLinkSpinner.addItemWithId(getString(R.string.string_link_dual), LinkType.DUAL.getCode());
        dataLinkSpinner.setOnItemSelectListener(this);
        // Selecting the stored code shows the current link, because the ids equal LinkType codes.
        dataLinkSpinner.selectById(deviceSettings.dataLinkConfig.linkType.getCode());
    }

    @Override
    public void onOptionSelected(View v, String text, int id) {
        switchLink(LinkType.fromCode(id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                confirm();
                break;
            case R.id.button_ufo_back:
                this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ufo_network_settings);

        fromSettingDataLink = getIntent().getBooleanExtra("OnSettingDataLink", false);

        deviceSettings = GpsConfigStore.getInstance().getConfig();
    }

    private void switchLink(LinkType type) {
        // Rebuilds only when the type changes, so selecting the same link again keeps the existing
        // fragment and its edits.
        if (currentLink == null || currentLink != type) {
            switch (type) {
                case Network:
                    setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
                    linkFragment = new BaseNetworkFragment();
                    commitFragment();
                    break;
                case UHF:
                    setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
                    linkFragment = new RadioSettingsFragment();
                    linkFragment.setPaused(true);
                    commitFragment();
                    break;
                case ExtendSerialPort:
                    setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
                    linkFragment = new ExternalRadioSettingsFragment();
                    commitFragment();
                    break;
                case DUAL:
                    setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
                    linkFragment = new NetworkSettingsFragment();
                    commitFragment();
                    break;
                // None, and any type not listed, hides the container and drops the fragment
                // reference, so confirm saves nothing from a fragment.
                case None:
                default:
                    linkFragment = null;
                    setViewVisibility(R.id.layout_datalink_fragment, View.GONE);
                    break;
            }
            currentLink = type;
        }
    }

    private void commitFragment() {
        // Replaces whatever fragment is in the container. commit is asynchronous, so the new
        // fragment is attached later on the main thread.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_datalink_fragment, linkFragment);
        transaction.commit();
    }

    private void confirm() {
        // The link type is taken from the spinner at confirm time, not from currentLink.
        deviceSettings.dataLinkConfig.linkType = LinkType.fromCode(dataLinkSpinner.getSelectedId());
        if (linkFragment != null) {
            linkFragment.saveSettings();
        }

        if (fromSettingDataLink) {
            ArrayList<Command> commands = CommandHandler.getInstance().getByOptions(deviceSettings.dataLinkConfig, true, true);
            // A null or empty command list skips the send screen. The result and finish happen
            // either way.
            if (commands != null && commands.size() > 0) {
                CommandManager.getInstance().setCommands(commands);

                Intent intent = new Intent();
                intent.setClass(this, CommandSendActivity.class);
                startActivity(intent);
            }
        }

        // Result code 100 is set on every confirm, whether or not commands were sent.
        setResult(100);
        finish();
    }
}
