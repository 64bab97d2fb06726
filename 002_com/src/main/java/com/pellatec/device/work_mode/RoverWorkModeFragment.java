/*
 * Rover work-mode settings screen: it fills a data link selector, raw-record and aRTK check
 * buttons and a cut angle field from a WorkModeConfig, and writes them back in validate.
 * onCreateView sets up the config and adds the link items before onActivityCreated reads stored
 * values into the views, so selectById can match the stored link code. Choosing a link swaps in
 * that link's settings fragment inside layout_datalink_fragment. validate asks that fragment to
 * save, then rebuilds the link settings from the GpsConfigStore config with the chosen link type.
 */
package com.pellatec.device.work_mode;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cors.ui.BaseSettingsFragment;
import app.cors.ui.CorsSettingFragment;
import app.cors.ui.ExternalRadioSettingsFragment;
import app.cors.ui.RadioSettingsFragment;
import app.cors.ui.RoverNetworkFragment;
import app.gnss.command.LinkController;
import app.model.LinkType;
import app.model.ReceiverSettings;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.ufopad.R;

public class RoverWorkModeFragment extends WorkModeFragment implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	private GeoTextViewLayoutSelect dataLinkSpinner;
	/**
	 * Copy of diffConfig.enabled taken when the views are filled; it sets only the initial check
	 * state and the name field's visibility.
	 */
	private boolean rawRecordEnabled = false;
	/**
	 * Settings fragment for the selected link, or null for None, L_Band and RTX, which have none;
	 * validate calls saveSettings only when it is set.
	 */
	private BaseSettingsFragment dataLinkHandler = null;
	/**
	 * Last link passed to switchDataLink, or null before the first selection.
	 */
	private LinkType currentDataLink = null;
	
	private void initCheckViews() {
		dataLinkSpinner.selectById(this.config.dataLinkConfig.linkType.getCode());
		this.rawRecordEnabled = this.config.diffConfig.enabled;
		((GeoCheckButton) this.rootView.findViewById(R.id.checkButtonRoverRecordRaw)).setOnCheckedChangeListener(new RawRecordCheckListener(this));
		((GeoCheckButton) this.rootView.findViewById(R.id.checkButtonRoverRecordRaw)).setChecked(this.rawRecordEnabled);
		// Applies the same visibility rule as RawRecordCheckListener to the stored state.
		setViewVisibility(R.id.editText_Name,  this.rawRecordEnabled?View.VISIBLE:View.GONE);
		setText(R.id.editText_Name, this.config.diffConfig.pin);
		// aRTK is offered only while LinkController reports logging; otherwise it is hidden and
		// unchecked, so validate reads false from it.
		if (!LinkController.getInstance().isLogging()) {
			setViewVisibility(R.id.checkButton_aRtk,  View.GONE);
			setChecked(R.id.checkButton_aRtk, false);
		} else {
			setViewVisibility(R.id.checkButton_aRtk, View.VISIBLE);
			setChecked(R.id.checkButton_aRtk, this.config.dataLinkConfig.dirty);
		}
		
		// Links without correction data never offer the aRTK option
		if (this.config.dataLinkConfig.linkType == LinkType.None || this.config.dataLinkConfig.linkType == LinkType.L_Band) {
			setViewVisibility(R.id.checkButton_aRtk,  View.GONE);
			setChecked(R.id.checkButton_aRtk, false);
		}
		
		// The cut angle field offers fixed presets and shows the stored diffConfig.interval;
		// validate reads it back as an int into the same field.
		GeoTextViewLayoutSelectEdit editText_CutAngle=(GeoTextViewLayoutSelectEdit)this.rootView.findViewById(R.id.editText_CutAngle);
		editText_CutAngle.addOptions(new String[]{"1","2","3","5","10","15","20","25","30","35","40","45"});
		editText_CutAngle.setValue(String.valueOf(this.config.diffConfig.interval));
	}
	
	/**
	 * Item ids are LinkType codes, so any selection maps back through LinkType.fromCode; L_Band is
	 * listed only when LinkController reports the GNSS ready.
	 */
	private void initDataLinkSpinner() {
		NtripConfig.getInstance().loadConfig();
		
		this.dataLinkSpinner = (GeoTextViewLayoutSelect) this.rootView.findViewById(R.id.spinner_DataLink);
		this.dataLinkSpinner.setOnItemSelectListener(this);
		
		this.dataLinkSpinner.addItemWithId(getString(R.string.string_link_none), LinkType.None.getCode());
		this.dataLinkSpinner.addItemWithId(getString(R.string.string_link_network), LinkType.Network.getCode());
		this.dataLinkSpinner.addItemWithId(getString(R.string.string_link_radio), LinkType.UHF.getCode());
		this.dataLinkSpinner.addItemWithId(getString(R.string.string_link_external_radio), LinkType.ExtendSerialPort.getCode());		
		this.dataLinkSpinner.addItemWithId(getString(R.string.title_bluetooth_datalink), LinkType.ExtendSource.getCode());
		
		if (LinkController.getInstance().isGnssReady()) {
			this.dataLinkSpinner.addItemWithId(getString(R.string.string_link_lband), LinkType.L_Band.getCode());
		}
		
		setViewVisibility(R.id.editText_Rtx_Time_Start,  View.GONE);
		setViewVisibility(R.id.editText_Rtx_Time_End,  View.GONE);
		
	}
	
	/**
	 * Replaces whatever occupies layout_datalink_fragment with dataLinkHandler, so the caller must
	 * have set a non-null handler first.
	 */
	private void showDataLinkFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layout_datalink_fragment, this.dataLinkHandler);
        transaction.commit();
	}
	
	@Override
	public boolean validate() {
		// Always returns true. The order matters: the aRTK flag is decided from the link type
		// still held in config, then the current link fragment saves its settings, and only then
		// is dataLinkConfig replaced by a new ReceiverSettings built from the GpsConfigStore
		// config, with linkType taken from the spinner.
		this.config.workMode = WorkMode.Rover;
		
		ReceiverSettings settings = this.config.dataLinkConfig;
		
		// Same rule as in initCheckViews: these two links never carry the aRTK flag, whatever the
		// check button holds.
		if (settings.linkType == LinkType.None || settings.linkType == LinkType.L_Band) {
			this.config.dataLinkConfig.dirty = false;
		} else { 
			this.config.dataLinkConfig.dirty = isChecked(R.id.checkButton_aRtk);
		}

		this.config.diffConfig.enabled = isChecked(R.id.checkButtonRoverRecordRaw);
		this.config.diffConfig.pin = getViewText(R.id.editText_Name);
		
		GeoTextViewLayout editText_CutAngle=(GeoTextViewLayoutSelectEdit)this.rootView.findViewById(R.id.editText_CutAngle);
		this.config.diffConfig.interval = editText_CutAngle.getIntValue();
		
		if (this.dataLinkHandler != null) {
			this.dataLinkHandler.saveSettings();
		}
		this.config.dataLinkConfig = new ReceiverSettings(GpsConfigStore.getInstance().getConfig().dataLinkConfig);
		this.config.dataLinkConfig.linkType = LinkType.fromCode(this.dataLinkSpinner.getSelectedId());
		return true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initCheckViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A config set before the view is created is kept; otherwise a new WorkModeConfig is built
		// from LinkController's config and set to Rover.
		this.rootView= inflater.inflate(R.layout.activity_rover_work_mode_set, container, false) ;
	    if(this.config==null){
	    	this.config=new WorkModeConfig(LinkController.getInstance().config);
	    	this.config.workMode=WorkMode.Rover;
	    }
	    
		initDataLinkSpinner();
		return this.rootView;
	}

	@Override
	public void onOptionSelected(View view, String option, int selectedId) {
		// Only the data link selector is handled; calls for any other view are ignored.
		if (view.getId() == R.id.spinner_DataLink) {
			switchDataLink(LinkType.fromCode(selectedId));
		}
	}
	
	/**
	 * Example: choosing Network twice in a row builds one RoverNetworkFragment, because the second
	 * call matches currentDataLink and returns at once. The start button is visible only for
	 * ExtendSource.
	 */
	private void switchDataLink(LinkType linkType) {
		if (this.currentDataLink != null) {
			if (this.currentDataLink == linkType) {
				return;
			}
		}
		
		if (linkType == LinkType.ExtendSource) {
			setViewVisibility(R.id.button_start, View.VISIBLE);
		} else {
			setViewVisibility(R.id.button_start, View.GONE);
		}
		
		switch (linkType) {
		case None:
		case L_Band:
		case RTX:
			// Links without a settings fragment clear online, hide aRTK and the fragment area, and
			// drop the handler so validate skips saveSettings.
			this.config.dataLinkConfig.online = false;
			setViewVisibility(R.id.checkButton_aRtk, View.GONE);
			this.dataLinkHandler = null;
			setViewVisibility(R.id.layout_datalink_fragment,  View.GONE);
			break;
		case Network:
			this.config.dataLinkConfig.linkType = LinkType.Network;
			// aRTK is made visible only while logging; when not logging, it keeps whatever
			// visibility it already had.
			if (LinkController.getInstance().isLogging()) {
				setViewVisibility(R.id.checkButton_aRtk, View.VISIBLE);
			}
			setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
			this.dataLinkHandler = new RoverNetworkFragment();
			// The fragment receives config.dataLinkConfig as its callback, so it edits the
			// settings object that config holds.
			this.dataLinkHandler.setCallback(this.config.dataLinkConfig);
			showDataLinkFragment();
			break;
		case UHF:
			this.config.dataLinkConfig.linkType = LinkType.UHF;
			if (LinkController.getInstance().isLogging()) {
				setViewVisibility(R.id.checkButton_aRtk, View.VISIBLE);
			}
			setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
			this.dataLinkHandler = new RadioSettingsFragment();
			this.dataLinkHandler.setCallback(this.config.dataLinkConfig);
			this.dataLinkHandler.setPaused(false);
			showDataLinkFragment();
			break;
		case ExtendSerialPort:
			this.config.dataLinkConfig.linkType = LinkType.ExtendSerialPort;
			if (LinkController.getInstance().isLogging()) {
				setViewVisibility(R.id.checkButton_aRtk, View.VISIBLE);
			}
			setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
			this.dataLinkHandler= new ExternalRadioSettingsFragment();
			this.dataLinkHandler.setCallback(this.config.dataLinkConfig);
			showDataLinkFragment();
			break;
		case ExtendSource:
			this.config.dataLinkConfig.linkType = LinkType.ExtendSource;
			if (LinkController.getInstance().isLogging()) {
				setViewVisibility(R.id.checkButton_aRtk, View.VISIBLE);
			}
			setViewVisibility(R.id.layout_datalink_fragment, View.VISIBLE);
			// ExtendSource copies the current network settings into the GpsConfigStore config and,
			// unlike the other links, gets setActive(true) instead of setCallback.
			GpsConfigStore.getInstance().getConfig().dataLinkConfig.network = this.config.dataLinkConfig.network;
			this.dataLinkHandler = new CorsSettingFragment();
			this.dataLinkHandler.setActive(true);
			showDataLinkFragment();
			break;
		default:
			break;			
		}
		// Recorded only after the switch completes, so the next call can skip a repeat of the same
		// link.
		this.currentDataLink = linkType;
	}
	
}
