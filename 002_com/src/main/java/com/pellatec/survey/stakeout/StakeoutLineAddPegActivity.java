/*
 * Lets the user define one stakeout point on the current polyline segment, which comes from
 * LineStakeoutManager. The point is given either by mileage plus a perpendicular offset, or by
 * typed or picked north/east/height coordinates. onCreate seeds the inputs. The OK button runs
 * confirmPeg, which fills the shared peg field and stakeMileage and then opens a confirmation
 * dialog. returnPeg uses that state: it records the mileage in StakeoutSession, optionally inserts
 * the peg into the survey database, and hands the coordinates back to the caller with result code
 * 11.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/**
 * @brief 当前道路里程位置点添加放样点
 */
public class StakeoutLineAddPegActivity extends GeoBaseActivity implements View.OnClickListener {

    //当前折线
    tagPolylineItem line = null;

    //当前放样里程
    private double stakeMileage = 0;

    /**
     * Needs peg and stakeMileage already filled by confirmPeg. When saving, the stored north, east
     * and height are converted to latitude, longitude and altitude first. A negative insert result
     * shows a toast and returns without setting a result or finishing, so the page stays open.
     */
    void returnPeg(boolean bSaveToLibrary) {

        //设置当前放样里程
        StakeoutSession.getInstance().setOffset(stakeMileage);

        //保存数据到库中(如果保存，放样完成后更新数据)
        if(bSaveToLibrary == true) {
            // Arguments go in the order DeltaH, DeltaN, DeltaE, which confirmPeg fills with north,
            // east and height.
            BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(peg.getDeltaH(), peg.getDeltaN(), peg.getDeltaE());
            peg.setNorth(blh.getDLatitude());
            peg.setEast(blh.getDLongitude());
            peg.setHeight(blh.getDAltitude());

            boolean ret = SurveyDatabase.getInstance().insertPoint(peg) >= 0l;
            if(ret == false) {
                showToast(R.string.toast_failed_save_to_library, Gravity.CENTER);
                return;
            }
        }

        // The caller reads the name, mileage and north, east and height values under these keys;
        // result code 11 marks a returned peg.
        Intent intent = new Intent();
        intent.putExtra("point_name", peg.getName());
        intent.putExtra("point_mileage", stakeMileage);
        intent.putExtra("point_N", peg.getDeltaH());
        intent.putExtra("point_E", peg.getDeltaN());
        intent.putExtra("point_Z", peg.getDeltaE());
        setResult(11, intent);
        finish();
    }

    //当前道路点
    PointRecord peg = null;
    /**
     * Reads the mode selector. Index 0 computes a point from mileage, offset and offset angle;
     * index 1 takes coordinates and derives mileage and offset. Both paths end in a dialog rather
     * than returning directly, and both leave peg and stakeMileage set for returnPeg. In
     * coordinate mode an existing peg object is reused instead of replaced.
     */
    private void confirmPeg() {

        GeoTextViewLayoutSelect radioGroup_Mode = (GeoTextViewLayoutSelect)findViewById(R.id.radioGroup_Mode);

        if(radioGroup_Mode.getSelectedId() == 0) {

            double minMileage = line.getMileage();
            double maxMileage = line.getMileage() + line.getLength();

            // The entered mileage must lie between the segment's start mileage and start plus
            // length, with 0.001 tolerance. For mileage 100 and length 50, 150.0005 passes while
            // 150.002 shows the out-of-range toast.
            double deltaMileage = getDoubleValue(R.id.editText_Mileage);
            if (minMileage - deltaMileage > 0.001 ||
                    deltaMileage - maxMileage > 0.001) {
                showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
                return;
            }

            double deltaOffset = getLengthInMeters(R.id.editText_Offset);
            double deltaOffsetAngle = getAngleValue(R.id.editText_OffsetAngle);

            // A zero-length segment has no direction and would divide by zero in the interpolation
            // below, so it is rejected with a toast.
            if( Math.abs(line.getLength()) > 0.0001 ) {

                //计算当前点坐标
                double azimuth = Math.atan2(line.getEndEast() - line.getStartEast(),
                        line.getEndNorth() - line.getStartNorth());
                //平行线两侧的切线偏角
                double tangentVector = azimuth - Math.PI / 2;

                //设计点
                double deltaN = line.getStartNorth() + (line.getEndNorth() - line.getStartNorth()) * (deltaMileage - line.getMileage()) / line.getLength();
                // North, east and height are interpolated linearly by the fraction (mileage -
                // start mileage) / length; for start mileage 100, length 50 and mileage 125 the
                // point lies halfway between start and end. The azimuth is atan2(dE, dN),
                // clockwise from north, and tangentVector is that azimuth minus 90 degrees.
                double deltaE = line.getStartEast() + (line.getEndEast() - line.getStartEast()) * (deltaMileage - line.getMileage()) / line.getLength();
                double deltaZ = line.getStartHeight() + (line.getEndHeight() - line.getStartHeight()) * (deltaMileage - line.getMileage()) / line.getLength();

                //判断是否偏移中桩，beg
                if(Math.abs(deltaOffset) < 0.000001) {

                }
                else if(deltaOffset < 0.000001) {
                    // A negative offset adds the negated offset angle minus 180 degrees. For a
                    // segment heading due north (azimuth 0) and the default angle 90,
                    // tangentVector becomes -2π, so sin is 0 and cos is 1, and an offset of -2
                    // moves the point 2 west. An offset under 0.000001 in magnitude leaves the
                    // centre-line point unchanged.
                    tangentVector = tangentVector + (-deltaOffsetAngle - 180)*Math.PI/180;

                    //x，y偏移计算
                    deltaN = deltaN - deltaOffset * Math.sin(tangentVector);
                    deltaE = deltaE + deltaOffset * Math.cos(tangentVector);

                }
                else {
                    // A positive offset adds the offset angle itself. With the same northward
                    // segment and angle 90, tangentVector becomes 0 and an offset of 2 moves the
                    // point 2 east, to the right of the travel direction.
                    tangentVector = tangentVector + (deltaOffsetAngle - 0) * Math.PI / 180;

                    //x，y偏移计算
                    deltaN = deltaN - deltaOffset * Math.sin(tangentVector);
                    deltaE = deltaE + deltaOffset * Math.cos(tangentVector);
                }
                //判断是否偏移中桩，end

                peg = new PointRecord();
                // The name holds the mileage and the description holds the offset, each to three
                // decimals; type code 4 goes through PointType.fromCode.
                peg.setStatus(0);
                peg.setPointType(PointType.fromCode(4));
                peg.setName(StringFormatter.format("%.3f", deltaMileage));
                peg.setDescription(StringFormatter.format("%.3f", deltaOffset));

                //保存北东高坐标
                peg.setDeltaH(deltaN);
                // North goes into DeltaH, east into DeltaN and height into DeltaE; returnPeg and
                // showPegConfirmDialog read them back in the same pairing.
                peg.setDeltaN(deltaE);
                peg.setDeltaE(deltaZ);

                stakeMileage = deltaMileage;
                showPegConfirmDialog();
            }
            else {
                showToast(R.string.toast_stakeout_peg_not_in_mileage_range, Gravity.CENTER);
            }
        }
        else if(radioGroup_Mode.getSelectedId() == 1) {

            // Coordinate fields are read in the configured length unit and converted to meters.
            double deltaN = getLengthInMeters(R.id.editText_North);
            double deltaE = getLengthInMeters(R.id.editText_East);
            double deltaZ = getLengthInMeters(R.id.editText_Height);

            // Single-element arrays serve as output parameters for computeChainageOffset.
            double []mileage = new double[1];
            double []offset = new double[1];
            if(computeChainageOffset(line.getStartNorth(), line.getStartEast(),
                    line.getEndNorth(), line.getEndEast(), deltaN, deltaE,
                    mileage, offset) == true) {
                if (peg == null) {
                    peg = new PointRecord();
                }
                //保存北东高坐标
                peg.setDeltaH(deltaN);
                peg.setDeltaN(deltaE);
                peg.setDeltaE(deltaZ);

                //显示用
                UnitType unit = SystemConfig.getInstance().getLengthUnit();
                MileageType mileageType = SystemConfig.getInstance().getMileageType();

                // computeChainageOffset returns the distance along the segment from its start
                // point, so adding the segment's start mileage gives the absolute mileage. For
                // example, start 100 plus 12.5 gives 112.5. The peg name is that mileage in the
                // configured mileage format.
                stakeMileage = line.getMileage() + mileage[0];
                peg.setName(StringFormatter.format("%s", mileageType.format(stakeMileage)));

                // The prompt shows the mileage and the offset converted from meters to the display
                // unit; the stakeout button is handled by ParallelDialogListener.
                String dialogMsg = getString(R.string.string_prompt_peg_mileage) + mileageType.format(stakeMileage) + "," +
                        getString(R.string.string_prompt_peg_offset) + StringFormatter.format("%.3f", unit.fromMeters(offset[0])) + ".";

                GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt),
                        dialogMsg, getString(R.string.button_stakeout), getString(R.string.button_cancel));
                dialog.setCallback(new ParallelDialogListener(this));
                dialog.show2();
            }
            else
                showToast(R.string.string_calculation_error);
        }
    }

    //显示放样点坐标确认对话框
    private void showPegConfirmDialog() {

        // The message shows only north and east, converted from meters to the configured length
        // unit; confirming goes through SaveDialogListener.
        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        String msg = StringFormatter.format(getString(R.string.dialog_message_prompt_peg),
                unit.fromMeters(peg.getDeltaH()), unit.fromMeters(peg.getDeltaN()));
        GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), msg, getString(R.string.button_stakeout), getString(R.string.button_cancel));
        dialog.setCallback(new SaveDialogListener(this));
        dialog.show2();
    }

    //通过当前位置获取放样点
    private void pickPointFromSurvey() {
        // The button's view ID doubles as the request code, so onActivityResult can tell this
        // request apart from the point-library one.
        Intent intent = new Intent();
        intent.setClass(this, SurveyPointActivity.class);
        this.startActivityForResult(intent, R.id.button_GetLocationByGPS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Only result code 998 from either picker is applied, and missing coordinates default to
        // 0. The name field is overwritten only when a non-empty name comes back. Nothing here
        // runs confirmPeg, so the user still presses OK.
        if (resultCode == 998) {
            if (requestCode == R.id.button_GetLocationByGPS ||
                    requestCode == R.id.button_GetLocationByLibrary) {
                //名字
                String pointName = data.getStringExtra("point_name");
                //如果名字不为空，则显示名字
                if (pointName != null && !pointName.isEmpty()) {
                    setTextValue(R.id.editText_Name, pointName);
                }
                //北坐标
                setLengthText(R.id.editText_North, data.getDoubleExtra("point_N", 0.0f));
                //东坐标
                setLengthText(R.id.editText_East, data.getDoubleExtra("point_E", 0.0f));
                //高坐标
                setLengthText(R.id.editText_Height, data.getDoubleExtra("point_Z", 0.0f));
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (R.id.button_OK == v.getId()) {
            confirmPeg();
        }
        else if(R.id.button_ufo_back == v.getId()) {
            finish();
        }
        //点库
        else if(R.id.button_GetLocationByLibrary == v.getId()) {
            // Opens the point library in point-selection mode, with the button ID as request code.
            Intent intent_save = new Intent();
            Bundle data = new Bundle();
            data.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent_save.putExtras(data);
            intent_save.setClass(this, PointLibraryActivity.class);
            this.startActivityForResult(intent_save, R.id.button_GetLocationByLibrary);
        }
        //当前位置
        else if(R.id.button_GetLocationByGPS == v.getId()) {
            pickPointFromSurvey();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_road_stakeout_peg_add);

        //单条折线
        line = LineStakeoutManager.getInstance().getPolyline();
        // Without a current polyline there is nothing to place a peg on, so the page closes at
        // once.
        if(line == null) {
            finish();
            return;
        }

        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        setTextValue(R.id.textView_Range, getString(R.string.prompt_now_stakeout_peg_range)
                + StringFormatter.format("%s ~ %s;", mileageType.format(line.getMileage()), mileageType.format(line.getMileage()+line.getLength())));

        //设置当前放样里程
        double deltaMileage = StakeoutSession.getInstance().getOffset();
        // The session's last stakeout mileage is reused only when it falls inside this segment;
        // otherwise the field starts at the segment's start mileage. For a segment from 100 to
        // 150, a session mileage of 180 becomes 100.
        if(line.getMileage() > deltaMileage ||
                line.getMileage() + line.getLength() < deltaMileage)
            deltaMileage = line.getMileage();

        setDecimalText(R.id.editText_Mileage, deltaMileage);
        setPreciseText(R.id.editText_Offset, 0);
        // The offset starts at 0 and the offset angle at 90 degrees, which with the arithmetic in
        // confirmPeg puts offsets square to the segment; the angle field starts hidden.
        setAngleText(R.id.editText_OffsetAngle, 90);
        setViewVisibility(R.id.editText_OffsetAngle, View.GONE);

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_GetLocationByGPS, this);
        setClickListener(R.id.button_GetLocationByLibrary, this);

        GeoTextViewLayoutSelect radioGroup_Mode = (GeoTextViewLayoutSelect)findViewById(R.id.radioGroup_Mode);
        // Item order fixes the indices that confirmPeg branches on: 0 is chainage entry, 1 is
        // coordinate entry.
        radioGroup_Mode.addItem(getString(R.string.radiobutton_stakeout_peg_for_chainage));
        radioGroup_Mode.addItem(getString(R.string.radiobutton_stakeout_peg_for_coordinate));
        radioGroup_Mode.setOnItemSelectListener(new PegInputTypeListener(this));
        radioGroup_Mode.selectById(0);
    }

    /**
     * @Description: 监听按键，F12 通过当前位置获取放样点
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // F12 does the same as the current-position button.
        if (keyCode == KeyEvent.KEYCODE_F12) {
            pickPointFromSurvey();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //计算测量点相对折线的里程和偏距，点不在折线范围内时返回false
    public boolean computeChainageOffset( double tgtStartNorth,double tgtStartEast, double tgtEndNorth, double tgtEndEast,    //line
                                           double CtrlN, double CtrlE,																							 //point for measured N,E
                                           //outputs
                                           double []Chainage,
                                           double []Offset
    )
    {
        // Both angles are azimuths from atan2(dE, dN), converted to degrees, and the point's angle
        // is taken relative to the segment direction. The shift into (0, 360] does not change sin
        // or cos. Chainage and offset are the projections of the start-to-point distance along and
        // across the segment.
        double lineAngle = Math.atan2(( tgtEndEast - tgtStartEast ), ( tgtEndNorth-tgtStartNorth ));

        //测量点方位角
        double angle = Math.atan2( (CtrlE-tgtStartEast), (CtrlN-tgtStartNorth) );

        lineAngle = (lineAngle)*180/Math.PI;
        angle = (angle)*180/Math.PI;
        angle -= lineAngle;//测量点相对切线偏角
        if( angle > 0 );
        else angle += 360;

        double ds = Math.sqrt( ( tgtStartNorth-CtrlN )*( tgtStartNorth-CtrlN ) +
                ( tgtStartEast-CtrlE )*( tgtStartEast-CtrlE ) );
        // A point within 0.0001 of the start point is rejected, so a point exactly on the start
        // returns false.
        if ( Math.abs(ds) < 0.0001 )
            return false;

        // Example: for a segment heading north and a point 10 north and 3 east of its start, the
        // relative angle is about 16.7 degrees and the distance about 10.44. That gives chainage
        // 10 and offset 3; points right of the direction get a positive offset.
        angle = (angle)*Math.PI/180;
        Chainage[0] = ds*Math.cos(angle);
        Offset[0] = ds*Math.sin(angle);
        // The upper bound is the length of the line field, not of the coordinates passed in; a
        // point behind the start or past the end returns false.
        if (Chainage[0] < 0 || Chainage[0] > line.getLength())
            return false;
        else
            return true;
    }
}
