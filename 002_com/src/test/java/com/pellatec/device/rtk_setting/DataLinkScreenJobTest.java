/*
 * Runs the data-link screens against a local GeoReceiver and NtripCaster on 127.0.0.1. Their ports
 * are read back after start and handed to the app through system properties or typed fields.
 * connectReceiver sets up the shared singletons (GnssManager, CommandManager, GpsSettings,
 * AppUtils.currentActivity). Each test then clicks through a screen and waits with await, which
 * advances the main looper's clock by the real time that passed. Effects on the receiver are
 * checked through its stored settings, after sendCommands has let the command screen empty the
 * queue. setUp and tearDown reset the event bus and the singletons and properties that the tests
 * change, because these outlive a single test.
 */
package com.pellatec.device.rtk_setting;

import static app.gnss.command.ReceiverLinkJobTest.awaitCommandScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.cloud.net.ConnectionManager;
import app.cloud.net.CorsConnectMode;
import app.cloud.net.SourceTable;
import app.event.EventPoster;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.model.ConnectionType;
import app.model.LinkType;
import app.model.MeasureConfig;
import app.model.WorkModeConfig;
import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;
import de.greenrobot.event.EventBus;
import stubs.ntrip.NtripCaster;
import stubs.receiver.GeoReceiver;

/**
 * The data-link screens with the stand-in receiver connected over its Wi-Fi. S23 from the
 * correction settings screen: the typed NTRIP server's mount points are fetched, Start connects and
 * the caster's RTCM reaches the receiver (RTK fixed); Stop ends it. The correction-service SDK mode
 * starts and stops the same way, and its account is typed on the service screen that this screen
 * opens. The rover data-link screen sets the receiver's own network link (its network fragment), or
 * starts the phone's corrections (its correction fragment) and sets the receiver's link to them;
 * without a service account the service mode stops there and opens the service screen once. The
 * base data-link screen gives the receiver the caster it sends its corrections to.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLinkScreenJobTest {
    /**
     * Set only by connectReceiver; it stays null in tests that need no receiver, which is why
     * tearDown checks it.
     */
    private GeoReceiver receiver;
    /**
     * Set only by the tests that fetch or stream corrections; its port is read back with getPort
     * after start.
     */
    private NtripCaster caster;

    /**
     * A main-thread delivery that the event bus had pending when an earlier test's looper was reset
     * would hold back every later one: each test starts with a fresh default bus.
     */
    @Before
    public void setUp() throws Exception {
        // Clearing the static field makes the next EventBus.getDefault() create a new bus;
        // setAccessible lets a class outside the library's package write the field.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // The managers are process-wide singletons. The correction link, the receiver link and the
        // command queue are shut down here so that no socket, running flag or queued command
        // carries into the next test.
        ConnectionManager.getInstance().setEnabled(false);
        ConnectionManager.getInstance().disconnect();
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        // Dropping the activity set by connectReceiver keeps a finished test's activity from being
        // used as the current one later.
        AppUtils.currentActivity = null;
        // These properties carry this test's ports, which differ from run to run, so they are
        // removed before the next test.
        System.clearProperty("qgtp.caster.port");
        System.clearProperty("gnss.wifi.host");
        System.clearProperty("gnss.wifi.port");
        // The local servers are stopped last, after the app's links to them have been closed
        // above.
        if (caster != null) caster.stop();
        if (receiver != null) receiver.stop();
    }

    /** Moves the main looper's clock on by the real time that passed while waiting. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper by exactly the real time measured since the previous pass,
        // so delayed posts and timeouts in the screens fire as they would on a device. For
        // example, a 50 ms sleep that took 53 ms moves the clock 53 ms. The wait gives up after 90
        // 000 ms.
        long last = System.currentTimeMillis();
        long end = last + 90000;
        while (last < end && !done.getAsBoolean()) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
        // On timeout the loop ends without error, and this assertion then fails with the
        // description given.
        assertTrue(what, done.getAsBoolean());
    }

    /** The stand-in receiver connected over its Wi-Fi, as the screens need before they connect. */
    private void connectReceiver() throws Exception {
        // Port 0 is passed, and the bound port is read back with getPort for the Wi-Fi properties;
        // the position 30.5, 114.3, 25.0 is the same one the casters in these tests use.
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        receiver.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        // The stored RTK type and the command handler are both set to the GEO type, so the command
        // set chosen matches this receiver.
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        CommandHandler.getInstance().selectByType(RtkDeviceType.TYPE_RTK_GEO);
        // gnss.init needs an activity, so a bare one is built and set as the app's current
        // activity.
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinateSystemManager.getInstance();
        GnssManager gnss = GnssManager.getInstance();
        gnss.init(AppUtils.currentActivity);
        gnss.setLinkType(SourceType.WIFI);
        gnss.connectTo("");
        gnss.setRunning(true);
        gnss.disconnect();
        // Waits for the command screen that the new connection opens; clearing the queue
        // afterwards lets correction traffic go out.
        awaitCommandScreen();
        // corrections wait while receiver commands are queued
        CommandManager.getInstance().clearQueue();
    }

    @Test
    public void fetchesMountPointsThenStartSendsTheCastersCorrectionsToTheReceiver() throws Exception {
        // Mount point RTCM3 with credentials user:pass; the same values are typed into the screen
        // later, so the caster accepts them.
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        connectReceiver();

        DataLinkBlueToothActivity screen = Robolectric.buildActivity(DataLinkBlueToothActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_radio_group_connect_mode))
                .selectById(CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.linearLayout_Cors_Name)).selectById(-1);
        screen.setTextValue(R.id.editText_Ip, "127.0.0.1");
        screen.setTextValue(R.id.editText_Port, String.valueOf(caster.getPort()));
        // The fetch finishes asynchronously, so success is detected through its toast with await,
        // not right after the click.
        screen.findViewById(R.id.button_getMountPoint).performClick();
        String fetched = screen.getString(R.string.toast_get_mount_point_list_succeeded);
        await("mount points fetched", () -> ShadowToast.showedToast(fetched));
        // The fetched list is kept in the SourceTable singleton; the caster's only mount point,
        // RTCM3, comes first.
        assertEquals("RTCM3", SourceTable.getInstance().getMountPoints()[0]);
        screen.setTextValue(R.id.editText_User, "user");
        screen.setTextValue(R.id.editText_Password, "pass");
        ((GeoTextViewLayoutSelectEdit) screen.findViewById(R.id.linearLayout_MountPoint)).setValue("RTCM3");
        screen.findViewById(R.id.button_Start).performClick();

        // The label changes to stop at once; the corrections reach the receiver later, so isFixed
        // is polled.
        assertEquals(screen.getString(R.string.button_stop), screen.getTextValue(R.id.button_Start));
        await("corrections reached the receiver", receiver::isFixed);

        // A second click on the same button stops the link. The label goes back at once, but the
        // disconnect finishes later, so it is awaited.
        screen.findViewById(R.id.button_Start).performClick();
        assertEquals(screen.getString(R.string.button_start), screen.getTextValue(R.id.button_Start));
        await("link closed", () -> !ConnectionManager.getInstance().isConnected());
    }

    /** Leaving the correction-service mode for NTRIP brings the server list back. */
    @Test
    public void serverListReturnsAfterTheServiceMode() throws Exception {
        // Needs no receiver or caster, because only the effect of the mode switch on the layout is
        // checked.
        DataLinkBlueToothActivity screen = Robolectric.buildActivity(DataLinkBlueToothActivity.class).setup().get();
        GeoTextViewLayoutSelect mode = screen.findViewById(R.id.geo_radio_group_connect_mode);
        mode.selectById(CorsConnectMode.CORS_CONNECT_MODE_QIANXUN.getCode());
        mode.selectById(CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout_Cors_Name).getVisibility());
    }

    /** The link state screen shows the receiver's CSQ signal level as a percent. */
    @Test
    public void linkStateShowsTheSignalLevelAsPercent() throws Exception {
        DataLinkStateActivity screen = Robolectric.buildActivity(DataLinkStateActivity.class).setup().get();
        EventPoster.postStringValue("-GPRS- CSQ: 20");
        ListView rows = screen.findViewById(R.id.ListView_State);
        // The newest row is the last one; the test expects CSQ 20 to be shown as 65%.
        Map<?, ?> last = (Map<?, ?>) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
        assertEquals("65%", last.get("Content"));
    }

    /**
     * The correction settings screen in the correction-service mode, with the receiver, the
     * service's caster and the given account (as the receiver and the service screen leave it).
     */
    private DataLinkBlueToothActivity serviceModeScreen(String key, String secret) throws Exception {
        // The caster accepts key:secret, which matches the account passed in by the test that
        // expects the service to connect.
        caster = new NtripCaster(0, "RTCM3", "key:secret", 30.5, 114.3, 25.0);
        caster.start();
        // The service mode is given the local caster's port through this property; connectReceiver
        // clears nothing here, and tearDown removes it.
        System.setProperty("qgtp.caster.port", String.valueOf(caster.getPort()));
        connectReceiver();
        // Serial and model become the first two fields of the stored account entry, as the later
        // check of account|pass|key|secret|DSK shows.
        LinkController.getInstance().status.serial = "account";
        LinkController.getInstance().status.model = "pass";
        MeasureConfig account = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;
        account.serialNo = key;
        account.unit = secret;
        account.mode = MeasureConfig.MeasureMode.MODE_ASK;
        DataLinkBlueToothActivity screen = Robolectric.buildActivity(DataLinkBlueToothActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_radio_group_connect_mode))
                .selectById(CorsConnectMode.CORS_CONNECT_MODE_QIANXUN.getCode());
        return screen;
    }

    @Test
    public void correctionServiceStartsFromTheScreenAndStopEndsIt() throws Exception {
        DataLinkBlueToothActivity screen = serviceModeScreen("key", "secret");
        screen.findViewById(R.id.button_Start).performClick();
        await("corrections reached the receiver", receiver::isFixed);
        // Checked after the fix and before the stop click, so the stop is tested from a link known
        // to be up.
        assertTrue(ConnectionManager.getInstance().isConnected());

        screen.findViewById(R.id.button_Start).performClick();
        assertEquals(screen.getString(R.string.button_start), screen.getTextValue(R.id.button_Start));
        await("service stopped", () -> !ConnectionManager.getInstance().isConnected());
    }

    @Test
    public void serviceScreenKeepsTheTypedAccountForTheReceiverAndLogsInWithIt() throws Exception {
        DataLinkBlueToothActivity screen = serviceModeScreen("", "");
        // Start with no account yet turns the correction link on; the service row opens its screen
        screen.findViewById(R.id.button_Start).performClick();
        // The service row only starts an Intent, so the service screen is built from the Intent
        // that the shadow recorded.
        screen.findViewById(R.id.linearLayout_QianXun_Reg).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        SettingQianxunActivity service = Robolectric.buildActivity(SettingQianxunActivity.class, next).setup().get();
        service.setTextValue(R.id.edit_key, "key");
        service.setTextValue(R.id.edit_secret, "secret");
        service.findViewById(R.id.button_OK).performClick();

        // The entry is looked up by the serial set in serviceModeScreen. Its fields are serial,
        // model, key, secret and DSK, joined by |.
        assertEquals("account|pass|key|secret|DSK", QianXunDskListManager.getInstance().findEntry("account"));
        // Login follows OK asynchronously, so the service screen's state field is polled until it
        // shows the logged-in text.
        await("service logged in", () -> "已在服务中".equals(service.getTextValue(R.id.edit_rtk_state)));
    }

    /** The command screen that the given screen opened, run until the receiver answered all. */
    private static void sendCommands(Activity screen) throws InterruptedException {
        // getNextStartedActivity removes the Intent it returns, so each call sees what the latest
        // action opened; here that must be the command screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();
        // An empty queue means every command was sent and answered, so the receiver's stored
        // settings can be read after this returns.
        await("receiver answered the commands", () -> CommandManager.getInstance().getQueueSize() == 0);
    }

    @Test
    public void roverScreenGivesTheReceiverTheCasterListsItsMountPointsAndSetsTheChosenOne() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        connectReceiver();
        // as the data-link state screen opens the settings
        LinkController.getInstance().config.dataLinkConfig.linkType = LinkType.Network;
        // The screen reads its work-mode config from the store, so the changed link type must be
        // copied in before the screen is built.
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
        // Fetching mount points first sends the receiver the address, port and user|pass through
        // the command screen, and only then lists the mount points.
        sendCommands(screen);
        assertEquals("127.0.0.1", receiver.get("NETWORK.ADDR"));
        assertEquals(String.valueOf(caster.getPort()), receiver.get("NETWORK.PORT"));
        // User and password reach the receiver joined by |, in that order.
        assertEquals("user|pass", receiver.get("NETWORK.MOUNTPOINTUSERPASS"));
        String fetched = screen.getString(R.string.toast_get_mount_point_list_succeeded);
        await("mount points listed", () -> ShadowToast.showedToast(fetched));
        assertEquals("RTCM3", SourceTable.getInstance().getMountPoints()[0]);

        ((GeoTextViewLayoutSelectEdit) screen.findViewById(R.id.spinner_MountPoint)).setValue("RTCM3");
        // OK sends the chosen mount point through a second command screen and then finishes the
        // rover screen.
        screen.findViewById(R.id.button_OK).performClick();
        sendCommands(screen);
        assertEquals("RTCM3", receiver.get("NETWORK.MOUNTPOINT"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void roverScreenStartsThePhonesCorrectionsAndOkSetsTheReceiversLinkToThem() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        connectReceiver();
        // The link type is left as connectReceiver set it; the switch to ExtendSource is done on
        // the screen.
        GpsConfigStore.getInstance().setConfig(new WorkModeConfig(LinkController.getInstance().config));
        UfoRoverDataLinkActivity screen = Robolectric.buildActivity(UfoRoverDataLinkActivity.class,
                new Intent().putExtra("OnSettingDataLink", true)).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.spinner_DataLink)).selectById(LinkType.ExtendSource.getCode());
        // Choosing the link type swaps fragments on the main looper; idling it first makes the
        // correction fragment's views findable.
        ShadowLooper.idleMainLooper();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_radio_group_connect_mode))
                .selectById(CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.linearLayout_Cors_Name)).selectById(-1);
        screen.setTextValue(R.id.editText_Ip, "127.0.0.1");
        screen.setTextValue(R.id.editText_Port, String.valueOf(caster.getPort()));
        screen.setTextValue(R.id.editText_User, "user");
        screen.setTextValue(R.id.editText_Password, "pass");
        ((GeoTextViewLayoutSelectEdit) screen.findViewById(R.id.linearLayout_MountPoint)).setValue("RTCM3");
        // Start runs the phone's own correction link, and the receiver must reach a fix from it
        // before OK is pressed.
        screen.findViewById(R.id.button_start).performClick();
        assertEquals(screen.getString(R.string.button_stop), screen.getTextValue(R.id.button_start));
        await("corrections reached the receiver", receiver::isFixed);

        screen.findViewById(R.id.button_OK).performClick();
        sendCommands(screen);
        // After OK the receiver's current data link holds BLUE, the value this test expects for a
        // link fed by the phone.
        assertEquals("BLUE", receiver.get("DEVICE.CUR_DATALINK"));
    }

    @Test
    public void roverScreenWithoutServiceAccountStopsAndOpensTheServiceScreenOnce() throws Exception {
        connectReceiver();
        LinkController.getInstance().status.serial = "account";
        LinkController.getInstance().status.model = "pass";
        MeasureConfig account = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;
        // Empty key and secret leave the service mode with no account to log in with.
        account.serialNo = "";
        account.unit = "";
        GpsConfigStore.getInstance().setConfig(new WorkModeConfig(LinkController.getInstance().config));
        UfoRoverDataLinkActivity screen = Robolectric.buildActivity(UfoRoverDataLinkActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.spinner_DataLink)).selectById(LinkType.ExtendSource.getCode());
        ShadowLooper.idleMainLooper();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_radio_group_connect_mode))
                .selectById(CorsConnectMode.CORS_CONNECT_MODE_QIANXUN.getCode());
        screen.setTextValue(R.id.editText_Ip, "127.0.0.1");
        // No caster is started in this test; the link is expected to stop for lack of an account.
        screen.setTextValue(R.id.editText_Port, "2101");
        ((GeoTextViewLayoutSelectEdit) screen.findViewById(R.id.linearLayout_MountPoint)).setValue("RTCM3");
        screen.findViewById(R.id.button_start).performClick();

        // The wait is on the link becoming inactive, because it may never reach a connected state.
        await("link stopped", () -> !ConnectionManager.getInstance().isActive());
        assertEquals(screen.getString(R.string.button_start), screen.getTextValue(R.id.button_start));
        int serviceScreens = 0;
        // Every started Intent is drained and the service screens are counted. Exactly one shows
        // that the screen is not opened more than once.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(SettingQianxunActivity.class.getName())) serviceScreens++;
        }
        assertEquals(1, serviceScreens);
    }

    @Test
    public void baseScreenGivesTheReceiverTheCasterItSendsTo() throws Exception {
        connectReceiver();
        // as the data-link state screen opens the settings of a base
        LinkController.getInstance().config.dataLinkConfig.linkType = LinkType.Network;
        // As in the rover test, the store must hold the Network link type before the screen is
        // built.
        GpsConfigStore.getInstance().setConfig(new WorkModeConfig(LinkController.getInstance().config));
        UfoBaseDataLinkActivity screen = Robolectric.buildActivity(UfoBaseDataLinkActivity.class,
                new Intent().putExtra("OnSettingDataLink", true)).setup().get();
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.spinner_connect_mode)).selectById(ConnectionType.Ntrip.getCode());
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.spinner_cors_name)).selectById(-1);
        screen.setTextValue(R.id.editText_IP, "127.0.0.1");
        screen.setTextValue(R.id.editText_Port, "2101");
        // The base's mount point and password, which it uses when it sends corrections to the
        // caster.
        screen.setTextValue(R.id.editText_BaseMountPoint, "BASE1");
        screen.setTextValue(R.id.editText_BasePassword, "secret");
        screen.findViewById(R.id.button_OK).performClick();
        sendCommands(screen);
        assertEquals("NTRIP", receiver.get("NETWORK.MODE"));
        assertEquals("127.0.0.1", receiver.get("NETWORK.ADDR"));
        assertEquals("2101", receiver.get("NETWORK.PORT"));
        assertEquals("BASE1", receiver.get("NETWORK.MOUNTPOINT"));
        // Only the password part after | is checked; the user part is not set on this screen in
        // this test.
        assertTrue(receiver.get("NETWORK.MOUNTPOINTUSERPASS").endsWith("|secret"));
    }
}
