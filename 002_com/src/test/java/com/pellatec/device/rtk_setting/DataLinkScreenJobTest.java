package com.pellatec.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.cloud.net.ConnectionManager;
import app.cloud.net.CorsConnectMode;
import app.cloud.net.SourceTable;
import app.gnss.command.CommandManager;
import app.gnss.command.DeviceType2;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;
import app.model.MeasureConfig;
import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;
import stubs.ntrip.NtripCaster;
import stubs.receiver.GeoReceiver;

/**
 * S23 from the correction settings screen itself: with the stand-in receiver connected over its
 * Wi-Fi, the typed NTRIP server's mount points are fetched, Start connects and the caster's RTCM
 * reaches the receiver (RTK fixed); Stop ends it. The correction-service SDK mode starts and stops
 * the same way, and its account is typed on the service screen that this screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLinkScreenJobTest {
    private GeoReceiver receiver;
    private NtripCaster caster;

    @After
    public void tearDown() throws Exception {
        ConnectionManager.getInstance().setEnabled(false);
        ConnectionManager.getInstance().disconnect();
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        AppUtils.currentActivity = null;
        System.clearProperty("qgtp.caster.port");
        System.clearProperty("gnss.wifi.host");
        System.clearProperty("gnss.wifi.port");
        if (caster != null) caster.stop();
        if (receiver != null) receiver.stop();
    }

    /** Moves the main looper's clock on by the real time that passed while waiting. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + 60000;
        while (last < end && !done.getAsBoolean()) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The stand-in receiver connected over its Wi-Fi, as the screen needs before it connects. */
    private void connectReceiver() throws Exception {
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        receiver.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        GpsSettings.getInstance().setRtkType(DeviceType2.TYPE_RTK_GEO);
        AppUtils.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CoordinateSystemManager.getInstance();
        GnssManager gnss = GnssManager.getInstance();
        gnss.init(AppUtils.currentActivity);
        gnss.setLinkType(SourceType.WIFI);
        gnss.connectTo("");
        gnss.setRunning(true);
        gnss.disconnect();
        await("receiver connected", () -> gnss.getState() == StateListener.StateResult.SUCCESS);
    }

    @Test
    public void fetchesMountPointsThenStartSendsTheCastersCorrectionsToTheReceiver() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        connectReceiver();

        DataLinkBlueToothActivity screen = Robolectric.buildActivity(DataLinkBlueToothActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_radio_group_connect_mode))
                .selectById(CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.linearLayout_Cors_Name)).selectById(-1);
        screen.setTextValue(R.id.editText_Ip, "127.0.0.1");
        screen.setTextValue(R.id.editText_Port, String.valueOf(caster.getPort()));
        screen.findViewById(R.id.button_getMountPoint).performClick();
        String fetched = screen.getString(R.string.toast_get_mount_point_list_succeeded);
        await("mount points fetched", () -> ShadowToast.showedToast(fetched));
        assertEquals("RTCM3", SourceTable.getInstance().getMountPoints()[0]);
        screen.setTextValue(R.id.editText_User, "user");
        screen.setTextValue(R.id.editText_Password, "pass");
        ((GeoTextViewLayoutSelectEdit) screen.findViewById(R.id.linearLayout_MountPoint)).setValue("RTCM3");
        // corrections wait while receiver commands are queued
        CommandManager.getInstance().clearQueue();
        screen.findViewById(R.id.button_Start).performClick();

        assertEquals(screen.getString(R.string.button_stop), screen.getTextValue(R.id.button_Start));
        await("corrections reached the receiver", receiver::isFixed);

        screen.findViewById(R.id.button_Start).performClick();
        assertEquals(screen.getString(R.string.button_start), screen.getTextValue(R.id.button_Start));
        await("link closed", () -> !ConnectionManager.getInstance().isConnected());
    }

    @Test
    public void correctionServiceStartsFromTheScreenAndStopEndsIt() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "key:secret", 30.5, 114.3, 25.0);
        caster.start();
        System.setProperty("qgtp.caster.port", String.valueOf(caster.getPort()));
        connectReceiver();
        // the service account as the receiver and the correction-service screen leave it
        LinkController.getInstance().status.serial = "account";
        LinkController.getInstance().status.model = "pass";
        MeasureConfig account = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;
        account.serialNo = "key";
        account.unit = "secret";
        account.mode = MeasureConfig.MeasureMode.MODE_ASK;

        DataLinkBlueToothActivity screen = Robolectric.buildActivity(DataLinkBlueToothActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_radio_group_connect_mode))
                .selectById(CorsConnectMode.CORS_CONNECT_MODE_QIANXUN.getCode());
        CommandManager.getInstance().clearQueue();
        screen.findViewById(R.id.button_Start).performClick();
        await("corrections reached the receiver", receiver::isFixed);
        assertTrue(ConnectionManager.getInstance().isConnected());

        screen.findViewById(R.id.button_Start).performClick();
        assertEquals(screen.getString(R.string.button_start), screen.getTextValue(R.id.button_Start));
        await("service stopped", () -> !ConnectionManager.getInstance().isConnected());
    }

    @Test
    public void serviceScreenKeepsTheTypedAccountForTheReceiverAndLogsInWithIt() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "key:secret", 30.5, 114.3, 25.0);
        caster.start();
        System.setProperty("qgtp.caster.port", String.valueOf(caster.getPort()));
        connectReceiver();
        LinkController.getInstance().status.serial = "account";
        LinkController.getInstance().status.model = "pass";
        DataLinkBlueToothActivity screen = Robolectric.buildActivity(DataLinkBlueToothActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_radio_group_connect_mode))
                .selectById(CorsConnectMode.CORS_CONNECT_MODE_QIANXUN.getCode());
        // Start with no account yet turns the correction link on; the service row opens its screen
        screen.findViewById(R.id.button_Start).performClick();
        screen.findViewById(R.id.linearLayout_QianXun_Reg).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        SettingQianxunActivity service = Robolectric.buildActivity(SettingQianxunActivity.class, next).setup().get();
        service.setTextValue(R.id.edit_key, "key");
        service.setTextValue(R.id.edit_secret, "secret");
        service.findViewById(R.id.button_OK).performClick();

        assertEquals("account|pass|key|secret|DSK", QianXunDskListManager.getInstance().findEntry("account"));
        await("service logged in", () -> "已在服务中".equals(service.getTextValue(R.id.edit_rtk_state)));
    }
}
