/*
 * Collects the station point and a backsight, given either as a second point or as an entered
 * azimuth. It computes the backsight azimuth and horizontal distance, then triggers an
 * observation. Fields are first filled from the saved TotalStationConfig station, and points can
 * be picked from the point library or the survey point list through activity results. Calculate
 * validates the input into orientationData and swaps the buttons, after which Observe queues
 * azimuth commands to the instrument. When a ResetEvent arrives while LocationState has a fix, the
 * reading and orientationData are passed to OrientationResultsActivity and this screen closes.
 */
package com.pellatec.device.totalstation_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.event.ResetEvent;
import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.survey.LocationState;
import app.survey.MeasurePoint;
import app.survey.OrientationData;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class OrientationSetupActivity extends GeoEventBaseActivity implements View.OnClickListener,GeoTextViewLayoutSelect.OnOptionSelectListener {

    /**
     * Set to true only after a successful calculate. Cancel or a change of backsight type clears
     * it, and updateButtons uses it to choose between Calculate and Cancel/Observe.
     */
    private boolean calculated = false;
    /**
     * Selector id: 0 means the backsight is given by coordinates, 1 means it is given by azimuth.
     */
    private int backsightType = 0;
    /**
     * Filled by readInputs and calculate, then handed unchanged to the results screen when a
     * reading arrives.
     */
    private OrientationData orientationData = new OrientationData();

    /**
     * Returns false with a toast if any station field is empty, or, for type 0, if any backsight
     * field is empty. Otherwise it copies every field, including the hidden ones, with lengths
     * converted to meters. Instrument and target heights are taken from AntConfig's offset and
     * distance.
     */
    private boolean readInputs() {
        if(isFieldEmpty(R.id.editText_North1)
                || isFieldEmpty(R.id.editText_East1)
                || isFieldEmpty(R.id.editText_Z1)) {
            showToast(R.string.toast_point_not_setting);
            return false;
        }

        if(backsightType == 0
                && (isFieldEmpty(R.id.editText_North2)
                || isFieldEmpty(R.id.editText_East2)
                || isFieldEmpty(R.id.editText_Z2))) {
            showToast(R.string.toast_point_not_setting);
            return false;
        }

        orientationData.startNorth = getLengthInMeters(R.id.editText_North1);
        orientationData.startEast = getLengthInMeters(R.id.editText_East1);
        orientationData.startZ = getLengthInMeters(R.id.editText_Z1);
        orientationData.endNorth = getLengthInMeters(R.id.editText_North2);
        orientationData.endEast = getLengthInMeters(R.id.editText_East2);
        orientationData.endZ = getLengthInMeters(R.id.editText_Z2);
        // For type 0 this typed value is overwritten by calculate. For type 1 it stays as the
        // backsight azimuth.
        orientationData.calcAzimuth = getAngleValue(R.id.editText_Azimuth);
        orientationData.backsightType = backsightType;
        orientationData.instrumentHeight = AntConfig.getInstance().getConfig().getOffset();
        orientationData.targetHeight = AntConfig.getInstance().getConfig().getDistance();
        return true;
    }

    /**
     * Fills the form from the saved station, and the selector follows station.index. For index 0
     * the backsight point and horizontal distance are recomputed from the two saved points. The
     * azimuth shown is station.distance, where OrientationResultsActivity.saveOrientation stores
     * the computed azimuth.
     */
    private void restoreFields() {
        MeasurePoint station = TotalStationConfig.getInstance().getStation();
        setLengthText(R.id.editText_North1, station.coord.getDx());
        setLengthText(R.id.editText_East1, station.coord.getDy());
        setLengthText(R.id.editText_Z1, station.coord.getDh());

        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_backsight_Type);
        spinner.selectById(station.index);
        if(station.index == 0) {
            setLengthText(R.id.editText_North2, station.targetCoord.getDx());
            setLengthText(R.id.editText_East2, station.targetCoord.getDy());
            setLengthText(R.id.editText_Z2, station.targetCoord.getDh());
            double dx = station.targetCoord.getDx() - station.coord.getDx();
            double dy = station.targetCoord.getDy() - station.coord.getDy();
            double dz = station.targetCoord.getDh() - station.coord.getDh();
            // Same normalization as in calculate: atan2 gives −180 to 180, and negative results
            // get 360 added. For example, dx = −1 and dy = −1 give −135, which becomes 225.
            double angle = Math.atan2(dy,dx)*180/Math.PI;
            boolean qua;
            if(angle < 0)
                qua = true;
            else if(angle == 0)
                qua = false;
            else
                qua = false;
            double azimuth ;
            if(qua) {
                azimuth = angle + 360;
            } else
                azimuth = angle;

            // Horizontal distance uses north and east differences only. It is shown in the
            // configured length unit.
            double distance = Math.sqrt(dx*dx+dy*dy);
            double dist3d = Math.sqrt(dx*dx+dy*dy+dz*dz);

            UnitType lengthType = SystemConfig.getInstance().getLengthUnit();
            setPreciseText(R.id.value_hdis, lengthType.fromMeters(distance));
            AngleFormatter azimuthFormat = SystemConfig.getInstance().getAngleFormat();
            setTextValue(R.id.value_har, azimuthFormat.format(station.distance));
        } else
        {
            AngleFormatter azimuthFormat = SystemConfig.getInstance().getAngleFormat();
            setTextValue(R.id.value_har, azimuthFormat.format(station.distance));
        }

    }

    /**
     * backsightType starts from the saved station.index, so the selector and the field visibility
     * match the stored setup.
     */
    private void initPageViews() {

        setClickListener(R.id.button_Calculate, this);
        setClickListener(R.id.btn_start_from_lib, this);
        setClickListener(R.id.btn_end_from_lib, this);
        setClickListener(R.id.btn_start_from_map, this);
        setClickListener(R.id.btn_end_from_map, this);
        setClickListener(R.id.button_cancel, this);
        setClickListener(R.id.button_observe, this);
        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_backsight_Type);
        spinner.setOnItemSelectListener(this);
        spinner.clear();
        spinner.addItemWithId(getString(R.string.textview_ts_by_coord),0);
        spinner.addItemWithId(getString(R.string.textview_ts_by_azimuth),1);
        backsightType = TotalStationConfig.getInstance().getStation().index;
        spinner.selectById(backsightType);
    }

    /**
     * Example for type 0: start (0,0,0) and end north 3, east 4 give atan2(4,3) = 53.13 degrees
     * and a distance of 5. For type 1 the azimuth is the typed one, and calcHorizontalDistance is
     * not set here.
     */
    private void calculate() {
        if(!readInputs()) {
            return;
        }
        UnitType lengthType = SystemConfig.getInstance().getLengthUnit();
        if(backsightType == 0) {
            double dx = orientationData.endNorth - orientationData.startNorth;
            double dy = orientationData.endEast - orientationData.startEast;
            double dz = orientationData.endZ - orientationData.startZ;
            double angle = Math.atan2(dy,dx)*180/Math.PI;
            boolean qua;
            if(angle < 0)
                qua = true;
            else if(angle == 0)
                qua = false;
            else
                qua = false;
            double azimuth ;
            if(qua) {
                azimuth = angle + 360;
                orientationData.calcAzimuth = azimuth;
            } else{
                azimuth = angle;
                orientationData.calcAzimuth = azimuth;
            }
            double distance = Math.sqrt(dx*dx+dy*dy);
            double dist3d = Math.sqrt(dx*dx+dy*dy+dz*dz);
            setPreciseText(R.id.value_hdis, lengthType.fromMeters(distance));
            orientationData.calcHorizontalDistance = distance;
        }

        // The value is shown with FORMAT_ANGLE_DU_FENMIAO after parsing the decimal-degree string,
        // not with the configured angle format that restoreFields uses.
        setTextValue(R.id.value_har, AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.format(AngleFormatter.FORMAT_ANGLE_DECIMAL_DU.parse(String.valueOf(orientationData.calcAzimuth))));

        calculated = true;

    }


    /**
     * Three independent settings: the Calculate label changes once a valid station exists,
     * calculated swaps Calculate for Cancel/Observe, and the backsight type swaps the coordinate
     * fields for the azimuth field.
     */
    private void updateButtons() {
        if(TotalStationConfig.getInstance().getStation().valid){
            Button reset = (Button) findViewById(R.id.button_Calculate);
            reset.setText(getString(R.string.totalstation_ts_reset_station));
        }
        if(calculated) {
            setViewVisibility(R.id.button_Calculate,View.GONE);
            setViewVisibility(R.id.button_cancel,View.VISIBLE);
            setViewVisibility(R.id.button_observe,View.VISIBLE);
        } else {
            setViewVisibility(R.id.button_Calculate,View.VISIBLE);
            setViewVisibility(R.id.button_cancel,View.GONE);
            setViewVisibility(R.id.button_observe,View.GONE);

        }

        if(backsightType == 0) {
            setViewVisibility(R.id.linearLayout_backsight,View.VISIBLE);
            setViewVisibility(R.id.editText_North2,View.VISIBLE);
            setViewVisibility(R.id.editText_East2,View.VISIBLE);
            setViewVisibility(R.id.editText_Z2,View.VISIBLE);
            setViewVisibility(R.id.editText_Azimuth,View.GONE);
        } else {
            setViewVisibility(R.id.linearLayout_backsight,View.GONE);
            setViewVisibility(R.id.editText_North2,View.GONE);
            setViewVisibility(R.id.editText_East2,View.GONE);
            setViewVisibility(R.id.editText_Z2,View.GONE);
            setViewVisibility(R.id.editText_Azimuth,View.VISIBLE);

        }

    }




    /**
     * The request code says which point is filled on return: 1 is the station, 2 is the backsight.
     * The library opens in its point-selection mode.
     */
    private void openPointLibrary(int requirecude){
        Intent myintent = new Intent();
        Bundle myBundle = new Bundle();
        myBundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        myintent.putExtras(myBundle);
        myintent.setClass(this, PointLibraryActivity.class);

        startActivityForResult(myintent, requirecude);
    }

    /**
     * Any type change drops the calculated state, so the user must calculate again before
     * observing.
     */
    @Override
    public void onOptionSelected(View button, String buttonText, int buttonId) {


        switch (button.getId()) {
            case R.id.linearLayout_backsight_Type:
                GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_backsight_Type);
                backsightType = spinner.getSelectedId();
                calculated = false;
                updateButtons();
            default:
                break;
        }
    }



    /**
     * Queues azimuth commands. The answer comes back as a ResetEvent handled by onEventMainThread.
     */
    protected void refreshData()
    {
        ArrayList<Command> commands = CommandSet.getInstance().getAzimuthCommands();
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();

    }


    /**
     * Only result code 998 with a non-null intent fills fields. Missing N/E/Z extras fall back to
     * 0. The library and the survey point list share request codes 1 and 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 998) {
            if (intent == null)
                return;

            if (requestCode == 1) {
                setLengthText(R.id.editText_North1, intent.getDoubleExtra("point_N", 0));
                setLengthText(R.id.editText_East1, intent.getDoubleExtra("point_E", 0));
                setLengthText(R.id.editText_Z1, intent.getDoubleExtra("point_Z", 0));

            } else if (requestCode == 2) {
                setLengthText(R.id.editText_North2, intent.getDoubleExtra("point_N", 0));
                setLengthText(R.id.editText_East2, intent.getDoubleExtra("point_E", 0));
                setLengthText(R.id.editText_Z2, intent.getDoubleExtra("point_Z", 0));

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_from_lib:
                openPointLibrary(1);
                break;

            case R.id.btn_end_from_lib:
                openPointLibrary(2);
                break;

            case R.id.btn_start_from_map:
                openSurveyPoint(1);
                break;

            case R.id.btn_end_from_map:
                openSurveyPoint(2);
                break;

            // updateButtons runs even when calculate returns early, so the buttons always reflect
            // the current calculated flag.
            case R.id.button_Calculate:
                calculate();
                updateButtons();
                break;
            case R.id.button_cancel:
                calculated = false;
                updateButtons();
                break;
            case R.id.button_observe:
                refreshData();
                break;

        }
    }

    /**
     * initPageViews adds the selector items before restoreFields selects one by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_totalstation_orientation_setup);
        initPageViews();
        updateButtons();
        restoreFields();
    }

    /**
     * Readings without a fix are ignored, and the screen stays open until one with a fix arrives.
     */
    public void onEventMainThread(ResetEvent event) {
        if(event == null){
            return;
        }
        if(LocationState.getInstance().hasFix()) {
            OrientationResultsActivity.start(this, LocationState.getInstance().getReading(),orientationData);
            finish();
        }
    }

    /**
     * Uses the same request codes as openPointLibrary, so onActivityResult handles both sources
     * alike.
     */
    private void openSurveyPoint(int requirecude) {
        Intent myintent = new Intent();
        myintent.setClass(this, SurveyPointActivity.class);
        startActivityForResult(myintent, requirecude);
    }

}
