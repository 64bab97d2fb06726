package com.pellatec.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.DeviceType2;
import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.base.AppUtils;
import com.pellatec.device.activity.connect.DeviceConnectV2Activity;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;
import stubs.receiver.GeoReceiver;

/**
 * The connect screen's data console with the receiver linked over its Wi-Fi: a typed command goes
 * to the receiver, and with "command only" the list holds the receiver's replies and none of its
 * NMEA.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugIoDataJobTest {
    private final DeviceType2 rtkType = GpsSettings.getInstance().getRtkType();
    private GeoReceiver receiver;

    @After
    public void tearDown() throws Exception {
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        GpsSettings.getInstance().setRtkType(rtkType);
        CommandHandler.getInstance().selectByType(rtkType);
        System.clearProperty("gnss.wifi.host");
        System.clearProperty("gnss.wifi.port");
        AppUtils.currentActivity = null;
        if (receiver != null) receiver.stop();
        // the events the link posted are delivered, or the event bus would wait on them in the next test
        ShadowLooper.idleMainLooper();
    }

    /** The link's data comes on its own thread: the main looper is moved on by the real time passed. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + 120000;
        while (last < end && !done.getAsBoolean()) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void consoleSendsACommandAndListsOnlyTheRepliesWhenAsked() throws Exception {
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        receiver.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        GpsSettings.getInstance().setRtkType(DeviceType2.TYPE_RTK_GEO);
        CommandHandler.getInstance().selectByType(DeviceType2.TYPE_RTK_GEO);
        DeviceConnectV2Activity connect = Robolectric.buildActivity(DeviceConnectV2Activity.class).setup().get();
        AppUtils.currentActivity = connect;
        GnssManager manager = GnssManager.getInstance();
        manager.init(connect);
        manager.setLinkType(SourceType.WIFI);
        manager.connectTo("");
        manager.setRunning(true);
        manager.disconnect();
        await("connected, the command screen opened", () -> shadowOf(connect).peekNextStartedActivity() != null);
        shadowOf(connect).getNextStartedActivity();
        CommandManager.getInstance().clearQueue();

        connect.findViewById(R.id.button_Debug).performClick();
        Intent intent = shadowOf(connect).getNextStartedActivity();
        assertEquals(DebugIoDataActivity.class.getName(), intent.getComponent().getClassName());
        DebugIoDataActivity debug = Robolectric.buildActivity(DebugIoDataActivity.class, intent).setup().get();
        ((CheckBox) debug.findViewById(R.id.checkBox_Show_Command_Only)).setChecked(true);
        ((TextView) debug.findViewById(R.id.editText_Command)).setText("GET,DEVICE.INFO.SERIAL");
        debug.findViewById(R.id.button_Send).performClick();
        await("the reply listed", () -> debug.dataLines.stream().anyMatch(l -> l.startsWith("@GNSS,GET,DEVICE.INFO.SERIAL,OK,1234567")));
        assertTrue(debug.dataLines.stream().allMatch(l -> l.startsWith("@GNSS,")));
    }
}
