/*
 * Edits a circular curve defined by one known point, a mileage, a radius, a corner angle with left
 * or right deviation, and a reference given either as an azimuth or as a second point. onCreate
 * builds the selectors, then restoreFromIntent fills them and, in edit mode, the fields.
 * Coordinates can be picked from PointLibraryActivity, and its results arrive in onActivityResult
 * by request code. submitCurve gathers all inputs into CurveParams and runs CurveCalculator. On
 * success it returns the inputs plus the computed values under result code 10.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.ufopad.R;

public class EditCurveItemCircleByCrossPointActivity extends GeoBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {
	/**
	 * Ids are 0 for start point and 1 for end point, as added in initCrossPointViews; the selected
	 * id is sent back as MileageType.
	 */
	private GeoTextViewLayoutSelect mileageSelect;
    /**
     * Left deviation is id 0 and right deviation is id 1; the selected id is sent back as
     * OffsetAngleType.
     */
    private GeoTextViewLayoutSelect offsetDirectionSelect;
	/**
	 * Id 0 means the reference is an azimuth and id 1 means a reference point; onOptionSelected
	 * reacts to its choices.
	 */
	private GeoTextViewLayoutSelect referenceTypeSelect;
	
	/**
	 * Must run after initCrossPointViews, because the selectors need their items before selectById. Selector
	 * ids default to 0, the first item, even for a new curve. Field values are filled only in edit
	 * mode. A new curve starts with zero corner and reference angles.
	 */
	private void restoreFromIntent() {
		Intent i = this.getIntent();
        boolean bEditMode = i.getBooleanExtra("EditMode", false);
		int mileageType = i.getIntExtra("MileageType", 0);
		mileageSelect.selectById(mileageType);
		int offsetAngleType = i.getIntExtra("OffsetAngleType", 0);
		offsetDirectionSelect.selectById(offsetAngleType);
		int refMode = i.getIntExtra("RefMode", 0);
		referenceTypeSelect.selectById(refMode);

		// The extra keys read here are the same keys submitCurve puts in its result. Radius and
		// coordinates go through setLengthText and mileage through setDecimalText, each with 8
		// decimals.
		if(bEditMode) {
			setTextValue(R.id.editText_Name, i.getStringExtra("CurveName"));
			setLengthText(R.id.editText_Radius, i.getDoubleExtra("CurveRadius", 0), 8);
			setDecimalText(R.id.editText_Mileage, i.getDoubleExtra("Mileage", 0), 8);
			setAngleText(R.id.editText_Corner, i.getDoubleExtra("OffsetAngle", 0));
			setLengthText(R.id.editText_North1, i.getDoubleExtra("EndNorth", 0), 8);
			setLengthText(R.id.editText_East1, i.getDoubleExtra("EndEast", 0), 8);
			setLengthText(R.id.editText_Height1, i.getDoubleExtra("EndHeight", 0), 8);
			setAngleText(R.id.editText_ReferenceAngle, i.getDoubleExtra("RefAzimuth", 0));
			setLengthText(R.id.editText_North2, i.getDoubleExtra("RefNorth", 0), 8);
			setLengthText(R.id.editText_East2, i.getDoubleExtra("RefEast", 0), 8);
			setLengthText(R.id.editText_Height2, i.getDoubleExtra("RefHeight", 0), 8);
		} else {
			setAngleText(R.id.editText_Corner, 0);
			setAngleText(R.id.editText_ReferenceAngle, 0);
		}
	}

	private void initCrossPointViews() {
        setClickListener(R.id.btn_start_from_lib, this);
        setClickListener(R.id.btn_end_from_lib, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        mileageSelect = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_mileage);
        mileageSelect.addItemWithId(getString(R.string.radiobutton_start_point), 0);
        mileageSelect.addItemWithId(getString(R.string.radiobutton_end_point), 1);

        offsetDirectionSelect = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_direction);
        offsetDirectionSelect.addItemWithId(getString(R.string.string_left_deviation), 0);
        offsetDirectionSelect.addItemWithId(getString(R.string.string_right_deviation), 1);

        referenceTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_reference_type);
        // This selector's choice decides which reference inputs are visible; see onOptionSelected.
        referenceTypeSelect.setOnItemSelectListener(this);
        referenceTypeSelect.addItemWithId(getString(R.string.radiobutton_reference_angle), 0);
        referenceTypeSelect.addItemWithId(getString(R.string.radiobutton_reference_start_point), 1);
	}

	/**
	 * Only the name is checked here, and every other value is read as is and left to
	 * CurveCalculator. If calculate returns false, a toast is shown and the screen stays open.
	 * Lengths and coordinates pass through getLengthInMeters and angles through getAngleValue;
	 * mileage is read as a plain decimal without unit conversion. Both refAzimuth and refPoint are
	 * always filled whichever refMode is selected, so the calculator receives both.
	 */
	private void submitCurve() {
        CurveParams curveParams = new CurveParams();
        curveParams.mode = CurveParams.DESIGN_MODE_CIRCLE;
        // subType 0 is the value this screen passes to CurveCalculator with the circle mode.
        curveParams.subType = 0;

        curveParams.name = getTextValue(R.id.editText_Name);
        if (curveParams.name.isEmpty()) {
            showToast(R.string.toast_input_name);
            return;
        }

        curveParams.radius = getLengthInMeters(R.id.editText_Radius);
        curveParams.mileage = getDoubleValue(R.id.editText_Mileage);
        curveParams.mileageType = mileageSelect.getSelectedId();
        curveParams.offsetAngle = getAngleValue(R.id.editText_Corner);
        curveParams.offsetAngleType = offsetDirectionSelect.getSelectedId();

        curveParams.endPoint.north = getLengthInMeters(R.id.editText_North1);
        curveParams.endPoint.east = getLengthInMeters(R.id.editText_East1);
        curveParams.endPoint.elevation = getLengthInMeters(R.id.editText_Height1);

        curveParams.refMode = referenceTypeSelect.getSelectedId();
        curveParams.refAzimuth = getAngleValue(R.id.editText_ReferenceAngle);
        curveParams.refPoint.north = getLengthInMeters(R.id.editText_North2);
        curveParams.refPoint.east = getLengthInMeters(R.id.editText_East2);
        curveParams.refPoint.elevation = getLengthInMeters(R.id.editText_Height2);

        CurveCalculator calculator = new CurveCalculator();
        if (!calculator.calculate(curveParams)) {
            showToast(R.string.toast_curve_design_calculate_fail);
            return;
        }

        // curveLength, startMileage and totalLength are not set in this method, so they carry
        // whatever calculate left in curveParams; the other extras echo the inputs.
        Intent i = new Intent();
        i.putExtra("CurveName", curveParams.name);
        i.putExtra("CurveRadius", curveParams.radius);
        i.putExtra("CurveLength", curveParams.curveLength);
        i.putExtra("Mileage", curveParams.mileage);
        i.putExtra("MileageType", curveParams.mileageType);
        i.putExtra("OffsetAngle", curveParams.offsetAngle);
        i.putExtra("OffsetAngleType", curveParams.offsetAngleType);
        i.putExtra("EndNorth", curveParams.endPoint.north);
        i.putExtra("EndEast", curveParams.endPoint.east);
        i.putExtra("EndHeight", curveParams.endPoint.elevation);
        i.putExtra("RefMode", curveParams.refMode);
        i.putExtra("RefAzimuth", curveParams.refAzimuth);
        i.putExtra("RefNorth", curveParams.refPoint.north);
        i.putExtra("RefEast", curveParams.refPoint.east);
        i.putExtra("RefHeight", curveParams.refPoint.elevation);
        i.putExtra("StartMileage", curveParams.startMileage);
        i.putExtra("TotalLength", curveParams.totalLength);
        setResult(10, i);
        finish();
    }

	/**
	 * Opens the point library in select mode. requestType comes back as requestCode: 1 fills the
	 * North1/East1/Height1 fields and 2 fills the North2/East2/Height2 fields.
	 */
	private void openPointLibrary(int requestType) {
		Intent i = new Intent();
		i.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
		i.setClass(this, PointLibraryActivity.class);
		startActivityForResult(i, requestType);
	}

	/**
	 * Id 0 (azimuth) shows the angle field and hides both the reference coordinate block and
	 * btn_end_from_lib; id 1 swaps them. Any other id leaves visibility unchanged.
	 */
	@Override
	public void onOptionSelected(View view, String value, int id) {
        if (id == 0) {
            setViewVisibility(R.id.editText_ReferenceAngle, View.VISIBLE);
            setViewVisibility(R.id.btn_end_from_lib, View.GONE);
            setViewVisibility(R.id.LinearLayout_Ref_Coord, View.GONE);
		} else if (id == 1) {
            setViewVisibility(R.id.editText_ReferenceAngle, View.GONE);
            setViewVisibility(R.id.btn_end_from_lib, View.VISIBLE);
            setViewVisibility(R.id.LinearLayout_Ref_Coord, View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 998 is used; any other code, such as a cancel, leaves the fields as
		// they were.
		if (resultCode != 998) {
			return;
		}
		
		switch (requestCode) {
		case 1:
			if (data != null)
			{
				// Request 1 fills the fields that submitCurve stores as endPoint; missing extras
				// default to 0 and are shown with 8 decimals.
				setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0), 8);
				setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0), 8);
				setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0), 8);
			}
			break;
		case 2:
			if (data != null)
			{
				// Request 2 fills the reference point fields that submitCurve stores as refPoint.
				setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0), 8);
				setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0), 8);
				setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0), 8);
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_start_from_lib:
			openPointLibrary(1);
			break;
		case R.id.btn_end_from_lib:
			openPointLibrary(2);
			break;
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
		setContentView(R.layout.activity_edit_curve_circle_crosspoint);
		initCrossPointViews();
		restoreFromIntent();
	}
}
