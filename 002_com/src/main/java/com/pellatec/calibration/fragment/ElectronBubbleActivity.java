/*
 * Bubble screen used during a survey recording. Each pose event moves the bubble and fills both
 * angle fields. Once the incline is at or below the configured limit, it tries to add a record; on
 * success it marks collection done and closes. Every finish stops the recording first.
 */
package com.pellatec.calibration.fragment;

import android.os.Bundle;
import android.view.View;

import app.event.PoseEvent;

import com.pellatec.base.GeoEventBaseFragmentActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.ufopad.R;

/**
 * 电子水准泡
 */
public class ElectronBubbleActivity extends GeoEventBaseFragmentActivity implements View.OnClickListener {
    private ElectronBubbleView bubbleView;

    private void initViews(){
        bubbleView = (ElectronBubbleView) findViewById(R.id.viewElectronBubble);
        setClickListener(R.id.button_OK,this);
    }

    @Override
    public void finish() {
        SurveyRecorder.getInstance().onRecordStop();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_OK:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_bubble);
        // Without a SurveyRecorder, the screen closes at once; super.finish skips the onRecordStop
        // call made by the override.
        if(SurveyRecorder.getInstance() == null){
            super.finish();
            return;
        }
        initViews();
    }


    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(PoseEvent poseEvent) {
        if (poseEvent == null) {return;}
        bubbleView.setAngles(poseEvent.getPose().getDInclineAngle(), poseEvent.getPose().getDAzimuthAngle());
        setAngleText(R.id.editText_InclineAngle, poseEvent.getPose().getDInclineAngle());
        setAngleText(R.id.editText_AzimuthAngle, poseEvent.getPose().getDAzimuthAngle());
        // Example: with a limit of 3 degrees, a reading of 2.5 tries to add a record, while 3.5
        // only updates the display.
        if(poseEvent.getPose().getDInclineAngle() <= SystemConfig.getInstance().getInclineAngleLimit()){
            if(SurveyRecorder.getInstance().tryAddRecord(this)){
                SurveyRecorder.getInstance().onCollectDone();
                finish();
            }
        }
    }
}
