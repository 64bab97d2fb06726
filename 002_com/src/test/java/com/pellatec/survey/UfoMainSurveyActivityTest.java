/*
 * Runs Robolectric tests that drive the app's point-survey screens from start to finish. Each test
 * starts the app's singletons and a menu screen, and creates a new project. Positions then come
 * either from the demo GNSS source or from a local socket server that plays a GNSS receiver or a
 * total station over the Wi-Fi link. Each test clicks through the recording screens and checks
 * what ends up in SurveyDatabase, SurveyRecorder, the receiver's settings or the cloud server's
 * log. next() follows the intents a screen starts, builds the next activity and adds it to screens
 * so teardown can destroy it. waitFor() polls a condition and moves the main looper's clock on by
 * real elapsed time, so link threads and looper-posted polls advance together.
 */
package com.pellatec.survey;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import app.cloud.net.CloudClient;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.gnss.command.DeviceType;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.incline.GnssPositionManager;
import app.model.TiltMode;
import app.model.WorkModeConfig;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.SensorHub;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.setting.RemoteCloudServerActivity;
import com.pellatec.surpad.SplashActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.surpad.SurveyEventActivity;
import com.pellatec.survey.electric.ElectricOffsetPointActivity;
import com.pellatec.survey.record.ControlPointMeasureActivity;
import com.pellatec.survey.record.ControlPointReportActivity;
import com.pellatec.survey.record.HouseCornerPointMeasureActivity;
import com.pellatec.survey.record.RecordTiltPointActivity;
import com.pellatec.survey.record.RecordTotalStationPointActivity;
import com.pellatec.survey.record.RecordPointActivity;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.survey.record.SurveyPointRecord;
import com.pellatec.survey.record.TextRecordPointActivity;
import com.pellatec.survey.setting.SurveySettingActivity;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.receiver.GeoReceiver;
import stubs.receiver.TotalStation;

import static app.gnss.command.ReceiverLinkJobTest.awaitCommandScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Point survey from the survey sub-menu, with the app's demo receiver as the GNSS link.
 */
@RunWith(RobolectricTestRunner.class)
public class UfoMainSurveyActivityTest {
    /**
     * The first screen built in setup. It supplies the menu grid and serves as the context for
     * intents that tests build by hand.
     */
    private Activity menu;
    /**
     * Every controller built during a test, in build order. Teardown walks this list from the end,
     * so the newest screen is destroyed first.
     */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Stays null in demo-source tests. Teardown takes a non-null value as the signal to restore
     * the link, command and coordinate settings those tests change.
     */
    private GeoReceiver receiver;
    /**
     * Set only by the cloud upload test. Teardown then turns uploads off before stopping the
     * server.
     */
    private CloudServer cloud;
    /**
     * The RTK device type read in setup before any test changes it. Teardown writes it back and
     * reselects the matching command handler.
     */
    private RtkDeviceType rtkType;
    /**
     * The project's central meridian as read before openSurveyOnReceiver sets it to 114. Teardown
     * restores it when a receiver was used.
     */
    private double meridian;

    @Before
    public void startAppWithDemoReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions is null when the manifest asks for none, so an empty array is
        // granted in that case.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked == null ? new String[0] : asked);
        try {
            // installDefaultEventBus throws EventBusException when a default bus already exists.
            // That happens from the second test in the same JVM on, and the catch keeps the bus
            // already installed.
            EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
        } catch (EventBusException installed) {
        }
        // Each test is a fresh start of the app: no recorder is left over from another.
        SurveyRecorder.setInstance(null);
        // Read here, before any test body runs, so it holds the configured value that teardown
        // puts back.
        rtkType = GpsSettings.getInstance().getRtkType();
        SplashActivity.initAppInfo(app);
        GnssManager.getInstance().init(app);
        GeoConvertClient.init(app);
        // The project is created from a screen of the app, as the project screens do.
        screens.add(Robolectric.buildActivity(SurveyEventActivity.class).setup());
        // Index 0 is always this first screen. openSurveyScreen and the text-point test click its
        // gridView_Menu.
        menu = (Activity) screens.get(0).get();
        // The nanoTime suffix gives each test a project name not used before, so a new project is
        // created rather than an earlier one reopened.
        ProjectManager.getInstance().createProject("survey" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", "");
    }

    @After
    public void stopReceiver() throws IOException {
        // The link is stopped first, before the cloud server and receiver sockets close under it.
        GnssManager.getInstance().stopLink();
        if (cloud != null) {
            // Uploads are turned off before the server stops, so the client is not left sending to
            // a closed port.
            CloudClient.getInstance().setUploadEnabled(false);
            cloud.stop();
        }
        if (receiver != null) {
            receiver.stop();
            // Commands still queued for the receiver are dropped so they are not sent over the
            // next test's link.
            CommandManager.getInstance().clearQueue();
            GpsSettings.getInstance().setRtkType(rtkType);
            CommandHandler.getInstance().selectByType(rtkType);
            // Only receiver tests change the tilt mode, the encryption flag, the meridian and the
            // Wi-Fi properties, so they are reset only inside this branch.
            LinkController.getInstance().status.tiltMode = TiltMode.None;
            SystemConfig.getInstance().setCoordinateSystemParEncrypt(0);
            CoordinateSystemManager.getInstance().getProjectPar().setDCentralMeridian(meridian);
            CoordinateSystemManager.getInstance().applyToConverters();
            System.clearProperty("gnss.wifi.host");
            System.clearProperty("gnss.wifi.port");
        }
        // The screens close as the app's do, so none of them hears the next test's events.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // The events the receiver posted last are delivered before the main looper is reset, so
        // the event bus keeps delivering to the next test's screens.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("GnssSimulator")));
        // A final drain after the simulator thread has ended delivers anything it posted while
        // stopping.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void topoPointIsSavedWithItsAveragedCoordinates() {
        // With three samples on the land-form settings, the recorder averages three demo fixes
        // into one point.
        RecordConfig.getInstance().getLandForm().sampleCount = 3;
        // At 0.5 m/s north the three samples have different latitudes, so the expected average
        // differs from every single sample.
        UfoMainSurveyActivity survey = openSurvey(0.5);
        survey.findViewById(R.id.button_record).performClick();
        RecordPointActivity record = next(survey, RecordPointActivity.class);
        // Recording is finished once the store mode is back to NULL and an averaged current record
        // exists.
        waitFor(() -> SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL
                && SurveyRecorder.getInstance().hasCurrentRecord());
        // The sum of sample latitudes divided by 3 gives the North value the saved point must
        // carry.
        double latitudes = 0;
        for (SurveyPointRecord sample : SurveyRecorder.getInstance().getRecords()) {
            latitudes += sample.getCoord().getDLatitude();
        }
        assertEquals(3, SurveyRecorder.getInstance().getRecordCount());
        record.findViewById(R.id.button_OK).performClick();
        // Runs the save posted by the OK click before the database is read.
        ShadowLooper.idleMainLooper();

        ArrayList<PointRecord> points = SurveyDatabase.getInstance().getAllPoints();
        assertEquals(1, points.size());
        assertEquals(latitudes / 3, points.get(0).getNorth(), 1e-9);
        // East stays at the demo start of 114.3 because the demo receiver walks only north.
        assertEquals(114.3, points.get(0).getEast(), 1e-7);
        // The point lies north of the 30.5 start, which shows the walk moved the samples.
        assertTrue(points.get(0).getNorth() > 30.5);
    }

    @Test
    public void anAveragedPointKeepsTheLastSamplesPdopAndHorizontalError() {
        RecordConfig.getInstance().getLandForm().sampleCount = 3;
        // Speed 0 keeps every sample at the same place, so the checks below concern only the PDOP
        // and horizontal error values.
        UfoMainSurveyActivity survey = openSurvey(0);
        survey.findViewById(R.id.button_record).performClick();
        next(survey, RecordPointActivity.class);
        waitFor(() -> SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL
                && SurveyRecorder.getInstance().hasCurrentRecord());

        ArrayList<SurveyPointRecord> samples = SurveyRecorder.getInstance().getRecords();
        SurveyPointRecord last = samples.get(samples.size() - 1);
        SurveyPointRecord averaged = SurveyRecorder.getInstance().getCurrentRecord();
        // These values must be nonzero, otherwise the equality checks would hold even with nothing
        // copied.
        assertTrue(last.getPdop() > 0 && last.getHorizontalError() > 0);
        assertEquals(last.getPdop(), averaged.getPdop(), 1e-9);
        assertEquals(last.getHorizontalError(), averaged.getHorizontalError(), 1e-9);
    }

    @Test
    public void controlPointReportIsWrittenAndShown() {
        Activity measure = measureControlPoint(0);
        RecordPointActivity record = next(measure, RecordPointActivity.class);
        record.findViewById(R.id.button_OK).performClick();
        // The OK click on the record screen opens a confirmation dialog. Its OK button triggers
        // the save and opens the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        Activity report = next(record, ControlPointReportActivity.class);
        // The report screen receives the written file's path in the "filepath" extra. The file
        // must lie in the project's data directory, be non-empty and be what the WebView loaded.
        String path = report.getIntent().getStringExtra("filepath");
        assertTrue(path.startsWith(ProjectManager.getInstance().getDataDir()));
        assertTrue(new File(path).length() > 0);
        assertEquals("file://" + path, shadowOf((WebView) report.findViewById(R.id.webViewReportHtml)).getLastLoadedUrl());
        assertEquals(1, SurveyDatabase.getInstance().getAllPoints().size());
    }

    @Test
    public void autoPointsAreStoredEverySecondUntilStopped() {
        RecordModeSettings limits = RecordConfig.getInstance().getContinuum();
        // These continuum limits are what lets points be stored every second, as the test name
        // says.
        limits.solutionFlag = 0;
        limits.timeout = 1;
        // At 1 m/s north each stored point lies further north than the one before.
        UfoMainSurveyActivity survey = openSurvey(1);

        // Mode index 2 of the mode list starts automatic recording.
        selectMode(survey, 2);
        RecordPointActivity record = next(survey, RecordPointActivity.class);
        record.findViewById(R.id.button_OK).performClick();
        // At least three stored points are awaited before stopping, so points 0 and 1 both exist
        // for the checks below.
        waitFor(() -> SurveyDatabase.getInstance().getAllPoints().size() >= 3);
        survey.findViewById(R.id.button_Stop).performClick();

        // Stopping returns the recorder to the NULL store mode.
        assertEquals(StoreRecordMode.STORERECORD_MODE_NULL, SurveyRecorder.getInstance().getStoreMode());
        ArrayList<PointRecord> points = SurveyDatabase.getInstance().getAllPoints();
        assertTrue(points.get(1).getNorth() > points.get(0).getNorth());
        // Automatic points are named by count, so the second one is "2".
        assertEquals("2", points.get(1).getName());
        // The second point keeps its plane and its 3D distance from the first one.
        PointRecord first = points.get(0);
        PointRecord second = points.get(1);
        // The arguments are passed in the order getDeltaH, getDeltaN for each point, and the
        // result is compared with getScale.
        assertEquals(GeoUtils.planarDistance(second.getDeltaH(), second.getDeltaN(), first.getDeltaH(), first.getDeltaN()), second.getScale(), 1e-6);
        assertEquals(GeoUtils.geodeticDistance3D(second.getNorth(), second.getEast(), second.getHeight(), first.getNorth(), first.getEast(), first.getHeight()), second.getSlope(), 1e-6);
    }

    @Test
    public void aSampleOverThePdopLimitIsOfferedAndCanBeDropped() {
        // A limit of 1.5 lies below the receiver's 1.6, so every sample breaks it.
        RecordConfig.getInstance().getLandForm().pdop = 1.5;
        UfoMainSurveyActivity survey = openSurvey(0);
        // The receiver's PDOP (1.6) comes in its GSA sentence, after the first position.
        waitFor(() -> {
            // The wait ends once the built record carries a nonzero getRmsResidual. That is the
            // sign used here that the later sentence has been applied.
            SurveyPointRecord fix = GnssPositionManager.getInstance().buildSurveyRecord();
            return fix != null && fix.getRmsResidual() > 0;
        });

        survey.findViewById(R.id.button_record).performClick();
        // Over the limit, the record click shows this prompt instead of starting a record screen.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Record inlimit error: PDOP over limit: 1.5", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        // Cancelling must leave no samples, the store mode at NULL and the database empty.
        prompt.findViewById(R.id.dialog_button_cancel).performClick();

        assertEquals(0, SurveyRecorder.getInstance().getRecordCount());
        assertEquals(StoreRecordMode.STORERECORD_MODE_NULL, SurveyRecorder.getInstance().getStoreMode());
        assertTrue(SurveyDatabase.getInstance().getAllPoints().isEmpty());
    }

    @Test
    public void aControlPointOfAMovingReceiverFailsAndSavesNothing() {
        // At speed 1 the receiver moves between the two fixes of the control round, so the check
        // fails.
        Activity measure = measureControlPoint(1);
        waitFor(() -> "Control point collect failed".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(SurveyRecorder.getInstance().hasCurrentRecord());
        // A failed control point starts no further screen.
        assertNull(shadowOf(measure).getNextStartedActivity());
        assertTrue(SurveyDatabase.getInstance().getAllPoints().isEmpty());
    }

    @Test
    public void aMeasuredPointIsReturnedToTheScreenThatAskedForIt() {
        // Two samples are averaged before the point screen enables its OK button.
        RecordConfig.getInstance().getGps().sampleCount = 2;
        startDemo(0);
        waitFor(() -> GnssPositionManager.getInstance().buildSurveyRecord() != null);
        // The screen is built directly, with the WGS84Coord flag set, as a caller asking for a
        // point would start it.
        ActivityController<SurveyPointActivity> screen = Robolectric.buildActivity(SurveyPointActivity.class,
                new Intent(menu, SurveyPointActivity.class).putExtra("WGS84Coord", true)).setup();
        screens.add(screen);

        // OK becomes enabled only after sampling finishes, so the wait comes before the click.
        waitFor(() -> screen.get().findViewById(R.id.button_OK).isEnabled());
        screen.get().findViewById(R.id.button_OK).performClick();

        // 998 is the same result code that selectMode returns to the survey screen.
        assertEquals(998, shadowOf(screen.get()).getResultCode());
        Intent point = shadowOf(screen.get()).getResultIntent();
        // At speed 0 the returned point_B and point_L values equal the demo start position 30.5,
        // 114.3.
        assertEquals(30.5, point.getDoubleExtra("point_B", 0), 1e-7);
        assertEquals(114.3, point.getDoubleExtra("point_L", 0), 1e-7);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void theHardwareRecordKeyRecordsAndSavesAPoint() {
        UfoMainSurveyActivity survey = openSurvey(0);

        // Key code 142 on the survey screen opens the record screen, just as the record button
        // does.
        survey.onKeyDown(142, new KeyEvent(KeyEvent.ACTION_DOWN, 142));
        RecordPointActivity record = next(survey, RecordPointActivity.class);
        waitFor(() -> SurveyRecorder.getInstance().hasCurrentRecord());
        // The same key on the record screen saves the point and closes the screen.
        record.onKeyDown(142, new KeyEvent(KeyEvent.ACTION_DOWN, 142));

        assertTrue(record.isFinishing());
        // The first saved point of a fresh project is named "1".
        assertEquals("1", SurveyDatabase.getInstance().getAllPoints().get(0).getName());
    }

    @Test
    public void houseCornerIsRefusedWhileTiltProtectionIsOn() {
        // The try/finally resets the flag here because teardown restores it only when a receiver
        // was used, and this test uses the demo source.
        SystemConfig.getInstance().setCoordinateSystemParEncrypt(1);
        try {
            UfoMainSurveyActivity survey = openSurvey(0);
            // Mode index 3 is the house-corner entry, which is refused while the flag is 1.
            selectMode(survey, 3);
            assertEquals(survey.getString(R.string.house_point_is_not_allowed_To_Use_tilt), ShadowToast.getTextOfLatestToast());
            // Every intent the survey screen started is drained, so a corner screen started at any
            // point would fail the test.
            for (Intent i = shadowOf(survey).getNextStartedActivity(); i != null; i = shadowOf(survey).getNextStartedActivity()) {
                assertFalse(i.getComponent().getClassName().equals(HouseCornerPointMeasureActivity.class.getName()));
            }
            assertEquals(StoreRecordMode.STORERECORD_MODE_NULL, SurveyRecorder.getInstance().getStoreMode());
        } finally {
            SystemConfig.getInstance().setCoordinateSystemParEncrypt(0);
        }
    }

    @Test
    public void surveySettingsKeepTheTopoAverageCount() {
        UfoMainSurveyActivity survey = openSurvey(0);
        survey.findViewById(R.id.button_setting).performClick();
        SurveySettingActivity settings = next(survey, SurveySettingActivity.class);

        ((GeoTextViewLayoutSelectEdit) settings.findViewById(R.id.linearLayout_Average_Count)).setValue("4");
        settings.findViewById(R.id.button_OK).performClick();

        assertTrue(settings.isFinishing());
        // A new RecordConfig loaded from storage proves the value was written out and not just
        // kept in memory.
        RecordConfig saved = new RecordConfig();
        assertTrue(saved.load());
        assertEquals(4, saved.getLandForm().sampleCount);
        assertEquals(4, RecordConfig.getInstance().getLandForm().sampleCount);
    }

    @Test
    public void textPointIsSavedWhenTheBubbleIsTapped() {
        startDemo(0);
        ((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(null, 8, 8);
        TextRecordPointActivity text = next(menu, TextRecordPointActivity.class);
        waitFor(() -> GnssPositionManager.getInstance().buildSurveyRecord() != null);

        View bubble = text.findViewById(R.id.electron_bubble);
        // A tap at the bubble's centre is sent as a down event followed by an up event at the same
        // point.
        float x = (bubble.getLeft() + bubble.getRight()) / 2f;
        float y = (bubble.getTop() + bubble.getBottom()) / 2f;
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> SurveyDatabase.getInstance().getAllPoints().size() == 1);

        assertEquals(30.5, SurveyDatabase.getInstance().getAllPoints().get(0).getNorth(), 1e-7);
        // After point "1" is saved, the name field moves on to the next name, "2".
        assertEquals("2", ((TextView) text.findViewById(R.id.editText_Name)).getText().toString());
    }

    @Test
    public void houseCornerIsSolvedFromThePoleSwungAboutIt() throws IOException {
        // Fifteen corner samples are taken while the pole swings.
        RecordConfig.getInstance().getCorner().sampleCount = 15;
        // The pole leans 20 degrees starting at azimuth 0 and turns 25 degrees each epoch, so its
        // top circles the corner point.
        UfoMainSurveyActivity survey = openSurveyOnReceiver(20, 0, 25);

        selectMode(survey, 3);
        Activity corner = next(survey, HouseCornerPointMeasureActivity.class);
        RecordPointActivity record = next(corner, RecordPointActivity.class);
        record.findViewById(R.id.button_OK).performClick();

        PointRecord point = SurveyDatabase.getInstance().getAllPoints().get(0);
        assertEquals(30.5, point.getNorth(), 1e-7);
        assertEquals(114.3, point.getEast(), 1e-7);
        // The solved ground point lies one pole length below the receiver's 25.0 m height.
        assertEquals(25.0 - AntennaConfig.getInstance().computeLength(), point.getHeight(), 0.01);
    }

    @Test
    public void tiltPointIsWhereTheCirclesOfThreeLeansMeet() throws IOException {
        // The flag is set for tilt recording. Teardown resets it because this test sets receiver.
        SystemConfig.getInstance().setCoordinateSystemParEncrypt(1);
        double pole = AntennaConfig.getInstance().computeLength();
        UfoMainSurveyActivity survey = openSurveyOnReceiver(15, 30, 0);
        // The tilt entry sits at index 5 when the diff config is enabled and at index 4 otherwise.
        selectMode(survey, LinkController.getInstance().config.diffConfig.enabled ? 5 : 4);
        RecordTiltPointActivity tilt = next(survey, RecordTiltPointActivity.class);

        tilt.findViewById(R.id.button_Start).performClick();
        // Each time the screen says this lean is recorded, the pole is leaned another way.
        String recorded = tilt.getString(R.string.dialog_recording_tilt_incline_now_is_recorded);
        // seen holds whether the previous poll already showed the recorded state. The pole is
        // therefore re-leaned only once, on the poll where that state first appears.
        boolean[] seen = {false};
        double[] azimuth = {30};
        waitFor(() -> {
            boolean now = recorded.equals(tilt.getTextValue(R.id.editText_State));
            if (now && !seen[0]) {
                // The azimuth steps from 30 to 150 and then 270, giving three leans 120 degrees
                // apart at 15 degrees each.
                azimuth[0] += 120;
                receiver.tiltPole(pole, 15, azimuth[0], 0);
            }
            seen[0] = now;
            // The OK button becomes visible once enough leans are recorded to solve the point.
            return tilt.findViewById(R.id.button_OK).getVisibility() == View.VISIBLE;
        });
        tilt.findViewById(R.id.button_OK).performClick();
        next(tilt, RecordPointActivity.class).findViewById(R.id.button_OK).performClick();

        PointRecord point = SurveyDatabase.getInstance().getAllPoints().get(0);
        assertEquals(30.5, point.getNorth(), 1e-7);
        assertEquals(114.3, point.getEast(), 1e-7);
        assertEquals(25.0 - pole, point.getHeight(), 0.01);
    }

    @Test
    public void stopAndGoPointIsMarkedInTheReceiversStaticRecord() throws IOException {
        // Stop-and-go takes two samples per point.
        RecordConfig.getInstance().getStopAndGo().sampleCount = 2;
        UfoMainSurveyActivity survey = openSurveyOnReceiver(0, 0, 0);
        // static recording started on the receiver, as the work-mode screens apply it
        WorkModeConfig config = new WorkModeConfig();
        // Static recording is not set to start on its own, and the queued record commands are sent
        // now.
        config.staticConfig.autoStart = false;
        CommandManager.getInstance().setCommands(CommandHandler.getInstance().getByRecord(config.staticConfig, config.filterConfig));
        CommandManager.getInstance().startQueue();
        // The receiver must accept every record command before the point is taken.
        waitFor(() -> CommandManager.getInstance().getQueueSize() == 0);

        // The stop-and-go entry is at index 4 of the list in this test.
        selectMode(survey, 4);
        RecordPointActivity record = next(survey, RecordPointActivity.class);
        waitFor(() -> SurveyRecorder.getInstance().hasCurrentRecord());
        record.findViewById(R.id.button_OK).performClick();

        // Saving point "1" marks the receiver's static record. The receiver's marker value becomes
        // "1|".
        waitFor(() -> "1|".equals(receiver.get("DEVICE.RECORD.MARKER_INFO")));
        PointRecord point = SurveyDatabase.getInstance().getAllPoints().get(0);
        assertEquals(30.5, point.getNorth(), 1e-7);
        assertEquals(114.3, point.getEast(), 1e-7);
    }

    @Test
    public void aSurveyedPointIsWrittenToTheReceiversRtkLogAndUploadedToTheCloud() throws IOException {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Port 0 lets the server pick a free port. The autoflushing stream makes each log line
        // visible to log.toString() as soon as it is written.
        cloud = new CloudServer(0, "crew", "secret", new PrintStream(log, true));
        cloud.start();
        UfoMainSurveyActivity survey = openSurveyOnReceiver(0, 0, 0);
        // cloud tracking on, as its settings screen sets it
        RemoteCloudServerActivity settings = Robolectric.buildActivity(RemoteCloudServerActivity.class).setup().get();
        settings.setTextValue(R.id.editText_IP, "127.0.0.1");
        settings.setTextValue(R.id.editText_Port, String.valueOf(cloud.getPort()));
        settings.setTextValue(R.id.edittext_User, "crew");
        settings.setTextValue(R.id.edittext_Password, "secret");
        ((GeoCheckButton) settings.findViewById(R.id.checkButton_UseCloud)).setChecked(true);
        ((GeoCheckButton) settings.findViewById(R.id.checkButton_UpdateSurveyPiont)).setChecked(true);
        settings.findViewById(R.id.button_OK).performClick();
        // The link to the server is up only once the client reports the server as enabled, so
        // recording waits for that.
        waitFor(() -> CloudClient.getInstance().isServerEnabled());

        survey.findViewById(R.id.button_record).performClick();
        RecordPointActivity record = next(survey, RecordPointActivity.class);
        waitFor(() -> SurveyRecorder.getInstance().hasCurrentRecord());
        record.findViewById(R.id.button_OK).performClick();

        // The receiver's text-write setting must start with the project's name, ".RTK|" and then a
        // quote mark that opens the logged text.
        String rtkLog = ProjectManager.getInstance().getName() + ".RTK|\"";
        waitFor(() -> receiver.get("DEVICE.WRITETXT") != null && receiver.get("DEVICE.WRITETXT").startsWith(rtkLog));
        waitFor(() -> log.toString().contains("surveyed point uploaded"));
        // The upload command carries the point's coordinates with ten decimals, here the
        // receiver's 30.5 and 114.3.
        assertTrue(log.toString().contains("< SET,SURVEY.POINT.UPLOAD,1||30.5000000000|114.3000000000|"));
    }

    @Test
    public void anOffsetPointFromTheElectricToolIsSavedAsCalculated() {
        UfoMainSurveyActivity survey = openSurvey(0);
        xyhCoord live = GnssPositionManager.getInstance().getXyh();
        // The live plane coordinates become the base point the offset is measured from.
        double north = live.getDx(), east = live.getDy(), height = live.getDh();
        // the base point as the electric survey tool hands it to the offset screen
        ActivityController<ElectricOffsetPointActivity> offset = Robolectric.buildActivity(ElectricOffsetPointActivity.class,
                new Intent(survey, ElectricOffsetPointActivity.class).putExtra("name", "T1")
                        .putExtra("Coordx", north).putExtra("Coordy", east).putExtra("Coordh", height)).setup();
        screens.add(offset);
        offset.get().setTextValue(R.id.editText_Distance, "10");
        offset.get().setTextValue(R.id.editText_HeightDiff, "1.5");
        // At azimuth 90 the full 10 m goes to getDeltaN and none to getDeltaH. The 1.5 m height
        // difference is added to the base height.
        offset.get().setTextValue(R.id.editText_Azimuth, "90");
        offset.get().findViewById(R.id.button_OK).performClick();
        // The resulting record screen is started from the survey screen, not from the offset
        // screen.
        next(survey, RecordPointActivity.class).findViewById(R.id.button_OK).performClick();

        PointRecord point = SurveyDatabase.getInstance().getAllPoints().get(0);
        // The offset point is saved as a calculated point, with the base values compared here.
        assertEquals(PointType.POINT_TYPE_CALCULATE, point.getPointType());
        assertEquals(north, point.getDeltaH(), 1e-6);
        assertEquals(east + 10, point.getDeltaN(), 1e-6);
        assertEquals(height + 1.5, point.getDeltaE(), 1e-6);
    }

    @Test
    public void aTotalStationReadingIsRecordedAsATopoPoint() throws IOException {
        // the prism 30 m north, 40 m east and 2 m above the instrument
        receiver = new TotalStation(0, 30, 40, 2);
        connect(RtkDeviceType.TYPE_TOTAL_STATION);
        // The sensor type selects how this test's readings are handled by SensorHub.
        SensorHub.getInstance().setType(DeviceType.TYPE_KOLIDA_KTS440);
        // one measurement, as the total station's survey screens take it
        CommandManager.getInstance().setCommands(CommandSet.getInstance().getAzimuthCommands());
        CommandManager.getInstance().startQueue();
        // The queue must drain and LocationState must report a fix before the survey screen opens.
        waitFor(() -> CommandManager.getInstance().getQueueSize() == 0 && LocationState.getInstance().hasFix());
        // No demo source is started here, because positions come from the total station link.
        UfoMainSurveyActivity survey = openSurveyScreen();

        // Mode index 0 on a total station link opens the total-station record screen.
        selectMode(survey, 0);
        next(survey, RecordTotalStationPointActivity.class).findViewById(R.id.button_OK).performClick();

        // the reading, projected from the station, is the point: 50 m from the station's axis
        Measurement reading = LocationState.getInstance().getReading();
        xyhCoord station = TotalStationConfig.getInstance().getStation().coord;
        PointRecord point = SurveyDatabase.getInstance().getAllPoints().get(0);
        assertEquals(reading.easting, point.getDeltaH(), 1e-6);
        assertEquals(reading.northing, point.getDeltaN(), 1e-6);
        // The prism's 30 m and 40 m offsets give a horizontal distance of 50 m, as in a 3-4-5
        // triangle.
        assertEquals(50, Math.hypot(point.getDeltaH() - station.getDx(), point.getDeltaN() - station.getDy()), 0.001);
    }

    /** Starts a control point of one round of two fixes, the receiver walking at the given speed. */
    private Activity measureControlPoint(double speed) {
        // Each limit is cut to 1, with maxEpochs at 2, so one short check round decides the
        // point's pass or fail.
        RecordModeSettings limits = RecordConfig.getInstance().getControl();
        limits.checkEpochs = 1;
        limits.maxEpochs = 2;
        limits.epochLimit = 1;
        limits.checkInterval = 1;
        UfoMainSurveyActivity survey = openSurvey(speed);
        // Mode index 1 is the control-point entry.
        selectMode(survey, 1);
        return next(survey, ControlPointMeasureActivity.class);
    }

    /** Picks a recording mode from the survey screen's mode button (index in its list). */
    private void selectMode(UfoMainSurveyActivity survey, int index) {
        // The mode button can start other screens before the picker, so intents are skipped until
        // the GeoInputActivity picker appears.
        survey.findViewById(R.id.button_survey_menu).performClick();
        Intent pick = shadowOf(survey).getNextStartedActivity();
        while (!pick.getComponent().getClassName().equals(GeoInputActivity.class.getName())) {
            pick = shadowOf(survey).getNextStartedActivity();
        }
        // The picker's answer is fed back with result code 998 and the chosen index, as a user's
        // selection would be.
        shadowOf(survey).receiveResult(pick, 998, new Intent().putExtra("selectedIndex", index));
    }

    private UfoMainSurveyActivity openSurvey(double speed) {
        // The demo source starts before the screen opens.
        startDemo(speed);
        UfoMainSurveyActivity survey = openSurveyScreen();
        // Waiting until a survey record can be built ensures the first record click already has a
        // fix.
        waitFor(() -> GnssPositionManager.getInstance().buildSurveyRecord() != null);
        return survey;
    }

    private UfoMainSurveyActivity openSurveyScreen() {
        GridView grid = menu.findViewById(R.id.gridView_Menu);
        // Item 0 of the menu grid opens the survey screen.
        grid.performItemClick(null, 0, 0);
        return next(menu, UfoMainSurveyActivity.class);
    }

    /**
     * The stand-in receiver over the receiver's Wi-Fi, settings read as after a connect, its pole
     * tilted (degrees, toward azimuth, turning by turn degrees an epoch) and the solution fixed.
     */
    private UfoMainSurveyActivity openSurveyOnReceiver(double incline, double azimuth, double turn) throws IOException {
        // the project's zone, as its parameter screen sets it when the app asks for the meridian
        meridian = CoordinateSystemManager.getInstance().getProjectPar().getDCentralMeridian();
        // A meridian of 114 puts the zone near the receiver's longitude of 114.3.
        CoordinateSystemManager.getInstance().getProjectPar().setDCentralMeridian(114);
        CoordinateSystemManager.getInstance().applyToConverters();
        // Port 0 lets the receiver server pick a free port. It reports its position as 30.5, 114.3
        // and 25.0 m.
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        // The tilt uses the pole length configured in the app, so corner and tilt heights can be
        // checked against computeLength().
        receiver.tiltPole(AntennaConfig.getInstance().computeLength(), incline, azimuth, turn);
        connect(RtkDeviceType.TYPE_RTK_GEO);
        // A copy of every enabled setup command is queued and sent, as after a real connect.
        CommandManager.getInstance().setCommands(new ArrayList<>(CommandHandler.getInstance().getByEnabled(true)));
        CommandManager.getInstance().startQueue();
        // The setup commands must all be sent before the fix is awaited.
        waitFor(() -> CommandManager.getInstance().getQueueSize() == 0);
        // the start of an RTCM 3 frame, as the correction link passes it on to the receiver
        GnssManager.getInstance().sendBytes(new byte[]{(byte) 0xD3, 0, 0});
        // The receiver answers with an RTK-fixed solution, which these tests require before they
        // open the survey screen.
        waitFor(() -> GnssPositionManager.getInstance().getSolutionType() == GnssSolutionStatus.ST_RTK_FIX);
        return openSurveyScreen();
    }

    /** The app's link to the stand-in over the receiver's Wi-Fi, as the device of the given type. */
    private void connect(RtkDeviceType type) throws IOException {
        // The server must be listening before the link tries to reach it.
        receiver.start();
        // These properties point the Wi-Fi link at the local server. Teardown clears them.
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        GpsSettings.getInstance().setRtkType(type);
        CommandHandler.getInstance().selectByType(type);
        GnssManager.getInstance().setLinkType(SourceType.WIFI);
        GnssManager.getInstance().connectTo("");
        GnssManager.getInstance().disconnect();
        try {
            // awaitCommandScreen can be interrupted, and that is turned into an AssertionError so
            // this helper throws only IOException.
            awaitCommandScreen();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The demo receiver, as its connect page starts it: walking north at the given speed (m/s). */
    private static void startDemo(double speed) {
        GnssManager.getInstance().setLinkType(SourceType.DEMO);
        // The string starts at 30.5, 114.3 and 25.0, the values the tests compare saved points
        // against, and ends with the speed.
        GnssManager.getInstance().connectTo("30.5,114.3,25.0,0," + speed);
        GnssManager.getInstance().disconnect();
    }

    /** The next screen of the given type that the app opens from this one (the projection-zone prompt aside). */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array lets the lambda store the matching intent.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Intents of other types are discarded as they are read. The loop stops at the first
            // match, leaving later intents queued for the next call.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        });
        // The screen is built and set up with the exact intent the app started, then registered so
        // teardown destroys it.
        ActivityController<T> screen = Robolectric.buildActivity(type, found[0]).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The main looper's clock (the screens' delayed polls) is moved on by the real time that passed. */
    private static void waitFor(BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        // The deadline is 120 s of wall time.
        long end = last + 120000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked against the previous poll time, so a wait can fail up to one
            // poll after 120 s.
            assertTrue("condition not met in 120 s", last < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            // The looper is advanced by the real milliseconds slept, about 50 per poll. Delayed
            // posts from screens then fire in step with the background threads.
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
    }
}
