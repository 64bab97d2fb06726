/*
 * Collects GNSS survey samples one at a time and averages them into a single point, which it
 * returns to the calling screen. Each ClearEvent that reaches onEventMainThread builds one record
 * from GnssPositionManager and shows it. checkPointQuality tests it against the limits that
 * resetCollection loaded into surveyLimits, and only passing records go into collectedPoints. When
 * the list reaches the configured sample count, averageCollectedPoints stores the mean in
 * currentPoint and enables OK. OK or key code 142 then returns currentPoint through returnResult.
 * Start and a return from the settings screen both call resetCollection, which discards samples
 * and reloads the limits.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.setting.SettingRecordItemConfigActivity;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.ufopad.R;
import app.event.ClearEvent;
import app.incline.GnssPositionManager;
import app.model.Config;

import java.util.ArrayList;

public class SurveyPointActivity extends GeoEventBaseActivity implements View.OnClickListener {
	/**
	 * Set from the "WGS84Coord" intent extra. When true, the latitude, longitude and height that
	 * are shown and returned come from getBlhCoord, with the antenna length subtracted from the
	 * altitude. Otherwise they come from getCoord unchanged.
	 */
	boolean useWgs84 = false;
	/**
	 * Null until sampleCount samples have been accepted and averaging succeeds; returnResult does
	 * nothing while it is null.
	 */
	SurveyPointRecord currentPoint = null;
	/**
	 * Holds only samples that passed checkPointQuality. Its size, compared with
	 * surveyLimits.sampleCount, drives the progress text and the single averaging step.
	 */
	ArrayList<SurveyPointRecord> collectedPoints = new ArrayList<SurveyPointRecord>();
	RecordModeSettings surveyLimits = null; // 在这个精度下才记录点
	/**
	 * Holds the reason for the latest rejection, set by checkPointQuality and appended to the
	 * progress line.
	 */
	String promptMessage = "";

	/**
	 * Rebuilds the display with one row per label, ten in all. Values are filled only for a
	 * non-null point, so a null point shows the labels with blank values. Lengths are converted
	 * from meters into the configured length unit.
	 */
	private void showPointDetail(SurveyPointRecord point) {
		LinearLayout container = (LinearLayout) findViewById(R.id.linearLayout_Display);
		container.removeAllViews();
		ArrayList<String> labels = new ArrayList<String>();
		ArrayList<String> texts = new ArrayList<String>();
		labels.add(getString(R.string.label_point_detail_solution_state));
		labels.add(getString(R.string.label_point_detail_hrms));
		labels.add(getString(R.string.label_point_detail_vrms));
		labels.add(getString(R.string.label_point_detail_north));
		labels.add(getString(R.string.label_point_detail_east));
		labels.add(getString(R.string.label_point_detail_elevation));
		labels.add(getString(R.string.label_point_detail_latitude));
		labels.add(getString(R.string.label_point_detail_longitude));
		labels.add(getString(R.string.label_point_detail_altitude));
		labels.add(getString(R.string.string_display_bar_distance_to_base));
		if (null != point) {
			// Joins sample count, fix quality and note; for example 5, 4 and "RTK" give
			// "<5/4>RTK".
			texts.add(StringFormatter.format("<%d/%d>%s", point.getSampleCount(), point.getFixQuality(), point.getNote()));
			texts.add(StringFormatter.formatValue(point.getHdop()));
			texts.add(StringFormatter.formatValue(point.getVerticalError()));
			UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
			texts.add(StringFormatter.formatValue(lengthUnit.fromMeters(point.getXyhCoord().getDx())));
			texts.add(StringFormatter.formatValue(lengthUnit.fromMeters(point.getXyhCoord().getDy())));
			texts.add(StringFormatter.formatValue(lengthUnit.fromMeters(point.getXyhCoord().getDh())));
			AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();
			if (useWgs84) {
				texts.add(angleFormat.format(point.getBlhCoord().getDLatitude(), AngleFormatter.LATITUDE));
				texts.add(angleFormat.format(point.getBlhCoord().getDLongitude(), AngleFormatter.LONGITUDE));
				texts.add(StringFormatter.formatValue(lengthUnit.fromMeters(point.getBlhCoord().getDAltitude() - AntennaConfig.getInstance().computeLength())));
			} else {
				texts.add(angleFormat.format(point.getCoord().getDLatitude(), AngleFormatter.LATITUDE));
				texts.add(angleFormat.format(point.getCoord().getDLongitude(), AngleFormatter.LONGITUDE));
				texts.add(StringFormatter.formatValue(lengthUnit.fromMeters(point.getCoord().getDAltitude())));
			}
			if (null != point.getRefStation()) {
				texts.add(StringFormatter.formatValue(lengthUnit.fromMeters(point.getOffset().east)));
			}
		}
		for (int i = 0; i < labels.size(); ++i) {
			GeoValueView valueView = new GeoValueView(this);
			valueView.setLabel(labels.get(i));
			// texts can be shorter than labels (null point or no reference station), so missing
			// values become empty strings instead of throwing.
			valueView.setText(i < texts.size() ? texts.get(i) : "");
			container.addView(valueView);
		}
	}

	private void bindButtons() {
		setClickListener(R.id.linearLayout_AntennaParam, this);
		setClickListener(R.id.button_Start, this);
		setClickListener(R.id.button_Setting, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	/**
	 * Heights are refreshed first so the returned values reflect the current antenna settings.
	 * Result code 998 and the point_* extra keys are what the caller reads. super.finish is called
	 * directly.
	 */
	private void returnResult() {
		if (null == currentPoint) {
			return;
		}
		currentPoint.refreshHeight();
		Intent intent = new Intent();
		intent.putExtra("point_name", getTextValue(R.id.editText_Name));
		intent.putExtra("point_N", currentPoint.getXyhCoord().getDx());
		intent.putExtra("point_E", currentPoint.getXyhCoord().getDy());
		intent.putExtra("point_Z", currentPoint.getXyhCoord().getDh());
		if (useWgs84) {
			intent.putExtra("point_B", currentPoint.getBlhCoord().getDLatitude());
			intent.putExtra("point_L", currentPoint.getBlhCoord().getDLongitude());
			intent.putExtra("point_H", currentPoint.getBlhCoord().getDAltitude() - AntennaConfig.getInstance().computeLength());
		} else {
			intent.putExtra("point_B", currentPoint.getCoord().getDLatitude());
			intent.putExtra("point_L", currentPoint.getCoord().getDLongitude());
			intent.putExtra("point_H", currentPoint.getCoord().getDAltitude());
		}
		setResult(998, intent);
		super.finish();
	}

	/**
	 * Reloads the GPS record limits so edits made on the settings screen take effect, drops all
	 * samples and the averaged point, and disables OK until a new average exists.
	 */
	private void resetCollection() {
		surveyLimits = RecordConfig.getInstance().getGps();
		collectedPoints.clear();
		currentPoint = null;
		setViewEnabled(R.id.button_OK, false);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which sets promptMessage and
	 * returns false. A null or not-ready record fails as "no GPS data".
	 */
	protected boolean checkPointQuality(SurveyPointRecord point) {
		if (null == point || !point.isReady()) {
			promptMessage = getString(R.string.toast_no_gps_data);
			return false;
		}
		// The message names the required solution level; a required status outside the four known
		// ones gets a generic message.
		if (!isStatusAllowed(point.getSolutionStatus(), surveyLimits.solutionStatus)) {
			if (surveyLimits.solutionStatus == GnssSolutionStatus.ST_GPS_FIX) {
				promptMessage = getString(R.string.prompt_record_not_in_single);
			} else if (surveyLimits.solutionStatus == GnssSolutionStatus.ST_DGPS_FIX) {
				promptMessage = getString(R.string.prompt_record_not_in_dgnss);
			} else if (surveyLimits.solutionStatus == GnssSolutionStatus.ST_FRTK_FIX) {
				promptMessage = getString(R.string.prompt_record_not_in_float);
			} else if (surveyLimits.solutionStatus == GnssSolutionStatus.ST_RTK_FIX) {
				promptMessage = getString(R.string.prompt_record_not_in_fixed);
			} else {
				promptMessage = getString(R.string.prompt_record_over_solution_limit);
			}
			return false;
		}
		if (!isWithinLimit(point.getHdop(), surveyLimits.horizontalAccuracy)) {
			promptMessage = StringFormatter.format(getString(R.string.string_hrms_over_limit), surveyLimits.horizontalAccuracy);
			return false;
		}
		if (!isWithinLimit(point.getVerticalError(), surveyLimits.verticalAccuracy)) {
			promptMessage = StringFormatter.format(getString(R.string.string_vrms_over_limit), surveyLimits.verticalAccuracy);
			return false;
		}
		// The sequence is tested with the same strict rule as the error limits. With minSatellites
		// 5, a sequence of 4 passes and 5 fails; a limit of 0 disables the test.
		if (!isWithinLimit(point.getSequence(), surveyLimits.minSatellites)) {
			promptMessage = StringFormatter.format(getString(R.string.prompt_record_delay_value) + "%d", surveyLimits.minSatellites);
			return false;
		}
		return true;
	}

	/**
	 * Always clears currentPoint first, so a false return from an empty list leaves it null. A
	 * single sample is used as is, with its merge and recorded times set to its start time. Two or
	 * more samples produce a new record: coordinates in all three frames, error and accuracy
	 * values, height offset, east offset and pose values are averaged. The remaining fields are
	 * taken from the last sample.
	 */
	protected boolean averageCollectedPoints() {
		currentPoint = null;
		if (0 >= collectedPoints.size()) {
			return false;
		} else if (1 == collectedPoints.size()) {
			currentPoint = collectedPoints.get(0);
			currentPoint.setMergeTime(currentPoint.getStartTime());
			currentPoint.setRecordedTime(currentPoint.getStartTime());
		} else if (collectedPoints.size() >= 1) {
			int sampleCount = collectedPoints.size();
			double average_X = 0.0;
			double average_Y = 0.0;
			double average_Z = 0.0;
			double average_B = 0.0;
			double average_L = 0.0;
			double average_H = 0.0;
			double average_WGS84_X = 0.0;
			double average_WGS84_Y = 0.0;
			double average_WGS84_Z = 0.0;
			double average_HDOP = 0.0;
			double average_VDOP = 0.0;
			double average_RMS_RESIDUAL = 0;
			double average_PLAN_ACCURCY = 0;// 内业平移限差 M
			double average_HEIGHT_ACCURCY = 0; // 内业高程限差 M

			double average_height_offset = 0;
			double average_correct_x = 0; // 内业斜高改正数X
			double average_correct_y = 0; // 内业斜高改正数Y
			double average_correct_h = 0; // 内业斜高改正数H
			double average_azimuth_angle = 0; // 内业方位角
			double average_incline_angle = 0; // 内业倾斜角
			// The east offsets are summed into a float, so the compound additions narrow each
			// partial sum to float precision.
			float c_FIOL_AZMTH = 0;
			double tag = 0;
			double yaw = 0;
			int averagehorLevel = 0;

			for (int i = 0; i < collectedPoints.size(); ++i) {
				average_X += collectedPoints.get(i).getXyhCoord().getDx();
				average_Y += collectedPoints.get(i).getXyhCoord().getDy();
				average_Z += collectedPoints.get(i).getXyhCoord().getDh();
				average_B += collectedPoints.get(i).getCoord().getDLatitude();
				average_L += collectedPoints.get(i).getCoord().getDLongitude();
				average_H += collectedPoints.get(i).getCoord().getDAltitude();

				average_WGS84_X += collectedPoints.get(i).getBlhCoord().getDLatitude();
				average_WGS84_Y += collectedPoints.get(i).getBlhCoord().getDLongitude();
				average_WGS84_Z += collectedPoints.get(i).getBlhCoord().getDAltitude();

				average_HDOP += collectedPoints.get(i).getHdop();
				average_VDOP += collectedPoints.get(i).getVerticalError();
				average_RMS_RESIDUAL += collectedPoints.get(i).getRmsResidual();// 内业三维中误差
				average_PLAN_ACCURCY += collectedPoints.get(i).getPlanAccuracy();// 内业平移三维中误差
				average_HEIGHT_ACCURCY += collectedPoints.get(i).getHeightAccuracy();// 内业高程中误差
				tag += collectedPoints.get(i).getSequence();
				average_height_offset += collectedPoints.get(i).getHeightOffset();// 提取斜高数值
				c_FIOL_AZMTH += collectedPoints.get(i).getOffset().east;

				average_correct_x += collectedPoints.get(i).getPoseData().getDCorrect_x();
				average_correct_y += collectedPoints.get(i).getPoseData().getDCorrect_y();
				average_correct_h += collectedPoints.get(i).getPoseData().getDCorrect_h();
				average_azimuth_angle += collectedPoints.get(i).getPoseData().getDAzimuthAngle();
				average_incline_angle += collectedPoints.get(i).getPoseData().getDInclineAngle();

				yaw += collectedPoints.get(i).getPoseData().getDYaw();
				averagehorLevel += collectedPoints.get(i).getSettings().level;
			}
			int laseIndex = collectedPoints.size() - 1;
			SurveyPointRecord lastPoint = collectedPoints.get(laseIndex);
			currentPoint = new SurveyPointRecord();
			currentPoint.setReady(true);
			currentPoint.getCoord().setDLatitude(average_B / sampleCount);
			currentPoint.getCoord().setDLongitude(average_L / sampleCount);
			currentPoint.getCoord().setDAltitude(average_H / sampleCount);

			currentPoint.getBlhCoord().setDLatitude(average_WGS84_X / sampleCount);
			currentPoint.getBlhCoord().setDLongitude(average_WGS84_Y / sampleCount);
			currentPoint.getBlhCoord().setDAltitude(average_WGS84_Z / sampleCount);

			currentPoint.getXyhCoord().setDx(average_X / sampleCount);
			currentPoint.getXyhCoord().setDy(average_Y / sampleCount);
			currentPoint.getXyhCoord().setDh(average_Z / sampleCount);

			currentPoint.setHdop(average_HDOP / sampleCount);
			currentPoint.setVerticalError(average_VDOP / sampleCount);
			currentPoint.setRmsResidual(average_RMS_RESIDUAL / sampleCount);// 内业三维中误差
			currentPoint.setPlanAccuracy(average_PLAN_ACCURCY / (sampleCount));// 内业平移三维中误差
			currentPoint.setHeightAccuracy(average_HEIGHT_ACCURCY / (sampleCount));// 内业高程中误差
			currentPoint.setNote(lastPoint.getNote());
			currentPoint.setSampleCount(lastPoint.getSampleCount());
			currentPoint.setFixQuality(lastPoint.getFixQuality());
			// The mean sequence is rounded to the nearest integer. For example, sequences 3 and 4
			// give 3.5, and 4 is stored.
			tag /= collectedPoints.size();
			currentPoint.setSequence((int) (tag + 0.5));
			currentPoint.setHeightOffset(average_height_offset / sampleCount);
			currentPoint.getOffset().east = c_FIOL_AZMTH / collectedPoints.size();
			// Pose data starts from the last sample's and then has its correction, azimuth,
			// incline and yaw fields replaced by the means.
			currentPoint.setPoseData(lastPoint.getPoseData());
			currentPoint.getPoseData().setDCorrect_x(average_correct_x / sampleCount);
			currentPoint.getPoseData().setDCorrect_y(average_correct_y / sampleCount);
			currentPoint.getPoseData().setDCorrect_h(average_correct_h / sampleCount);
			currentPoint.getPoseData().setDAzimuthAngle(average_azimuth_angle / sampleCount);
			currentPoint.getPoseData().setDInclineAngle(average_incline_angle / sampleCount);
			currentPoint.getPoseData().setDYaw(yaw / sampleCount);

			currentPoint.setRefStation(lastPoint.getRefStation());
			currentPoint.setStartTime(lastPoint.getStartTime());
			currentPoint.setLastTime(lastPoint.getLastTime());
			currentPoint.setSolveMode(lastPoint.getSolveMode());
			currentPoint.getOffset().north = lastPoint.getOffset().north;
			currentPoint.getOffset().up = lastPoint.getOffset().up;
			currentPoint.setAzimuth(lastPoint.getAzimuth());
			currentPoint.setSolutionStatus(lastPoint.getSolutionStatus());

			// Merge time is the first sample's start and recorded time the last sample's start, so
			// together they span the collection.
			currentPoint.setMergeTime(collectedPoints.get(0).getStartTime());
			currentPoint.setRecordedTime(lastPoint.getStartTime());
			currentPoint.setCorrection(lastPoint.getCorrection());
			Config config = lastPoint.getSettings();
			// Truncation means the level is 1 only if the mean is at least 1; for example levels
			// 1, 1, 0 give 2/3, truncated to 0, while three 1s give 1.
			averagehorLevel /= collectedPoints.size();
			config.level = averagehorLevel > 0 ? 1 : 0;
			currentPoint.setSettings(config);
		}
		// In this coordinate system type the plane coordinates are recomputed from the averaged
		// geographic coordinate instead of the averaged xyh. The converter's two extra outputs
		// become the geoid separation and the reference height. The point is updated before the
		// result is checked, so a failed conversion still leaves it changed, and the caller then
		// discards it.
		if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
			BLHCoord surveyCoord = currentPoint.getCoord();
			xyhCoord surveyXyh = new xyhCoord();
			double[] results = new double[2];
			boolean result = GeoConvertClient.getInstance().blhToXyh(surveyCoord.getDLatitude(), surveyCoord.getDLongitude(), surveyCoord.getDAltitude(), surveyXyh, results);
			currentPoint.setXyhCoord(surveyXyh);
			currentPoint.setLabel(GeoConvertClient.getInstance().getDatumName());
			currentPoint.setGeoidSeparation(results[0]);
			currentPoint.setReferenceHeight(results[1]);
			if (!result) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Orders the statuses as RTK fixed, float, DGPS and single. A requirement accepts its own
	 * status or any better one, and the single requirement also accepts FIXEDPOS. Any other
	 * required value rejects everything; for example, a float requirement with a current DGPS
	 * status returns false.
	 */
	private boolean isStatusAllowed(GnssSolutionStatus current, GnssSolutionStatus required) {
		if (required == GnssSolutionStatus.ST_RTK_FIX) {
			return current == GnssSolutionStatus.ST_RTK_FIX;
		} else if (required == GnssSolutionStatus.ST_FRTK_FIX) {
			return current == GnssSolutionStatus.ST_RTK_FIX || current == GnssSolutionStatus.ST_FRTK_FIX;
		} else if (required == GnssSolutionStatus.ST_DGPS_FIX) {
			return current == GnssSolutionStatus.ST_RTK_FIX || current == GnssSolutionStatus.ST_FRTK_FIX || current == GnssSolutionStatus.ST_DGPS_FIX;
		} else if (required == GnssSolutionStatus.ST_GPS_FIX) {
			return current == GnssSolutionStatus.ST_RTK_FIX || current == GnssSolutionStatus.ST_FRTK_FIX || current == GnssSolutionStatus.ST_DGPS_FIX || current == GnssSolutionStatus.ST_GPS_FIX
					|| current == GnssSolutionStatus.ST_FIXEDPOS_FIX;
		} else {
			return false;
		}
	}

	/**
	 * A limit whose magnitude is below 1e-6 disables the check. Otherwise actual must be below
	 * limit by more than 1e-6, so equal values fail: with a limit of 0.02, 0.015 passes and 0.02
	 * fails.
	 */
	private boolean isWithinLimit(double actual, double limit) {
		if (Math.abs(limit) < 0.000001) {
			return true;
		}
		return limit - actual > 0.000001;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are the ids of the views that launched them. After the antenna screen, the
		// summary text and the current point's heights are refreshed, and the method returns
		// without calling super.
		if (R.id.linearLayout_AntennaParam == requestCode) {
			((GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam)).setValue(StringFormatter.format("%s,%s", AntennaConfig.getInstance().getDisplayHeight(), AntennaConfig.getInstance().getMeasureType().getLabel()));
			if (null != currentPoint) {
				currentPoint.refreshHeight();
				showPointDetail(currentPoint);
			}
			return;
		}
		// Any return from the settings screen, whatever its result code, discards the samples
		// collected so far and reloads the limits.
		if (requestCode == R.id.button_Setting) {
			resetCollection();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.linearLayout_AntennaParam :
				intent = new Intent(this, SettingRoverAntennaActivity.class);
				startActivityForResult(intent, R.id.linearLayout_AntennaParam);
				break;
			case R.id.button_OK :
				returnResult();
				break;
			case R.id.button_Setting :
				intent = new Intent();
				// Opens the record settings in GPS record mode, the same mode whose limits
				// resetCollection loads.
				intent.putExtra("PointRecordMode", PointRecordMode.POINT_RECORD_MODE_GPS.getCode());
				intent.setClass(this, SettingRecordItemConfigActivity.class);
				SurveyPointActivity.this.startActivityForResult(intent, R.id.button_Setting);
				break;
			case R.id.button_ufo_back :
				finish();
				break;
			// Start and restart only reset; sampling resumes with the next event because the list
			// is again below sampleCount.
			case R.id.button_Start :
				resetCollection();
				break;
			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!GnssPositionManager.getInstance().isRecentlyFixed()) {
			showToast(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
			super.finish();
			return;
		}
		setContentView(R.layout.activity_survey_point);
		bindButtons();
		requestFocusOn(R.id.editText_Name);
		useWgs84 = getIntent().getBooleanExtra("WGS84Coord", false);
		setViewVisibility(R.id.editText_Name, getIntent().getBooleanExtra("InputName", false) ? View.VISIBLE : View.GONE);
		((GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam)).setValue(StringFormatter.format("%s,%s", AntennaConfig.getInstance().getDisplayHeight(), AntennaConfig.getInstance().getMeasureType().getLabel()));
		showPointDetail(null);
		resetCollection();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ClearEvent event) {
		if (null == event) {
			return;
		}
		if (SurveyPointActivity.this.collectedPoints.size() >= surveyLimits.sampleCount) {
			return;
		}
		SurveyPointRecord point = GnssPositionManager.getInstance().buildSurveyRecord();
		showPointDetail(point);
		if (!checkPointQuality(point)) {
			setTextValue(R.id.textView_Progress, "<" + SurveyPointActivity.this.collectedPoints.size() + "/" + surveyLimits.sampleCount + ">" + promptMessage);
		} else {
			setTextValue(R.id.textView_Progress, "<" + SurveyPointActivity.this.collectedPoints.size() + "/" + surveyLimits.sampleCount + ">" + getString(R.string.string_collecting));
			SurveyPointActivity.this.collectedPoints.add(point);
			// Averaging runs exactly once, when the list reaches sampleCount. OK is enabled only
			// after that, and only when averaging succeeds.
			if (SurveyPointActivity.this.collectedPoints.size() == surveyLimits.sampleCount) {
				// Nulls currentPoint when averaging fails, including after a failed coordinate
				// conversion that left a changed point, so the display blanks and OK stays
				// disabled.
				if (!averageCollectedPoints()) {
					currentPoint = null;
				}
				setTextValue(R.id.textView_Progress, "<" + SurveyPointActivity.this.collectedPoints.size() + "/" + surveyLimits.sampleCount + ">" + getString(R.string.string_collected));
				showPointDetail(currentPoint);
				setTextValue(R.id.button_Start, getString(R.string.button_re_start));
				setButtonTopIcon(R.id.button_Start, R.drawable.icon_ufo_restart);
				setViewEnabled(R.id.button_OK, null != currentPoint);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case 142 :
				returnResult();
				return true;
			default :
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
