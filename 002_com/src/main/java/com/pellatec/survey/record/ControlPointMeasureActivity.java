/*
 * Shows a live control-point measurement on the shared SurveyRecorder. Each RecordEvent that
 * reaches onEventMainThread repaints the DrawControlPointView and shows the event text. When the
 * event carries a record, it also fills the survey bar and the name, north, east and height rows
 * from that record. Code 2 replaces this screen with RecordPointActivity. Code 3 shows the message
 * and hides the stop button. Any exit through finish stops recording first.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.event.RecordEvent;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;
import app.incline.GnssPositionManager;
import app.model.TiltMode;
import app.model.WorkMode;
import com.pellatec.base.GeoEventBaseFragmentActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoSurveyBar;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.software.AboutProgramActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class ControlPointMeasureActivity extends GeoEventBaseFragmentActivity implements View.OnClickListener {
    private GeoSurveyBar surveyBar = null;

    /**
     * Fills the survey bar and the four text rows from one sample. Every length goes through
     * ut.fromMeters, so it is shown in the configured length unit.
     */
    private void updateMeasureInfo(SurveyPointRecord rt) {
        UnitType ut = SystemConfig.getInstance().getLengthUnit();
        String hError = "";
        String vError = "";
        int sats = rt.getSampleCount();
        int quality = rt.getFixQuality();
        surveyBar.setSatCounts(sats, quality);

        // With a local link there is no error estimate to show, so both labels read NA. Otherwise
        // HDOP and vertical error go through the same unit conversion and are printed with four
        // decimals.
        if (GnssManager.getInstance().getLinkType() == SourceType.LOCAL) {
            hError = "H: NA";
            vError = "V: NA";
        } else {
            hError = StringFormatter.format("H:%1$.4f", ut.fromMeters(rt.getHdop()));
            vError = StringFormatter.format("V:%1$.4f", ut.fromMeters(rt.getVerticalError()));
        }
        surveyBar.setLabels(hError, vError);

        // Only in incline tilt mode with the nonzero setting is the sequence appended to the state
        // text. In every other case it is shown after the age label through setDelay.
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0
                && LinkController.getInstance().status.tiltMode == TiltMode.Incline)
            surveyBar.setState(rt.getNote() + "[" + rt.getSequence() + "]");
        else {
            surveyBar.setDelay(getString(R.string.main_survey_title_age) + rt.getSequence());
            surveyBar.setState(rt.getNote());
        }

        // The name row shows the last survey point known to StakeoutManager, or an empty name when
        // there is none. North, east and height come from the sample's Dx, Dy and Dh.
        CadPoint cd = StakeoutManager.getInstance().findLastSurveyPoint();
        String pname = cd != null ? cd.name : "";
        setTextValue(R.id.activity_control_point_text_info_1, StringFormatter.format("%s:%s", getString(R.string.string_display_bar_name), pname));
        setTextValue(R.id.activity_control_point_text_info_2, StringFormatter.format("%s:%.3f", getString(R.string.project_file_export_define_north), ut.fromMeters(rt.getXyhCoord().getDx())));
        setTextValue(R.id.activity_control_point_text_info_3, StringFormatter.format("%s:%.3f", getString(R.string.project_file_export_define_east), ut.fromMeters(rt.getXyhCoord().getDy())));
        setTextValue(R.id.activity_control_point_text_info_4, StringFormatter.format("%s:%.3f", getString(R.string.string_display_bar_height), ut.fromMeters(rt.getXyhCoord().getDh())));

        updateBattery();
        updateWorkMode();
        refreshDiffAge();
    }
    /**
     * Reads powerLevel from the link status. A null or empty value leaves the bar's battery level
     * as it was.
     */
    private void updateBattery() {

        if (LinkController.getInstance().status.powerLevel == null || LinkController.getInstance().status.powerLevel.isEmpty())
            return;

        // two levels separated by '|' are averaged
        if (LinkController.getInstance().status.powerLevel.contains("|")) {
            String[] bl = null;
            bl = LinkController.getInstance().status.powerLevel.split("\\|");

            // Each part is parsed on its own and a missing part counts as 0. For example, "80|70"
            // gives 75, and "80|75" gives 77 because integer division drops the half.
            int l_db = bl != null && bl.length > 0 ? GeoUtils.parseIntSafe(bl[0]) : 0;
            int l_rover = bl != null && bl.length > 1 ? GeoUtils.parseIntSafe(bl[1]) : 0;

            int l_l = (l_db + l_rover) / 2;
            surveyBar.setBetteryLevel(l_l);
        } else {
            // A single value may carry a percent sign, so "85%" becomes 85.
            String l = LinkController.getInstance().status.powerLevel.replace("%", "");
            surveyBar.setBetteryLevel(GeoUtils.parseIntSafe(l));
        }
    }

    /**
     * The work-mode and satellite controls are enabled only while the GNSS state is SUCCESS.
     * onResume also calls this, so the bar is correct after returning to the screen.
     */
    private void updateWorkMode() {

        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            surveyBar.setWorkModeEnable(false);
            surveyBar.setSateEnable(false);
        } else {
            surveyBar.setWorkModeEnable(true);
            surveyBar.setSateEnable(true);
        }
    }

    /**
     * Repaints the bar only when all of these hold: rover mode, the base id, the RTK timeout and
     * an online data link match the fixed values tested here, and the differential age is 30 or
     * more.
     */
    private void refreshDiffAge() {
        if (LinkController.getInstance().config.workMode == WorkMode.Rover && GnssPositionManager.getInstance().getNBaseId() == 4715) {


            if (LinkController.getInstance().status.rtkTimeout == 3000 && LinkController.getInstance().config.dataLinkConfig.online) {
                int diffAge = GnssPositionManager.getInstance().getAgeOfDiff();
                if (diffAge >= 30)
                    surveyBar.invalidate();
            }
        }
    }
    /**
     * Overridden so that every exit through finish stops recording before the activity closes.
     */
    @Override
    public void finish() {
        SurveyRecorder.getInstance().onRecordStop();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_Stop:

                // super.finish is used here because this.finish would call onRecordStop a second
                // time. The screen stays open while the recorder still holds a current record.
                SurveyRecorder.getInstance().onRecordStop();
                if (!SurveyRecorder.getInstance().hasCurrentRecord())
                    super.finish();
                break;

            case R.id.button_logo:
                startActivity(new Intent(this, AboutProgramActivity.class));
                break;
            case R.id.button_ufo_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_point_measure);
        // Without a recorder the screen closes at once, before any view or listener is set up.
        if (SurveyRecorder.getInstance() == null) {
            super.finish();
            return;
        }

        surveyBar = (GeoSurveyBar) findViewById(R.id.geo_survey_bar);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_logo, this);
        setClickListener(R.id.button_Stop, this);
    }

    public void onEventMainThread(RecordEvent event) {

        if (event == null) return;

        // Code 3 shows only its message and hides the stop button. The state text, the drawing and
        // the record fields are updated for the other codes.
        if (event.getCode() == 3) {
            showMessage(event.getName());
            setButtonTopIcon(R.id.button_Stop, View.INVISIBLE);
            return;
        }
        DrawControlPointView textview = (DrawControlPointView) findViewById(R.id.view_DrawPanel);
        textview.invalidate();
        setTextValue(R.id.activity_control_point_text_state, event.getName());
        // A waiting event without a record only shows its text.
        if (event.getRecord() == null) return;
        updateMeasureInfo(event.getRecord());


        // Code 2 replaces this screen with RecordPointActivity. The finish call also stops
        // recording on the way out.
        if (event.getCode() == 2) {
            Intent it = new Intent();
            it.setClass(this, RecordPointActivity.class);
            startActivity(it);
            finish();
        } else if (event.getCode() == 3) {

            finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        updateWorkMode();
    }
}
