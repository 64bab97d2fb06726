/*
 * Lets the user pick a stake mileage for the current curve and hands it back to the caller.
 * onCreate reads the curve's mileage range from the RoadStakeoutManager singleton and pre-fills
 * the input with the current stake mileage, or the range start if that lies outside.
 * confirmMileage checks the typed value against that range before returning it as the
 * "PointMileage" extra.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class CurveAddPegActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Mileage bounds of the curve held by RoadStakeoutManager, set once in onCreate and reused by
     * confirmMileage, so a curve must already be loaded there before this screen opens.
     */
    protected double rangeStart, rangeEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_curve_peg_add);

        MileageType mileageUnit=SystemConfig.getInstance().getMileageType();

        rangeStart=RoadStakeoutManager.getInstance().GetStartMileage();
        // End is start plus total length, e.g. start 1200 and length 350.25 give a range of 1200 ~
        // 1550.25.
        rangeEnd=RoadStakeoutManager.getInstance().GetStartMileage()+RoadStakeoutManager.getInstance().getTotalLength();

        double mileage=RoadStakeoutManager.getInstance().getStakeMileage();
        // fall back to the range start when the current mileage lies outside the curve
        if (rangeStart > mileage || rangeEnd < mileage)
        {
            mileage=rangeStart;
        }
        setDecimalText(R.id.editText_Mileage, mileage);

        requestFocusOn(R.id.editText_Mileage);

        setTextValue(R.id.textView_MileageRange,getString(R.string.prompt_now_stakeout_peg_range)+
                StringFormatter.format("%s ~ %s;", mileageUnit.format(rangeStart),
                        mileageUnit.format(rangeEnd)
                )
        );
        setClickListener(R.id.button_OK,this);
        setClickListener(R.id.button_ufo_back,this);
    }

    private void confirmMileage()
    {
        double mileage = getDoubleValue(R.id.editText_Mileage);
        // Values up to 0.001 beyond either end still pass, e.g. with start 100, 99.9995 is
        // accepted but 99.998 is rejected and the screen stays open.
        if ((rangeStart - mileage) > 0.001 || (mileage - rangeEnd) > 0.001) {
            showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
            return;
        }

        Intent intent=new Intent();
        // The caller reads "PointMileage" and matches on its own request code, not on result code
        // 12.
        intent.putExtra("PointMileage",getDoubleValue(R.id.editText_Mileage));
        setResult(12,intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                confirmMileage();
                break;
            case R.id.button_ufo_back:
                // Leaves without setting a result, so the caller gets no "PointMileage" and adds
                // no peg.
                finish();
                break;

        }
    }
}
