/*
 * Builds the parallel lists of row labels and row values that a record info panel shows for a
 * surveyed point, choosing GNSS or total-station content from the configured RTK type. In GNSS
 * mode, rebuild supplies the labels and buildPointValues fills values from the inherited record;
 * in total-station mode, buildTotalStationLabels and buildStakeValues read the inherited pointInfo
 * instead. Both value builders format coordinates in the configured length unit, ask
 * TriangleStakeManager for the design height and cut/fill difference, and measure the planar
 * distance to the last survey point from StakeoutManager. Labels and values pair up only by
 * position, so each mode's two lists must keep the same order and the same conditional rows.
 */
package com.pellatec.survey.record.info;

import android.widget.LinearLayout;

import app.gnss.command.LinkController;
import app.incline.GnssPositionManager;
import app.model.WorkMode;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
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
import com.pellatec.survey.triangle.TriangleStakeManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Relies on the base class for getString, the prefix title, and the record and pointInfo fields
 * that the value builders read; either field may be null.
 */
public class PointRecordInfoPanel extends RecordInfoList
{
    public PointRecordInfoPanel(LinearLayout holdLayout)
    {
        super(holdLayout);
    }

    @Override
    protected ArrayList<String> getLabels()
    {
        // getLabels and getValues each test the mode on their own, so if the RTK type changes
        // between the two calls, the labels and values come from different modes.
        if (GpsSettings.getInstance().getRtkType().isTotalStation())
            return buildTotalStationLabels();

        return rebuild();
    }

    @Override
    protected ArrayList<String> getValues()
    {
        if (GpsSettings.getInstance().getRtkType().isTotalStation())
            return buildStakeValues();

        return buildPointValues();
    }

    /**
     * The first label is the point-record title, which pairs with prefix in buildPointValues. The
     * two network rows are added under the same coordinate-system test that adds their values.
     */
    protected ArrayList<String> rebuild() {

        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.string_point_record));
        // 解状态
        list.add(getString(R.string.textview_solution));
        list.add(getString(R.string.textview_northing));
        list.add(getString(R.string.textview_easting));
        list.add(getString(R.string.textview_elevation));

        list.add(getString(R.string.string_display_bar_target));
        list.add(getString(R.string.string_display_bar_to_up));
        list.add(getString(R.string.string_display_bar_design_height));

        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
        {
            list.add(getString(R.string.string_display_bar_network_transformation));
            list.add(getString(R.string.string_display_bar_network_delayed));
        }

        list.add(getString(R.string.project_file_export_define_hrms));
        list.add(getString(R.string.project_file_export_define_vrms));
        list.add(getString(R.string.project_file_export_define_delay));
        list.add(getString(R.string.title_last_xyh_distance));


        list.add(getString(R.string.project_file_export_define_longitude));
        list.add(getString(R.string.project_file_export_define_latitude));
        list.add(getString(R.string.string_display_bar_altitude));
        list.add(getString(R.string.project_file_export_define_local_time));
        list.add(getString(R.string.project_file_export_define_local_date));
        list.add(getString(R.string.project_file_export_define_distance_to_base));

        return list;
    }

    protected ArrayList<String> buildPointValues() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(prefix);
        // With no record, only the prefix is returned, so the value list is shorter than the label
        // list.
        if (record == null)
            return list;

        UnitType unittype = SystemConfig.getInstance().getLengthUnit();
        // Solution text reads "(fixQuality/sampleCount)" followed by the status's string form; for
        // example, quality 4 with 10 samples starts with "(4/10)".
        list.add("(" + String.valueOf(record.getFixQuality()) + "/" + String.valueOf(record.getSampleCount()) + ")" + String.valueOf(record.getSolutionStatus()));

        list.add(StringFormatter.format("%.4f", unittype.fromMeters(record.getXyhCoord().getDx())));
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(record.getXyhCoord().getDy())));
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(record.getXyhCoord().getDh())));
        // The do/while(false) block runs exactly once and only limits the scope of the stake
        // temporaries.
        do
        {
            String Filename;
            if (TriangleStakeManager.getInstance().getTriangleData() != null) {
                Filename = TriangleStakeManager.getInstance().getTriangleData().fileName;
            } else {
                Filename = "?";
            }
            tagStakeResult result;
            String DetalH, DesignHgt;
            // calculateStake is given the raw stored coordinates, and unit conversion is applied
            // only when the results are formatted; a null result shows "?" for both rows.
            result = TriangleStakeManager.getInstance().calculateStake(
                    record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
            if (result != null) {
                DesignHgt = StringFormatter.format("%.3f", unittype.fromMeters(result.getDesignHgt()));
                DetalH = StringFormatter.format("%.3f", unittype.fromMeters(result.getDetalH()));
                //填挖方，添加文本
                if (DetalH.contains("-")) {
                    DetalH = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_cut), DetalH.replace("-", ""));
                } else {
                    DetalH = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_fill), DetalH);
                }
            } else {
                DetalH = "?";
                DesignHgt = "?";
            }

            list.add(Filename);
            list.add(DetalH);
            list.add(DesignHgt);
        }while(false);

        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
        {
            // 网络解算 zhd
            list.add(StringFormatter.format("%.1fcm", record.getReferenceHeight()));
            list.add(StringFormatter.format("%.2fs", record.getCorrection().age));
        }

        // Both error values are run through fromMeters, and the row that follows the VRMS row is
        // filled with record.getSequence().
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(record.getHdop())));
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(record.getVerticalError())));
        list.add(String.valueOf(record.getSequence()));

        // If there is no previous survey point, the row shows "?". Otherwise the record's Dx and
        // Dy are compared with the point's north and east, so Dx is treated as northing.
        CadPoint point = StakeoutManager.getInstance().findLastSurveyPoint();
        String strDistanceToLastPoint = "?";
        if(point != null)
        {
            strDistanceToLastPoint
                    = StringFormatter.format("%.4f",
                    unittype.fromMeters(GeoUtils.planarDistance(
                            record.getXyhCoord().getDx(), record.getXyhCoord().getDy(),
                            point.north, point.east)));

        }
        list.add((strDistanceToLastPoint));
        AngleFormatter angleformat = SystemConfig.getInstance().getAngleFormat();
        // Longitude and latitude use the configured angle format, with the flag telling the
        // formatter which axis it is formatting.
        list.add(angleformat.format(record.getCoord().getDLongitude(), AngleFormatter.LONGITUDE));
        list.add(angleformat.format(record.getCoord().getDLatitude(), AngleFormatter.LATITUDE));
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(record.getCoord().getDAltitude())));

        // Time and date come from the record's start time with zero padding; for example, hour 9,
        // minute 5, second 3 becomes "09:05:03".
        GnssDataTime gnsstime = record.getStartTime();
        list.add(StringFormatter.format("%02d:%02d:%02d", gnsstime.getHour(), gnsstime.getMinute(), gnsstime.getSecond()));
        list.add(StringFormatter.format("%d-%02d-%02d", gnsstime.getYear(), gnsstime.getMonth(), gnsstime.getDay()));

        BLHCoord blh = record.getBlhCoord();
        GnssRefStationData rsd = GnssPositionManager.getInstance().getRefStation();
        // The distance to base stays at the none text unless a reference station is known and the
        // link is in Rover mode; then a 3D geodetic distance is taken from the record's BLH
        // position.
        String distance = getString(R.string.value_none);

        if(rsd != null && LinkController.getInstance().config.workMode == WorkMode.Rover) {
            distance = StringFormatter.format("%.4f", unittype.fromMeters(
                    GeoUtils.geodeticDistance3D(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(),
                            rsd.getLatitude(), rsd.getLongitude(), rsd.getAltitude())));
        }
        list.add((distance));
        return list;
    }

    /**
     * These labels have no title row, matching buildStakeValues, which adds no prefix. The order
     * is three coordinates, three stake rows, the distance to the last point, then four angle and
     * distance rows.
     */
    protected ArrayList<String> buildTotalStationLabels(){
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.textview_northing));
        list.add(getString(R.string.textview_easting));
        list.add(getString(R.string.textview_elevation));

        list.add(getString(R.string.string_display_bar_target));
        list.add(getString(R.string.string_display_bar_to_up));
        list.add(getString(R.string.string_display_bar_design_height));
        list.add(getString(R.string.title_last_xyh_distance));

        list.add(getString(R.string.totalstation_textview_ha));
        list.add(getString(R.string.totalstation_textview_va));
        list.add(getString(R.string.totalstation_textview_sd));
        list.add(getString(R.string.totalstation_textview_hd));

        return list;
    }

    protected ArrayList<String> buildStakeValues()
    {
        ArrayList<String> list = new ArrayList<String>();
        // With no pointInfo, an empty list is returned while the labels still hold eleven entries.
        if (pointInfo == null)
            return list;

        UnitType unittype = SystemConfig.getInstance().getLengthUnit();
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(pointInfo.northing)));
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(pointInfo.easting)));
        list.add(StringFormatter.format("%.4f", unittype.fromMeters(pointInfo.elevation)));


        String Filename;
        if (TriangleStakeManager.getInstance().getTriangleData() != null) {
            Filename = TriangleStakeManager.getInstance().getTriangleData().fileName;
        } else {
            Filename = "?";
        }
        tagStakeResult result;
        String DetalH, DesignHgt;
        // The stake lookup and the cut/fill text repeat the logic in buildPointValues, but here
        // they use pointInfo's northing, easting and elevation; a change to one copy needs the
        // same change in the other.
        result = TriangleStakeManager.getInstance().calculateStake(
                pointInfo.northing, pointInfo.easting, pointInfo.elevation);
        if (result != null) {
            DesignHgt = StringFormatter.format("%.3f", unittype.fromMeters(result.getDesignHgt()));
            DetalH = StringFormatter.format("%.3f", unittype.fromMeters(result.getDetalH()));
            //填挖方，添加文本
            if (DetalH.contains("-")) {
                DetalH = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_cut), DetalH.replace("-", ""));
            } else {
                DetalH = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_fill), DetalH);
            }
        } else {
            DetalH = "?";
            DesignHgt = "?";
        }

        list.add(Filename);
        list.add(DetalH);
        list.add(DesignHgt);
        CadPoint point = StakeoutManager.getInstance().findLastSurveyPoint();
        String strDistanceToLastPoint = "?";
        if(point != null)
        {
            strDistanceToLastPoint
                    = StringFormatter.format("%.4f",
                    unittype.fromMeters(GeoUtils.planarDistance(
                            pointInfo.northing, pointInfo.easting,
                            point.north, point.east)));

        }
        list.add((strDistanceToLastPoint));
        AngleFormatter angleformat = SystemConfig.getInstance().getAngleFormat();
        // The angles are formatted without an axis flag, and the slope and horizontal distances
        // use three decimals where the coordinates use four.
        list.add((angleformat.format(pointInfo.horizontalAngle)));
        list.add((angleformat.format(pointInfo.verticalAngle)));
        list.add(StringFormatter.format("%.3f", unittype.fromMeters(pointInfo.slopeDistance)));
        list.add(StringFormatter.format("%.3f", unittype.fromMeters(pointInfo.horizontalDistance)));
        return list;
    }
}
