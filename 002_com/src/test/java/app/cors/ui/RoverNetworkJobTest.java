package app.cors.ui;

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

import app.cloud.net.SourceTable;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.DeviceType2;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;
import app.model.ConnectionType;
import app.model.LinkType;
import app.model.WorkModeConfig;
import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.rtk_setting.UfoRoverDataLinkActivity;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;
import stubs.ntrip.NtripCaster;
import stubs.receiver.GeoReceiver;

/**
 * The receiver's own network link, set on the rover data-link screen as the data-link state screen
 * opens it: the typed caster goes to the receiver (SET,NETWORK.ADDR/PORT/MOUNTPOINTUSERPASS), the
 * receiver's mount-point list (GET,NETWORK.MOUNTPOINTLIST) is offered, and OK sets the mount point.
 */
@RunWith(RobolectricTestRunner.class)
public class RoverNetworkJobTest {
    private GeoReceiver receiver;
    private NtripCaster caster;

    @After
    public void tearDown() throws Exception {
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        System.clearProperty("gnss.wifi.host");
        System.clearProperty("gnss.wifi.port");
        AppUtils.currentActivity = null;
        if (receiver != null) receiver.stop();
        if (caster != null) caster.stop();
    }

    /** Moves the main looper's clock on by the real time that passed while waiting. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + 90000;
        while (last < end && !done.getAsBoolean()) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The command screen that the data-link screen opened, run until the receiver answered all. */
    private static void sendCommands(UfoRoverDataLinkActivity screen) throws InterruptedException {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();
        await("receiver answered the commands", () -> CommandManager.getInstance().getQueueSize() == 0);
    }

    @Test
    public void receiverGetsTheCasterListsItsMountPointsAndTakesTheChosenOne() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        receiver.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        GpsSettings.getInstance().setRtkType(DeviceType2.TYPE_RTK_GEO);
        CommandHandler.getInstance().selectByType(DeviceType2.TYPE_RTK_GEO);
        AppUtils.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CoordinateSystemManager.getInstance();
        GnssManager gnss = GnssManager.getInstance();
        gnss.init(AppUtils.currentActivity);
        gnss.setLinkType(SourceType.WIFI);
        gnss.connectTo("");
        gnss.setRunning(true);
        gnss.disconnect();
        await("receiver connected", () -> gnss.getState() == StateListener.StateResult.SUCCESS);
        CommandManager.getInstance().clearQueue();

        // as the data-link state screen opens the settings
        LinkController.getInstance().config.dataLinkConfig.linkType = LinkType.Network;
        GpsConfigStore.getInstance().setConfig(new WorkModeConfig(LinkController.getInstance().config));
        UfoRoverDataLinkActivity screen = Robolectric.buildActivity(UfoRoverDataLinkActivity.class,
                new Intent().putExtra("OnSettingDataLink", true)).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.spinner_connect_mode)).selectById(ConnectionType.Ntrip.getCode());
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.spinner_cors_name)).selectById(-1);
        screen.setTextValue(R.id.editText_IP, "127.0.0.1");
        screen.setTextValue(R.id.editText_Port, String.valueOf(caster.getPort()));
        screen.setTextValue(R.id.editText_User, "user");
        screen.setTextValue(R.id.editText_Password, "pass");
        screen.findViewById(R.id.button_getMountPoint).performClick();
        sendCommands(screen);
        assertEquals("127.0.0.1", receiver.get("NETWORK.ADDR"));
        assertEquals(String.valueOf(caster.getPort()), receiver.get("NETWORK.PORT"));
        assertEquals("user|pass", receiver.get("NETWORK.MOUNTPOINTUSERPASS"));
        String fetched = screen.getString(R.string.toast_get_mount_point_list_succeeded);
        await("mount points listed", () -> ShadowToast.showedToast(fetched));
        assertEquals("RTCM3", SourceTable.getInstance().getMountPoints()[0]);

        ((GeoTextViewLayoutSelectEdit) screen.findViewById(R.id.spinner_MountPoint)).setValue("RTCM3");
        screen.findViewById(R.id.button_OK).performClick();
        sendCommands(screen);
        assertEquals("RTCM3", receiver.get("NETWORK.MOUNTPOINT"));
        assertTrue(screen.isFinishing());
    }
}
