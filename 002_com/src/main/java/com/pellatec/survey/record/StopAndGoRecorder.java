/*
 * Runs a stop-and-go point collection against the GNSS receiver by moving storeMode between pause,
 * start and null. collectSample is called repeatedly. In pause mode it watches the receiver's
 * static state and asks for record status. In start mode it adds one sample per call until the
 * required count is reached. onRecordStop then averages the samples and sends the marker stop or
 * cancel command, while onRecordUpdate clears the samples, reopens RecordPointActivity and returns
 * to pause mode. Progress and results go to SurveyEventPoster with type codes 0 to 3.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.event.SurveyEventPoster;
import app.incline.GnssPositionManager;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.ufopad.R;

/**
 * Stop-and-go collection driven by storeMode. onRecordStart sets CONTINUE_PAUSE, onCollectCancel
 * sets CONTINUE_START and starts a receiver marker, and onRecordStop sets NULL.
 * collectSample only polls in the pause mode and only collects records in the start mode.
 */
public class StopAndGoRecorder extends SurveyRecorder {
    /**
     * Counts collectSample calls in pause mode; it is reset after passing 3, so a status
     * request goes out on every fourth call.
     */
    int statusPollCount = 0;

    /**
     * Loads the stop-and-go solution limits from RecordConfig; onRecordUpdate reloads them before
     * each new point.
     */
    public StopAndGoRecorder(Context ctx) {
        context = ctx;
        solutionLimits = RecordConfig.getInstance().getStopAndGo();
    }
    @Override
    public PointRecordMode getWorkMode() { return PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO; }

    @Override
    public void onRecordStart() {
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    // Sends the antenna setup and the marker info to the receiver.
    @Override
    public void onRecordPause() {
        // Antenna height goes out in millimetres and the int cast truncates it, so a height of 1.5
        // becomes 1500.
        String cmd = StringFormatter.format("SET,DEVICE.ANT_HEIGHT,%d\r\n",
                (int)(1000 * AntennaConfig.getInstance().getHeight()));
        GnssManager.getInstance().sendCommand(cmd);

        // Measure types other than the three listed keep code 0.
        int type = 0;
        switch (AntennaConfig.getInstance().getMeasureType()) {
            case Slanting: type = 1; break;
            case AltimetryTablet: type = 3; break;
            case Pole: type = 4; break;
        }
        cmd = StringFormatter.format("SET,DEVICE.ANT_MEASURE,%d\r\n", type);
        GnssManager.getInstance().sendCommand(cmd);

        cmd = StringFormatter.format("SET,DEVICE.RECORD.MARKER_INFO,%s|%s\r\n", getPointName(), getRemark());
        GnssManager.getInstance().sendCommand(cmd);

        // Names are refreshed and posted only when saveCurrentRecord returns true; the commands
        // above are sent either way.
        if (saveCurrentRecord()) {
            refreshNames();
            SurveyEventPoster.postPair(getPointName(), getRemark());
        }
    }

    @Override
    public void onCollectDone() {
        // Opens RecordPointActivity and then puts the recorder back into pause mode, so
        // collectSample goes back to polling the receiver status.
        Intent intent = new Intent();
        intent.setClass(context, RecordPointActivity.class);
        context.startActivity(intent);
        onRecordStart();
    }

    @Override
    public void onCollectCancel() {
        // Switching to start mode makes collectSample begin adding records on its next call.
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
        GnssManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_START\r\n");
    }

    @Override
    public void onRecordStop() {
        // The guard makes a second call do nothing, so the marker stop or cancel command and the
        // result event go out once per point. collectSample also ignores every later call, because
        // null is neither pause nor start mode.
        if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL) return;
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

        // computeAverage picks the outcome: success posts type 2 with "<count/level>", e.g.
        // "<5/5>", and failure posts type 3.
        if (computeAverage()) {
            GnssManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_STOP\r\n");
            int count = getRecordCount();
            int required = getRequiredSamples();
            String msg = "<" + count + "/" + required +">" + AppUtils.getStringById(R.string.string_collected);
            SurveyEventPoster.postRecord(2, msg, currentRecord);
        }
        else {
            GnssManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_CANCEL\r\n");
            String msg = AppUtils.getStringById(R.string.dialog_message_collect_data_failed);
            SurveyEventPoster.postRecord(3, msg, currentRecord);
        }
    }

    @Override
    public void collectSample() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == storeMode) {
            SurveyPointRecord aRecord = GnssPositionManager.getInstance().buildSurveyRecord();
            // Without a position the call returns before touching statusPollCount, so only calls
            // that had a position count toward polling.
            if (aRecord == null) return;

            int code = LinkController.getInstance().config.staticConfig.state;
            // A static state of 502 moves the collection into start mode through onCollectCancel.
            if (502 == code) {
                onCollectCancel();
            } else {
                statusPollCount++;
                if (statusPollCount > 3) {
                    statusPollCount = 0;
                    GnssManager.getInstance().sendCommand("GET,DEVICE.RECORD.STATUS\r\n");
                }
                // Positive states post type 1 with the receiver notes from the static config.
                if (code > 0) {
                    String msg = LinkController.getInstance().config.staticConfig.notes;
                    SurveyEventPoster.postRecord(1, msg, aRecord);
                }
            }
            return;
        }
        else if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) {
            return;
        }

        // Stops without adding a sample when the required count is already met and currentRecord
        // is still null.
        if (getRecordCount() >= getRequiredSamples() && currentRecord == null) {
            onRecordStop();
            return;
        }

        SurveyPointRecord aRecord = GnssPositionManager.getInstance().buildSurveyRecord();
        if (aRecord == null) return;
        records.add(aRecord);

        int count = getRecordCount();
        int required = getRequiredSamples();
        String msg = "<" + count + "/" + required +">" + AppUtils.getStringById(R.string.string_collecting);
        SurveyEventPoster.postRecord(0, msg, aRecord);

        // With 5 required samples, the fifth added sample posts "<5/5>" plus the collecting text
        // and then stops; onRecordStop sets null mode, so later calls add nothing.
        if (getRecordCount() >= getRequiredSamples()) {
            onRecordStop();
        }
    }


    @Override
    public void onRecordUpdate() {
        solutionLimits = RecordConfig.getInstance().getStopAndGo();
        refreshNames();

        // Dropping currentRecord and the samples starts the next point from an empty set.
        currentRecord = null;
        records.clear();

        SurveyPointRecord aRecord = GnssPositionManager.getInstance().buildSurveyRecord();
        if (aRecord != null) {
            onCollectDone();
            // Clears the notes that collectSample posts with type 1 events, then asks the receiver
            // for a fresh status.
            LinkController.getInstance().config.staticConfig.notes = "";
            GnssManager.getInstance().sendCommand("GET,DEVICE.RECORD.STATUS\r\n");
        }
        else {
            // With no position available, the activity is not opened and the quality check message
            // is shown as a short toast instead.
            String sMsg = checkRecordQuality(aRecord);
            Toast.makeText(context, sMsg, Toast.LENGTH_SHORT).show();
        }
    }


}
