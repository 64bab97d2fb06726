/*
 * Builds the labels and values for a point's information table, with one layout for a GNSS survey
 * record and another for a total-station measurement, chosen by the RTK type. The base class pairs
 * the two lists by index, so each value builder must add its rows in the same order and under the
 * same conditions as its label builder. Lengths are converted from metres into the configured
 * unit. Stake mileage and offset are worked out against the active line when a stakeout or
 * electric mode is on. Distances to the last survey point and the base station are added when
 * those are known.
 */
package com.pellatec.survey.record.info;

import android.widget.LinearLayout;

import app.gnss.command.LinkController;
import app.model.WorkMode;
import app.incline.GnssPositionManager;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class PointRecordInfoList extends RecordInfoList {

    /**
     * The base constructor already calls getLabels and getValues before this constructor body
     * runs.
     */
    public PointRecordInfoList(LinearLayout parent) {
        super(parent);
    }

    @Override
    protected  ArrayList<String> getLabels() {
        // Labels and values branch on the same RTK check, so both lists come from the same layout.
        if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
            return buildTotalStationLabels();
        }
        return buildPointLabels();
    }

    @Override
    protected  ArrayList<String> getValues() {
        if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
            return buildTotalStationValues();
        }
        return buildPointValues();
    }

    /**
     * Eighteen rows, or twenty in the network coordinate system; buildPointValues must mirror this
     * order row for row.
     */
    protected ArrayList<String> buildPointLabels() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.string_point_record));
        items.add(getString(R.string.textview_solution));
        items.add(getString(R.string.textview_northing));
        items.add(getString(R.string.textview_easting));
        items.add(getString(R.string.textview_elevation));
        items.add(getString(R.string.string_display_bar_target));
        items.add(getString(R.string.string_display_bar_mileage));
        items.add(getString(R.string.string_display_bar_offset));
        // The two extra rows sit between offset and the next three rows, matching the same
        // condition in buildPointValues.
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            items.add(getString(R.string.string_display_bar_network_transformation));
            items.add(getString(R.string.string_display_bar_network_delayed));
        }
        items.add(getString(R.string.project_file_export_define_hrms));
        items.add(getString(R.string.project_file_export_define_vrms));
        items.add(getString(R.string.project_file_export_define_delay));

        items.add(getString(R.string.title_last_xyh_distance));

        items.add(getString(R.string.project_file_export_define_longitude));
        items.add(getString(R.string.project_file_export_define_latitude));
        items.add(getString(R.string.string_display_bar_altitude));
        items.add(getString(R.string.project_file_export_define_local_time));
        items.add(getString(R.string.project_file_export_define_local_date));
        items.add(getString(R.string.project_file_export_define_distance_to_base));
        return items;
    }

    protected ArrayList<String> buildPointValues() {
        ArrayList<String> values = new ArrayList<String>();
        // The prefix fills the first row even with no record, and every later row then shows "?"
        // in the base table.
        values.add(prefix);
        if (record == null) return values;

        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        // Shows sample count and fix quality in brackets before the note, e.g. count 5 and quality
        // 4 give "(5/4)" followed by the note text.
        String note = "(" + record.getSampleCount() + "/" + record.getFixQuality() + ")" + record.getNote();
        values.add(note);
        // Dx, dy and dh fill the northing, easting and elevation rows, each converted from metres
        // and printed with four decimals.
        double d = unitType.fromMeters(record.getXyhCoord().getDx());
        note = StringFormatter.format("%.4f", d);
        values.add(note);
        d = unitType.fromMeters(record.getXyhCoord().getDy());
        note = StringFormatter.format("%.4f", d);
        values.add(note);
        d = unitType.fromMeters(record.getXyhCoord().getDh());
        note = StringFormatter.format("%.4f", d);
        values.add(note);

        // Target, mileage and offset stay "?" unless the work mode is line stakeout or one of the
        // two electric modes. The line name also stays "?" when no polyline or current item is
        // set, even if a stake result exists.
        tagStakeResult stakeResult = null;
        String lineName = "?";
        String mileage = "?";
        String offset = "?";
        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_STAKEOUT_LINE:
                stakeResult = LineStakeoutManager.getInstance().calculateStakeResult(
                        record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
                if (LineStakeoutManager.getInstance().getPolyline() != null ) {
                    lineName = LineStakeoutManager.getInstance().getPolyline().getName();
                }
                break;

            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                stakeResult = ElectricLineStakeout.getInstance().calculateStake(
                        record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
                if (ElectricLineStakeout.getInstance().getCurrentItem() != null ) {
                    lineName = ElectricLineStakeout.getInstance().getCurrentItem().getName();
                }
                break;
        }

        if (stakeResult != null) {
            // Mileage uses the configured mileage format, and the offset is converted from metres
            // and given three decimals.
            mileage = mileageType.format(stakeResult.getMileage());
            offset = StringFormatter.format("%.3f", unitType.fromMeters(stakeResult.getOffset()));
        }
        values.add(lineName);
        values.add(mileage);
        values.add(offset);

        // Must use the same system-type check as buildPointLabels; a value of 2.34 prints as
        // "2.3cm" and 1.5 as "1.50s".
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            d = record.getGeoidSeparation();
            note = StringFormatter.format("%.1fcm", d);
            values.add(note);
            d = record.getReferenceHeight();
            note = StringFormatter.format("%.2fs", d);
            values.add(note);
        }

        // Both values are converted from metres and given four decimals; the sequence that follows
        // is printed as a plain integer.
        d = unitType.fromMeters(record.getHdop());
        note = StringFormatter.format("%.4f", d);
        values.add(note);
        d = unitType.fromMeters(record.getVerticalError());
        note = StringFormatter.format("%.4f", d);
        values.add(note);
        note = String.valueOf(record.getSequence());
        values.add(note);

        // Planar distance from the record's dx and dy to the last survey point's north and east,
        // or "?" when there is no such point.
        CadPoint lastData = StakeoutManager.getInstance().findLastSurveyPoint();
        if (lastData != null) {
            d = GeoUtils.planarDistance(record.getXyhCoord().getDx(),
                    record.getXyhCoord().getDy(),
                    lastData.north, lastData.east);
            d = unitType.fromMeters(d);
            note = StringFormatter.format("%.4f", d);
        }
        else {
            note = "?";
        }
        values.add(note);

        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();

        // Longitude and latitude go through the configured angle formatter with their axis flag,
        // while altitude is a length converted from metres.
        d = record.getCoord().getDLongitude();
        note = formatter.format(d, AngleFormatter.LONGITUDE);
        values.add(note);
        d = record.getCoord().getDLatitude();
        note = formatter.format(d, AngleFormatter.LATITUDE);
        values.add(note);
        d = unitType.fromMeters(record.getCoord().getDAltitude());
        note = StringFormatter.format("%.4f", d);
        values.add(note);

        GnssDataTime dtime = record.getStartTime();
        // Fields are zero-padded to two digits, so hour 9, minute 5 and second 3 give "09:05:03";
        // the year is printed unpadded.
        note = StringFormatter.format("%02d:%02d:%02d",
                dtime.getHour(),
                dtime.getMinute(),
                dtime.getSecond());
        values.add(note);
        note = StringFormatter.format("%d-%02d-%02d",
                dtime.getYear(),
                dtime.getMonth(),
                dtime.getDay());
        values.add(note);

        BLHCoord blh = record.getBlhCoord();
        GnssRefStationData base = GnssPositionManager.getInstance().getRefStation();

        // The 3D geodetic distance to the reference station is shown only in Rover mode with a
        // known base; otherwise the row shows the none text.
        if (base != null && LinkController.getInstance().config.workMode == WorkMode.Rover) {
            d = GeoUtils.geodeticDistance3D(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(),
                    base.getLatitude(),base.getLongitude(), base.getAltitude());
            d = unitType.fromMeters(d);
            note = StringFormatter.format("%.4f", d);
        }
        else {
            note = getString(R.string.value_none);
        }
        values.add(note);

        return values;
    }

    /**
     * Eleven labels. The last four rows show pointInfo horizontalAngle, verticalAngle,
     * slopeDistance and horizontalDistance, in that order.
     */
    protected  ArrayList<String> buildTotalStationLabels() {
        // Pairs row for row with buildTotalStationValues, which has no record or solution row and
        // no network, geodetic or time rows.
        ArrayList<String> items = new ArrayList<String>();;

        items.add(getString(R.string.textview_northing));
        items.add(getString(R.string.textview_easting));
        items.add(getString(R.string.textview_elevation));
        items.add(getString(R.string.string_display_bar_target));
        items.add(getString(R.string.string_display_bar_mileage));
        items.add(getString(R.string.string_display_bar_offset));
        items.add(getString(R.string.title_last_xyh_distance));

        items.add(getString(R.string.totalstation_textview_ha));
        items.add(getString(R.string.totalstation_textview_va));
        items.add(getString(R.string.totalstation_textview_sd));
        items.add(getString(R.string.totalstation_textview_hd));

        return items;
    }


    protected  ArrayList<String> buildTotalStationValues() {
        ArrayList<String> values = new ArrayList<String>();
        // An empty list leaves all eleven rows at "?" in the base table.
        if (pointInfo == null) return values;

        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        // Northing, easting and elevation come from the measurement itself, converted from metres
        // with four decimals.
        double d = unitType.fromMeters(pointInfo.northing);
        values.add(StringFormatter.format("%.4f", d));
        d = unitType.fromMeters(pointInfo.easting);
        values.add(StringFormatter.format("%.4f", d));
        d = unitType.fromMeters(pointInfo.elevation);
        values.add(StringFormatter.format("%.4f", d));

        tagStakeResult stakeResult = null;
        String lineName = "?";
        String mileage = "?";
        String offset = "?";
        // Same stake selection as the survey-record path, but computed from the measurement's
        // coordinates.
        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_STAKEOUT_LINE:
                stakeResult = LineStakeoutManager.getInstance().calculateStakeResult(
                        pointInfo.northing, pointInfo.easting, pointInfo.elevation);
                if (LineStakeoutManager.getInstance().getPolyline() != null ) {
                    lineName = LineStakeoutManager.getInstance().getPolyline().getName();
                }
                break;

            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                stakeResult = ElectricLineStakeout.getInstance().calculateStake(
                        pointInfo.northing, pointInfo.easting, pointInfo.elevation);
                if (ElectricLineStakeout.getInstance().getCurrentItem() != null ) {
                    lineName = ElectricLineStakeout.getInstance().getCurrentItem().getName();
                }
                break;
        }

        if (stakeResult != null) {
            mileage = mileageType.format(stakeResult.getMileage());
            offset = StringFormatter.format("%.3f", unitType.fromMeters(stakeResult.getOffset()));
        }
        values.add(lineName);
        values.add(mileage);
        values.add(offset);

        // Defaults to "?" and is replaced only when a last survey point exists.
        CadPoint last = StakeoutManager.getInstance().findLastSurveyPoint();
        String lastDistance = "?";
        if (last != null) {
            d = GeoUtils.planarDistance(pointInfo.northing, pointInfo.easting,
                    last.north, last.east);
            lastDistance = StringFormatter.format("%.4f", unitType.fromMeters(d));
        }
        values.add(lastDistance);

        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();
        // Angles use the formatter's single-argument form with no axis flag; both distances get
        // three decimals rather than four.
        values.add(formatter.format(pointInfo.horizontalAngle));
        values.add(formatter.format(pointInfo.verticalAngle));

        values.add(StringFormatter.format("%.3f", unitType.fromMeters(pointInfo.slopeDistance)));
        values.add(StringFormatter.format("%.3f", unitType.fromMeters(pointInfo.horizontalDistance)));

        return values;
    }
   
}
