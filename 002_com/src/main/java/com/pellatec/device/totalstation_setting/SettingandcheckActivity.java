/*
 * Menu of station setup and check actions. Only the orientation and resection buttons open
 * screens, OrientationSetupActivity and TotalStationResectionActivity. The other four bound
 * buttons reach onClick but do nothing.
 */
package com.pellatec.device.totalstation_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.survey.stakeout.TotalStationResectionActivity;
import com.pellatec.ufopad.R;

public class SettingandcheckActivity extends GeoBaseActivity implements View.OnClickListener {

    private void openOrientation() {
        Intent intent = new Intent(this, OrientationSetupActivity.class);
        startActivity(intent);
    }

    /**
     * All six ids route to onClick. This runs after setContentView in onCreate, so the views exist
     * when they are looked up.
     */
    private void bindButtons() {
        setClickListener(R.id.button_orientation, this);
        setClickListener(R.id.button_muti_orientation, this);
        setClickListener(R.id.button_resection, this);
        setClickListener(R.id.button_benckmark, this);
        setClickListener(R.id.button_check_backsight, this);
        setClickListener(R.id.button_check_pt, this);
    }


    /**
     * Buttons with an empty case are accepted and ignored, as is any unknown id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_orientation:
                openOrientation();
                break;
            case R.id.button_muti_orientation:
                break;
            case R.id.button_benckmark:
                break;
            case R.id.button_check_backsight:
                break;
            case R.id.button_check_pt:
                break;
            case R.id.button_resection:
                startActivity(new Intent(this, TotalStationResectionActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_totalstation_settingandcheck);
        bindButtons();
    }

}
