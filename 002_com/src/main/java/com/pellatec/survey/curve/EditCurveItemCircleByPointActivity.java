/*
 * Edits a circular curve through three points (start, second and end) entered in plan only,
 * together with a mileage value. onCreate prefills the fields from the intent in edit mode and
 * wires the buttons. Each of the three library buttons opens PointLibraryActivity with its own
 * request code. onActivityResult copies the picked northing and easting into the matching row.
 * submitCurve packs the values into CurveParams with subType 2 and runs CurveCalculator. On
 * success it returns the inputs, EditMode true, and the start mileage and total length under
 * result code 10.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.ufopad.R;

public class EditCurveItemCircleByPointActivity extends GeoBaseActivity implements View.OnClickListener{
	/**
	 * Only the name is checked before calculation. Coordinates are converted to meters, while
	 * mileage is read as a plain decimal. Every elevation is fixed at 0, so heights are not
	 * collected from this screen.
	 */
	private void submitCurve() {
        CurveParams curveParams = new CurveParams();
        curveParams.mode = CurveParams.DESIGN_MODE_CIRCLE;
        curveParams.subType = 2;

        curveParams.name = getTextValue(R.id.editText_Name);
        if (curveParams.name.isEmpty()) {
            showToast(R.string.toast_input_name);
            return;
        }

        curveParams.mileage = getDoubleValue(R.id.editText_Mileage);
        curveParams.startPoint.north = getLengthInMeters(R.id.editText_North1);
        curveParams.startPoint.east = getLengthInMeters(R.id.editText_East1);
        curveParams.startPoint.elevation = 0;
        curveParams.refPoint.north = getLengthInMeters(R.id.editText_North2);
        curveParams.refPoint.east = getLengthInMeters(R.id.editText_East2);
        curveParams.refPoint.elevation = 0;
        curveParams.endPoint.north = getLengthInMeters(R.id.editText_North3);
        curveParams.endPoint.east = getLengthInMeters(R.id.editText_East3);
        curveParams.endPoint.elevation = 0;

        CurveCalculator calculator = new CurveCalculator();
        if (!calculator.calculate(curveParams)) {
            showToast(R.string.toast_curve_design_calculate_fail);
            return;
        }

        // EditMode true plus the same keys onCreate reads mean these extras can relaunch this
        // screen prefilled. StartMileage and TotalLength are not set in this method and come from
        // calculate.
        Intent i = new Intent();
        i.putExtra("EditMode", true);
        i.putExtra("CurveName", curveParams.name);
        i.putExtra("Mileage", curveParams.mileage);
        i.putExtra("StartNorth", curveParams.startPoint.north);
        i.putExtra("StartEast", curveParams.startPoint.east);
        i.putExtra("RefNorth", curveParams.refPoint.north);
        i.putExtra("RefEast", curveParams.refPoint.east);
        i.putExtra("EndNorth", curveParams.endPoint.north);
        i.putExtra("EndEast", curveParams.endPoint.east);
        i.putExtra("StartMileage", curveParams.startMileage);
        i.putExtra("TotalLength", curveParams.totalLength);

        setResult(10, i);
        finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent stops here before the result code is checked. Request codes 1, 2 and
		// 3 match the start, second and end buttons in onClick, and each fills only that row's
		// northing and easting.
		if (data == null) {
			return;
		}
		
		if (resultCode == 998) {
			if (requestCode == 1)
			{
				setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0));
				setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0));
			}
			else if (requestCode == 2)
			{
				setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0));
				setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0));
			}
			else if (requestCode == 3)
			{
				setLengthText(R.id.editText_North3, data.getDoubleExtra("point_N", 0));
				setLengthText(R.id.editText_East3, data.getDoubleExtra("point_E", 0));
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_start_from_lib: {
			Intent i = new Intent();
			i.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
			i.setClass(this, PointLibraryActivity.class);
			startActivityForResult(i, 1);
			break;
		}
		case R.id.btn_second_from_lib: {
			Intent i = new Intent();
			i.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
			i.setClass(this, PointLibraryActivity.class);
			startActivityForResult(i, 2);
			break;
		}
		case R.id.btn_end_from_lib: {
			Intent i = new Intent();
			i.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
			i.setClass(this, PointLibraryActivity.class);
			startActivityForResult(i, 3);
			break;
		}
		case R.id.button_OK:
			submitCurve();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_curve_circle_point);
		Intent i = getIntent();
		// Without EditMode every field keeps its layout default. With it, each key submitCurve
		// writes, other than the computed ones, is restored with 8 decimals.
		if (i.getBooleanExtra("EditMode", false)) {
			setTextValue(R.id.editText_Name, i.getStringExtra("CurveName"));
			setDecimalText(R.id.editText_Mileage, i.getDoubleExtra("Mileage", 0), 8);
			setLengthText(R.id.editText_North1, i.getDoubleExtra("StartNorth", 0), 8);
			setLengthText(R.id.editText_East1, i.getDoubleExtra("StartEast", 0), 8);
			setLengthText(R.id.editText_North2, i.getDoubleExtra("RefNorth", 0), 8);
			setLengthText(R.id.editText_East2, i.getDoubleExtra("RefEast", 0), 8);
			setLengthText(R.id.editText_North3, i.getDoubleExtra("EndNorth", 0), 8);
			setLengthText(R.id.editText_East3, i.getDoubleExtra("EndEast", 0), 8);
		}
        setClickListener(R.id.btn_start_from_lib, this);
        setClickListener(R.id.btn_second_from_lib, this);
        setClickListener(R.id.btn_end_from_lib, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
	}
}
