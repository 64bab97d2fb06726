/*
 * Shows and edits the rover antenna settings by copying the measure type and height from
 * AntennaConfig into a local model and filling the height field, derived height, measure-type
 * selector and coefficient fields from it. The listener objects it wires up all receive this
 * activity. setupViews runs once from onCreate, after setContentView, because every view lookup
 * depends on the layout.
 */
package com.pellatec.setting;

import android.os.Bundle;

import app.model.CoordinateRecord;
import app.model.HeightMeasurement;
import app.model.MeasureType;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class SettingRoverAntennaActivity extends GeoBaseActivity {

    /**
     * Working copy of the antenna measurement; setupViews loads it from AntennaConfig before
     * anything is shown, so the entered height and the derived height both come from this object.
     */
    HeightMeasurement model = new HeightMeasurement();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_antennal_rover);
        setupViews();
    }

    private void setupViews() {
        model.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        model.setHeight(AntennaConfig.getInstance().getHeight());

        GeoEditTextLayout editTextLayout = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
        UnitType mUnitType = SystemConfig.getInstance().getLengthUnit();
        editTextLayout.setLabel(StringFormatter.format("%s(%s)", getString(R.string.textview_antenna_measure_height), mUnitType.getLengthUnitLabel()));
        setLengthText(R.id.editText_MeasureHeight, model.getHeight());
        // The derived height is computed from the model, so the measure type and height must be
        // loaded above before this call.
        setLengthText(R.id.textView_AntennaHeight, model.computeLength());

        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_antenna_type);
        ArrayList<MeasureType> items = model.getMeasureTypes();
        for (int i = 0; i < items.size(); i++) {
            MeasureType item = items.get(i);
            spinner.addItemWithId(item.getLabel(), item.getCode());
        }
        // Entries are keyed by MeasureType code, so selectById with the stored type's code picks
        // the matching entry. The listener is attached before that initial selection.
        spinner.setOnItemSelectListener(new RoverAntennaSelectListener(this));
        spinner.selectById(model.getMeasureType().getCode());

        CoordinateRecord record = AntennaConfig.getInstance().getCoefficients();
        setTextValue(R.id.linearLayout_Antenna_Type, record.label);
        // Each coefficient is multiplied by 1000 for display, so a stored 0.0785 is shown as 78.5;
        // the record's label goes to the antenna type row.
        setDecimalText(R.id.textView_R, record.latitude * 1000.0);
        setDecimalText(R.id.textView_H, record.longitude * 1000.0);
        setDecimalText(R.id.textView_HL1, record.altitude * 1000.0);
        setDecimalText(R.id.textView_HL2, record.height * 1000.0);

        // The watcher is added after the height field already holds its loaded value.
        bindHeightListener();

        setClickListener(R.id.button_OK, new RoverAntennaSaveClickListener(this));
        setClickListener(R.id.button_ufo_back, new RoverAntennaCloseClickListener(this));
    }

    /**
     * 绑定高度输入框的变化事件。
     *
     * @return 始终为 true。
     */
    private boolean bindHeightListener() {
        GeoEditTextLayout editTextLayout = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
        editTextLayout.addTextChangedListener(new HeightTextWatcher(this));
        return true;
    }
}
