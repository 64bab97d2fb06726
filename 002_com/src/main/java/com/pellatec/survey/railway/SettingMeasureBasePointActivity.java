/*
 * Chooses the base survey point before measuring. The screen starts with the most recent survey
 * point and lets the user replace it with one picked from the point library. Only the chosen
 * point's index is passed on. OK opens RecordMeasurePointActivity with that index and closes this
 * screen, and does nothing while no point is chosen.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.ufopad.R;

public class SettingMeasureBasePointActivity extends GeoBaseActivity
        implements View.OnClickListener {
    // 点Index
    private long pointIndex = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning without data keeps the current point and index.
        if (null == data) {
            return;
        }

        // Only result code 998 carries a picked point: name, N, E and Z fill the display, and
        // index replaces pointIndex, falling back to -1 if absent.
        if (998 == resultCode) {
            setTextValue(R.id.editText_name, data.getStringExtra("point_name"));
            setLengthText(R.id.editText_north, data.getDoubleExtra("point_N", 0));
            setLengthText(R.id.editText_east, data.getDoubleExtra("point_E", 0));
            setLengthText(R.id.editText_height, data.getDoubleExtra("point_Z", 0));
            pointIndex = data.getLongExtra("index", -1);
        }
    }

    // 按钮按下时回调
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                openRecordMeasure();
                break;
            case R.id.btn_from_lib:
                Intent intent = new Intent();
                Bundle data = new Bundle();
                // Opens the point library in survey-point selection mode; its answer comes back to
                // onActivityResult.
                data.putInt("PointLibraryMode", PointMode.MODE_SELECT_SURVEY_POINT.getCode());
                intent.putExtras(data);
                intent.setClass(this, PointLibraryActivity.class);
                startActivityForResult(intent, 0);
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
        setContentView(R.layout.activity_railway_measure_base_point);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.btn_ok, this);
        setClickListener(R.id.btn_from_lib, this);

        // Prefills with the last survey point when one exists; otherwise the fields stay empty and
        // OK does nothing until a library pick.
        CadPoint p = StakeoutManager.getInstance().findLastSurveyPoint();
        if (p != null) {
            pointIndex = p.getId();
            setTextValue(R.id.editText_name, p.name);
            setLengthText(R.id.editText_north, p.north);
            setLengthText(R.id.editText_east, p.east);
            setLengthText(R.id.editText_height, p.elevation);
        }
    }

    private void openRecordMeasure() {
        if (-1 == pointIndex) {
            return;
        }
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putLong("index", pointIndex);
        intent.putExtras(data);
        intent.setClass(this, RecordMeasurePointActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from the measuring screen skips past it.
        finish();
    }
}
