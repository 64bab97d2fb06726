/*
 * Edits the base antenna settings stored in AntennaConfig. onCreate loads the stored base antenna
 * into antennaParams, shows its four coefficients multiplied by 1000 with its measured height, and
 * fills the measurement-type and antenna-preset selectors. Changing the type recomputes the
 * displayed antenna height. saveAntenna reads the fields back divided by 1000, writes type, height
 * and coefficients to the base antenna, saves AntennaConfig and finishes with result code 100.
 * Button, preset and height-change handling live in listener classes that receive this activity.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;

import app.model.CoordinateRecord;
import app.model.HeightMeasurement;
import app.model.MeasureType;

import com.pellatec.base.UnitType;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class SettingBaseAntennaActivity extends GeoBaseActivity implements
		GeoTextViewLayoutSelect.OnOptionSelectListener {

	/**
	 * Working values for the screen; within this class AntennaConfig is written only in
	 * saveAntenna.
	 */
	HeightMeasurement antennaParams = new HeightMeasurement();

	private boolean addHeightWatcher() {
		// Attaches a HeightWatcher built on this activity to the measured-height field. The result
		// is always true, and onCreate ignores it.
		HeightWatcher w = new HeightWatcher(this);
		GeoEditTextLayout editText = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
		editText.addTextChangedListener(w);
		return true;
	}

	final void saveAntenna() {
		CoordinateRecord coordinateRecord = new CoordinateRecord();
		coordinateRecord.label = getTextValue(R.id.linearLayout_Antenna_Type);
		// Fields show the coefficients times 1000, so an entry of 65 is stored as 0.065. The four
		// values go into the record's latitude, longitude, altitude and height fields.
		coordinateRecord.latitude = getDoubleValue(R.id.textView_R) / 1000.0;
		coordinateRecord.longitude = getDoubleValue(R.id.textView_H) / 1000.0;
		coordinateRecord.altitude = getDoubleValue(R.id.textView_HL1) / 1000.0;
		coordinateRecord.height = getDoubleValue(R.id.textView_HL2) / 1000.0;
		antennaParams.setCoefficients(coordinateRecord);
		AntennaConfig.getInstance().getBaseAntenna()
				.setMeasureType(antennaParams.getMeasureType());
		AntennaConfig.getInstance().getBaseAntenna()
				.setHeight(antennaParams.getHeight());
		AntennaConfig.getInstance().getBaseAntenna()
				.setCoefficients(coordinateRecord);
		AntennaConfig.getInstance().save();

		setResult(100);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_antennal_base);

		HeightMeasurement baseAntenna = AntennaConfig.getInstance()
				.getBaseAntenna();
		antennaParams.setMeasureType(baseAntenna.getMeasureType());
		antennaParams.setHeight(baseAntenna.getHeight());
		antennaParams.setCoefficients(baseAntenna.getCoefficients());

		// Must follow loading antennaParams, because the type selector preselects antennaParams'
		// measure type.
		setupAntennaSpinners();

		CoordinateRecord coordinateRecord = antennaParams.getCoefficients();
		setDecimalText(R.id.textView_R, coordinateRecord.latitude * 1000.0);
		setDecimalText(R.id.textView_H, coordinateRecord.longitude * 1000.0);
		setDecimalText(R.id.textView_HL1, coordinateRecord.altitude * 1000.0);
		setDecimalText(R.id.textView_HL2, coordinateRecord.height * 1000.0);
		setTextValue(R.id.linearLayout_Antenna_Type, coordinateRecord.label);

		GeoEditTextLayout editText = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
		UnitType unit = SystemConfig.getInstance().getLengthUnit();
		// The label reads as the height name followed by the current length unit in parentheses.
		editText.setLabel(StringFormatter.format("%s(%s)", new Object[] {
				getString(R.string.textview_antenna_measure_height),
				unit.getLengthUnitLabel() }));
		setLengthText(R.id.editText_MeasureHeight, antennaParams.getHeight());
		setLengthText(R.id.textView_AntennaHeight,
				antennaParams.computeLength());
		addHeightWatcher();

		setClickListener(R.id.button_OK, new AntennaRefreshClickListener(this));
		setClickListener(R.id.button_ufo_back, new AntennaCloseClickListener(
				this));

		requestFocusOn(R.id.editText_MeasureHeight);

	}

	@Override
	public void onOptionSelected(View sender, String value, int id) {
		// id is the type code registered in setupAntennaSpinners; fromCode maps it back before the
		// height is recomputed.
		antennaParams.setMeasureType(MeasureType.fromCode(id));
		setLengthText(R.id.textView_AntennaHeight,
				antennaParams.computeLength());

	}

	private void setupAntennaSpinners() {
		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_antenna_type);
		ArrayList<MeasureType> types = antennaParams.getMeasureTypes();
		for (int i = 0; i < types.size(); i++) {
			MeasureType type = types.get(i);
			spinner.addItemWithId(type.getLabel(), type.getCode());
		}
		spinner.setOnItemSelectListener(this);
		spinner.selectById(antennaParams.getMeasureType().getCode());

		setClickListener(R.id.button_Apply, new AntennaAddClickListener(this));

		AntennaListManager antennas = AntennaListManager.getInstance();
		// The configured antenna coefficients are added to the shared list before it is listed.
		antennas.addAntenna(AntennaConfig.getInstance().getCoefficients());
		GeoTextViewLayoutSelect antennaSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Antenna_Type);
		for (int i = 0; i < antennas.count(); i++) {
			antennaSpinner.addItemWithId(antennas.getAntenna(i).name, i);
		}
		// The custom entry gets id -1, so it cannot clash with list indexes 0 to count()-1.
		antennaSpinner.addItemWithId(getString(R.string.label_shortcut_custom), -1);
		antennaSpinner.setOnItemSelectListener(new AntennaPresetSelectListener(this));
		// Defaults to index count()-1, the last list antenna, not the custom entry after it; with
		// 3 antennas that is index 2.
		antennaSpinner.setDefaultIndex(antennas.count() - 1);
	}

}
