/*
 * Guides a total-station stakeout of the point selected in StakeoutManager. On creation it
 * computes the turn-to horizontal and vertical angles and the design slope and horizontal
 * distances from the station to that point. It shows these values and stores them in the shared
 * StakeoutData, where the base-info screen reads them. Each non-null ResetEvent that arrives with
 * a fix replaces the stored observation, derives measured-minus-design deltas and forward, right
 * and height offsets, and redraws the rows for the current display mode. Buttons open the
 * base-info screen, queue azimuth observation commands and record the current observation.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoLabelLayout;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.record.TotalStationRecordMode;
import com.pellatec.ufopad.R;
import app.event.ResetEvent;
import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.ResectionSet;
import app.survey.ResectionSolver;
import app.survey.StakeoutData;

import java.util.ArrayList;
import java.util.Vector;

public class TotalStationStakeoutActivity extends GeoEventBaseActivity implements View.OnClickListener {

    /**
     * Selects the layout used by updateDisplayMode. The default 2 is the forward/right/cut-fill
     * view, 0 shows raw coordinate deltas, and 1, 3 and 4 only relabel the rows.
     */
    private int displayMode = 2;

    /**
     * Measured minus design, set by computeDeltas and shown in display mode 0.
     */
    @SuppressWarnings("unused")
    private double deltaNorth, deltaEast, deltaHeight, deltaPlanDistance;
    /**
     * Design values from refreshDisplay, angles in degrees; computeDeltas compares the observed
     * horizontal distance against horizontalDistance to pick the forward sign.
     */
    private double horizontalAngle;
    private double verticalAngle;
    private double slopeDistance;
    private double horizontalDistance;// 设计距离

    /**
     * Latest reading taken in onEventMainThread. It is an empty Measurement until the first event
     * with a fix, and it is what save() records.
     */
    private Measurement observation = new Measurement();

    /**
     * Stakeout coordinates with parallel azimuth and distance lists. Each add appends to all three
     * lists so their indexes stay aligned, and every entry gets 0 for both azimuth and distance.
     */
    private ResectionSet stakeoutPoints = new ResectionSet();
    /**
     * Counts points added through onActivityResult, not the one seeded in onCreate.
     */
    private int pointCount = 0;

    /**
     * Computes the turn-to angles and distances from the station to the selected point. It writes
     * them to the first four rows and to StakeoutData and hides rows 5 to 8. It does nothing when
     * no point is selected.
     */
    private void refreshDisplay() {
        CadPoint p = StakeoutManager.getInstance().getSelectedPoint();

        if (p == null)
            return;

        // 计算两点连线的方位角
        LocationState st = LocationState.getInstance();
        double dx = p.north - st.getStationCoord().getDx();
        double dy = p.east - st.getStationCoord().getDy();
        double dz = p.elevation - st.getStationCoord().getDh();
        // Bearing in degrees from north toward east, because north is the atan2 x argument; for dx
        // = 10 and dy = 10 it is 45.
        horizontalAngle = Math.atan2(dy, dx) * 180d / Math.PI;
        if (horizontalAngle < 0)
            horizontalAngle += 360;
        // 计算转至角
        horizontalAngle -= st.azimuthOffset;
        // Each wrap adds or subtracts 360 only once, so the result stays in 0 to 360 only when the
        // offset and the reference each lie within one turn. For a bearing of 45, an offset of 30
        // and a reference of 0, the turn-to angle is 15.
        if (horizontalAngle < 0) {
            horizontalAngle += 360;
        }
        horizontalAngle += st.referenceAngle;
        if (horizontalAngle >= 360) {
            horizontalAngle -= 360;
        }
        // For dx = dy = 10 and dz = 0, hd is 200, the horizontal distance is about 14.142 and the
        // slope distance equals it.
        double hd = dx * dx + dy * dy;
        horizontalDistance = Math.sqrt(hd);
        slopeDistance = Math.sqrt(hd + dz * dz);
        // 转至角
        verticalAngle = Math.asin(dz / slopeDistance) * 180d / Math.PI;
        // 转至垂直角
        verticalAngle = 90 - verticalAngle;

        // asin returns -90 to 90 degrees, so the value above already lies between 0 and 180. A
        // point level with the station gives 90; a point whose dz equals its horizontal distance
        // gives 45.
        if (verticalAngle < 0)
            verticalAngle += 180;

        // Lengths are converted from meters into the configured unit and angles use the configured
        // format; the vertical row shows the angle and 360 minus it.
        UnitType ut = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();
        String title = new String();

        ((GeoLabelLayout) findViewById(R.id.tip_value_1)).setValue(af.format(horizontalAngle));
        ((GeoLabelLayout) findViewById(R.id.tip_value_2)).setValue(StringFormatter.format("%s/%s",
                af.format(verticalAngle), af.format(360.0 - verticalAngle)));
        ((GeoLabelLayout) findViewById(R.id.tip_value_3)).setValue(StringFormatter.format("%.3f",
                ut.fromMeters(slopeDistance)));
        ((GeoLabelLayout) findViewById(R.id.tip_value_4)).setValue(StringFormatter.format("%.3f", ut.fromMeters(horizontalDistance)));

        ((TextView) findViewById(R.id.tip_1)).setText(getString(R.string.totalstation_textview_ha_turnto));
        ((TextView) findViewById(R.id.tip_2)).setText(getString(R.string.totalstation_textview_va_turnto));
        ((TextView) findViewById(R.id.tip_3)).setText(getString(R.string.totalstation_textview_sd));
        ((TextView) findViewById(R.id.tip_4)).setText(getString(R.string.totalstation_textview_hd));
        // Only four values exist before an observation, so rows 5 to 8 are hidden;
        // updateDisplayMode shows rows 5 to 7 again but leaves row 8 hidden.
        setViewVisibility(R.id.LinearLayout_5, View.GONE);
        setViewVisibility(R.id.LinearLayout_6, View.GONE);
        setViewVisibility(R.id.LinearLayout_7, View.GONE);
        setViewVisibility(R.id.LinearLayout_8, View.GONE);

        // Published for TotalStationStakeoutBaseInfoActivity, which formats these four values on
        // its own screen.
        StakeoutData.getInstance().slopeDistance = slopeDistance;
        StakeoutData.getInstance().horizontalDistance = horizontalDistance;
        StakeoutData.getInstance().horizontalAngle = horizontalAngle;
        StakeoutData.getInstance().verticalAngle = verticalAngle;
    }

    private void bindClickListeners() {
        setClickListener(R.id.button_ts_stakeout_pt_info, this);
        setClickListener(R.id.button_ts_observe, this);
        setClickListener(R.id.button_ts_save, this);
    }

    /**
     * Opens the read-only summary screen, which reads StakeoutData and so reflects the last
     * refreshDisplay.
     */
    private void openBaseInfo() {
        Intent i = new Intent();
        i.setClass(this, TotalStationStakeoutBaseInfoActivity.class);
        startActivity(i);

    }

    /**
     * Refreshes the current coordinate, then derives measured-minus-design deltas and the signed
     * offsets written to StakeoutData. It returns without changes when no point is selected.
     */
    private void computeDeltas() {

        CadPoint ll = StakeoutManager.getInstance().getSelectedPoint();

        if (ll == null)
            return;

        LocationState state = LocationState.getInstance();
        // updateCoord runs first, so both the deltas and the offsets below read the coordinate
        // after the refresh.
        state.updateCoord();

        deltaNorth = state.getCurrentCoord().getDx() - ll.north;
        deltaEast = state.getCurrentCoord().getDy() - ll.east;
        deltaHeight = state.getCurrentCoord().getDh() - ll.elevation;

        deltaPlanDistance = Math.sqrt(deltaNorth * deltaNorth + deltaEast * deltaEast);

        xyhCoord last = new xyhCoord();
        xyhCoord current = new xyhCoord();
        xyhCoord station = new xyhCoord();

        // The offsets below use the same selected point as the deltas above.
        last.setDx(ll.north);
        last.setDy(ll.east);
        last.setDh(ll.elevation);
        station = TotalStationConfig.getInstance().getStation().coord;
        current = LocationState.getInstance().getCurrentCoord();
        // A positive side result stores element 0's magnitude as a positive rightOffset. Zero or
        // negative stores it negated, which display mode 2 labels as left.
        int res = ResectionSolver.getInstance().sideOfLine(station, last, current);
        Vector<Double> vector = ResectionSolver.getInstance().triangleSides(station, last,
                current);

        if (res > 0) {
            StakeoutData.getInstance().rightOffset = Math.abs(vector.get(0));
        } else {
            StakeoutData.getInstance().rightOffset = -Math.abs(vector.get(0));
        }
        // Forward is positive only when the measured horizontal distance exceeds the design
        // distance by more than 0.001. For example, 14.200 against 14.142 keeps element 2 as is,
        // while 14.142 against 14.142 negates it.
        if (observation.horizontalDistance - horizontalDistance > 0.001) {
            StakeoutData.getInstance().forwardOffset =  vector.get(2);
        } else {
            StakeoutData.getInstance().forwardOffset =  -vector.get(2);
        }
        // This sign is design minus measured, the opposite of deltaHeight. A negative value shows
        // the to-cut label.
        StakeoutData.getInstance().heightDifference = last.getDh() - current.getDh();
    }

    /**
     * Shows rows 5 to 7 and fills the labels of the seven rows, and their values for modes 0 and
     * 2. Modes 1, 3 and 4 change only labels, so their values remain from the last redraw.
     */
    private void updateDisplayMode() {
        setViewVisibility(R.id.LinearLayout_5, View.VISIBLE);
        setViewVisibility(R.id.LinearLayout_6, View.VISIBLE);
        setViewVisibility(R.id.LinearLayout_7, View.VISIBLE);

        UnitType lt = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();
        String title = new String();
        switch (displayMode) {
            // Raw deltas are measured minus design, printed to four decimals in the length unit
            // and followed by the observed angles and distances.
            case 0:
                ((TextView) findViewById(R.id.tip_1)).setText(getString(R.string.string_display_bar_north));
                ((TextView) findViewById(R.id.tip_2)).setText(getString(R.string.string_display_bar_east));
                ((TextView) findViewById(R.id.tip_3)).setText(getString(R.string.string_display_bar_height));
                ((TextView) findViewById(R.id.tip_4)).setText(getString(R.string.totalstation_textview_ha));
                ((TextView) findViewById(R.id.tip_5)).setText(getString(R.string.totalstation_textview_va));
                ((TextView) findViewById(R.id.tip_6)).setText(getString(R.string.totalstation_textview_sd));
                ((TextView) findViewById(R.id.tip_7)).setText(getString(R.string.totalstation_textview_hd));

                ((GeoLabelLayout) findViewById(R.id.tip_value_1)).setValue(StringFormatter.format("%.4f",
                        lt.fromMeters(deltaNorth)));
                ((GeoLabelLayout) findViewById(R.id.tip_value_2)).setValue(StringFormatter.format("%.4f",
                        lt.fromMeters(deltaEast)));
                ((GeoLabelLayout) findViewById(R.id.tip_value_3)).setValue(StringFormatter.format("%.4f",
                        lt.fromMeters(deltaHeight)));

                ((GeoLabelLayout) findViewById(R.id.tip_value_4)).setValue(af.format(observation.horizontalAngle));
                ((GeoLabelLayout) findViewById(R.id.tip_value_5)).setValue(af.format(observation.verticalAngle));
                ((GeoLabelLayout) findViewById(R.id.tip_value_6)).setValue(StringFormatter.format("%.3f",
                        lt.fromMeters(observation.slopeDistance)));
                ((GeoLabelLayout) findViewById(R.id.tip_value_7)).setValue(StringFormatter.format("%.3f",
                        lt.fromMeters(observation.horizontalDistance)));

                break;
            case 1:
                ((TextView) findViewById(R.id.tip_1)).setText(getString(R.string.string_display_bar_north));
                ((TextView) findViewById(R.id.tip_2)).setText(getString(R.string.string_display_bar_east));
                ((TextView) findViewById(R.id.tip_3)).setText(getString(R.string.string_display_bar_height));
                ((TextView) findViewById(R.id.tip_4)).setText(getString(R.string.totalstation_textview_ha));
                ((TextView) findViewById(R.id.tip_5)).setText(getString(R.string.totalstation_textview_va));
                ((TextView) findViewById(R.id.tip_6)).setText(getString(R.string.totalstation_textview_sd));
                ((TextView) findViewById(R.id.tip_7)).setText(getString(R.string.totalstation_textview_hd));

                break;
            case 2:

                TextView t = ((TextView) findViewById(R.id.tip_1));
                // Labels follow the offset signs with a 0.0001 dead band, and the values are
                // absolute. A forwardOffset of -0.05 shows backward 0.0500, and 0.00005 also shows
                // backward.
                if (StakeoutData.getInstance().forwardOffset > 0.0001) {
                    t.setText(getString(R.string.string_display_bar_forward));
                } else {
                    t.setText(getString(R.string.string_display_bar_backward));
                }

                if (StakeoutData.getInstance().rightOffset > 0.0001) {
                    ((TextView) findViewById(R.id.tip_2)).setText(getString(R.string.string_display_bar_right));
                } else {
                    ((TextView) findViewById(R.id.tip_2)).setText(getString(R.string.string_display_bar_left));
                }
                // A heightDifference of -0.2 gives the to-cut label with 0.2000; 0, or anything
                // from -0.0001 upward, gives to-fill.
                if (StakeoutData.getInstance().heightDifference < -0.0001) {
                    ((TextView) findViewById(R.id.tip_3)).setText(getString(R.string.string_display_bar_to_cut));
                } else {
                    ((TextView) findViewById(R.id.tip_3)).setText(getString(R.string.string_display_bar_to_fill));
                }
                ((TextView) findViewById(R.id.tip_4)).setText(getString(R.string.totalstation_textview_ha));
                ((TextView) findViewById(R.id.tip_5)).setText(getString(R.string.totalstation_textview_va));
                ((TextView) findViewById(R.id.tip_6)).setText(getString(R.string.totalstation_textview_sd));
                ((TextView) findViewById(R.id.tip_7)).setText(getString(R.string.totalstation_textview_hd));

                ((GeoLabelLayout) findViewById(R.id.tip_value_1)).setValue(StringFormatter.format("%.4f",
                        lt.fromMeters(Math.abs(StakeoutData.getInstance().forwardOffset))));
                ((GeoLabelLayout) findViewById(R.id.tip_value_2)).setValue(StringFormatter.format("%.4f",
                        lt.fromMeters(Math.abs(StakeoutData.getInstance().rightOffset))));
                ((GeoLabelLayout) findViewById(R.id.tip_value_3)).setValue(StringFormatter.format("%.4f",
                        lt.fromMeters(Math.abs(StakeoutData.getInstance().heightDifference))));

                ((GeoLabelLayout) findViewById(R.id.tip_value_4)).setValue(af.format(observation.horizontalAngle));
                ((GeoLabelLayout) findViewById(R.id.tip_value_5)).setValue(af.format(observation.verticalAngle));
                ((GeoLabelLayout) findViewById(R.id.tip_value_6)).setValue(StringFormatter.format("%.3f",
                        lt.fromMeters(observation.slopeDistance)));
                ((GeoLabelLayout) findViewById(R.id.tip_value_7)).setValue(StringFormatter.format("%.3f",
                        lt.fromMeters(observation.horizontalDistance)));
                break;
            case 3:
                ((TextView) findViewById(R.id.tip_1)).setText(getString(R.string.string_display_bar_north));
                ((TextView) findViewById(R.id.tip_2)).setText(getString(R.string.string_display_bar_east));
                ((TextView) findViewById(R.id.tip_3)).setText(getString(R.string.string_display_bar_height));
                ((TextView) findViewById(R.id.tip_4)).setText(getString(R.string.totalstation_textview_ha));
                ((TextView) findViewById(R.id.tip_5)).setText(getString(R.string.totalstation_textview_va));
                ((TextView) findViewById(R.id.tip_6)).setText(getString(R.string.totalstation_textview_sd));
                ((TextView) findViewById(R.id.tip_7)).setText(getString(R.string.totalstation_textview_hd));

                break;
            case 4:
                ((TextView) findViewById(R.id.tip_1)).setText(getString(R.string.string_display_bar_north));
                ((TextView) findViewById(R.id.tip_2)).setText(getString(R.string.string_display_bar_east));
                ((TextView) findViewById(R.id.tip_3)).setText(getString(R.string.string_display_bar_height));
                ((TextView) findViewById(R.id.tip_4)).setText(getString(R.string.totalstation_textview_ha));
                ((TextView) findViewById(R.id.tip_5)).setText(getString(R.string.totalstation_textview_va));
                ((TextView) findViewById(R.id.tip_6)).setText(getString(R.string.totalstation_textview_sd));
                ((TextView) findViewById(R.id.tip_7)).setText(getString(R.string.totalstation_textview_hd));

                break;
            default:
                break;
        }
    }

    /**
     * Loads the azimuth command list into the shared CommandManager and starts its queue; the
     * method does not wait for or read any result.
     */
    protected void observe() {
        ArrayList<Command> cmds = CommandSet.getInstance().getAzimuthCommands();
        CommandManager.getInstance().setCommands(cmds);
        CommandManager.getInstance().startQueue();
    }

    /**
     * Installs a new TotalStationRecordMode as the global recorder, so the calls below go to it.
     * It then hands the recorder the current observation at stage 0 and triggers an update.
     */
    protected void save() {
        SurveyRecorder.setInstance(new TotalStationRecordMode(this));

        Measurement s = new Measurement();
        s = observation;
        SurveyRecorder.getInstance().setCallback(s);
        SurveyRecorder.getInstance().setStage(0);
        SurveyRecorder.getInstance().onRecordUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 998 with data adds a point from its point_N, point_E and point_Z extras,
        // each 0 when absent, with 0 azimuth and distance. Other codes and null data change
        // nothing.
        if (resultCode == 998) {
            if (data == null)
                return;

            xyhCoord c = new xyhCoord();
            c.setDx(data.getDoubleExtra("point_N", 0));
            c.setDy(data.getDoubleExtra("point_E", 0));
            c.setDh(data.getDoubleExtra("point_Z", 0));
            pointCount += 1;

            stakeoutPoints.coords.add(c);
            stakeoutPoints.azimuths.add(0d);
            stakeoutPoints.distances.add(0d);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ts_stakeout_pt_info: {
                openBaseInfo();
                break;
            }
            case R.id.button_ts_observe: {
                observe();
                break;
            }
            case R.id.button_ts_save: {

                save();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_total_station_stakeout);
        bindClickListeners();
        // Computes and shows the design values and fills StakeoutData before any observation
        // arrives. With no point selected it returns at once, and the check below closes the
        // screen.
        refreshDisplay();

        CadPoint cp = StakeoutManager.getInstance().getSelectedPoint();
        if (cp == null) {
            finish();
            return;
        }

        // Seeds stakeoutPoints with the selected point as its first entry.
        xyhCoord c = new xyhCoord();
        c.setDx(cp.north);
        c.setDy(cp.east);
        c.setDh(cp.elevation);

        stakeoutPoints.coords.add(c);
        stakeoutPoints.azimuths.add(0d);
        stakeoutPoints.distances.add(0d);
    }

    /**
     * 观测更新后刷新放样数据和显示
     *
     * @param event 事件
     */
    public void onEventMainThread(ResetEvent event) {
        // A null event is ignored, and without a fix nothing changes, so the screen keeps its last
        // values.
        if (event == null) {
            return;
        }
        if (LocationState.getInstance().hasFix()) {
            observation =  LocationState.getInstance().getReading();
            // computeDeltas must run before updateDisplayMode, because mode 2 reads the offsets
            // that computeDeltas writes into StakeoutData.
            computeDeltas();
            updateDisplayMode();
        }
    }
}
