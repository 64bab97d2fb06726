/*
 * Standalone electronic bubble screen. On start it asks the receiver to log pose data at 5Hz, and
 * each pose event moves the bubble and fills the incline and azimuth fields. OK sends the level
 * calibration command and plays a notification sound, Back closes the screen, and destroying it
 * sets the pose log back to 1Hz.
 */
package com.pellatec.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.gnss.command.GnssManager;
import app.event.PoseEvent;

import com.pellatec.base.GeoEventBaseFragmentActivity;
import com.pellatec.ufopad.R;

/**
 * 电子水准泡
 */
public class EBubbleCalibrationActivity extends GeoEventBaseFragmentActivity implements View.OnClickListener {
    private ElectronBubbleView bubbleView;

    /**
     * Must run after setContentView, because it looks up the bubble view and both buttons in the
     * inflated layout.
     */
    private void initViews(){
        //配置主机为电子校准发送数据格式log,GEPOSE,ONTIME,5Hz\r\n
        GnssManager.getInstance().sendCommand("LOG,GEPOSE,ONTIME,5Hz\r\n");
        bubbleView = (ElectronBubbleView) findViewById(R.id.viewElectronBubble);
        setClickListener(R.id.button_OK,this);
        setClickListener(R.id.button_ufo_back,this);
    }

    /**
     * Uses the default notification sound; if the system returns none, nothing plays.
     */
    private void playRingtone(){
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if(r!=null){ r.play(); }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the action, and any other id does
        // nothing.
        switch (v.getId()){
            case R.id.button_OK:
                //发送校准命令
                GnssManager.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
                //播放铃声
                playRingtone();
                break;
            case R.id.button_ufo_back:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_bubble);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //恢复主机
        GnssManager.getInstance().sendCommand("LOG,GEPOSE,ONTIME,1Hz\r\n");
    }
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(PoseEvent poseEvent) {
        if (poseEvent == null) {return;}
        bubbleView.setAngles(poseEvent.getPose().getDInclineAngle(), poseEvent.getPose().getDAzimuthAngle());
        setAngleText(R.id.editText_InclineAngle, poseEvent.getPose().getDInclineAngle());
        setAngleText(R.id.editText_AzimuthAngle, poseEvent.getPose().getDAzimuthAngle());
    }
}
