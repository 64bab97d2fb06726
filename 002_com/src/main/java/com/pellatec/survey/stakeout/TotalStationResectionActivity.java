/*
 * Solves the station position from known points picked in the point library and then observed from
 * the station. Each point added is appended to points and, at the same index, to every list in
 * observations, with zero values until it is measured. Selecting a row and pressing an observe
 * button starts a command queue. The next ResetEvent with a fix writes that reading into the row,
 * marks it measured and solves again. solve passes only measured rows to
 * ResectionSolver.solveAverage, shows the mean correction and keeps the mean position, which
 * recordSolution hands to SurveyRecorder.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.event.ResetEvent;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.ResectionSet;
import app.survey.ResectionSolver;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListMultipChoiceIntersectionActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.record.TotalStationRecordMode;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TotalStationResectionActivity extends CommonListMultipChoiceIntersectionActivity
		implements View.OnClickListener {
	/**
	 * Row that the next ResetEvent writes into; it stays -1 until an observe button runs with a
	 * row clicked. It is not cleared after a reading, so later readings overwrite the same row.
	 */
	private int selectedIndex = -1;
	/**
	 * points and the four lists in observations run in parallel: row k of each belongs to the same
	 * point, and onActivityResult appends to all five together. Changing one without the others
	 * breaks the index lookups in solve and onEventMainThread.
	 */
	private ArrayList<PointRecord> points = new ArrayList<PointRecord>();
	private ResectionSet observations = new ResectionSet();
	private xyhCoord solution = new xyhCoord();
	/**
	 * True only after the last solve succeeded; recordSolution checks it, so a position from an
	 * earlier solve is not recorded after a failure.
	 */
	private boolean solved = false;

	/**
	 * Copies only rows whose index is 1 (measured) into a fresh ResectionSet, so unmeasured points
	 * with zero angles are left out. On success the mean correction is shown in millimeters
	 * (0.0042 becomes 4.200mm) and meanX, meanY and meanElevation become the solution. On failure
	 * the state text reverts and solved stays false.
	 */
	private void solve() {
		solved = false;
		ResectionSet obs = new ResectionSet();
		int count = points.size();
		for (int k = 0; k < count; ++k) {
			if (points.get(k).getIndex() == 1) {
				obs.coords.add(observations.coords.get(k));
				obs.azimuths.add(observations.azimuths.get(k));
				obs.zenithAngles.add(observations.zenithAngles.get(k));
				obs.distances.add(observations.distances.get(k));
			}
		}
		// solve it
		if (ResectionSolver.getInstance().solveAverage(obs)) {
			setTextValue(
					R.id.value_state,
					getString(R.string.totalstation_textview_valid_sulotion));
			String offsetStr = StringFormatter.format(
					"%.3fmm",
					obs.meanCorrection * 1e3);
			setTextValue(R.id.value_sd_offset, offsetStr);
			solved = true;
			solution.setDx(obs.meanX);
			solution.setDy(obs.meanY);
			solution.setDh(obs.meanElevation);
		} else {
			setTextValue(
					R.id.value_state,
					getString(R.string.string_solution_no_signal));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_totalstation_resection;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_totalstation_resection_lib_view;
	}

	private void bindButtons() {
		setClickListener(R.id.button_Lib, this);
		setClickListener(R.id.button_Observe_Angle, this);
		setClickListener(R.id.button_Observe_Distance, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Calculate, this);
		setTextValue(R.id.value_state,
				getString(R.string.string_solution_no_signal));
	}

	/**
	 * Opens the point library in select mode with request code 1, the code onActivityResult checks
	 * for.
	 */
	private void openPointLibrary() {
		Intent pointManage = new Intent();
		Bundle bundleManager = new Bundle();
		bundleManager.putInt("PointLibraryMode",
				PointMode.MODE_SELECT_POINT.getCode());
		pointManage.putExtras(bundleManager);
		pointManage.setClass(this, PointLibraryActivity.class);
		startActivityForResult(pointManage, 1);
	}

	/**
	 * Does nothing unless a row was clicked. It rebuilds the row's coordinate from its PointRecord
	 * before the queue starts. It differs from observeDistance only in sending the connect-test
	 * commands instead of the azimuth commands.
	 */
	private void observeAngle() {
		selectedIndex = getLastClickedPosition();
		if (selectedIndex < 0) {
			return;
		}
		xyhCoord coord = new xyhCoord();
		coord.setDx(points.get(selectedIndex).getDeltaH());
		coord.setDy(points.get(selectedIndex).getDeltaN());
		coord.setDh(points.get(selectedIndex).getDeltaE());
		observations.coords.set(selectedIndex, coord);
		ArrayList<Command> commands = CommandSet
				.getInstance().getConnectTestCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	private void observeDistance() {
		selectedIndex = getLastClickedPosition();
		if (selectedIndex < 0) {
			return;
		}
		xyhCoord coord = new xyhCoord();
		coord.setDx(points.get(selectedIndex).getDeltaH());
		coord.setDy(points.get(selectedIndex).getDeltaN());
		coord.setDh(points.get(selectedIndex).getDeltaE());
		observations.coords.set(selectedIndex, coord);
		ArrayList<Command> commands = CommandSet.getInstance()
				.getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	/**
	 * Runs when the list is clicked: it redraws the rows and solves again with the current
	 * measured set.
	 */
	private void refreshSolution() {
		refreshList();
		solve();
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View convertView) {
		ArrayList<TextView> ret = new ArrayList<TextView>();
		ret.add((TextView) convertView.findViewById(R.id.textView_ID));
		ret.add((TextView) convertView.findViewById(R.id.textView_Name));
		ret.add((TextView) convertView.findViewById(R.id.textView_State));
		ret.add((TextView) convertView.findViewById(R.id.textView_North));
		ret.add((TextView) convertView.findViewById(R.id.textView_East));
		ret.add((TextView) convertView.findViewById(R.id.textView_Height));
		ret.add((TextView) convertView.findViewById(R.id.textView_HA));
		ret.add((TextView) convertView.findViewById(R.id.textView_HD));
		ret.add((TextView) convertView.findViewById(R.id.textView_VA));
		return ret;
	}

	@Override
	protected int getItemCount() {
		return points.size();
	}

	/**
	 * Column order matches findColumnTextViews, and the row number starts at 1. The coordinate
	 * columns show getDeltaH, getDeltaN and getDeltaE as lengths. HA and VA format getNorth and
	 * getHeight as angles, and HD formats getEast as a length; onEventMainThread fills these three
	 * fields.
	 */
	@Override
	protected ArrayList<String> getItemTexts(int pos) {
		PointRecord pt = points.get(pos);
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("" + Integer.toString(pos + 1));
		ret.add(pt.getName());
		if (pt.getIndex() == 0) {
			ret.add(getString(R.string.totalstation_textview_no_measure));
		} else {
			ret.add(getString(R.string.totalstation_textview_measured));
		}
		UnitType lengthUnit = SystemConfig.getInstance()
				.getLengthUnit();
		AngleFormatter angleFormatter = SystemConfig.getInstance()
				.getAngleFormat();
		ret.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pt.getDeltaH())));
		ret.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pt.getDeltaN())));
		ret.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pt.getDeltaE())));
		ret.add(angleFormatter.format(pt.getNorth(), AngleFormatter.DEFAULT_ACCURACY));
		ret.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pt.getEast())));
		ret.add(angleFormatter.format(pt.getHeight()));
		return ret;
	}

	/**
	 * Shows only a toast unless solved. The TotalStationRecordMode recorder is installed first
	 * because the calls after it go to whatever getInstance returns. The Measurement carries only
	 * easting, northing and elevation.
	 */
	protected void recordSolution() {
		if (solved) {
			SurveyRecorder.setInstance(new TotalStationRecordMode(this));
			Measurement result = new Measurement();
			result.easting = solution.getDx();
			result.northing = solution.getDy();
			result.elevation = solution.getDh();
			SurveyRecorder.getInstance().setCallback(result);
			SurveyRecorder.getInstance().setStage(0);
			SurveyRecorder.getInstance().onRecordUpdate();
		} else {
			Toast.makeText(
					this,
					getString(R.string.string_solution_no_signal),
					Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Only result code 998 with request code 1 adds a point. Extras point_N, point_E and point_Z
	 * go into deltaH, deltaN and deltaE, and each defaults to 0.0 when absent. The point starts
	 * unmeasured (index 0) with zero angles and distance, so solve skips it until it is observed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 998) {
			if (intent == null) {
				return;
			}
			if (requestCode == 1) {
				PointRecord pt = new PointRecord();
				pt.setName(intent.getStringExtra("point_name"));
				pt.setDeltaH(intent.getDoubleExtra("point_N", 0.0));
				pt.setDeltaN(intent.getDoubleExtra("point_E", 0.0));
				pt.setDeltaE(intent.getDoubleExtra("point_Z", 0.0));
				pt.setIndex(0);
				points.add(pt);

				xyhCoord coord = new xyhCoord();
				coord.setDx(pt.getDeltaH());
				coord.setDy(pt.getDeltaN());
				coord.setDh(pt.getDeltaE());
				observations.coords.add(coord);
				observations.azimuths.add(0.0);
				observations.zenithAngles.add(0.0);
				observations.distances.add(0.0);
				refreshList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Lib:
			openPointLibrary();
			break;

		case R.id.button_Observe_Angle:
			observeAngle();
			break;

		case R.id.button_Observe_Distance:
			observeDistance();
			break;

		case R.id.listViewData:
			refreshSolution();
			break;

		case R.id.button_OK:
			recordSolution();
			break;
		case R.id.button_Calculate:
			solve();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so this screen receives reset events only
		// while it exists.
		EventBus.getDefault().register(this);
		bindButtons();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Ignored without a fix, or when the selected row is outside the observation lists. The
	 * reading's horizontal angle, horizontal distance and vertical angle go both into the row's
	 * PointRecord for display and into observations for solving. The row is then marked measured
	 * and the position is solved again.
	 */
	public void onEventMainThread(ResetEvent event) {
		if (event == null) {
			return;
		}
		LocationState state = LocationState.getInstance();
		if (!state.hasFix()) {
			return;
		}
		if (selectedIndex >= 0 && selectedIndex < observations.azimuths.size()) {
			points.get(selectedIndex).setIndex(1);
			points.get(selectedIndex).setNorth(state.getReading().horizontalAngle);
			points.get(selectedIndex).setEast(state.getReading().horizontalDistance);
			points.get(selectedIndex).setHeight(state.getReading().verticalAngle);
			observations.azimuths.set(selectedIndex, state.getReading().horizontalAngle);
			observations.zenithAngles.set(selectedIndex, state.getReading().verticalAngle);
			observations.distances.set(selectedIndex, state.getReading().horizontalDistance);
			refreshList();
			toggleItem(getLastClickedPosition() + 1);
			solve();
		}
	}
}
