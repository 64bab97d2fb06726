package com.pellatec.survey.stakeout;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.totalstation_setting.OrientationResultsActivity;
import com.pellatec.device.totalstation_setting.OrientationSetupActivity;
import com.pellatec.device.totalstation_setting.SettingandcheckActivity;
import com.pellatec.device.totalstation_setting.SurveyModelActivity;
import com.pellatec.device.totalstation_setting.TotalStationHightManageActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.SurveyEventActivity;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.RecordTotalStationPointActivity;
import com.pellatec.survey.road.RoadStakeoutJobsTest;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.gnss.command.CommandManager;
import app.gnss.command.DeviceType;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.SensorHub;
import stubs.receiver.TotalStation;

import static app.gnss.command.ReceiverLinkJobTest.await;
import static app.gnss.command.ReceiverLinkJobTest.awaitCommandScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Point stakeout with the total station (the stand-in on loopback, reached as the receiver's Wi-Fi link). */
@RunWith(RobolectricTestRunner.class)
public class TotalStationStakeoutJobTest {
    private final RtkDeviceType rtkType = GpsSettings.getInstance().getRtkType();
    private TotalStation station;

    @After
    public void tearDown() throws Exception {
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        GpsSettings.getInstance().setRtkType(rtkType);
        AppUtils.currentActivity = null;
        System.clearProperty("gnss.wifi.host");
        System.clearProperty("gnss.wifi.port");
        // The next connect waits for the identity afresh.
        LocationState.getInstance().stationCode = "";
        station.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, RoadStakeoutJobsTest.started(from, type)).setup().get();
    }

    private static String value(Activity screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.textView_Title)).getText().toString();
    }

    /**
     * A new project, opened from the survey menu, with the stand-in total station connected as the
     * receiver's Wi-Fi link and the instrument and prism heights both 1.5 m; the prism 30 m north,
     * 40 m east and 2 m above the instrument.
     */
    private Activity connect() throws Exception {
        Activity menu = Robolectric.buildActivity(SurveyEventActivity.class).setup().get();
        assertTrue(ProjectManager.getInstance().createProject("ts" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        station = new TotalStation(0, 30, 40, 2);
        station.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(station.getPort()));
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_TOTAL_STATION);
        SensorHub.getInstance().setType(DeviceType.TYPE_KOLIDA_KTS440);
        AppUtils.currentActivity = menu;
        GnssManager manager = GnssManager.getInstance();
        manager.init(menu);
        manager.setLinkType(SourceType.WIFI);
        manager.connectTo("");
        manager.setRunning(true);
        manager.disconnect();
        Robolectric.buildActivity(CommandSendActivity.class, awaitCommandScreen()).setup();
        await("identity read", () -> TotalStation.ID.equals(LocationState.getInstance().stationCode));
        TotalStationHightManageActivity heights = Robolectric.buildActivity(TotalStationHightManageActivity.class).setup().get();
        RoadStakeoutJobsTest.fill(heights, R.id.editText_instrument_h, "1.5", R.id.editText_prism_h, "1.5", R.id.editText_prism_constant, "0");
        heights.findViewById(R.id.button_ts_save).performClick();
        return menu;
    }

    /** Sets the station up at 1000 N, 2000 E, 50 m high, its backsight the prism, at 1030 N, 2040 E, 52 m. */
    private void orient() throws InterruptedException {
        SettingandcheckActivity check = Robolectric.buildActivity(SettingandcheckActivity.class).setup().get();
        check.findViewById(R.id.button_orientation).performClick();
        OrientationSetupActivity setup = next(check, OrientationSetupActivity.class);
        RoadStakeoutJobsTest.fill(setup, R.id.editText_North1, "1000", R.id.editText_East1, "2000", R.id.editText_Z1, "50",
                R.id.editText_North2, "1030", R.id.editText_East2, "2040", R.id.editText_Z2, "52");
        setup.findViewById(R.id.button_Calculate).performClick();
        setup.findViewById(R.id.button_observe).performClick();
        await("backsight observed", () -> shadowOf(setup).peekNextStartedActivity() != null);
        next(setup, OrientationResultsActivity.class).findViewById(R.id.button_ts_accept).performClick();
        await("plate set", () -> CommandManager.getInstance().getQueueSize() == 0);
    }

    /** Presses button on screen and waits until the station has measured once more and the queue is done. */
    private void observe(Activity screen, int button) throws InterruptedException {
        int measured = station.getMeasurements();
        Measurement before = LocationState.getInstance().getReading();
        screen.findViewById(button).performClick();
        // the reply ends the queue before the link thread parses it into the reading
        await("observed", () -> station.getMeasurements() > measured && CommandManager.getInstance().getQueueSize() == 0
                && LocationState.getInstance().getReading() != before);
        ShadowLooper.idleMainLooper();
    }

    /** Presses button on screen, whose angle reading (the connect test's reply) shows in view id once read. */
    private static void sight(Activity screen, int button, int id) throws InterruptedException {
        ((TextView) screen.findViewById(id)).setText("");
        screen.findViewById(button).performClick();
        await("sighted", () -> !RoadStakeoutJobsTest.text(screen, id).isEmpty() && CommandManager.getInstance().getQueueSize() == 0);
    }

    /** Presses save on screen, names the point in the record screen it opens, and checks the north, east and height saved. */
    private static void assertSaved(Activity screen, int save, String name, double north, double east, double height) {
        screen.findViewById(save).performClick();
        RecordTotalStationPointActivity record = next(screen, RecordTotalStationPointActivity.class);
        RoadStakeoutJobsTest.fill(record, R.id.editText_Name, name);
        record.findViewById(R.id.button_OK).performClick();
        PointRecord saved = SurveyDatabase.getInstance().getAllPoints().stream().filter(p -> p.getName().equals(name)).findFirst().get();
        assertEquals(north, saved.getDeltaH(), 0.001);
        assertEquals(east, saved.getDeltaN(), 0.001);
        assertEquals(height, saved.getDeltaE(), 0.001);
    }

    /** The measure-mode menu of the total station, and the screen its entry opens. */
    private static <T extends Activity> T openMode(MenuType entry, Class<T> type) {
        return RoadStakeoutJobsTest.open(Robolectric.buildActivity(SurveyModelActivity.class).setup().get(), entry, type);
    }

    @Test
    public void libraryPointIsStakedOutWithTheTotalStation() throws Exception {
        Activity menu = connect();
        orient();

        // The design point 24 m north, 18 m east of the station and 50.5 m high.
        PointRecord point = new PointRecord();
        point.setName("P1");
        point.setDeltaH(1024);
        point.setDeltaN(2018);
        point.setDeltaE(50.5);
        assertTrue(SurveyDatabase.getInstance().insertPoint(point) >= 0);
        PointLibraryActivity library = RoadStakeoutJobsTest.open(menu, MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT, PointLibraryActivity.class);
        RoadStakeoutJobsTest.pickFirstAndConfirm(library, R.id.list_points);
        TotalStationStakeoutActivity stake = next(library, TotalStationStakeoutActivity.class);
        // Turned to from the backsight, whose reading is zero: 36.87 - 53.13 degrees; 30 m away.
        assertEquals(343.7398, SystemConfig.getInstance().getAngleFormat().parse(value(stake, R.id.tip_value_1)), 1e-3);
        assertEquals("30.000", value(stake, R.id.tip_value_4));

        // The prism is still at the backsight: 18 m beyond the point and 14 m to its right, 1.5 m above it.
        observe(stake, R.id.button_ts_observe);
        assertEquals(stake.getString(R.string.string_display_bar_forward), ((TextView) stake.findViewById(R.id.tip_1)).getText().toString());
        assertEquals("18.0000", value(stake, R.id.tip_value_1));
        assertEquals(stake.getString(R.string.string_display_bar_right), ((TextView) stake.findViewById(R.id.tip_2)).getText().toString());
        assertEquals("14.0000", value(stake, R.id.tip_value_2));
        assertEquals(stake.getString(R.string.string_display_bar_to_cut), ((TextView) stake.findViewById(R.id.tip_3)).getText().toString());
        assertEquals(1.5, Double.parseDouble(value(stake, R.id.tip_value_3)), 0.001);

        // The observed point is saved under its name with the coordinates measured.
        assertSaved(stake, R.id.button_ts_save, "S1", 1030, 2040, 52);
    }

    @Test
    public void oppositeSideGivesTheLineBetweenTwoSightedPoints() throws Exception {
        connect();
        TotalStationOppositeSideActivity opposite = openMode(MenuType.MENU_TYPE_TS_MODE_OPPOSITE, TotalStationOppositeSideActivity.class);
        observe(opposite, R.id.button_observe);
        // The second point 30 m back south, 10 m further east and 3 m higher.
        station.aim(0, 50, 5);
        observe(opposite, R.id.button_opposite);
        assertEquals("31.623", RoadStakeoutJobsTest.text(opposite, R.id.editText_horizontal_dis));
        assertEquals("3.000", RoadStakeoutJobsTest.text(opposite, R.id.editText_hight_error));
        assertEquals("31.765", RoadStakeoutJobsTest.text(opposite, R.id.editText_slant_dis));
        assertEquals("9.487%", RoadStakeoutJobsTest.text(opposite, R.id.editText_slope));
    }

    /**
     * A column of radius 25 m about the prism's place (50 m away): its edges are sighted 30 degrees
     * either side, A on the side of the sign (-1 left, 1 right) and B on the other.
     */
    private void sightColumnEdges(Activity circle, int sideOfA) throws InterruptedException {
        double centre = Math.atan2(40, 30);
        station.aim(50 * Math.cos(centre + sideOfA * Math.PI / 6), 50 * Math.sin(centre + sideOfA * Math.PI / 6), 0);
        sight(circle, R.id.button_A, R.id.value_direction_a);
        station.aim(50 * Math.cos(centre - sideOfA * Math.PI / 6), 50 * Math.sin(centre - sideOfA * Math.PI / 6), 0);
        sight(circle, R.id.button_B, R.id.value_direction_b);
    }

    @Test
    public void circleCentreIsFoundFromItsTwoEdgesAndNearFace() throws Exception {
        connect();
        orient();
        TotalStationCircleOffsetActivity circle = openMode(MenuType.MENU_TYPE_TS_MODE_CIRCLE_OFFSET, TotalStationCircleOffsetActivity.class);
        sightColumnEdges(circle, -1);
        // Its near face 1 m above the instrument.
        station.aim(15, 20, 1);
        observe(circle, R.id.button_center);
        assertEquals("25.000", RoadStakeoutJobsTest.text(circle, R.id.value_R));
        assertEquals("1030.000", RoadStakeoutJobsTest.text(circle, R.id.value_North));
        assertEquals("2040.000", RoadStakeoutJobsTest.text(circle, R.id.value_East));
        assertEquals("51.000", RoadStakeoutJobsTest.text(circle, R.id.value_Higth));
    }

    @Test
    public void circleCentreSightedRightEdgeFirstIsSavedWhereItIs() throws Exception {
        connect();
        orient();
        TotalStationCircleOffsetActivity circle = openMode(MenuType.MENU_TYPE_TS_MODE_CIRCLE_OFFSET, TotalStationCircleOffsetActivity.class);
        // The same column, its right edge sighted as A and its left edge as B.
        sightColumnEdges(circle, 1);
        // Nothing is saved before the near face is observed.
        while (shadowOf(circle).getNextStartedActivity() != null) {
        }
        circle.findViewById(R.id.button_save).performClick();
        assertNull(shadowOf(circle).getNextStartedActivity());
        station.aim(15, 20, 1);
        observe(circle, R.id.button_center);
        assertSaved(circle, R.id.button_save, "C1", 1030, 2040, 51);
    }

    @Test
    public void resectionFindsTheStationFromFourKnownPoints() throws Exception {
        connect();
        // Four known points about the station, which stands at 1000 N, 2000 E, 50 m high; each row is
        // picked and sighted in turn, and the station is solved from all the rows sighted.
        double[][] around = {{30, 40}, {-40, 30}, {-30, -40}, {40, -30}};
        resect(around);
    }

    @Test
    public void resectionSolvesWhenTheLastTwoDirectionsStraddleZero() throws Exception {
        connect();
        // The same four points about the station at 1000 N, 2000 E, sighted in another order: the
        // third reads about 323 degrees and the fourth about 53, on either side of the circle's zero.
        double[][] around = {{-40, 30}, {-30, -40}, {40, -30}, {30, 40}};
        resect(around);
    }

    /** Stores the points about the station, picks and sights each in turn and saves the solved station as ST. */
    private void resect(double[][] around) throws Exception {
        for (int i = 0; i < around.length; i++) {
            PointRecord point = new PointRecord();
            point.setName("K" + i);
            point.setDeltaH(1000 + around[i][0]);
            point.setDeltaN(2000 + around[i][1]);
            point.setDeltaE(50);
            assertTrue(SurveyDatabase.getInstance().insertPoint(point) >= 0);
        }
        TotalStationResectionActivity resection = openMode(MenuType.MENU_TYPE_TS_MODE_RESECTION, TotalStationResectionActivity.class);
        ListView rows = resection.findViewById(R.id.listViewData);
        for (int i = 0; i < around.length; i++) {
            resection.findViewById(R.id.button_Lib).performClick();
            int row = i;
            RoadStakeoutJobsTest.child(resection, PointLibraryActivity.class, library -> {
                ListView points = library.findViewById(R.id.list_points);
                for (long end = System.currentTimeMillis() + 10000; points.getAdapter().getCount() <= row && System.currentTimeMillis() < end; ) {
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                }
                shadowOf(points).performItemClick(row);
                library.findViewById(R.id.button_OK).performClick();
            });
        }
        for (int i = 0; i < around.length; i++) {
            station.aim(around[i][0], around[i][1], 0);
            shadowOf(rows).performItemClick(i);
            int row = i;
            resection.findViewById(R.id.button_Observe_Angle).performClick();
            await("sighted", () -> CommandManager.getInstance().getQueueSize() == 0 && ((TextView) rows.getAdapter().getView(row, null, rows)
                    .findViewById(R.id.textView_State)).getText().toString().equals(resection.getString(R.string.totalstation_textview_measured)));
        }
        assertEquals(resection.getString(R.string.totalstation_textview_valid_sulotion), RoadStakeoutJobsTest.text(resection, R.id.value_state));
        assertSaved(resection, R.id.button_OK, "ST", 1000, 2000, 50);
    }

    @Test
    public void horizontalAngleOffsetTakesTheFirstDirectionAtTheSecondDistance() throws Exception {
        connect();
        orient();
        TotalStationHorizontalAngleOffsetActivity offset = openMode(MenuType.MENU_TYPE_TS_MODE_ANGLE_OFFSET, TotalStationHorizontalAngleOffsetActivity.class);
        // The direction sighted at the prism's place, the distance measured to a point as far off beside it.
        offset.findViewById(R.id.button_observe_angle).performClick();
        await("sighted", () -> !RoadStakeoutJobsTest.text(offset, R.id.value_North).equals("0.000") && CommandManager.getInstance().getQueueSize() == 0);
        station.aim(40, 30, 2);
        observe(offset, R.id.button_observe_distance);
        // 50 m along the first direction, at the sighted point's own height (2 m above the 51.5 m axis);
        // 14.142 m from where the second sighting lands.
        assertEquals("14.142", RoadStakeoutJobsTest.text(offset, R.id.value_HorDis));
        assertEquals("1030.000", RoadStakeoutJobsTest.text(offset, R.id.value_North));
        assertEquals("2040.000", RoadStakeoutJobsTest.text(offset, R.id.value_East));
        assertEquals("53.500", RoadStakeoutJobsTest.text(offset, R.id.value_Higth));
    }

    @Test
    public void distanceOffsetMovesTheSightedPointBackAndLeft() throws Exception {
        connect();
        orient();
        TotalStationDistanceOffsetActivity offset = Robolectric.buildActivity(TotalStationDistanceOffsetActivity.class).setup().get();
        // The prism 30 m due north of the station; the point 2 m beyond it and 3 m left of the sight (west).
        station.aim(30, 0, 2);
        observe(offset, R.id.button_observe);
        RoadStakeoutJobsTest.fill(offset, R.id.value_back, "2", R.id.value_left, "3", R.id.value_up, "0");
        assertSaved(offset, R.id.button_save, "D1", 1032, 1997, 52);
    }

    @Test
    public void remoteHeightIsMeasuredAboveTheTarget() throws Exception {
        connect();
        TotalStationRemoteHeightActivity remote = openMode(MenuType.MENU_TYPE_TS_MODE_REMOTE_HIGHGT, TotalStationRemoteHeightActivity.class);
        // The prism level with the instrument, then the point 10 m straight above it.
        station.aim(30, 40, 0);
        observe(remote, R.id.button_observe);
        station.aim(30, 40, 10);
        observe(remote, R.id.button_remote_height);
        // 10 m above the prism, which stands 1.5 m above the ground.
        assertEquals("11.500", RoadStakeoutJobsTest.text(remote, R.id.editText_remote_height));
    }
}
