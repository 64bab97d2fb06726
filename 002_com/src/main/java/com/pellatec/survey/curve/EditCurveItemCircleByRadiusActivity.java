/*
 * Edits a circular curve from a radius, a mileage, a start and an end point with heights, and a
 * left or right side choice. onCreate fills the side selector, preselects it from CenterType and,
 * in edit mode, loads the fields from the intent. Buttons open PointLibraryActivity for the start
 * point (request 1) or the end point (request 2), and onActivityResult copies the chosen
 * coordinates. submitCurve builds CurveParams with subType 1 and runs CurveCalculator. On success
 * it returns the inputs, the side as CenterType, and the start mileage and total length under
 * result code 10.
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

public class EditCurveItemCircleByRadiusActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Id 0 is left deviation and id 1 is right; the selected id becomes curveParams.side and is
     * sent back as CenterType.
     */
    private GeoTextViewLayoutSelect directionSelect;

    /**
     * The name is the only input checked here; radius and coordinate fields are handed to
     * getLengthInMeters as they are. Any geometric problem shows up only as a false return from
     * calculate, which keeps the screen open with a toast. Unlike
     * EditCurveItemCircleByPointActivity, which sets elevations to 0, this method reads start and
     * end heights from the form.
     */
    private void submitCurve() {
        CurveParams curveParams = new CurveParams();
        curveParams.mode = CurveParams.DESIGN_MODE_CIRCLE;
        curveParams.subType = 1;

        curveParams.name = getTextValue(R.id.editText_Name);
        if (curveParams.name.isEmpty()) {
            showToast(R.string.toast_input_name);
            return;
        }

        curveParams.radius = getLengthInMeters(R.id.editText_Radius);
        curveParams.mileage = getDoubleValue(R.id.editText_Mileage);
        curveParams.side = directionSelect.getSelectedId();
        curveParams.startPoint.north = getLengthInMeters(R.id.editText_North1);
        curveParams.startPoint.east = getLengthInMeters(R.id.editText_East1);
        curveParams.startPoint.elevation = getLengthInMeters(R.id.editText_Height1);
        curveParams.endPoint.north = getLengthInMeters(R.id.editText_North2);
        curveParams.endPoint.east = getLengthInMeters(R.id.editText_East2);
        curveParams.endPoint.elevation = getLengthInMeters(R.id.editText_Height2);

        CurveCalculator calculator = new CurveCalculator();
        if (!calculator.calculate(curveParams)) {
            showToast(R.string.toast_curve_design_calculate_fail);
            return;
        }

        // These extras use the keys onCreate reads, so a later edit can restore them. StartMileage
        // and TotalLength are not set in this method, so they come from calculate.
        Intent i = new Intent();
        i.putExtra("EditMode", true);
        i.putExtra("CurveName", curveParams.name);
        i.putExtra("CurveRadius", curveParams.radius);
        i.putExtra("Mileage", curveParams.mileage);
        i.putExtra("CenterType", curveParams.side);
        i.putExtra("StartNorth", curveParams.startPoint.north);
        i.putExtra("StartEast", curveParams.startPoint.east);
        i.putExtra("StartHeight", curveParams.startPoint.elevation);
        i.putExtra("EndNorth", curveParams.endPoint.north);
        i.putExtra("EndEast", curveParams.endPoint.east);
        i.putExtra("EndHeight", curveParams.endPoint.elevation);

        i.putExtra("StartMileage", curveParams.startMileage);
        i.putExtra("TotalLength", curveParams.totalLength);

        setResult(10, i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, and a null data intent then returns before the result code is looked
        // at.
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Result code 998 is the only one handled. Request 1 fills the start row and request 2 the
        // end row, including height from point_Z; absent extras are read as 0.
        if (resultCode == 998) {
            if (requestCode == 1) {
                setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0));
                setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0));
                setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0));
            } else if (requestCode == 2) {
                setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0));
                setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0));
                setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0));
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
            case R.id.btn_end_from_lib: {
                Intent i = new Intent();
                i.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
                i.setClass(this, PointLibraryActivity.class);
                startActivityForResult(i, 2);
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

        setContentView(R.layout.activity_edit_curve_circle_radius);

        Intent i = getIntent();
        boolean bEditMode = i.getBooleanExtra("EditMode", false);

        directionSelect = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_direction);
        directionSelect.addItemWithId(getString(R.string.string_left_deviation), 0);
        directionSelect.addItemWithId(getString(R.string.string_right_deviation), 1);
        // CenterType is read outside the edit-mode check. A new curve therefore starts on id 0,
        // left deviation, unless the launching intent sets it.
        int centerType = i.getIntExtra("CenterType", 0);
        directionSelect.selectById(centerType);

        // Each value is restored with 8 decimals: radius and coordinates through setLengthText,
        // and mileage through setDecimalText.
        if (bEditMode) {
            setTextValue(R.id.editText_Name, i.getStringExtra("CurveName"));
            setLengthText(R.id.editText_Radius, i.getDoubleExtra("CurveRadius", 0), 8);
            setDecimalText(R.id.editText_Mileage, i.getDoubleExtra("Mileage", 0), 8);
            setLengthText(R.id.editText_North1, i.getDoubleExtra("StartNorth", 0), 8);
            setLengthText(R.id.editText_East1, i.getDoubleExtra("StartEast", 0), 8);
            setLengthText(R.id.editText_Height1, i.getDoubleExtra("StartHeight", 0), 8);
            setLengthText(R.id.editText_North2, i.getDoubleExtra("EndNorth", 0), 8);
            setLengthText(R.id.editText_East2, i.getDoubleExtra("EndEast", 0), 8);
            setLengthText(R.id.editText_Height2, i.getDoubleExtra("EndHeight", 0), 8);
        }
        setClickListener(R.id.btn_start_from_lib, this);
        setClickListener(R.id.btn_end_from_lib, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }
}
