/*
 * Lets the rover pick how correction data reaches it and hosts the matching settings fragment for
 * network, radio or external-source links. The spinner's selection goes to switchDataLink, which
 * swaps the fragment into one container and sets whether the start button is shown. The start
 * button asks the current fragment to connect, and event-bus callbacks keep its label in step with
 * the connection state. On OK, saveDataLink stores the link type, lets the fragment save its
 * fields and, when the screen was opened with the OnSettingDataLink extra, queues receiver
 * commands and opens the send screen before finishing with result 100.
 */
package com.pellatec.device.rtk_setting;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cloud.net.ConnectionManager;
import app.cloud.net.NosrClient;
import app.cors.ui.BaseSettingsFragment;
import app.cors.ui.CorsSettingFragment;
import app.cors.ui.RadioSettingsFragment;
import app.cors.ui.RoverNetworkFragment;
import app.event.LabelEvent;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.model.LinkType;
import app.model.WorkModeConfig;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class UfoRoverDataLinkActivity extends GeoEventBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

    private GeoTextViewLayoutSelect dataLinkSpinner;
    /**
     * Shared work-mode config loaded in onCreate; initViews and saveDataLink both read it, so it
     * must be set first.
     */
    WorkModeConfig settings = null;
    /**
     * The fragment in the container; stays null until Network, UHF or ExtendSource is selected,
     * which is why saveDataLink and toggleService check for null.
     */
    private BaseSettingsFragment linkFragment = null;
    /**
     * Last type passed to switchDataLink; stops a repeat selection of the same type from
     * rebuilding the fragment.
     */
    private LinkType currentLinkType = null;
    private boolean fromSettingDataLink = false;

    /**
     * true shows the stop icon and text, false shows start; it only changes the button and never
     * starts or stops anything.
     */
    private void updateStartButton(boolean started){
        int iconId = started ? R.drawable.icon_ufo_stop : R.drawable.icon_ufo_start;
        int textId = started ? R.string.button_stop : R.string.button_start;
        setButtonTopIcon(R.id.button_start, iconId);
        setTextValue(R.id.button_start, getString(textId));
    }

    private void saveDataLink(){
        // The spinner id is an item code, so LinkType.fromCode turns it back into the link type.
        settings.dataLinkConfig.linkType =LinkType.fromCode(dataLinkSpinner.getSelectedId());
        if(linkFragment!=null) {
            linkFragment.saveSettings();
        }
        // Commands go to the receiver only when the caller asked for it through the
        // OnSettingDataLink extra; an empty or null list skips the send screen but the screen
        // still finishes.
        if(fromSettingDataLink) {
            // The command list is built from settings.dataLinkConfig after the fragment's
            // saveSettings call.
            ArrayList<Command> commands = CommandHandler.getInstance().getByOptions(settings.dataLinkConfig,true,false);
            if (commands != null && commands.size() > 0) {
                CommandManager.getInstance().setCommands(commands);
                Intent intent = new Intent();
                intent.setClass(this, CommandSendActivity.class);
                this.startActivity(intent);
            }
        }
        this.setResult(100);
        this.finish();
    }

    private void showLinkFragment(){
        FragmentTransaction fgTrns = getFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so only one link's settings are
        // shown.
        fgTrns.replace(R.id.layout_datalink_fragment, linkFragment);
        fgTrns.commit();
    }

    protected void initViews() {
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_start, this);
        setViewVisibility(R.id.button_start, View.VISIBLE);
        setClickListener(R.id.button_OK, this);
        dataLinkSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_DataLink);
        dataLinkSpinner.clear();
        dataLinkSpinner.setOnItemSelectListener(this);
        // None, L-Band and RTX are offered only when getRtkType().isRtkGeo() is true; L-Band also
        // needs isGnssReady() and RTX also needs isRtkFixed().
        boolean isFixed = GpsSettings.getInstance().getRtkType().isRtkGeo();
        if(isFixed) {
            dataLinkSpinner.addItemWithId(getString(R.string.string_link_none), LinkType.None.getCode());
        }
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_network), LinkType.Network.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.string_link_radio), LinkType.UHF.getCode());
        dataLinkSpinner.addItemWithId(getString(R.string.title_bluetooth_datalink), LinkType.ExtendSource.getCode());
        if (LinkController.getInstance().isGnssReady() && isFixed) {
            dataLinkSpinner.addItemWithId(getString(R.string.string_link_lband), LinkType.L_Band.getCode());
        }
        if (LinkController.getInstance().isRtkFixed() && isFixed) {
            dataLinkSpinner.addItemWithId(getString(R.string.string_link_rtx), LinkType.RTX.getCode());
        }

        // The saved link type is preselected by code; if that type was not added above, no
        // matching item exists.
        dataLinkSpinner.selectById(settings.dataLinkConfig.linkType.getCode());
    }
    private void toggleService() {
        if (linkFragment != null) {
            // The button label follows what tryConnect returns, not the later connection state,
            // which the event handlers refresh.
            boolean success = linkFragment.tryConnect();
            updateStartButton(success);
        }
    }
    @Override
    public void onOptionSelected(View view, String selectedValue, int itemId) {
        LinkType linkType = LinkType.fromCode(itemId);
        this.switchDataLink(linkType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ufo_back: finish(); break;
            case R.id.button_start: toggleService(); break;
            case R.id.button_OK:saveDataLink(); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ufo_network_settings);
        fromSettingDataLink = this.getIntent().getBooleanExtra("OnSettingDataLink", false);
        settings = GpsConfigStore.getInstance().getConfig();

    }

    public void onEventMainThread(LabelEvent event){
        if(event == null)return;
        // The label is refreshed from ConnectionManager rather than from the event's contents.
        boolean connected = ConnectionManager.getInstance().isConnected();
        updateStartButton(connected);
    }

    private void switchDataLink(LinkType linkType) {
        // Picking the type already shown does nothing, so the fragment's unsaved input is kept.
        if (currentLinkType != null && currentLinkType == linkType) {
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between link types.
        setViewVisibility(R.id.button_start, linkType == LinkType.ExtendSource ? View.VISIBLE : View.INVISIBLE );
        updateStartButton(ConnectionManager.getInstance().isConnected());
        switch (linkType) {
            // These types need no settings fragment, so the container is hidden.
            case None:
            case L_Band:
            case RTX:
                setViewVisibility(R.id.layout_datalink_fragment, View.GONE);
                break;
            case Network:
                setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
                // A new fragment is made on each switch, so its fields start from its own loading,
                // not from the fragment it replaces.
                linkFragment = new RoverNetworkFragment();
                showLinkFragment();
                break;
            case UHF:
                setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
                linkFragment = new RadioSettingsFragment();
                linkFragment.setPaused(false);
                showLinkFragment();
                break;
            case ExtendSource:
                setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
                linkFragment = new CorsSettingFragment();
                linkFragment.setActive(false);
                showLinkFragment();
                break;
        }
        currentLinkType = linkType;
    }

    public void onEventMainThread(NosrClient.StateEvent event) {

            // Calls tryConnect again, shows a message asking the user to check the service state,
            // then opens its settings screen.
            toggleService();

        showMessage("请检查千寻服务状态");
        startActivity(new Intent(this, SettingQianxunActivity.class));
    }
}
