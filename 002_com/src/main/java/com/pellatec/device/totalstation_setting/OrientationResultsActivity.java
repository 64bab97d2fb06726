/*
 * Shows the result of a backsight observation for total-station orientation and lets the user
 * accept it or observe again. onCreate reads a Measurement and an OrientationData from the
 * starting intent and fills the result fields. The plate-setting selector chooses which horizontal
 * angle is written back. Accepting stores the station and backsight coordinates and angles in
 * LocationState and in the saved TotalStationConfig station. For plate options 0 and 1 it also
 * queues horizontal-angle commands to the instrument. Observing again queues azimuth commands, and
 * each later ResetEvent replaces the measurement with the latest LocationState reading and redraws
 * the screen.
 */
package com.pellatec.device.totalstation_setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.event.ResetEvent;
import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.MeasurePoint;
import app.survey.OrientationData;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class OrientationResultsActivity extends GeoEventBaseActivity implements View.OnClickListener,GeoTextViewLayoutSelect.OnOptionSelectListener {
	
	/**
	 * Selector id: 0 gives azimuth 0, 1 gives the computed backsight azimuth, and 2 keeps the
	 * measured horizontal angle (see updateAzimuth).
	 */
	private int plateSetType = 0;
	/**
	 * Angle chosen by updateAzimuth from plateSetType. saveOrientation sends it to the instrument
	 * and stores it as the reference angle.
	 */
	private double azimuth = 0;
    private Measurement measureData = new Measurement();
    private OrientationData orientationData = new OrientationData();

    /**
     * onCreate reads both objects back with getSerializableExtra, so they must travel as
     * serializable extras under these exact keys.
     */
    public static void start(Context context, Measurement measureData,OrientationData orientationData) {
        Intent starter = new Intent(context, OrientationResultsActivity.class);
        starter.putExtra("measure_data",measureData);
        starter.putExtra("orientation_data",orientationData);
        context.startActivity(starter);
    }

	private void initPageViews() {

        setClickListener(R.id.button_ts_accept, this);
        setClickListener(R.id.button_ts_observe_again, this);

		
		// The ids 0 to 2 given here are the values plateSetType takes. selectById applies the
		// current value, which is 0 on first open.
		GeoTextViewLayoutSelect setType = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_plateset_Type);
		setType.setOnItemSelectListener(this);
		setType.clear();
		setType.addItemWithId(getString(R.string.totalstation_textview_set_zero),0);
		setType.addItemWithId(getString(R.string.totalstation_textview_set_azimuth),1);
		setType.addItemWithId(getString(R.string.totalstation_textview_not_modify),2);
		setType.selectById(plateSetType);
	}
	
	/**
	 * The station coordinate comes from the setup start point, and the backsight coordinate from
	 * the end point. The computed azimuth, the chosen angle and the plate option all go to
	 * LocationState and to the config station.
	 */
	private void saveOrientation()
    {
		xyhCoord coord = new xyhCoord();
		coord.setDx(orientationData.startNorth);
		coord.setDy(orientationData.startEast);
		coord.setDh(orientationData.startZ);
		LocationState.getInstance().setStationCoord(coord);
		LocationState.getInstance().coordZone = plateSetType;
		LocationState.getInstance().referenceAngle = azimuth;
		LocationState.getInstance().azimuthOffset = orientationData.calcAzimuth;

        // Option 2 leaves the instrument's horizontal circle as measured, so only options 0 and 1
        // send commands that set it to azimuth.
        if(plateSetType == 0 || plateSetType == 1)
        {
			ArrayList<Command> commands = CommandSet.getInstance().getHorizontalAngleCommands(azimuth);
			CommandManager.getInstance().setCommands(commands);
			CommandManager.getInstance().startQueue();
		}

        // The saved station reuses its fields: count holds the plate option, distance holds the
        // computed azimuth, and heightOffset holds the chosen angle. valid marks the station as
        // set, which makes OrientationSetupActivity relabel its calculate button.
        MeasurePoint station = TotalStationConfig.getInstance().getStation();
        station.coord = coord;
        xyhCoord  targetcoord = new xyhCoord();
        targetcoord.setDx(orientationData.endNorth);
        targetcoord.setDy(orientationData.endEast);
        targetcoord.setDh(orientationData.endZ);
        station.targetCoord = targetcoord;
        station.count = plateSetType;
        station.distance = orientationData.calcAzimuth;
        station.heightOffset = azimuth;
        station.valid = true;
        TotalStationConfig.getInstance().setStationAndSave(station);


        finish();
        
    }
	
	/**
	 * The screen stays open after the commands are queued. The new reading arrives later through
	 * onEventMainThread.
	 */
	private void observeAgain()
	{
		ArrayList<Command> commands = CommandSet.getInstance().getAzimuthCommands();
		CommandManager.getInstance().setCommands(commands);
		CommandManager.getInstance().startQueue();
	}

    /**
     * Both errors are computed minus measured. For example, a computed horizontal distance of
     * 100.000 and a measured one of 99.990 give 0.010. Lengths are kept in meters and converted to
     * the configured unit with three decimals only for display.
     */
    private void updateResultViews() {
        double ha = measureData.horizontalAngle;
        double va = measureData.verticalAngle;
        double hi = orientationData.instrumentHeight;
        double ht = orientationData.targetHeight;
        // HD / tan(va) is the height difference for zenith angle va. At va = 90 the term is near
        // zero, so calcElev ≈ startZ + hi − ht. At va = 60 with HD 10 it adds about 5.774.
        double calcElev;
        // Backsight elevation from the station height, the vertical angle and the measured horizontal distance
        if (va >= 0 && va < 180)
            calcElev = orientationData.startZ + measureData.horizontalDistance / Math.tan(va * Math.PI / 180) + hi - ht;
        else
            calcElev = orientationData.startZ - measureData.horizontalDistance / Math.tan(va * Math.PI / 180) + hi - ht;
        double calcDisError = orientationData.calcHorizontalDistance - measureData.horizontalDistance;
        double calcElevError = calcElev - orientationData.endZ;

        AngleFormatter format = SystemConfig.getInstance().getAngleFormat();
        UnitType type = SystemConfig.getInstance().getLengthUnit();

        setTextValue(R.id.value_ha, format.format(ha));
        setTextValue(R.id.value_va, format.format(va));
        setTextValue(R.id.value_sd, StringFormatter.format("%.3f", type.fromMeters(measureData.slopeDistance)));
        setTextValue(R.id.value_hd, StringFormatter.format("%.3f", type.fromMeters(measureData.horizontalDistance)));
        setTextValue(R.id.value_hi, StringFormatter.format("%.3f", type.fromMeters(hi)));
        setTextValue(R.id.value_ht, StringFormatter.format("%.3f", type.fromMeters(ht)));
        setTextValue(R.id.value_calc_hd, StringFormatter.format("%.3f", type.fromMeters(orientationData.calcHorizontalDistance)));
        setTextValue(R.id.value_dis_error, StringFormatter.format("%.3f", type.fromMeters(calcDisError)));
        setTextValue(R.id.value_calc_elev, StringFormatter.format("%.3f", type.fromMeters(calcElev)));
        setTextValue(R.id.value_elev_error, StringFormatter.format("%.3f", type.fromMeters(calcElevError)));
    }
	
	/**
	 * Example: with option 1 and a computed azimuth of 53.13, azimuth becomes 53.13. Any other
	 * plateSetType value leaves azimuth unchanged. coordZone is updated here, before accept, so
	 * LocationState follows the selector at once.
	 */
	private void updateAzimuth()
	{
		if(plateSetType==0)
		{
			azimuth = 0;
		}
		else if(plateSetType ==1)
		{
			azimuth = orientationData.calcAzimuth;
		}
		else if(plateSetType ==2)
		{
			azimuth = measureData.horizontalAngle;
		}
        AngleFormatter format = SystemConfig.getInstance().getAngleFormat();
		setTextValue(R.id.azimuth_value, format.format(azimuth));

        LocationState.getInstance().coordZone = plateSetType;
	}
	

	/**
	 * Accept saves the orientation and closes the screen. Observe-again keeps the screen open and
	 * waits for the next reading.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ts_accept:
		    saveOrientation();
		    finish();
			break;

		case R.id.button_ts_observe_again:
			observeAgain();
			break;

		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_totalstation_orientation_results);
        Intent intent = getIntent();
        // Without these extras getSerializableExtra returns null. They are read before initPageViews,
        // whose selection listener leads to updateAzimuth reading both fields.
        measureData = (Measurement) getIntent().getSerializableExtra("measure_data");
        orientationData = (OrientationData) getIntent().getSerializableExtra("orientation_data");
        // updateResultViews runs only after the extras are read, because it dereferences both
        // measureData and orientationData.
        initPageViews();
        updateResultViews();
    }

    /**
     * The new reading replaces measureData before anything is redrawn. updateAzimuth runs as well,
     * so with option 2 the chosen angle follows the new horizontal angle.
     */
    public void onEventMainThread(ResetEvent event) {
        if(event == null){
            return;
        }
        measureData = LocationState.getInstance().getReading();
        updateResultViews();
        updateAzimuth();
    }

	/**
	 * The id is read back from the widget rather than taken from buttonId. The case falls through
	 * to the default break, with no further effect.
	 */
	@Override
	public void onOptionSelected(View button, String buttonText, int buttonId) {


		switch (button.getId()) {
		case R.id.linearLayout_plateset_Type:
            GeoTextViewLayoutSelect setType = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_plateset_Type);
            plateSetType = setType.getSelectedId();
            updateAzimuth();
		default:
			break;
		}
	}
}
