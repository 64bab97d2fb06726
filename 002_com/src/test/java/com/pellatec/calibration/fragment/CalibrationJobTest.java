/*
 * Runs the sensor-calibration screens end to end against a GeoReceiver listening on a local port,
 * which the app's Wi-Fi link reaches through the gnss.wifi system properties. connectedMenu brings
 * the link up, lets the command screen send the enabled commands and waits for an empty command
 * queue; open then starts a screen from the menu grid. The link works on its own threads, so the
 * tests poll the receiver's stored values and the screen's widgets with await. tearDown restores
 * every setting and property the tests change and waits for the link threads, because the
 * singletons outlive each test.
 */
package com.pellatec.calibration.fragment;

import static app.gnss.command.ReceiverLinkJobTest.await;
import static app.gnss.command.ReceiverLinkJobTest.awaitLinkThreadsEnd;
import static app.gnss.command.ReceiverLinkJobTest.awaitCommandScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.model.TiltMode;
import com.pellatec.base.AppUtils;
import com.pellatec.base.custom.GridImageAdapter;
import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.surpad.AdjustEventActivity;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import stubs.receiver.GeoReceiver;

/**
 * The tilt sensor's calibration from the calibration menu, against the stand-in receiver over its
 * Wi-Fi: the electronic bubble shows the sensor's pose, and the level calibration reaches the
 * receiver, whose bubble then reads level; the magnetometers' two-step calibration, the receiver
 * turned level and then on its side, sends their corrections to the receiver, and their magnetic
 * declination follows with them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationJobTest {
    /**
     * Both values are captured when the test instance is built, before a test changes them, so
     * tearDown can put them back.
     */
    private final RtkDeviceType rtkType = GpsSettings.getInstance().getRtkType();
    private final int sensorSwitch = SystemConfig.getInstance().getCoordinateSystemParEncrypt();
    /**
     * Created by a test itself when it must be turned before connecting; otherwise connectedMenu
     * creates it.
     */
    private GeoReceiver receiver;

    @After
    public void tearDown() throws Exception {
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        // The device type goes back in both the settings and the command handler, because
        // connectedMenu changes both.
        GpsSettings.getInstance().setRtkType(rtkType);
        CommandHandler.getInstance().selectByType(rtkType);
        SystemConfig.getInstance().setCoordinateSystemParEncrypt(sensorSwitch);
        System.clearProperty("gnss.wifi.host");
        System.clearProperty("gnss.wifi.port");
        AppUtils.currentActivity = null;
        if (receiver != null) receiver.stop();
        // the events the link posted are delivered, or the event bus would wait on them in the next test
        awaitLinkThreadsEnd();
    }

    /** The calibration menu with the receiver connected over Wi-Fi and its settings read. */
    private AdjustEventActivity connectedMenu() throws Exception {
        // Reused when the test has already built and turned one.
        if (receiver == null) receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        receiver.start();
        // The Wi-Fi link takes its host and port from these properties; getPort is read after
        // start.
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        // Settings and command handler both switch to the GEO type, so the commands queued below
        // are the GEO ones.
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        CommandHandler.getInstance().selectByType(RtkDeviceType.TYPE_RTK_GEO);
        AdjustEventActivity menu = Robolectric.buildActivity(AdjustEventActivity.class).setup().get();
        AppUtils.currentActivity = menu;
        GnssManager manager = GnssManager.getInstance();
        // After this sequence the app starts its command screen; awaitCommandScreen waits for that
        // intent and returns it.
        manager.init(menu);
        manager.setLinkType(SourceType.WIFI);
        manager.connectTo("");
        manager.setRunning(true);
        manager.disconnect();
        Intent commandScreen = awaitCommandScreen();
        // the startup query, on a queue that earlier links of this JVM may have left filled
        CommandManager.getInstance().clearQueue();
        // Only enabled commands are queued; the command screen built next sends them to the
        // receiver.
        CommandManager.getInstance().setCommands(new ArrayList<>(CommandHandler.getInstance().getByEnabled(true)));
        Robolectric.buildActivity(CommandSendActivity.class, commandScreen).setup();
        // An empty queue is taken as every startup query having been answered.
        await("settings read", () -> CommandManager.getInstance().getQueueSize() == 0);
        return menu;
    }

    private static Intent open(AdjustEventActivity menu, MenuType type) {
        GridView grid = menu.findViewById(R.id.gridView_Menu);
        // Scans positions until the adapter reports the wanted type; the type must be on the grid,
        // because the scan has no upper bound.
        int item = 0;
        while (((GridImageAdapter) grid.getAdapter()).getMenuType(item) != type) item++;
        // Robolectric records the activity the click starts instead of launching it, and the next
        // line takes that intent.
        grid.performItemClick(null, item, item);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void electronicBubbleIsLevelledOnTheReceiver() throws Exception {
        SystemConfig.getInstance().setCoordinateSystemParEncrypt(1); // the tilt sensor switched on
        AdjustEventActivity menu = connectedMenu();
        // With the sensor switched on, the link reports the electronic-bubble tilt mode once the
        // settings are read.
        assertEquals(TiltMode.E_Bubble, LinkController.getInstance().status.tiltMode);
        Intent bubble = open(menu, MenuType.MENU_TYPE_ADJUST_SENSOR);
        assertEquals(EBubbleCalibrationActivity.class.getName(), bubble.getComponent().getClassName());
        EBubbleCalibrationActivity screen = Robolectric.buildActivity(EBubbleCalibrationActivity.class, bubble).setup().get();
        // Pitch 0.8 and roll 0.6 give sqrt(0.64 + 0.36) = 1.0 degree, which the incline field must
        // show within 0.01.
        GeoAngleEditTextLayout incline = screen.findViewById(R.id.editText_InclineAngle);
        // the sensor as mounted: 0.8 degrees of pitch and 0.6 of roll make one degree off level
        await("the sensor's tilt shown", () -> Math.abs(incline.getValue() - 1.0) < 0.01);
        screen.findViewById(R.id.button_OK).performClick();
        // After OK the calibration reaches the receiver, and the shown incline must fall below
        // 0.001.
        await("level after the calibration", () -> Math.abs(incline.getValue()) < 0.001);
    }

    @Test
    public void magnetometersAreCalibratedInTwoStepsAndTheirCorrectionAndDeclinationSent() throws Exception {
        SystemConfig.getInstance().setCoordinateSystemParEncrypt(1);
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        // This first pose is set before connecting; connectedMenu reuses this receiver.
        receiver.turn(0, 7);
        AdjustEventActivity menu = connectedMenu();
        Intent calibration = open(menu, MenuType.MENU_TYPE_ADJUST_SENSOR);
        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class, calibration).setup().get();
        screen.findViewById(R.id.tab_second).performClick();
        // Opening the second tab asks the receiver for a 5 Hz sensor rate, seen in its stored
        // SENSOR.FREQUENCY.
        await("5 Hz asked", () -> "5".equals(receiver.get("SENSOR.FREQUENCY")));
        View step = screen.fragments.get(1).getView();
        step.findViewById(R.id.button_start).performClick();
        // The first step ends with the vertical option checked, ready for the second step.
        await("horizontal turn recorded", () -> ((RadioButton) step.findViewById(R.id.Radio_vertical)).isChecked());
        // The second pose differs from the first by 90 in the first argument.
        receiver.turn(90, 7);
        step.findViewById(R.id.button_start).performClick();
        // The calibrate button becomes visible only after both steps are recorded.
        await("vertical turn recorded", () -> step.findViewById(R.id.button_calibrate).getVisibility() == View.VISIBLE);
        step.findViewById(R.id.button_calibrate).performClick();
        // Accepting the dialog makes the screen start the command screen, which the next line
        // builds to send the correction.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Robolectric.buildActivity(CommandSendActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        await("correction sent", () -> CommandManager.getInstance().getQueueSize() == 0);
        // A's and B's centres are their offsets
        String[] values = receiver.get("SENSOR.PARAMETER").split("@");
        // Twenty-one '@'-separated fields; split drops the empty piece after the final '@'.
        assertEquals(21, values.length);
        // Fields 5, 6, 7 and 13 must each come within 1.0 of the offsets.
        assertEquals(40.0, Double.parseDouble(values[5]), 1.0);
        assertEquals(-25.0, Double.parseDouble(values[6]), 1.0);
        assertEquals(15.0, Double.parseDouble(values[7]), 1.0);
        assertEquals(-30.0, Double.parseDouble(values[13]), 1.0);

        // then the magnetic declination of each on the third page, sent with the correction kept
        screen.findViewById(R.id.tab_third).performClick();
        screen.fragments.get(2).getView().findViewById(R.id.button_Setting).performClick();
        // Two comma-separated values, one declination for each magnetometer.
        Dialog declination = ShadowDialog.getLatestDialog();
        ((EditText) declination.findViewById(R.id.et_4)).setText("2.5,3");
        declination.findViewById(R.id.dialog_button_ok).performClick();
        Robolectric.buildActivity(CommandSendActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // Each declination is written with six decimals and closed by '@' at the end of the
        // parameter string.
        await("declination on the receiver", () -> receiver.get("SENSOR.PARAMETER").endsWith("@2.500000@3.000000@"));
        // An unchanged field 5 shows the earlier correction was kept when the declination was
        // sent.
        assertEquals(values[5], receiver.get("SENSOR.PARAMETER").split("@")[5]);
    }
}
