/*
 * Records a tilt point by sampling GNSS positions while the pole is stationary. The recorder moves
 * through three store modes: NULL when idle, CONTINUE_PAUSE after onRecordStart, and
 * CONTINUE_START once onCollectCancel arms sampling. collectSample accepts samples only in
 * CONTINUE_START and stops at the required count. Progress is reported through SurveyEventPoster
 * codes: 10 not armed, 1 rejected, 0 accepted, 2 averaged and 3 failed.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.base.AppUtils;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.ufopad.R;

import app.event.SurveyEventPoster;
import app.incline.GnssPositionManager;

public class TiltPointRecorder extends SurveyRecorder {

    public TiltPointRecorder(Context context) {
        this.context = context;
        // The tilt solution limits are loaded here and reloaded in onRecordUpdate before each new
        // collection.
        this.solutionLimits = RecordConfig.getInstance().getTilt();
    }

    @Override
    public PointRecordMode getWorkMode() {
        return PointRecordMode.POINT_RECORD_MODE_TILT;
    }

    @Override
    public void onRecordStart() {

        // Sampling in collectSample runs only in CONTINUE_START. Starting therefore leaves
        // it paused until onCollectCancel arms it.
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    @Override
    public void onRecordPause() {

        // Names are refreshed and the name/remark pair is posted only when the current record was
        // saved.
        if (saveCurrentRecord()) {
            refreshNames();
            SurveyEventPoster.postPair(getPointName(), getRemark());
        }
    }

    /**
     * Drops the current record and all samples, then opens RecordTiltPointActivity to start a new
     * tilt collection.
     */
    @Override
    public void onCollectDone() {
        currentRecord = null;
        records.clear();
        Intent it = new Intent();
        it.setClass(context, RecordTiltPointActivity.class);
        context.startActivity(it);
    }

    @Override
    public void onCollectCancel() {
        currentRecord = null;
        records.clear();
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onRecordStop() {
        // Setting NULL before averaging makes repeated calls, from collectSample and from screens
        // that are closing, return here without posting twice.
        if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL)
            return;

        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

        // For example, 5 of 5 samples averaged successfully posts code 2 with "<5/5>" plus the
        // collected text. Failure posts code 3 with the currentRecord as it stands.
        if (computeAverage()) {
            String msg = "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + AppUtils.getStringById(R.string.string_collected);
            SurveyEventPoster.postRecord(2, msg, currentRecord);
        } else {
            String msg = AppUtils.getStringById(R.string.dialog_message_collect_data_failed);
            SurveyEventPoster.postRecord(3, msg, currentRecord);
        }
    }



    @Override
    public void collectSample() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) {
            SurveyEventPoster.postRecord(10, "", null);
            return;
        }

        // Keeps sampling until the required count is reached, or while a current record exists.
        // Otherwise this call only stops recording.
        if (getRecordCount() < getRequiredSamples() || currentRecord != null) {
            SurveyPointRecord record = GnssPositionManager.getInstance().buildSurveyRecord();
            // A quality failure posts code 1 with the count prefix and the reason, and the sample
            // is not kept.
            String FailedMsg = checkRecordQuality(record);
            if (FailedMsg != null) {
                String msg = "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + FailedMsg;

                SurveyEventPoster.postRecord(1, msg, record);
                return;
            }
            // The incline angle is truncated toward zero, e.g. 12.7 shows as 12.
            int iAngle = (int) record.getPoseData().getDInclineAngle();
            // A moving pole is rejected with code 1. Only stationary samples are added and
            // reported with code 0.
            if (record.getPoseData().getBIsStationary() != true) {
                String msg = "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + record.getNote() + ",[" + AppUtils.getStringById(R.string.string_sports) + "," + iAngle + "]";

                SurveyEventPoster.postRecord(1, msg, record);
                return;
            }
            records.add(record);
            String msg = "<" + getRecordCount() + "/" + getRequiredSamples() + ">" + record.getNote() + ",[" + AppUtils.getStringById(R.string.string_still) + "," + iAngle + "]";

            SurveyEventPoster.postRecord(0, msg, record);

            // The sample that reaches the required count triggers averaging straight away.
            if (getRecordCount() >= getRequiredSamples())
                onRecordStop();
        } else {

            onRecordStop();
        }
    }
    @Override
    public void onRecordUpdate() {
        // Works only from the idle state, and a recent fix is required before a new collection
        // opens.
        if (StoreRecordMode.STORERECORD_MODE_NULL != storeMode)
            return;
        if (!GnssPositionManager.getInstance().isRecentlyFixed()) {
            String msg = AppUtils.getStringById(R.string.toast_no_gps_data);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        solutionLimits = RecordConfig.getInstance().getTilt();
        refreshNames();

        onCollectDone();
    }

}
