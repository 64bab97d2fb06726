/*
 * Measures a target point by combining the distance carried by each FloatEvent with the GNSS pose.
 * The device's incline, yaw and corrected station position give the direction and origin, and the
 * corrected distance projects the point into north, east and height. Start is pressed twice: first
 * to prepare and clear the fields, then to begin measuring, and while measuring each event
 * recomputes and shows the point. Measuring stops by itself once the pose is stationary with an
 * RTK fixed solution, which also enables Save. Close either stops early or leaves, and Save stores
 * the shown coordinates as a new database record.
 */
package com.pellatec.tools;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import app.gnss.command.ReceiverDevice;
import app.event.FloatEvent;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.CorrectParameter;
import com.pellatec.surpad.config.LaicaCorrectConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class ToolsLaicaOffsetPointActivity extends GeoEventBaseActivity implements
        View.OnClickListener
{
    /**
     * 是否开始测量.
     */
    private boolean started = false;

    /**
     * 是否正在测量.
     */
    private boolean stopped = false;

    /**
     * Corrections loaded once in onCreate. diffDist is added to each distance, diffAngle to the
     * incline and rawDiffAngle to the yaw, and height is passed to computeXyhAt for the station
     * position.
     */
    CorrectParameter offsets = null;

    /**
     * 保存到数据库.
     */
    private void saveToLibrary()
    {
        // Save disables itself first so one collected point is stored once; only the next
        // automatic collection enables it again.
        setViewEnabled(R.id.button_Save, false);

        // Read back from the displayed fields, so the stored point is the last one shown when
        // measuring stopped.
        double north = getLengthInMeters(R.id.editText_North);
        double east = getLengthInMeters(R.id.editText_East);
        double height = getLengthInMeters(R.id.editText_Height);

        PointRecord point = new PointRecord();

        point.setDeltaH(north);
        point.setDeltaN(east);
        point.setDeltaE(height);
        point.setStatus(0);

        point.setPointType(PointType.fromCode(4));
        point.setName("Cal_Pt");
        point.setDescription("Diastimeter");

        BLHCoord blh =
                CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(), point.getDeltaN(), point.getDeltaE());

        point.setNorth(blh.getDLatitude());
        point.setEast(blh.getDLongitude());
        point.setHeight(blh.getDAltitude());

        // A negative insert result counts as failure. The screen stays open in both cases.
        boolean isSuccess = SurveyDatabase.getInstance().insertPoint(point) < 0 ? false : true;

        if (isSuccess)
        {
            showToast(R.string.toast_succeed_save_to_library, Gravity.CENTER);
        }
        else
        {
            showToast(R.string.toast_failed_save_to_library, Gravity.CENTER);
        }
    }

    private void bindClickListeners()
    {
        setClickListener(R.id.button_Start, this);
        setClickListener(R.id.button_Save, this);
        setClickListener(R.id.button_Close, this);
    }

    /**
     * Stops the signal first if a measurement is running, so leaving through finish does not leave
     * it going.
     */
    @Override
    public void finish()
    {
        if (stopped)
        {
            ReceiverDevice.getInstance(this).stopSignal();
        }

        ReceiverDevice.getInstance(this).isPowerOn();

        super.finish();
    }

    @Override
    public void onClick(View v)
    {
        // The first press readies the device and clears all outputs. The second press starts the
        // measurement, disables Start and sets stopped, which gates onEventMainThread. Save is
        // disabled on either press.
        if (R.id.button_Start == v.getId())
        {
            if (!started)
            {
                ReceiverDevice.getInstance(this).isOutputOn();

                setTextValue(R.id.button_Start, getString(R.string.main_menu_measurement));
                started = true;

                setTextValue(R.id.editText_Dist, "");
                setTextValue(R.id.editText_North, "");
                setTextValue(R.id.editText_East, "");
                setTextValue(R.id.editText_Height, "");
                setTextValue(R.id.editText_AzimuthAngle, "");
                setTextValue(R.id.editText_InclineAngle, "");
                setTextValue(R.id.editText_Azimuth, "");
                setTextValue(R.id.editText_State, "");
            }
            else
            {
                ReceiverDevice.getInstance(this).startTest();
                setViewEnabled(R.id.button_Start, false);
                stopped = true;
            }

            setViewEnabled(R.id.button_Save, false);
        }
        else if (R.id.button_Close == v.getId())
        {
            // While measuring, Close stops the signal and resets both buttons and both flags to
            // their starting state instead of leaving.
            if (stopped)
            {
                ReceiverDevice.getInstance(this).stopSignal();

                setViewEnabled(R.id.button_Start, true);
                setViewEnabled(R.id.button_Save, false);

                setTextValue(R.id.button_Start, getString(R.string.string_diastimeter_alignment));
                stopped = false;
                started = false;
            }
            else
            {
                finish();
            }
        }
        else if (R.id.button_Save == v.getId())
        {
            saveToLibrary();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_laica_offset_point);

        bindClickListeners();

        // Only a warning: the screen still opens when the magnetic incline data is not usable.
        if (!MagneticInclineManager.getInstance().isUsable())
        {
            showMessage(getString(R.string.toast_adjust_magnetic_north));
        }

        offsets = LaicaCorrectConfig.getInstance().getCorrectParameter();
        setViewEnabled(R.id.button_Save, false);
    }

    public void onEventMainThread(FloatEvent event)
    {
        if ((event == null))
        {
            return;
        }

        // Events are ignored unless a measurement is running. The distance is shown even when no
        // pose is available yet.
        if (!stopped)
        {
            return;
        }

        setLengthText(R.id.editText_Dist, event.getValue());

        GnssPositionManager manager = GnssPositionManager.getInstance();

        if (manager.getPoseData() == null)
        {
            return;
        }

        // 计算.
        // 经过常数与参数修正的目标棱镜距.
        double distance = event.getValue() + offsets.diffDist;

        // az is only displayed; the point itself uses the corrected yaw as its azimuth.
        double az = manager.getPoseData().getDAzimuthAngle();
        double incline = manager.getPoseData().getDInclineAngle() + offsets.diffAngle;
        double azimuth = manager.getPoseData().getDYaw() + offsets.rawDiffAngle;

        // 经过z偏移修正的测站坐标.
        xyhCoord xyh = manager.computeXyhAt(offsets.height);

        AngleFormatter format = SystemConfig.getInstance().getAngleFormat();
        setTextValue(R.id.editText_AzimuthAngle, format.format(az));
        setTextValue(R.id.editText_InclineAngle, format.format(incline));
        setTextValue(R.id.editText_Azimuth, format.format(azimuth));

        // The incline becomes a zenith angle in radians, so cos gives the vertical share of the
        // distance and sin the horizontal share. For example, distance 10 with incline 30 gives
        // zenith 60, a height drop of 5 and a horizontal distance of 8.66. With azimuth 90, all
        // 8.66 goes to the east value.
        incline = (90.0 - incline) * Math.PI / 180.0;
        azimuth = azimuth * Math.PI / 180.0;

        double z = xyh.getDh() - distance * Math.cos(incline);
        double hd = distance * Math.sin(incline);
        double x = xyh.getDx() + hd * Math.cos(azimuth);
        double y = xyh.getDy() + hd * Math.sin(azimuth);

        setLengthText(R.id.editText_North, x);
        setLengthText(R.id.editText_East, y);
        setLengthText(R.id.editText_Height, z);

        // A moving device keeps measuring. Only a stationary pose with an RTK fixed solution ends
        // the run, which freezes the last shown values and enables Save.
        if (!manager.getPoseData().getBIsStationary())
        {
            setTextValue(R.id.editText_State, StringFormatter.format("%s(%s)", new Object[]{manager.getSolutionText(),
                    getString(R.string.string_sports)}));

            return;
        }

        setTextValue(R.id.editText_State, StringFormatter.format("%s(%s)", new Object[]{manager.getSolutionText(),
                getString(R.string.string_still)}));

        // 如果定位模式不是RTK Fix模式,直接忽略.
        if (manager.getSolutionType() != GnssSolutionStatus.ST_RTK_FIX)
        {
            return;
        }

        setTextValue(R.id.editText_State, StringFormatter.format("%s(%s)", new Object[]{manager.getSolutionText(),
                getString(R.string.string_collected)}));
        ReceiverDevice.getInstance(this).stopSignal();

        setViewEnabled(R.id.button_Start, true);
        setViewEnabled(R.id.button_Save, true);
        setTextValue(R.id.button_Start, getString(R.string.string_diastimeter_alignment));
        stopped = false;
        started = false;
    }
}
