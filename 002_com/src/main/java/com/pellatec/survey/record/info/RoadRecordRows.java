/*
 * Builds label and value rows for a point recorded during road stakeout, for display through
 * RecordInfoList. getLabels and getValues read the same receiver setting and choose either the
 * total-station pair (totalStationTitles, totalStationValues) or the GNSS pair (rebuild,
 * roadValues); labels and values pair up by index. Unlike the point variant, the stakeout cells
 * always come from RoadStakeout, whatever the work mode. They show target, mileage, offset and a
 * cut or fill height in place of level and vertical distances.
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
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 道路放样显示的记录数据
 *
 */
public class RoadRecordRows extends RecordInfoList
{
    public RoadRecordRows(LinearLayout parent)
    {
        super(parent);
    }

    /**
     * Both list choices depend on one receiver setting, so labels and values stay paired only if
     * it does not change between the calls.
     */
    @Override
    protected ArrayList<String> getLabels()
    {
        return GpsSettings.getInstance().getRtkType().isTotalStation() ? totalStationTitles() : rebuild();
    }

    @Override
    protected ArrayList<String> getValues()
    {
        return GpsSettings.getInstance().getRtkType().isTotalStation() ? totalStationValues() : roadValues();
    }

    /**
     * Index order here must match roadValues; the first label pairs with the inherited prefix.
     */
    protected ArrayList<String> rebuild()
    {
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.string_point_record));
        titles.add(getString(R.string.textview_solution));
        titles.add(getString(R.string.textview_northing));
        titles.add(getString(R.string.textview_easting));
        titles.add(getString(R.string.textview_elevation));
        titles.add(getString(R.string.string_display_bar_target));
        titles.add(getString(R.string.string_display_bar_mileage));
        titles.add(getString(R.string.string_display_bar_offset));
        // This row holds the cut/fill cell that roadValues builds from getDetalH.
        titles.add(getString(R.string.string_display_bar_to_up));
        // Mirrors the check in roadValues so the two network rows stay paired.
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
     * Gives the prefix, solution, coordinates, four road cells, then the same quality, timing,
     * geodetic and base-distance cells as the point variant.
     */
    protected ArrayList<String> roadValues()
    {
        ArrayList<String> values = new ArrayList<String>();
        values.add(prefix);

        // A null record leaves only the prefix, shorter than the label list.
        if (record == null)
        {
            return values;
        }
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        // 解状态
        values.add("(" + record.getFixQuality() + "/" + record.getSampleCount() + ")" + record.getLabel());
        // Plane coordinates in meters are converted to the configured length unit at four
        // decimals.
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getXyhCoord().getDx())));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getXyhCoord().getDy())));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getXyhCoord().getDh())));

        // The target is named from the current road node, or from the road name when there is no
        // node, even if stakeAt gives no result.
        String names = RoadStakeout.getInstance().getCurrentNode() != null ? RoadStakeout.getInstance().getCurrentNode().getName()
                : RoadStakeout.getInstance().getRoadName();

        // Always staked against the road, with no work-mode check.
        tagStakeResult result = RoadStakeout.getInstance().stakeAt(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
        String mileage = "?", offset = "?", detalHPrefix = "?";
        if (result != null)
        {
            mileage = mileageType.format(result.getMileage());
            offset = StringFormatter.format("%.3f", lengthUnit.fromMeters(result.getOffset()));
            // The height cell uses getDetalH, not the vertical distance used by the point variant.
            detalHPrefix = StringFormatter.format("%.3f", lengthUnit.fromMeters(result.getDetalH()));
            // The decision rests on the formatted text: a getDetalH of -0.25 m gives "-0.250" and
            // becomes "(to_cut)0.250", while 0.25 becomes "(to_fill)0.250".
            if (detalHPrefix.contains("-"))
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_cut), detalHPrefix.replace("-", ""));
            }
            else
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_fill), detalHPrefix);
            }
        }

        // Order matches the target, mileage, offset and to_up labels.
        values.add(names);
        values.add(mileage);
        values.add(offset);
        values.add(detalHPrefix);
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
        {
            // Network rows: reference height in cm and correction age in seconds, only under the
            // same system-type check as the labels.
            values.add(StringFormatter.format("%.1fcm", record.getReferenceHeight()));
            values.add(StringFormatter.format("%.2fs", record.getCorrection().age));
        }
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getHdop())));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getVerticalError())));
        values.add(String.valueOf(record.getSequence()));

        //上一个点的距离
        CadPoint lastPoint = StakeoutManager.getInstance().findLastSurveyPoint();
        // "?" remains when no earlier survey point exists.
        String distanceFromLastPoint = "?";
        if (lastPoint != null)
        {
            // Dx is paired with north and Dy with east for the plane distance, shown in the user
            // unit.
            distanceFromLastPoint = StringFormatter.format("%.4f", lengthUnit.fromMeters(GeoUtils.planarDistance(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), lastPoint.north, lastPoint.east)));
        }
        values.add(distanceFromLastPoint);
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();
        // Longitude and latitude use the configured angle format with an axis hint; the altitude
        // is converted like the other lengths.
        values.add(af.format(record.getCoord().getDLongitude(), AngleFormatter.LONGITUDE));
        values.add(af.format(record.getCoord().getDLatitude(), AngleFormatter.LATITUDE));
        values.add(StringFormatter.format("%.4f", lengthUnit.fromMeters(record.getCoord().getDAltitude())));
        GnssDataTime dataTime = record.getStartTime();
        // Time and date both come from the record's start time.
        values.add(StringFormatter.format("%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond()));
        values.add(StringFormatter.format("%d-%02d-%02d", dataTime.getYear(), dataTime.getMonth(), dataTime.getDay()));

        BLHCoord curBlh = record.getBlhCoord();
        GnssRefStationData refStation = GnssPositionManager.getInstance().getRefStation();
        // Shows the "none" text unless a reference station is known and the link is set to rover.
        String baseDis = getString(R.string.value_none);
        if (refStation != null && LinkController.getInstance().config.workMode == WorkMode.Rover)
        {
            // 3D geodetic distance from the record's BLH position to the reference station.
            double length = GeoUtils.geodeticDistance3D(curBlh.getDLatitude(), curBlh.getDLongitude(), curBlh.getDAltitude(), refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude());
            baseDis = StringFormatter.format("%.4f", lengthUnit.fromMeters(length));
        }
        values.add(baseDis);
        return values;
    }

    /**
     * 电子全站仪放样标题
     */
    protected ArrayList<String> totalStationTitles()
    {
        // Drops the point-record, solution, network, quality, time and geodetic rows; the order
        // must match totalStationValues.
        ArrayList<String> titleList = new ArrayList<String>();
        titleList.add(getString(R.string.textview_northing));
        titleList.add(getString(R.string.textview_easting));
        titleList.add(getString(R.string.textview_elevation));
        titleList.add(getString(R.string.string_display_bar_target));
        titleList.add(getString(R.string.string_display_bar_mileage));
        titleList.add(getString(R.string.string_display_bar_offset));
        titleList.add(getString(R.string.string_display_bar_to_up));
        titleList.add(getString(R.string.title_last_xyh_distance));
        //totalstation_textview_ha
        titleList.add(getString(R.string.totalstation_textview_ha));
        titleList.add(getString(R.string.totalstation_textview_va));
        titleList.add(getString(R.string.totalstation_textview_sd));
        titleList.add(getString(R.string.totalstation_textview_hd));

        return titleList;
    }

    /**
     * 电子全站仪放样数据
     */
    protected ArrayList<String> totalStationValues()
    {
        ArrayList<String> list = new ArrayList<String>();
        // With no pointInfo the list is empty, with no prefix.
        if (pointInfo == null)
            return list;
        UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        list.add(StringFormatter.format("%.4f", lenUnit.fromMeters(pointInfo.northing)));
        list.add(StringFormatter.format("%.4f", lenUnit.fromMeters(pointInfo.easting)));
        list.add(StringFormatter.format("%.4f", lenUnit.fromMeters(pointInfo.elevation)));


        // Same naming rule as roadValues: current node name, else the road name.
        String names = RoadStakeout.getInstance().getCurrentNode() != null ? RoadStakeout.getInstance().getCurrentNode().getName()
                : RoadStakeout.getInstance().getRoadName();

        // Road stakeout is run on the total station's measured northing, easting and elevation.
        tagStakeResult result = RoadStakeout.getInstance().stakeAt(pointInfo.northing, pointInfo.easting, pointInfo.elevation);
        String mileage = "?", offset = "?", detalHPrefix = "?";
        if (result != null)
        {
            mileage = mileageType.format(result.getMileage());
            offset = StringFormatter.format("%.3f", lenUnit.fromMeters(result.getOffset()));
            detalHPrefix = StringFormatter.format("%.3f", lenUnit.fromMeters(result.getDetalH()));
            // Same text-based cut/fill rule as roadValues.
            if (detalHPrefix.contains("-"))
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_cut), detalHPrefix.replace("-", ""));
            }
            else
            {
                detalHPrefix = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_fill), detalHPrefix);
            }
        }
        // These four cells follow the three coordinate rows, in label order.
        list.add(names);
        list.add(mileage);
        list.add(offset);
        list.add(detalHPrefix);

        //上一个点的距离
        CadPoint lastPoint = StakeoutManager.getInstance().findLastSurveyPoint();
        String distanceFromLastPoint = "?";
        if (lastPoint != null)
        {
            // Plane distance from the measured northing and easting to the last survey point.
            distanceFromLastPoint = StringFormatter.format("%.4f",
                    lenUnit.fromMeters(GeoUtils.planarDistance(pointInfo.northing, pointInfo.easting, lastPoint.north, lastPoint.east)));
        }
        list.add(distanceFromLastPoint);
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();
        // Horizontal and vertical angles use the configured format with no axis hint; the slope
        // and horizontal distances follow at three decimals.
        list.add(af.format(pointInfo.horizontalAngle));
        list.add(af.format(pointInfo.verticalAngle));
        list.add(StringFormatter.format("%.3f", lenUnit.fromMeters(pointInfo.slopeDistance)));
        list.add(StringFormatter.format("%.3f", lenUnit.fromMeters(pointInfo.horizontalDistance)));
        return list;
    }
}
