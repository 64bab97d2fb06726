/*
 * Measures the horizontal distance, height difference, slant distance and slope between two
 * sighted points from one instrument setup. Each button press starts the azimuth command queue,
 * and each ResetEvent that follows is taken as one reading. While hasFirst is false the reading
 * fills firstReading and firstPoint; after that it fills secondReading and secondPoint. Once both
 * are set, computeOppositeResult works from the two horizontal distances, the horizontal angle
 * between the points and both vertical angles. refreshDisplay then shows the results beside the
 * latest raw reading. hasFirst decides which slot a reading fills, and hasSecond only gates the
 * calculation.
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

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TotalStationOppositeSideActivity extends GeoEventBaseActivity
		implements View.OnClickListener {

	/**
	 * Most recent reading, whichever slot it filled; refreshDisplay shows its angles and
	 * distances.
	 */
	private Measurement lastReading = new Measurement();
	Measurement firstReading = new Measurement();
	Measurement secondReading = new Measurement();
	xyhCoord firstPoint = new xyhCoord();
	xyhCoord secondPoint = new xyhCoord();
	/**
	 * Results of computeOppositeResult, in meters, kept until the next calculation. They start at
	 * 0, so before two readings exist the display shows 0.000 and a blank slope.
	 */
	private double horizontalDistance;
	private double heightDifference;
	private double slantDistance;
	private double slope;
	/**
	 * Both flags are true only after two readings, and each stays true until a start method clears
	 * it.
	 */
	private boolean hasFirst = false;
	private boolean hasSecond = false;

	private void computeOppositeResult() {
		// angular difference
		double deltaAngle = secondReading.horizontalAngle - firstReading.horizontalAngle;
		if (deltaAngle < 0) {
			deltaAngle += 360;
		}
		if (deltaAngle > 180.0) {
			deltaAngle = 360 - Math.abs(deltaAngle);
		}
		// horizontal distance
		double cosAngle = Math.cos(deltaAngle * 0.017453292519943);
		horizontalDistance = Math.sqrt(Math.pow(firstReading.horizontalDistance, 2)
				+ Math.pow(secondReading.horizontalDistance, 2) - 2
				* firstReading.horizontalDistance * secondReading.horizontalDistance * cosAngle);
		// height difference
		double heightA;
		double heightB;
		// Vertical rise from the station is horizontal distance / tan(vertical angle). Angles
		// below 90 or above 270 count as upward and give a positive height; all others give a
		// negative one. abs makes this test alone set the sign. Example: 10 m at 87 degrees gives
		// about +0.524 m, and at 93 degrees about -0.524 m.
		if (secondReading.verticalAngle < 90 || secondReading.verticalAngle > 270) {
			heightA = Math.abs(secondReading.horizontalDistance /
					Math.tan(secondReading.verticalAngle * Math.PI / 180));
		} else {
			heightA = -Math.abs(secondReading.horizontalDistance /
					Math.tan(secondReading.verticalAngle * Math.PI / 180));
		}

		// Same rule for the first point, so heightB is its height relative to the station and
		// heightA - heightB compares the two points.
		if (firstReading.verticalAngle < 90 || firstReading.verticalAngle > 270) {
			heightB = Math.abs(firstReading.horizontalDistance /
					Math.tan(firstReading.verticalAngle * Math.PI / 180));
		} else {
			heightB = -Math.abs(firstReading.horizontalDistance /
					Math.tan(firstReading.verticalAngle * Math.PI / 180));
		}
		// Positive when the second point is higher. Slope is this height difference over the
		// horizontal distance in percent: 0.5 m over 10 m gives 5.0. When the horizontal distance
		// is 0, slope is infinite or NaN and is not shown.
		heightDifference = heightA - heightB;
		// slant distance
		slantDistance = Math.sqrt(Math.pow(horizontalDistance, 2)
				+ Math.pow(heightDifference, 2));
		// slope
		slope = (heightDifference / horizontalDistance) * 100;
	}

	/**
	 * Resets every result and raw-value field to 0.0; the stored numbers themselves are not
	 * touched.
	 */
	private void clearDisplay() {
		setTextValue(R.id.editText_slant_dis, "0.0");
		setTextValue(R.id.editText_hight_error, "0.0");
		setTextValue(R.id.editText_horizontal_dis, "0.0");
		setTextValue(R.id.editText_slope, "0.0");
		setTextValue(R.id.value_ha, "0.0");
		setTextValue(R.id.value_va, "0.0");
		setTextValue(R.id.value_sd, "0.0");
		setTextValue(R.id.value_hd, "0.0");
		setTextValue(R.id.value_hi, "0.0");
		setTextValue(R.id.value_ht, "0.0");
	}

	private void bindClickListeners() {
		setClickListener(R.id.button_opposite, this);
		setClickListener(R.id.button_new_station, this);
		setClickListener(R.id.button_observe, this);
	}

	/**
	 * Builds a prompt holding the second point's easting, northing and elevation to three decimals
	 * and shows it with OK and Cancel. OppositeSideConfirmListener receives the choice.
	 */
	private void showNewStationDialog() {
		String message =
				StringFormatter.format("%s %.3f %.3f %.3f %s",
						getString(R.string.lable_set_last_pt),
						secondPoint.getDx(),
						secondPoint.getDy(),
						secondPoint.getDh(),
						getString(R.string.lable_to_start_pt));
		GeoDialogHelper dialog =
				new GeoDialogHelper(this, getString(R.string.dialog_prompt),
						message, getString(R.string.button_ok),
						getString(R.string.button_cancel));
		dialog.setCallback(new OppositeSideConfirmListener(this));
		dialog.show2();
	}

	/**
	 * Clears only hasFirst, so the next reading replaces the first point. If a second reading
	 * already exists, hasSecond stays true and the result is recalculated against that earlier
	 * second point.
	 */
	private void startFirstObservation() {
		hasFirst = false;
		clearDisplay();
		ArrayList<Command> commands = CommandSet.getInstance()
				.getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	/**
	 * hasFirst is still true after a first reading, so the next reading goes to the second slot
	 * and triggers the calculation.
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
	 * Distances pass through the configured length unit. Slope is a percentage, is not converted,
	 * and is left empty unless the horizontal distance is positive. hi and ht come from the
	 * AntConfig offset and distance.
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
				R.id.editText_slant_dis,
				StringFormatter.format("%.3f",
						lengthUnit.fromMeters(slantDistance)));
		setTextValue(
				R.id.editText_hight_error,
				StringFormatter.format("%.3f",
						lengthUnit.fromMeters(heightDifference)));
		setTextValue(
				R.id.editText_horizontal_dis,
				StringFormatter.format("%.3f",
						lengthUnit.fromMeters(horizontalDistance)));
		setTextValue(
				R.id.editText_slope,
				horizontalDistance > 0 ? StringFormatter.format("%.3f%%", slope) : "");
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
		case R.id.button_opposite:
			startOppositeObservation();
			break;
		case R.id.button_observe:
			startFirstObservation();
			break;
		case R.id.button_new_station:
			showNewStationDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_totalstation_opposite_side);
		bindClickListeners();
	}

	/**
	 * A null event is ignored. Otherwise the reading goes to the first slot while hasFirst is
	 * false and to the second slot after that, replacing any earlier second reading.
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
		// The display refreshes on every reading and shows the stored results until both slots are
		// filled.
		if (hasFirst && hasSecond) {
			// calculate result
			computeOppositeResult();
		}

		refreshDisplay();
	}
}
