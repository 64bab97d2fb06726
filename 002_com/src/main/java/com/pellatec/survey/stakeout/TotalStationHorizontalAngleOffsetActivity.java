/*
 * Takes two total-station sightings and works out a projected coordinate and a plan distance. The
 * first sighting runs the connect-test commands and the second runs the azimuth commands. Each
 * ResetEvent stores the reading for whichever sighting is active; computeDistance then projects
 * both through ResectionSolver and measures the plan distance between them. The list shows HA, VA,
 * SD and HI rows, with a column for each sighting. The screen registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.pellatec.survey.stakeout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.event.ResetEvent;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.ResectionSolver;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TotalStationHorizontalAngleOffsetActivity extends CommonListActivity implements View.OnClickListener {

	/**
	 * Holds four entries, so getItemCount gives four rows. getItemTexts reads only entries 0 and
	 * 1, and the row index chooses the quantity shown.
	 */
	private ArrayList<Measurement> observedPoints = new ArrayList<Measurement>();
	/**
	 * At most one of the two flags is true after a start. Before any button is pressed both are
	 * false, and an event only recomputes from the blank measurements.
	 */
	private boolean observingFirst = false;
	private boolean observingSecond = false;

	private Measurement pointFirst = new Measurement();

	private Measurement pointSecond = new Measurement();

	private xyhCoord resultCoord = new xyhCoord();

	private double horizontalDistance = 0.0;

	private void start1stObservation() {

		this.observingFirst = true;
		this.observingSecond = false;

		// Zeroes the result fields while a new sighting is pending.
		this.showResults(new xyhCoord(), 0.0);

		ArrayList<Command> commands = CommandSet.getInstance().getConnectTestCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	private void start2ndObservation() {

		this.observingFirst = false;
		this.observingSecond = true;

		this.showResults(new xyhCoord(), 0.0);

		ArrayList<Command> commands = CommandSet.getInstance().getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

	// 初始化
	private void initAngleOffsetViews() {
		this.setClickListener(R.id.button_observe_angle, this);
		this.setClickListener(R.id.button_observe_distance, this);
		this.setClickListener(R.id.button_OK, this);

		Measurement point1st = new Measurement();
		this.observedPoints.add(point1st);// 添加第一点
		Measurement point2nd = new Measurement();
		this.observedPoints.add(point2nd);// 添加第二点
		// Entries 1 and 2 hold the same object, until an event replaces entry 1.
		this.observedPoints.add(point2nd);// 添加第二点两次
		Measurement point3rd = new Measurement();
		this.observedPoints.add(point3rd);

		this.refreshList();
	}

	private void computeDistance() {
		// The first sighting is projected with its own angles but the second sighting's horizontal
		// distance. The height then gains AntConfig's distance value.
		this.pointFirst.horizontalDistance = this.pointSecond.horizontalDistance;// 以第二次照准的距离为准
		this.resultCoord = ResectionSolver.getInstance().projectReading(this.pointFirst);
		this.resultCoord.setDh(this.resultCoord.getDh() + AntConfig.getInstance().getConfig().getDistance());

		xyhCoord result2nd = new xyhCoord();
		result2nd = ResectionSolver.getInstance().projectReading(this.pointSecond);

		// Plan distance between the two projected points: offsets of 3 in Dx and 4 in Dy give 5.
		this.horizontalDistance = Math.sqrt(Math.pow(this.resultCoord.getDx() - result2nd.getDx(), 2.0) + Math.pow(this.resultCoord.getDy() - result2nd.getDy(), 2.0));
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View layout) {

		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add((TextView) layout.findViewById(R.id.textView_Name));
		views.add((TextView) layout.findViewById(R.id.textView_Angle));
		views.add((TextView) layout.findViewById(R.id.textView_Distance));

		return views;
	}

	@Override
	protected int getItemCount() {
		return this.observedPoints.size();
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {

		// Only positions 0 to 3 produce text; any other position returns an empty list.
		Measurement first = this.observedPoints.get(0);
		Measurement second = this.observedPoints.get(1);

		ArrayList<String> values = new ArrayList<String>();

		UnitType mLengthUnit = SystemConfig.getInstance().getLengthUnit();
		AngleFormatter mAngleFormat = SystemConfig.getInstance().getAngleFormat();

		if (position == 0) {
			values.add("HA");
			values.add(mAngleFormat.format(first.horizontalAngle));
			values.add(mAngleFormat.format(second.horizontalAngle));
		} else if (position == 1) {
			values.add("VA");
			values.add(mAngleFormat.format(first.verticalAngle));
			values.add(mAngleFormat.format(second.verticalAngle));
		} else if (position == 2) {
			values.add("SD");
			// The first sighting shows no slope distance; the SD row has a value only for the
			// second.
			values.add("-");
			values.add(StringFormatter.format("%.3f",new Object[]{mLengthUnit.fromMeters(second.slopeDistance)}));
		} else if (position == 3) {
			values.add("HI");
			// HI is the same AntConfig offset in both columns.
			values.add(StringFormatter.format("%.3f",new Object[]{mLengthUnit.fromMeters(AntConfig.getInstance().getConfig().getOffset())}));
			values.add(StringFormatter.format("%.3f",new Object[]{mLengthUnit.fromMeters(AntConfig.getInstance().getConfig().getOffset())}));
		}

		return values;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_observe_angle:
			this.start1stObservation();
			break;
		case R.id.button_observe_distance:
			this.start2ndObservation();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		this.initAngleOffsetViews();// 初始化列表,名称 HA VA SD HI
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_totalstation_horizontal_angle_offset;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.layout_totalstation_angle_offset_head_view;
	}

	@Override
	protected void deleteItem(int index) {
	}

	@Override
	protected void onDestroy() {

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ResetEvent e) {

		if (e == null) {
			return;
		}

		LocationState mLocStat = LocationState.getInstance();

		if (this.observingFirst) {// 记录第一次照准的点
			this.pointFirst = mLocStat.getReading();
			this.observedPoints.set(0, mLocStat.getReading());
		} else if (this.observingSecond) {// 记录第二次照准的点
			this.pointSecond = mLocStat.getReading();
			this.observedPoints.set(1, mLocStat.getReading());
		}

		// Runs on every event, even when neither sighting is active.
		this.computeDistance();// 计算水平距离
		this.refreshList();
		this.showResults(this.resultCoord, this.horizontalDistance);
	}

	private void showResults(xyhCoord coord, double horizontalDistance) {

		UnitType mLengthUnit = SystemConfig.getInstance().getLengthUnit();

		// All four values are converted from metres to the configured unit and shown with three
		// decimals.
		this.setTextValue(R.id.value_HorDis, StringFormatter.format("%.3f",new Object[]{mLengthUnit.fromMeters(horizontalDistance)}));
		this.setTextValue(R.id.value_North, StringFormatter.format("%.3f",new Object[]{mLengthUnit.fromMeters(coord.getDx())}));
		this.setTextValue(R.id.value_East, StringFormatter.format("%.3f",new Object[]{mLengthUnit.fromMeters(coord.getDy())}));
		this.setTextValue(R.id.value_Higth, StringFormatter.format("%.3f",new Object[]{mLengthUnit.fromMeters(coord.getDh())}));
	}
}
