/*
 * Lets the user pick how the selected bridge line is staked out, stored as a stake type in the
 * RoadStakeout singleton. On creation the choice list is filled and set to the current type. OK
 * writes the chosen id back and closes with result 998, while back closes with no result set.
 */
package com.pellatec.survey.road;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

public class BridgeLineStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            GeoTextViewLayoutSelect select =  (GeoTextViewLayoutSelect) findViewById(R.id.geo_select_stakeout_type);
            // The type is stored before finishing, so the stakeout screen opened next already sees
            // it.
            RoadStakeout.getInstance().setBridgeLineStakeType(select.getSelectedId());

            // 998 is the result the bridge line library acts on to return to stakeout; back leaves
            // the default cancelled result, which the library ignores.
            setResult(998);
            finish();
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_line_stakeout_setting);

        GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) findViewById(R.id.geo_select_stakeout_type);
        // The order of these items sets their ids: centre, left, right, point. The value written
        // by setBridgeLineStakeType and the value read from getBridgeLineStakeType must use the
        // same numbering.
        select.addItem(getString(R.string.string_stakeout_type_centre));
        select.addItem(getString(R.string.string_stakeout_type_left));
        select.addItem(getString(R.string.string_stakeout_type_right));
        select.addItem(getString(R.string.string_stakeout_type_point));

        // The current type is preselected, so pressing OK without a change keeps it.
        select.selectById(RoadStakeout.getInstance().getBridgeLineStakeType());

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }
}
