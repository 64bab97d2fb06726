package com.pellatec.device.totalstation_setting;

import static app.gnss.command.ReceiverLinkJobTest.await;
import static app.gnss.command.ReceiverLinkJobTest.awaitLinkThreadsEnd;
import static app.gnss.command.ReceiverLinkJobTest.awaitCommandScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.gnss.command.DeviceType;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.ReceiverLinkJobTest.ReceiverBluetoothDevice;
import app.gnss.command.SourceType;
import app.survey.LocationState;
import app.survey.Measurement;
import app.survey.OrientationData;
import app.survey.SensorHub;
import com.pellatec.base.AppUtils;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;
import stubs.receiver.TotalStation;

/**
 * The total station over Bluetooth (behind the receiver link tests' RFCOMM shadow), as the app
 * drives it once its device type is the total station: the connect queue (test, set-up,
 * identity), the heights screen, then the orientation from the station-setup menu: a backsight
 * observed, the plate set to zero on the instrument, and a reading projected back onto it.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalStationJobTest {
    private final RtkDeviceType rtkType = GpsSettings.getInstance().getRtkType();

    @After
    public void tearDown() throws Exception {
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        GpsSettings.getInstance().setRtkType(rtkType);
        AppUtils.currentActivity = null;
        // the events the link posted are delivered, or the event bus would wait on them in the next test
        awaitLinkThreadsEnd();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static double number(Activity screen, int id) {
        return Double.parseDouble(((TextView) screen.findViewById(id)).getText().toString());
    }

    @Test
    public void decimalInstrumentHeightIsKeptWhenTheProjectIsReopened() {
        TotalStationHightManageActivity heights = Robolectric.buildActivity(TotalStationHightManageActivity.class).setup().get();
        type(heights, R.id.editText_instrument_h, "1.6");
        type(heights, R.id.editText_prism_h, "1.4");
        type(heights, R.id.editText_prism_constant, "0");
        heights.findViewById(R.id.button_ts_save).performClick();

        // what opening the project reads back
        assertTrue(AntConfig.getInstance().loadConfig());
        TotalStationHightManageActivity again = Robolectric.buildActivity(TotalStationHightManageActivity.class).setup().get();
        assertEquals(1.6, number(again, R.id.editText_instrument_h), 0.001);
    }

    @Test
    @Config(shadows = ReceiverBluetoothDevice.class)
    public void stationIsOrientedOnTheBacksightAndItsReadingsProjected() throws Exception {
        // the backsight's prism 30 m north, 40 m east and 1.8 m above the instrument's axis:
        // 2 m between the marks, 1.6 m instrument and 1.4 m prism heights
        TotalStation station = new TotalStation(0, 30, 40, 1.8);
        ReceiverBluetoothDevice.receiver = station;
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_TOTAL_STATION);
        SensorHub.getInstance().setType(DeviceType.TYPE_KOLIDA_KTS440); // as the main navigation does
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.currentActivity = start;
        GnssManager manager = GnssManager.getInstance();
        manager.init(start);
        manager.setLinkType(SourceType.BLUETOOTH);
        manager.connectTo("TS|00:11:22:33:44:66");
        manager.setRunning(true);
        manager.disconnect();
        Robolectric.buildActivity(CommandSendActivity.class, awaitCommandScreen()).setup();
        await("identity read", () -> TotalStation.ID.equals(LocationState.getInstance().stationCode));

        TotalStationHightManageActivity heights = Robolectric.buildActivity(TotalStationHightManageActivity.class).setup().get();
        type(heights, R.id.editText_instrument_h, "1.6");
        type(heights, R.id.editText_prism_h, "1.4");
        type(heights, R.id.editText_prism_constant, "0");
        heights.findViewById(R.id.button_ts_save).performClick();

        SettingandcheckActivity menu = Robolectric.buildActivity(SettingandcheckActivity.class).setup().get();
        menu.findViewById(R.id.button_orientation).performClick();
        OrientationSetupActivity setup = next(menu, OrientationSetupActivity.class);
        type(setup, R.id.editText_North1, "1000");
        type(setup, R.id.editText_East1, "2000");
        type(setup, R.id.editText_Z1, "50");
        type(setup, R.id.editText_North2, "1030");
        type(setup, R.id.editText_East2, "2040");
        type(setup, R.id.editText_Z2, "52");
        setup.findViewById(R.id.button_Calculate).performClick();
        setup.findViewById(R.id.button_observe).performClick();
        await("backsight observed", () -> shadowOf(setup).peekNextStartedActivity() != null);
        OrientationResultsActivity results = next(setup, OrientationResultsActivity.class);
        assertEquals(50.0, number(results, R.id.value_hd), 0.001);
        assertEquals(1.6, number(results, R.id.value_hi), 0.001);
        assertEquals(0.0, number(results, R.id.value_dis_error), 0.001);
        assertEquals(0.0, number(results, R.id.value_elev_error), 0.001);

        // accepted with the plate set to zero: the instrument's circle is turned, the next reading
        // of the backsight gives 0 and is projected onto its coordinates
        results.findViewById(R.id.button_ts_accept).performClick();
        await("plate set", () -> CommandManager.getInstance().getQueueSize() == 0);
        int measured = station.getMeasurements();
        Measurement before = LocationState.getInstance().getReading();
        CommandManager.getInstance().setCommands(CommandSet.getInstance().getAzimuthCommands());
        CommandManager.getInstance().startQueue();
        // the reply ends the queue before the link thread parses it into the reading
        await("read again", () -> station.getMeasurements() > measured
                && CommandManager.getInstance().getQueueSize() == 0 && LocationState.getInstance().getReading() != before);
        Measurement reading = LocationState.getInstance().getReading();
        assertEquals(0.0, Math.IEEEremainder(reading.horizontalAngle, 360), 1.0 / 3600);
        LocationState.getInstance().updateCoord();
        assertEquals(1030.0, reading.easting, 0.001);
        assertEquals(2040.0, reading.northing, 0.001);
        assertEquals(52.0, reading.elevation, 0.001);
    }

    /**
     * The station answers the connect test before the queue's first poll, as a station on the
     * link does at once: the answer ends the test and the set-up follows.
     */
    @Test
    public void connectTestAnsweredBeforeTheFirstPollIsTaken() {
        CommandManager.getInstance().setCommands(CommandSet.getInstance().getInitCommands());
        CommandManager.getInstance().startQueue();
        byte[] answer = "0000000 0365212 0365212\r\n".getBytes();
        CommandManager.getInstance().onReceivedBytes(answer, answer.length);
        assertEquals(2, CommandManager.getInstance().getQueueSize());
    }

    /**
     * The station's answer to the connect test comes after a stray line and is split across two
     * reads: its first part is kept until the rest comes, and the answer ends the test.
     */
    @Test
    public void connectTestAnswerSplitAfterAStrayLineIsTaken() {
        CommandManager.getInstance().setCommands(CommandSet.getInstance().getInitCommands());
        CommandManager.getInstance().startQueue();
        byte[] first = "E101\r\n000".getBytes();
        CommandManager.getInstance().onReceivedBytes(first, first.length);
        byte[] rest = "0000 0365212 0365212\r\n".getBytes();
        CommandManager.getInstance().onReceivedBytes(rest, rest.length);
        assertEquals(2, CommandManager.getInstance().getQueueSize());
    }

    @Test
    public void backsightBelowTheHorizonGivesItsElevationOnBothFaces() {
        // the backsight's mark 50 m away and 4 m below the station's: with 1.6 m instrument and
        // 1.4 m prism heights the prism is 4.2 m below the axis, a zenith angle of 94.8 degrees on
        // face left and 265.2 on face right
        OrientationData orientation = new OrientationData();
        orientation.startZ = 50;
        orientation.endZ = 46;
        orientation.instrumentHeight = 1.6;
        orientation.targetHeight = 1.4;
        orientation.calcHorizontalDistance = 50;
        double below = Math.toDegrees(Math.atan2(4.2, 50));
        for (double zenith : new double[]{90 + below, 270 - below}) {
            Measurement reading = new Measurement();
            reading.horizontalDistance = 50;
            reading.verticalAngle = zenith;
            Intent intent = new Intent().putExtra("measure_data", reading).putExtra("orientation_data", orientation);
            OrientationResultsActivity results = Robolectric.buildActivity(OrientationResultsActivity.class, intent).setup().get();
            assertEquals(46.0, number(results, R.id.value_calc_elev), 0.001);
            assertEquals(0.0, number(results, R.id.value_elev_error), 0.001);
        }
    }
}
