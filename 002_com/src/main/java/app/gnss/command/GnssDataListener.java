/*
 * Receives parsed GNSS output and stores it in the GnssPositionManager singleton, holding
 * GnssPositionManager.LOCATION_LOCK around each store. A location fix first passes a
 * registration-time check, then is recorded and uploaded, and may trigger a one-time
 * projection-zone check and an aRTK start prompt. Each reference-station message is compared with
 * a copy kept on the GnssManager owner, so that a moved base can be reported. Raw text replies go
 * to CommandManager, and three tagged sentences are split into FieldRecord, Config and
 * PositionStats records. Resetting owner.currentIndex and owner.lastIndex to 0 restarts the
 * StatusPoller timers that later clear the base records.
 */
package app.gnss.command;

import android.os.Message;

import app.cloud.net.CloudClient;
import app.incline.GnssPositionManager;
import app.event.EventPoster;
import app.model.Config;
import app.model.FieldRecord;
import app.model.PositionStats;
import app.model.WorkMode;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssOutputListener;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.ufopad.R;

class GnssDataListener extends GnssOutputListener {
    /**
     * GnssManager whose flags, handler, stored reference station and timer counters this listener
     * reads and writes.
     */
    final GnssManager owner;

    /**
     * True while the aRTK prompt may still be posted. It is cleared once the prompt is posted and
     * set again whenever the base, timeout or link conditions stop holding, so the prompt appears
     * once per episode.
     */
    private boolean promptPending = true;

    GnssDataListener(GnssManager owner) {
        this.owner = owner;
    }

    /**
     * Runs only for a local coordinate system, while autoReconnect is set and the owner is not
     * ready, with a nonzero longitude and an empty command queue. It then clears autoReconnect, so
     * later fixes skip this check until the flag is set again.
     */
    private void checkProjectionZone(GnssLocationData gnssLocationData) {
        if (ProjectManager.getInstance().getCoordSystemType() != SystemType.SYSTEM_TYPE_LOCAL) {
            return;
        }
        if (!owner.autoReconnect || owner.ready) {
            return;
        }
        if (Math.abs(gnssLocationData.getLongitude()) < 0.0001) {
            return;
        }
        if (CommandManager.getInstance().getQueueSize() > 0) {
            return;
        }

        owner.autoReconnect = false;
        // With encrypted parameters, the check compares the expiry against the GNSS date of the
        // fix and skips the meridian test. On expiry it sends what 0, which MessageHandler turns
        // into the expired-date dialog, and saves the project.
        if (ProjectManager.getInstance().isCoordinateSystemParEncrypt()) {
            GnssDataTime gnssDataTime = gnssLocationData.getDatatime();
            if (!CoordinateSystemManager.getInstance().isNotExpired(gnssDataTime.getYear(), gnssDataTime.getMonth(), gnssDataTime.getDay())) {
                Message message = new Message();
                message.what = 0;
                if (owner.handler != null) {
                    owner.handler.sendMessage(message);
                }
                ProjectManager.getInstance().saveProject(false);
            }
            owner.autoReconnect = false;
            return;
        }

        // Adds or subtracts 0.5 before the int cast truncates toward zero, which rounds to the
        // nearest 3-degree meridian. Example: 117.2/3 is 39.07; adding 0.5 gives 39.57, so zone 39
        // and meridian 117. For -75.4 the result is -25.63, so zone -25 and meridian -75.
        double dGPSlog = gnssLocationData.getLongitude() > 0.0001 ? gnssLocationData.getLongitude() / 3.0 + 0.5 : gnssLocationData.getLongitude() / 3.0 - 0.5;
        int nzone = (int) dGPSlog;
        double newcmNeridian = nzone * 3;
        double difference = Math.abs(CoordinateSystemManager.getInstance().getProjectPar().getDCentralMeridian() - newcmNeridian);
        // Only a gap above 6 degrees counts. With a computed meridian of 117, a project meridian
        // of 111 (gap 6) passes, while 105 (gap 12) sends what 1 for the five listed projection
        // types.
        if (difference > 6) {
            int projType = CoordinateSystemManager.getInstance().getProjectPar().getNType();
            if (CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue() == projType
                    || CoordinateSystem_ProjectType.PRJ_UTM.swigValue() == projType
                    || CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue() == projType
                    || CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue() == projType
                    || CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue() == projType) {
                Message message = new Message();
                message.what = 1;
                if (owner.handler != null) {
                    owner.handler.sendMessage(message);
                }
            }
        }
    }

    private void parseSolution(String solution) {
        String[] data = new String[8];
        int i = 0;
        String[] values = solution.split(",|\\*");
        for (String value : values) {
            if (i > 7) {
                break;
            }
            data[i++] = value;
        }

        FieldRecord fieldRecord = new FieldRecord();
        fieldRecord.ageSeconds = GeoUtils.parseDoubleSafe(data[1]);
        fieldRecord.label = data[2];
        fieldRecord.satelliteCount = GeoUtils.parseIntSafe(data[3]);
        fieldRecord.usedCount = GeoUtils.parseIntSafe(data[4]);
        // Codes 9, 10, 12 and 14 all map to ST_RTK_FIX but carry different notes. A code outside 0
        // to 15 leaves note and fixStatus at the defaults of FieldRecord.
        switch (GeoUtils.parseIntSafe(data[5])) {
            case 0:
                fieldRecord.note = AppUtils.getStringById(R.string.string_solution_no_signal);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_INVALID_FIX;
                break;
            case 1:
            case 2:
                fieldRecord.note = AppUtils.getStringById(R.string.string_solution_single);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_GPS_FIX;
                break;
            case 3:
            case 4:
                fieldRecord.note = AppUtils.getStringById(R.string.string_solution_dgnss);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_DGPS_FIX;
                break;
            case 5:
            case 7:
                fieldRecord.note = AppUtils.getStringById(R.string.string_solution_float);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_FRTK_FIX;
                break;
            case 6:
            case 8:
                fieldRecord.note = AppUtils.getStringById(R.string.string_solution_fixed);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_RTK_FIX;
                break;
            case 9:
               fieldRecord.note = AppUtils.getStringById(R.string.string_solution_surefixed);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_RTK_FIX;
                break;
            case 10:
            case 12:
                fieldRecord.note = "aRTK" + AppUtils.getStringById(R.string.string_solution_fixed);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_RTK_FIX;
                break;
            case 11:
            case 13:
                fieldRecord.note = "aRTK" + AppUtils.getStringById(R.string.string_solution_float);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_FRTK_FIX;
                break;
            case 14:
                fieldRecord.note = "Atlas" + AppUtils.getStringById(R.string.string_solution_fixed);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_RTK_FIX;
                break;
            case 15:
                fieldRecord.note = "Atlas" + AppUtils.getStringById(R.string.string_solution_float);
                fieldRecord.fixStatus = GnssSolutionStatus.ST_FRTK_FIX;
                break;
        }
        fieldRecord.quality = GeoUtils.parseIntSafe(data[6]);
        fieldRecord.sequence = GeoUtils.parseIntSafe(data[7]);
        // The record is marked valid and replaces the stored one whatever the decoded code was.
        fieldRecord.valid = true;
        GnssPositionManager.getInstance().setFieldRecord(fieldRecord);
    }

    private void parseBaseInfo(String solution) {
        String[] data = new String[9];
        int i = 0;
        String[] values = solution.split(",|\\*");
        for (String value : values) {
            if (i > 8) {
                break;
            }
            data[i++] = value;
        }

        Config config = new Config();
        config.index = GeoUtils.parseIntSafe(data[1]);
        config.lowerBound = GeoUtils.parseDoubleSafe(data[2]);
        config.upperBound = GeoUtils.parseDoubleSafe(data[3]);
        config.label = data[4];
        config.level = GeoUtils.parseIntSafe(data[5]);
        config.enabled = true;
        GnssPositionManager.getInstance().setDataRecord(config);
    }

    @Override
    public void OnGnssLocationCallBack(GnssLocationData gnssLocationData) {
        // When both coordinates are within 1e-8 of zero, the registration check is skipped. A
        // nonzero fix that fails the check is dropped before anything is stored or uploaded.
        if (Math.abs(gnssLocationData.getLatitude()) > 1e-8 || Math.abs(gnssLocationData.getLongitude()) > 1e-8) {
            if (!owner.checkRegisterTime(gnssLocationData.getDatatime())) {
                return;
            }
        }

        // The update, the survey sample and the zone check run in a single hold of the lock, so no
        // other locked callback can change the stored data between them.
        synchronized(GnssPositionManager.LOCATION_LOCK) {
            GnssPositionManager.getInstance().updateLocation(gnssLocationData);
            if (SurveyRecorder.getInstance() != null) {
                SurveyRecorder.getInstance().collectSample();
            }
            EventPoster.postClear();
            checkProjectionZone(gnssLocationData);
        }
        // The upload runs outside the lock.
        CloudClient.getInstance().uploadPosition(GnssPositionManager.getInstance());

        // The prompt applies only to rovers with autoStart set. Any base id other than 4715, a
        // rtkTimeout other than 3000 or an inactive data link re-arms promptPending. When all
        // three conditions hold, the first fix with a differential age of 30 or more posts the
        // prompt.
        if (LinkController.getInstance().config.workMode == WorkMode.Rover && owner.autoStart) {
            if (GnssPositionManager.getInstance().getNBaseId() != 4715 || LinkController.getInstance().status.rtkTimeout != 3000 || !LinkController.getInstance().config.dataLinkConfig.active) {
                promptPending = true;
            } else if (promptPending && GnssPositionManager.getInstance().getAgeOfDiff() >= 30) {
                EventPoster.postText("\r\n\r\n\r\n" + AppUtils.getStringById(R.string.string_prompt_start_artk) + "\r\n\r\n\r\n");
                promptPending = false;
            }
        }
    }

    @Override
    public void OnGnssPoseSensorCallBack(GnssPoseSensorData gnssPoseSensorData) {
        synchronized(GnssPositionManager.LOCATION_LOCK) {
            GnssPositionManager.getInstance().setPoseData(gnssPoseSensorData);
        }
    }

    @Override
    public void OnGnssRefStationCallBack(GnssRefStationData gnssRefStationData) {
        // In Java && binds tighter than ||, so the test below means: no base is stored yet, or the
        // id differs while the position matches within 1e-8 degrees and 0.01 in altitude.
        synchronized(GnssPositionManager.LOCATION_LOCK) {
            // A new station id at the same position is taken over silently; a moved base is reported below.
            if (owner.refStationData == null
                    || gnssRefStationData.getId() != owner.refStationData.getId()
                    && Math.abs(gnssRefStationData.getLatitude() - owner.refStationData.getLatitude()) <= 1e-8
                    && Math.abs(gnssRefStationData.getLongitude() - owner.refStationData.getLongitude()) <= 1e-8
                    && Math.abs(gnssRefStationData.getAltitude() - owner.refStationData.getAltitude()) <= 0.01) {
                // Stores a fresh copy of the fields, not the incoming object.
                owner.refStationData = new GnssRefStationData();
                owner.refStationData.setAltitude(gnssRefStationData.getAltitude());
                owner.refStationData.setDiffType(gnssRefStationData.getDiffType());
                owner.refStationData.setId(gnssRefStationData.getId());
                owner.refStationData.setLatitude(gnssRefStationData.getLatitude());
                owner.refStationData.setLongitude(gnssRefStationData.getLongitude());
            }
            // Every message becomes the current station, whether or not it was copied. Setting
            // lastIndex to 0 restarts the StatusPoller count that clears the station after 11
            // polls with no new message.
            GnssPositionManager.getInstance().setRefStation(gnssRefStationData);
            owner.lastIndex = 0;
            // refStationData is non-null here, because the block above creates it when it is
            // missing.
            if (LinkController.getInstance().config.workMode == WorkMode.Rover && owner.autoStart && GpsSettings.getInstance().getRtkType().isGeo()) {
                // The grouping is: (stored id is not 4715 and latitude or longitude moved more
                // than 1e-6) or altitude moved more than 0.01. A change in altitude alone is
                // therefore reported even for id 4715.
                if ((owner.refStationData.getId() != 4715
                        && (Math.abs(gnssRefStationData.getLatitude() - owner.refStationData.getLatitude()) > 1e-6
                        || Math.abs(gnssRefStationData.getLongitude() - owner.refStationData.getLongitude()) > 1e-6)
                        || Math.abs(gnssRefStationData.getAltitude() - owner.refStationData.getAltitude()) > 0.01)) {
                    AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();
                    String notice = StringFormatter.format(AppUtils.getStringById(R.string.toast_base_change)
                            , owner.refStationData.getId()
                            , angleFormatter.format(owner.refStationData.getLatitude(), AngleFormatter.LATITUDE)
                            , angleFormatter.format(owner.refStationData.getLongitude(), AngleFormatter.LONGITUDE)
                            , owner.refStationData.getAltitude()
                            , gnssRefStationData.getId()
                            , angleFormatter.format(gnssRefStationData.getLatitude(), AngleFormatter.LATITUDE)
                            , angleFormatter.format(gnssRefStationData.getLongitude(), AngleFormatter.LONGITUDE)
                            , gnssRefStationData.getAltitude()
                            , GeoUtils.geodeticDistance3D(owner.refStationData.getLatitude(), owner.refStationData.getLongitude(), owner.refStationData.getAltitude(), gnssRefStationData.getLatitude(), gnssRefStationData.getLongitude(), gnssRefStationData.getAltitude()));
                    // The stored copy takes the new values before the notice is posted, so a base
                    // that stays at its new place is reported only once.
                    owner.refStationData.setAltitude(gnssRefStationData.getAltitude());
                    owner.refStationData.setDiffType(gnssRefStationData.getDiffType());
                    owner.refStationData.setId(gnssRefStationData.getId());
                    owner.refStationData.setLatitude(gnssRefStationData.getLatitude());
                    owner.refStationData.setLongitude(gnssRefStationData.getLongitude());
                    EventPoster.postText(notice);
                }
            }
        }
    }

    @Override
    public void OnGnssSateInfoBack(GnssSateInfoList gnssSateInfoList) {
        synchronized(GnssPositionManager.LOCATION_LOCK) {
            GnssPositionManager.getInstance().setSatInfo(gnssSateInfoList);
        }
    }

    @Override
    public void OnRtkRespondBack(String strMessage) {
        // Every reply goes to CommandManager first. The tag tests use contains, not a prefix
        // match, and only the first matching tag, in the order shown, is parsed.
        CommandManager.getInstance().onReceivedText(strMessage);
        if (strMessage.contains("@GEVCV")) {
            parseVelocity(strMessage);
        } else if (strMessage.contains("@GEBASE")) {
            parseBaseInfo(strMessage);
            // Restarts the StatusPoller count, so this base record is cleared after 61 polls with
            // no further @GEBASE.
            owner.currentIndex = 0;
        } else if (strMessage.contains("@GELBD")) {
            parseSolution(strMessage);
        }
    }

    public void parseVelocity(String velocity) {
        String[] data = new String[10];
        int i = 0;
        String[] values = velocity.split(",|\\*");
        for (String value : values) {
            if (i > 9) {
                break;
            }
            data[i++] = value;
        }

        PositionStats positionStats = new PositionStats();
        positionStats.latitude = GeoUtils.parseDoubleSafe(data[1]);
        positionStats.longitude = GeoUtils.parseDoubleSafe(data[2]);
        positionStats.altitude = GeoUtils.parseDoubleSafe(data[3]);
        positionStats.hdop = GeoUtils.parseDoubleSafe(data[4]);
        positionStats.vdop = GeoUtils.parseDoubleSafe(data[5]);
        positionStats.pdop = GeoUtils.parseDoubleSafe(data[6]);
        positionStats.speed = GeoUtils.parseDoubleSafe(data[7]);
        positionStats.heading = GeoUtils.parseDoubleSafe(data[8]);
        positionStats.age = GeoUtils.parseDoubleSafe(data[9]);
        positionStats.valid = true;
        positionStats.satelliteCount = 0;
        GnssPositionManager.getInstance().setExtraInfo(positionStats);
    }
}
