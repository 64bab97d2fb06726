/*
 * Computes a point at a given distance and azimuth from a base point passed in the Intent, adding
 * a height difference to the base elevation. When the shared SurveyRecorder is in landform mode,
 * the point goes to it as the calculated coordinate; the screen closes either way. The azimuth can
 * be typed in or taken from the base toward the current GNSS fix. The screen closes at once when
 * there is no recorder instance.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.ufopad.R;
import app.incline.GnssPositionManager;

public class ElectricOffsetPointActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_offset_point);
        if (SurveyRecorder.getInstance() == null) {
            super.finish();
            return;
        }
        //加载Intent值
        this.loadIntent();
    }

    /**
     * Base point; its coordinates are read only when the Intent carries a "name" extra, and
     * otherwise it keeps its default values.
     */
    CadPoint offsetBase = new CadPoint();

    private void loadIntent() {
        //加载Intent值
        Intent intent = getIntent();
        String pointName = intent.getStringExtra("name");
        if (pointName != null) {
            setTextValue(R.id.editText_Name, pointName);

            offsetBase.name = pointName;
            offsetBase.north = intent.getDoubleExtra("Coordx", 0.0);
            offsetBase.east = intent.getDoubleExtra("Coordy", 0.0);
            offsetBase.elevation = intent.getDoubleExtra("Coordh", 0.0);
        }
        //绑定按钮点击事件
        setClickListener(R.id.button_getAzimuth, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    public void calculateOffsetPoint() {
        if (isFieldEmpty(R.id.editText_Distance) || isFieldEmpty(R.id.editText_HeightDiff)) {
            showToast(R.string.activity_electric_offset_point_calculate_fail);
            return;
        }
        xyhCoord xyh = new xyhCoord();
        double distance = getLengthInMeters(R.id.editText_Distance);
        double heightDiff = getLengthInMeters(R.id.editText_HeightDiff);
        // North moves by d·cos and east by d·sin of the azimuth measured clockwise from north,
        // e.g. 10 m at 90° adds 10 m east.
        double radOfAzimuth = getAngleValue(R.id.editText_Azimuth) * Math.PI / 180.0;
        xyh.setDx(offsetBase.north + distance * Math.cos(radOfAzimuth));
        xyh.setDy(offsetBase.east + distance * Math.sin(radOfAzimuth));
        xyh.setDh(offsetBase.elevation + heightDiff);
        // Outside landform mode the computed point is not stored, but the screen still closes.
        if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
            SurveyRecorder.getInstance().setCalculatedCoord(xyh);
            SurveyRecorder.getInstance().onRecordUpdate();
        }

        //关闭Activity
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK:
                calculateOffsetPoint();
                break;
            case R.id.button_getAzimuth:
                // Without a recent GNSS fix no azimuth is set and only a toast is shown.
                if (!GnssPositionManager.getInstance().isRecentlyFixed()) {
                    showToast(R.string.toast_check_connection, Gravity.CENTER);
                    return;
                }
                xyhCoord xyh = GnssPositionManager.getInstance().getXyh();
                double azimuth = GeoUtils.azimuth(offsetBase.north, offsetBase.east, xyh.getDx(), xyh.getDy());
                // A negative azimuth is shifted into [0,360) before it is shown.
                if (azimuth < 0.0) {
                    azimuth += 360.0;
                }
                setAngleText(R.id.editText_Azimuth, azimuth);
                break;
            case R.id.button_ufo_back:
                finish();
                break;
        }
    }
}
