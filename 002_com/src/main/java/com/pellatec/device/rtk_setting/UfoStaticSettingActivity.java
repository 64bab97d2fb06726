/*
 * Edits the static-survey part of the shared work-mode config: the name, the collection interval
 * and the antenna height model. onCreate sets listeners, fills the spinners, loads the config and
 * only then copies its values into the views, since selecting items needs both the items and the
 * config. Changing the measure type updates the height model at once and shows its recomputed
 * correction. OK saves the name and interval and finishes with result 100.
 */
package com.pellatec.device.rtk_setting;

import android.os.Bundle;
import android.view.View;

import app.model.WorkModeConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

public class UfoStaticSettingActivity extends GeoBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {
    /**
     * Loaded in onCreate before loadSettingsToViews and used by onOptionSelected to update the
     * height model.
     */
    WorkModeConfig settings = null;
    private void bindListeners()
    {
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
        GeoEditTextLayout measureHeightView = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
        measureHeightView.addTextChangedListener(new MeasureHeightWatcher(this));
    }

    private void saveStaticSettings()
    {
        // The name field is stored in staticConfig.secret and read back from it in
        // loadSettingsToViews.
        this.settings.staticConfig.secret = getTextValue(R.id.editText_Name);
        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) this.findViewById(R.id.spinner_Collection_interval);
        // The item id is the interval in milliseconds, so "5s" stores 5000 and "10HZ" stores 100.
        this.settings.staticConfig.interval = spinner.getSelectedId();
        setResult(100);
        finish();
    }

    private void loadSettingsToViews(){
        setTextValue(R.id.editText_Name, this.settings.staticConfig.secret);
        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_Collection_interval);
        // selectById needs the ids from initSpinners, which is why onCreate runs that first.
        spinner.selectById(this.settings.staticConfig.interval);
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_measure_type);
        // Measure-type ids 0 to 4 are the height model's mode values, so getMode selects the
        // matching item.
        spinner.selectById(this.settings.staticConfig.heightModel.getMode());
        setLengthText(R.id.editText_MeasureHeight, this.settings.staticConfig.heightModel.getOffset());
        setLengthText(R.id.editText_AntennaHeight, this.settings.staticConfig.heightModel.computeCorrection());
    }

    private void initSpinners()
    {

        GeoTextViewLayoutSelect interval = (GeoTextViewLayoutSelect) this.findViewById(R.id.spinner_Collection_interval);
        // Seconds and rates share one millisecond scale: a rate of n Hz is 1000/n ms, e.g. 20HZ is
        // 50 and 50HZ is 20.
        interval.addItemWithId("60s", 60000);
        interval.addItemWithId("30s", 30000);
        interval.addItemWithId("15s", 15000);
        interval.addItemWithId("10s", 10000);
        interval.addItemWithId("5s", 5000);
        interval.addItemWithId("2s", 2000);
        interval.addItemWithId("1HZ", 1000);
        interval.addItemWithId("2HZ", 500);
        interval.addItemWithId("5HZ", 200);
        interval.addItemWithId("10HZ", 100);
        interval.addItemWithId("20HZ", 50);
        interval.addItemWithId("50HZ", 20);


        GeoTextViewLayoutSelect measureType = (GeoTextViewLayoutSelect) this.findViewById(R.id.spinner_measure_type);
        // Only this spinner has the listener, so onOptionSelected does not check which view fired.
        measureType.setOnItemSelectListener(this);
        measureType.addItemWithId(getString(R.string.string_height_from_phase_center), 0);
        measureType.addItemWithId(getString(R.string.string_slanting_from_measuring_line), 1);
        measureType.addItemWithId(getString(R.string.string_upright_from_measuring_line), 2);
        measureType.addItemWithId(getString(R.string.string_slanting_from_altimetry_piece), 3);
        measureType.addItemWithId(getString(R.string.string_upright_from_device_bottom), 4);
    }



    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.button_OK: saveStaticSettings(); break;
            case R.id.button_ufo_back: finish(); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_info_setting);
        bindListeners();
        initSpinners();
        settings = GpsConfigStore.getInstance().getConfig();
        loadSettingsToViews();
    }

    @Override
    public void onOptionSelected(View view, String selectedValue, int itemId) {
        // The mode is written to the model at once rather than on OK, and the shown antenna height
        // is recomputed from it.
        this.settings.staticConfig.heightModel.setMode(itemId);
        setLengthText(R.id.editText_AntennaHeight, this.settings.staticConfig.heightModel.computeCorrection());
    }
}
