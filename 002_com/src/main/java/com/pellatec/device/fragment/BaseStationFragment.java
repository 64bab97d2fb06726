/*
 * Fills a base station status page. The page's layout is inflated once and kept in rootView. When
 * the hosting activity is created, the base class calls loadData. loadData reads the reference
 * station from the GNSS position manager and writes its id, latitude, longitude and altitude into
 * text views. It converts the same position to plane coordinates in the current coordinate system.
 * It then sets a power bar from the pipe-separated label of a config record. Lengths use the
 * configured unit and angles the configured format.
 */
package com.pellatec.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.incline.GnssPositionManager;
import app.model.Config;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/**
 * 描       述：基站容器页面
 */
public class BaseStationFragment extends BaseStateFragment {
    // 加载数据
    @Override
    public void loadData() {

        // Station and record are read again on every loadData call, so each call shows the
        // manager's latest values.
        GnssPositionManager gnssPositionManager = GnssPositionManager.getInstance();

        // 基准站数据
        GnssRefStationData station = gnssPositionManager.getRefStation();
        // With no reference station, nothing is written and the views keep their previous or
        // layout values, including the power bar.
        if (station == null)
            return;

        // Unit and angle format are read on each load, so a settings change shows up on the next
        // loadData.
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();

        setTextById(R.id.text_base_id, String.valueOf(station.getId()));
        setTextById(R.id.text_B, angleFormatter.format(station.getLatitude(), AngleFormatter.LATITUDE));
        setTextById(R.id.text_L, angleFormatter.format(station.getLongitude(), AngleFormatter.LONGITUDE));
        // Altitude is stored in meters and converted to the chosen unit before being printed with
        // four decimals.
        setTextById(R.id.text_H, StringFormatter.format("%.4f", unitType.fromMeters(station.getAltitude())));

        // Converts latitude, longitude and altitude into plane coordinates; dx, dy and dh fill the
        // X, Y and Z fields.
        xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(station.getLatitude(), station.getLongitude(), station.getAltitude());
        setTextById(R.id.text_X, StringFormatter.format("%.4f", unitType.fromMeters(xyh.getDx())));
        setTextById(R.id.text_Y, StringFormatter.format("%.4f", unitType.fromMeters(xyh.getDy())));
        setTextById(R.id.text_Z, StringFormatter.format("%.4f", unitType.fromMeters(xyh.getDh())));

        // INVISIBLE hides the power bar but keeps its space in the layout.
        Config parentEntity = gnssPositionManager.getDataRecord();
        if (parentEntity == null || !parentEntity.enabled) {
            // Reads rootView directly, which is set by onCreateView before onActivityCreated
            // triggers loadData.
            rootView.findViewById(R.id.progress_base_power).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.progress_base_power).setVisibility(View.VISIBLE);

            String label = parentEntity.label;
            StringSplitter splitter = new StringSplitter();
            // The pipe is escaped because the separator is given as a regular expression.
            splitter.split(label, "\\|");

            // The power is the sum of the first two fields, e.g. label "30|25" gives 55.
            int currentPower = splitter.getInt(0) + splitter.getInt(1);
            // Above 40 the value goes to the primary progress, e.g. 55 gives progress 55 and
            // secondary 0. At 40 or below it goes to the secondary progress, e.g. 30 gives
            // progress 0 and secondary 30. Both are measured against a maximum of 200.
            setProgressById(R.id.progress_base_power, currentPower > 40 ? currentPower : 0, currentPower > 40 ? 0 : currentPower, 200);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time; later calls return the same rootView, so
        // values set earlier stay in place.
        if (rootView == null) {
            View externView = inflater.inflate(R.layout.layout_gps_state_base_fragment, container, false);
            rootView = externView;
        }
        return rootView;
    }
}
