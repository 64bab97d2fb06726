/*
 * Form for one vertical curve point (mileage, elevation and radius) that stores nothing itself. It
 * returns the values to the caller with result code 998 and a NextElement flag. In edit mode the
 * fields are prefilled from the intent's extras. Elevation and radius go through the length
 * conversion; mileage is read as a plain number.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

public class EditVerticalCurveItemActivity extends GeoBaseActivity implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId() || R.id.button_Next == v.getId()) {
			Intent data = new Intent();

			data.putExtra("Mileage", getDoubleValue(R.id.editText_Mileage));
			data.putExtra("Elevation",
					getLengthInMeters(R.id.editText_Elevation));
			data.putExtra("Radius", getLengthInMeters(R.id.editText_Radius));
			data.putExtra("NextElement", (R.id.button_Next == v.getId()));
			this.setResult(998, data);
			this.finish();
		} else if (R.id.button_ufo_back == v.getId()) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vertical_curve_item);

		setClickListener(R.id.button_Next, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);

		requestFocusOn(R.id.editText_Mileage);

		Intent i = this.getIntent();
		boolean editMode = i.getBooleanExtra("EditMode", false);
		int position = i.getIntExtra("Position", -1);
		// Edit mode does not show Next; a new item shows it only when no position was given.
		if (editMode) {
			double mileage = i.getDoubleExtra("Mileage", 0);
			double elevation = i.getDoubleExtra("Elevation", 0);
			double radius = i.getDoubleExtra("Radius", 0);
			setDecimalText(R.id.editText_Mileage, mileage);
			setLengthText(R.id.editText_Elevation, elevation);
			setLengthText(R.id.editText_Radius, radius);
		} else if (position < 0) {
			setViewVisibility(R.id.button_Next, View.VISIBLE);
		}
	}
}
