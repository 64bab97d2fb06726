/*
 * Keeps one shared copy of the latest GNSS fix and tilt pose, and turns each incoming location
 * into a corrected BLH position, a plane xyh position and a local clock time. updateLocation
 * copies the receiver fix, stamps the arrival time and then recomputes blh, xyh and localTime.
 * setPoseData normalises and stores the sensor pose that computeBlh later folds into the position.
 * In network coordinate mode, xyh and the two offsets arrive later through PoseUpdateListener,
 * which writes straight into this object's package fields. buildSurveyRecord snapshots all of this
 * into a SurveyPointRecord, and getSolutionText derives a status label and speaks it when it
 * changes.
 */
package app.incline;

import android.text.TextUtils;

import app.event.EventPoster;
import app.gnss.command.LinkController;
import app.model.Config;
import app.model.FieldRecord;
import app.model.PositionStats;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CITRFCalculate;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.ITRFCalInData;
import com.pellatec.coordconvert.ITRFCoordPara;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.PointDetail;
import com.pellatec.survey.record.SurveyPointRecord;
import com.pellatec.ufopad.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GnssPositionManager extends GnssLocationData {
    public static String LOCATION_LOCK;
    private static GnssPositionManager instance;
    /**
     * Wall-clock milliseconds of the last updateLocation call; isRecentlyFixed measures the 1.5 s
     * window from here.
     */
    long lastUpdateTime = 0;
    /**
     * Label returned by the previous getSolutionText call; shouldShowStatus compares each new
     * label against it, so the voice prompt fires only on a change.
     */
    String solutionText = "";
    /**
     * Registered with GeoConvertClient on every refresh in network mode, so asynchronous results
     * always land in this instance.
     */
    private GeoConvertClient.ResultListener poseListener = new PoseUpdateListener(this);
    CITRFCalculate itrfCalculator = new CITRFCalculate();
    /**
     * Set true only by updateLocation and cleared lazily inside isRecentlyFixed, not by a timer.
     */
    private boolean hasRecentFix = false;
    private GnssDataTime localTime = new GnssDataTime();
    private BLHCoord blh = new BLHCoord();
    /**
     * Package-visible so PoseUpdateListener can overwrite it; in network mode it can lag one
     * conversion behind blh until the callback arrives.
     */
    xyhCoord xyh = new xyhCoord();
    private GnssRefStationData refStation = null;
    private PositionStats extraInfo = null;
    private GnssSateInfoList satInfo = null;
    /**
     * Stays null until the first setPoseData call, and clonePoseData dereferences it without a
     * check.
     */
    private GnssPoseSensorData poseData = null;
    /**
     * One-shot settings: buildSurveyRecord attaches it to a single record and then clears it.
     */
    private Config dataRecord = null;
    private FieldRecord fieldRecord = null;
    /**
     * Both offsets are written only by PoseUpdateListener, so they stay 0.0 outside network mode.
     */
    double sideOffset = 0.0d;
    double forwardOffset = 0.0d;

    static {
        GnssPositionManager.LOCATION_LOCK = "locationLock";
    }

    /**
     * Lazily created with no locking; resetInstance swaps in a fresh object, so references taken
     * earlier keep pointing at the old state.
     */
    public static GnssPositionManager getInstance() {
        if (GnssPositionManager.instance == null) {
            GnssPositionManager.instance = new GnssPositionManager();
        }
        return GnssPositionManager.instance;
    }

    /**
     * Besides the clock, this recomputes blh from the current pose and then xyh, so it must run
     * after the fix fields are copied in.
     */
    private void refreshLocalTime() {
        this.blh = this.computeBlh(this.poseData);
        // Network mode hands conversion to GeoConvertClient and returns at once; if the client is
        // null, xyh keeps its previous value.
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            if (GeoConvertClient.getInstance() != null) {
                GeoConvertClient.getInstance().setListener(this.poseListener);
                GeoConvertClient.getInstance().convertBlhAsync(this.blh.getDLatitude(), this.blh.getDLongitude(), this.blh.getDAltitude());
            }
        } else {
            this.xyh = CoordinateSystemManager.getInstance().blhToXyh(this.blh.getDLatitude(), this.blh.getDLongitude(), this.blh.getDAltitude());
        }
        GnssDataTime datatime = this.getDatatime();
        Calendar dateInstance = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1; the GNSS fields are read as a time in the
        // default zone and then shifted by the raw offset, so with a +8 h raw offset 02:00 becomes
        // 10:00. getRawOffset ignores daylight saving.
        dateInstance.set(datatime.getYear(), datatime.getMonth() - 1, datatime.getDay(), datatime.getHour(), datatime.getMinute(), datatime.getSecond());
        TimeZone timeZone = dateInstance.getTimeZone();
        @SuppressWarnings("deprecation")
        Date t = new Date(dateInstance.getTime().getTime() + timeZone.getRawOffset());
        // Date.getYear counts from 1900 and getMonth is zero-based, hence +1900 and +1 to return
        // to calendar values.
        this.localTime.setYear(t.getYear() + 1900);
        this.localTime.setMonth(t.getMonth() + 1);
        this.localTime.setDay(t.getDate());
        this.localTime.setHour(t.getHours());
        this.localTime.setMinute(t.getMinutes());
        this.localTime.setSecond(t.getSeconds());
    }

    public Config getDataRecord() {
        return this.dataRecord;
    }

    public FieldRecord getFieldRecord() {
        return this.fieldRecord;
    }

    public GnssDataTime getLocalTime() {
        return this.localTime;
    }

    public double getForwardOffset() {
        return this.forwardOffset;
    }

    public double getSideOffset() {
        return this.sideOffset;
    }

    /**
     * Builds a field-by-field copy so computeXyhAt can run PoseConverter on it without touching
     * the stored pose; it throws a NullPointerException if setPoseData was never called.
     */
    public GnssPoseSensorData clonePoseData() {
        final GnssPoseSensorData sensorData = new GnssPoseSensorData();
        sensorData.setBIsCalculateOK(this.poseData.getBIsCalculateOK());
        sensorData.setBIsMagneticInterference(this.poseData.getBIsMagneticInterference());
        sensorData.setBIsStationary(this.poseData.getBIsStationary());
        sensorData.setDAcc_x(this.poseData.getDAcc_x());
        sensorData.setDAcc_y(this.poseData.getDAcc_y());
        sensorData.setDAcc_z(this.poseData.getDAcc_z());
        sensorData.setDAzimuthAngle(this.poseData.getDAzimuthAngle());
        sensorData.setDCorrect_x(this.poseData.getDCorrect_x());
        sensorData.setDCorrect_y(this.poseData.getDCorrect_y());
        sensorData.setDCorrect_h(this.poseData.getDCorrect_h());
        sensorData.setDGyro_x(this.poseData.getDGyro_x());
        sensorData.setDGyro_y(this.poseData.getDGyro_y());
        sensorData.setDGyro_z(this.poseData.getDGyro_z());
        sensorData.setDInclineAngle(this.poseData.getDInclineAngle());
        sensorData.setDMag_x(this.poseData.getDMag_x());
        sensorData.setDMag_y(this.poseData.getDMag_y());
        sensorData.setDMag_z(this.poseData.getDMag_z());
        sensorData.setDMag_x_2(this.poseData.getDMag_x_2());
        sensorData.setDMag_y_2(this.poseData.getDMag_y_2());
        sensorData.setDMag_z_2(this.poseData.getDMag_z_2());
        sensorData.setDPitch(this.poseData.getDPitch());
        sensorData.setDRot(this.poseData.getDRot());
        sensorData.setDRoll(this.poseData.getDRoll());
        sensorData.setDYaw(this.poseData.getDYaw());
        sensorData.setDYaw_2(this.poseData.getDYaw_2());
        sensorData.setDYaw_Y(this.poseData.getDYaw_Y());
        return sensorData;
    }

    public xyhCoord getXyh() {
        return this.xyh;
    }

    public GnssPoseSensorData getPoseData() {
        return this.poseData;
    }

    /**
     * Returns null unless a fix arrived within the last 1.5 s and its solution is not invalid.
     */
    public SurveyPointRecord buildSurveyRecord() {
        if (this.isRecentlyFixed() && this.getSolutionType() != GnssSolutionStatus.ST_INVALID_FIX) {
            final SurveyPointRecord surveyPointRecord = new SurveyPointRecord();
            surveyPointRecord.setReady(this.isRecentlyFixed());
            final BLHCoord blhCoord = new BLHCoord();
            blhCoord.setDLatitude(this.getLatitude());
            blhCoord.setDLongitude(this.getLongitude());
            blhCoord.setDAltitude(this.getAltitude());
            surveyPointRecord.setBlhCoord(blhCoord);
            // setCoord receives the corrected blh, while setBlhCoord above receives the raw
            // receiver latitude, longitude and altitude.
            surveyPointRecord.setCoord(this.getBlh());
            surveyPointRecord.setXyhCoord(this.getXyh());
            final GnssSateInfoList satInfo = this.getSatInfo();
            if (satInfo != null) {
                surveyPointRecord.setSampleCount(satInfo.getSatInView());
                surveyPointRecord.setFixQuality(satInfo.getSatInLock());
            }
            surveyPointRecord.setHdop(this.getHrms());
            surveyPointRecord.setHorizontalError(this.getNrms());
            surveyPointRecord.setPdop(this.getErms());
            surveyPointRecord.setVerticalError(this.getVrms());
            surveyPointRecord.setRmsResidual(this.getPdop());
            surveyPointRecord.setHeightAccuracy(this.getVdop());
            surveyPointRecord.setPlanAccuracy(this.getHdop());
            // A valid fieldRecord replaces both the status and the label that the receiver
            // solution would otherwise give.
            if (this.fieldRecord != null && this.fieldRecord.valid) {
                surveyPointRecord.setSolutionStatus(this.fieldRecord.fixStatus);
                surveyPointRecord.setLabel(this.fieldRecord.note);
            } else {
                surveyPointRecord.setSolutionStatus(this.getSolutionType());
                // getSolutionText has side effects: it may speak the label and it updates
                // solutionText.
                surveyPointRecord.setLabel(this.getSolutionText());
            }
            surveyPointRecord.setSequence(this.getAgeOfDiff());
            surveyPointRecord.setStartTime(this.getLocalTime());
            surveyPointRecord.setLastTime(this.getDatatime());
            surveyPointRecord.setGeoidSeparation(this.getUndulation());
            surveyPointRecord.setSolveMode(SystemConfig.getInstance().getCoordinateSystemParEncrypt());
            surveyPointRecord.setPoseData(this.getPoseData());
            surveyPointRecord.setRefStation(this.refStation);
            if (this.refStation != null) {
                // The up offset carries the 3D distance from the fix to the reference station,
                // narrowed to float; with no station it keeps whatever getOffset already held.
                surveyPointRecord.getOffset().up = (float) GeoUtils.geodeticDistance3D(this.getLatitude(), this.getLongitude(), this.getAltitude(), this.refStation.getLatitude(), this.refStation.getLongitude(), this.refStation.getAltitude());
            }
            surveyPointRecord.getOffset().east = this.getVelocity();
            surveyPointRecord.getOffset().north = this.getAzimuth();
            surveyPointRecord.setHeightOffset(AntennaConfig.getInstance().computeLength());
            if (this.extraInfo != null && this.extraInfo.valid) {
                surveyPointRecord.setCorrection(this.extraInfo);
            }
            surveyPointRecord.setDetail((PointDetail)null);
            // The settings are consumed: the first record built while they are enabled takes them
            // and the field is cleared, so later records get null until setDataRecord is called
            // again.
            if (this.dataRecord != null && this.dataRecord.enabled) {
                surveyPointRecord.setSettings(this.dataRecord);
                this.dataRecord = null;
            } else {
                surveyPointRecord.setSettings((Config)null);
            }
            return surveyPointRecord;
        }
        return null;
    }

    public GnssRefStationData getRefStation() {
        return this.refStation;
    }

    public GnssSateInfoList getSatInfo() {
        return this.satInfo;
    }

    public String getSolutionText() {
        String s = "";
		// Each later rule overrides the earlier ones: the solution mapping first, then a valid
		// fieldRecord note, then the expiry text over everything else. A type not listed leaves
		// the label empty.
		switch (this.getSolutionType()) {
            case ST_DGPS_FIX:
                s = AppUtils.getStringById(R.string.string_solution_dgnss);
                break;
            case ST_FIXEDPOS_FIX:
                s = AppUtils.getStringById(R.string.string_solution_base);
                break;
            case ST_FRTK_FIX:
                s = AppUtils.getStringById(R.string.string_solution_float);
                break;
            case ST_GPS_FIX:
                s = AppUtils.getStringById(R.string.string_solution_single);
                break;
            case ST_INVALID_FIX:
                s = AppUtils.getStringById(R.string.string_solution_no_signal);
                break;
            case ST_RTK_FIX:
                s = AppUtils.getStringById(R.string.string_solution_fixed);
                break;
            default:
                break;
        }
        if (this.fieldRecord != null && this.fieldRecord.valid) {
            s = this.fieldRecord.note;
        }
        // isTimeValid reads expireDate with s.length(), so this relies on the link status holding
        // a non-null string.
        if (!this.isTimeValid(LinkController.getInstance().status.expireDate)) {
            s = AppUtils.getStringById(R.string.Rtk_expire);
        }
        if (this.shouldShowStatus(s)) {
        	VoicePrompter.getInstance().speak(s);
        }
        // Stored only after the comparison, so shouldShowStatus always sees the previous label.
        this.solutionText = s;
        return s;
    }

    // A fix counts as current only if the last update is at most 1.5 s old.
    public boolean isRecentlyFixed() {
        // With an update at 10,000 ms, a call at 11,400 ms returns true and one at 11,600 ms
        // returns false; the flag stays false until the next updateLocation.
        if (System.currentTimeMillis() - this.lastUpdateTime > 1500L) {
            this.hasRecentFix = false;
        }
        return this.hasRecentFix;
    }

    /**
     * Replaces the shared instance with an empty one and posts a clear event; this object's own
     * fields are left as they are.
     */
    public void resetInstance() {
        GnssPositionManager.instance = new GnssPositionManager();
        EventPoster.postClear();
    }

    /**
     * Returns false for an empty label. Otherwise it returns true when the label differs from the
     * previous one, ignoring case, except when moving between the fixed and sure-fixed labels.
     * Previous "fixed" to new "surefixed" gives false in both halves of the first clause, so
     * nothing is spoken; previous "float" to new "fixed" gives true.
     */
    private boolean shouldShowStatus(final String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        final String fixedText = AppUtils.getStringById(R.string.string_solution_fixed);
        final String sureFixedText = AppUtils.getStringById(R.string.string_solution_surefixed);
        return ((!this.solutionText.equalsIgnoreCase(fixedText) && !this.solutionText.equalsIgnoreCase(sureFixedText)) || (!fixedText.equalsIgnoreCase(s) && !sureFixedText.equalsIgnoreCase(s))) && !this.solutionText.equalsIgnoreCase(s);
    }

    /**
     * The timestamp and flag are set first, and refreshLocalTime runs last because it reads the
     * coordinates and datatime copied in between.
     */
    public void updateLocation(final GnssLocationData locationData) {
        this.lastUpdateTime = System.currentTimeMillis();
        this.hasRecentFix = true;
        this.setSolutionType(locationData.getSolutionType());
        this.setLongitude(locationData.getLongitude());
        this.setLatitude(locationData.getLatitude());
        this.setAltitude(locationData.getAltitude());
        this.setDatatime(locationData.getDatatime());
        this.setHrms(locationData.getHrms());
        this.setNrms(locationData.getNrms());
        this.setErms(locationData.getErms());
        this.setVrms(locationData.getVrms());
        this.setPdop(locationData.getPdop());
        this.setHdop(locationData.getHdop());
        this.setVdop(locationData.getVdop());
        this.setAgeOfDiff(locationData.getAgeOfDiff());
        this.setVelocity(locationData.getVelocity());
        this.setAzimuth(locationData.getAzimuth());
        this.setUndulation(locationData.getUndulation());
        this.setNBaseId(locationData.getNBaseId());
        // Uses whatever poseData holds now, which may come from an earlier setPoseData call.
        this.refreshLocalTime();
    }

    /**
     * Runs a fixed pipeline: an optional ITRF epoch conversion, then the base-change correction,
     * then either the tilt correction or the antenna-height subtraction, and finally a plane
     * offset applied through a meridian projection.
     */
    private BLHCoord computeBlh(final GnssPoseSensorData sensorData) {
        final BLHCoord blhCoord = new BLHCoord();
        CoordinateSystem_ITRFParameter itrfPar = null;
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_LOCAL){
        	itrfPar = CoordinateSystemManager.getInstance().getITRFPar();
        }
        // ITRF conversion applies only to a local coordinate system whose parameters are switched
        // on, and the GNSS date serves as the epoch.
        if (itrfPar != null && itrfPar.getBUse()) {
            final ITRFCalInData itrfCalInData = new ITRFCalInData();
            itrfCalInData.setDB(this.getLatitude());
            itrfCalInData.setDL(this.getLongitude());
            itrfCalInData.setDH(this.getAltitude());
            itrfCalInData.setNITRFType(itrfPar.getNType());
            itrfCalInData.setDConertEph(itrfPar.getDSrcEph());
            final GnssDataTime datatime = this.getDatatime();
            itrfCalInData.setNYear(datatime.getYear());
            itrfCalInData.setNMonth(datatime.getMonth());
            itrfCalInData.setNDay(datatime.getDay());
            itrfCalInData.setBInputVelocity(itrfPar.getBInputVelocity());
            itrfCalInData.setDXVelocity(itrfPar.getDVelocityX());
            itrfCalInData.setDYVelocity(itrfPar.getDVelocityY());
            itrfCalInData.setDZVelocity(itrfPar.getDVelocityZ());
            ITRFCoordPara coordPara = this.itrfCalculator.CalITRFConvert(itrfCalInData);
            blhCoord.setDLatitude(coordPara.getB());
            blhCoord.setDLongitude(coordPara.getL());
            blhCoord.setDAltitude(coordPara.getH());
        } else {
            blhCoord.setDLatitude(this.getLatitude());
            blhCoord.setDLongitude(this.getLongitude());
            blhCoord.setDAltitude(this.getAltitude());
        }
        final BaseChangeCorrection correction = BaseChangeConfig.getInstance().getCorrection();
        // Thresholds are 1e-10 for latitude and longitude and 1e-4 for altitude. If any is
        // exceeded, the correction is added to the raw receiver values, which replaces any ITRF
        // result. The shared correction's dx, dy and dh are then zeroed, so its plane shift is
        // dropped for this and later calls.
        if (Math.abs(correction.dLatitude) > 1.0E-10 || Math.abs(correction.dLongitude) > 1.0E-10 || Math.abs(correction.dAltitude) > 1.0E-4) {
            blhCoord.setDLatitude(this.getLatitude() + correction.dLatitude);
            blhCoord.setDLongitude(this.getLongitude() + correction.dLongitude);
            blhCoord.setDAltitude(this.getAltitude() + correction.dAltitude);
            correction.dx = 0.0;
            correction.dy = 0.0;
            correction.dh = 0.0;
        }
        double offsetX = correction.dx;
        double offsetY = correction.dy;
        double offsetH = correction.dh;
        // Sensor corrections apply only when the pose was computed, the magnetic manager is usable
        // and the coordinate setting equals 2. Otherwise the antenna length is subtracted, so an
        // altitude of 105.0 with a length of 1.8 gives 103.2.
        if (sensorData != null && sensorData.getBIsCalculateOK() && MagneticInclineManager.getInstance().isUsable() && SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 2) {
            offsetX = offsetX + sensorData.getDCorrect_x();
            offsetY += sensorData.getDCorrect_y();
            offsetH += sensorData.getDCorrect_h();
        } else {
            blhCoord.setDAltitude(blhCoord.getDAltitude() - AntennaConfig.getInstance().computeLength());
        }
        // Offsets larger than 1e-4 are applied in plane coordinates. Both projections use the
        // fix's longitude as the central meridian, so the round trip adds only the shift.
        if (Math.abs(offsetX) > 1.0E-4 || Math.abs(offsetY) > 1.0E-4 || Math.abs(offsetH) > 1.0E-4) {
            final double longitude = this.getLongitude();
            final xyhCoord blhWithMeridian = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(blhCoord, longitude);
            blhWithMeridian.setDx(blhWithMeridian.getDx() + offsetX);
            blhWithMeridian.setDy(blhWithMeridian.getDy() + offsetY);
            blhWithMeridian.setDh(blhWithMeridian.getDh() + offsetH);
            return CoordinateSystemManager.getInstance().xyhToBlhWithMeridian(blhWithMeridian, longitude);
        }
        return blhCoord;
    }

    public BLHCoord getBlh() {
        return this.blh;
    }

    public void setRefStation(final GnssRefStationData refStation) {
        this.refStation = refStation;
    }

    public void setSatInfo(final GnssSateInfoList satInfo) {
        this.satInfo = satInfo;
    }

    /**
     * Mutates the caller's object before copying it. When the pose was computed but the azimuth is
     * below 1e-6, the azimuth is rebuilt as atan2(sin roll, -sin pitch) in degrees, so roll 5 with
     * pitch 0 gives 90.
     */
    public void setPoseData(final GnssPoseSensorData poseSensorData) {
        if (poseSensorData.getBIsCalculateOK()) {
            if (poseSensorData.getDAzimuthAngle() < 1.0E-6) {
                poseSensorData.setDAzimuthAngle(Math.atan2(Math.sin(poseSensorData.getDRoll() * 3.14159265358979323846 / 180.0), -Math.sin(poseSensorData.getDPitch() * 3.14159265358979323846 / 180.0)) * 180.0 / 3.14159265358979323846);
            }
        }
        else {
            // An uncomputed pose is run through PoseConverter with the configured antenna length
            // before it is stored.
            PoseConverter.computePose(poseSensorData, AntennaConfig.getInstance().computeLength());
        }
        // The stored object is allocated once and reused, and the caller's object is never kept;
        // the posted event carries that shared stored instance.
        if (this.poseData == null) {
            this.poseData = new GnssPoseSensorData();
        }
        this.poseData.setBIsCalculateOK(poseSensorData.getBIsCalculateOK());
        this.poseData.setBIsMagneticInterference(poseSensorData.getBIsMagneticInterference());
        this.poseData.setBIsStationary(poseSensorData.getBIsStationary());
        this.poseData.setDAcc_x(poseSensorData.getDAcc_x());
        this.poseData.setDAcc_y(poseSensorData.getDAcc_y());
        this.poseData.setDAcc_z(poseSensorData.getDAcc_z());
        this.poseData.setDAzimuthAngle(poseSensorData.getDAzimuthAngle());
        this.poseData.setDCorrect_x(poseSensorData.getDCorrect_x());
        this.poseData.setDCorrect_y(poseSensorData.getDCorrect_y());
        this.poseData.setDCorrect_h(poseSensorData.getDCorrect_h());
        this.poseData.setDGyro_x(poseSensorData.getDGyro_x());
        this.poseData.setDGyro_y(poseSensorData.getDGyro_y());
        this.poseData.setDGyro_z(poseSensorData.getDGyro_z());
        this.poseData.setDInclineAngle(poseSensorData.getDInclineAngle());
        this.poseData.setDMag_x(poseSensorData.getDMag_x());
        this.poseData.setDMag_y(poseSensorData.getDMag_y());
        this.poseData.setDMag_z(poseSensorData.getDMag_z());
        this.poseData.setDMag_x_2(poseSensorData.getDMag_x_2());
        this.poseData.setDMag_y_2(poseSensorData.getDMag_y_2());
        this.poseData.setDMag_z_2(poseSensorData.getDMag_z_2());
        this.poseData.setDPitch(poseSensorData.getDPitch());
        this.poseData.setDRot(poseSensorData.getDRot());
        this.poseData.setDRoll(poseSensorData.getDRoll());
        this.poseData.setDYaw(poseSensorData.getDYaw());
        this.poseData.setDYaw_2(poseSensorData.getDYaw_2());
        this.poseData.setDYaw_Y(poseSensorData.getDYaw_Y());
        EventPoster.postPose(this.poseData);
    }

    public void setExtraInfo(final PositionStats extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setDataRecord(final Config dataRecord) {
        this.dataRecord = dataRecord;
    }

    public void setFieldRecord(final FieldRecord fieldRecord) {
        this.fieldRecord = fieldRecord;
    }

    // s holds a date as yyyyMMdd; the current GNSS date must not be after it.
    public boolean isTimeValid(final String s) {
        // A string shorter than 8 characters means there is no expiry, and each part is parsed
        // with parseIntSafe.
        if (s.length() < 8) {
            return true;
        }
        final int expireYear = GeoUtils.parseIntSafe(s.substring(0, 4));
        final int expireMonth = GeoUtils.parseIntSafe(s.substring(4, 6));
        final int expireDay = GeoUtils.parseIntSafe(s.substring(6, 8));
        final boolean recentlyFixed = this.isRecentlyFixed();
        boolean valid = true;
        // Only a recent fix is checked; a stale fix or a local year below 2012 counts as valid.
        // For expiry year Y, month M and day D, local Y/M/D passes and Y/M/D+1 fails.
        if (recentlyFixed) {
            if (this.localTime.getYear() < 2012) {
                valid = true;
            }
            else if (this.localTime.getYear() < expireYear) {
                valid = true;
            }
            else if (this.localTime.getYear() == expireYear) {
                if (this.localTime.getMonth() < expireMonth) {
                    valid = true;
                }
                else if (this.localTime.getMonth() == expireMonth) {
                    return this.localTime.getDay() <= expireDay && valid;
                }
                else {
                    valid = false;
                }
            }
            else {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Gives the plane position for a chosen antenna height without changing the stored pose. It
     * always converts synchronously, even in network mode. When the tilt path is not taken,
     * computeBlh still subtracts the configured antenna length rather than this height.
     */
    public xyhCoord computeXyhAt(final double antennaHeight) {
        final GnssPoseSensorData sensorData = this.clonePoseData();
        PoseConverter.computePose(sensorData, antennaHeight);
        final BLHCoord blhCoord = this.computeBlh(sensorData);
        return CoordinateSystemManager.getInstance().blhToXyh(blhCoord.getDLatitude(), blhCoord.getDLongitude(), blhCoord.getDAltitude());
    }
}
