/*
 * Computes a remote height from two sightings taken from one setup. The first reading supplies a
 * slope distance and vertical angle; from the second only the vertical angle is used. Button
 * presses start the azimuth command queue, and each ResetEvent that follows fills the first slot
 * while hasFirst is false and the second slot after that. When both slots are filled,
 * computeRemoteHeight runs, and refreshDisplay shows the result with the latest raw reading.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.event.ResetEvent;
import app.survey.LocationState;
import app.survey.Measurement;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.totalstation_setting.TotalStationHightManageActivity;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TotalStationRemoteHeightActivity extends GeoEventBaseActivity
		implements View.OnClickListener {

	private Measurement lastReading = new Measurement();
	private Measurement firstReading = new Measurement();
	private Measurement secondReading = new Measurement();
	private xyhCoord firstPoint = new xyhCoord();
	private xyhCoord secondPoint = new xyhCoord();
	/**
	 * Result in meters. startFirstObservation resets it to 0; otherwise it is kept until
	 * recomputed.
	 */
	private double remoteHeight;
	private boolean hasFirst = false;
	private boolean hasSecond = false;

	/**
	 * With vertical angle V1 and slope distance S1, a = S1 cos V1 is the first sighting's vertical
	 * component and b = S1 sin V1 its horizontal distance. b / tan V2 is the vertical component of
	 * the second sighting at that same horizontal distance. The result is that value minus a, plus
	 * the AntConfig distance shown as ht. Example: S1 = 10 and V1 = 90 give a = 0 and b = 10; V2 =
	 * 45 gives 10, and ht 1.5 makes it 11.5 m.
	 */
	private void computeRemoteHeight() {
		double a = Math.cos(firstReading.verticalAngle * 0.017453292519943)
				* firstReading.slopeDistance;
		double b = Math.sin(firstReading.verticalAngle * 0.017453292519943)
				* firstReading.slopeDistance;
		// h=b/tan(B)-a+v
		remoteHeight = b / Math.tan(secondReading.verticalAngle * 0.017453292519943) - a
				+ AntConfig.getInstance().getConfig().getDistance();
	}

	private void bindClickListeners() {
		setClickListener(R.id.button_remote_height, this);
		setClickListener(R.id.button_high_manage, this);
		setClickListener(R.id.button_observe, this);
	}

	/**
	 * Sets the result and raw-value fields to 0.0. It also runs at start-up, so the screen shows
	 * values before any reading.
	 */
	private void clearDisplay() {
		setTextValue(R.id.editText_remote_height, "0.0");
		setTextValue(R.id.value_ha, "0.0");
		setTextValue(R.id.value_va, "0.0");
		setTextValue(R.id.value_sd, "0.0");
		setTextValue(R.id.value_hd, "0.0");
		setTextValue(R.id.value_hi, "0.0");
		setTextValue(R.id.value_ht, "0.0");
	}

	private void openHeightManager() {
		Intent intent = new Intent(this,
				TotalStationHightManageActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts over: both flags and the result are cleared, so the next reading becomes the first
	 * sighting and the one after it the second.
	 */
	private void startFirstObservation() {
		hasFirst = false;
		hasSecond = false;
		remoteHeight = 0;
		clearDisplay();
		ArrayList<Command> commands = CommandSet.getInstance()
				.getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	/**
	 * Keeps the first reading and clears only hasSecond, so each press re-sights the target and
	 * recomputes against the same first sighting.
	 */
	private void startOppositeObservation() {
		hasSecond = false;
		clearDisplay();
		ArrayList<Command> commands = CommandSet.getInstance()
				.getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	/**
	 * Only the result and the distances go through the length unit; the angles use the configured
	 * angle format.
	 */
	private void refreshDisplay() {
		double ha = lastReading.horizontalAngle;
		double va = lastReading.verticalAngle;
		double hi = AntConfig.getInstance().getConfig().getOffset();
		double ht = AntConfig.getInstance().getConfig().getDistance();
		AngleFormatter angleFormat = SystemConfig.getInstance()
				.getAngleFormat();
		UnitType lengthUnit = SystemConfig.getInstance()
				.getLengthUnit();

		setTextValue(
				R.id.editText_remote_height,
				StringFormatter.format("%.3f",
						lengthUnit.fromMeters(remoteHeight)));
		setTextValue(R.id.value_ha, angleFormat.format(ha));
		setTextValue(R.id.value_va, angleFormat.format(va));
		setTextValue(
				R.id.value_sd,
				StringFormatter.format("%.3f",
						lengthUnit.fromMeters(lastReading.slopeDistance)));
		setTextValue(
				R.id.value_hd,
				StringFormatter.format("%.3f",
						lengthUnit.fromMeters(lastReading.horizontalDistance)));
		setTextValue(
				R.id.value_hi,
				StringFormatter.format("%.3f", lengthUnit.fromMeters(hi)));
		setTextValue(
				R.id.value_ht,
				StringFormatter.format("%.3f", lengthUnit.fromMeters(ht)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_high_manage:
			openHeightManager();
			break;
		case R.id.button_observe:
			startFirstObservation();
			break;
		case R.id.button_remote_height:
			startOppositeObservation();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_totalstation_remote_height);
		bindClickListeners();
		clearDisplay();
	}

	/**
	 * A null event is ignored. After the first slot is filled, every reading replaces the second
	 * slot, so the result follows the latest sighting.
	 */
	public void onEventMainThread(ResetEvent event) {
		if (event == null) {
			return;
		}
		LocationState.getInstance().updateCoord();
		LocationState state = LocationState.getInstance();
		lastReading = state.getReading();

		if (!hasFirst) {
			firstPoint.setDx(state.getReading().easting);
			firstPoint.setDy(state.getReading().northing);
			firstPoint.setDh(state.getReading().elevation);
			firstReading = lastReading;
			hasFirst = true;
		} else {
			secondPoint.setDx(state.getReading().easting);
			secondPoint.setDy(state.getReading().northing);
			secondPoint.setDh(state.getReading().elevation);
			secondReading = lastReading;
			hasSecond = true;

		}
		// The display shows the stored result until both slots are filled, which is 0 after a
		// restart.
		if (hasFirst && hasSecond) {
			computeRemoteHeight();
		}
		refreshDisplay();

	}
}
