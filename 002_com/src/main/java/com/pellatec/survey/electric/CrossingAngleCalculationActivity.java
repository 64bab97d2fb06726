/*
 * Works out the angle between the current electric line and the direction from its start point to
 * a chosen point, and returns that angle formatted to the calling screen. The point is typed in or
 * picked from the point library; the survey screen, opened by button or F12, fills a second set of
 * coordinate fields. Both pickers answer through onActivityResult, using the button id as the
 * request code. The OK button sends back whatever angle text is shown.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class CrossingAngleCalculationActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * The formatter is read once when the screen is created, so a later change to the system angle
     * format is not picked up here.
     */
    AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tower_point_angle_calculation);
        //绑定按钮点击事件
        this.bindClickListeners();
    }

    private void openPointLibrary() {
        // 从库中选点
        Intent intent = new Intent();
        intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        intent.setClass(this, PointLibraryActivity.class);
        // The request code is the button id, so onActivityResult can tell which picker answered.
        startActivityForResult(intent, R.id.button_GetLocationByLibrary);
    }

    private void bindClickListeners() {
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_Calculate, this);
        setClickListener(R.id.button_GetLocationByLibrary, this);
        setClickListener(R.id.button_GetLocationByGPS, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    /**
     * atan2(dE, dN) gives the point's azimuth from north toward east; the line azimuth is
     * subtracted and the result is brought into [0,360) and then folded into [0,180). Example:
     * line azimuth 30 and point azimuth -110 give -140, then 220, then 40.
     */
    private void calculateAngle() {
        if (isFieldEmpty(R.id.editText_North) || isFieldEmpty(R.id.editText_East)) {
            showToast(R.string.toast_not_set_the_coordinate_points_a);
            return;
        }
        tagPolylineItem polyline = ElectricLineStakeout.getInstance().getCurrentItem();
        if (polyline == null) {
            showToast(R.string.ellectric_line_is_null);
            return;
        }
        double xSub = getLengthInMeters(R.id.editText_North) - polyline.getStartNorth();
        double ySub = getLengthInMeters(R.id.editText_East) - polyline.getStartEast();
        double angle = Math.atan2(ySub, xSub) * 180.0 / Math.PI - polyline.getAzimuth();
        while (angle < 0.0) {
            angle += 360.0;
        }
        while (angle >= 360.0) {
            angle -= 360.0;
        }
        if (angle >= 180.0) {
            angle -= 180.0;
        }
        setTextValue(R.id.editText_Angle, angleFormatter.format(angle));
    }

    private void openSurveyPoint() {
        Intent intent = new Intent();
        intent.setClass(this, SurveyPointActivity.class);
        startActivityForResult(intent, R.id.button_GetLocationByGPS);
    }

    private void returnResult() {
        Intent intent = new Intent();
        // Parsing and re-formatting puts typed text into the current angle format before it is
        // returned as "mAngle" with result code 10.
        String angle = angleFormatter.format(angleFormatter.parse(getTextValue(R.id.editText_Angle)));
        intent.putExtra("mAngle", angle);
        setResult(10, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, or with any result code other than 998, are ignored; missing
        // extras fall back to 0.0.
        if (data == null) {
            return;
        }
        if (resultCode == 998) {
            if (R.id.button_GetLocationByLibrary == requestCode) {
                double dx = data.getDoubleExtra("point_N", 0.0);
                double dy = data.getDoubleExtra("point_E", 0.0);
                double dh = data.getDoubleExtra("point_Z", 0.0);
                setDecimalText(R.id.editText_North, dx);
                setDecimalText(R.id.editText_East, dy);
                setDecimalText(R.id.editText_Height, dh);
            } else if (R.id.button_GetLocationByGPS == requestCode) {
                double dx = data.getDoubleExtra("point_N", 0.0);
                double dy = data.getDoubleExtra("point_E", 0.0);
                double dh = data.getDoubleExtra("point_Z", 0.0);

                // The survey-screen point fills the North1/East1/Height1 fields, not the fields
                // that calculateAngle reads.
                setDecimalText(R.id.editText_North1, dx);
                setDecimalText(R.id.editText_East1, dy);
                setDecimalText(R.id.editText_Height1, dh);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK:
                returnResult();
                break;
            case R.id.button_Calculate:
                calculateAngle();
                break;
            case R.id.button_GetLocationByGPS:
                openSurveyPoint();
                break;
            case R.id.button_GetLocationByLibrary:
                openPointLibrary();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // F12 does the same as the GPS button.
            case KeyEvent.KEYCODE_F12:
                openSurveyPoint();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
