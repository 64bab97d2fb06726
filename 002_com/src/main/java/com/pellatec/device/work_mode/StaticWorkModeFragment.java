/*
 * Static work-mode settings screen: onCreateView builds the interval and measure-type selectors,
 * onActivityCreated fills the views from config.staticConfig, and validate copies them back after
 * a PDOP range check. The antenna height field is derived: it is recomputed from
 * staticConfig.heightModel whenever the measured height changes, through MeasureHeightWatcher, or
 * a measure type is chosen, through onOptionSelected. Both paths update the same model.
 */
package com.pellatec.device.work_mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.gnss.command.LinkController;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.ufopad.R;

public class StaticWorkModeFragment extends WorkModeFragment implements GeoTextViewLayoutSelect.OnOptionSelectListener {

	/**
	 * Runs after initStaticListeners has added the selector items, so selectById can match the
	 * stored interval and measure mode. The measured height watcher is already attached when its
	 * field is set here.
	 */
	private void initStaticViews() {
		GeoTextViewLayoutSelectEdit geoTextViewLayoutSelectEdit;
		setText(R.id.editText_Name,this.config.staticConfig.secret);
		
		geoTextViewLayoutSelectEdit = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_PDOP);
		geoTextViewLayoutSelectEdit.addOptions(new String[]{"0.5","1.0","2.0","3.0","5.0","10.0","15.0","20.0","50.0","99.9"});		
		// The PDOP field shows staticConfig.antennaHeight; validate writes the entered PDOP value
		// back into that same field.
		geoTextViewLayoutSelectEdit.setValue(String.valueOf(this.config.staticConfig.antennaHeight));
		
		geoTextViewLayoutSelectEdit = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_Static_Angle);
		geoTextViewLayoutSelectEdit.addOptions(new String[]{"1","2","3","5","10","15","20","25","30","35","40","45"});		
		// The static angle field is tied to staticConfig.maxSats both ways.
		geoTextViewLayoutSelectEdit.setValue(String.valueOf(this.config.staticConfig.maxSats));

		((GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_Collection_interval)).selectById(this.config.staticConfig.interval);

		setChecked(R.id.checkButtonStaticRecordAutoRec, this.config.staticConfig.autoStart);
		
		((GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_measure_type)).selectById(this.config.staticConfig.heightModel.getMode());
		setDoubleValue(R.id.editText_MeasureHeight, this.config.staticConfig.heightModel.getOffset());
		// Antenna height is only shown from the model's correction; validate never reads it back.
		setDoubleValue(R.id.editText_AntennaHeight, this.config.staticConfig.heightModel.computeCorrection());
	}

	/**
	 * Called from onCreateView, before onActivityCreated fills in values.
	 */
	private void initStaticListeners() {
		setViewVisibility(R.id.linearLayout_Button,  View.GONE);
		setViewVisibility(R.id.geoTitle,  View.GONE);
		
		((GeoEditTextLayout) rootView.findViewById(R.id.editText_MeasureHeight)).addTextChangedListener(new MeasureHeightWatcher(this));
		
		// Item ids are the collection interval in milliseconds
		GeoTextViewLayoutSelect geoTextViewLayoutSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_Collection_interval);
		// Example: "1HZ" has id 1000 and "20HZ" has id 50, which is 1000 / 20.
		geoTextViewLayoutSelect.addItemWithId("60s", 60000);
		geoTextViewLayoutSelect.addItemWithId("30s", 30000);
		geoTextViewLayoutSelect.addItemWithId("15s", 15000);
		geoTextViewLayoutSelect.addItemWithId("10s", 10000);
		geoTextViewLayoutSelect.addItemWithId("5s",   5000);
		geoTextViewLayoutSelect.addItemWithId("2s",   2000);
		geoTextViewLayoutSelect.addItemWithId("1HZ", 1000);
		geoTextViewLayoutSelect.addItemWithId("2HZ",  500);
		geoTextViewLayoutSelect.addItemWithId("5HZ",  200);
		geoTextViewLayoutSelect.addItemWithId("10HZ", 100);
		geoTextViewLayoutSelect.addItemWithId("20HZ",  50);
		geoTextViewLayoutSelect.addItemWithId("50HZ",  20);
		
		GeoTextViewLayoutSelect measure_type_spinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_measure_type);
		// Ids 0 to 4 become the height model mode in onOptionSelected; only this selector
		// registers this fragment as its listener.
		measure_type_spinner.setOnItemSelectListener(this);
		measure_type_spinner.addItemWithId(getString(R.string.string_height_from_phase_center), 0);
		measure_type_spinner.addItemWithId(getString(R.string.string_slanting_from_measuring_line), 1);
		measure_type_spinner.addItemWithId(getString(R.string.string_upright_from_measuring_line), 2);
		measure_type_spinner.addItemWithId(getString(R.string.string_slanting_from_altimetry_piece), 3);
		measure_type_spinner.addItemWithId(getString(R.string.string_upright_from_device_bottom), 4);
	}

	@Override
	public boolean validate() {
		// A PDOP outside 0.0 to 99.9 shows a non-cancelable dialog and returns false before config
		// is touched, so nothing is saved. Example: 100 fails, while 99.9 and 0 pass.
		GeoTextViewLayoutSelectEdit geoTextViewLayoutSelectEdit=(GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_PDOP);
		double editText_PDOP = geoTextViewLayoutSelectEdit.getDoubleValue();
		if ( editText_PDOP > 99.9 || editText_PDOP < 0.0) {
			GeoDialogHelper confirmDialog = new GeoDialogHelper(getActivity(),  getString(R.string.dialog_prompt), 
					getString(R.string.prompt_podp_limit),getString(R.string.button_ok),null );
			confirmDialog.setCancelable(false);
			confirmDialog.show2();
			return false;
		}
		// The height model is not written here; the watcher and onOptionSelected already update it
		// as the user edits.
		this.config.workMode = WorkMode.Static;
		this.config.staticConfig.secret =getViewText(R.id.editText_Name);
		this.config.staticConfig.antennaHeight = editText_PDOP;
		
		geoTextViewLayoutSelectEdit = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_Static_Angle);
		this.config.staticConfig.maxSats = geoTextViewLayoutSelectEdit.getIntValue();
		
		GeoTextViewLayoutSelect spinner_Collection_interval = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_Collection_interval);
		// Stores the selected id, for example 5000 for "5s".
		this.config.staticConfig.interval = spinner_Collection_interval.getSelectedId();
		this.config.staticConfig.autoStart = isChecked(R.id.checkButtonStaticRecordAutoRec);

		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initStaticViews();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Builds a new WorkModeConfig from LinkController's config only when none was set before,
         // then adds listeners and items ahead of filling the views.
         rootView= inflater.inflate(R.layout.activity_static_set, container, false) ;
         if(this.config==null){
        	this.config=new WorkModeConfig(LinkController.getInstance().config);
 	    	this.config.workMode=WorkMode.Static;
 	    }
         initStaticListeners();
         return rootView;
    }

	@Override
	public void onOptionSelected(View view, String option, int selectedId) {
		// The mode is the measure-type item id, 0 to 4, and the shown antenna height is recomputed
		// at once from the updated model.
		this.config.staticConfig.heightModel.setMode(selectedId);
		setDoubleValue(R.id.editText_AntennaHeight, this.config.staticConfig.heightModel.computeCorrection());
	}

}
