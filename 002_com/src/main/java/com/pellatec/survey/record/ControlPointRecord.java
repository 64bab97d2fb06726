/*
 * Collects a control point by averaging RTK-fixed GNSS epochs over several rounds, then writes an
 * HTML report of the result. While storeMode is CONTINUE_START, each collectSample call waits for
 * a run of fixed epochs, applies a quality check and an epoch spacing, then stores the record
 * under a round-letter name such as "a1" and adds it to a running sum for live averages. When a
 * round holds maxEpochs records, an RTK reset command is sent to the receiver; after checkEpochs
 * rounds, onRecordStop clears the mode and posts the outcome. getDescription then calls
 * exportReport, which overwrites currentRecord's coordinates with the mean of at most four records
 * and writes parameter, deviation, statistics and per-record tables. onCollectDone clears records,
 * pointNames and sumCoord together, so these three stay in step.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;

import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.event.SurveyEventPoster;
import app.incline.GnssPositionManager;
import app.model.CoordinateRecord;
import app.model.HeightMeasurement;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * 求平均坐标
 *
 */

public class ControlPointRecord extends SurveyRecorder {
    /**
     * Wall-clock milliseconds from System.currentTimeMillis: startTime is set whenever
     * onCollectCancel re-arms collection, and endTime when onRecordStop ends it.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Zero-based index of the current round. It also picks the letter of each record name, 0
     * giving 'a' and 1 giving 'b'. It only grows until onCollectCancel sets it back to 0.
     */
    int roundIndex = 0;
    /**
     * Number of records stored in the current round. It returns to 0 when the round reaches
     * maxEpochs, so it never exceeds maxEpochs after a sample is handled.
     */
    int pointIndex = 0;
    /**
     * Counts consecutive fixed epochs since the last loss of fix or round change. Any non-fixed
     * epoch sets it to 0, and so does the start of a new round, so the checkInterval delay is
     * served again each time.
     */
    int fixedWaitCount = 0;
    /**
     * Counts fixed epochs since the last stored record. It enforces the epochLimit spacing between
     * stored samples and returns to 0 after each store.
     */
    int intervalCount = 0;
    /**
     * Running sum of the x, y and h of every stored record. checkRangeLimit and getRecords divide
     * it by records.size(), so it must grow exactly when records grows and be cleared together
     * with it.
     */
    xyhCoord sumCoord = new xyhCoord();
    /**
     * Name of each stored record, kept parallel to records: entry i names records.get(i).
     * exportReport copies entry i into that record's note, so adding to one list without the other
     * would mislabel every later record.
     */
    ArrayList<String> pointNames = new ArrayList<String>();

    /**
     * Takes the context used for string lookups and for launching the measure activity. It loads
     * the control-point limits from RecordConfig; onRecordUpdate reloads them before each new
     * start.
     */
    public ControlPointRecord(Context context) {
        super();
        this.context = context;
        solutionLimits = RecordConfig.getInstance().getControl();
    }

    /**
     * Saves through the superclass's saveCurrentRecord. refreshNames runs before getPointName is
     * read, so the posted pair comes from the refreshed state.
     */
    @Override
    public void onRecordPause() {
        // The name pair is posted only when saveCurrentRecord reports true.
        if(saveCurrentRecord()) {
            refreshNames();

            SurveyEventPoster.postPair(getPointName(), getRemark());
        }
    }

    /**
     * Left empty; in this class collection is armed by onCollectCancel setting storeMode, not by
     * this callback.
     */
    @Override
    public void onRecordStart() {

    }


    /**
     * Ends a finished collection by discarding every stored sample and the running sum. It then
     * falls through to onCollectCancel, which re-arms collection with zeroed counters.
     */
    @Override
    public void onCollectDone() {
        records.clear();
        pointNames.clear();
        sumCoord.setDx(0);
        sumCoord.setDy(0);
        sumCoord.setDh(0);

        // The measure activity is opened only when the superclass field stage is 0; for any other
        // stage the method only clears and re-arms.
        if(stage == 0) {
            Intent intent = new Intent();
            intent.setClass(context, ControlPointMeasureActivity.class);
            context.startActivity(intent);
        }
        // Calling this after the clearing leaves storeMode at CONTINUE_START, so the next
        // collectSample begins a new point from round "a" with empty lists.
        onCollectCancel();
    }

    @Override
    public void onCollectCancel() {
        // Resets the round and wait counters and sets the mode back to CONTINUE_START, so
        // collectSample begins a fresh collection on its next call rather than staying
        // stopped.
        roundIndex = 0;
        pointIndex = 0;
        fixedWaitCount = 0;
        intervalCount = 0;
        // Marks when this collection was armed; it is reset on every cancel, including the one at
        // the end of onCollectDone.
        startTime = System.currentTimeMillis();
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    /**
     * Stops the collection and posts the outcome. The early return makes a second call do nothing,
     * so the stop that collectSample triggers after the last round cannot run twice.
     */
    @Override
    public void onRecordStop() {
        if(storeMode == StoreRecordMode.STORERECORD_MODE_NULL) return;
        endTime = System.currentTimeMillis();
        // The mode is cleared before the result is posted, so collectSample stores no
        // further epochs after the stop.
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
        // computeAverage comes from the superclass. Its result selects post code 2 with the
        // "collected" text or code 3 with the failure text, and currentRecord is sent in both
        // cases.
        if(computeAverage()) {
            SurveyEventPoster.postRecord(2, AppUtils.getStringById(R.string.string_collected), currentRecord);
        } else {
            SurveyEventPoster.postRecord(3, AppUtils.getStringById(R.string.toast_control_point_collect_failed), currentRecord);
        }
    }

    /**
     * Acts only while no collection is running, that is, while storeMode is NULL. It reloads the
     * limits so that edits made in the settings apply to the next collection, and then calls the
     * superclass's startCollect.
     */
    @Override
    public void onRecordUpdate() {
        if(StoreRecordMode.STORERECORD_MODE_NULL != storeMode) return;
        solutionLimits = RecordConfig.getInstance().getControl();
        startCollect();

    }

    /**
     * Polled once per epoch. It stores at most one record per call and posts a status for every
     * epoch: code 1 while waiting and code 0 when a sample is stored. Nothing is done unless
     * storeMode is CONTINUE_START, so it stays idle after onRecordStop.
     */
    @Override
    public void collectSample() {
        if(StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) return;
        SurveyPointRecord record = GnssPositionManager.getInstance().buildSurveyRecord();
        // Only RTK-fixed epochs move collection forward. A null record or any other solution
        // status goes to the else branch, which resets the fixed-delay count.
        if(record != null && record.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX) {

            fixedWaitCount++;
            intervalCount++;

            // Example with checkInterval 5: the first four consecutive fixed epochs post the
            // remaining waits 4, 3, 2 and 1. The fifth epoch passes the check.
            if(fixedWaitCount < solutionLimits.checkInterval) {
                SurveyEventPoster.postRecord(1,
                        StringFormatter.format(context.getString(R.string.string_fixed_delay_wait) + "%d", solutionLimits.checkInterval - fixedWaitCount),
                        record);
                return;
            }
            // checkRecordQuality returns an alarm text or null. A non-null text is posted, and the
            // epoch is dropped without resetting intervalCount, so the spacing keeps counting
            // through rejected epochs.
            String alarmMsg = checkRecordQuality(record);
            if(alarmMsg != null) {
                SurveyEventPoster.postRecord(1,  alarmMsg, record);
                return;
            }

            // intervalCount includes the delay epochs, so the first sample of a round can be
            // stored at once. Example with checkInterval 5 and epochLimit 3: epoch 5 is stored (5
            // ≥ 3), the count returns to 0, epochs 6 and 7 wait, and epoch 8 is stored.
            if(intervalCount < solutionLimits.epochLimit) {

                SurveyEventPoster.postRecord(1,
                        StringFormatter.format(AppUtils.getStringById(R.string.string_interval_wait) + "%d", solutionLimits.epochLimit - intervalCount),
                        record);
                return;
            }

            // The record is stored before its name and before checkRangeLimit runs.
            // checkRangeLimit divides by records.size(), which must already include this sample.
            records.add(record);
            // Letter from the round, number from the position in the round: roundIndex 0 and
            // pointIndex 0 give "a1", and roundIndex 1 and pointIndex 2 give "b3".
            String recordName = StringFormatter.format("%c%d",
                    (char) (roundIndex + 97), pointIndex + 1);
            pointNames.add(recordName);
            pointIndex++;

            // Adds this sample to sumCoord and posts the live average.
            checkRangeLimit(record.getXyhCoord());
            // Progress text of the form "<rounds r/checkEpochs, counts p/maxEpochs>". pointIndex
            // has already been incremented, so after the first store it reads 1/maxEpochs.
            SurveyEventPoster.postRecord(0,
                    StringFormatter.format("<" +AppUtils.getStringById(R.string.string_times) + "%d/%d," +AppUtils.getStringById(R.string.string_counts) + "%d/%d>",
                            roundIndex + 1, solutionLimits.checkEpochs, pointIndex, solutionLimits.maxEpochs),
                    record);
            // A full round wraps pointIndex to 0. Once roundIndex reaches checkEpochs, the stop
            // runs inside this call. Example with 3 rounds of 4: the 12th stored record triggers
            // onRecordStop.
            if (pointIndex >= solutionLimits.maxEpochs) {

                pointIndex = 0;
                roundIndex++;
                if (roundIndex >= solutionLimits.checkEpochs) {
                    onRecordStop();
                } else {
                    // Between rounds an RTK reset command goes to the receiver. Zeroing
                    // fixedWaitCount makes the next round serve the full checkInterval delay on
                    // the new fix.
                    GnssManager.getInstance().sendCommand("SET,GPS.RTKRESET\r\n");
                    fixedWaitCount = 0;
                }
            }
            // Runs after every store, including the final one, so spacing restarts from 0 for the
            // next sample.
            intervalCount = 0;
        } else {

            // Loss of fix posts a wait message and restarts the fixed-delay count. intervalCount
            // and the stored records stay unchanged.
            SurveyEventPoster.postRecord(1,
                    AppUtils.getStringById(R.string.string_fixed_wait),
                    record);
            fixedWaitCount = 0;

        }
    }

    /**
     * Builds the report path and exports the report. It returns the written path, or "" when there
     * is no current record or the export fails.
     */
    @Override
    public String getDescription() {
        if(currentRecord == null) return "";
        GnssDataTime endTime = currentRecord.getLastTime();
        // The file name joins the point name with the hour, minute and second of currentRecord's
        // last time. For example, point "CP1" ending at 09:05:07 gives "CP1_090507.html".
        String sName = StringFormatter.format("%s_%02d%02d%02d.html",
                getPointName(),  endTime.getHour(),
                endTime.getMinute(), endTime.getSecond());
        String sXmlPath = ProjectManager.getInstance().getDataDir() + "/" + sName;

        // Every record's height is refreshed before exportReport reads and averages the
        // coordinates.
        for(int i = 0; i < records.size(); i++) {
            SurveyPointRecord pt = records.get(i);
            pt.refreshHeight();
        }

        // Arguments in order: the static config's maxSats as antennaType, the AntennaConfig
        // singleton as the height measurement, and the link status coordinate as the record the
        // antenna height is computed with.
        return exportReport(sXmlPath,
                LinkController.getInstance().config.staticConfig.maxSats,
                AntennaConfig.getInstance(),
                LinkController.getInstance().status.coordinate);
    }

    /**
     * Averages the first four records in DistanceComparator order into currentRecord's grid,
     * solution BLH and BLH coordinates, then streams an HTML report to sXmlPath in chunks. It
     * returns sXmlPath on success or "" on an IOException. Calling it changes currentRecord, so a
     * second call sorts around the averaged position.
     */
    public String exportReport(String sXmlPath, int antennaType, HeightMeasurement heightValue, CoordinateRecord coord) {


        // Without records or a current record, nothing is averaged or written.
        if (records.size() == 0 || currentRecord == null) {
            return "";
        }

        // The sort below orders records relative to currentRecord's grid position, read here
        // before currentRecord is overwritten with the average.
        double lastX = currentRecord.getXyhCoord().getDx();
        double lastY = currentRecord.getXyhCoord().getDy();

        // Sentinel extremes. The records list holds at least one entry here, so the first record
        // replaces all six values.
        double maxX = -1E10;
        double minX = 1E10;
        double maxY = -1E10;
        double minY = 1E10;
        double maxH = -1E10;
        double minH = 1E10;


        // startSecond and endSecond hold seconds of the day.
        int startSecond = 0;
        int endSecond = 0;

        double avgX = 0.0;
        double avgY = 0.0;
        double avgH = 0.0;
        double avgL = 0.0;
        double avgB = 0.0;
        double avgSl = 0.0;

        double avgBL = 0.0;
        double avgBB = 0.0;
        double avgBSL = 0.0;

        ArrayList<SurveyPointRecord> listDist = new ArrayList<SurveyPointRecord>();
        for (int i = 0; i < records.size(); ++i) {
            SurveyPointRecord pt = records.get(i);
            xyhCoord xyh = pt.getXyhCoord();
            maxX = Math.max(maxX, xyh.getDx());
            maxY = Math.max(maxY, xyh.getDy());
            maxH = Math.max(maxH, xyh.getDh());

            minX = Math.min(minX, xyh.getDx());
            minY = Math.min(minY, xyh.getDy());
            minH = Math.min(minH, xyh.getDh());

            GnssDataTime time = pt.getStartTime();
            if (i == 0) {
                // startSecond is the first record's second of day minus one, so a single record
                // reports an interval of 1. Example: a first record at 10:00:00 gives 35999, and a
                // last record at 10:05:00 gives 36300, for an interval of 301.
                startSecond = time.getHour() * 3600 + time.getMinute() * 60 + time.getSecond() - 1;
            }
            endSecond = time.getHour() * 3600 + time.getMinute() * 60 + time.getSecond();
            // Handles a collection that crosses midnight. Example: a start at 23:59:58 gives
            // 86397, and a record at 00:00:02 gives 2, which becomes 86402, for an interval of 5.
            if (startSecond > endSecond) {
                endSecond += 24 * 60 * 60;
            }
            // Each record's note is given its round name here; the tables below print names
            // through getNote.
            pt.setNote(pointNames.get(i));
            listDist.add(pt);
        }

        // listDist shares the record objects with records but has its own order, so sorting it
        // leaves the order of records, and its match with pointNames, unchanged.
        Collections.sort(listDist, new DistanceComparator(this, lastX, lastY));
        int ptCount = 0;

        // average at most four records, nearest first
        for (int i = 0; i < listDist.size(); ++i) {
            ptCount++;
            SurveyPointRecord pt = listDist.get(i);
            avgX += pt.getXyhCoord().getDx();
            avgY += pt.getXyhCoord().getDy();
            avgH += pt.getXyhCoord().getDh();
            avgL += pt.getCoord().getDLatitude();
            avgB += pt.getCoord().getDLongitude();
            avgSl += pt.getCoord().getDAltitude();
            avgBL += pt.getBlhCoord().getDLatitude();
            avgBB += pt.getBlhCoord().getDLongitude();
            avgBSL += pt.getBlhCoord().getDAltitude();
            if (ptCount >= 4) {
                break;
            }
        }

        // The averages are written back through currentRecord's setters, so the record posted by
        // onRecordStop and any later save carry these means. ptCount is between 1 and 4 here
        // because the list is not empty.
        xyhCoord xyhAvg = currentRecord.getXyhCoord();
        xyhAvg.setDx(avgX / ptCount);
        xyhAvg.setDy(avgY / ptCount);
        xyhAvg.setDh(avgH / ptCount);
        currentRecord.setXyhCoord(xyhAvg);

        BLHCoord blhsluAvg = currentRecord.getBlhCoord();
        blhsluAvg.setDLatitude(avgBL / ptCount);
        blhsluAvg.setDLongitude(avgBB / ptCount);
        blhsluAvg.setDAltitude(avgBSL / ptCount);
        currentRecord.setBlhCoord(blhsluAvg);

        BLHCoord blhAvg = currentRecord.getCoord();
        blhAvg.setDLatitude(avgL / ptCount);
        blhAvg.setDLongitude(avgB / ptCount);
        blhAvg.setDAltitude(avgSl / ptCount);
        currentRecord.setCoord(blhAvg);
        // The record's height offset is the antenna height computed against the given coordinate
        // record; the same value is printed in the info table.
        currentRecord.setHeightOffset(heightValue.computeHeightWith(coord));

        // af formats every latitude, longitude and angle in the report in the user's configured
        // angle format.
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();
        FileOutputStream xmlWriter = null;
        try {
            File xmlFile = new File(sXmlPath);
            if (!xmlFile.exists()) {
                xmlFile.createNewFile();
            }
            // FileOutputStream truncates any existing file at this path, so a report written again
            // for the same point and second replaces the old one.
            xmlWriter = new FileOutputStream(sXmlPath);

            // The builder starts at 2048 characters. The final record loop flushes once the text
            // comes within 1024 characters of the builder's current capacity.
            int bufferSize = 1024 << 1;
            StringBuilder builder = new StringBuilder(bufferSize);

            builder.append("<head>\r\n");
            builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n");
            builder.append("<title>" + AppUtils.getStringById(R.string.string_gps_report)+"</title>\r\n");
            builder.append("<style type=\"text/css\">\r\n");
            builder.append("<!--\r\n");
            builder.append(".STYLE4 {color: #FF0000}\r\n");
            builder.append(".STYLE5 {color: #225AD9}\r\n");
            builder.append(".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n");
            builder.append("-->\r\n");
            builder.append("</style>\r\n");
            builder.append("</head>\r\n\r\n");
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the charset declared in the meta tag.
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);
            
            builder.append("<body>\r\n");
            builder.append("<h3 align=\"center\" class=\"STYLE5\">"+AppUtils.getStringById(R.string.string_gps_control_point_report)+"</h2>\r\n");
            builder.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            builder.append("<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.label_info) + "</caption>\r\n");
            
            builder.append("<tr>\r\n");
            builder.append("<th >" + AppUtils.getStringById(R.string.label_project_name) + "</th>\r\n");
            String title = StringFormatter.format("(%s - %s)",
                    ProjectManager.getInstance().getName(),
                    ProjectManager.getInstance().getDataFileName());
            builder.append("<td>" + title + "</td>\r\n");
            builder.append("</tr>\r\n");

            String operator = ProjectManager.getInstance().getOperator();
            builder.append("<tr>\r\n");
            builder.append("<th >" + AppUtils.getStringById(R.string.label_operator) + "</th>\r\n");
            builder.append("<td>" + operator  + "</td>\r\n");
            builder.append("</tr>\r\n");
            
            // The report time is the device's local time when the report is written, not the
            // observation time.
            String reportTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            builder.append("<tr>\r\n");
            builder.append("<th >" + AppUtils.getStringById(R.string.label_report_time) + "</th>\r\n");
            builder.append("<td>" + reportTime  + "</td>\r\n");
            builder.append("</tr>\r\n");

            builder.append("<tr>\r\n");
            builder.append("<th >" + AppUtils.getStringById(R.string.title_antenna_height) + "</th>\r\n");
            builder.append("<td>" + heightValue.computeHeightWith(coord)  + "</td>\r\n");
            builder.append("</tr>\r\n");

            // Seconds between the derived start and end of day seconds, printed as an integer.
            String interval = "" + (endSecond - startSecond);
            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_observation_time) + "</th>\r\n");
            builder.append("<td>" + interval  + "</td>\r\n");
            builder.append("</tr>\r\n");

            builder.append("</table>\r\n");
            
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            
            // The whole coordinate-system table, including the base-change correction, is skipped
            // when no current parameter can be built.
            CoordinateSystem_Parameter coordInfo = CoordinateSystemManager.getInstance().buildCurrentParameter();
            if(coordInfo != null) {
                builder.append("</br>\r\n</br>\r\n");
                builder.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
                builder.append("<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.title_coordinate_system_parameter) + "</caption>\r\n");
                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.textview_coordinate_system_name) + "</th>\r\n");
                builder.append("<td colspan=\"2\">" + coordInfo.getStrName() + "</td>");
                builder.append("</tr>\r\n");

                CoordinateSystem_EllipsoidParameter ellipsoidPar = coordInfo.getEllipsoidPar();
                builder.append("<tr>\r\n");
                // Each group header's rowspan must equal the number of rows the group appends: 3
                // for the ellipsoid, 7 for the projection, 8 for seven and height-fitting
                // parameters, 6 for four parameters and 5 for vertical parameters. Adding or
                // removing a row means changing the matching rowspan.
                builder.append("<th rowspan=\"3\">" + AppUtils.getStringById(R.string.title_ellipsoid_param) + "</th>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.EllipsoidParameter_CE_Name) + "</th>\r\n");
                builder.append("<td>" + ellipsoidPar.getStrName() + "</td>");
                builder.append("</tr>\r\n");
                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.EllipsoidParameter_Axis) + "</th>\r\n");
                builder.append("<td>" + ellipsoidPar.getDa() + "</td>\r\n");
                builder.append("</tr>\r\n");

                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.EllipsoidParameter_ReciprocalofFlatRate) + "</th>\r\n");
                builder.append("<td>" + ellipsoidPar.getDf() + "</td>\r\n");
                builder.append("</tr>\r\n");

                CoordinateSystem_ProjectParameter projPar = coordInfo.getProjectPar();
                builder.append("<tr>\r\n");
                builder.append("<th rowspan=\"7\">" + AppUtils.getStringById(R.string.title_project_param) + "</th>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.ProjectParameter_Type) + "</th>\r\n");
                builder.append("<td>" +  projectionName(projPar.getNType()) + "</td>");
                builder.append("</tr>\r\n");

                // The central meridian is formatted as a longitude and the reference latitude as a
                // latitude, using the configured angle format.
                String sCM = af.format(projPar.getDCentralMeridian(), AngleFormatter.LONGITUDE);

                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.ProjectParameter_CentralMeridian) + "</th>\r\n");
                builder.append("<td>" + sCM  + "</td>\r\n");
                builder.append("</tr>\r\n");

                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.ProjectParameter_Tx) + "</th>\r\n");
                builder.append("<td>" + projPar.getDTx()  + "</td>\r\n");
                builder.append("</tr>\r\n");

                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.ProjectParameter_Ty) + "</th>\r\n");
                builder.append("<td>" + projPar.getDTy()  + "</td>\r\n");
                builder.append("</tr>\r\n");

                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.ProjectParameter_TK) + "</th>\r\n");
                builder.append("<td>" + projPar.getDTK()  + "</td>\r\n");
                builder.append("</tr>\r\n");

                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.ProjectParameter_ProjectionHeight) + "</th>\r\n");
                builder.append("<td>" + projPar.getDProjectionHeight()  + "</td>\r\n");
                builder.append("</tr>\r\n");

                String sRadiansLatitude = af.format(projPar.getDReferenceLatitude(), AngleFormatter.LATITUDE);

                builder.append("<tr>\r\n");
                builder.append("<th>" + AppUtils.getStringById(R.string.ProjectParameter_ReferenceLatitude) + "</th>\r\n");
                builder.append("<td>" + sRadiansLatitude  + "</td>\r\n");
                builder.append("</tr>\r\n");

                // The correction rows appear when any component is nonzero: dx and dy above 1e-10,
                // but dh only above 1e-4. A height-only correction of 0.00005 therefore adds no
                // rows.
                BaseChangeCorrection correction = BaseChangeConfig.getInstance().getCorrection();

                if(Math.abs(correction.dx)> 1e-10 || Math.abs(correction.dy) > 1e-10 ||Math.abs(correction.dh) > 1e-4) {
                    builder.append("<tr>\r\n");
                    builder.append("<th rowspan=\"3\">" + AppUtils.getStringById(R.string.correct_test_station_correct) + "</th>\r\n");

                    builder.append("<th>" + AppUtils.getStringById(R.string.correct_transform_correct_x) + "</th>\r\n");
                    builder.append("<td>" + correction.dx + "</td>");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.correct_transform_correct_y) + "</th>\r\n");
                    builder.append("<td>" + correction.dy + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.correct_transform_correct_h) + "</th>\r\n");
                    builder.append("<td>" + correction.dh + "</td>\r\n");
                    builder.append("</tr>\r\n");

                }

                CoordinateSystem_ITRFParameter itrfPar = coordInfo.getITRFPar();
                // The ITRF group has 2 rows (type and epoch), or 5 when velocities are entered,
                // adding Vx, Vy and Vz. The rowspan is chosen with the same flag that adds those
                // rows.
                if(itrfPar.getBUse()) {

                    boolean inputVelocity = itrfPar.getBInputVelocity();
                    builder.append("<tr>\r\n");
                    if(inputVelocity) {
                        builder.append("<th rowspan=\"5\">" + AppUtils.getStringById(R.string.title_itrf_param)  + "</th>\r\n");
                    } else {
                        builder.append("<th rowspan=\"2\">" + AppUtils.getStringById(R.string.title_itrf_param)  + "</th>\r\n");
                    }

                    String drawItrfType = itrfName(itrfPar.getNType());

                    builder.append("<th>" + AppUtils.getStringById(R.string.label_itrf_type) + "</th>\r\n");
                    builder.append("<td>" + drawItrfType + "</td>");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.label_src_ellipsoid_itrf_eph) + "</th>\r\n");
                    builder.append("<td>" + itrfPar.getDSrcEph() + "</td>\r\n");
                    builder.append("</tr>\r\n");


                    if(inputVelocity) {
                        builder.append("<tr>\r\n");
                        builder.append("<th>" + "Vx(mm)" + "</th>\r\n");
                        builder.append("<td>" + itrfPar.getDVelocityX() + "</td>\r\n");
                        builder.append("</tr>\r\n");

                        builder.append("<tr>\r\n");
                        builder.append("<th>" + "Vy(mm)" + "</th>\r\n");
                        builder.append("<td>" + itrfPar.getDVelocityY() + "</td>\r\n");
                        builder.append("</tr>\r\n");

                        builder.append("<tr>\r\n");
                        builder.append("<th>" + "Vz(mm)" + "</th>\r\n");
                        builder.append("<td>" + itrfPar.getDVelocityZ() + "</td>\r\n");
                        builder.append("</tr>\r\n");
                    }
                }

                CoordinateSystem_SevenParameter sevenPar= coordInfo.getSevenPar();
                if(sevenPar.getBUse()) {
                    builder.append("<tr>\r\n");
                    builder.append("<th rowspan=\"8\">" + AppUtils.getStringById(R.string.string_transform_mode_3) + "</th>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_mode) + "</th>\r\n");

                    String str7modePar = "";
                    // Modes 0 to 2 map to their display names; any other mode leaves the cell
                    // empty.
                    switch (sevenPar.getNMode()) {
                        case 0:
                            str7modePar = AppUtils.getStringById(R.string.spinner_item_7parameter_mode_bursa);
                            break;
                        case 1:
                            str7modePar = AppUtils.getStringById(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                            break;
                        case 2:
                            str7modePar = AppUtils.getStringById(R.string.spinner_item_7parameter_mode_helmert);
                            break;
                    }

                    builder.append("<td>" + str7modePar + "</td>");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_DX) + "</th>\r\n");
                    builder.append("<td>" + sevenPar.getDdX() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_DY) + "</th>\r\n");
                    builder.append("<td>" + sevenPar.getDdY() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_DZ) + "</th>\r\n");
                    builder.append("<td>" + sevenPar.getDdZ() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_RX) + "</th>\r\n");
                    // The three rotations are printed multiplied by 3600 and the scale K
                    // multiplied by 1e6; the other values are printed unchanged.
                    builder.append("<td>" + sevenPar.getDRX()*3600. + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_RY) + "</th>\r\n");
                    builder.append("<td>" + sevenPar.getDRY()*3600. + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_RZ) + "</th>\r\n");
                    builder.append("<td>" + sevenPar.getDRZ()*3600. + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.SevenParameter_K) + "</th>\r\n");
                    builder.append("<td>" + sevenPar.getDK()*1e6 + "</td>\r\n");
                    builder.append("</tr>\r\n");

                }

                CoordinateSystem_FourParameter fourPar = coordInfo.getFourPar();
                if(fourPar.getBUse()) {
                    builder.append("<tr>\r\n");
                    builder.append("<th rowspan=\"6\">" + AppUtils.getStringById(R.string.title_four_param) + "</th>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_Cx) + "</th>\r\n");
                    builder.append("<td>" + fourPar.getDCx() + "</td>");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_Cy) + "</th>\r\n");
                    builder.append("<td>" + fourPar.getDCy()+ "</td>\r\n");
                    builder.append("</tr>\r\n");

                    // The four-parameter rotation uses af.format without a latitude or longitude
                    // kind, unlike the central meridian and reference latitude above.
                    String rotationText = af.format(fourPar.getDCa());
                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_Ca) + "</th>\r\n");
                    builder.append("<td>" + rotationText+ "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_K) + "</th>\r\n");
                    builder.append("<td>" + fourPar.getDCk()+ "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgx) + "</th>\r\n");
                    builder.append("<td>" + fourPar.getDOrgx() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgy)+ "</th>\r\n");
                    builder.append("<td>" + fourPar.getDOrgy() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                }

                CoordinateSystem_HeightFittingParameter heightFittingPar= coordInfo.getHeightFittingPar();
                if(heightFittingPar.getBUse()) {
                    builder.append("<tr>\r\n");
                    builder.append("<th rowspan=\"8\">" + AppUtils.getStringById(R.string.title_height_fitting_param) + "</th>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A0) + "</th>\r\n");
                    builder.append("<td>" + heightFittingPar.getA0() + "</td>");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A1) + "</th>\r\n");
                    builder.append("<td>" + heightFittingPar.getA1() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A2) + "</th>\r\n");
                    builder.append("<td>" +  heightFittingPar.getA2() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A3)  + "</th>\r\n");
                    builder.append("<td>" + heightFittingPar.getA3() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A4)  + "</th>\r\n");
                    builder.append("<td>" + heightFittingPar.getA4() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A5)  + "</th>\r\n");
                    builder.append("<td>" +  heightFittingPar.getA5() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_X0) + "</th>\r\n");
                    builder.append("<td>" + heightFittingPar.getX0() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_Y0)  + "</th>\r\n");
                    builder.append("<td>" +  heightFittingPar.getY0() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                }

                CoordinateSystem_VerticalBalancingParameter verPar = coordInfo.getVerPar();

                if(verPar.getBUse()) {
                    builder.append("<tr>\r\n");
                    builder.append("<th rowspan=\"5\">" + AppUtils.getStringById(R.string.title_vertical_param) + "</th>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.VerticalParameter_DH)  + "</th>\r\n");
                    builder.append("<td>" + verPar.getDdH() + "</td>");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.VerticalParameter_NorthSlope)  + "</th>\r\n");
                    builder.append("<td>" +  verPar.getDNorthSlope() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.VerticalParameter_EastSlope)  + "</th>\r\n");
                    builder.append("<td>" +  verPar.getDEastSlope() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgx) + "</th>\r\n");
                    builder.append("<td>" + verPar.getDOrgx() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgy)  + "</th>\r\n");
                    builder.append("<td>" +  verPar.getDOrgy() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                }

                CoordinateSystem_GeoidPar geoidPar = coordInfo.getGeoidPar();
                if(geoidPar.getBUse()) {
                    // A local coordinate system that does not use input geoid parameters prints
                    // the three geoid offsets. Otherwise the group shows the interpolation mode
                    // and the geoid file name, with the rowspan set to match each case.
                    if (SystemType.SYSTEM_TYPE_LOCAL == ProjectManager.getInstance().getCoordSystemType()
                            && !CoordinateSystemManager.getInstance().getRtcmConverter().isUseInputGeoidPar()) {
                        builder.append("<tr>\r\n");
                        builder.append("<th rowspan=\"3\">" + AppUtils.getStringById(R.string.title_geoid_file) + "</th>\r\n");

                        builder.append("<th>" + AppUtils.getStringById(R.string.textview_latitude_offset) + "</th>\r\n");
                        builder.append("<td>" + af.format(geoidPar.getDLatitudeOffset()) + "</td>\r\n");
                        builder.append("</tr>\r\n");

                        builder.append("<tr>\r\n");
                        builder.append("<th>" + AppUtils.getStringById(R.string.textview_longitude_offset) + "</th>\r\n");
                        builder.append("<td>" + af.format(geoidPar.getDLongitudeOffset()) + "</td>\r\n");
                        builder.append("</tr>\r\n");

                        builder.append("<tr>\r\n");
                        builder.append("<th>" + AppUtils.getStringById(R.string.textview_height_offset) + "</th>\r\n");
                        builder.append("<td>" + geoidPar.getDHeightOffset() + "</td>\r\n");
                        builder.append("</tr>\r\n");
                    } else {
                        builder.append("<tr>\r\n");
                        builder.append("<th rowspan=\"2\">" + AppUtils.getStringById(R.string.title_geoid_file) + "</th>\r\n");

                        builder.append("<th>" + AppUtils.getStringById(R.string.label_geoid_mode) + "</th>\r\n");

                        String stGeoidMode = "";

                        // Modes 0 to 2 map to their display names; any other mode prints an empty
                        // cell.
                        switch (geoidPar.getNGeoidMode()) {
                            case 0: {
                                stGeoidMode = AppUtils.getStringById(R.string.spinner_item_geoid_mode_bilinear);
                                break;
                            }
                            case 1: {
                                stGeoidMode = AppUtils.getStringById(R.string.spinner_item_geoid_mode_biquadratic);
                                break;
                            }
                            case 2: {
                                stGeoidMode = AppUtils.getStringById(R.string.spinner_item_geoid_mode_double_spline);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        builder.append("<td>" +  stGeoidMode + "</td>");
                        builder.append("</tr>\r\n");

                        builder.append("<tr>\r\n");
                        builder.append("<th>" + AppUtils.getStringById(R.string.label_file) + "</th>\r\n");
                        builder.append("<td>" + geoidPar.getSzGeoidFile() + "</td>\r\n");
                        builder.append("</tr>\r\n");
                    }
                }

                CoordinateSystem_CorrectParameter correctPar = coordInfo.getCorrectPar();

                if(correctPar.getBUse()) {
                    builder.append("<tr>\r\n");
                    builder.append("<th rowspan=\"3\">" + AppUtils.getStringById(R.string.title_correct_param) + "</th>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.CorrectParameter_dx) + "</th>\r\n");
                    builder.append("<td>" + correctPar.getDdx() + "</td>");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.CorrectParameter_dy) + "</th>\r\n");
                    builder.append("<td>" +  correctPar.getDdy() + "</td>\r\n");
                    builder.append("</tr>\r\n");

                    builder.append("<tr>\r\n");
                    builder.append("<th>" + AppUtils.getStringById(R.string.CorrectParameter_dh) + "</th>\r\n");
                    builder.append("<td>" +  correctPar.getDdh()+ "</td>\r\n");
                    builder.append("</tr>\r\n");

                }

                builder.append("</table>");
            }

            
            // This table holds grid coordinates. The first row carries the point name and the
            // averaged north, east and height, each spanning four rows, and every later row adds
            // only one record's values.
            builder.append("</br>\r\n");
            builder.append("</br>\r\n");
            builder.append("<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            builder.append("<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.string_gps_control_point_coordinate) + "</caption>\r\n");
            builder.append("<tr>\r\n");
            builder.append("<th width=\"91\" rowspan=\"2\" scope=\"col\">" + AppUtils.getStringById(R.string.project_file_export_define_name) + "</th>\r\n");
            builder.append("<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">"+ AppUtils.getStringById(R.string.title_number)+"</th>\r\n");
            builder.append("<th colspan=\"3\" scope=\"col\">" + AppUtils.getStringById(R.string.string_gps_control_point_field_measured_data) + "</th>\r\n");
            builder.append("<th colspan=\"3\" scope=\"col\">" + AppUtils.getStringById(R.string.string_gps_control_point_coordinate_average) + "</th>\r\n");
            builder.append("</tr>\r\n");
            builder.append("<tr>\r\n");
            builder.append("<td height=\"19\">" + AppUtils.getStringById(R.string.project_file_export_define_north) + "</td>\r\n");
            builder.append("<td>" + AppUtils.getStringById(R.string.project_file_export_define_east) + "</td>\r\n");
            builder.append("<td>" + AppUtils.getStringById(R.string.project_file_export_define_height) + "</td>\r\n");
            builder.append("<td height=\"19\">" + AppUtils.getStringById(R.string.project_file_export_define_north) + "</td>\r\n");
            builder.append("<td>" + AppUtils.getStringById(R.string.project_file_export_define_east) + "</td>\r\n");
            builder.append("<td>" + AppUtils.getStringById(R.string.project_file_export_define_height) + "</td>\r\n");
            builder.append("</tr>\r\n");
            builder.append("<tr>\r\n");

            // The row opened just above is not closed here; the record cells for i == 0 finish it,
            // and the other records start their own rows.
            String sItem = StringFormatter.format("<th rowspan=\"4\" scope=\"row\">%s</th>\r\n",
                    getPointName());
            builder.append(sItem);
            
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            // Prints the same first four listDist entries that were averaged, in the same order,
            // so the rows show exactly the samples behind the mean.
            for (int i = 0; i < listDist.size() && i < 4; ++i) {
                SurveyPointRecord pt = listDist.get(i);
                if (i == 0) {
                    sItem = StringFormatter.format("<td height=\"19\" width=\"58\">%s</td>\r\n",
                            pt.getNote());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            pt.getXyhCoord().getDx());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            pt.getXyhCoord().getDy());

                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            pt.getXyhCoord().getDh());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            xyhAvg.getDx());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            xyhAvg.getDy());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            xyhAvg.getDh());

                    builder.append(sItem);
                    
                    builder.append("</tr>\r\n");

                    xmlWriter.write(builder.toString().getBytes());
                    builder.setLength(0);
                } else {
                    builder.append("<tr>\r\n");
                    sItem = StringFormatter.format("<td height=\"19\">%s</td>\r\n",
                            pt.getNote());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td>%.3f </td>\r\n",
                            pt.getXyhCoord().getDx());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td>%.3f </td>\r\n",
                            pt.getXyhCoord().getDy());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td>%.3f </td>\r\n",
                            pt.getXyhCoord().getDh());
                    builder.append(sItem);

                    builder.append("</tr>\r\n");
                    xmlWriter.write(builder.toString().getBytes());
                    builder.setLength(0);
                }
            }
            
            builder.append("</table>\r\n");
            
            builder.append("</br>\r\n");
            builder.append("</br>\r\n");
            builder.append("<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            builder.append("<caption class=\"STYLE_CAPTION\">"+AppUtils.getStringById(R.string.string_gps_control_point_wgs84_coordinate)+"</caption>\r\n");
            builder.append("<tr>\r\n");
            builder.append("<th width=\"91\" rowspan=\"2\" scope=\"col\">"+AppUtils.getStringById(R.string.project_file_export_define_name)+"</th>\r\n");
            builder.append("<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">"+AppUtils.getStringById(R.string.title_number)+"</th>\r\n");
            builder.append("<th colspan=\"6\" scope=\"col\">" +AppUtils.getStringById(R.string.string_gps_control_point_field_measured_data)+"</th>\r\n");
            builder.append("<th colspan=\"6\" scope=\"col\">" +AppUtils.getStringById(R.string.string_gps_control_point_coordinate_average)+"</th>\r\n");
            builder.append("</tr>\r\n");
            builder.append("<tr>\r\n");
            builder.append("<td height=\"19\">"+AppUtils.getStringById(R.string.project_file_export_define_latitude)+"</td>\r\n");
            builder.append("<td>"+AppUtils.getStringById(R.string.project_file_export_define_longitude)+"</td>\r\n");
            builder.append("<td>"+AppUtils.getStringById(R.string.project_file_export_define_altitude)+"</td>\r\n");
            builder.append("<td>WGS84 X</td>\r\n");
            builder.append("<td>WGS84 Y</td>\r\n");
            builder.append("<td>WGS84 Z</td>\r\n");
            builder.append("<td height=\"19\">"+AppUtils.getStringById(R.string.project_file_export_define_latitude)+"</td>\r\n");
            builder.append("<td>"+AppUtils.getStringById(R.string.project_file_export_define_longitude)+"</td>\r\n");
            builder.append("<td>"+AppUtils.getStringById(R.string.project_file_export_define_altitude)+"</td>\r\n");
            builder.append("<td>WGS84 X</td>\r\n");
            builder.append("<td>WGS84 Y</td>\r\n");
            builder.append("<td>WGS84 Z</td>\r\n");
            builder.append("</tr>\r\n");
            builder.append("<tr>\r\n");
            
            sItem = StringFormatter.format("<th rowspan=\"4\" scope=\"row\">%s</th>\r\n",
                    getPointName());
            builder.append(sItem);
            
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);
            // blhToXyz writes through one-element arrays used as output parameters. They are
            // reused for each record, so each row reads them right after its own conversion.
            double x[] = {0.0};
            double y[] = {0.0};
            double z[] = {0.0};
            for (int i = 0; i < listDist.size() && i < 4; ++i) {
                SurveyPointRecord pt = listDist.get(i);
                double lat = pt.getCoord().getDLatitude();
                double lon = pt.getCoord().getDLongitude();
                double alt = pt.getCoord().getDAltitude();
                GeoUtils.blhToXyz(lat, lon, alt, x, y, z);
                if (i == 0) {
                    sItem = StringFormatter.format("<td height=\"19\" width=\"58\">%s</td>\r\n",
                            pt.getNote());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%s</td>\r\n",
                            af.format(lat, AngleFormatter.LATITUDE));
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%s</td>\r\n",
                            af.format(lon, AngleFormatter.LONGITUDE));

                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            alt);
                    builder.append(sItem);


                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            x[0]);
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            y[0]);
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            z[0]);
                    builder.append(sItem);
                    
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n",
                            af.format(blhAvg.getDLatitude(), AngleFormatter.LATITUDE));
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n",
                            af.format(blhAvg.getDLongitude(), AngleFormatter.LONGITUDE));
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            blhAvg.getDAltitude());

                    builder.append(sItem);

                    double avg_x[] = {0.0};
                    double avg_y[] = {0.0};
                    double avg_z[] = {0.0};

                    // The averaged XYZ is converted from the averaged BLH, not found by averaging
                    // the per-record XYZ values.
                    GeoUtils.blhToXyz(blhAvg.getDLatitude(),
                            blhAvg.getDLongitude(), blhAvg.getDAltitude(),
                            avg_x, avg_y, avg_z);

                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            avg_x[0]);
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            avg_y[0]);
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            avg_z[0]);
                    builder.append(sItem);
                    
                    builder.append("</tr>\r\n");

                    xmlWriter.write(builder.toString().getBytes());
                    builder.setLength(0);
                } else {
                    builder.append("<tr>\r\n");
                    sItem = StringFormatter.format("<td height=\"19\">%s</td>\r\n",
                            pt.getNote());
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td>%s </td>\r\n",
                           af.format(lat, AngleFormatter.LATITUDE));
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td>%s </td>\r\n",
                            af.format(lon, AngleFormatter.LONGITUDE));
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td>%.3f </td>\r\n",
                            alt);
                    builder.append(sItem);
                    
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            x[0]);
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            y[0]);
                    builder.append(sItem);
                    sItem = StringFormatter.format("<td width=\"106\">%.3f </td>\r\n",
                            z[0]);
                    builder.append(sItem);
                    
                    builder.append("</tr>\r\n");
                    xmlWriter.write(builder.toString().getBytes());
                    builder.setLength(0);
                }
            }
            
            builder.append("</table>\r\n");
            builder.append("</br>\r\n");
            builder.append("</br>\r\n");
            builder.append("<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            builder.append("<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.label_error_analysis) + "</caption>\r\n");
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            // Counts records whose x, y and h deviations all lie within the limits. It feeds the
            // qualified count, the limit count and the qualification rate.
            int variance = 0;

            int samples = records.size();
            // The error table is built column by column. Each record adds one cell to each of the
            // four row builders, and the rows are joined after the loop. The capacities are
            // estimates per sample; StringBuilder grows beyond them if needed.
            StringBuilder xBuilder = new StringBuilder(samples * 16);
            StringBuilder vBuilder = new StringBuilder(samples * 31);
            StringBuilder wBuilder = new StringBuilder(samples * 31);
            StringBuilder uBuilder = new StringBuilder(samples * 31);

            double sumSquare = 0.0;
            xBuilder.append("<tr>\r\n<th>" + AppUtils.getStringById(R.string.title_number) + "</th>\r\n");
            vBuilder.append("<tr>\r\n<th>" + "\u0394" + "x" + "</th>\r\n");
            wBuilder.append("<tr>\r\n<th>" + "\u0394" + "y" + "</th>\r\n");
            uBuilder.append("<tr>\r\n<th>" + "\u0394" + "h"+ "</th>\r\n");

            double maxErr = 0F;

            double dHeightErr = 0F;
            // Unlike the coordinate tables, this loop covers every stored record. Deviations are
            // measured from the mean of at most four records, not from the mean of all of them.
            for (int i = 0; i < records.size(); ++i) {
                SurveyPointRecord pt = records.get(i);
                double distX = pt.getXyhCoord().getDx() - xyhAvg.getDx();
                double distY = pt.getXyhCoord().getDy() - xyhAvg.getDy();
                double distH = pt.getXyhCoord().getDh() - xyhAvg.getDh();
                // The horizontal deviation combines x and y. Its square feeds the RMS, and its
                // largest value becomes the plane maximum.
                double dist = Math.sqrt(Math.pow(distX, 2) + Math.pow(distY, 2));
                sumSquare += Math.pow(dist, 2);
                maxErr = Math.max(maxErr, dist);

                // Keeps the signed height deviation with the largest magnitude. For example,
                // deviations of 0.004 and -0.009 leave -0.009.
                if(Math.abs(dHeightErr) < Math.abs(distH)) {
                    dHeightErr = distH;
                }

                xBuilder.append("<td>");
                xBuilder.append(pt.getNote());
                xBuilder.append("</td>\r\n");

                // a point is qualified only when x, y and h are all within the limits
                boolean inLimit = true;
                // Each axis is checked on its own against its threshold: x and y against
                // horizontalThreshold, h against verticalThreshold. An out-of-limit value is
                // wrapped in the red STYLE4 span, and the record no longer counts as qualified.
                if(Math.abs(distX) <= solutionLimits.horizontalThreshold) {
                    vBuilder.append("<td width=\"80\">");
                    sItem = StringFormatter.format("%.3f",
                            distX);
                    vBuilder.append(sItem);
                    vBuilder.append("</td>\r\n");
                } else {
                    vBuilder.append("<td width=\"80\">");
                    vBuilder.append("<span class=\"STYLE4\">");
                    sItem = StringFormatter.format("%.3f",
                            distX);
                    vBuilder.append(sItem);
                    vBuilder.append("</span>");
                    vBuilder.append("</td>\r\n");
                    inLimit = false;
                }

                if(Math.abs(distY) <= solutionLimits.horizontalThreshold) {
                    wBuilder.append("<td width=\"80\">");
                    sItem = StringFormatter.format("%.3f",
                            distY);
                    wBuilder.append(sItem);
                    wBuilder.append("</td>\r\n");
                } else {
                    inLimit = false;
                    wBuilder.append("<td width=\"80\">");
                    wBuilder.append("<span class=\"STYLE4\">");
                    sItem = StringFormatter.format("%.3f",
                            distY);
                    wBuilder.append(sItem);
                    wBuilder.append("</span>");
                    wBuilder.append("</td>\r\n");
                }

                if(Math.abs(distH) <= solutionLimits.verticalThreshold) {
                    uBuilder.append("<td width=\"80\">");
                    sItem = StringFormatter.format("%.3f",
                            distH);

                    uBuilder.append(sItem);
                    uBuilder.append("</td>\r\n");
                } else {
                    uBuilder.append("<td width=\"80\">");
                    uBuilder.append("<span class=\"STYLE4\">");
                    sItem = StringFormatter.format("%.3f",
                            distH);
                    uBuilder.append(sItem);
                    uBuilder.append("</span>");
                    uBuilder.append("</td>\r\n");
                    inLimit = false;
                }

                if (inLimit) {
                    variance++;
                }
            }
            
            builder.append(xBuilder.toString());
            builder.append("</tr>\r\n");
            builder.append(vBuilder.toString());
            builder.append("</tr>\r\n");
            builder.append(wBuilder.toString());
            builder.append("</tr>\r\n");
            builder.append(uBuilder.toString());
            
            builder.append("</tr>\r\n");
            builder.append("</table>");
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            
            builder.append("</table>\r\n");
            builder.append("</br>\r\n");
            builder.append("</br>\r\n");
            builder.append("<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            builder.append("<caption class=\"STYLE_CAPTION\">"+AppUtils.getStringById(R.string.string_gps_control_point_statistics)+"</caption>");
            // records.size() is at least 1 here, because of the guard at the top. Example:
            // horizontal deviations of 0.003 and 0.004 give a sum of squares of 0.000025, so the
            // RMS is the square root of 0.0000125, about 0.003536 m.
            double rms = Math.sqrt(sumSquare / records.size());
            
            int scale = 1000;
            // Converts metres to millimetres, adds 0.9 and truncates. An RMS of 0.003536 gives
            // 3.536 + 0.9 = 4.436, printed as 4, while 0.0031 gives 4.0 and prints 4.
            sItem = StringFormatter.format("<td>%d</td>\r\n",
                    (int) (rms * scale + 0.9));
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">" + AppUtils.getStringById(R.string.string_gps_control_point_mean_square_error) + " (mm)</th>\r\n");
            builder.append(sItem);
            
            sItem = StringFormatter.format("<td>%d</td>\r\n",
                    (int) (maxErr * scale + 0.9));
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">" + AppUtils.getStringById(R.string.string_gps_control_point_plane_max) + "</th>\r\n");
            builder.append(sItem);
            
            // The height maximum keeps its sign, and the cast truncates toward zero. For example,
            // -0.0123 gives -12.3 + 0.9 = -11.4, printed as -11, while +0.0123 prints 13.
            sItem = StringFormatter.format("<td>%d</td>\r\n",
                    (int) (dHeightErr * scale + 0.9));
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">" + AppUtils.getStringById(R.string.string_gps_control_point_height_max) + "</th>\r\n");
            builder.append(sItem);

            sItem = StringFormatter.format("<td>%d</td>\r\n",
                    records.size());
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">" + AppUtils.getStringById(R.string.string_gps_control_point_record_number) + "</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");

            sItem = StringFormatter.format("<td>%d</td>\r\n",
                    variance);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">" + AppUtils.getStringById(R.string.string_gps_control_point_qualified_point) + "</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");

            sItem = StringFormatter.format("<td>%d</td>\r\n",
                    records.size() - variance);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">"+AppUtils.getStringById(R.string.string_gps_control_point_limit_point)+"</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");


            sItem = StringFormatter.format("<td>%.4f</td>\r\n",
                    maxX);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">"+AppUtils.getStringById(R.string.string_gps_control_point_max_north)+"</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");

            sItem = StringFormatter.format("<td>%.4f</td>\r\n",
                    minX);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">"+ AppUtils.getStringById(R.string.string_gps_control_point_min_north) +"</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");

            sItem = StringFormatter.format("<td>%.4f</td>\r\n",
                    maxY);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">"+ AppUtils.getStringById(R.string.string_gps_control_point_max_east)+"</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");

            sItem = StringFormatter.format("<td>%.4f</td>\r\n",
                    minY);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">"+ AppUtils.getStringById(R.string.string_gps_control_point_min_east) +"</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");

            sItem = StringFormatter.format("<td>%.4f</td>\r\n",
                    maxH);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">"+ AppUtils.getStringById(R.string.string_gps_control_point_max_height) +"</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");

            sItem = StringFormatter.format("<td>%.4f</td>\r\n",
                    minH);
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">" + AppUtils.getStringById(R.string.string_gps_control_point_min_height)+"</th>\r\n");
            builder.append(sItem);
            builder.append("</tr>\r\n");
            
            builder.append("<tr>\r\n");
            builder.append("<th scope=\"row\">"+AppUtils.getStringById(R.string.string_gps_control_point_qualification_rate)+"</th>\r\n");
            // Integer percentage of qualified records, rounded down. For example, 7 of 12 gives
            // 700 / 12 = 58.
            int rate = variance * 100 / records.size();
            builder.append(StringFormatter.format("<td>%d</td>\r\n",
                    rate));
            builder.append("</tr>\r\n");
            builder.append("</table>\r\n");
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            // At 60 percent or more, the conclusion says the point can be used; below that, the
            // not-usable text is shown in red. With 58 percent, as above, the negative text
            // appears.
            if (rate >= 60) {
                builder.append("<p>"+ AppUtils.getStringById(R.string.string_gps_control_point_conclusion)+ AppUtils.getStringById(R.string.string_gps_control_point_conclusion_point_can_used)+"</p>\r\n");
            } else {
                builder.append("<p>"+ AppUtils.getStringById(R.string.string_gps_control_point_conclusion)+"<span class=\"STYLE4\">" + AppUtils.getStringById(R.string.string_gps_control_point_conclusion_point_can_not_used)+"</span></p>\r\n");
            }

            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            builder.append("</br>\r\n");
            builder.append("</br>\r\n");

            builder.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            builder.append("<caption class=\"STYLE_CAPTION\">"+AppUtils.getStringById(R.string.get_currect_base) + "</caption>\r\n");

            // Details of the reference station attached to currentRecord. Its latitude, longitude
            // and altitude are also converted to grid coordinates with the current coordinate
            // system.
            GnssRefStationData station = currentRecord.getRefStation();
            String altitude= StringFormatter.format("%1$.4f", station.getAltitude()) ;

            xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(station.getLatitude(), station.getLongitude(), station.getAltitude());

            String dN= StringFormatter.format("%1$.4f", xyh.getDx());
            String dE= StringFormatter.format("%1$.4f",  xyh.getDy());
            String dH= StringFormatter.format("%1$.4f",  xyh.getDh());
            // The reference distance printed is the up component of currentRecord's offset, with
            // four decimals.
            String refDistance= StringFormatter.format("%1$.4f", currentRecord.getOffset().up);

            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_base_id) + "</th>\r\n");
            builder.append("<td>" + station.getId() + "</td>\r\n");
            builder.append("</tr>\r\n");


            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_latitude) + "</th>\r\n");
            builder.append("<td>" + af.format(station.getLatitude(), AngleFormatter.LATITUDE) + "</td>\r\n");
            builder.append("</tr>\r\n");


            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_longitude) + "</th>\r\n");

            builder.append("<td>" + af.format(station.getLongitude(), AngleFormatter.LONGITUDE) + "</td>\r\n");
            builder.append("</tr>\r\n");

            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_altitude)  + "</th>\r\n");
            builder.append("<td>" + altitude + "</td>\r\n");
            builder.append("</tr>\r\n");

            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_north) + "</th>\r\n");
            builder.append("<td>" + dN + "</td>\r\n");
            builder.append("</tr>\r\n");

            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_east) + "</th>\r\n");
            builder.append("<td>" + dE + "</td>\r\n");

            builder.append("</tr>\r\n");

            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_elevation) + "</th>\r\n");
            builder.append("<td>" + dH + "</td>\r\n");
            builder.append("</tr>\r\n");
            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_ref_distance) + "</th>\r\n");
            builder.append("<td>" + refDistance + "</td>\r\n");
            builder.append("</tr>\r\n");
            builder.append("</table>\r\n");
            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);


            builder.append("</br>\r\n");
            builder.append("</br>\r\n");
            // Header of the per-record table. Each row below writes its cells in this same column
            // order, so a column must be added in both places.
            builder.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            builder.append("<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.label_control_point_record) + "</caption>\r\n");
            builder.append("<tr>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.title_number) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_name) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_code) + "</th>\r\n");

            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_north)+ "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_east) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_height) + "</th>\r\n");


            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_latitude) + "</th>\r\n");

            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_longitude) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_altitude) + "</th>\r\n");


            builder.append("<th>WGS84 X</th>\r\n");
            builder.append("<th>WGS84 Y</th>\r\n");
            builder.append("<th>WGS84 Z</th>\r\n");


            builder.append("<th>" + AppUtils.getStringById(R.string.gps_state_base) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_antenna_type) + "</th>\r\n");

            builder.append("<th>" + AppUtils.getStringById(R.string.label_antenna_measure_height) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.title_antenna_height) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_antenna_measure_type) + "</th>\r\n");

            builder.append("<th>" + AppUtils.getStringById(R.string.label_observation_time) + "</th>\r\n");

            builder.append("<th>PDOP</th>\r\n");
            builder.append("<th>HDOP</th>\r\n");
            builder.append("<th>VDOP</th>\r\n");


            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_track_sat) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.project_file_export_define_solution_sat) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_solution_state) + "</th>\r\n");

            builder.append("<th>HRMS</th>\r\n");
            builder.append("<th>VRMS</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.string_cut_angle) + "</th>\r\n");
            builder.append("<th>" + AppUtils.getStringById(R.string.label_point_detail_diff_delay) + "</th>\r\n");
            builder.append("</tr>\r\n");

            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            for(int i = 0; i< records.size(); i++) {

                SurveyPointRecord pt = records.get(i);
                builder.append("<tr>\r\n");
                // The row number is the zero-based index in records, so the first sample is shown
                // as 0. The rows follow storage order, not the sorted order used above.
                builder.append("<td>" + i  + "</td>\r\n");
                builder.append("<td>");
                builder.append(pt.getNote());
                builder.append("</td>\r\n");
                // remark comes from the superclass and is the same for every row.
                builder.append("<td>" + remark + "</td>\r\n");


                xyh =  pt.getXyhCoord();
                double lat = pt.getCoord().getDLatitude();
                double lon = pt.getCoord().getDLongitude();
                double alt = pt.getCoord().getDAltitude();

                // New output arrays for this record's XYZ, reassigned to the variables used by the
                // WGS84 table.
                x = new double[1];
                y = new double[1];
                z = new double[1];
                GeoUtils.blhToXyz(lat, lon, alt, x, y, z);


                String stx = StringFormatter.format("%.3f", xyh.getDx());
                builder.append("<td>" + stx + "</td>\r\n");
                String sty = StringFormatter.format("%.3f", xyh.getDy());
                builder.append("<td>" + sty + "</td>\r\n");

                String stz = StringFormatter.format("%.3f", xyh.getDh());
                builder.append("<td>" + stz + "</td>\r\n");


                String stBl = af.format(lat, AngleFormatter.LATITUDE);


                builder.append("<td>" + stBl  + "</td>\r\n");

                String stBb = af.format(lon, AngleFormatter.LONGITUDE);
                builder.append("<td>" + stBb  + "</td>\r\n");

                String stSl = StringFormatter.format("%.3f", alt);
                builder.append("<td>" + stSl  + "</td>\r\n");

                String stX =  StringFormatter.format("%.3f", x[0]);
                builder.append("<td>" + stX + "</td>\r\n");
                String stY = StringFormatter.format("%.3f", y[0]);
                builder.append("<td>" + stY + "</td>\r\n");
                String stZ = StringFormatter.format("%.3f", z[0]);
                builder.append("<td>" + stZ+ "</td>\r\n");

                // The base ID comes from each record's own reference station. The antenna label,
                // heights and measure type come from the arguments and repeat on every row.
                builder.append("<td>" + pt.getRefStation().getId()  + "</td>\r\n");
                builder.append("<td>" + coord.label  + "</td>\r\n");

                builder.append("<td>" + heightValue.getHeight()  + "</td>\r\n");

                builder.append("<td>" + heightValue.computeHeightWith(coord)  + "</td>\r\n");

                builder.append("<td>" + heightValue.getMeasureType().toString()  + "</td>\r\n");


                String stTime =  StringFormatter.format("%d-%02d-%02d %02d:%02d:%02d",
                        pt.getStartTime().getYear(), pt.getStartTime().getMonth(), pt.getStartTime().getDay(),
                        pt.getStartTime().getHour(), pt.getStartTime().getMinute(), pt.getStartTime().getSecond());
                builder.append("<td>" + stTime + "</td>\r\n");

                // The three precision columns and the satellite columns are filled from the
                // record's own getters in header order.
                builder.append("<td>" + StringFormatter.format("%.3f", pt.getRmsResidual()) + "</td>\r\n");
                builder.append("<td>" +  StringFormatter.format("%.3f", pt.getPlanAccuracy())+ "</td>\r\n");
                builder.append("<td>" + StringFormatter.format("%.3f", pt.getHeightAccuracy())  + "</td>\r\n");

                builder.append("<td>" + pt.getFixQuality()  + "</td>\r\n");
                builder.append("<td>" + pt.getSampleCount()  + "</td>\r\n");
                // Every stored record passed the ST_RTK_FIX check in collectSample, so the
                // state is written as a constant.
                builder.append("<td>" + "FIXED" + "</td>\r\n");

                builder.append("<td>" + StringFormatter.format("%.3f", pt.getHdop())  + "</td>\r\n");
                builder.append("<td>" + StringFormatter.format("%.3f", pt.getVerticalError())  + "</td>\r\n");
                // The antennaType argument fills the column headed by the cut angle, and the
                // record's sequence fills the last column.
                builder.append("<td>" + antennaType  + "</td>\r\n");
                builder.append("<td>" + pt.getSequence()  + "</td>\r\n");
                builder.append("</tr>\r\n");

                // Writes the buffer out whenever it comes within 1024 characters of its capacity,
                // which bounds the memory used for large record lists.
                if (builder.length() > builder.capacity() - 1024) {
                    xmlWriter.write(builder.toString().getBytes());
                    builder.setLength(0);
                }
            }
            builder.append("</table>");

            builder.append("<p>&nbsp; </p>\r\n");
            builder.append("</body>\r\n");
            builder.append("</html>\r\n");

            xmlWriter.write(builder.toString().getBytes());
            builder.setLength(0);

            // The stream is closed before the toast shows the path; the path is returned only
            // after every write has succeeded.
            xmlWriter.close();
            AppUtils.showToast(sXmlPath);
        } catch (IOException e) {
            e.printStackTrace();
            if (xmlWriter != null) {
                try {
                    xmlWriter.close();
                } catch (IOException ignored) {
                }
            }
            return "";
        }

        return sXmlPath;
    }
    /**
     * Returns the stored records whose x, y and h each lie within the limits of the mean of all
     * samples. Here the mean is built from sumCoord, not the four-record mean used in
     * exportReport. With no records, the loop adds nothing and the result is empty.
     */
    @Override
    public ArrayList<SurveyPointRecord> getRecords() {
        ArrayList<SurveyPointRecord> rs = new ArrayList<SurveyPointRecord>();
        // The mean is sumCoord divided by the record count, so it is correct only while sumCoord
        // holds exactly the stored records' sum.
        xyhCoord avg = new xyhCoord();
        avg.setDx(sumCoord.getDx() / records.size());
        avg.setDy(sumCoord.getDy() / records.size());
        avg.setDh(sumCoord.getDh() / records.size());
        for(int i = 0; i < records.size(); i++) {
            SurveyPointRecord r = records.get(i);
            double dx = Math.abs(avg.getDx() - r.getXyhCoord().getDx());
            double dy = Math.abs(avg.getDy() - r.getXyhCoord().getDy());
            double dh = Math.abs(avg.getDh() - r.getXyhCoord().getDh());
            // A record is dropped when any one axis exceeds its threshold. For example, with a
            // horizontal threshold of 0.02, a dx of 0.025 excludes the record even if dy and dh
            // are 0.
            if(dx > solutionLimits.horizontalThreshold ||
                    dy > solutionLimits.horizontalThreshold ||
                    dh > solutionLimits.verticalThreshold) {
                continue;
            }
            rs.add(r);
        }

        return rs;
    }
    /**
     * Identifies this recorder as the control-point mode.
     */
    @Override
    public PointRecordMode getWorkMode() {
        return PointRecordMode.POINT_RECORD_MODE_CONTROL;
    }
    /**
     * Total samples for a full collection. For example, 3 rounds (checkEpochs) of 4 records
     * (maxEpochs) require 12.
     */
    @Override
    public int getRequiredSamples() {
        return solutionLimits.checkEpochs * solutionLimits.maxEpochs;
    }

    /**
     * Despite its name, this method only adds the coordinate to the running sum and posts the
     * updated mean; no limit is checked here.
     */
    public void checkRangeLimit(xyhCoord coord) {
        sumCoord.setDx(sumCoord.getDx() + coord.getDx());
        sumCoord.setDy(sumCoord.getDy() + coord.getDy());
        sumCoord.setDh(sumCoord.getDh() + coord.getDh());

        xyhCoord avg = new xyhCoord();
        // Divides by records.size(), so it must be called after the new record is added. Example:
        // a sum of x of 300.09 over 3 records posts x = 100.03.
        avg.setDx(sumCoord.getDx() / records.size());
        avg.setDy(sumCoord.getDy() / records.size());
        avg.setDh(sumCoord.getDh() / records.size());

        SurveyEventPoster.postCoord(avg);
    }

    /**
     * Maps ITRF transformation types 0 to 12 to fixed labels; any other type returns "".
     */
    private String itrfName(int type) {

        String newName = "";

        switch (type) {
            case 0: {
                newName = "ITRF2014->ITRF2008";
                break;
            }
            case 1: {
                newName = "ITRF2014->ITRF2005";
                break;
            }
            case 2: {

                newName = "ITRF2014->ITRF2000";
                break;
            }
            case 3: {
                newName = "ITRF2014->ITRF1997";
                break;
            }
            case 4: {

                newName = "ITRF2008->ITRF2005";

                break;
            }
            case 5: {
                newName = "ITRF2008->ITRF2000";
                break;
            }
            case 6: {
                newName = "ITRF2008->ITRF1997";
                break;
            }
            case 7: {
                newName = "ITRF2008->ITRF1989";
                break;
            }
            case 8: {
                newName = "ITRF2005->ITRF2000";
                break;
            }
            case 9: {
                newName = "ITRF2000->ITRF1997";
                break;
            }
            case 10: {
                newName = "ITRF2014->ETRF2000";
                break;
            }
            case 11: {
                newName = "ITRF2008->ETRF2000";
                break;
            }
            case 12: {
                newName = "ITRF2008->ETRF1989";
                break;
            }
        }
        return newName;
    }

    /**
     * Converts the projection type number to its enum and returns the display name. Enum values
     * not listed here return "".
     */
    private String projectionName(int type) {
        String newName = "";
        switch (CoordinateSystem_ProjectType.swigToEnum(type)) {
            case ProjectType_GAUSS: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_gaussian);
                break;
            }
            case PRJ_UTM: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_utm);
                break;
            }
            case PRJ_UTM_SOUTH: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_utm_south);
                break;
            }
            case PRJ_TRANSVERSE_MERCATOR: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_tm);
                break;
            }
            case PRJ_TRANSVERSE_MERCATOR_SOUTH: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_tm_south);
                break;
            }

            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_Lambert_1);
                break;
            }
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_Lambert_2);
                break;
            }
            case PRJ_STERE:{
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_stereo);
                break;
            }
            case PRJ_STEREA: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_stereoa);
                break;
            }
            case PRJ_CASSINI: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_cassini_soldner);
                break;
            }
            case PRJ_SOMERC: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_oblique_mercator);
                break;
            }
            case PRJ_OMERC: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                break;
            }
            case PRJ_KROVAK: {
                newName = AppUtils.getStringById(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                break;
            }
        }

        return newName;
    }
}
