/*
 * Builds the label and value texts for a recorded point's information list, choosing one of two
 * layouts on each call: a total-station layout built from the measured point fields, or a GNSS
 * layout built from the stored record. getLabels and getValues make the same RTK-type check. Each
 * label builder is paired with a value builder that adds entries in the same order, so label i
 * describes value i. In the GNSS layout, both builders add two network rows only for the network
 * coordinate system type. The record, pointInfo and prefix fields used here are inherited, not
 * declared in this class.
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
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class PointSurveyInfoList extends RecordInfoList {
    public PointSurveyInfoList(LinearLayout lay) {
        super(lay);
    }

    @Override
    protected ArrayList<String> getLabels() {
        // getValues repeats this same test, so the labels and the values come from a matching pair
        // of builders.
        if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
            return buildTotalStationLabels();
        } else {
            return buildPointLabels();
        }
    }

    @Override
    protected ArrayList<String> getValues() {
        if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
            return buildTotalStationValues();
        } else {
            return buildPointValues();
        }
    }

    /**
     * Labels are added in the exact order that buildPointValues adds values, so a new row here
     * needs its matching value at the same place there.
     */
    protected ArrayList<String> buildPointLabels() {
        // 点测量的标签
        ArrayList<String> texts = new ArrayList<>();
        texts.add(getString(R.string.string_point_record));  //点记录
        texts.add(getString(R.string.textview_solution));    //解状态
        texts.add(getString(R.string.textview_northing));    //北坐标
        texts.add(getString(R.string.textview_easting));     //东坐标
        texts.add(getString(R.string.textview_elevation));   //高程

        // buildPointValues repeats this test at the same position, so the two network rows appear
        // in both lists or in neither.
        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            texts.add(getString(R.string.string_display_bar_network_transformation));    //网络转换
            texts.add(getString(R.string.string_display_bar_network_delayed));   //网络延迟
        }

        texts.add(getString(R.string.project_file_export_define_hrms));   //精度
        texts.add(getString(R.string.project_file_export_define_vrms));   //精度
        texts.add(getString(R.string.project_file_export_define_delay));   //差分龄期
        texts.add(getString(R.string.title_last_xyh_distance));   //距离上一次数据

        texts.add(getString(R.string.project_file_export_define_longitude));   //经度
        texts.add(getString(R.string.project_file_export_define_latitude));   //纬度
        texts.add(getString(R.string.string_display_bar_altitude));   //海拔高度
        texts.add(getString(R.string.project_file_export_define_local_time));   //本地时间
        texts.add(getString(R.string.project_file_export_define_local_date));   //本地日期
        texts.add(getString(R.string.project_file_export_define_distance_to_base));   //距离基站

        return texts;
    }


    /**
     * 生成点坐标列表
     */
    protected ArrayList<String> buildPointValues() {
        ArrayList<String> values = new ArrayList<String>();
        // The prefix fills the first row, under the point record label. It is added even when
        // there is no record, so a null record yields a one-entry list.
        values.add(this.prefix);

        if (this.record == null)
            return values;

        // Stored lengths are in meters and are converted to the configured length unit before
        // formatting.
        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        // The solution text joins fix quality, sample count and the record label; for example,
        // quality 4 with 10 samples and label L gives "(4/10)L".
        values.add("(" + record.getFixQuality() + "/" + record.getSampleCount() + ")" + record.getLabel());  //解状态
        // Coordinates show four decimals: with meters as the unit, 1234.56789 becomes "1234.5679".
        values.add(StringFormatter.format("%.4f", unit.fromMeters(record.getXyhCoord().getDx())));   //坐标横
        values.add(StringFormatter.format("%.4f", unit.fromMeters(record.getXyhCoord().getDy())));   //坐标纵
        values.add(StringFormatter.format("%.4f", unit.fromMeters(record.getXyhCoord().getDh())));   //坐标高

        if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            // The reference height is printed with a literal cm suffix and is not passed through
            // the length unit.
            values.add(StringFormatter.format("%.1fcm", record.getReferenceHeight()));   //网络转化
            values.add(StringFormatter.format("%.2fs", record.getCorrection().age));   //网络延迟
        }
        values.add(StringFormatter.format("%.4f", unit.fromMeters(record.getHdop())));   //水平精度
        values.add(StringFormatter.format("%.4f", unit.fromMeters(record.getVerticalError())));   //垂直精度
        values.add(String.valueOf(record.getSequence()));   //差分龄期

        // 距离上一次数据
        String distance = "?";
        // Without a previous survey point the distance stays "?"; otherwise it is the planar
        // distance from this record's dx/dy to that point's north/east.
        CadPoint lastPt = StakeoutManager.getInstance().findLastSurveyPoint();
        if (lastPt != null) {
            double length = GeoUtils.planarDistance(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), lastPt.north, lastPt.east);
            distance = StringFormatter.format("%.4f", unit.fromMeters(length));
        }
        values.add(distance);   //距离上一次数据

        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();
        values.add(formatter.formatLatLon(record.getCoord().getDLongitude(), AngleFormatter.LONGITUDE));   //经度
        values.add(formatter.formatLatLon(record.getCoord().getDLatitude(), AngleFormatter.LATITUDE));   //纬度
        values.add(StringFormatter.format("%.4f", unit.fromMeters(record.getCoord().getDAltitude())));   //海拔高度

        // Time and date come from the record's start time. Hour, minute, second, month and day are
        // zero-padded to two digits, so 9:5:3 shows as "09:05:03".
        GnssDataTime time = record.getStartTime();
        values.add(StringFormatter.format("%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond()));  // 本地时间
        values.add(StringFormatter.format("%d-%02d-%02d", time.getYear(), time.getMonth(), time.getDay()));        // 本地日期

        BLHCoord curBlh =  record.getBlhCoord();
        // 当前的参考站位置
        GnssRefStationData refData = GnssPositionManager.getInstance().getRefStation();
        // The none text is shown unless a reference station is known and the link is working in
        // rover mode.
        String noneText = getString(R.string.value_none);
        String lengthStr = noneText;

        // Both conditions must hold; the distance is then a 3D geodetic one between the record's
        // BLH position and the reference station's latitude, longitude and altitude.
        if((refData != null) && (LinkController.getInstance().config.workMode == WorkMode.Rover)) {
            // 计算间距
            double length = GeoUtils.geodeticDistance3D(curBlh.getDLatitude(), curBlh.getDLongitude(), curBlh.getDAltitude(),  refData.getLatitude(), refData.getLongitude(), refData.getAltitude());
            lengthStr = StringFormatter.format("%.4f", unit.fromMeters(length));
        }
        values.add(lengthStr);   //距离基站

        return values;
    }

    /**
     * Builds the label texts for point recording in total station mode.
     */
    protected ArrayList<String> buildTotalStationLabels() {
        // 全站仪模式下的标签
        ArrayList<String> texts = new ArrayList<String>();
        // These nine labels match, in order, the nine values added by buildTotalStationValues.
        texts.add(getString(R.string.textview_northing));    //记录点北坐标
        texts.add(getString(R.string.textview_easting));     //东坐标
        texts.add(getString(R.string.textview_elevation));   // 高程

        texts.add(getString(R.string.totalstation_textview_ha));     // 水平角度
        texts.add(getString(R.string.totalstation_textview_va));     // 垂直角度
        texts.add(getString(R.string.totalstation_textview_sd));     // 斜距
        texts.add(getString(R.string.totalstation_textview_hd));     // 平距
        texts.add(getString(R.string.totalstation_string_display_hight_error));  // 高差

        texts.add(getString(R.string.title_last_xyh_distance));    // 距离上一次数据

        return texts;
    }

    /**
     * Builds the value texts for point recording in total station mode.
     */
    protected ArrayList<String> buildTotalStationValues() {
        ArrayList<String> values = new ArrayList<String>();

        // With no point info the list is empty; unlike the GNSS layout, no prefix row is added.
        if (this.pointInfo == null)
            return values;

        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        // 北坐标东坐标高程
        values.add(StringFormatter.format("%.4f", unit.fromMeters(pointInfo.northing)));
        values.add(StringFormatter.format("%.4f", unit.fromMeters(pointInfo.easting)));
        values.add(StringFormatter.format("%.4f", unit.fromMeters(pointInfo.elevation)));

        // Angles go through the configured angle formatter. Slope distance, horizontal distance
        // and height difference are shown with three decimals, against four for the coordinates.
        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();

        // 水平角度
        values.add(formatter.format(pointInfo.horizontalAngle));
        // 垂直角度
        values.add(formatter.format(pointInfo.verticalAngle));

        // 斜距
        values.add(StringFormatter.format("%.3f", unit.fromMeters(pointInfo.slopeDistance)));
        // 平距
        values.add(StringFormatter.format("%.3f", unit.fromMeters(pointInfo.horizontalDistance)));
        // 高差
        values.add(StringFormatter.format("%.3f", unit.fromMeters(pointInfo.heightDifference)));


        // 距离上一次数据
        String distance = "?";
        // The previous point is taken as the last entry of the stakeout point list. The size check
        // avoids reading index -1 from an empty list, in which case the distance stays "?".
        if(StakeoutManager.getInstance().getPoints().size() > 0) {
            CadPoint lastPt = StakeoutManager.getInstance().getPoints().get(StakeoutManager.getInstance().getPoints().size() - 1);
            if (lastPt != null) {
                double length = GeoUtils.planarDistance(pointInfo.northing, pointInfo.easting, lastPt.north, lastPt.east);
                distance = StringFormatter.format("%.4f", unit.fromMeters(length));
            }
        }
        values.add(distance);

        return values;
    }
}
