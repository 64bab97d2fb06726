/*
 * Records total-station measurements as survey points within the shared recorder life cycle. An
 * update loads a measurement, taking the callback one if set and otherwise the current reading
 * when there is a fix, and opens the total-station record screen with it. A pause saves that
 * measurement and, only on success, refreshes the point names. Saving builds three entries from
 * it: a point with plane and derived geodetic coordinates, a survey record carrying station,
 * target and instrument data, and a stakeout record filled according to the active work mode.
 * Start, stop, cancel and sample collection do nothing here.
 */
package com.pellatec.survey.record;

import android.content.Context;

import app.survey.LocationState;
import app.survey.Measurement;
import app.model.MeasureType;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.PolylineStakeout;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutPointManager;
import com.pellatec.survey.stakeout.StakeoutRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TotalStationRecordMode extends SurveyRecorder {
	/**
	 * Set by loadRecordPoint and read without a null check by saveRecordPoint, so a load has to
	 * come before a pause saves.
	 */
	Measurement					recordPoint	= null;

	public TotalStationRecordMode(Context context) {
		this.context = context;
	}

	/**
	 * Returns true and dispatches action 1 only when the point, survey-record and stakeout calls
	 * all return non-null results. Otherwise it dispatches action 2 and returns false.
	 */
	private boolean saveRecordPoint() {
		PointInfo xyPoint = new PointInfo();
		SurveyRecord record = new SurveyRecord();
		StakeoutRecord stakeoutRecord = new StakeoutRecord();

		// 点
		xyPoint.layer = this.pointName;
		xyPoint.visible = false;
		CoordinateSystemManager ptSys = CoordinateSystemManager.getInstance();
		// Easting, northing and elevation are passed in that order to obtain the geodetic
		// coordinate. The same three values are then stored as dx, dy and dh.
		BLHCoord coord = ptSys.xyhToBlh(this.recordPoint.easting, this.recordPoint.northing, this.recordPoint.elevation);
		xyPoint.blhCoord.setDLatitude(coord.getDLatitude());
		xyPoint.blhCoord.setDLongitude(coord.getDLongitude());
		xyPoint.blhCoord.setDAltitude(coord.getDAltitude());
		xyPoint.xyhCoord.setDx(this.recordPoint.easting);
		xyPoint.xyhCoord.setDy(this.recordPoint.northing);
		xyPoint.xyhCoord.setDh(this.recordPoint.elevation);
		xyPoint.level = PointType.POINT_TYPE_SURVEY.getCode();
		xyPoint.grade = 0;
		xyPoint.sourceCode = PointType.POINT_TYPE_TOTALSTATION_SURVEY.getCode();
		// Without a current point, all four accuracy fields keep their defaults. Otherwise each X
		// and Z value adds to the matching Y or H value: a planar distance of 0.5 with a current
		// distance of 120.0 gives accuracyY 0.5 and accuracyX 120.5.
		if (this.currentPoint != null) {
			xyPoint.accuracyY = GeoUtils.planarDistance(xyPoint.xyhCoord.getDx(), xyPoint.xyhCoord.getDy(),
					this.currentPoint.getDeltaH(), this.currentPoint.getDeltaN());
			xyPoint.accuracyX = this.currentPoint.getDistance() + xyPoint.accuracyY;
			xyPoint.accuracyH = GeoUtils.geodeticDistance3D(xyPoint.blhCoord.getDLatitude(),
					xyPoint.blhCoord.getDLongitude(), xyPoint.blhCoord.getDAltitude(), this.currentPoint.getNorth(),
					this.currentPoint.getEast(), this.currentPoint.getHeight());
			xyPoint.accuracyZ = this.currentPoint.getAngle() + xyPoint.accuracyH;

		}
		// 放样记录数据
		WorkMode mode = WorkModeManager.getInstance().getMode();
		// The start code always records the active mode. Each branch below fills only the fields
		// it has results for, and anything not written keeps its default.
		stakeoutRecord.start.code = mode.getCode();
		if (mode == WorkMode.WORK_MODE_STAKEOUT_POINT) {
			// 是点放样
			tagStakeResult stakeOutResult = StakeoutPointManager.getInstance().calculateStake(xyPoint.xyhCoord.getDx(),
					xyPoint.xyhCoord.getDy(), xyPoint.xyhCoord.getDh());
			if (stakeOutResult != null) {
				stakeoutRecord.start.name = stakeOutResult.getName();
				stakeoutRecord.start.north = stakeOutResult.getDetalN();
				stakeoutRecord.start.east = stakeOutResult.getDetalE();
				stakeoutRecord.start.height = stakeOutResult.getDetalH();
				stakeoutRecord.start.length = stakeOutResult.getDistance();
			}
			// Point stakeout has no chainage, so the mileage is fixed at 0.0 whether or not a
			// result exists.
			stakeoutRecord.start.mileage = 0.0;
		} else if (mode == WorkMode.WORK_MODE_STAKEOUT_LINE) {
			// 是线放样
			tagPolylineItem line = LineStakeoutManager.getInstance().getPolyline();
			if (line != null) {
				// The line name is taken even when the stake calculation returns no result.
				stakeoutRecord.start.name = line.getName();
			}
			tagStakeResult stakeOutResult = LineStakeoutManager.getInstance().calculateStakeResult(
					xyPoint.xyhCoord.getDx(), xyPoint.xyhCoord.getDy(), xyPoint.xyhCoord.getDh());
			if (stakeOutResult != null) {
				stakeoutRecord.start.north = stakeOutResult.getDetalN();
				stakeoutRecord.start.east = stakeOutResult.getDetalE();
				stakeoutRecord.start.height = stakeOutResult.getDetalH();
				stakeoutRecord.start.length = stakeOutResult.getDistance();
				stakeoutRecord.start.mileage = stakeOutResult.getMileage();
			}
		} else if (mode == WorkMode.WORK_MODE_STAKEOUT_EXISTING_LINE) {
			// 原有线路放样
			tagStakeResult stakeOutResult = ExistingLineLibrary.getInstance().stakeout(xyPoint.xyhCoord.getDx(),
					xyPoint.xyhCoord.getDy(), xyPoint.xyhCoord.getDh());
			if (stakeOutResult != null) {
				stakeoutRecord.start.north = stakeOutResult.getDetalN();
				stakeoutRecord.start.east = stakeOutResult.getDetalE();
				stakeoutRecord.start.height = stakeOutResult.getDetalH();
				// For an existing line, the start length holds the offset and the end length the
				// distance. The end mileage is the item's mileage plus its length, so 100 plus 50
				// gives 150.
				stakeoutRecord.start.length = stakeOutResult.getOffset();
				stakeoutRecord.start.mileage = stakeOutResult.getMileage();

				stakeoutRecord.end.code = WorkMode.WORK_MODE_STAKEOUT_EXISTING_LINE.getCode();
				tagPolylineItem existingLineItem = ExistingLineLibrary.getInstance().getSelectedItem();
				if (existingLineItem != null) {
					stakeoutRecord.start.name = existingLineItem.getName();
					stakeoutRecord.end.name = existingLineItem.getEndName();

					stakeoutRecord.end.mileage = existingLineItem.getMileage() + existingLineItem.getLength();
					stakeoutRecord.end.north = stakeOutResult.getDetalN();
					stakeoutRecord.end.east = stakeOutResult.getDetalE();
					stakeoutRecord.end.height = stakeOutResult.getDetalH();
					stakeoutRecord.end.length = stakeOutResult.getDistance();
				}

			}
		} else if (mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY
				|| mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE) {
			// 电力交采放样
			tagStakeResult stakeOutResult = ElectricLineStakeout.getInstance().calculateStake(xyPoint.xyhCoord.getDx(),
					xyPoint.xyhCoord.getDy(), xyPoint.xyhCoord.getDh());
			if (stakeOutResult != null) {
				stakeoutRecord.start.north = stakeOutResult.getDetalN();
				stakeoutRecord.start.east = stakeOutResult.getDetalE();
				stakeoutRecord.start.height = stakeOutResult.getDetalH();
				stakeoutRecord.start.length = stakeOutResult.getOffset();
				stakeoutRecord.start.mileage = stakeOutResult.getMileage();

				// Electric survey fills only the start side; the end side gets just the mode code.
				stakeoutRecord.end.code = mode.getCode();
			}
		} else if (mode == WorkMode.WORK_MODE_ELECTRIC_TOWER) {
			// 电力杆塔放样
			tagStakeResult stakeOutResult = PolylineStakeout.getInstance().calculateStake(xyPoint.xyhCoord.getDx(),
					xyPoint.xyhCoord.getDy(), xyPoint.xyhCoord.getDh());
			if (stakeOutResult != null) {
				stakeoutRecord.start.north = stakeOutResult.getDetalN();
				stakeoutRecord.start.east = stakeOutResult.getDetalE();
				stakeoutRecord.start.height = stakeOutResult.getDetalH();
				stakeoutRecord.start.length = stakeOutResult.getDistance();
				stakeoutRecord.start.mileage = stakeOutResult.getMileage();

				stakeoutRecord.end.code = WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode();
			}
		} else if (mode == WorkMode.WORK_MODE_STAKEOUT_ROAD) {
			// 道路放样
			tagStakeResult stakeOutResult = RoadStakeout.getInstance().stakeAt(xyPoint.xyhCoord.getDx(),
					xyPoint.xyhCoord.getDy(), xyPoint.xyhCoord.getDh());
			if (stakeOutResult != null) {
				stakeoutRecord.start.north = stakeOutResult.getDetalN();
				stakeoutRecord.start.east = stakeOutResult.getDetalE();
				stakeoutRecord.start.height = stakeOutResult.getDetalH();
				stakeoutRecord.start.length = stakeOutResult.getOffset();
				stakeoutRecord.start.mileage = stakeOutResult.getMileage();

				stakeoutRecord.start.name = RoadStakeout.getInstance().getRoadName();
			}

			tagStakeNode currentNode = RoadStakeout.getInstance().getCurrentNode();
			// The end code comes from the road stake mode and is set even when no result or node
			// exists.
			stakeoutRecord.end.code = RoadStakeout.getInstance().GetStakeMode().swigValue();
			if (currentNode != null) {
				stakeoutRecord.end.name = currentNode.getName();
				stakeoutRecord.end.mileage = currentNode.getMileage();

				if (stakeOutResult != null) {
					stakeoutRecord.end.north = stakeOutResult.getDetalN();
					stakeoutRecord.end.east = stakeOutResult.getDetalE();
					stakeoutRecord.end.height = stakeOutResult.getDetalH();
					stakeoutRecord.end.length = stakeOutResult.getDistance();
				}
			}

			// In construction mode, and only when the offset is below 1e9, every construction node
			// returned for the result's mileage and height difference gets the measured elevation.
			if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION
					&& stakeOutResult != null && stakeOutResult.getOffset() < 1e9) {
				// 检测施工点高程
				ArrayList<tagStakeNode> stakeNodes = RoadStakeout.getInstance().getConstructionNodes(
						stakeOutResult.getMileage(), stakeOutResult.getDetalH());

				for (int i = 0; i < stakeNodes.size(); i++) {
					stakeNodes.get(i).setHeight(xyPoint.xyhCoord.getDh());
				}
			}
		}

		// 编码
		if (RecordConfig.getInstance().getCodeValueType() == 0
				|| RecordConfig.getInstance().getCodeValueType() == 1) {
			xyPoint.unit = this.remark;
		} else if (RecordConfig.getInstance().getCodeValueType() == 2) {
			xyPoint.unit = "";
		}

		// A total-station save is a single sample, recorded as entry 1 of 1.
		record.subIndex = 1;
		record.subTotal = 1;
		record.recordMode = getWorkMode().getCode();
		// Target types 0, 1 and 2 map to pole, upright and slanting; any other value leaves the
		// measure type at its default.
		if (AntConfig.getInstance().getConfig().getTargetType() == 0) {
			record.antenna.setMeasureType(MeasureType.Pole);
		} else if (AntConfig.getInstance().getConfig().getTargetType() == 1) {
			record.antenna.setMeasureType(MeasureType.Upright);
		} else if (AntConfig.getInstance().getConfig().getTargetType() == 2) {
			record.antenna.setMeasureType(MeasureType.Slanting);
		}
		record.antenna.setHeight(AntConfig.getInstance().getConfig().getHeight());
		Date d = new java.util.Date();
		// This second-resolution stamp also becomes the record id and the stakeout title, so two
		// saves within the same second share one id.
		xyPoint.featureCode = new SimpleDateFormat("yyyyMMdd_HHmmss").format(d);
		// 需要时间为时间类型
		GnssDataTime dataTime = new GnssDataTime();
		// The calendar year and month (Date counts years from 1900 and months from 0).
		dataTime.setYear(d.getYear() + 1900);
		dataTime.setMonth(d.getMonth() + 1);
		dataTime.setDay(d.getDate());
		dataTime.setHour(d.getHours());
		dataTime.setMinute(d.getMinutes());
		dataTime.setSecond(d.getSeconds());
		record.gnssData.setStartTime(dataTime);
		record.gnssData.setLastTime(dataTime);
		record.gnssData.setFixQuality(this.recordPoint.fixQuality);
		record.gnssData.setVerticalError(this.recordPoint.verticalError);// 垂直误差
		record.gnssData.setRmsResidual(this.recordPoint.rmsResidual);
		record.gnssData.setSampleCount(this.recordPoint.sampleCount);
		record.gnssData.setHeightAccuracy(this.recordPoint.heightAccuracy);
		record.gnssData.setPoseData(null);
		// The station's height offset goes into up and its distance into north, both narrowed to
		// float.
		Offset3D offset = new Offset3D();
		offset.up = (float) TotalStationConfig.getInstance().getStation().heightOffset;
		offset.north = (float) TotalStationConfig.getInstance().getStation().distance;
		record.gnssData.setOffset(offset);
		GnssRefStationData refStation = new GnssRefStationData();
		// The target's dx, dy and dh are stored in the reference station's latitude, longitude and
		// altitude fields, and the station index becomes its id.
		refStation.setLatitude(TotalStationConfig.getInstance().getStation().targetCoord.getDx());
		refStation.setLongitude(TotalStationConfig.getInstance().getStation().targetCoord.getDy());
		refStation.setAltitude(TotalStationConfig.getInstance().getStation().targetCoord.getDh());

		refStation.setId(TotalStationConfig.getInstance().getStation().index);
		record.gnssData.setRefStation(refStation);

		// The base-change correction carries the station coordinate itself.
		record.baseChangeCorrection.dx = TotalStationConfig.getInstance().getStation().coord.getDx();
		record.baseChangeCorrection.dy = TotalStationConfig.getInstance().getStation().coord.getDy();
		record.baseChangeCorrection.dh = TotalStationConfig.getInstance().getStation().coord.getDh();

		record.id = stakeoutRecord.title = xyPoint.featureCode;
		// The station code is stored as the stakeout note, the instrument id and the point group.
		stakeoutRecord.note = LocationState.getInstance().stationCode;
		record.instrumentId = LocationState.getInstance().stationCode;
		xyPoint.group = LocationState.getInstance().stationCode;
		// 保存
		String xyPointSql = SurveyDatabase.getInstance().insertSurveyPoint(xyPoint, null);
		String recordSql = SurveyDatabase.getInstance().buildGpsCoordinateSql(record);
		String stakeoutSql = SurveyDatabase.getInstance().buildStakeoutSql(stakeoutRecord);
		if (xyPointSql != null && recordSql != null && stakeoutSql != null) {
			StakeoutManager.getInstance().dispatchAction(1);
			return true;
		}

		StakeoutManager.getInstance().dispatchAction(2);
		return false;
	}

	private void loadRecordPoint() {
		// Names are refreshed before loading only at stage 0.
		if (stage == 0) {
			refreshNames();
		}

		// The previous record and samples are cleared so the record screen starts from this
		// measurement alone.
		this.currentRecord = null;
		this.records.clear();

		// If there is no callback and no fix, recordPoint keeps its earlier value and no screen
		// opens.
		if (callback != null) {
			recordPoint = callback;
			RecordTotalStationPointActivity.start(context, recordPoint);
		} else if (LocationState.getInstance().hasFix()) {
			// The reading is projected from the station first, as the record screen does.
			LocationState.getInstance().updateCoord();
			recordPoint = LocationState.getInstance().getReading();
			RecordTotalStationPointActivity.start(context, recordPoint);
		}

	}

	@Override
	public void onRecordStart() {

	}

	@Override
	public void onRecordPause() {
		// Names change only after a successful save, so a failed save leaves them as they were.
		if (saveRecordPoint()) {
			refreshNames();
		}
	}

	@Override
	public void onRecordStop() {

	}

	@Override
	public void onCollectDone() {

		// Opens the record screen with the current reading as it stands, without the coordinate
		// update that a load performs.
		RecordTotalStationPointActivity.start(context, LocationState.getInstance().getReading());
	}

	@Override
	public void onCollectCancel() {
	}

	@Override
	public void onRecordUpdate() {
		loadRecordPoint();
	}

	@Override
	public void collectSample() {

	}

	@Override
	public PointRecordMode getWorkMode() {
		// Saved as the recordMode of every survey record this class writes.
		return PointRecordMode.POINT_RECORD_MODE_TOTALSTATION;
	}

}
