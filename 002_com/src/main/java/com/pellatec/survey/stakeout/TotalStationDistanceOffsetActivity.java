/*
 * Moves an observed total-station point by entered back, left and up distances and records the
 * result. onCreate takes the current LocationState reading as the starting point. Observe blanks
 * it and sends the azimuth commands; the ResetEvent handler then refreshes coordinates, takes the
 * new reading and shows it. Save reads the offsets, computePoint shifts and records the point, and
 * finish writes the station back with order 0.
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
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.record.TotalStationRecordMode;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TotalStationDistanceOffsetActivity extends GeoEventBaseActivity implements View.OnClickListener {
	
	private Measurement observedPoint = new Measurement();
	
	/**
	 * Held in metres, as getLengthInMeters returns them; readOffsets sets their signs.
	 */
	private double offsetBack = 0;
	private double offsetLeft = 0;
	private double offsetUp = 0;
	
	/**
	 * These flags choose each offset's sign: while true, an entry of −2.5 becomes 2.5.
	 */
	private boolean backPositive = true;
	private boolean leftPositive = true;
	private boolean upPositive = true;
	
	private void computePoint() {
		
		// 基准方向
		double azimuth = observedPoint.horizontalAngle - TotalStationConfig.getInstance().getStation().heightOffset;
		if (azimuth < 0.0) {
			azimuth += 360.0;
		}
		// The azimuth uses the same correction as the circle screen: subtract heightOffset and
		// wrap, then add distance and wrap.
		azimuth += TotalStationConfig.getInstance().getStation().distance;
		if (azimuth >= 360.0) {
			azimuth -= 360.0;
		}
		
		new xyhCoord();
		
		// 根据照准点计算后视偏移
		double north = observedPoint.easting + this.offsetBack * Math.cos(azimuth * Math.PI / 180.0);
		double east = observedPoint.northing + this.offsetBack * Math.sin(azimuth * Math.PI / 180.0);
		double height = observedPoint.elevation;
		
		// 根据照准点计算左右偏移
		double angleLeftRigth = azimuth;
		// A negative offsetLeft (right of the sight) moves the point toward azimuth + 90, a positive
		// one (left) toward azimuth − 90; only the magnitude is applied, so zero has no effect.
		if (this.offsetLeft < 0.0) {
			// Each wrap keeps the angle in [0, 360): 300 + 90 = 390 becomes 30, and 40 − 90 = −50
			// becomes 310.
			angleLeftRigth += 90.0;
			if (angleLeftRigth >= 360.0) {
				angleLeftRigth -= 360.0;
			}
		} else {
			angleLeftRigth -= 90.0;
			if (angleLeftRigth < 0.0) {
				angleLeftRigth += 360.0;
			}
		}
		// Example: at azimuth 90, offsetBack 2 adds 2 to east and nothing to north; offsetLeft 1.5
		// turns the direction to 0, adding 1.5 to north.
		north += Math.abs(this.offsetLeft) * Math.cos(angleLeftRigth * Math.PI / 180.0);
		east += Math.abs(this.offsetLeft) * Math.sin(angleLeftRigth * Math.PI / 180.0);
		
		// The up offset is a plain height change; the vertical angle plays no part.
		height += this.offsetUp;
		
		// Installs the total-station record mode so the call sequence below records the shifted
		// point.
		SurveyRecorder.setInstance(new TotalStationRecordMode(this));
		
		// 保存成果
		Measurement newPoint = new Measurement();
		// newPoint is now observedPoint itself, so its coordinates are overwritten in place.
		newPoint = this.observedPoint;
		newPoint.easting = north;
		newPoint.northing = east;
		newPoint.elevation = height;
		SurveyRecorder.getInstance().setCallback(newPoint);
		SurveyRecorder.getInstance().setStage(0);
		SurveyRecorder.getInstance().onRecordUpdate();
	}
	
	private void readOffsets() {
		// All three offsets are read fresh on every save, so edits made after observing are picked
		// up.
		this.offsetBack = this.getLengthInMeters(R.id.value_back);
		this.offsetLeft = this.getLengthInMeters(R.id.value_left);
		this.offsetUp = this.getLengthInMeters(R.id.value_up);
		
		if (this.backPositive) {
			this.offsetBack = Math.abs(this.offsetBack);
		} else {
			this.offsetBack = -Math.abs(this.offsetBack);
		}
		if (this.leftPositive) {
			this.offsetLeft = Math.abs(this.offsetLeft);
		} else {
			this.offsetLeft = -Math.abs(this.offsetLeft);
		}
		if (this.upPositive) {
			this.offsetUp = Math.abs(this.offsetUp);
		} else {
			this.offsetUp = -Math.abs(this.offsetUp);
		}
	}
	
	private void initDistanceOffsetViews() {
		this.setClickListener(R.id.button_save, this);
		this.setClickListener(R.id.button_observe, this);
		this.setClickListener(R.id.button_cancel, this);
		
		// Seeds the point with the current reading, so Save works even if Observe is never
		// pressed.
		this.observedPoint = LocationState.getInstance().getReading();
	}
	
	private void observe() {
		
		// The display drops to zeros until the event arrives; a save in the meantime works from
		// this blank measurement.
		this.observedPoint = new Measurement();
		this.showResults();
		ArrayList<Command> commands = CommandSet.getInstance().getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}
	
	private void save() {
		this.readOffsets();
		this.computePoint();
	}
	
	private void showResults() {
		double HA = this.observedPoint.horizontalAngle;
		double VA = this.observedPoint.verticalAngle;
		double SD = this.observedPoint.slopeDistance;
		double HD = this.observedPoint.horizontalDistance;
		
		// HI and HT come from AntConfig's offset and distance, and are shown in the configured
		// length unit.
		double HI = AntConfig.getInstance().getConfig().getOffset();
		double HT = AntConfig.getInstance().getConfig().getDistance();
		
		AngleFormatter mAngleFormat = SystemConfig.getInstance().getAngleFormat();
		UnitType mLengthUnit = SystemConfig.getInstance().getLengthUnit();
		
		this.setTextValue(R.id.value_ha, mAngleFormat.format(HA));
		this.setTextValue(R.id.value_va, mAngleFormat.format(VA));
		this.setTextValue(R.id.value_sd, StringFormatter.format("%.3f", new Object[]{mLengthUnit.fromMeters(SD)}));
		this.setTextValue(R.id.value_hd, StringFormatter.format("%.3f", new Object[]{mLengthUnit.fromMeters(HD)}));
		this.setTextValue(R.id.value_hi, StringFormatter.format("%.3f", new Object[]{mLengthUnit.fromMeters(HI)}));
		this.setTextValue(R.id.value_ht, StringFormatter.format("%.3f", new Object[]{mLengthUnit.fromMeters(HT)}));
	}

	@Override
	public void finish() {
		// 恢复主站信息
		MeasurePoint station = TotalStationConfig.getInstance().getStation();
		station.order = 0;
		TotalStationConfig.getInstance().setStationAndSave(station);
		
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_observe:
			this.observe();
			break;
		case R.id.button_save:
			// Save always closes the screen afterwards, which also runs the station reset in
			// finish.
			this.save();
			this.finish();
			break;
		case R.id.button_cancel:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_totalstation_distance_offset);

		this.initDistanceOffsetViews();
	}

	// 测量成功,重新绘图
	public void onEventMainThread(ResetEvent e) {
		if (e == null) {
			return;
		}
		
		// Coordinates are refreshed before the reading is taken, so the shown and saved point
		// match this sighting.
		LocationState.getInstance().updateCoord();
		
		this.observedPoint = LocationState.getInstance().getReading();
		this.showResults();
	}
}
