/*
 * Shows the live progress of a house-corner survey. Record events arrive on the main thread and
 * update a drawing panel of corners, a status text and a survey bar showing satellite, error,
 * battery and work-mode state. Event code 0 clears the drawn corners and code 1 adds the record's
 * plane coordinate as a corner. Code 2 opens the point-record screen and closes this one, and code
 * 3 shows a message and hides the stop button. Closing through this class's finish stops the
 * shared survey recorder first. onCreate cancels any pending collection, and closes at once if no
 * recorder exists.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.event.RecordEvent;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.incline.GnssPositionManager;
import app.gnss.sim.StateListener.StateResult;
import app.model.WorkMode;
import app.model.TiltMode;

import com.pellatec.base.GeoEventBaseFragmentActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoSurveyBar;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.software.AboutProgramActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class HouseCornerPointMeasureActivity extends GeoEventBaseFragmentActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate; every display update writes through it.
	 */
	private GeoSurveyBar surveyBar = null;

	/**
	 * update measure info
	 */
	private void updateMeasureInfo(SurveyPointRecord record) {

		// Every value stored in meters is converted to this unit before it is shown.
		UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();

		int satNumber = record.getSampleCount();
		int satStatus = record.getFixQuality();
		surveyBar.setSatCounts(satNumber, satStatus);

		String horizontalErrorDesc = "";
		String verticalErrorDesc = "";
		// A local link shows no accuracy. Otherwise the horizontal label carries the record's hdop
		// value and the vertical label its vertical error, each converted and printed with four
		// decimals; a value of 0.0123 in meters shows as H:0.0123.
		if (GnssManager.getInstance().getLinkType() == SourceType.LOCAL) {
			horizontalErrorDesc = "H: NA";
			verticalErrorDesc = "V: NA";
		} else {
			double dHorizontalError = lengthUnit.fromMeters(record.getHdop());
			double dVerticalError = lengthUnit.fromMeters(record.getVerticalError());
			horizontalErrorDesc = StringFormatter.format("H:%1$.4f", dHorizontalError);
			verticalErrorDesc = StringFormatter.format("V:%1$.4f", dVerticalError);
		}
		surveyBar.setLabels(horizontalErrorDesc, verticalErrorDesc);

		// The tilt layout applies only when the coordinate-system setting is nonzero and the
		// receiver reports incline mode. It puts the note and the sequence together in the state,
		// so note A with sequence 5 shows A[5]. Otherwise the sequence goes into the age label and
		// the note alone into the state.
		boolean isTiltura = SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0
				&& LinkController.getInstance().status.tiltMode == TiltMode.Incline;
		if (isTiltura) {
			String tiltaraDesc = record.getNote() + "[" + record.getSequence() + "]";
			surveyBar.setState(tiltaraDesc);
		} else {
			String rtkAge = getString(R.string.main_survey_title_age) + record.getSequence();
			surveyBar.setDelay(rtkAge);
			surveyBar.setState(record.getNote());
		}

		// find origin
		CadPoint originPoint = StakeoutManager.getInstance().findLastSurveyPoint();
		// Falls back to an empty name when no survey point has been recorded yet.
		String name = originPoint != null ? originPoint.name : "";

		// The four info lines show the name, then dx as north, dy as east and dh as height, each
		// with three decimals in the display unit.
		setTextValue(
				R.id.activity_control_point_text_info_1,
				StringFormatter.format("%s:%s", getString(R.string.string_display_bar_name), name));
		setTextValue(
				R.id.activity_control_point_text_info_2,
				StringFormatter.format("%s:%.3f", getString(R.string.project_file_export_define_north),
						lengthUnit.fromMeters(record.getXyhCoord().getDx())));
		setTextValue(
				R.id.activity_control_point_text_info_3,
				StringFormatter.format("%s:%.3f", getString(R.string.project_file_export_define_east),
						lengthUnit.fromMeters(record.getXyhCoord().getDy())));
		setTextValue(
				R.id.activity_control_point_text_info_4,
				StringFormatter.format("%s:%.3f", getString(R.string.string_display_bar_height),
						lengthUnit.fromMeters(record.getXyhCoord().getDh())));

		// battery
		updateBatteryLevel();

		// work mode
		updateWorkModeState();

		refreshDiffAge();
	}

	/**
	 * refresh battery info
	 */
	private void updateBatteryLevel() {
		// A null or empty power string leaves the bar's battery level unchanged.
		if (LinkController.getInstance().status.powerLevel != null
				&& !LinkController.getInstance().status.powerLevel.isEmpty()) {
			// A two-part value a|b shows the truncated average: 80|60 gives 70, and 81|60 gives
			// 70.5, shown as 70. Because split drops trailing empty parts, 80| yields one part, so
			// the sub level stays 0 and the bar shows 40.
			if (LinkController.getInstance().status.powerLevel.contains("|")) {
				int iMainLevel = 0;
				int iSubLevel = 0;
				String[] aryBatteryLevel = LinkController.getInstance().status.powerLevel.split("\\|");
				if (aryBatteryLevel != null && aryBatteryLevel.length > 0) {
					iMainLevel = GeoUtils.parseIntSafe(aryBatteryLevel[0]);
				}
				if (aryBatteryLevel != null && aryBatteryLevel.length > 1) {
					iSubLevel = GeoUtils.parseIntSafe(aryBatteryLevel[1]);
				}
				double mainSubAverage = (double) (iMainLevel + iSubLevel) / 2;
				surveyBar.setBetteryLevel((int) mainSubAverage);
			} else {
				// A single value may carry a percent sign, which is stripped first, so 75% gives
				// 75.
				int iBatteryLevel = GeoUtils.parseIntSafe(LinkController.getInstance().status.powerLevel
						.replace("%", ""));
				surveyBar.setBetteryLevel(iBatteryLevel);
			}
		}
	}

	/**
	 * Both bar controls are enabled only while the GNSS state is SUCCESS. onResume calls this
	 * again, so the state is refreshed on return from the settings screen.
	 */
	private void updateWorkModeState() {
		// 恢复按钮功能
		if (StateResult.SUCCESS != GnssManager.getInstance().getState()) {
			surveyBar.setWorkModeEnable(false);
			surveyBar.setSateEnable(false);
		} else {
			surveyBar.setWorkModeEnable(true);
			surveyBar.setSateEnable(true);
		}
	}

	/**
	 * Redraws the survey bar only when every check passes: rover work mode, base id 4715, an RTK
	 * timeout of 3000, an online data link, and a differential age of at least 30.
	 */
	private void refreshDiffAge() {
		if (LinkController.getInstance().config.workMode != WorkMode.Rover) return;
		if (GnssPositionManager.getInstance().getNBaseId() != 4715) return;
		if (LinkController.getInstance().status.rtkTimeout != 3000) return;
		if (LinkController.getInstance().config.dataLinkConfig.online == false) return;
		if (GnssPositionManager.getInstance().getAgeOfDiff() < 30) return;

		surveyBar.invalidate();
	}

	@Override
	public void finish() {
		// Every close that goes through this override stops recording first, including the back
		// button and the event-driven closes.
		SurveyRecorder.getInstance().onRecordStop();

		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_Stop:
				// Stop ends the recording, then closes the screen only if the recorder no longer
				// holds a current record. super.finish is used because the recording has already
				// been stopped.
				SurveyRecorder.getInstance().onRecordStop();
				if (SurveyRecorder.getInstance().hasCurrentRecord() == false) {
					super.finish();
					return;
				}
				break;
			case R.id.button_Setting: {
				Intent intent2 = new Intent();
				intent2.setClass(this, SettingRoverAntennaActivity.class);
				this.startActivity(intent2);
				break;
			}
			case R.id.button_logo: {
				Intent intent = new Intent(this, AboutProgramActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.button_ufo_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_corner_point_measure);

		// super.finish is needed here because this class's finish would call the absent recorder.
		if (SurveyRecorder.getInstance() == null) {
			super.finish();
			return;
		}

		surveyBar = (GeoSurveyBar) findViewById(R.id.geo_survey_bar);

		setClickListener(R.id.button_Stop, this);
		setClickListener(R.id.button_Setting, this);
		setClickListener(R.id.button_logo, this);
		setClickListener(R.id.button_ufo_back, this);

		// Clears any collection left pending before this screen takes over.
		SurveyRecorder.getInstance().onCollectCancel();
	}

	/**
	 * 根据记录事件刷新界面
	 */
	public void onEventMainThread(RecordEvent event) {
		if (event == null) return;

		// Code 3 is handled before the panel and texts are touched, so it only shows the message
		// and hides the stop button.
		if (event.getCode() == 3) {
			showMessage(event.getName());
			setButtonTopIcon(R.id.button_Stop, View.INVISIBLE);
			return;
		}

		DrawHouseCornerPointView view = (DrawHouseCornerPointView) findViewById(R.id.view_DrawPanel);
		view.invalidate();

		setTextValue(R.id.text_state, event.getName());
		// A waiting event without a record only shows its text.
		if (event.getRecord() == null) return;
		updateMeasureInfo(event.getRecord());

		// An event with an empty name refreshes the display but triggers no corner or navigation
		// action.
		if (event.getName().equals("")) return;

		if (event.getCode() == 0) {
			view.clearCorners();
		} else if (event.getCode() == 1) {
			view.addCorner(event.getRecord().getXyhCoord());
		} else if (event.getCode() == 2) {
			Intent intent = new Intent();
			intent.setClass(this, RecordPointActivity.class);
			startActivity(intent);
			// Goes through the overridden finish, so recording stops once the record screen has
			// been started.
			finish();
		} else if (event.getCode() == 3) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		updateWorkModeState();
	}
}
