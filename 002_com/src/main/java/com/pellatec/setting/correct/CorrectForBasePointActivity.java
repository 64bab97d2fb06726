/*
 * Computes a grid offset between a known grid point and the GNSS reference station's position,
 * shows it, and stores it as the base-change correction once the user confirms. onCreate loads the
 * stored original point and reads the reference station's latitude, longitude and altitude,
 * subtracting the base antenna length from the altitude. Returns from the antenna or GPS screens
 * come back through onActivityResult, which refreshes that height. calculateOffset projects both
 * points with the station's longitude as central meridian, subtracts them, records the point pair
 * in BaseChangeConfig, and sets hasResult and resultOutOfRange. finish and applyOrDiscardResult
 * read those two flags to choose between prompting, storing the offsets and closing.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.incline.GnssPositionManager;
import app.model.HeightMeasurement;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoResultLayout;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.setting.SettingBaseAntennaActivity;
import com.pellatec.setting.coordsystem.CorrectParameterActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/**
 * One click handler serves every bound view except the result layout, which gets its own
 * BasePointClickListener.
 */
public class CorrectForBasePointActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Known grid point: its north, east and height are kept in deltaH, deltaN and deltaE
     * respectively, and onCreate replaces it with the stored original point.
     */
    private PointRecord basePoint = new PointRecord();
    /**
     * Station position: north holds latitude, east holds longitude, and height holds the reference
     * altitude minus the base antenna length.
     */
    private PointRecord geoPoint = new PointRecord();
    /**
     * Grid offsets from the last successful calculation; package-private, and written to
     * BaseChangeConfig only by applyOrDiscardResult.
     */
    BaseChangeCorrection offsets = new BaseChangeCorrection();
    /**
     * Set when the known and station positions differ too much; finish then closes without the
     * apply prompt, and applyOrDiscardResult asks for confirmation instead.
     */
    private boolean resultOutOfRange = false;
    /**
     * True only after setOriginalPoint succeeded in calculateOffset; cleared before the apply
     * prompt is shown or after the offsets are stored.
     */
    boolean hasResult = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The antenna-parameter request code is used by both the antenna settings screen and the
        // GPS state screen. This branch runs whatever the result code and even when intent is
        // null. It refreshes the antenna label and, when a reference station is known, the station
        // height as altitude minus antenna length; e.g. altitude 52.300 m with antenna length
        // 1.800 m gives 50.500 m.
        if (R.id.linearLayout_AntennaParam == requestCode) {
            HeightMeasurement antennaConfig = AntennaConfig.getInstance().getBaseAntenna();

            GeoEventLayout layout = (GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam);
            layout.setValue(StringFormatter.format("%s,%s", new Object[]{antennaConfig.getDisplayHeight(), antennaConfig.getMeasureType().getLabel()}));
            //查看基准站天线相位高
            GnssRefStationData data = GnssPositionManager.getInstance().getRefStation();
            // Without reference station data the displayed height keeps its previous value.
            if (data != null) {
                geoPoint.setHeight(data.getAltitude() - AntennaConfig.getInstance().getBaseAntenna().computeLength());
                setLengthText(R.id.editText_Altitude, geoPoint.getHeight());
            }

            return;
        }

        // The remaining branch needs extras, so a return without an intent is ignored.
        if (intent == null) {
            return;
        }

        // Only result code 998 from the point library is used; point_N, point_E and point_Z fill
        // the grid fields, each defaulting to 0 when missing. Only the name is stored in basePoint
        // here; the coordinates reach it when calculateOffset reads the fields.
        if (998 == resultCode && R.id.button_KnownPoint == requestCode) {
            double x = intent.getDoubleExtra("point_N", 0);
            double y = intent.getDoubleExtra("point_E", 0);
            double z = intent.getDoubleExtra("point_Z", 0);
            setLengthText(R.id.editText_North, x);
            setLengthText(R.id.editText_East, y);
            setLengthText(R.id.editText_Height, z);
            basePoint.setName(intent.getStringExtra("point_name"));
        }
    }

    private void bindListeners() {
        this.setClickListener(R.id.button_KnownPoint, this);
        this.setClickListener(R.id.linearLayout_AntennaParam, this);
        this.setClickListener(R.id.button_Calculate, this);
        this.setClickListener(R.id.button_GetLocationByGPS, this);
        // The GPS button gets a listener but is then set invisible, so it cannot be tapped while
        // hidden.
        setViewVisibility(R.id.button_GetLocationByGPS, View.INVISIBLE);
        this.setClickListener(R.id.linearLayout_Result, new BasePointClickListener(this));
        this.setClickListener(R.id.button_ufo_back, this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_KnownPoint == v.getId()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent.putExtras(bundle);
            intent.setClass(this, PointLibraryActivity.class);
            // The view id doubles as request code so onActivityResult can tell which screen
            // returned.
            startActivityForResult(intent, R.id.button_KnownPoint);
        } else if (R.id.linearLayout_AntennaParam == v.getId()) {
            openAntennaSetting();
        } else if (R.id.button_Calculate == v.getId()) {
            calculateOffset();
        } else if (R.id.button_GetLocationByGPS == v.getId()) {
            Intent intent = new Intent();
            intent.putExtra("SelectPage",1);
            intent.setClass(CorrectForBasePointActivity.this, GpsStateActivity.class);
            // Started with the antenna request code, so its return takes the antenna-refresh
            // branch in onActivityResult rather than a branch of its own.
            startActivityForResult(intent, R.id.linearLayout_AntennaParam);
        }
        else if(v.getId() == R.id.button_ufo_back)
        {
            // Goes through the overridden finish, which may prompt before closing.
            finish();
        }
    }

    private void openAntennaSetting() {
        Intent intent = new Intent();
        intent.setClass(this, SettingBaseAntennaActivity.class);
        startActivityForResult(intent, R.id.linearLayout_AntennaParam);
    }

    @Override
    public void finish() {
        // Only an in-range result that has not been applied triggers the apply prompt; hasResult
        // is cleared first, so any later finish() call closes directly. Out-of-range results close
        // without asking.
        if (this.hasResult && !this.resultOutOfRange) {
            hasResult = false;
            String message = getString(R.string.label_is_apply_result);
            GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), message,
                    getString(R.string.button_apply), getString(R.string.button_no));

            dialog.setCallback(new BasePointExitListener(this));
            dialog.show2();
        } else {
            super.finish();
        }
    }

    private void calculateOffset() {
        // North, east, height, latitude and longitude must all be filled; the altitude field is
        // not checked. The station coordinates used below come from geoPoint as loaded from the
        // reference station, not from the latitude and longitude fields.
        if (this.isFieldEmpty(R.id.editText_North)
                || this.isFieldEmpty(R.id.editText_East)
                || this.isFieldEmpty(R.id.editText_Height)
                || this.isFieldEmpty(R.id.editText_Latitude)
                || this.isFieldEmpty(R.id.editText_Longitude)) {
            this.showToast(R.string.toast_point_set_error);
            return;
        }

        // North goes into deltaH, east into deltaN and height into deltaE; onCreate and
        // editCorrectParameter read them back with the same mapping, so all three places must
        // change together.
        basePoint.setDeltaH(this.getLengthInMeters(R.id.editText_North));
        basePoint.setDeltaN(this.getLengthInMeters(R.id.editText_East));
        basePoint.setDeltaE(this.getLengthInMeters(R.id.editText_Height));

        // WGS84
        BLHCoord wgs84 = CoordinateSystemManager.getInstance()
                .xyhToBlh(basePoint.getDeltaH(), basePoint.getDeltaN(), basePoint.getDeltaE());
        // 当前经纬度，根据当地中央经线转为工程坐标
        double centerMeridian = geoPoint.getEast();
        // The known point is projected with the station's longitude as central meridian, and the
        // station below uses the same meridian, so the two grid results are comparable.
        xyhCoord knownGrid = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(wgs84, centerMeridian);
        // 把经纬度坐标转换为工程标
        BLHCoord stationBlh = new BLHCoord();
        stationBlh.setDLatitude(geoPoint.getNorth());
        stationBlh.setDLongitude(geoPoint.getEast());
        stationBlh.setDAltitude(geoPoint.getHeight());
        xyhCoord stationGrid = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(stationBlh, centerMeridian);
        // Offsets are known minus station, in meters; e.g. known x 1000.000 and station x 995.250
        // give dx 4.750.
        double dx = knownGrid.getDx() - stationGrid.getDx();
        double dy = knownGrid.getDy() - stationGrid.getDy();
        double dh = knownGrid.getDh() - stationGrid.getDh();

        // 判断偏移量差值是否超出最小精度
        if (Math.abs(dx) < 0.000001
                && Math.abs(dy) < 0.000001
                && Math.abs(dh) < 0.000001) {
            // All three offsets under 1e-6 m count as an input error; nothing is stored or changed.
            this.showToast(R.string.toast_knownpoint_setting_error);
            return;
        }
        // The point pair is stored before the offsets are set; if that fails, nothing else changes
        // and the flags keep their earlier values.
        if (!BaseChangeConfig.getInstance().setOriginalPoint(basePoint, geoPoint)) {
            this.showToast(R.string.toast_calculation_local_offset_failed);
            return;
        }

        // Only the grid offsets carry the correction and the geodetic ones are zeroed; nothing is
        // written to config here.
        offsets.dLatitude = 0.0;
        offsets.dLongitude = 0.0;
        offsets.dAltitude = 0.0;
        offsets.dx = dx;
        offsets.dy = dy;
        offsets.dh = dh;
        // Reset before the range check so a previous out-of-range run does not carry over.
        resultOutOfRange = false;
        hasResult = true;

        // Offsets stay in meters and are converted to the configured length unit only for display.
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();

        // 更新输入数据
        GeoResultLayout layout = (GeoResultLayout) findViewById(R.id.linearLayout_Result);

        // Old rows are removed so repeated calculations do not stack up.
        layout.clearValues();

        // If any parameter values are too large, the result is marked as out of range.
        boolean isParameterValueTooLarge = Math.abs(wgs84.getDLatitude() - geoPoint.getNorth()) > 1
                || Math.abs(wgs84.getDLongitude() - geoPoint.getEast()) > 1
                || Math.abs(wgs84.getDAltitude() - geoPoint.getHeight()) > 1000;
        // The range test compares the known point's converted latitude, longitude and altitude
        // with the station's. A difference above 1 in latitude or longitude, or above 1000 in
        // altitude, counts as too large; e.g. altitudes 1500 and 40 differ by 1460. Both branches
        // show the same three offsets.
        if (!isParameterValueTooLarge) {
            layout.addValue(getString(R.string.dialog_message_adjustment_value_dx), StringFormatter.formatNumber(unitType.fromMeters(offsets.dx)));
            layout.addValue(getString(R.string.dialog_message_adjustment_value_dy), StringFormatter.formatNumber(unitType.fromMeters(offsets.dy)));
            layout.addValue(getString(R.string.dialog_message_adjustment_value_dz), StringFormatter.formatNumber(unitType.fromMeters(offsets.dh)));
        } else {
            // Out-of-range rows use the addValue overload with the extra -65536 argument.
            resultOutOfRange = true;

            layout.addValue(getString(R.string.dialog_message_adjustment_value_dx),StringFormatter.formatNumber(unitType.fromMeters(offsets.dx)), -65536);
            layout.addValue(getString(R.string.dialog_message_adjustment_value_dy),StringFormatter.formatNumber(unitType.fromMeters(offsets.dy)), -65536);
            layout.addValue(getString(R.string.dialog_message_adjustment_value_dz),StringFormatter.formatNumber(unitType.fromMeters(offsets.dh)), -65536);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_correct_for_base_point);

        this.bindListeners();

        // Listeners are already bound. basePoint is replaced by the stored original point, while
        // geoPoint is filled only when the reference station has data; otherwise it keeps a new
        // PointRecord's values.
        this.basePoint = BaseChangeConfig.getInstance().getOriginalPoint();
        GnssRefStationData data = GnssPositionManager.getInstance().getRefStation();
        if (data != null) {
            // The station id becomes the point name.
            geoPoint.setName("" + data.getId());
            geoPoint.setNorth(data.getLatitude());
            geoPoint.setEast(data.getLongitude());
            // 这里要减天线高
            geoPoint.setHeight(data.getAltitude() - AntennaConfig.getInstance().getBaseAntenna().computeLength());
        }

        this.requestFocusOn(R.id.editText_North);
        setLengthText(R.id.editText_North, basePoint.getDeltaH());
        setLengthText(R.id.editText_East, basePoint.getDeltaN());
        setLengthText(R.id.editText_Height, basePoint.getDeltaE());
        setAngleText(R.id.editText_Latitude, this.geoPoint.getNorth(), AngleFormatter.LATITUDE);
        setAngleText(R.id.editText_Longitude, this.geoPoint.getEast(), AngleFormatter.LONGITUDE);
        setLengthText(R.id.editText_Altitude, this.geoPoint.getHeight());

        // The antenna label is built the same way as after returning from the antenna screen.
        HeightMeasurement antennaConfig = AntennaConfig.getInstance().getBaseAntenna();
        GeoEventLayout layout = (GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam);
        layout.setValue(StringFormatter.format("%s,%s", new Object[]{antennaConfig.getDisplayHeight(), antennaConfig.getMeasureType().getLabel()}));

    }

    final void applyOrDiscardResult() {
        // Does nothing without a result. An out-of-range result goes to a confirmation dialog
        // handled by BasePointConfirmListener.
        if (!this.hasResult) {
            return;
        }

        if (this.resultOutOfRange) {
            // The result is out of range. Ask the user about it.
            String message = getString(R.string.dialog_message_base_correct_result_error);

            GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), message,
                    getString(R.string.button_apply), getString(R.string.button_no));

            dialog.setCallback(new BasePointConfirmListener(this));
            dialog.show2();
        } else {
            // In-range offsets are stored, and the screen closes through super.finish, which
            // bypasses this class's finish and its apply prompt.
            BaseChangeConfig.getInstance().setCorrection(this.offsets);
            this.hasResult = false;
            super.finish();
        }
    }

    final void editCorrectParameter() {
        // Projects the station position with the correction parameter switched off, so the
        // differences reflect uncorrected grid values. The same par object is then switched back
        // on and applied to the converters again; when the parameter is not in use nothing is
        // toggled.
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
        // Known minus uncorrected station values, taken from basePoint as last loaded or
        // calculated rather than from the current field text; e.g. deltaH 1000.000 and xyh x
        // 998.500 give CorrectNorth 1.500.
        intent.putExtra("CorrectNorth", basePoint.getDeltaH() - xyh.getDx());
        intent.putExtra("CorrectEast", basePoint.getDeltaN() - xyh.getDy());
        intent.putExtra("CorrectHeight", basePoint.getDeltaE() - xyh.getDh());
        intent.setClass(this, CorrectParameterActivity.class);
        startActivity(intent);
    }

}
