/*
 * Records points continuously: each collectSample call builds a GNSS record, rejects it if the
 * quality check fails, and keeps it once the configured time or distance from the last point is
 * reached. storeMode holds the state: NULL when stopped, CONTINUE_START while waiting for a
 * sample, and CONTINUE_PAUSE while a point is being stored. onRecordPause and onCollectCancel
 * return it to CONTINUE_START. stage selects how results are reported: stage 0 uses toasts and may
 * open the point record screen, while other stages post events.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.event.SurveyEventPoster;
import app.incline.GnssPositionManager;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.ufopad.R;

public class ContinuumRecorder extends SurveyRecorder {
    /**
     * Android's no-argument Handler binds to the looper of the thread that constructs the
     * recorder, so toasts queued by showToast appear on that thread.
     */
    private Handler toastHandler = new ToastHandler(this);

    public ContinuumRecorder(Context context){
        this.context = context;
        this.solutionLimits = RecordConfig.getInstance().getContinuum();
    }

    private void showToast(String toast) {
        if(this.stage == 0){
            Message message = new Message();
            // ToastHandler only acts on what 0 and reads the text from the Toast_Data key.
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("Toast_Data",toast);
            message.setData(bundle);
            Handler handler = this.toastHandler;
            if(handler!=null){
                handler.sendMessage(message);
            }
        }else{
            SurveyEventPoster.postRecord(3, toast, null);
        }
    }

    @Override
    public void onRecordStart() {
        this.storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }
    @Override
    public void onRecordPause() {
        if(this.saveCurrentRecord()){
            this.refreshNames();
            SurveyEventPoster.postPair(this.getPointName(), this.getRemark());
        }
        // Unless recording was stopped in the meantime, this goes back to CONTINUE_START so the
        // next qualifying sample can be stored.
        if(this.storeMode!= StoreRecordMode.STORERECORD_MODE_NULL){
            this.onCollectCancel();
        }
    }

    @Override
    public void onCollectDone() {
        if(this.computeAverage()){
            // In stage 1 the point is saved at once, and onRecordPause then returns storeMode to
            // CONTINUE_START.
            if(this.stage == 1){
                this.onRecordPause();
            }
            SurveyEventPoster.postRecord(2, AppUtils.getStringById(R.string.string_collected), this.currentRecord);
            if(this.stage == 0){
                // In stage 0 a stopped recorder opens the point record screen; otherwise the point
                // is saved as in stage 1.
                if(StoreRecordMode.STORERECORD_MODE_NULL == this.storeMode){
                    Intent intent = new Intent();
                    intent.setClass(context, RecordPointActivity.class);
                    context.startActivity(intent);
                }else{
                    this.onRecordPause();
                }
            }
        }else{
            // A failed computeAverage also returns to CONTINUE_START, so the next sample is tried.
            this.onCollectCancel();
        }
    }

    @Override
    public void onCollectCancel() {
        this.storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onRecordStop() {
        this.storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
    }

    // Stores a point once the configured time (type 0) or distance (type 1) from the last stored point is reached.
    @Override
    public void collectSample() {
        if(StoreRecordMode.STORERECORD_MODE_CONTINUE_START != this.storeMode){
            return;
        }
        SurveyPointRecord pt = GnssPositionManager.getInstance().buildSurveyRecord();
        String msg = this.checkRecordQuality(pt);
        if(msg != null){
            ++this.rejectCount;
            // A toast is shown only on the 3rd, 8th, 13th and later consecutive rejections, so a
            // run of bad fixes does not flood the screen; one accepted sample resets the count.
            if(this.rejectCount%5==3){
                this.showToast(msg);
            }
            return;
        }
        this.rejectCount = 0;
        if(this.currentRecord!=null) {
            // The configured timeout is truncated to whole seconds or metres, so a value of 2.7
            // acts as 2.
            int interval = (int) this.solutionLimits.timeout;
            int unit = this.solutionLimits.solutionFlag;
            if(unit == 0){
                GnssDataTime t1 = this.currentRecord.getStartTime();
                GnssDataTime t2 = pt.getStartTime();
                int startTime = t1.getHour()*3600 + t1.getMinute()*60 + t1.getSecond();
                int endTime = t2.getHour()*3600 + t2.getMinute()*60 + t2.getSecond();
                int elapsed = endTime - startTime;
                // Only seconds of day are compared, so crossing midnight wraps: a last point at
                // 23:59:58 (86398) and a new one at 00:00:03 (3) give -86395, plus 86400 = 5
                // seconds.
                if(elapsed<0){
                    elapsed+=86400;
                }
                if(elapsed<interval){
                    return;
                }
            }else if(unit == 1){
                double distance = GeoUtils.distance3D(this.currentRecord.getXyhCoord(),pt.getXyhCoord());
                if(distance<interval){
                    return;
                }
            }else{
                // With any other unit, nothing more is stored once a first point exists.
                return;
            }
        }
        if(StoreRecordMode.STORERECORD_MODE_NULL==this.storeMode){
            return;
        }
        // CONTINUE_PAUSE is entered before storing, and records is left holding only this sample
        // for onCollectDone.
        this.onRecordStart();
        this.refreshNames();
        this.currentRecord = null;
        this.records.clear();
        this.records.add(pt);
        this.onCollectDone();
    }

    @Override
    public void onRecordUpdate() {
        // Only a stopped recorder is restarted; the limits are re-read so configuration changes
        // take effect on the next run.
        if(StoreRecordMode.STORERECORD_MODE_NULL!=this.storeMode){
            return;
        }
        this.solutionLimits = RecordConfig.getInstance().getContinuum();
        if(this.stage == 1){
            this.onCollectCancel();
        }
        this.startCollect();
    }

    @Override
    public PointRecordMode getWorkMode() {
        return PointRecordMode.POINT_RECORD_MODE_CONTINUUM;
    }
}
