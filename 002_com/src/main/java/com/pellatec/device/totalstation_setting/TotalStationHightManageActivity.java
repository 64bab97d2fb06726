/*
 * Lets the user pick a total station target type and edit instrument height, prism height and
 * prism constant, all kept in AntConfig's MeasureSettings. onCreate inflates the layout, then
 * setupViews builds the target selector and fills the three length fields from the stored config.
 * Picking a target updates selectedTargetType and runs updateFieldStates, which zeroes and locks
 * fields for reflectorless and sheet targets. The save button runs saveAndExit, which writes
 * everything back through applyHeights and closes the screen.
 */
package com.pellatec.device.totalstation_setting;

import android.os.Bundle;
import android.view.View;

import app.survey.MeasureSettings;
import app.survey.TargetType;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.ufopad.R;

/**
 * 针棱镜设置界面
 */
public class TotalStationHightManageActivity extends GeoBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {
    /**
     * TargetType value currently chosen. It is loaded from AntConfig in setupViews, changed in
     * onOptionSelected and written back in applyHeights; the 0 only lasts until setupViews runs.
     */
    private int selectedTargetType = 0;
    /**
     * Only the save button's click reaches this, so the stored settings change only when the user
     * saves.
     */
    public void saveAndExit() {
        applyHeights();
        finish();
    }

    /**
     * Writes the three fields back with the same pairing setupViews uses to read them: instrument
     * height to offset, prism height to distance, prism constant to height. Change both sides
     * together, or the values swap the next time the screen opens.
     */
    private void applyHeights() {
        double instrumentHeight = getLengthInMeters(R.id.editText_instrument_h);
        double prismHeight = getLengthInMeters(R.id.editText_prism_h);
        double prismConstant = getLengthInMeters(R.id.editText_prism_constant);

        // The whole settings object is read, changed and set again, so any setting this screen
        // does not touch is passed back as it was read.
        MeasureSettings settings = AntConfig.getInstance().getConfig();
        settings.setTargetType(selectedTargetType);
        settings.setOffset(instrumentHeight);
        settings.setDistance(prismHeight);
        settings.setHeight(prismConstant);
        AntConfig.getInstance().setConfig(settings);
    }

    private void setupViews() {
        setClickListener(R.id.button_ts_save, this);
        GeoTextViewLayoutSelect selectTar = (GeoTextViewLayoutSelect) findViewById(R.id.target_hight_Type);
        selectTar.setOnItemSelectListener(this);
        selectTar.clear();
        // Item ids are TargetType values, so selectById and getSelectedId exchange values directly
        // with AntConfig and applyHeights.
        selectTar.addItemWithId(getString(R.string.totalstation_textview_reflector_prism),TargetType.TYPE_TARGET_PRISM.getValue());
        selectTar.addItemWithId(getString(R.string.totalstation_textview_reflector_null),TargetType.TYPE_TARGET_REFLECTORLESS.getValue());
        selectTar.addItemWithId(getString(R.string.totalstation_textview_reflector_sheet),TargetType.TYPE_TARGET_SHEET.getValue());
        selectedTargetType = AntConfig.getInstance().getTargetType();
        selectTar.selectById(selectedTargetType);
        setLengthText(R.id.editText_prism_h, AntConfig.getInstance().getConfig().getDistance());
        setLengthText(R.id.editText_instrument_h, AntConfig.getInstance().getConfig().getOffset());
        setLengthText(R.id.editText_prism_constant, AntConfig.getInstance().getConfig().getHeight());
    }

    /**
     * Reflectorless resets prism height and constant to 0 and locks the constant. Sheet resets and
     * locks only the constant; prism height stays editable. Any other target unlocks the constant
     * and keeps the typed values. These resets only change the fields; AntConfig changes only on
     * save.
     */
    private void updateFieldStates() {
        GeoEditTextLayout prismConstantEditText = ((GeoEditTextLayout) findViewById(R.id.editText_prism_constant));
        if (selectedTargetType == TargetType.TYPE_TARGET_REFLECTORLESS.getValue()) {
            setLengthText(R.id.editText_prism_h, 0.0);
            setLengthText(R.id.editText_prism_constant, 0.0);
            prismConstantEditText.setEnabled(false);
        } else if (selectedTargetType == TargetType.TYPE_TARGET_SHEET.getValue()) {
            setLengthText(R.id.editText_prism_constant, 0.0);
            prismConstantEditText.setEnabled(false);
        } else {
            prismConstantEditText.setEnabled(true);
        }
    }

    @Override
    public void onOptionSelected(View view, String name, int id) {
        if (view.getId() == R.id.target_hight_Type) {
            GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.target_hight_Type);
            // The new type is read from the selector's selected id, not from the id argument.
            selectedTargetType = spinner.getSelectedId();
            updateFieldStates();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ts_save: {
                saveAndExit();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_totalstation_hight_manage);
        setupViews();
    }
}
