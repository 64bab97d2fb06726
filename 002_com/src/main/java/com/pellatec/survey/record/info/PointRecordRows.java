/*
 * Builds the label list and the matching value list for one recorded point, shown as rows in a
 * RecordInfoList, with stakeout deviations added for the active stakeout mode. getLabels and
 * getValues check the same receiver setting, so a total-station session gets totalStationTitles
 * with totalStationValues, and any other gets rebuild with pointValues. Each label pairs with the
 * value at the same index, so any row added, removed or reordered must change in both lists.
 * Values are read from the inherited record (GNSS) or pointInfo (total station), plus the stakeout
 * singletons. Lengths are shown in the configured unit.
 */
package com.pellatec.survey.record.info;

import android.widget.LinearLayout;

import app.gnss.command.LinkController;
import app.incline.GnssPositionManager;
import app.model.WorkMode;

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
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class PointRecordRows extends RecordInfoList
{
    public PointRecordRows(LinearLayout floor)
    {
        super(floor);
    }

    /**
     * Reads the receiver type again on every call, so labels and values stay paired only if that
     * setting does not change between the getLabels and getValues calls.
     */
    @Override
    protected ArrayList<String> getLabels()
    {
        return GpsSettings.getInstance().getRtkType().isTotalStation() ? totalStationTitles() : rebuild();
    }

    @Override
    protected ArrayList<String> getValues()
    {
        return GpsSettings.getInstance().getRtkType().isTotalStation() ? totalStationValues() : pointValues();
    }

    /**
     * Row order here is the contract with pointValues, index for index; the first label pairs with
     * the inherited prefix value.
     */
    protected ArrayList<String> rebuild()
    {
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.string_point_record));
        titles.add(getString(R.string.textview_solution));
        titles.add(getString(R.string.textview_northing));
        titles.add(getString(R.string.textview_easting));
        titles.add(getString(R.string.textview_elevation));
        titles.add(getString(R.string.string_display_bar_target));
        titles.add(getString(R.string.string_display_bar_level_distance));
        titles.add(getString(R.string.string_display_bar_vertical_distance));
        titles.add(getString(R.string.string_display_bar_mileage));
        titles.add(getString(R.string.string_display_bar_offset));
        // This check is repeated in pointValues, so the two network rows appear or vanish together
        // in both lists.
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
        {
            titles.add(getString(R.string.string_display_bar_network_transformation));
            titles.add(getString(R.string.string_display_bar_network_delayed));
        }
        titles.add(getString(R.string.project_file_export_define_hrms));
        titles.add(getString(R.string.project_file_export_define_vrms));
        titles.add(getString(R.string.project_file_export_define_delay));
        titles.add(getString(R.string.title_last_xyh_distance));
        titles.add(getString(R.string.project_file_export_define_longitude));
        titles.add(getString(R.string.project_file_export_define_latitude));
        titles.add(getString(R.string.string_display_bar_altitude));
        titles.add(getString(R.string.project_file_export_define_local_time));
        titles.add(getString(R.string.project_file_export_define_local_date));
        titles.add(getString(R.string.project_file_export_define_distance_to_base));
        return titles;
    }

    /**
     * Starts with prefix, then adds the solution, coordinates, stakeout deviation, quality,
     * timing, geodetic and base-distance cells in label order.
     */
    protected ArrayList<String> pointValues()
    {
        ArrayList<String> values = new ArrayList<>();
        values.add(prefix);

        // With no record the list holds only the prefix, so it is shorter than the label list and
        // every later row has no value.
        if (record == null)
        {
            return values;
        }

        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        // 解状态
        values.add("(" + record.getFixQuality() + "/" + record.getSampleCount() + ")" + record.getLabel());
        // Northing, easting and elevation come from the record's plane coordinates in meters and
        // are converted to the user unit at four decimals.
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getXyhCoord().getDx())));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getXyhCoord().getDy())));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getXyhCoord().getDh())));

        // Outside the two stakeout modes in the switch below, result stays null and target stays
        // "?", so all five stakeout cells show "?".
        tagStakeResult result = null;
        String target = "?";
        switch (WorkModeManager.getInstance().getMode())
        {
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                // Existing-line stakeout names the target from the result itself, so a null result
                // leaves the target as "?".
                result = ExistingLineLibrary.getInstance().stakeout(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
                if (result != null)
                {
                    target = result.getName();

                }
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                // In road mode the target name comes from the current node, or from the road name
                // when there is no node, whether or not stakeAt returned a result.
                result = RoadStakeout.getInstance().stakeAt(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
                tagStakeNode node = RoadStakeout.getInstance().getCurrentNode();
                if (node != null)
                {
                    target = node.getName();

                }
                else
                {
                    target = RoadStakeout.getInstance().getRoadName();

                }
                break;
            default:
                break;

        }

        // "?" is the placeholder for each deviation cell when there is no stakeout result.
        String mileage = "?", offset = "?", detalH = "?", detalHPrefix = "?";
        if (result != null)
        {
            detalH = StringFormatter.format("%.3f", lengthUnit.fromMeters(result.getHorizontal()));
            detalHPrefix = StringFormatter.format("%.3f", lengthUnit.fromMeters(result.getVertical()));
            mileage = mileageType.format(result.getMileage());
            offset = StringFormatter.format("%.3f", lengthUnit.fromMeters(result.getOffset()));
            // The side is chosen from the formatted text, not the number: a vertical of -0.1234 m
            // formats as "-0.123" and becomes "(to_big)0.123", while 0.1234 becomes
            // "(to_less)0.123".
            if (detalHPrefix.contains("-"))
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_big), detalHPrefix.replace("-", ""));
            }
            else
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_less), detalHPrefix);
            }
        }

        // These five cells fill the target, level, vertical, mileage and offset rows, in the order
        // set in rebuild.
        values.add(target);
        values.add(detalH);
        values.add(detalHPrefix);
        values.add(mileage);
        values.add(offset);
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
        {
            // Reference height is shown in cm at one decimal and correction age in seconds at two
            // decimals, matching the two network labels.
            values.add(StringFormatter.format("%.1fcm", record.getReferenceHeight()));
            values.add(StringFormatter.format("%.2fs", record.getCorrection().age));
        }
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getHdop())));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getVerticalError())));
        values.add(String.valueOf(record.getSequence()));

        // 前一个点的距离
        CadPoint lastPoint = StakeoutManager.getInstance().findLastSurveyPoint();
        // "?" stays when StakeoutManager has no earlier survey point.
        String distanceFromLastPoint = "?";
        if (lastPoint != null)
        {
            // Plane distance pairs Dx with north and Dy with east: from (100, 200) to (103, 204)
            // gives 5.0000 when the unit is meters.
            distanceFromLastPoint = StringFormatter.format("%.4f", lengthUnit.fromMeters(GeoUtils.planarDistance(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), lastPoint.north, lastPoint.east)));
        }

        values.add(distanceFromLastPoint);
        // The LONGITUDE and LATITUDE hints let the configured angle format render each axis.
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();
        values.add(af.format(record.getCoord().getDLongitude(), AngleFormatter.LONGITUDE));
        values.add(af.format(record.getCoord().getDLatitude(), AngleFormatter.LATITUDE));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getCoord().getDAltitude())));
        // Time and date cells both come from the record's start time, zero-padded, e.g. 09:05:03
        // and 2024-03-07 style output.
        GnssDataTime dataTime = record.getStartTime();
        values.add(StringFormatter.format("%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond()));
        values.add(StringFormatter.format("%d-%02d-%02d", dataTime.getYear(), dataTime.getMonth(), dataTime.getDay()));

        BLHCoord curBlh = record.getBlhCoord();

        GnssRefStationData refStation = GnssPositionManager.getInstance().getRefStation();
        // Stays as the "none" text unless a reference station is known and the link is configured
        // as a rover.
        String baseDis = getString(R.string.value_none);
        if (refStation != null && LinkController.getInstance().config.workMode == WorkMode.Rover)
        {
            // 3D geodetic distance between the record's BLH position and the reference station,
            // converted to the user unit.
            double length = GeoUtils.geodeticDistance3D(curBlh.getDLatitude(), curBlh.getDLongitude(), curBlh.getDAltitude(), refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude());
            baseDis = StringFormatter.format("%.4f", lengthUnit.fromMeters(length));
        }
        values.add(baseDis);
        return values;
    }

    /**
     * The total-station layout drops the point-record, solution, network, quality, time and
     * geodetic rows and ends with the four angle and distance rows; it must stay aligned with
     * totalStationValues.
     */
    protected ArrayList<String> totalStationTitles()
    {
        ArrayList<String> titleList = new ArrayList<String>();
        titleList.add(getString(R.string.textview_northing));
        titleList.add(getString(R.string.textview_easting));
        titleList.add(getString(R.string.textview_elevation));
        titleList.add(getString(R.string.string_display_bar_target));
        titleList.add(getString(R.string.string_display_bar_level_distance));
        titleList.add(getString(R.string.string_display_bar_vertical_distance));
        titleList.add(getString(R.string.string_display_bar_mileage));
        titleList.add(getString(R.string.string_display_bar_offset));
        titleList.add(getString(R.string.title_last_xyh_distance));
        //totalstation_textview_ha
        titleList.add(getString(R.string.totalstation_textview_ha));
        titleList.add(getString(R.string.totalstation_textview_va));
        titleList.add(getString(R.string.totalstation_textview_sd));
        titleList.add(getString(R.string.totalstation_textview_hd));
        return titleList;
    }

    /**
     * Reads the inherited pointInfo instead of record; with no pointInfo it returns an empty list,
     * not even a prefix.
     */
    protected ArrayList<String> totalStationValues()
    {
        ArrayList<String> list = new ArrayList<String>();
        if (pointInfo == null)
            return list;
        UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        list.add(StringFormatter.format("%.4f", lenUnit.fromMeters(pointInfo.northing)));
        list.add(StringFormatter.format("%.4f", lenUnit.fromMeters(pointInfo.easting)));
        list.add(StringFormatter.format("%.4f", lenUnit.fromMeters(pointInfo.elevation)));
        String names = "?";
        tagStakeResult result = null;
        switch (WorkModeManager.getInstance().getMode())
        {
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                // Stakeout uses the measured northing, easting and elevation in place of the GNSS
                // plane coordinates.
                result = ExistingLineLibrary.getInstance().stakeout(pointInfo.northing, pointInfo.easting, pointInfo.elevation);
                if (result != null)
                {
                    names = result.getName();
                }
                break;

            case WORK_MODE_STAKEOUT_ROAD:
                result = RoadStakeout.getInstance().stakeAt(pointInfo.northing, pointInfo.easting, pointInfo.elevation);
                tagStakeNode node = RoadStakeout.getInstance().getCurrentNode();
                // Same naming rule as in pointValues: current node name, otherwise the road name.
                names = node != null ? node.getName() : RoadStakeout.getInstance().getRoadName();
                break;
            default:
                break;
        }

        String mileage = "?", offset = "?", detalH = "?", detalHPrefix = "?";
        if (result != null)
        {
            detalH = StringFormatter.format("%.3f", lenUnit.fromMeters(result.getHorizontal()));
            detalHPrefix = StringFormatter.format("%.3f", lenUnit.fromMeters(result.getVertical()));
            mileage = mileageType.format(result.getMileage());
            offset = StringFormatter.format("%.3f", lenUnit.fromMeters(result.getOffset()));
            // Same text-based sign rule as in pointValues, giving the to_big or to_less marker.
            if (detalHPrefix.contains("-"))
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_big), detalHPrefix.replace("-", ""));
            }
            else
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_less), detalHPrefix);
            }
        }
        // Fills the target, level, vertical, mileage and offset rows that follow the three
        // coordinate rows.
        list.add(names);
        list.add(detalH);
        list.add(detalHPrefix);
        list.add(mileage);
        list.add(offset);
        // 前一个点的距离
        CadPoint lastPoint = StakeoutManager.getInstance().findLastSurveyPoint();
        String distanceFromLastPoint = "?";
        if (lastPoint != null)
        {
            // Same plane distance to the last survey point as in pointValues, using the measured
            // northing and easting.
            distanceFromLastPoint = StringFormatter.format("%.4f",
                    lenUnit.fromMeters(GeoUtils.planarDistance(pointInfo.northing, pointInfo.easting, lastPoint.north, lastPoint.east)));
        }
        list.add(distanceFromLastPoint);
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();
        // Angles are formatted without an axis hint, unlike the longitude and latitude cells.
        list.add(af.format(pointInfo.horizontalAngle));
        list.add(af.format(pointInfo.verticalAngle));
        // Slope and horizontal distances are converted to the user unit at three decimals.
        list.add(StringFormatter.format("%.3f", lenUnit.fromMeters(pointInfo.slopeDistance)));
        list.add(StringFormatter.format("%.3f", lenUnit.fromMeters(pointInfo.horizontalDistance)));
        return list;
    }
}
