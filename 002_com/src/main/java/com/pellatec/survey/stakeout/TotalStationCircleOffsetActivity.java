/*
 * Finds the centre of a circle from three total-station readings: two sightings at its edges, A
 * and B, and a distance reading toward the centre. Each button sets observeStep and starts a
 * command queue. When a ResetEvent arrives on the main thread, the LocationState reading is stored
 * for that step, computeOffset runs once all three flags are set, and refreshValues redraws the
 * values. Save hands the centre result to SurveyRecorder. finish writes the station back with
 * order 0 before closing.
 */
package com.pellatec.survey.stakeout;

import android.os.Bundle;
import android.view.View;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.event.ResetEvent;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.MeasurePoint;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.record.TotalStationRecordMode;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TotalStationCircleOffsetActivity extends GeoEventBaseActivity implements View.OnClickListener {

	private double offsetRadius;
	private double offsetNorth;
	private double offsetEast;
	private double offsetHeight;

	private boolean observedA = false;
	private boolean observedB = false;
	private boolean observedCenter = false;
	/**
	 * Stays at -1 until a button is pressed; an event at that step stores nothing but still
	 * recomputes and redraws.
	 */
	private int observeStep = -1;

	private Measurement pointA = new Measurement();
	private Measurement pointB = new Measurement();
	private Measurement pointCenter = new Measurement();

	private void computeOffset() {
		// Until all three readings exist, the outputs keep their previous values, which are the
		// zeros set in initCircleOffsetViews.
		if (!observedA || !observedB || !observedCenter) {
			return;
		}

		// Each sighting becomes an azimuth: subtract the station's heightOffset, wrap into [0,
		// 360), add the station's distance, and wrap again. For example, 10 − 20 = −10 wraps to
		// 350; adding 30 gives 380, which wraps to 20.
		double azimuthA = pointA.horizontalAngle - TotalStationConfig.getInstance().getStation().heightOffset;
		if (azimuthA < 0.0) {
			azimuthA += 360.0;
		}
		azimuthA += TotalStationConfig.getInstance().getStation().distance;
		if (azimuthA >= 360.0) {
			azimuthA -= 360.0;
		}

		double azimuthB = pointB.horizontalAngle - TotalStationConfig.getInstance().getStation().heightOffset;
		if (azimuthB < 0.0) {
			azimuthB += 360.0;
		}
		azimuthB += TotalStationConfig.getInstance().getStation().distance;
		if (azimuthB >= 360.0) {
			azimuthB -= 360.0;
		}

		// The angle between A and B is folded to the smaller side, then halved. For A = 350 and B
		// = 10, the difference is 340, which folds to 20, giving a half angle of 10.
		double angle = Math.abs(azimuthB - azimuthA);
		if (angle > 180.0) {
			angle = 360.0 - angle;
		}
		angle /= 2.0;

		// The lines to A and B touch the circle, so sin(half angle) = r / D, where D is the
		// distance to the centre. The centre reading hits the near surface, so D = d + r. Solving
		// gives r = d·sin/(1 − sin). With d = 10 and a half angle of 30°, r = 10·0.5/0.5 = 10.
		double distance = Math.abs(pointCenter.horizontalDistance * Math.sin(angle * Math.PI / 180.0) / (1 - Math.sin(angle * Math.PI / 180.0)));

		// The center direction is A plus the half angle when B is A turned clockwise by the
		// smaller angle, and A minus the half angle otherwise.
		double azimuthC = ((azimuthB - azimuthA + 360.0) % 360.0 <= 180.0) ? azimuthA + angle : azimuthA - angle + 360.0;
		// For A = 350 and B = 10, the test gives 20 ≤ 180, so C = 350 + 10 = 360, which wraps to
		// 0.
		if (azimuthC >= 360.0) {
			azimuthC -= 360.0;
		}

		// The centre lies d + r from the station along azimuthC; in the example above that is 20
		// along azimuth 0, measured from the station's Dx and Dy.
		double north = TotalStationConfig.getInstance().getStation().coord.getDx() + (pointCenter.horizontalDistance + distance) * Math.cos(azimuthC * Math.PI / 180.0);
		double east = TotalStationConfig.getInstance().getStation().coord.getDy() + (pointCenter.horizontalDistance + distance) * Math.sin(azimuthC * Math.PI / 180.0);
		// Height uses only the station's Dh and the centre reading's heightDifference; the radius
		// does not affect it.
		double height = TotalStationConfig.getInstance().getStation().coord.getDh() + pointCenter.heightDifference;

		this.offsetRadius = distance;
		this.offsetNorth = north;
		this.offsetEast = east;
		this.offsetHeight = height;
	}

	private void initCircleOffsetViews() {
		this.setClickListener(R.id.button_A, this);
		this.setClickListener(R.id.button_B, this);
		this.setClickListener(R.id.button_center, this);
		this.setClickListener(R.id.button_save, this);
		this.setClickListener(R.id.button_cancel, this);

		this.offsetHeight = 0.0;
		this.offsetEast = 0.0;
		this.offsetNorth = 0.0;
		this.offsetRadius = 0.0;
	}

	private void startObservation() {
		// Sightings A and B use the connect-test command set, while observeCenter uses the azimuth
		// set.
		ArrayList<Command> commands = CommandSet.getInstance().getConnectTestCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	private void observeCenter() {
		// observedCenter is not cleared here, so earlier centre results stay in use until the new
		// reading arrives.
		this.observeStep = 3;
		ArrayList<Command> commands = CommandSet.getInstance().getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	private void observeA() {
		// Clearing the flag blocks computeOffset and save until this sighting's event arrives.
		this.observedA = false;
		this.observeStep = 1;
		this.startObservation();
	}

	private void observeB() {
		this.observedB = false;
		this.observeStep = 2;
		this.startObservation();
	}

	private void save() {
		if (!observedA || !observedB || !observedCenter) {
			showMessage(getString(R.string.totalstation_toast_error_uncompleted));
			return;
		}

		// The total-station record mode is installed before the point is passed in, then stage 0
		// and onRecordUpdate trigger the recording.
		SurveyRecorder.setInstance(new TotalStationRecordMode(this));

		// 保存成果
		Measurement newPoint = new Measurement();
		// After this line newPoint is pointCenter itself, so the assignments below also change the
		// stored centre reading.
		newPoint = pointCenter;
		newPoint.easting = offsetNorth;
		newPoint.northing = offsetEast;
		newPoint.elevation = offsetHeight;
		SurveyRecorder.getInstance().setCallback(newPoint);
		SurveyRecorder.getInstance().setStage(0);
		SurveyRecorder.getInstance().onRecordUpdate();
	}

	private void refreshValues() {
		// 刷新角度和距离
		if (this.observedA) {
			this.setTextValue(R.id.value_direction_a, SystemConfig.getInstance().getAngleFormat().format(this.pointA.horizontalAngle));
		}
		if (this.observedB) {
			this.setTextValue(R.id.value_direction_b, SystemConfig.getInstance().getAngleFormat().format(this.pointB.horizontalAngle));
		}
		if (this.observedCenter) {
			this.setTextValue(R.id.value_center_dis, StringFormatter.format("%.3f", new Object[] { SystemConfig.getInstance().getLengthUnit().fromMeters(this.pointCenter.horizontalDistance) }));
		}

		// The results are shown in the configured length unit with three decimals; placeholders
		// remain until all three readings exist.
		if (this.observedA && this.observedB && this.observedCenter) {
			UnitType mLengthUnit = SystemConfig.getInstance().getLengthUnit();
			this.setTextValue(R.id.value_R, StringFormatter.format("%.3f", new Object[] { mLengthUnit.fromMeters(this.offsetRadius) }));
			this.setTextValue(R.id.value_North, StringFormatter.format("%.3f", new Object[] { mLengthUnit.fromMeters(this.offsetNorth) }));
			this.setTextValue(R.id.value_East, StringFormatter.format("%.3f", new Object[] { mLengthUnit.fromMeters(this.offsetEast) }));
			this.setTextValue(R.id.value_Higth, StringFormatter.format("%.3f", new Object[] { mLengthUnit.fromMeters(this.offsetHeight) }));
		} else {
			this.setTextValue(R.id.value_R, "0.0");
			this.setTextValue(R.id.value_North, "0.0");
			this.setTextValue(R.id.value_East, "0.0");
			this.setTextValue(R.id.value_Higth, "0.0");
		}
	}

	@Override
	public void finish() {
		// 恢复主站信息
		MeasurePoint station = TotalStationConfig.getInstance().getStation();
		// Every path through finish, including the cancel button, resets the station's order to 0
		// and saves it.
		station.order = 0;
		TotalStationConfig.getInstance().setStationAndSave(station);

		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_A:
			this.observeA();
			break;
		case R.id.button_B:
			this.observeB();
			break;
		case R.id.button_center:
			this.observeCenter();
			break;
		case R.id.button_save:
			this.save();
			break;
		case R.id.button_cancel:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_totalstation_circle_offset);

		this.initCircleOffsetViews();
	}

	public void onEventMainThread(ResetEvent e) {
		if (e == null) {
			return;
		}

		switch (this.observeStep) {
		case 1:
			this.observedA = true;
			this.pointA = LocationState.getInstance().getReading();
			break;
		case 2:
			this.observedB = true;
			this.pointB = LocationState.getInstance().getReading();
			break;
		case 3:
			this.observedCenter = true;
			// Only the centre step calls updateCoord before taking the reading.
			LocationState.getInstance().updateCoord();
			this.pointCenter = LocationState.getInstance().getReading();
			break;
		default:
			break;
		}

		this.computeOffset();
		this.refreshValues();
	}
}
