/*
 * Collects tilted-pole readings into a list that is shared with the drawing panel, then intersects
 * circles around them to find the ground point under the pole. Start toggles recording and posts
 * the sample task after one second. Code-10 record events count stable samples once a point
 * exists, and code-2 events carry finished records that become circle points. After two points
 * (when SurveyRecorder reports tilt disabled) or three, OK replaces Start. Commit solves the
 * centre, writes it into the latest record, saves the pole settings and opens RecordPointActivity.
 * The magnetic incline manager is off from onCreate until finish.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.event.RecordEvent;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;
import app.model.HeightMeasurement;
import app.model.MeasureType;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 倾斜点记录界面：采集两个或三个倾斜点，由圆求交得到中心点坐标。
 */
public class RecordTiltPointActivity extends GeoEventBaseActivity
        implements View.OnClickListener, GeoDropDownSpinner.OnDropDownItemSelectedListener {

    /**
     * The same list object is handed to the drawing panel, so clearing or adding here changes what
     * it draws. Its size gives the next point's index and decides when OK appears.
     */
    ArrayList<SurveyPoint> tiltPoints = new ArrayList<>();
    /**
     * UI 上当前选中的杆型号 + 杆高。本类内部维护，确认时写回 {@link AntennaConfig}。
     */
    HeightMeasurement antenna = new HeightMeasurement();
    /**
     * onItemChosen reads this by dropdown position, so it must hold one measure-type code per
     * spinner item, in the same order.
     */
    protected ArrayList<Integer> antennaTypeIds;

    /**
     * True from Start until Stop, a reset, or the point set being complete. Code-10 events only
     * count samples while it is true.
     */
    private boolean recording = false;
    /** 连续稳定的采样次数 */
    int stableCount = 0;
    /** 上一次采样的倾角 */
    private double lastInclineAngle = 0.0;
    /**
     * Set once enough points are stored, so the record key commits instead of toggling. resetPanel
     * clears it.
     */
    private boolean readyToFinish = false;
    /**
     * Created while the activity is built on the main thread, so posted tasks run there. It is
     * used only to post and cancel sampleRunnable.
     */
    Handler handler = new Handler();

    /**
     * 采样任务，开始记录后延迟 1 秒投递。
     */
    Runnable sampleRunnable = new TiltPollTask(this);

    /**
     * 采样一次倾角；连续 3 次静止且倾角变化不超过 0.3° 时返回 true。
     */
    final boolean checkStableSample() {
        // The 1-based number of the point being sampled: with two points stored this shows (3).
        int pendingIdx = tiltPoints.size() + 1;
        // The trailing number counts down the samples still needed. With stableCount 2 it shows 1,
        // because the text is set before the count rises.
        setTextValue(R.id.editText_State,
                getString(R.string.dialog_wait_recording_tilt_point)
                        + "(" + pendingIdx + ")..."
                        + (3 - stableCount));
        // When this setting is 0, the user is told to turn on tilt survey and the count starts
        // over.
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0) {
            setTextValue(R.id.editText_State, getString(R.string.string_open_tilt_survey));
            stableCount = 0;
            return false;
        }
        // A fresh record is built on every call only to read the current pose.
        SurveyPointRecord current = GnssPositionManager.getInstance().buildSurveyRecord();
        if (!current.getPoseData().getBIsStationary()) {
            setTextValue(R.id.editText_State, getString(R.string.string_not_stationary));
            stableCount = 0;
            return false;
        }
        double incline = current.getPoseData().getDInclineAngle();
        // The first sample has no earlier angle, so it is never rejected here. For example 12.0°
        // then 12.4° differ by 0.4° and reset the count.
        if (stableCount > 0 && Math.abs(incline - lastInclineAngle) > 0.3) {
            setTextValue(R.id.editText_State, getString(R.string.string_not_stationary));
            stableCount = 0;
            return false;
        }
        // The reference moves to each accepted sample, so the 0.3° limit applies between
        // neighbours, not to the first one. The third accepted sample in a row returns true.
        lastInclineAngle = incline;
        stableCount++;
        return stableCount >= 3;
    }

    @Override
    public void finish() {
        // Runs for the back button and after a commit. It stops the recorder and turns back on the
        // magnetic incline that onCreate turned off.
        SurveyRecorder.getInstance().onRecordStop();
        MagneticInclineManager.getInstance().setEnabled(true);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_Start:
                toggleRecording();
                break;
            case R.id.button_OK:
                commitTiltPoints();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tilt_point_record);
        setClickListener(R.id.button_Start, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        // 让画板持有 tiltPoints 引用
        ((DrawTiltPointView) findViewById(R.id.view_DrawPanel)).setResource(tiltPoints);

        // Stays off for the whole life of this screen, and finish turns it back on.
        MagneticInclineManager.getInstance().setEnabled(false);

        setupViews();
    }

    /**
     * 设置 UI：杆高编辑框 + 杆型号下拉框。
     */
    private void setupViews() {
        // 从天线配置初始化杆型号与杆高
        antenna.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        // Pole type and height are copied from the config so that edits here change only this
        // object until a commit writes them back.
        antenna.setHeight(AntennaConfig.getInstance().getHeight());

        GeoEditTextLayout antennaHeight = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
        String textLabel = this.getString(R.string.textview_antenna_measure_height);
        // The label's unit suffix follows the configured length unit: (m) for meters, (ft)
        // otherwise.
        String label = SystemConfig.getInstance().getLengthUnit() == UnitType.UNIT_TYPE_METER
                ? textLabel + "(m)" : textLabel + "(ft)";
        antennaHeight.setLabel(label);
        setLengthText(R.id.editText_MeasureHeight, antenna.getHeight());

        antennaHeight.addTextChangedListener(new AntennaHeightTextWatcher(this));

        GeoTextViewLayoutSelect antennaTypeSpinner =
                (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_antenna_type);
        ArrayList<MeasureType> types = antenna.getMeasureTypes();
        // Each type is added with its code as the item id, so selectById below can find the type
        // read from the config.
        for (int i = 0; i < types.size(); ++i) {
            MeasureType type = types.get(i);
            antennaTypeSpinner.addItemWithId(type.getLabel(), type.getCode());
        }
        antennaTypeSpinner.setOnItemSelectListener(new AntennaHeightSelectListener(this));
        antennaTypeSpinner.selectById(antenna.getMeasureType().getCode());
    }

    /**
     * 由倾斜点求交得到中心坐标，写入当前记录后切到 {@link RecordPointActivity} 输入点号。
     */
    private void commitTiltPoints() {
        // Without a current record nothing can be written. All collected points are dropped and
        // the panel returns to its start state.
        if (!SurveyRecorder.getInstance().hasCurrentRecord()) {
            Toast.makeText(RecordTiltPointActivity.this,
                    getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
            resetPanel();
            return;
        }

        IntersectionSolver solver = new IntersectionSolver();
        xyhCoord center = new xyhCoord();
        // Three points use the three-circle intersection. Any other count takes the first two
        // points.
        if (tiltPoints.size() == 3) {
            if (!solver.intersectThree(tiltPoints.get(0), tiltPoints.get(1), tiltPoints.get(2), center)) {
                Toast.makeText(RecordTiltPointActivity.this,
                        getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                resetPanel();
                return;
            }
        } else {
            int result = solver.intersectTwo(tiltPoints.get(0), tiltPoints.get(1), center);
            // Result 1 means the circles do not meet and 2 means the azimuth deviation is too
            // large; any other value is success.
            if (result == 1) {
                Toast.makeText(RecordTiltPointActivity.this,
                        getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                resetPanel();
                return;
            } else if (result == 2) {
                Toast.makeText(RecordTiltPointActivity.this,
                        getString(R.string.toast_circles_azimuth_deviation_too_large), Toast.LENGTH_SHORT).show();
                resetPanel();
                return;
            }
        }

        // The solved centre goes into the newest record. The same converted coordinate is stored
        // as both coord and BLH.
        SurveyPointRecord record = SurveyRecorder.getInstance().getLatestRecord();
        // Converts the projected centre back to geodetic coordinates through the current
        // coordinate system.
        BLHCoord coord = CoordinateSystemManager.getInstance()
                .xyhToBlh(center.getDx(), center.getDy(), center.getDh());
        record.setXyhCoord(center);
        record.setCoord(coord);
        record.setBlhCoord(coord);

        // 保存本次使用的杆型号与杆高
        AntennaConfig.getInstance().setMeasureType(antenna.getMeasureType());
        AntennaConfig.getInstance().setHeight(antenna.getHeight());
        // Only a successful commit reaches this save, so leaving the screen another way keeps the
        // earlier pole settings.
        AntennaConfig.getInstance().save();

        Intent intent = new Intent();
        intent.setClass(this, RecordPointActivity.class);
        startActivity(intent);
        // finish also stops the recorder and turns the magnetic incline back on before
        // RecordPointActivity takes over.
        finish();
    }

    /**
     * 开始/停止采集切换。
     */
    private void toggleRecording() {
        // The stop branch clears the drawing and the state text but leaves tiltPoints and
        // stableCount as they are, unlike resetPanel.
        if (recording) {
            SurveyRecorder.getInstance().onRecordStop();
            ((DrawTiltPointView) findViewById(R.id.view_DrawPanel)).clearPoints();
            setTextValue(R.id.button_Start, getString(R.string.button_start));
            setButtonTopIcon(R.id.button_Start, R.drawable.icon_ufo_start);
            recording = false;
            setTextValue(R.id.editText_State, "");
            if (handler != null) {
                // Cancels a still-pending sample task so that no sampling starts after Stop.
                handler.removeCallbacks(sampleRunnable);
            }
            return;
        }
        // 启动前：杆高必须>0
        if (antenna.computeLength() <= 0) {
            showToast(R.string.toast_antenna_value_error);
            return;
        }

        setTextValue(R.id.button_Start, getString(R.string.button_stop));
        setButtonTopIcon(R.id.button_Start, R.drawable.icon_ufo_stop);
        // Recording is set before the delayed post, so events that arrive in the first second
        // already see it.
        recording = true;
        // 1 秒后开始采样
        handler.postDelayed(sampleRunnable, 1000);
    }

    /**
     * 重置采集面板与采样状态。
     */
    private void resetPanel() {
        // Returns the screen to its first state: OK hidden, Start shown, points cleared, and every
        // sampling counter and flag zeroed.
        setViewVisibility(R.id.button_OK, View.GONE);
        setViewVisibility(R.id.button_Start, View.VISIBLE);
        setTextValue(R.id.button_Start, getString(R.string.button_start));
        setButtonTopIcon(R.id.button_Start, R.drawable.icon_ufo_start);
        ((DrawTiltPointView) findViewById(R.id.view_DrawPanel)).clearPoints();
        tiltPoints.clear();
        setTextValue(R.id.editText_State, "");
        recording = false;
        stableCount = 0;
        lastInclineAngle = 0.0;
        readyToFinish = false;
    }

    /**
     * Handles record events. Code 10 drives the stable-sample count, code 2 adds a finished point,
     * and any other code only updates the state text.
     */
    public void onEventMainThread(RecordEvent event) {
        if (event == null) {
            return;
        }

        DrawTiltPointView view = (DrawTiltPointView) findViewById(R.id.view_DrawPanel);
        // The panel is redrawn on every event, whatever its code.
        view.invalidate();

        // 采样事件：连续稳定 3 次后触发一次采集
        if (event.getCode() == 10) {
            // Sampling checks apply only after the first point is stored and while recording.
            // Otherwise code-10 events do nothing.
            if (tiltPoints.size() > 0 && recording) {
                if (stableCount < 3) {
                    int pendingIdx = tiltPoints.size() + 1;
                    setTextValue(R.id.editText_State,
                            getString(R.string.dialog_wait_recording_tilt_point)
                                    + "(" + pendingIdx + ")..."
                                    + (3 - stableCount));
                    SurveyPointRecord current = GnssPositionManager.getInstance().buildSurveyRecord();
                    if (!current.getPoseData().getBIsStationary()) {
                        setTextValue(R.id.editText_State, getString(R.string.string_not_stationary));
                        stableCount = 0;
                        return;
                    }
                    double incline = current.getPoseData().getDInclineAngle();
                    // A tilt under 5° is rejected and restarts the count.
                    if (incline < 5.0) {
                        setTextValue(R.id.editText_State,
                                getString(R.string.dialog_recording_tilt_incline_must_more_than_10));
                        stableCount = 0;
                        return;
                    }
                    if (stableCount > 0 && Math.abs(incline - lastInclineAngle) > 0.3) {
                        setTextValue(R.id.editText_State, getString(R.string.string_not_stationary));
                        stableCount = 0;
                        return;
                    }
                    // 当前位置已采集过则不再重复采集
                    boolean recorded = false;
                    // A sample counts as already recorded when both easting and northing are
                    // within 0.1 of a stored point. For example, a stored point at (100.00,
                    // 200.00) matches a current position of (100.05, 200.08).
                    for (int i = 0; i < tiltPoints.size(); i++) {
                        SurveyPoint point = tiltPoints.get(i);
                        if (Math.abs(point.easting - current.getXyhCoord().getDx()) < 0.1
                                && Math.abs(point.northing - current.getXyhCoord().getDy()) < 0.1) {
                            recorded = true;
                            break;
                        }
                    }
                    if (recorded) {
                        setTextValue(R.id.editText_State,
                                getString(R.string.dialog_recording_tilt_incline_now_is_recorded));
                        stableCount = 0;
                        return;
                    }
                    // An accepted sample only raises the count. Nothing is collected until the
                    // count reaches three.
                    lastInclineAngle = incline;
                    stableCount++;
                    return;
                }
                // Once three stable samples have been counted, the next code-10 event calls
                // onCollectCancel on the recorder and the count starts over.
                SurveyRecorder.getInstance().onCollectCancel();
                stableCount = 0;
            }
            return;
        }

        // Every event other than code 10 shows its name in the state line.
        setTextValue(R.id.editText_State, event.getName());
        if (event.getCode() != 2) {
            return;
        }

        // 采集完成：由倾角与杆长求出该点的水平半径和地面高程
        SurveyPointRecord record = event.getRecord();
        xyhCoord coord = record.getXyhCoord();
        SurveyPoint pt = new SurveyPoint();
        pt.easting = coord.getDx();
        pt.northing = coord.getDy();
        pt.measuredDistance = record.getPoseData().getDAzimuthAngle();
        double inclineAngle = record.getPoseData().getDInclineAngle();
        // The pole's tilt turns the measured top position into a circle on the ground. With a pole
        // length of 2.0 and a tilt of 30°, the radius is 2·sin30° = 1.0 and the height is dh + 2 −
        // 2·cos30° ≈ dh + 0.268.
        double h = antenna.computeLength();
        pt.radius = h * Math.sin(inclineAngle * Math.PI / 180);
        pt.height = coord.getDh() + h - h * Math.cos(inclineAngle * Math.PI / 180);
        // fixStatus holds the point's 0-based position in the list.
        pt.fixStatus = tiltPoints.size();
        tiltPoints.add(pt);
        view.setResource(tiltPoints);

        // Completes at two points when isTiltDisabled is true, otherwise at three. Start is hidden
        // and the record key switches to commit.
        if ((tiltPoints.size() == 2 && SurveyRecorder.getInstance().isTiltDisabled()) || tiltPoints.size() == 3) {
            setViewVisibility(R.id.button_OK, View.VISIBLE);
            setViewVisibility(R.id.button_Start, View.GONE);
            recording = false;
            readyToFinish = true;
        }

        // Beeps once for each point stored.
        playBeep();
    }

    /**
     * 提示音：已记录一个倾斜点。
     */
    private void playBeep() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        // getRingtone can return null when no sound is available, so play is guarded.
        if (r != null) {
            r.play();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two fixed key codes and the configured tilt-point key all act as the record key.
        if (keyCode == 220
                || keyCode == 142
                || keyCode == SystemConfig.getInstance().getKeyCodeTiltPoint()) {
            // 采集键：可确认时提交，否则开始/停止采集
            if (readyToFinish) {
                commitTiltPoints();
                // The flag is cleared after the commit attempt, so a second press does not repeat
                // it.
                readyToFinish = false;
            } else {
                toggleRecording();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemChosen(View labelView, String item, int position) {
        // Maps the dropdown position to a measure-type code through antennaTypeIds.
        int id = antennaTypeIds.get(position);
        antenna.setMeasureType(MeasureType.fromCode(id));
    }
}
