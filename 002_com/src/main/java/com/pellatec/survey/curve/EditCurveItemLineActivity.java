/*
 * Lets the user enter a straight line's name, its mileage with a start-or-end type, and start and
 * end coordinates, typed or picked from the point library. It checks them with CurveCalculator and
 * returns them with the computed start mileage and total length under result code 10. Launched
 * with EditMode true it pre-fills from the same extra keys it returns, so its result Intent can be
 * passed back in to edit that line. Request code 1 fills the start fields and 2 the end fields,
 * taken only when the library replies with 998.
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

/**
 * 线元数据输入页面Activity，可以选择通过坐标库点拾取的方式，或者通过文本方式
 */
public class EditCurveItemLineActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Its item ids 0 and 1 are used directly as CurveParams.mileageType, where 1 makes the
     * calculator treat the mileage as the end mileage.
     */
    private GeoTextViewLayoutSelect mileageSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_curve_line);

        Intent intent = getIntent();
        boolean editMode = intent.getBooleanExtra("EditMode", false);
        int mileageType = intent.getIntExtra("MileageType", 0);

        mileageSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_mileage);
        mileageSpinner.addItemWithId(getString(R.string.radiobutton_start_point), 0);
        mileageSpinner.addItemWithId(getString(R.string.radiobutton_end_point), 1);
        // The selection is applied after both items are added and whether or not EditMode is set.
        mileageSpinner.selectById(mileageType);

        if (editMode) {
            setTextValue(R.id.editText_Name, intent.getStringExtra("CurveName"));
            // Mileage is shown with setDecimalText and read back with getDoubleValue, while
            // coordinates go through the length helpers that confirmCurve pairs with
            // getLengthInMeters.
            setDecimalText(R.id.editText_Mileage, intent.getDoubleExtra("Mileage", 0.0), 8);
            setLengthText(R.id.editText_North1, intent.getDoubleExtra("StartNorth", 0.0), 8);
            setLengthText(R.id.editText_East1, intent.getDoubleExtra("StartEast", 0.0), 8);
            setLengthText(R.id.editText_Height1, intent.getDoubleExtra("StartHeight", 0.0), 8);
            setLengthText(R.id.editText_North2, intent.getDoubleExtra("EndNorth", 0.0), 8);
            setLengthText(R.id.editText_East2, intent.getDoubleExtra("EndEast", 0.0), 8);
            setLengthText(R.id.editText_Height2, intent.getDoubleExtra("EndHeight", 0.0), 8);
        }

        setClickListener(R.id.btn_start_from_lib, this);
        setClickListener(R.id.btn_end_from_lib, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    /**
     * 确定当前输入参数的曲线
     */
    private void confirmCurve() {
        CurveParams curveParams = new CurveParams();
        
        curveParams.mode = CurveParams.DESIGN_MODE_LINE;
        curveParams.name = getTextValue(R.id.editText_Name);
        // Only an empty name is rejected here; the other fields are passed to the calculator as
        // read.
        if (curveParams.name.isEmpty()) {
            showToast(R.string.toast_input_name);
            return;
        }
        
        curveParams.mileage = getDoubleValue(R.id.editText_Mileage);
        curveParams.mileageType = mileageSpinner.getSelectedId();

        curveParams.startPoint.north = getLengthInMeters(R.id.editText_North1);
        curveParams.startPoint.east = getLengthInMeters(R.id.editText_East1);
        curveParams.startPoint.elevation = getLengthInMeters(R.id.editText_Height1);

        curveParams.endPoint.north = getLengthInMeters(R.id.editText_North2);
        curveParams.endPoint.east = getLengthInMeters(R.id.editText_East2);
        curveParams.endPoint.elevation = getLengthInMeters(R.id.editText_Height2);

        // The calculator is local: only its success and the startMileage and totalLength it writes
        // into curveParams leave this method.
        CurveCalculator calculator = new CurveCalculator();
        if (!calculator.calculate(curveParams)) {
            showToast(R.string.toast_curve_design_calculate_fail);
            return;
        }

        Intent intent = new Intent();
        // EditMode true lets the caller reuse these extras to reopen this page in edit mode.
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", curveParams.name);
        intent.putExtra("Mileage", curveParams.mileage);
        intent.putExtra("MileageType", curveParams.mileageType);
        intent.putExtra("StartNorth", curveParams.startPoint.north);
        intent.putExtra("StartEast", curveParams.startPoint.east);
        intent.putExtra("StartHeight", curveParams.startPoint.elevation);
        intent.putExtra("EndNorth", curveParams.endPoint.north);
        intent.putExtra("EndEast", curveParams.endPoint.east);
        intent.putExtra("EndHeight", curveParams.endPoint.elevation);

        intent.putExtra("StartMileage", curveParams.startMileage);
        intent.putExtra("TotalLength", curveParams.totalLength);
        // The caller receives the line only with result code 10; the back button finishes without
        // setting a result.
        setResult(10, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks from the point library are applied only with result code 998 and non-null data;
        // other results leave the fields unchanged.
        if (resultCode == 998) {
            if (requestCode == 1 && data != null) {
                setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0.0));
            } else if (requestCode == 2 && data != null) {
                setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0.0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes 1 and 2 must match the start and end branches in onActivityResult.
        if (R.id.btn_start_from_lib == v.getId()) {
            Intent intent = new Intent();
            intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, 1);
        } else if (R.id.btn_end_from_lib == v.getId()) {
            Intent intent = new Intent();
            intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, 2);
        } else if (R.id.button_OK == v.getId()) {
            confirmCurve();
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }
}
