/*
 * Builds the two parallel string lists, row labels and formatted values, that a record info panel
 * shows for one measured point. The receiver type from GpsSettings picks the row set: total
 * station rows come from pointInfo, and the GNSS rows come from record, both presumably held by
 * RecordInfoList. Both row sets convert the point's north, east and elevation into stake deltas
 * using the stakeout manager for the current work mode. Lengths are shown in the configured unit
 * and angles in the configured angle format. The label list and value list must be built under the
 * same receiver type, work mode and coordinate system, so that entry i of each describes the same
 * row.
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
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.cad.CadPoint;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.curve.RoadStakeoutManager;
import com.pellatec.survey.electric.PolylineStakeout;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class PointRecordPanel extends RecordInfoList {

    /**
     * Passes the layout that will host the rows to RecordInfoList; nothing else is set up here.
     */
    public PointRecordPanel(LinearLayout ll){
        super(ll);
    }

    // Total station mode shows its own measurement rows instead of the GNSS ones.
    @Override
    protected ArrayList<String> getLabels() {
        ArrayList<String> strings = null;
        if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
            strings = totalStationTitles();
        } else {
            strings = rebuild();
        }

        return strings;
    }

    /**
     * Uses the same receiver-type test as getLabels, so stakeoutValues lines up with rebuild and
     * totalStationValues lines up with totalStationTitles. A change to the row order in one method
     * of a pair must be made in the other.
     */
    @Override
    protected ArrayList<String> getValues() {
        ArrayList<String> strings = null;
        if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
            strings = totalStationValues();
        } else {
            strings = stakeoutValues();
        }

        return strings;
    }

    /**
     * Returns the GNSS label column. The optional rows depend on the current work mode and the
     * project's coordinate system type, and stakeoutValues repeats the same tests in the same
     * order. For example, line stakeout in an ordinary coordinate system gives 1 + 4 + 5 + 2 + 3 +
     * 1 + 3 + 2 + 1 = 22 labels.
     */
    protected ArrayList<String> rebuild() {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add(getString(R.string.string_point_record));

        strings.add(getString(R.string.textview_solution));
        strings.add(getString(R.string.textview_northing));
        strings.add(getString(R.string.textview_easting));
        strings.add(getString(R.string.textview_elevation));

        strings.add(getString(R.string.string_display_bar_target));
        strings.add(getString(R.string.string_display_bar_to_up));
        strings.add(getString(R.string.string_display_bar_distance));
        strings.add(getString(R.string.string_display_bar_to_north));
        strings.add(getString(R.string.string_display_bar_to_east));

        // Mileage and offset apply only to curve, line and road stakeout. Electric tower, object
        // and other modes get no extra rows here, which matches the second mode switch in
        // stakeoutValues.
        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_STAKEOUT_CURVE:
            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_STAKEOUT_ROAD:
                strings.add(getString(R.string.string_display_bar_mileage));
                strings.add(getString(R.string.string_display_bar_offset));

                break;
        }

        // Two network rows appear only for this one coordinate system type. They pair with the
        // reference height and correction age values.
        if(ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD){
            strings.add(getString(R.string.string_display_bar_network_transformation));
            strings.add(getString(R.string.string_display_bar_network_delayed));
        }

        // These three labels pair, in order, with getHdop, getVerticalError and getSequence in
        // stakeoutValues.
        strings.add(getString(R.string.project_file_export_define_hrms));
        strings.add(getString(R.string.project_file_export_define_vrms));
        strings.add(getString(R.string.project_file_export_define_delay));

        strings.add(getString(R.string.title_last_xyh_distance));

        // Longitude and latitude come from record.getCoord(). The distance-to-base row at the end
        // uses record.getBlhCoord() instead.
        strings.add(getString(R.string.project_file_export_define_longitude));
        strings.add(getString(R.string.project_file_export_define_latitude));
        strings.add(getString(R.string.string_display_bar_altitude));

        strings.add(getString(R.string.project_file_export_define_local_time));
        strings.add(getString(R.string.project_file_export_define_local_date));

        strings.add(getString(R.string.project_file_export_define_distance_to_base));

        return strings;
    }

    /**
     * Builds the GNSS value column, one string per label from rebuild(), starting with the prefix
     * field opposite the title row.
     */
    protected ArrayList<String> stakeoutValues(){
        ArrayList<String> strings = new ArrayList<String>();
        strings.add(prefix);

        // With no record, the list holds only prefix, so it is shorter than the label list and
        // every later row is absent.
        if(record == null){
            return strings;
        }

        // All lengths below go through unit.fromMeters, so the raw values from record and the
        // stake result are taken to be in meters.
        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        // Solution row, for example fix quality 4, 10 samples and status "FIXED" give
        // "(4/10)FIXED".
        strings.add("(" + record.getFixQuality() + "/" + record.getSampleCount() + ")" + record.getSolutionStatus());
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(record.getXyhCoord().getDx())));
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(record.getXyhCoord().getDy())));
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(record.getXyhCoord().getDh())));

        tagStakeResult result = null;
        String nodeName = "?";
        // Computes the stake result against the target of the manager that owns the current work
        // mode, and takes the target name from that manager. Each manager gets the same north,
        // east and elevation from getXyhCoord. A null result or null target leaves "?" in those
        // rows.
        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_ELECTRIC_TOWER: {
                result = PolylineStakeout.getInstance().calculateStake(record.getXyhCoord().getDx(),
                        record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
                if(PolylineStakeout.getInstance().getCurrentPolyline() != null) {
                    nodeName = PolylineStakeout.getInstance().getCurrentPolyline().getName();
                }
                break;
            }

            case WORK_MODE_STAKEOUT_CURVE:
                result = RoadStakeoutManager.getInstance().calculateStake(record.getXyhCoord().getDx(),
                        record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
                if(RoadStakeoutManager.getInstance().getStakeNode() != null) {
                    nodeName = RoadStakeoutManager.getInstance().getStakeNode().getName();
                }
                break;

            case WORK_MODE_STAKEOUT_LINE:
                result = LineStakeoutManager.getInstance().calculateStakeResult(record.getXyhCoord().getDx(),
                        record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
                if(LineStakeoutManager.getInstance().getCurrentStakeNode() != null) {
                    nodeName = LineStakeoutManager.getInstance().getCurrentStakeNode().getName();
                }
                break;

            case WORK_MODE_STAKEOUT_ROAD:
                result = RoadStakeout.getInstance().stakeAt(record.getXyhCoord().getDx(),
                        record.getXyhCoord().getDy(), record.getXyhCoord().getDh());

                if(RoadStakeout.getInstance().getCurrentNode() != null) {
                    nodeName = RoadStakeout.getInstance().getCurrentNode().getName();
                }
                break;
            case WORK_MODE_STAKEOUT_OBJECT:
            // Object stakeout and every mode not listed above use StakeoutManager, so some stake
            // result is always attempted.
            default: {
                result = StakeoutManager.getInstance().computeStakeout(record.getXyhCoord().getDx(),
                        record.getXyhCoord().getDy(), record.getXyhCoord().getDh());

                if(StakeoutManager.getInstance().getSelectedPoint() != null) {
                    nodeName = StakeoutManager.getInstance().getSelectedPoint().getName();
                }
                break;
            }
        }

        // "?" stays in all four delta rows when the selected manager returned no result.
        String dis = "?";
        String detalN = "?";
        String detalE = "?";
        String detalH = "?";

        if(result != null){
            dis = StringFormatter.format("%.3f", unit.fromMeters(result.getDistance()));
            detalN = StringFormatter.format("%.3f", unit.fromMeters(result.getDetalN()));
            detalE = StringFormatter.format("%.3f", unit.fromMeters(result.getDetalE()));
            detalH = StringFormatter.format("%.3f", unit.fromMeters(result.getDetalH()));

            // The sign is read from the already rounded text. A delta of -0.1234 becomes "-0.123",
            // the minus is stripped and the row is shown as cut "0.123", while 0.25 shows as fill
            // "0.250". A value such as -0.0004 rounds to "-0.000" and is still shown as cut.
            if (detalH.contains("-")) {

                detalH = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_cut), detalH.replace("-", ""));
            } else {
                detalH  = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_fill), detalH);
            }
        }

        // The order here must match the labels target, to up, distance, to north, to east in
        // rebuild().
        strings.add(nodeName);
        strings.add(detalH);
        strings.add(dis);
        strings.add(detalN);
        strings.add(detalE);

        // Repeats the mode test from rebuild() so mileage and offset appear exactly when their
        // labels do. They fall back to "?" without a result.
        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_STAKEOUT_CURVE:
            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_STAKEOUT_ROAD:
                String mileage = "?";
                String offset = "?";
                if(result != null) {
                    mileage = StringFormatter.format("%.3f", unit.fromMeters(result.getMileage()));
                    offset = StringFormatter.format("%.3f", unit.fromMeters(result.getOffset()));
                }
                strings.add(mileage);
                strings.add(offset);
                break;
        }

        // Reference height is printed with a "cm" suffix and correction age with "s". Neither goes
        // through the length unit.
        if(ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD){
            strings.add(StringFormatter.format("%.1fcm", record.getReferenceHeight()));
            strings.add(StringFormatter.format("%.2fs", record.getCorrection().age));
        }

        // These fill the hrms, vrms and delay label rows by position. The sequence number is
        // printed as a plain integer.
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(record.getHdop())));
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(record.getVerticalError())));
        strings.add(String.valueOf(record.getSequence()));

        // Horizontal distance from this point to StakeoutManager's last survey point, using north
        // and east only. Without such a point the row is "?".
        CadPoint point = StakeoutManager.getInstance().findLastSurveyPoint();

        if(point != null) {
            strings.add(StringFormatter.format("%.4f", unit.fromMeters(GeoUtils.planarDistance(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), point.north, point.east))));
        }else{
            strings.add("?");
        }

        // Longitude and latitude are formatted with the configured angle format. The flags tell
        // the formatter which axis it is formatting.
        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();
        strings.add(formatter.format(record.getCoord().getDLongitude(), AngleFormatter.LONGITUDE));
        strings.add(formatter.format(record.getCoord().getDLatitude(), AngleFormatter.LATITUDE));
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(record.getCoord().getDAltitude())));

        // Local time and date rows both come from the record's start time, as HH:MM:SS and
        // year-MM-dd.
        GnssDataTime time = record.getStartTime();
        strings.add(StringFormatter.format("%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond()));
        strings.add(StringFormatter.format("%d-%02d-%02d", time.getYear(), time.getMonth(), time.getDay()));

        // The distance to base is computed only when a reference station is known and the link is
        // configured as a rover. It is a 3D geodetic distance from this point's latitude,
        // longitude and altitude to the station's. In every other case the row shows the localized
        // "none" text.
        BLHCoord coord = record.getBlhCoord();
        String distanceBase = getString(R.string.value_none);
        GnssRefStationData stationData = GnssPositionManager.getInstance().getRefStation();

        if (stationData != null && LinkController.getInstance().config.workMode == WorkMode.Rover) {
            double dis_s = GeoUtils.geodeticDistance3D(coord.getDLatitude(), coord.getDLongitude(), coord.getDAltitude(),
                    stationData.getLatitude(), stationData.getLongitude(), stationData.getAltitude());
            distanceBase = StringFormatter.format("%.4f", unit.fromMeters(dis_s));
            strings.add(distanceBase);
        } else {
            strings.add(distanceBase);
        }

        return strings;
    }

    /// total station
    protected ArrayList<String> totalStationTitles(){
        // Total station labels have no title or solution row; they start directly with the
        // coordinates. They pair with totalStationValues.
        ArrayList<String> strings = new ArrayList<String>();

        strings.add(getString(R.string.textview_northing));
        strings.add(getString(R.string.textview_easting));
        strings.add(getString(R.string.textview_elevation));

        strings.add(getString(R.string.string_display_bar_target));
        strings.add(getString(R.string.string_display_bar_to_up));
        strings.add(getString(R.string.string_display_bar_distance));
        strings.add(getString(R.string.string_display_bar_to_north));
        strings.add(getString(R.string.string_display_bar_to_east));

        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_STAKEOUT_CURVE:
            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_STAKEOUT_ROAD:
                strings.add(getString(R.string.string_display_bar_mileage));
                strings.add(getString(R.string.string_display_bar_offset));
                break;
        }

        // Label order for the last six rows: distance to last point, horizontal angle, vertical
        // angle, slope distance, horizontal distance and height error. The value order in
        // totalStationValues is the same.
        strings.add(getString(R.string.title_last_xyh_distance));
        strings.add(getString(R.string.totalstation_textview_ha));
        strings.add(getString(R.string.totalstation_textview_va));
        strings.add(getString(R.string.totalstation_textview_sd));
        strings.add(getString(R.string.totalstation_textview_hd));
        strings.add(getString(R.string.totalstation_string_display_hight_error));


        return strings;
    }

    /**
     * Builds the total station value column from pointInfo, using the same stake logic as
     * stakeoutValues but with pointInfo's coordinates in place of the GNSS record's.
     */
    protected ArrayList<String> totalStationValues(){
        ArrayList<String> strings = new ArrayList<String>();

        // With no pointInfo the list is empty, not "?" placeholders, so the panel gets labels
        // without values.
        if(pointInfo == null){
            return strings;
        }

        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(pointInfo.northing)));
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(pointInfo.easting)));
        strings.add(StringFormatter.format("%.4f", unit.fromMeters(pointInfo.elevation)));

        tagStakeResult result = null;
        String nodeName = "?";
        // Same per-mode manager choice and "?" fallbacks as in stakeoutValues, fed with
        // pointInfo's northing, easting and elevation.
        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_ELECTRIC_TOWER: {
                result = PolylineStakeout.getInstance().calculateStake(pointInfo.northing,
                        pointInfo.easting, pointInfo.elevation);
                if(PolylineStakeout.getInstance().getCurrentPolyline() != null) {
                    nodeName = PolylineStakeout.getInstance().getCurrentPolyline().getName();
                }
                break;
            }

            case WORK_MODE_STAKEOUT_CURVE:
                result = RoadStakeoutManager.getInstance().calculateStake(pointInfo.northing,
                        pointInfo.easting, pointInfo.elevation);
                if(RoadStakeoutManager.getInstance().getStakeNode() != null) {
                    nodeName = RoadStakeoutManager.getInstance().getStakeNode().getName();
                }
                break;

            case WORK_MODE_STAKEOUT_LINE:
                result = LineStakeoutManager.getInstance().calculateStakeResult(pointInfo.northing,
                        pointInfo.easting, pointInfo.elevation);
                if(LineStakeoutManager.getInstance().getCurrentStakeNode() != null) {
                    nodeName = LineStakeoutManager.getInstance().getCurrentStakeNode().getName();
                }
                break;

            case WORK_MODE_STAKEOUT_ROAD:
                result = RoadStakeout.getInstance().stakeAt(pointInfo.northing,
                        pointInfo.easting, pointInfo.elevation);

                if(RoadStakeout.getInstance().getCurrentNode() != null) {
                    nodeName = RoadStakeout.getInstance().getCurrentNode().getName();
                }
                break;
            case WORK_MODE_STAKEOUT_OBJECT:
            default: {
                result = StakeoutManager.getInstance().computeStakeout(pointInfo.northing,
                        pointInfo.easting, pointInfo.elevation);

                if(StakeoutManager.getInstance().getSelectedPoint() != null) {
                    nodeName = StakeoutManager.getInstance().getSelectedPoint().getName();
                }
                break;
            }
        }

        String dis = "?";
        String detalN = "?";
        String detalE = "?";
        String detalH = "?";

        if(result != null){
            dis = StringFormatter.format("%.3f", unit.fromMeters(result.getDistance()));
            detalN = StringFormatter.format("%.3f", unit.fromMeters(result.getDetalN()));
            detalE = StringFormatter.format("%.3f", unit.fromMeters(result.getDetalE()));
            detalH = StringFormatter.format("%.3f", unit.fromMeters(result.getDetalH()));

            // Same cut/fill rule as the GNSS rows: a minus in the rounded text means cut and is
            // removed, and anything else means fill.
            if (detalH.contains("-")) {
                detalH = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_cut), detalH.replace("-", ""));
            } else {
                detalH  = StringFormatter.format("(%s)%s", getString(R.string.string_display_bar_to_fill), detalH);
            }
        }

        strings.add(nodeName);
        strings.add(detalH);
        strings.add(dis);
        strings.add(detalN);
        strings.add(detalE);

        // Mileage and offset rows only for curve, line and road stakeout, matching
        // totalStationTitles.
        switch (WorkModeManager.getInstance().getMode()){
            case WORK_MODE_STAKEOUT_CURVE:
            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_STAKEOUT_ROAD:
                String mileage = "?";
                String offset = "?";
                if(result != null) {
                    mileage = StringFormatter.format("%.3f", unit.fromMeters(result.getMileage()));
                    offset = StringFormatter.format("%.3f", unit.fromMeters(result.getOffset()));
                }
                strings.add(mileage);
                strings.add(offset);
                break;
        }

        // Here the last point is the final entry of StakeoutManager.getPoints(), not
        // findLastSurveyPoint() as in the GNSS rows. An empty list or a null final entry leaves
        // "?".
        String distanceToLast = "?";
        if(StakeoutManager.getInstance().getPoints().size() > 0) {
            CadPoint lastPoint =  StakeoutManager.getInstance().getPoints().get(StakeoutManager.getInstance().getPoints().size() - 1);

            if (lastPoint != null) {
                distanceToLast = StringFormatter.format("%.4f", unit.fromMeters(GeoUtils.planarDistance(pointInfo.northing, pointInfo.easting, lastPoint.north, lastPoint.east)));
            }

        }
        strings.add(distanceToLast);

        // Horizontal and vertical angles use the configured angle format's single-argument form,
        // with no longitude or latitude flag.
        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();
        strings.add(formatter.format(this.pointInfo.horizontalAngle));
        strings.add(formatter.format(this.pointInfo.verticalAngle));


        // Slope distance, horizontal distance and height difference are converted to the length
        // unit and shown with three decimals. The height difference fills the height error label
        // row.
        strings.add(StringFormatter.format("%.3f", unit.fromMeters(this.pointInfo.slopeDistance)));
        strings.add(StringFormatter.format("%.3f", unit.fromMeters(this.pointInfo.horizontalDistance)));
        strings.add(StringFormatter.format("%.3f", unit.fromMeters(this.pointInfo.heightDifference)));
        return strings;
    }

}
