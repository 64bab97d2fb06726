/*
 * Runs a magnetic heading calibration for a tilt-capable GNSS receiver. onPoseData first gathers
 * ten level, RTK-fixed, stationary, interference-free center samples, then forty samples tilted 25
 * to 35 degrees, in four azimuth windows of ten each. Pressing OK runs computeCalibration under
 * the shared location lock: it averages the center, groups the tilted samples by block, and
 * derives bias angles A and B from sensor azimuth minus geometric azimuth from center to sample.
 * Each tilted sample is then re-solved, and a mean residual above 0.1 on any axis rejects the
 * result. After the user confirms the result dialog, saveCalibration serializes the manager's
 * parameters into one '@'-separated command, queues it and opens the sending screen.
 */
package com.pellatec.calibration.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointRecord;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;
import app.incline.PoseConverter;
import library.geoposition.Incline_Coordinate_xyh;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

/**
 * Button state, the mode integer and both record lists are shared between the click handlers and
 * onPoseData. The mode decides which list an incoming sample can join, and the fragment itself is
 * the click listener for each button registered in bindViews.
 */
public class MagneticCalibrationFragment extends BaseCalibrationFragment
        implements View.OnClickListener {
    private ProgressBar centerProgress, inclineProgress;
    private Button centerButton, inclineButton;
    private Button okButton;
    private GeoEditTextLayout centerEditLayout;
    private GeoEditTextLayout inclineEditLayout;
    private ImageView imageView;
    private TextView stateText, rmsText, tiltText, projectText, utcText;

    /**
     * Target for the center phase; the incline phase uses four times this value, one block per
     * direction. splitRecordsByDirection partitions by literal blocks of 10 (indices 0-9, 10-19,
     * 20-29, 30-39), which line up with this value only while it stays 10.
     */
    private final int pointCount = 10; // 中点录取点数
    /**
     * 中点集合
     */
    public ArrayList<SurveyPointRecord> centerRecords = new ArrayList<>();
    /**
     * 倾斜集合
     */
    public ArrayList<SurveyPointRecord> inclineRecords = new ArrayList<>();

    /**
     * 计算平均值后得到的正确偏差角
     */
    private double biasAngleA;
    /**
     * Both angles are written only by computeCalibration, from the A and B heading variants, and
     * read by saveCalibration. They stay 0 until a calibration has run in this fragment instance.
     */
    private double biasAngleB;

    /**
     * Dispatches by view id. The back button finishes the host activity rather than just this
     * fragment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_center) {
            toggleCenterMode();
        } else if (v.getId() == R.id.button_incline) {
            toggleInclineMode();
        } else if (v.getId() == R.id.button_OK) {
            onOkCalibrate();
        } else if (v.getId() == R.id.button_Setting) {
            showDeclinationSettings();
        } else if (v.getId() == R.id.button_ufo_back) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is the base-class field that bindViews and every lookup go through, so it must
        // be assigned before bindViews runs.
        rootView = inflater.inflate(R.layout.layout_magnetic_declination,
                container, false);
        bindViews();
        return rootView;
    }

    /**
     * Views are looked up once here and cached for the toggle methods and onPoseData;
     * setViewClickListener and setButtonIcon come from the base class.
     */
    private void bindViews() {
        setViewClickListener(R.id.button_center, this);
        setViewClickListener(R.id.button_incline, this);
        setViewClickListener(R.id.button_OK, this);
        setViewClickListener(R.id.button_Setting, this);
        setViewClickListener(R.id.button_ufo_back, this);
        centerButton = (Button) rootView.findViewById(R.id.button_center);
        inclineButton = (Button) rootView.findViewById(R.id.button_incline);
        okButton = (Button) rootView.findViewById(R.id.button_OK);
        // OK stays disabled until onPoseData finishes the incline set, or finishes the center set
        // while the incline set is already full. The toggle methods disable it again whenever a
        // phase is stopped by hand.
        okButton.setEnabled(false);

        centerProgress = (ProgressBar) rootView
                .findViewById(R.id.progressbar_c);
        inclineProgress = (ProgressBar) rootView
                .findViewById(R.id.progressbar_i);
        // Progress maxima equal the sample targets, 10 center and 40 incline samples, so progress
        // can be set directly from list sizes.
        centerProgress.setMax(pointCount);
        inclineProgress.setMax(pointCount * 4);
        imageView = (ImageView) rootView.findViewById(R.id.iv);
        imageView.setImageResource(R.drawable.bmp_s321_vertical);
        centerEditLayout = (GeoEditTextLayout) rootView.findViewById(R.id.tv_c);
        inclineEditLayout = (GeoEditTextLayout) rootView.findViewById(R.id.tv_i);
        stateText = (TextView) rootView.findViewById(R.id.tv_state);
        rmsText = (TextView) rootView.findViewById(R.id.tv_rms);
        tiltText = (TextView) rootView.findViewById(R.id.tv_tilt);
        projectText = (TextView) rootView.findViewById(R.id.tv_prj1);
        utcText = (TextView) rootView.findViewById(R.id.tv_utc);
    }

    /**
     * Three-state mode: centerMode (10) is idle, centerRecording (11) collects center samples and
     * inclineMode (12) collects incline samples. Incline has no separate idle value, so being in
     * inclineMode always means recording.
     */
    private int centerMode = 10;
    private int centerRecording = 11;
    private int inclineMode = 12;
    /**
     * Starts idle, so either phase may be run first.
     */
    private int currentMode = centerMode;

    /**
     * Start/stop for the center phase. Starting from idle clears the previous center samples and
     * locks the incline button. Stopping keeps the samples already taken but resets the progress
     * bar and text and disables OK. During incline recording it only shows a toast naming the
     * running mode.
     */
    private void toggleCenterMode() {
        if (currentMode == centerMode) {
            currentMode = centerRecording;
            imageView.setImageResource(R.drawable.bmp_s321_vertical);

            centerButton.setText(getString(R.string.button_stop));
            setButtonIcon(R.id.button_center, R.drawable.icon_ufo_stop);
            inclineButton.setEnabled(false);
            centerRecords.clear();
            centerProgress.setProgress(0);
        } else if (currentMode == centerRecording) {
            currentMode = centerMode;
            centerButton.setText(getString(R.string.button_center));
            setButtonIcon(R.id.button_center, R.drawable.icon_ufo_center_point);
            inclineButton.setEnabled(true);
            okButton.setEnabled(false);
            centerProgress.setProgress(0);
            centerEditLayout.setTextValue("");
        } else if (currentMode == inclineMode) {
            Toast.makeText(
                    getActivity(),
                    getString(R.string.textview_current_record_mode)
                            + getString(R.string.button_incline),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirror of toggleCenterMode for the incline phase. Starting from idle clears inclineRecords
     * and locks the center button. Stopping keeps the collected samples but resets the display and
     * disables OK. Pressing it during center recording only shows a toast.
     */
    private void toggleInclineMode() {
        if (currentMode == centerMode) {
            currentMode = inclineMode;
            imageView.setImageResource(R.drawable.bmp_s321_incline);
            inclineButton.setText(getString(R.string.button_stop));
            setButtonIcon(R.id.button_incline, R.drawable.icon_ufo_stop);
            centerButton.setEnabled(false);
            inclineRecords.clear();
            inclineProgress.setProgress(0);
        } else if (currentMode == centerRecording) {
            Toast.makeText(
                    getActivity(),
                    getString(R.string.textview_current_record_mode)
                            + getString(R.string.button_center),
                    Toast.LENGTH_SHORT).show();
        } else if (currentMode == inclineMode) {
            currentMode = centerMode;
            inclineButton.setText(getString(R.string.button_incline));
            setButtonIcon(R.id.button_incline, R.drawable.icon_ufo_incline_point);
            centerButton.setEnabled(true);
            okButton.setEnabled(false);
            inclineEditLayout.setTextValue("");
            inclineProgress.setProgress(0);
        }
    }

    /**
     * A negative antenna height is rejected with a toast. Otherwise the whole computation runs
     * while holding GnssPositionManager.LOCATION_LOCK, so it cannot interleave with other code
     * synchronized on that lock. The boolean result is not needed here: computeCalibration reports
     * failure through toasts and success through its result dialog.
     */
    private void onOkCalibrate() {
        if (AntennaConfig.getInstance().getHeight() >= 0.0) {
            synchronized (GnssPositionManager.LOCATION_LOCK) {
                computeCalibration(AntennaConfig.getInstance().getHeight());
            }
        } else {
            Toast.makeText(getActivity(), R.string.toast_antenna_value_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeclinationSettings() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_magnetic_declination_settings, null);
        final EditText editTextValue = (EditText) view.findViewById(R.id.et_4);
        // Prefills only the current bias A, although the field also accepts an 'A,B' pair.
        editTextValue.setText("" + MagneticInclineManager.getInstance().getBiasAngleA());
        GeoDialogHelper dlg = new GeoDialogHelper(getActivity(), view,
                getString(R.string.dialog_title_magnetic_declination_settings),
                getString(R.string.button_yes), getString(R.string.button_no));
        dlg.setCallback(new InputDialogListener(this, editTextValue));
        dlg.show2();
    }

    /**
     * Static nested callback holding explicit references to the fragment and the input field. OK
     * passes the trimmed text to applyDeclinationText before dismissing; cancel only dismisses.
     */
    private static class InputDialogListener implements
            GeoDialogHelper.ButtonCallback {
        private EditText editTextValue;
        private MagneticCalibrationFragment fragment;

        public InputDialogListener(MagneticCalibrationFragment front, EditText edt) {
            this.fragment = front;
            this.editTextValue = edt;
        }

        @Override
        public void onOk(View view, DialogInterface dlg, int which) {
            String value = editTextValue.getText().toString().trim();
            fragment.applyDeclinationText(value);
            dlg.dismiss();
        }

        @Override
        public void onCancel(View view, DialogInterface dlg, int which) {
            dlg.dismiss();
        }
    }

    /**
     * Parses the manual bias input into A and B and applies them. Without a comma both angles take
     * one value from Double.valueOf, so an empty or non-numeric entry throws NumberFormatException
     * and only a toast is shown. With a comma, String.split drops trailing empty pieces: '1.5,2'
     * gives A=1.5, B=2. '1.5,' yields a single piece, so both are 1.5. ',2' gives both 2. A lone
     * ',' yields an empty array, matches neither length branch and leaves both at 0.
     */
    private void applyDeclinationText(String value) {
        double var_bias_angle_a = 0;
        double var_bias_angle_b = 0;
        try {
            if (value.contains(",")) {
                // 同时设置AB值
                String[] values = value.split(",");
                // Reached for input such as '3,' whose trailing empty piece was dropped by split;
                // both angles take that single value.
                if (values.length == 1) {
                    var_bias_angle_a = GeoUtils.parseDoubleSafe(values[0].trim());
                    var_bias_angle_b = var_bias_angle_a;
                } else if (values.length >= 2) {
                    double a = 0;
                    if (!values[0].equals("")) {
                        a = GeoUtils.parseDoubleSafe(values[0].trim());
                    }
                    double b = 0;
                    if (!values[1].equals("")) {
                        b = GeoUtils.parseDoubleSafe(values[1].trim());
                    }
                    // A blank first piece makes B supply both angles, and a blank second piece
                    // makes A supply both. Otherwise each piece keeps its own angle, so '1,,2'
                    // gives 1 for both. Pieces after the second are ignored.
                    if (!values[0].equals("")) {
                        if (values[1].equals("")) {
                            var_bias_angle_a = a;
                            var_bias_angle_b = a;
                        } else {
                            var_bias_angle_a = a;
                            var_bias_angle_b = b;
                        }
                    } else {
                        var_bias_angle_a = b;
                        var_bias_angle_b = b;
                    }
                }
            } else {
                var_bias_angle_a = Double.valueOf(value);
                var_bias_angle_b = var_bias_angle_a;
            }
        } catch (NumberFormatException e1) {
            Toast.makeText(getActivity(), "Exception: Invalide input",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // applyBiasAngles signals failure by returning false. Only on success is the command
        // sending screen started, from the host activity.
        if (!MagneticInclineManager.getInstance().applyBiasAngles(var_bias_angle_a,
                var_bias_angle_b)) {
            Toast.makeText(getActivity(),
                    R.string.toast_failed_magnetic_declination,
                    Toast.LENGTH_SHORT).show();
        } else {
            // 发送保存的命令
            Intent intent = new Intent();
            intent.setClass(getActivity(), CommandSendActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 保存标定结果
     */
    final void saveCalibration() {
        // The correction and translation parameters come from MagneticInclineManager, not from
        // this fragment. No command is built while any of the three is null.
        Incline_MagneticCorrectParameter cpA = MagneticInclineManager.getInstance()
                .getCorrectParamA();
        Incline_MagneticCorrectParameter cpB = MagneticInclineManager.getInstance()
                .getCorrectParamB();
        Incline_MagneticTranslationParameter tpa = MagneticInclineManager.getInstance()
                .getTranslationParam();
        if (cpA == null || cpB == null || tpa == null) {
            Toast.makeText(getActivity(),
                    getString(R.string.Please_calibrate_magneticstep_first),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Each correction set contributes eight fields: five coefficients with 12 decimals and
        // three offsets with 6. Every field is followed by '@', so the concatenated command also
        // ends with a separator.
        String cva = StringFormatter.format(
                "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", cpA.geta(),
                cpA.getb(), cpA.getc(), cpA.getd(), cpA.gete(), cpA.getx0(),
                cpA.gety0(), cpA.getz0());
        String cvb = StringFormatter.format(
                "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", cpB.geta(),
                cpB.getb(), cpB.getc(), cpB.getd(), cpB.gete(), cpB.getx0(),
                cpB.gety0(), cpB.getz0());
        String tra = StringFormatter.format("%.6f@%.6f@%.6f@", tpa.getX(),
                tpa.getY(), tpa.getZ());
        // The bias fields come from this fragment's last computeCalibration run.
        String bias = StringFormatter.format("%.6f@%.6f@", biasAngleA, biasAngleB);

        // Field order is fixed: set A, set B, translation, then biases A and B, 21 fields in all.
        String cmdContent = StringFormatter.format("%s%s%s%s", cva, cvb, tra, bias);

        // The result of getByNameFlag for this content becomes the manager's command list; it is
        // set before startQueue is called, and the sending screen is opened afterwards.
        CommandManager.getInstance().setCommands(CommandHandler.getInstance().getByNameFlag(cmdContent, true));
        CommandManager.getInstance().startQueue();

        // 发送保存的命令
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommandSendActivity.class);
        startActivity(intent);
    }

    /**
     * Plays the default notification sound. RingtoneManager.getRingtone returns null when that
     * sound cannot be loaded, and then nothing plays.
     */
    public void playBeep() {
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(getActivity()
                .getApplicationContext(), notification);
        if (ringtone != null)
            ringtone.play();
    }

    /**
     * @param antenna_height 天线的高度
     */
    public boolean computeCalibration(double antenna_height) {
        // Both lists must be non-empty; incomplete lists are not rejected here.
        // splitRecordsByDirection later demands at least one close sample in every direction
        // block.
        if (centerRecords.size() == 0 || inclineRecords.size() == 0) {
            Toast.makeText(getActivity(), "GPSData数组为空~", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The center is the arithmetic mean of latitude, longitude and altitude over the center
        // samples, with the antenna height taken off the mean altitude. For example, a mean
        // altitude of 52.40 with antenna height 1.80 gives 50.60.
        double dAvgLat = 0, dAvgLng = 0, dAvgHigh = 0;
        for (SurveyPointRecord record : centerRecords) {
            BLHCoord blhCoord = record.getBlhCoord();
            dAvgLat += blhCoord.getDLatitude();
            dAvgLng += blhCoord.getDLongitude();
            dAvgHigh += blhCoord.getDAltitude();
        }

        // 装入的是中点的大地坐标系
        BLHCoord centerBlhCoord = new BLHCoord();
        centerBlhCoord.setDLatitude(dAvgLat / centerRecords.size());
        centerBlhCoord.setDLongitude(dAvgLng / centerRecords.size());
        centerBlhCoord.setDAltitude((dAvgHigh / centerRecords.size()) - antenna_height);

        // 将中点大地坐标转换为xyh坐标系（根据转换为经度来定）
        double dCenterMeridian = centerBlhCoord.getDLongitude();
        // The center's own longitude serves as the projection meridian. splitRecordsByDirection
        // projects every incline sample with the same meridian, so all plane differences come from
        // one local projection.
        xyhCoord centerXyhCoord = CoordinateSystemManager.getInstance()
                .blhToXyhWithMeridian(centerBlhCoord, dCenterMeridian);

        // 将倾斜的数组分割为东南西北4个方向上
        ArrayList<SurveyPointRecord> InclineRecordsEast = new ArrayList<SurveyPointRecord>();
        ArrayList<SurveyPointRecord> InclineRecordsSouth = new ArrayList<SurveyPointRecord>();
        ArrayList<SurveyPointRecord> InclineRecordsWest = new ArrayList<SurveyPointRecord>();
        ArrayList<SurveyPointRecord> InclineRecordsNorth = new ArrayList<SurveyPointRecord>();
        // Besides grouping, splitRecordsByDirection stores each incline sample's projected
        // coordinate on the record. The direction loops and the residual loop below read it back
        // through getXyhCoord.
        boolean flag = splitRecordsByDirection(InclineRecordsEast,
                InclineRecordsSouth, InclineRecordsWest, InclineRecordsNorth,
                centerXyhCoord, dCenterMeridian);

        if (!flag) {
            Toast.makeText(getActivity(), "分割成东南西北四个方向上的坐标数据错误~",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // Suffix 1 accumulates bias from the primary heading (yaw). Suffix 2 accumulates bias from
        // the second heading (yaw_2, computed with pitch and roll negated). Each pair becomes a
        // mean per direction block.
        double Ea1 = 0.0, Ea2 = 0.0, Sa1 = 0.0, Sa2 = 0.0, Wa1 = 0.0, Wa2 = 0.0, Na1 = 0.0, Na2 = 0.0;
        // 计算方向角 东
        for (int i = InclineRecordsEast.size() - 1; i >= 0; i--) {
            // Per sample, the bias is sensor azimuth minus the geometric azimuth from the center
            // to the sample. angleDifference handles a pair straddling north, so sensor 5 and
            // geometric 355 give 10 instead of -350.
            SurveyPointRecord record = InclineRecordsEast.get(i);
            xyhCoord xyhCoord = record.getXyhCoord();
            double Pitch = record.getPoseData().getDPitch();
            double Roll = record.getPoseData().getDRoll();
            double Yaw = record.getPoseData().getDYaw();
            double Yaw_Tilt = record.getPoseData().getDYaw_2();
            double computeYaw = PoseConverter.computeAzimuth(Pitch, Roll, Yaw);
            double computeYaw_Titl = PoseConverter.computeAzimuth(-Pitch, -Roll,
                    Yaw_Tilt);
            double InitialDirectionAngle = computeAzimuth(
                    (xyhCoord.getDx() - centerXyhCoord.getDx()),
                    (xyhCoord.getDy() - centerXyhCoord.getDy()));

            Ea1 += angleDifference(computeYaw, InitialDirectionAngle);
            Ea2 += angleDifference(computeYaw_Titl, InitialDirectionAngle);
        }
        // Every block is non-empty once splitRecordsByDirection returned true, so these divisors
        // are never zero.
        Ea1 = Ea1 / InclineRecordsEast.size();
        Ea2 = Ea2 / InclineRecordsEast.size();

        // 南
        for (int j = InclineRecordsSouth.size() - 1; j >= 0; j--) {
            // The south, west and north loops repeat the east computation for their index blocks;
            // only the accumulators differ.
            SurveyPointRecord record = InclineRecordsSouth.get(j);
            xyhCoord xyhCoord = record.getXyhCoord();
            double Pitch = record.getPoseData().getDPitch();
            double Roll = record.getPoseData().getDRoll();
            double Yaw = record.getPoseData().getDYaw();
            double Yaw_Tilt = record.getPoseData().getDYaw_2();
            double computeYaw = PoseConverter.computeAzimuth(Pitch, Roll, Yaw);
            double computeYaw_Titl = PoseConverter.computeAzimuth(-Pitch, -Roll,
                    Yaw_Tilt);
            double InitialDirectionAngle = computeAzimuth(
                    (xyhCoord.getDx() - centerXyhCoord.getDx()),
                    (xyhCoord.getDy() - centerXyhCoord.getDy()));

            Sa1 += angleDifference(computeYaw, InitialDirectionAngle);
            Sa2 += angleDifference(computeYaw_Titl, InitialDirectionAngle);
        }
        Sa1 = Sa1 / InclineRecordsSouth.size();
        Sa2 = Sa2 / InclineRecordsSouth.size();

        // 西
        for (int m = InclineRecordsWest.size() - 1; m >= 0; m--) {
            SurveyPointRecord record = InclineRecordsWest.get(m);
            xyhCoord xyhCoord = record.getXyhCoord();
            double Pitch = record.getPoseData().getDPitch();
            double Roll = record.getPoseData().getDRoll();
            double Yaw = record.getPoseData().getDYaw();
            double Yaw_Tilt = record.getPoseData().getDYaw_2();
            double computeYaw = PoseConverter.computeAzimuth(Pitch, Roll, Yaw);
            double computeYaw_Titl = PoseConverter.computeAzimuth(-Pitch, -Roll,
                    Yaw_Tilt);
            double InitialDirectionAngle = computeAzimuth(
                    (xyhCoord.getDx() - centerXyhCoord.getDx()),
                    (xyhCoord.getDy() - centerXyhCoord.getDy()));

            Wa1 += angleDifference(computeYaw, InitialDirectionAngle);
            Wa2 += angleDifference(computeYaw_Titl, InitialDirectionAngle);
        }
        Wa1 = Wa1 / InclineRecordsWest.size();
        Wa2 = Wa2 / InclineRecordsWest.size();

        // 北
        for (int k = InclineRecordsNorth.size() - 1; k >= 0; k--) {
            SurveyPointRecord record = InclineRecordsNorth.get(k);
            xyhCoord xyhCoord = record.getXyhCoord();
            double Pitch = record.getPoseData().getDPitch();
            double Roll = record.getPoseData().getDRoll();
            double Yaw = record.getPoseData().getDYaw();
            double Yaw_Tilt = record.getPoseData().getDYaw_2();
            double computeYaw = PoseConverter.computeAzimuth(Pitch, Roll, Yaw);
            double computeYaw_Titl = PoseConverter.computeAzimuth(-Pitch, -Roll,
                    Yaw_Tilt);
            double InitialDirectionAngle = computeAzimuth(
                    (xyhCoord.getDx() - centerXyhCoord.getDx()),
                    (xyhCoord.getDy() - centerXyhCoord.getDy()));

            Na1 += angleDifference(computeYaw, InitialDirectionAngle);
            Na2 += angleDifference(computeYaw_Titl, InitialDirectionAngle);
        }
        Na1 = Na1 / InclineRecordsNorth.size();
        Na2 = Na2 / InclineRecordsNorth.size();

        // Consistency check on the primary-heading means only: the largest of the six pairwise
        // differences may not exceed 5 degrees. For example, means 1.2, 2.0, 0.8 and 7.0 give a
        // maximum of 6.2, so the calibration is rejected and all four means are shown.
        double max = 0;
        // 误差
        ArrayList<Double> diff = new ArrayList<Double>();
        diff.add(Math.abs(Ea1 - Sa1));
        diff.add(Math.abs(Ea1 - Wa1));
        diff.add(Math.abs(Ea1 - Na1));
        diff.add(Math.abs(Sa1 - Wa1));
        diff.add(Math.abs(Sa1 - Na1));
        diff.add(Math.abs(Wa1 - Na1));
        for (int index = 0; index < diff.size(); index++) {
            if (index == 0) {
                max = diff.get(index);
            } else {
                max = Math.max(max, diff.get(index));
            }
        }
        // 东南西北角度差不能太大
        if (max > 5) {
            String str = StringFormatter.format(getString(R.string.string_magnetic_declination)
                    + "(%1$.3f, %2$.3f, %3$.3f, %4$.3f)" + getString(R.string.string_difference_value_error), Ea1, Sa1, Wa1, Na1);
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
            return false;
        }

        //判断方向的正负
        biasAngleA = averageBias(Ea1, Sa1, Wa1, Na1);
        // Both final angles go through averageBias, which averages all four direction means or
        // drops one extreme. The B means are not subject to the 5 degree check above.
        biasAngleB = averageBias(Ea2, Sa2, Wa2, Na2);

        // The new angles are stored in the manager here, before the residual check runs; a later
        // return of false does not restore the previous values.
        MagneticInclineManager.getInstance().SetMagneticBiasAngle_A(biasAngleA);
        MagneticInclineManager.getInstance().SetMagneticBiasAngle_B(biasAngleB);

        // standardPoint is a single object overwritten for each sample. The two cumulative objects
        // sum the absolute x, y and h deviations of the A and B solutions from the center.
        Incline_Coordinate_xyh standardPoint = new Incline_Coordinate_xyh();
        Incline_Coordinate_xyh cumulateErrorA = new Incline_Coordinate_xyh();
        Incline_Coordinate_xyh cumulateErrorB = new Incline_Coordinate_xyh();
        int successTimeA = 0;
        int successTimeB = 0;

        for (int indexj = 0; indexj < inclineRecords.size(); indexj++) {
            SurveyPointRecord record = inclineRecords.get(indexj);
            GnssPoseSensorData pose = record
                    .getPoseData();
            //天线高度换算
            PoseConverter.computePose(pose, antenna_height);
            // The pose is first passed with the antenna height to PoseConverter.computePose, then
            // converted. The three yaw values are copied onto the converted data explicitly.
            Incline_PoseSensorData dtpose = PoseConverter.toInclineData(pose);
            dtpose.setYaw(pose.getDYaw());
            dtpose.setYaw_2(pose.getDYaw_2());
            dtpose.setYaw_Y(pose.getDYaw_Y());

            // Samples whose pose reports no successful calculation are skipped and count toward
            // neither success total, so the means below cover solved samples only.
            if (pose.getBIsCalculateOK()) {
                standardPoint.setx(record.getXyhCoord().getDx());
                standardPoint.sety(record.getXyhCoord().getDy());
                standardPoint.seth(record.getXyhCoord().getDh());
                // The solver is given the sample's own projected position, pose and antenna
                // height. Its output is compared with the averaged center, so the accumulated
                // deviation measures how far each solved point lands from it.
                Incline_Coordinate_xyh resultA = MagneticInclineManager.getInstance()
                        .Position_Geometry_A(standardPoint, dtpose, antenna_height);
                if (resultA.getIsCalculateSuccess() == true) {
                    successTimeA++;
                    cumulateErrorA.setx(cumulateErrorA.getx()
                            + Math.abs(resultA.getx() - centerXyhCoord.getDx()));
                    cumulateErrorA.sety(cumulateErrorA.gety()
                            + Math.abs(resultA.gety() - centerXyhCoord.getDy()));
                    cumulateErrorA.seth(cumulateErrorA.geth()
                            + Math.abs(resultA.geth() - centerXyhCoord.getDh()));
                }
                Incline_Coordinate_xyh resultB = MagneticInclineManager.getInstance()
                        .Position_Geometry_B(standardPoint, dtpose, antenna_height);
                if (resultB.getIsCalculateSuccess() == true) {
                    successTimeB++;
                    cumulateErrorB.setx(cumulateErrorB.getx()
                            + Math.abs(resultB.getx() - centerXyhCoord.getDx()));
                    cumulateErrorB.sety(cumulateErrorB.gety()
                            + Math.abs(resultB.gety() - centerXyhCoord.getDy()));
                    cumulateErrorB.seth(cumulateErrorB.geth()
                            + Math.abs(resultB.geth() - centerXyhCoord.getDh()));
                }
            }
        }
        /**
         * 计算精度 Calculation precision
         */
        double precisionX = cumulateErrorA.getx() / successTimeA;
        // Mean absolute deviation per axis for solution A. With a zero count these double
        // divisions yield NaN or infinity instead of throwing, and the check just below returns
        // before they are used.
        double precisionY = cumulateErrorA.gety() / successTimeA;
        double precisionH = cumulateErrorA.geth() / successTimeA;
        // Each solver must have succeeded at least once for the result to count.
        if (successTimeA == 0 || successTimeB == 0) {
            Toast.makeText(getActivity(), R.string.toast_data_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        String cumuA = "";
        if (successTimeA > 0) {
            cumuA += StringFormatter.format("%.3f, %.3f, %.3f",
                    precisionX, precisionY, precisionH);
        }
        // Only solution A's means are limited, to 0.1 on each axis. For example, (0.03, 0.12,
        // 0.05) is rejected because of y, and the toast shows all three means.
        if (Math.abs(precisionX) > 0.1 || Math.abs(precisionY) > 0.1 || Math.abs(precisionH) > 0.1) {
            String result = StringFormatter.format(getString(R.string.string_residual)
                    + "(%1$s)" + getString(R.string.string_residual_info), cumuA);
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            return false;
        }

        // B's mean deviations are appended in parentheses for display only; successTimeB is
        // already known to be positive here.
        if (successTimeB > 0) {
            cumuA += StringFormatter.format("(%.3f, %.3f, %.3f)",
                    cumulateErrorB.getx() / successTimeB, cumulateErrorB.gety() / successTimeB, cumulateErrorB.geth() / successTimeB);
        }

        // The message resource receives bias A, bias B and the combined deviation text. Confirming
        // the dialog leads to saveCalibration.
        String precisionResult = StringFormatter.format(getString(R.string.The_correct_angle_and_Average_Error_is),
                biasAngleA, biasAngleB, cumuA);

        showResultDialog(precisionResult);
        return true;
    }


    /**
     * 根据定义好的方向角计算
     *
     * @return 返回计算好的方向角
     */
    private double computeAzimuth(double dx, double dy) {
        // Angle of the vector (dx, dy) in degrees, measured from the dx axis toward the dy axis,
        // with 1e-6 as the zero tolerance. Worked cases: (1, 1) gives 45, (-1, 1) gives 135, (-1,
        // -1) gives 225 and (1, -1) gives 315. A vector on the positive dx axis, such as (1, 0),
        // takes the atan-plus-360 branch and gives 360 rather than 0, which angleDifference treats
        // as its 360 endpoint. (0, 0) gives 0.
        if (Math.abs(dx) < 0.000001) {
            if (Math.abs(dy) < 0.000001) {
                return 0.0;
            } else if (dy > 0.000001) {
                return 90.0;
            } else if (dy < 0.000001) {
                return 270.0;
            }
        } else if (dx > 0.000001) {
            if (dy > 0.000001) {
                return Math.atan(dy / dx) * 180 / Math.PI;
            } else if (dy < 0.000001) {
                return (Math.atan(dy / dx) * 180 / Math.PI) + 360;
            } else {
                return 0.0;
            }
        } else if (dx < 0.000001) {
            // For negative dx both signs of dy use atan plus 180, which places the result between
            // 90 and 270.
            if (dy > 0.000001) {
                return (Math.atan(dy / dx) * 180 / Math.PI) + 180;
            } else if (dy < 0.000001) {
                return (Math.atan(dy / dx) * 180 / Math.PI) + 180;
            } else {
                return (Math.abs(dy) < 0.000001) ? 180.0 : 0.0;
            }
        }
        return 0.0;
    }

    /**
     * The result text appears with only an OK label; its callback is what triggers
     * saveCalibration.
     */
    void showResultDialog(String resultText) {
        GeoDialogHelper dlg = new GeoDialogHelper(getActivity(),
                getString(R.string.dialog_prompt), "   " + resultText,
                getString(R.string.button_ok), null);
        dlg.setCallback(new ConfirmDialogListener(this));
        dlg.show2();
    }

    /**
     * Static nested callback for the result dialog. OK saves and sends the calibration before
     * dismissing; cancel only dismisses.
     */
    private static class ConfirmDialogListener implements
            GeoDialogHelper.ButtonCallback {
        private MagneticCalibrationFragment fragment;

        public ConfirmDialogListener(MagneticCalibrationFragment front) {
            this.fragment = front;
        }

        @Override
        public void onOk(View view, DialogInterface dlg, int which) {
            fragment.saveCalibration();
            dlg.dismiss();
        }

        @Override
        public void onCancel(View view, DialogInterface dlg, int which) {
            dlg.dismiss();
        }
    }

    /**
     * inclineRecords分为4组
     */
    private boolean splitRecordsByDirection(
            ArrayList<SurveyPointRecord> inclineRecordEast,
            ArrayList<SurveyPointRecord> inclineRecordSouth,
            ArrayList<SurveyPointRecord> inclineRecordWest,
            ArrayList<SurveyPointRecord> inclineRecordNorth,
            xyhCoord centerXyhCoord, double meridian) {
        // Iterates in collection order because onPoseData appends ten samples per direction in
        // turn. The index block, not the sample's measured azimuth, decides the group.
        int size = inclineRecords.size();
        for (int index = 0; index < size; index++) {
            SurveyPointRecord record = inclineRecords.get(index);
            // Each sample is projected with the center's meridian, and the coordinate is stored on
            // the record before the distance test. Skipped samples therefore still carry a
            // coordinate for the residual loop in computeCalibration.
            xyhCoord recordXyhCoord = CoordinateSystemManager.getInstance()
                    .blhToXyhWithMeridian(record.getBlhCoord(), meridian);
            record.setXyhCoord(recordXyhCoord);
            inclineRecords.set(index, record);
            double distance = GeoUtils.distance3D(centerXyhCoord,
                    recordXyhCoord);
            // Samples farther than 10 from the center, as measured by GeoUtils.distance3D, stay
            // out of the direction groups. They remain in inclineRecords and still enter the
            // residual loop.
            if (distance > 10)
                continue;
            // Blocks 0-9, 10-19, 20-29 and 30-39 map to east, south, west and north; any index
            // from 40 on joins no group.
            if (index < 10) {
                inclineRecordEast.add(record);
            } else if (index >= 10 && index < 20) {
                inclineRecordSouth.add(record);
            } else if (index >= 20 && index < 30) {
                inclineRecordWest.add(record);
            } else if (index >= 30 && index < 40) {
                inclineRecordNorth.add(record);
            }
        }
        // At least one close sample per direction is required, which is what keeps the
        // direction-mean divisors in computeCalibration non-zero.
        if (inclineRecordEast.size() == 0 || inclineRecordSouth.size() == 0 || inclineRecordWest.size() == 0 || inclineRecordNorth.size() == 0) {
            Toast.makeText(getActivity(),
                    R.string.toast_data_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * @return 误差角度值
     */
    private double averageBias(double Ea1, double Sa1, double Wa1, double Na1) {

        // An exchange sort puts a copy of the four direction biases in ascending order. The
        // parameters themselves stay unchanged for the plain mean.
        double[] Angles = new double[]{Ea1, Sa1, Wa1, Na1};
        //从小到大排序
        for (int Angles_i = 0; Angles_i < 4; Angles_i++) {
            for (int Angles_j = Angles_i + 1; Angles_j < 4; Angles_j++) {
                if (Angles[Angles_j] < Angles[Angles_i]) {
                    double temp = Angles[Angles_i];
                    Angles[Angles_i] = Angles[Angles_j];
                    Angles[Angles_j] = temp;
                }
            }
        }
        // If the spread is under 3 degrees, all four are averaged; for example, 1.0, 1.5, 2.0 and
        // 2.5 give 1.75.
        if (Angles[3] - Angles[0] < 3) {
            return (Ea1 + Sa1 + Wa1 + Na1) / 4;
        } else {
            // Otherwise one extreme is zeroed and the remaining three are divided by 3. Values
            // within 1e-6 of zero count as neither sign. With more positives the smallest is
            // dropped, and with more negatives the largest is dropped. On a tie, the largest is
            // dropped when the positive sum outweighs the negative sum, otherwise the smallest.
            // Example: -2, 2, 3, 4 has three positives, so -2 goes and the result is (2+3+4)/3 =
            // 3.
            double positive_error_angle = 0, negative_error_angle = 0;
            int positive_num = 0, negative_num = 0;
            for (int i = 0; i < 4; i++) {
                if (Angles[i] > 1e-6) {
                    positive_num++;
                    positive_error_angle += Angles[i];
                } else if (Angles[i] < -1e-6) {
                    negative_num++;
                    negative_error_angle += Angles[i];
                }
            }
            if (positive_num > negative_num) {
                Angles[0] = 0;
            } else if (positive_num < negative_num) {
                Angles[3] = 0;
            } else {
                double abs_p = Math.abs(positive_error_angle);
                double abs_n = Math.abs(negative_error_angle);
                if (abs_p > abs_n) {
                    Angles[3] = 0;
                } else {
                    Angles[0] = 0;
                }
            }
            return (Angles[0] + Angles[1] + Angles[2] + Angles[3]) / 3;
        }
    }

    /**
     * 角度差
     */
    private double angleDifference(double angle, double angle2) {
        // Signed difference angle minus angle2, wrapped at north. If angle lies in [0, 90) and
        // angle2 in (270, 360], 360 is added to angle: 10 and 350 give 20. If angle2 lies in [0,
        // 90) and angle in (270, 360], 360 is subtracted: 350 and 10 give -20. Anything else is
        // plain subtraction, so 100 and 40 give 60.
        if (((angle > 1e-6) && (angle < 90) || Math.abs(angle) < 1e-6)
                && ((angle2 > 270 && angle2 < 360)
                || Math.abs(angle2 - 360) < 1e-6)) {
            return (angle + 360) - angle2;
        } else if (((angle2 > 1e-6) && (angle2 < 90) || Math.abs(angle2) < 1e-6)
                && ((angle > 270 && angle < 360) || Math.abs(angle - 360) < 1e-6)) {
            return angle - angle2 - 360;
        } else {
            return angle - angle2;
        }
    }

    /**
     * Receives pose data through a callback declared in the base class. It builds a survey record
     * and returns at once if none is available; otherwise it refreshes the status texts. Only when
     * every quality gate passes does it add the record to the active phase's list, and only if
     * tilt and azimuth meet that phase's limits.
     */
    @Override
    public void onPoseData(GnssPoseSensorData pose) {
        SurveyPointRecord record = GnssPositionManager.getInstance()
                .buildSurveyRecord();
        if (record == null)
            return;
        String text = StringFormatter.format("(%d)%s", record.getSampleCount(),
                record.getNote());
        stateText.setText(text);
        text = StringFormatter.format("H:%.3f ,V:%.3f ,D:%s",
                record.getHdop(), record.getVerticalError(),
                record.getSequence() + "");
        rmsText.setText(text);
        // Displayed azimuth and tilt use the configured angle format, while the acceptance tests
        // below compare the raw degree values.
        AngleFormatter fmt = SystemConfig.getInstance().getAngleFormat();
        text = fmt.format(pose.getDAzimuthAngle());
        projectText.setText(text);
        text = fmt.format(pose.getDInclineAngle());
        tiltText.setText(text);
        GnssDataTime st = record.getStartTime();
        text = StringFormatter.format("%02d:%02d:%02d", st.getHour(),
                st.getMinute(), st.getSecond());
        utcText.setText(text);

        // Gate order: fix status, then stationarity, then magnetic interference. The first failing
        // gate writes its message into the active phase's field and drops the sample. Outside a
        // recording mode the message is not shown, but the method still returns early.
        if (record.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX) {
            // 首先判断是否达到固定解，如果当前不是固定解就无法记录
            String strResultText = "" + getString(R.string.Not_Fixed);
            if (currentMode == centerRecording) {
                centerEditLayout.setTextValue(strResultText);
            } else if (currentMode == inclineMode) {
                inclineEditLayout.setTextValue(strResultText);
            }
            return;
        }
        if (!pose.getBIsStationary()) {
            // 判断是否是稳定状态，如果仍然在移动中，停止记录数据
            String strResultText = "" + getString(R.string.Non_stationary);
            if (currentMode == centerRecording) {
                centerEditLayout.setTextValue(strResultText);
            } else if (currentMode == inclineMode) {
                inclineEditLayout.setTextValue(strResultText);
            }
            return;

        } else if (pose.getBIsMagneticInterference()) {
            // 判断磁场是否有干扰
            String strResultText = "" + getString(R.string.Magnetic_interference);
            if (currentMode == centerRecording) {
                centerEditLayout.setTextValue(strResultText);
            } else if (currentMode == inclineMode) {
                inclineEditLayout.setTextValue(strResultText);
            }
            return;
        }

        // Center phase: a sample is accepted only if its absolute tilt is under 0.5 degrees, until
        // pointCount samples are stored.
        if (currentMode == centerRecording && centerRecords.size() < pointCount) {
            if (Math.abs(pose.getDInclineAngle()) < 0.5) {
                centerRecords.add(record);
                centerProgress.setProgress(centerRecords.size());
                centerEditLayout.setTextValue(StringFormatter.format("%d / %d",
                        centerRecords.size(), pointCount));
                // Reaching the target ends the phase: mode returns to idle and both phase buttons
                // are re-enabled. OK is enabled only if the incline set is already full.
                if (centerRecords.size() >= pointCount) {
                    // 采集了pointCount个点之后提示音
                    playBeep();
                    currentMode = centerMode;
                    centerEditLayout.setTextValue(getString(R.string.Center_point_is_completed));
                    centerButton.setText(getString(R.string.button_center));
                    setButtonIcon(R.id.button_center, R.drawable.icon_ufo_center_point);
                    centerButton.setEnabled(true);
                    inclineButton.setEnabled(true);
                    if (inclineRecords.size() >= pointCount * 4) {
                        okButton.setEnabled(true);
                    }
                }
            } else {
                // A sample that is too tilted is not stored; the field shows its current tilt
                // instead.
                String strResultText = StringFormatter.format(
                        getString(R.string.Tilt_angle_must_be_less_than_0_3000),
                        fmt.format(pose.getDInclineAngle()));
                centerEditLayout.setTextValue(strResultText);
            }
        } else if (currentMode == inclineMode && inclineRecords.size() < pointCount * 4) {
            // The current list size selects the direction block, so directions are taken strictly
            // in turn. Sizes 0-9 need azimuth 35-55, 10-19 need 125-145, 20-29 need 215-235 and
            // 30-39 need 305-325. Every block also needs an absolute tilt between 25 and 35
            // degrees, with all bounds exclusive.
            if (inclineRecords.size() < pointCount * 4) {
                if (inclineRecords.size() < pointCount) { // 东方向
                    if (pose.getDAzimuthAngle() > 35.0
                            && pose.getDAzimuthAngle() < 55.0) {
                        if (Math.abs(pose.getDInclineAngle()) > 25.0
                                && Math.abs(pose.getDInclineAngle()) < 35.0) {
                            inclineRecords.add(record);
                            inclineEditLayout.setTextValue(StringFormatter.format(
                                    "%d / %d", inclineRecords.size(), pointCount * 4));
                        } else {
                            inclineEditLayout.setTextValue(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
                        }
                    } else {
                        inclineEditLayout.setTextValue(getString(R.string.Plese_keep_tilt_to_east_direction));
                    }
                    // The beep sounds once per block, right after the sample that completes it,
                    // because the next call already falls into the following block's size range.
                    if (inclineRecords.size() == pointCount) {
                        playBeep();
                    }
                } else if (inclineRecords.size() >= pointCount && inclineRecords.size() < pointCount * 2) { // 南方向
                    if (pose.getDAzimuthAngle() > 125.0
                            && pose.getDAzimuthAngle() < 145.0) {
                        if (Math.abs(pose.getDInclineAngle()) > 25.0
                                && Math.abs(pose.getDInclineAngle()) < 35.0) {
                            inclineRecords.add(record);
                            inclineEditLayout.setTextValue(StringFormatter.format(
                                    "%d / %d", inclineRecords.size(), pointCount * 4));
                        } else {
                            inclineEditLayout.setTextValue(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
                        }
                    } else {
                        inclineEditLayout.setTextValue(getString(R.string.Plese_keep_tilt_to_south_direction));
                    }
                    if (inclineRecords.size() == pointCount * 2) {
                        playBeep();
                    }
                } else if (inclineRecords.size() >= pointCount * 2
                        && inclineRecords.size() < pointCount * 3) { // 西方向
                    if (pose.getDAzimuthAngle() > 215.0
                            && pose.getDAzimuthAngle() < 235.0) {
                        if (Math.abs(pose.getDInclineAngle()) > 25.0
                                && Math.abs(pose.getDInclineAngle()) < 35.0) {
                            inclineRecords.add(record);
                            inclineEditLayout.setTextValue(StringFormatter.format(
                                    "%d / %d", inclineRecords.size(), pointCount * 4));
                        } else {
                            inclineEditLayout.setTextValue(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
                        }
                    } else {
                        inclineEditLayout.setTextValue(getString(R.string.Plese_keep_tilt_to_west_direction));
                    }
                    if (inclineRecords.size() == pointCount * 3) {
                        playBeep();
                    }
                } else if (inclineRecords.size() >= pointCount * 3
                        && inclineRecords.size() < pointCount * 4) { // 北方向
                    if (pose.getDAzimuthAngle() > 305.0
                            && pose.getDAzimuthAngle() < 325.0) {
                        if (Math.abs(pose.getDInclineAngle()) > 25.0
                                && Math.abs(pose.getDInclineAngle()) < 35.0) {
                            inclineRecords.add(record);
                            inclineEditLayout.setTextValue(StringFormatter.format(
                                    "%d / %d", inclineRecords.size(), pointCount * 4));
                        } else {
                            inclineEditLayout.setTextValue(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
                        }
                    } else {
                        inclineEditLayout.setTextValue(getString(R.string.Plese_keep_tilt_to_north_direction));
                    }
                    if (inclineRecords.size() == pointCount * 4) {
                        playBeep();
                    }
                }
            }
            // After the fortieth sample the incline phase ends by itself, and OK is enabled
            // without checking the center set; computeCalibration rejects an empty center list.
            if (inclineRecords.size() >= pointCount * 4) {
                currentMode = centerMode;
                inclineEditLayout
                        .setTextValue(getString(R.string.Incline_point_is_completed));
                inclineButton.setText(getString(R.string.button_incline));
                setButtonIcon(R.id.button_incline, R.drawable.icon_ufo_incline_point);
                inclineButton.setEnabled(true);
                centerButton.setEnabled(true);
                if (inclineRecords.size() >= pointCount * 4) {
                    okButton.setEnabled(true);
                }
            }
            // While incline recording is active, progress is refreshed from the list size on every
            // call, whether or not a sample was accepted.
            inclineProgress.setProgress(inclineRecords.size());
        }
    }

}
