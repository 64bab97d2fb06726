/*
 * Lets the user enter a transition curve's name, radius, length, deflection angle with left or
 * right direction, mileage with its start-or-end type, end point and reference line. It then
 * checks them with CurveCalculator in transition mode and returns the inputs plus the computed
 * start mileage and total length under result code 10. The reference line is given either as an
 * azimuth or as a reference point, and the reference spinner switches which inputs are shown.
 * populateFromIntent reads the same keys confirmCurve writes, so a returned Intent can be fed back
 * in with EditMode set to edit the curve.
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
 * 设置缓和曲线参数的Activity
 */
public class EditCurveItemTransitionActivity extends GeoBaseActivity implements View.OnClickListener,
        GeoTextViewLayoutSelect.OnOptionSelectListener {
    /**
     * Item ids of these three spinners go straight into mileageType, offsetAngleType and refMode
     * of CurveParams.
     */
    private GeoTextViewLayoutSelect mileageSpinner;
    private GeoTextViewLayoutSelect directionSpinner;
    private GeoTextViewLayoutSelect referenceSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_curve_transition);

        // initTransitionViews must run first, since populateFromIntent selects spinner ids that exist only
        // once the items are added.
        initTransitionViews();
        populateFromIntent();
    }

    private void populateFromIntent() {
        Intent intent = getIntent();
        boolean editMode = intent.getBooleanExtra("EditMode", false);
        int mileageType = intent.getIntExtra("MileageType", 0);
        // Spinner selections are restored even when EditMode is false, from extras that default to
        // 0.
        mileageSpinner.selectById(mileageType);

        int directionType = intent.getIntExtra("OffsetAngleType", 0);
        directionSpinner.selectById(directionType);

        int referenceType = intent.getIntExtra("RefMode", 0);
        referenceSpinner.selectById(referenceType);

        if (editMode) {
            setTextValue(R.id.editText_Name, intent.getStringExtra("CurveName"));
            // Lengths and coordinates use the length helpers, matching getLengthInMeters in
            // confirmCurve; the mileage uses plain decimal text.
            setLengthText(R.id.editText_Radius, intent.getDoubleExtra("CurveRadius", 0.0), 8);
            setLengthText(R.id.editText_CurveLength, intent.getDoubleExtra("CurveLength", 0.0), 8);
            setDecimalText(R.id.editText_Mileage, intent.getDoubleExtra("Mileage", 0.0), 8);
            setAngleText(R.id.editText_Corner, intent.getDoubleExtra("OffsetAngle", 0.0));
            setLengthText(R.id.editText_North1, intent.getDoubleExtra("EndNorth", 0.0), 8);
            setLengthText(R.id.editText_East1, intent.getDoubleExtra("EndEast", 0.0), 8);
            setLengthText(R.id.editText_Height1, intent.getDoubleExtra("EndHeight", 0.0));

            setAngleText(R.id.editText_ReferenceAngle, intent.getDoubleExtra("RefAzimuth", 0.0));
            setLengthText(R.id.editText_North2, intent.getDoubleExtra("RefNorth", 0.0), 8);
            setLengthText(R.id.editText_East2, intent.getDoubleExtra("RefEast", 0.0), 8);
            setLengthText(R.id.editText_Height2, intent.getDoubleExtra("RefHeight", 0.0), 8);

        } else {
            // A new curve starts with both angle fields set to zero in angle format.
            setAngleText(R.id.editText_Corner, 0.0);
            setAngleText(R.id.editText_ReferenceAngle, 0.0);
        }
    }

    private void initTransitionViews() {
        setClickListener(R.id.btn_start_from_lib, this);
        setClickListener(R.id.btn_end_from_lib, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        mileageSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_mileage);
        mileageSpinner.addItemWithId(getString(R.string.radiobutton_start_point), 0);
        mileageSpinner.addItemWithId(getString(R.string.radiobutton_end_point), 1);

        directionSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_direction);
        directionSpinner.addItemWithId(getString(R.string.string_left_deviation), 0);
        directionSpinner.addItemWithId(getString(R.string.string_right_deviation), 1);

        referenceSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_reference_type);
        // This page is the listener that shows and hides the reference inputs on each selection.
        referenceSpinner.setOnItemSelectListener(this);
        // Id 0 is azimuth entry and 1 reference point entry, matching refMode 1 in
        // CurveCalculator, which computes the azimuth from the reference point to the end point.
        referenceSpinner.addItemWithId(getString(R.string.radiobutton_reference_angle), 0);
        referenceSpinner.addItemWithId(getString(R.string.radiobutton_reference_start_point), 1);
    }

    private void confirmCurve() {
        // A new params object is built on each confirm, so nothing from an earlier failed attempt
        // carries over.
        CurveParams curveParams = new CurveParams();
        curveParams.mode = CurveParams.DESIGN_MODE_TRANSITION;

        // 基本参数
        curveParams.name = getTextValue(R.id.editText_Name);
        // Only an empty name stops confirmation; the other fields go to the calculator as read.
        if (curveParams.name.isEmpty()) {
            showToast(R.string.toast_input_name);
            return;
        }

        curveParams.radius = getLengthInMeters(R.id.editText_Radius);
        
        curveParams.curveLength = getLengthInMeters(R.id.editText_CurveLength);
        curveParams.mileage = getDoubleValue(R.id.editText_Mileage);
        
        curveParams.mileageType = mileageSpinner.getSelectedId();
        curveParams.offsetAngle = getAngleValue(R.id.editText_Corner);
        curveParams.offsetAngleType = directionSpinner.getSelectedId();
        // The North1, East1 and Height1 fields hold the end point and are filled by request code
        // 1.
        curveParams.endPoint.north = getLengthInMeters(R.id.editText_North1);
        curveParams.endPoint.east = getLengthInMeters(R.id.editText_East1);
        curveParams.endPoint.elevation = getLengthInMeters(R.id.editText_Height1);

        // 基准线参数
        curveParams.refMode = referenceSpinner.getSelectedId();
        // Both the azimuth and the reference point are read whatever refMode is selected, so
        // hidden fields still travel into the params and the result.
        curveParams.refAzimuth = getAngleValue(R.id.editText_ReferenceAngle);
        curveParams.refPoint.north = getLengthInMeters(R.id.editText_North2);
        curveParams.refPoint.east = getLengthInMeters(R.id.editText_East2);
        curveParams.refPoint.elevation = getLengthInMeters(R.id.editText_Height2);

        // With refMode 1 calculate overwrites curveParams.refAzimuth, so the RefAzimuth extra
        // below carries the computed azimuth rather than the typed one.
        CurveCalculator calculator = new CurveCalculator();
        if (!calculator.calculate(curveParams)) {
            showToast(R.string.toast_curve_design_calculate_fail);
            return;
        }

        Intent intent = new Intent();

        // 基本参数
        intent.putExtra("CurveName", curveParams.name);
        intent.putExtra("CurveRadius", curveParams.radius);
        intent.putExtra("CurveLength", curveParams.curveLength);
        intent.putExtra("Mileage", curveParams.mileage);
        intent.putExtra("MileageType", curveParams.mileageType);
        intent.putExtra("OffsetAngle", curveParams.offsetAngle);
        intent.putExtra("OffsetAngleType", curveParams.offsetAngleType);
        intent.putExtra("EndNorth", curveParams.endPoint.north);
        intent.putExtra("EndEast", curveParams.endPoint.east);
        intent.putExtra("EndHeight", curveParams.endPoint.elevation);

        // 基准线参数
        intent.putExtra("RefMode", curveParams.refMode);
        intent.putExtra("RefAzimuth", curveParams.refAzimuth);
        intent.putExtra("RefNorth", curveParams.refPoint.north);
        intent.putExtra("RefEast", curveParams.refPoint.east);
        intent.putExtra("RefHeight", curveParams.refPoint.elevation);

        // 计算后的一些信息
        intent.putExtra("StartMileage", curveParams.startMileage);
        intent.putExtra("TotalLength", curveParams.totalLength);
        // Result code 10 is the only way the curve reaches the caller; the back button finishes
        // without a result.
        setResult(10, intent);
        finish();
    }

    /**
     * 通过点库设置点的参数
     *
     * @param requestCode 请求码，1为终点，2为基准点
     */
    private void openPointLibrary(int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        intent.setClass(this, PointLibraryActivity.class);
        // The requestCode comes back in onActivityResult and decides which fields are filled.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onOptionSelected(View view, String option, int itemId) {
        // Azimuth mode hides the reference point block and its library button; point mode does the
        // reverse. Other ids change nothing.
        if (itemId == 0) {
            setViewVisibility(R.id.editText_ReferenceAngle, View.VISIBLE);
            setViewVisibility(R.id.btn_end_from_lib, View.GONE);
            setViewVisibility(R.id.LinearLayout_Ref_Coord, View.GONE);
        } else if (itemId == 1) {
            setViewVisibility(R.id.editText_ReferenceAngle, View.GONE);
            setViewVisibility(R.id.btn_end_from_lib, View.VISIBLE);
            setViewVisibility(R.id.LinearLayout_Ref_Coord, View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 998) {
            // Library data is applied only with result code 998 and non-null data; other results
            // leave the fields as they were.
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
        switch (v.getId()) {
            // btn_end_from_lib opens the library for the reference point (request 2) and
            // btn_start_from_lib for the end point (request 1), matching onActivityResult.
            case R.id.btn_end_from_lib:
                openPointLibrary(2);
                break;
            case R.id.btn_start_from_lib:
                openPointLibrary(1);
                break;
            case R.id.button_OK:
                confirmCurve();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            default:
                break;
        }
    }
}
