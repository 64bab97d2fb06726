/*
 * Mutable record of one surveyed GNSS point: raw and corrected geodetic position, plane
 * coordinate, quality figures, timestamps, reference station, tilt sensor pose and antenna height.
 * The setters for times, reference station, pose, correction and settings copy values into the
 * record's existing objects, and the last four replace them with fresh defaults on null. The
 * coordinate, offset and detail setters store the reference they are given. computeCoord derives a
 * corrected position from the raw one using the global base change correction and the pose
 * corrections. refreshHeight uses computeCoord to rebuild the coordinates when the configured
 * antenna length changes.
 */
package com.pellatec.survey.record;

import app.incline.MagneticInclineManager;
import app.incline.PoseConverter;
import app.model.Config;
import app.model.PositionStats;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;

public class SurveyPointRecord {
	private boolean ready = false;
	/**
	 * Raw position; computeCoord reads it and never modifies it.
	 */
	private BLHCoord blhCoord = new BLHCoord();
	/**
	 * Corrected position, which refreshHeight fills from computeCoord.
	 */
	private BLHCoord coord = new BLHCoord();
	private xyhCoord xyhCoord = new xyhCoord();
	private int fixQuality = 0;
	private int sampleCount = 0;
	private double hdop = 0.0;
	private double pdop = 0.0;
	private double horizontalError = 0.0;
	private double verticalError = 0.0;
	private double rmsResidual = 0.0;
	private double heightAccuracy = 0.0;
	private double planAccuracy = 0.0;

	private String note = "";
	private int sequence = 0;
	private GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_INVALID_FIX;
	private GnssDataTime startTime = new GnssDataTime();
	private GnssDataTime lastTime = new GnssDataTime();
	private GnssDataTime mergeTime = new GnssDataTime();
	private GnssDataTime recordedTime = new GnssDataTime();
	private GnssRefStationData refStation = new GnssRefStationData();
	private double azimuth = 0.0;
	/**
	 * Antenna length the stored heights were computed with; refreshHeight compares it with the
	 * current antenna configuration.
	 */
	private double heightOffset = 0.0;
	private int solveMode = 0;
	private GnssPoseSensorData poseData = new GnssPoseSensorData();
	private Offset3D offset = new Offset3D();
	private PositionStats correction = new PositionStats();
	/**
	 * Stays null until setDetail is called, so getDetail can return null.
	 */
	private PointDetail detail = null;
	private Config settings = new Config();
	private String label = "";
	private double geoidSeparation = 0.0;
	private double referenceHeight = 0.0;

	public GnssDataTime getLastTime(){
		return lastTime;
	}
	public double getAzimuth() {
		return azimuth;
	}

	public double getHeightAccuracy() {
		return heightAccuracy;
	}
	
	public double getVerticalError(){
		return verticalError;
	}
	
	public boolean isReady() {
		return ready;
	}

	/**
	 * Getters return the stored objects themselves, so changes made through them alter this
	 * record.
	 */
	public BLHCoord getCoord() {
		return coord;
	}
	
	public BLHCoord getBlhCoord(){
		return blhCoord;
	}
	
	// Re-applies the current antenna height when it differs from the one the record was made with.
	public void refreshHeight() {
		// For example, a record made with 1.800 m while the antenna is now 2.000 m gives delta
		// 0.2; a difference under 0.1 mm leaves the record unchanged.
		double delta = AntennaConfig.getInstance().computeLength() - this.getHeightOffset();
		if (Math.abs(delta)<1.0E-4) {
			return;
		}
		boolean bIsCalculateOK = this.getPoseData().getBIsCalculateOK();
		// With a valid tilt solution, the pose is recomputed for the new antenna length and both
		// coordinates are derived again from the raw position.
		if (bIsCalculateOK) {
			GnssPoseSensorData posedata = this.poseData;
			PoseConverter.computePose(posedata, AntennaConfig.getInstance().computeLength());
			this.poseData = posedata;
			BLHCoord coord = this.computeCoord();
			this.setCoord(coord);
			// The plane coordinate is converted afresh from the new geodetic one rather than
			// shifted.
			xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(coord.getDLatitude(), coord.getDLongitude(), coord.getDAltitude());
			this.setXyhCoord(xyh);
		} else {
			// Without a valid tilt solution the height is shifted directly: coord and xyh are the
			// record's own objects, so altitude and dh drop by delta in place, for example by 0.2
			// m in the case above.
			BLHCoord coord = this.getCoord();
			double altitude = coord.getDAltitude();
			coord.setDAltitude(altitude - delta);
			xyhCoord xyh = this.getXyhCoord();
			double h = xyh.getDh();
			xyh.setDh(h - delta);
		}
		// Storing the new length makes a second call do nothing until the antenna length changes
		// again.
		this.setHeightOffset(AntennaConfig.getInstance().computeLength());
	}

	public void setOffset(Offset3D offset){
		this.offset = offset;
	}
	
	public void setBlhCoord(BLHCoord blhCoord) {
		this.blhCoord = blhCoord;
	}
	
	public double getHeightOffset() {
		return this.heightOffset;
	}
	
	public Offset3D getOffset(){
		return offset;
	}
	
	public void setPdop(double pdop) {
		this.pdop = pdop;
	}

	public void setReferenceHeight(double referenceHeight) {
		this.referenceHeight = referenceHeight;
	}
	
	public double getHorizontalError(){
		return this.horizontalError;
	}

	public void setRmsResidual(double RMSResidual) {
		this.rmsResidual = RMSResidual;
	}

	
	public double getPlanAccuracy(){
		return this.planAccuracy;
	}
	
	public double getHdop() {
		return hdop;
	}
	public void setVerticalError(double verticalError){
		this.verticalError = verticalError;
	}
	
	public GnssDataTime getStartTime() {
		return startTime;
	}

	public double getPdop() {
		return pdop;
	}

	public String getLabel() {
		return label;
	}

	public double getReferenceHeight() {
		return referenceHeight;
	}

	public double getGeoidSeparation() {
		return geoidSeparation;
	}

	public double getRmsResidual() {
		return rmsResidual;
	}

	public xyhCoord getXyhCoord() {
		return xyhCoord;
	}

	public GnssSolutionStatus getSolutionStatus() {
		return solutionStatus;
	}

	public GnssPoseSensorData getPoseData() {
		return poseData;
	}

	public GnssDataTime getRecordedTime() {
		return recordedTime;
	}

	public GnssDataTime getMergeTime() {
		return mergeTime;
	}

	public GnssRefStationData getRefStation() {
		return refStation;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public int getFixQuality() {
		return fixQuality;
	}

	public String getNote() {
		return note;
	}

	public void setHeightOffset(double heightOffset) {
		this.heightOffset = heightOffset;
	}

	public void setHorizontalError(double horizontalerror) {
		this.horizontalError = horizontalerror;
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	public void setFixQuality(int fixQuality) {
		this.fixQuality = fixQuality;
	}

	public int getSolveMode() {
		return solveMode;
	}

	public PositionStats getCorrection() {
		return correction;
	}

	public void setGeoidSeparation(double geoidSeparation) {
		this.geoidSeparation = geoidSeparation;
	}

	// A flagged settings object is handed out as a copy once and then replaced by a fresh one.
	public Config getSettings() {
		// For example, after setSettings(null) the next call returns an enabled copy, and later
		// calls return the fresh Config that replaced it.
		Config settings = this.settings;
		if (settings.enabled) {
			Config config = new Config(settings);
			this.settings = new Config();
			return config;
		}

		return settings;
	}

	public void setAzimuth(double azimuth) {
		this.azimuth = azimuth;
	}

	public void setHeightAccuracy(double heightAccuracy) {
		this.heightAccuracy = heightAccuracy;
	}

	public PointDetail getDetail() {
		return detail;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public void setNote(String note){
		this.note = note;
	}
	
	public void setPlanAccuracy(double planAccuracy) {
		this.planAccuracy = planAccuracy;
	}

	public void setHdop(double hdop) {
		this.hdop = hdop;
	}

	public void setCoord(BLHCoord blhCoord) {
		this.coord = blhCoord;
	}

	public int getSequence() {
		return sequence;
	}
	
	/**
	 * Year through second are copied field by field into the existing object, so the caller's time
	 * is not shared with this record; setLastTime, setRecordedTime and setStartTime work the same
	 * way.
	 */
	public void setMergeTime(GnssDataTime time){
		this.mergeTime.setYear(time.getYear());
		this.mergeTime.setMonth(time.getMonth());
		this.mergeTime.setDay(time.getDay());
		this.mergeTime.setHour(time.getHour());
		this.mergeTime.setMinute(time.getMinute());
		this.mergeTime.setSecond(time.getSecond());
	}
	public void setLastTime(GnssDataTime time){
		this.lastTime.setYear(time.getYear());
		this.lastTime.setMonth(time.getMonth());
		this.lastTime.setDay(time.getDay());
		this.lastTime.setHour(time.getHour());
		this.lastTime.setMinute(time.getMinute());
		this.lastTime.setSecond(time.getSecond());
	}
	
	public void setXyhCoord(xyhCoord xyhCoord) {
		this.xyhCoord = xyhCoord;
	}

	public void setRecordedTime(GnssDataTime time){
		this.recordedTime.setYear(time.getYear());
		this.recordedTime.setMonth(time.getMonth());
		this.recordedTime.setDay(time.getDay());
		this.recordedTime.setHour(time.getHour());
		this.recordedTime.setMinute(time.getMinute());
		this.recordedTime.setSecond(time.getSecond());
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSolutionStatus(GnssSolutionStatus value) {
		this.solutionStatus = value;
	}
	
	/**
	 * ContinuumRecorder compares the hour, minute and second of this start time with later samples
	 * to decide when to store the next point.
	 */
	public void setStartTime(GnssDataTime time){
		this.startTime.setYear(time.getYear());
		this.startTime.setMonth(time.getMonth());
		this.startTime.setDay(time.getDay());
		this.startTime.setHour(time.getHour());
		this.startTime.setMinute(time.getMinute());
		this.startTime.setSecond(time.getSecond());
	}

	public void setSolveMode(int solveMode) {
		this.solveMode = solveMode;
	}

	public void setRefStation(GnssRefStationData stationData) {
		// Null resets this to an empty station object; otherwise the id, difference type and
		// position are copied into the existing one.
		if (stationData==null) {
			this.refStation = new GnssRefStationData();
		}else{
			this.refStation.setId(stationData.getId());
			this.refStation.setDiffType(stationData.getDiffType());
			this.refStation.setLatitude(stationData.getLatitude());
			this.refStation.setLongitude(stationData.getLongitude());
			this.refStation.setAltitude(stationData.getAltitude());
		}
	}

	public void setPoseData(GnssPoseSensorData poseData) {
		// Null resets this to a fresh pose; otherwise the readings are copied field by field into
		// the existing object.
		if(poseData==null){
			this.poseData = new GnssPoseSensorData();
		}else{
			// A pose counts as calculated only if the magnetic incline manager is also usable;
			// otherwise refreshHeight falls back to a plain height shift.
			this.poseData.setBIsCalculateOK(poseData.getBIsCalculateOK() && MagneticInclineManager.getInstance().isUsable());
			this.poseData.setBIsMagneticInterference(poseData.getBIsMagneticInterference());
			this.poseData.setBIsStationary(poseData.getBIsStationary());
			
			this.poseData.setDAcc_x(poseData.getDAcc_x());
            this.poseData.setDAcc_y(poseData.getDAcc_y());
            this.poseData.setDAcc_z(poseData.getDAcc_z());
            this.poseData.setDAzimuthAngle(poseData.getDAzimuthAngle());
            this.poseData.setDCorrect_x(poseData.getDCorrect_x());
            this.poseData.setDCorrect_y(poseData.getDCorrect_y());
            this.poseData.setDCorrect_h(poseData.getDCorrect_h());
            this.poseData.setDGyro_x(poseData.getDGyro_x());
            this.poseData.setDGyro_y(poseData.getDGyro_y());
            this.poseData.setDGyro_z(poseData.getDGyro_z());
            this.poseData.setDInclineAngle(poseData.getDInclineAngle());
            this.poseData.setDMag_x(poseData.getDMag_x());
            this.poseData.setDMag_y(poseData.getDMag_y());
            this.poseData.setDMag_z(poseData.getDMag_z());
            this.poseData.setDMag_x_2(poseData.getDMag_x_2());
            this.poseData.setDMag_y_2(poseData.getDMag_y_2());
            this.poseData.setDMag_z_2(poseData.getDMag_z_2());
            this.poseData.setDPitch(poseData.getDPitch());
            this.poseData.setDRot(poseData.getDRot());
            this.poseData.setDRoll(poseData.getDRoll());
            this.poseData.setDYaw(poseData.getDYaw());
            this.poseData.setDYaw_2(poseData.getDYaw_2());
            this.poseData.setDYaw_Y(poseData.getDYaw_Y());
		}
	}

	// Applies the base change correction and the pose sensor's plane/height correction to the raw position.
	public BLHCoord computeCoord(){
		// Works on a copy so the raw blhCoord stays unchanged.
		BLHCoord blhCoord = new BLHCoord();
		blhCoord.setDLatitude(getBlhCoord().getDLatitude());
		blhCoord.setDLongitude(getBlhCoord().getDLongitude());
		blhCoord.setDAltitude(getBlhCoord().getDAltitude());
		BaseChangeCorrection corr = BaseChangeConfig.getInstance().getCorrection();
		// The geodetic base change shift applies when latitude or longitude differ by more than
		// 1e-10, or altitude by more than 0.1 mm.
		if(Math.abs(corr.dLatitude)>1e-10 || Math.abs(corr.dLongitude)>1e-10 || Math.abs(corr.dAltitude)>1e-4){
			blhCoord.setDLatitude(getBlhCoord().getDLatitude()+corr.dLatitude);
			blhCoord.setDLongitude(getBlhCoord().getDLongitude()+corr.dLongitude);
			blhCoord.setDAltitude(getBlhCoord().getDAltitude()+corr.dAltitude);
			// Once the geodetic shift is applied, the plane shifts dx, dy and dh of this
			// correction object are cleared so they are not added again below.
			corr.dx = 0.0;corr.dy = 0.0;corr.dh = 0.0;
		}
		double xdlt = corr.dx + this.getPoseData().getDCorrect_x();
		double ydlt = corr.dy + this.getPoseData().getDCorrect_y();
		double hdlt = corr.dh + this.getPoseData().getDCorrect_h();
		// Plane shifts are the base change plane offsets plus the pose sensor corrections; if
		// every axis is below 0.1 mm, no conversion is done.
		if(Math.abs(xdlt)>1E-4 || Math.abs(ydlt)>1E-4 || Math.abs(hdlt)>1E-4){
			double lon = blhCoord.getDLongitude();
			// Projecting with the point's own longitude as central meridian, and projecting back
			// with the same meridian, means only the added shifts move the point. For example,
			// pose corrections of x 0.05, y 0 and h -0.02 with no base change move the result 5 cm
			// along x and 2 cm down.
			xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(blhCoord, lon);
			xyh.setDx(xyh.getDx()+xdlt);
			xyh.setDy(xyh.getDy()+ydlt);
			xyh.setDh(xyh.getDh()+hdlt);
			blhCoord = CoordinateSystemManager.getInstance().xyhToBlhWithMeridian(xyh, lon);
		}
		return blhCoord;
	}
	
	public void setCorrection(PositionStats correction) {
		// Null resets this to a default PositionStats; otherwise the eleven listed values are
		// copied into the existing object.
		if (correction==null) {
			this.correction = new PositionStats();
		}else{
			this.correction.valid = correction.valid;
			this.correction.satelliteCount = correction.satelliteCount;
			this.correction.latitude = correction.latitude;
			this.correction.longitude = correction.longitude;
			this.correction.altitude = correction.altitude;
			this.correction.hdop = correction.hdop;
			this.correction.vdop = correction.vdop;
			this.correction.pdop = correction.pdop;
			this.correction.speed = correction.speed;
			this.correction.heading = correction.heading;
			this.correction.age = correction.age;
		}
	}

	public void setDetail(PointDetail detail) {
		this.detail = detail;
	}

	public void setSettings(Config config) {
		// Null installs a fresh Config with enabled set, which getSettings then hands out once;
		// for a non-null config, the enabled flag, index, bounds, label and level are copied into
		// the stored one.
		if (config==null) {
			this.settings = new Config();
			this.settings.enabled = true;
		}else{
			this.settings.enabled = config.enabled;
			this.settings.index = config.index;
			this.settings.lowerBound = config.lowerBound;
			this.settings.upperBound = config.upperBound;
			this.settings.label = config.label;
			this.settings.level = config.level;
		}
	}
}
