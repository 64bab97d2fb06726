/*
 * Computes a grid offset between a known grid point and a measured current WGS84 point, both
 * entered or picked by the user, and stores it as the base-change correction once confirmed.
 * Known-point coordinates come from the point library. The current point comes from the point
 * library in WGS84 mode or from the survey screen, and both return under the current-point request
 * code. calculateOffset reads all six fields, projects both points with the current longitude as
 * central meridian, stores the pair through BaseChangeConfig.setPoints, and sets hasResult and
 * resultOutOfRange. finish and applyOrDiscardResult use those flags to prompt, store the offsets
 * or close.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoResultLayout;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.setting.coordsystem.CorrectParameterActivity;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

/**
 * One click handler serves every bound view except the result layout, which has
 * MarkPointClickListener.
 */
public class CorrectForMarkPointActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Known grid point: north, east and height are stored in deltaH, deltaN and deltaE, the
     * mapping shared by onCreate, calculateOffset and editCorrectParameter.
     */
    private PointRecord knownPoint = new PointRecord();
    /**
     * Current point: north holds latitude, east holds longitude and height holds altitude.
     */
    private PointRecord geoPoint = new PointRecord();
    /**
     * Grid offsets from the last successful calculation; written to BaseChangeConfig only by
     * applyOrDiscardResult.
     */
    BaseChangeCorrection offsets = new BaseChangeCorrection();

    /**
     * Set only after setPoints succeeds; cleared once the result is applied or the exit prompt is
     * shown.
     */
    boolean hasResult = false;
    /**
     * True when the known and current points are too far apart; leaving then skips the apply
     * prompt.
     */
    private boolean resultOutOfRange = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every handled result needs extras, so a null intent ends processing; only result code
        // 998 is used after that.
        if (null == intent) {
            return;
        }

        if (998 == resultCode) {
            if (R.id.button_KnownPoint == requestCode) {
                // The local names y and x do not match their keys, but point_N still fills the
                // north field and point_E the east field; missing extras default to 0.
                double y = intent.getDoubleExtra("point_N", 0);
                double x = intent.getDoubleExtra("point_E", 0);
                double z = intent.getDoubleExtra("point_Z", 0);
                setLengthText(R.id.editText_North, y);
                setLengthText(R.id.editText_East, x);
                setLengthText(R.id.editText_Height, z);
                this.knownPoint.setName(intent.getStringExtra("point_name"));
            } else if (R.id.button_CurrentPoint == requestCode) {
                // Any return under the current-point code lands here, whether from the WGS84 point
                // library or the survey screen. point_B, point_L and point_H fill the latitude,
                // longitude and altitude fields.
                double by = intent.getDoubleExtra("point_B", 0);
                double lx = intent.getDoubleExtra("point_L", 0);
                double hz = intent.getDoubleExtra("point_H", 0);
                this.setAngleText(R.id.editText_Latitude, by, AngleFormatter.LATITUDE);
                this.setAngleText(R.id.editText_Longitude, lx, AngleFormatter.LONGITUDE);
                this.setLengthText(R.id.editText_Altitude, hz);
                String name = intent.getStringExtra("point_name");
                // A missing or empty name leaves the earlier name in place.
                if (name != null && !name.isEmpty()) {
                    this.geoPoint.setName(name);
                }
            }
        }
    }

    private void bindListeners() {
        this.setClickListener(R.id.button_Calculate, this);
        this.setClickListener(R.id.button_KnownPoint, this);
        this.setClickListener(R.id.button_CurrentPoint, this);
        // The GPS button stays visible here and opens the survey screen.
        this.setClickListener(R.id.button_GetLocationByGPS, this);

        this.setClickListener(R.id.linearLayout_Result, new MarkPointClickListener(this));
        this.setClickListener(R.id.button_ufo_back, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Calculate : {
                calculateOffset();
                break;
            }
            case R.id.button_KnownPoint : {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
                intent.putExtras(bundle);
                intent.setClass(CorrectForMarkPointActivity.this, PointLibraryActivity.class);
                startActivityForResult(intent, R.id.button_KnownPoint);
                break;
            }
            case R.id.button_CurrentPoint : {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // MODE_SELECT_POINT_WGS84 asks the library for a geodetic point; its return fills
                // the latitude, longitude and altitude fields.
                bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT_WGS84.getCode());
                intent.putExtras(bundle);
                intent.setClass(CorrectForMarkPointActivity.this, PointLibraryActivity.class);
                startActivityForResult(intent, R.id.button_CurrentPoint);
                break;
            }
            case R.id.button_GetLocationByGPS :
            {
                openSurveyPoint();
                break;
            }
            case R.id.button_ufo_back :
            {
                // Calls the overridden finish, which may prompt to apply a result.
                this.finish();
                break;
            }
        }
    }

    private void calculateOffset() {
        // Only north, east, latitude and longitude must be filled; height and altitude are read
        // without an emptiness check. Unlike the base-point screen, the current point is taken
        // from the fields here.
        if (isFieldEmpty(R.id.editText_North) || isFieldEmpty(R.id.editText_East)
                || isFieldEmpty(R.id.editText_Latitude) || isFieldEmpty(R.id.editText_Longitude)) {
            this.showToast(R.string.toast_point_set_error);
            return;
        }
        knownPoint.setDeltaH(this.getLengthInMeters(R.id.editText_North));
        knownPoint.setDeltaN(this.getLengthInMeters(R.id.editText_East));
        knownPoint.setDeltaE(this.getLengthInMeters(R.id.editText_Height));
        geoPoint.setNorth(this.getAngleValue(R.id.editText_Latitude));
        geoPoint.setEast(this.getAngleValue(R.id.editText_Longitude));
        geoPoint.setHeight(this.getLengthInMeters(R.id.editText_Altitude));

        // wgs84 先转成BLH
        com.pellatec.coordconvert.BLHCoord knownBlh = CoordinateSystemManager.getInstance()
                .xyhToBlh(knownPoint.getDeltaH() , knownPoint.getDeltaN() , knownPoint.getDeltaE());
        // 中央经线
        double L0 = geoPoint.getEast();
        // 转为GridCoord
        xyhCoord knownGrid = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(knownBlh, L0);
        // BLHCoord =>>>>>>>GridCoord
        com.pellatec.coordconvert.BLHCoord currentBlh = new com.pellatec.coordconvert.BLHCoord();
        currentBlh.setDLatitude(geoPoint.getNorth());
        currentBlh.setDLongitude(geoPoint.getEast());
        currentBlh.setDAltitude(geoPoint.getHeight());
        // Both points are projected with the current point's longitude as the central meridian, so
        // knownGrid and currentGrid are comparable.
        xyhCoord currentGrid = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(currentBlh, L0);
        // Offsets are known minus current, in meters; e.g. known y 5000.20 and current y 5000.05
        // give dy 0.15.
        double dx = knownGrid.getDx() - currentGrid.getDx();
        double dy = knownGrid.getDy() - currentGrid.getDy();
        double dh = knownGrid.getDh() - currentGrid.getDh();

        // Check if parameter values are too small.
        if (Math.abs(dx) < 0.000001
                && Math.abs(dy) < 0.000001
                && Math.abs(dh) < 0.000001) {
            // Offsets all under 1e-6 m count as a setting error; nothing is stored or changed.
            this.showToast(R.string.toast_knownpoint_setting_error);
            return;
        }
        // The pair is stored before the offsets are set; on failure only a toast is shown, and the
        // flags and result rows stay as they were.
        if(BaseChangeConfig.getInstance().setPoints(knownPoint,geoPoint))
        {
            // Geodetic offsets are zeroed; only dx, dy and dh carry the correction.
            offsets.dLatitude = 0;
            offsets.dLongitude = 0;
            offsets.dAltitude = 0;
            offsets.dx = dx;
            offsets.dy = dy;
            offsets.dh = dh;

            // Reset here so a previous out-of-range result does not remain.
            resultOutOfRange = false;
            hasResult = true;
            UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();

            // 更新输入数据
            GeoResultLayout layout  = (GeoResultLayout) findViewById(R.id.linearLayout_Result);

            // Old rows are cleared so each run shows exactly three.
            layout.clearValues();

            // If any parameter values are too large, the result is marked as out of range.
            boolean isParameterValueTooLarge = Math.abs(knownBlh.getDLatitude() - geoPoint.getNorth()) > 1
                    || Math.abs(knownBlh.getDLongitude() - geoPoint.getEast()) > 1
                    || Math.abs(knownBlh.getDAltitude() - geoPoint.getHeight()) > 1000;

            // Out of range means the known point's converted latitude or longitude differs from
            // the current point's by more than 1, or its altitude by more than 1000; e.g.
            // latitudes 30.2 and 31.5 differ by 1.3.
            if (!isParameterValueTooLarge) {
                layout.addValue(getString(R.string.dialog_message_adjustment_value_dx), StringFormatter.formatNumber(lengthUnit.fromMeters(offsets.dx)));
                layout.addValue(getString(R.string.dialog_message_adjustment_value_dy), StringFormatter.formatNumber(lengthUnit.fromMeters(offsets.dy)));
                layout.addValue(getString(R.string.dialog_message_adjustment_value_dz), StringFormatter.formatNumber(lengthUnit.fromMeters(offsets.dh)));
            } else {
                // Rows use the addValue overload with -65536. finish then closes without
                // prompting, and applyOrDiscardResult asks for confirmation.
                resultOutOfRange = true;
                layout.addValue(getString(R.string.dialog_message_adjustment_value_dx), StringFormatter.formatNumber(lengthUnit.fromMeters(offsets.dx)), -65536);
                layout.addValue(getString(R.string.dialog_message_adjustment_value_dy), StringFormatter.formatNumber(lengthUnit.fromMeters(offsets.dy)), -65536);
                layout.addValue(getString(R.string.dialog_message_adjustment_value_dz), StringFormatter.formatNumber(lengthUnit.fromMeters(offsets.dh)), -65536);
            }
        }else{
            this.showToast(R.string.toast_calculation_local_offset_failed);
        }
    }

    private void openSurveyPoint() {
        // Requests a WGS84 survey point under the current-point code, so onActivityResult fills
        // the current-point fields from it.
        Intent intent = new Intent();
        intent.putExtra("WGS84Coord",true);
        intent.setClass(CorrectForMarkPointActivity.this, SurveyPointActivity.class);
        startActivityForResult(intent, R.id.button_CurrentPoint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 142 opens the survey screen and consumes the event; all other keys get default
        // handling.
        if (142 == keyCode) {
            openSurveyPoint();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_correct_for_mark_point);

        this.bindListeners();

        // Both points are loaded from BaseChangeConfig, so the fields show the last stored pair.
        this.knownPoint = BaseChangeConfig.getInstance().getOriginalPoint();
        this.geoPoint = BaseChangeConfig.getInstance().getCurrentPoint();

        this.requestFocusOn(R.id.editText_North);
        setLengthText(R.id.editText_North, this.knownPoint.getDeltaH());
        setLengthText(R.id.editText_East, this.knownPoint.getDeltaN());
        setLengthText(R.id.editText_Height, this.knownPoint.getDeltaE());
        setAngleText(R.id.editText_Latitude, this.geoPoint.getNorth(), AngleFormatter.LATITUDE);
        setAngleText(R.id.editText_Longitude, this.geoPoint.getEast(), AngleFormatter.LONGITUDE);
        setLengthText(R.id.editText_Altitude, this.geoPoint.getHeight());
    }

    final void applyOrDiscardResult() {
        // Does nothing without a result. An out-of-range result is confirmed through
        // MarkPointConfirmListener.
        if (!this.hasResult) {
            return;
        }

        if (this.resultOutOfRange) {
            // 计算校准偏移的结果超出范围
            // Ask the user about it.
            String message = getString(R.string.dialog_message_base_correct_result_error);

            GeoDialogHelper dialog = new GeoDialogHelper(CorrectForMarkPointActivity.this, getString(R.string.dialog_prompt), message, getString(R.string.button_apply), getString(R.string.button_no));
            dialog.setCallback(new MarkPointConfirmListener(this));
            dialog.show2();
        } else {
            // hasResult must be cleared before finish() runs: the overridden finish then sees no
            // result and closes without the apply prompt. Reordering these lines would prompt
            // again after the offsets were already stored.
            this.hasResult = false;
            BaseChangeConfig.getInstance().setCorrection(offsets);
            finish();
        }
    }

    @Override
    public void finish() {
        // Prompts only for an in-range result not yet applied; clearing hasResult first lets a
        // later finish() close directly.
        if (this.hasResult && !this.resultOutOfRange) {
            this.hasResult = false;
            String message = getString(R.string.label_is_apply_result);
            GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), message,
                    getString(R.string.button_apply), getString(R.string.button_no));

            dialog.setCallback(new MarkPointExitListener(this));
            dialog.show2();
        } else {
            super.finish();
        }
    }

    final void editCorrectParameter() {
        // When the correction parameter is in use, it is switched off for the projection so the
        // current point yields uncorrected grid coordinates. The same par object is then switched
        // back on and reapplied to the converters.
        CoordinateSystem_CorrectParameter par = CoordinateSystemManager.getInstance().getCorrectPar();
        boolean use = par.getBUse();
        if(use)
        {
            par.setBUse(false);
            CoordinateSystemManager.getInstance().setCorrectPar(par);
            CoordinateSystemManager.getInstance().applyToConverters();
        }

        xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(geoPoint.getNorth(),
                geoPoint.getEast(),geoPoint.getHeight());
        if(use)
        {
            par.setBUse(use);
            CoordinateSystemManager.getInstance().setCorrectPar(par);
            CoordinateSystemManager.getInstance().applyToConverters();
        }
        Intent intent = new Intent();
        intent.putExtra("EditCorrectParameter", true);
        // Known minus uncorrected current values, from knownPoint and geoPoint as last loaded or
        // calculated; e.g. deltaE 45.000 and xyh h 44.620 give CorrectHeight 0.380.
        intent.putExtra("CorrectNorth", knownPoint.getDeltaH() - xyh.getDx());
        intent.putExtra("CorrectEast", knownPoint.getDeltaN() - xyh.getDy());
        intent.putExtra("CorrectHeight", knownPoint.getDeltaE() - xyh.getDh());
        intent.setClass(this, CorrectParameterActivity.class);
        startActivity(intent);
    }
}
