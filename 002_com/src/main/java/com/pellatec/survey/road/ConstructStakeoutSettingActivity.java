/*
 * Edits the construction parameters held by RoadStakeout: road width, left and right cross slopes,
 * and shoulder widths. Slopes are shown as percentages but stored as fractions. OK writes the
 * values back and saves them, and back closes without changes.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.survey.setting.SurveySettingActivity;
import com.pellatec.ufopad.R;

/**
 * 路基测量
 *
 */
public class ConstructStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            RoadConstructParams config = RoadStakeout.getInstance().getConfig();
            config.roadWidth = getLengthInMeters(R.id.editText_RoadWidth);
            // The percentage entered is stored as a fraction, so 2 becomes 0.02. onCreate
            // multiplies by 100 to reverse this.
            config.leftSlope = getDoubleValue(R.id.editText_LeftSlope) / 100.0;
            config.rightSlope = getDoubleValue(R.id.editText_RightSlope) / 100.0;
            config.leftShoulderWidth = getLengthInMeters(R.id.editText_LeftShoulderWidth);
            config.rightShoulderWidth = getLengthInMeters(R.id.editText_RightShoulderWidth);

            // The config is set back on RoadStakeout before saveConfig writes it, and only then
            // does the screen close.
            RoadStakeout.getInstance().setConfig(config);
            RoadStakeout.getInstance().saveConfig();
            finish();
        } else if (R.id.button_Config == v.getId()) {
            // Opens the general survey settings without waiting for a result; the fields here stay
            // as they are.
            startActivity(new Intent(this, SurveySettingActivity.class));
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construct_stakeout_setting);

        RoadConstructParams config = RoadStakeout.getInstance().getConfig();
        setLengthText(R.id.editText_RoadWidth, config.roadWidth);
        setDecimalText(R.id.editText_LeftSlope, config.leftSlope * 100.0);
        setDecimalText(R.id.editText_RightSlope, config.rightSlope * 100.0);
        setLengthText(R.id.editText_LeftShoulderWidth, config.leftShoulderWidth);
        setLengthText(R.id.editText_RightShoulderWidth, config.rightShoulderWidth);

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_Config, this);
        setClickListener(R.id.button_ufo_back, this);
    }
}
