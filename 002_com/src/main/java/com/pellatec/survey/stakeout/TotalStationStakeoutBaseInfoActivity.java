/*
 * Shows a read-only summary of the stakeout setup: the turn-to angles and distances that the
 * stakeout screen stored in StakeoutData, and the station and backsight data from
 * TotalStationConfig, using the configured angle format.
 */
package com.pellatec.survey.stakeout;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.ufopad.R;
import app.survey.MeasurePoint;
import app.survey.StakeoutData;

public class TotalStationStakeoutBaseInfoActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Called from onCreate only, so the screen shows what StakeoutData and the station held when
     * it opened.
     */
    private void fillFields() {
        StakeoutData sso = StakeoutData.getInstance();
        MeasurePoint station = TotalStationConfig.getInstance().getStation();

        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();

        setTextValue(R.id.value_HA, af.format(sso.horizontalAngle));
        setTextValue(R.id.value_VA, af.format(sso.verticalAngle));
        setLengthText(R.id.value_SD, sso.slopeDistance);
        setLengthText(R.id.value_HD, sso.horizontalDistance);

        setLengthText(R.id.editText_North1, station.coord.getDx());
        setLengthText(R.id.editText_East1, station.coord.getDy());
        setLengthText(R.id.editText_Z1, station.coord.getDh());

        // A station.index of 0 shows the backsight block with the target coordinates. Any other
        // index hides that block and shows the azimuth row instead, filled by formatting
        // station.distance as an angle.
        if (station.index == 0) {
            setTextValue(R.id.editText_bs_Type, getString(R.string.textview_ts_by_coord));
            setViewVisibility(R.id.linearLayout_backsight_azimuth, View.GONE);
            setViewVisibility(R.id.linearLayout_backsight_coord, View.VISIBLE);
            setLengthText(R.id.editText_North2, station.targetCoord.getDx());
            setLengthText(R.id.editText_East2, station.targetCoord.getDy());
            setLengthText(R.id.editText_Z2, station.targetCoord.getDh());
        } else {
            setViewVisibility(R.id.linearLayout_backsight_azimuth, View.VISIBLE);
            setViewVisibility(R.id.linearLayout_backsight_coord, View.GONE);
            setTextValue(R.id.editText_bs_Type, getString(R.string.textview_ts_by_azimuth));
            setTextValue(R.id.editText_Azimuth, af.format(station.distance));
        }
    }

    @Override
    public void onClick(View view) {
        // The OK button only closes the screen; nothing shown here is written back.
        switch (view.getId()) {
            case R.id.button_OK: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_totalstation_stakeout_base_info);
        fillFields();
    }
}
