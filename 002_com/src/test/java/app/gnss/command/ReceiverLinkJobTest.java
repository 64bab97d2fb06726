package app.gnss.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import app.gnss.sim.StateListener;
import app.incline.GnssPositionManager;
import app.model.RadioProfile;
import app.model.WorkMode;
import app.model.WorkModeConfig;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.device.activity.connect.DeviceConnectV2Activity;
import com.pellatec.device.activity.connect._DeviceConnectActivityOld;
import com.pellatec.device.rtk_setting.DeviceSettingsActivity;
import com.pellatec.device.activity.connect.GeoConnectListView;
import com.pellatec.device.settings.InstrumentRegisterActivity;
import com.pellatec.device.work_mode.WorkModePresets;
import com.pellatec.ufopad.R;
import com.pellatec.base.AppUtils;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.custom.GridImageAdapter;
import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.activity.DebugIoDataActivity;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.surpad.DeviceEventActivity;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.GpsSettings;
import stubs.receiver.GeoReceiver;

/**
 * The receiver link as the connect screen (opened from the instrument menu) starts it: the GEO
 * receiver over its Wi-Fi (TCP, the host set to this machine), Bluetooth SPP and a serial port
 * (a socat pty), and the demo link; the startup GETALL and a SET go through the command queue,
 * and the NMEA it sends becomes the position, shown on the GPS state screen. A work-mode preset,
 * passed through its .set text, is applied to the receiver as the apply screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLinkJobTest {
    private GeoReceiver receiver;
    private RtkDeviceType rtkType;
    private int linkFlag;

    @Before
    public void setUp() {
        rtkType = GpsSettings.getInstance().getRtkType();
        linkFlag = GpsSettings.getInstance().getFlag();
    }

    /** The app's singletons outlive a test: the link is stopped and the settings put back. */
    @After
    public void tearDown() throws Exception {
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        CommandManager.getInstance().clearQueue();
        GpsSettings.getInstance().setRtkType(rtkType);
        GpsSettings.getInstance().setFlag(linkFlag);
        CommandHandler.getInstance().selectByType(rtkType);
        LinkController.getInstance().selectByType(rtkType);
        System.clearProperty("gnss.wifi.host");
        System.clearProperty("gnss.wifi.port");
        AppUtils.currentActivity = null;
        if (receiver != null) receiver.stop();
    }

    /**
     * After the link is stopped, waits for its threads to end and delivers what they posted: an event
     * for the main thread posted after a test's last idle would keep the event bus waiting through
     * the next test.
     */
    public static void awaitLinkThreadsEnd() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("app.gnss.sim.")) thread.join(5000);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Replies come on the link's own threads in real time, so the main looper's clock (the queue's
     * retries) is moved on by the real time that passed; bounded well above a loaded machine's need.
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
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

    /**
     * The connect hands its startup list to the queue as it opens the command screen from the screen
     * in front; a posted message does it after the link is connected. The command screen's intent
     * (the projection-zone prompt, which the first position may open, aside).
     */
    public static Intent awaitCommandScreen() throws InterruptedException {
        Intent[] found = new Intent[1];
        await("connected, the command screen opened", () -> {
            for (Intent i; found[0] == null && (i = shadowOf(AppUtils.currentActivity).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(CommandSendActivity.class.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void connect(SourceType type, String address) {
        AppUtils.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CoordinateSystemManager.getInstance();
        GnssManager manager = GnssManager.getInstance();
        manager.init(AppUtils.currentActivity);
        manager.setLinkType(type);
        manager.connectTo(address);
        manager.setRunning(true);
        manager.disconnect();
    }

    @Test
    public void connectScreenJoinsTheWifiReceiverWhichAnswersTheQueueAndGivesThePosition() throws Exception {
        connectReceiver();
        setElevationMask();
        await("the SET on the receiver", () -> "15".equals(receiver.get("GPS.ELE_MASK")));
        assertEquals("15", receiver.get("GPS.ELE_MASK"));
        assertEquals(WorkMode.Rover, LinkController.getInstance().config.workMode);
        assertEquals("1234567", LinkController.getInstance().status.serial);
        await("position from the receiver", () -> Math.abs(GnssPositionManager.getInstance().getBlh().getDLatitude() - 30.5) < 1e-6);
    }

    private static void setElevationMask() throws InterruptedException {
        ArrayList<Command> commands = new ArrayList<>();
        Command set = new Command();
        set.command = "SET,GPS.ELE_MASK,15";
        set.expectedReply = "@GNSS,SET,GPS.ELE_MASK,15,OK";
        set.retriesLeft = 3;
        commands.add(set);
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
        await("queue answered", () -> CommandManager.getInstance().getQueueSize() == 0);
    }

    /**
     * A queue that ends on a command awaiting no reply, and the next queue started within that
     * second: the next command loses one retry a second, not two.
     */
    @Test
    public void nextQueueLosesOneRetryASecond() {
        Command last = new Command();
        last.command = "SET,DEVICE.ENABLE_TTS,YES";
        last.expectedReply = "NAK";
        last.retriesLeft = 3;
        CommandManager.getInstance().setCommands(new ArrayList<>(List.of(last)));
        CommandManager.getInstance().startQueue();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, CommandManager.getInstance().getQueueSize());
        Command next = new Command();
        next.command = "GET,DEVICE.INFO.SERIAL";
        next.expectedReply = "@GNSS,GET,DEVICE.INFO.SERIAL,OK";
        next.retriesLeft = 9;
        CommandManager.getInstance().setCommands(new ArrayList<>(List.of(next)));
        CommandManager.getInstance().startQueue();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(8, next.retriesLeft);
    }

    /**
     * The stand-in receiver behind the RFCOMM socket that Robolectric's Bluetooth shadows hand
     * out; what the app writes is flushed at once, as a real socket sends it.
     */
    @Implements(BluetoothDevice.class)
    public static class ReceiverBluetoothDevice extends ShadowBluetoothDevice {
        public static GeoReceiver receiver;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            PipedInputStream fromApp = new PipedInputStream(4096);
            OutputStream toApp = shadow.getInputStreamFeeder();
            shadow.setOutputStream(new PipedOutputStream(fromApp) {
                @Override
                public void write(byte[] data, int offset, int length) throws IOException {
                    super.write(data, offset, length);
                    flush();
                }
            });
            Thread serve = new Thread(() -> {
                try {
                    receiver.serve(fromApp, toApp);
                } catch (IOException e) {
                    // the link closed
                }
            });
            serve.setDaemon(true);
            serve.start();
            return socket;
        }
    }

    @Test
    @Config(shadows = ReceiverBluetoothDevice.class)
    public void bluetoothReceiverAnswersAndGivesThePosition() throws Exception {
        receiver = new GeoReceiver(0, 29.5, 114.3, 25.0);
        receiver.start();
        ReceiverBluetoothDevice.receiver = receiver;
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        CommandHandler.getInstance().selectByType(RtkDeviceType.TYPE_RTK_GEO);
        connect(SourceType.BLUETOOTH, "GEO|00:11:22:33:44:55");
        awaitCommandScreen();
        setElevationMask();
        assertEquals("15", receiver.get("GPS.ELE_MASK"));
        await("position over Bluetooth", () -> Math.abs(GnssPositionManager.getInstance().getBlh().getDLatitude() - 29.5) < 1e-6);
    }

    /**
     * The connect screen as the instrument menu opens it: GEO RTK over Wi-Fi, the receiver's
     * access point (a numeric SSID) joined and in the scan list, Connect.
     */
    private void connectReceiver() throws Exception {
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        receiver.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        GpsSettings.getInstance().setFlag(SourceType.WIFI.getCode());
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("1234567");
        shadowOf(joined).setBSSID("aa:bb:cc:dd:ee:01");
        shadowOf(wifi).setConnectionInfo(joined);
        ScanResult accessPoint = new ScanResult();
        accessPoint.SSID = "1234567";
        accessPoint.BSSID = "aa:bb:cc:dd:ee:01";
        shadowOf(wifi).setScanResults(new ArrayList<>(List.of(accessPoint)));

        DeviceConnectV2Activity screen = Robolectric.buildActivity(DeviceConnectV2Activity.class,
                openFromMenu(MenuType.MENU_TYPE_DEVICE_COMMUNICATION)).setup().get();
        // the joined access point's row comes preselected
        assertEquals("1234567", ((GeoConnectListView) screen.findViewById(R.id.listView_DataList)).getSelectedLabel());
        screen.findViewById(R.id.button_Connect).performClick();
        awaitCommandScreen();
        readSettings();
    }

    /**
     * The startup query, as the command screen sends it after the connect, on a queue that earlier
     * screens may have left filled.
     */
    private static void readSettings() throws InterruptedException {
        CommandManager.getInstance().clearQueue();
        CommandManager.getInstance().setCommands(new ArrayList<>(CommandHandler.getInstance().getByEnabled(true)));
        CommandManager.getInstance().startQueue();
        await("receiver settings read", () -> CommandManager.getInstance().getQueueSize() == 0);
    }

    @Test
    public void serialReceiverBehindSocatAnswersAndGivesThePosition() throws Exception {
        File port = new File("/dev/ttyHSL3");
        String java = System.getProperty("java.home") + "/bin/java -cp "
                + new File("../stubs/target/classes").getAbsolutePath() + " stubs.receiver.GeoReceiver stdio 31.5 114.3 25.0";
        Process socat = new ProcessBuilder("socat", "pty,link=" + port + ",raw,echo=0", "EXEC:" + java)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            await("serial port made", port::exists);
            GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
            CommandHandler.getInstance().selectByType(RtkDeviceType.TYPE_RTK_GEO);
            connect(SourceType.COM, "ttyHSL3|115200");
            awaitCommandScreen();
            LinkController.getInstance().status.serial = "";
            readSettings();
            assertEquals("1234567", LinkController.getInstance().status.serial);
            await("position over the serial port", () -> Math.abs(GnssPositionManager.getInstance().getBlh().getDLatitude() - 31.5) < 1e-6);
        } finally {
            GnssManager.getInstance().stopLink();
            socat.destroy();
            socat.waitFor();
        }
    }

    @Test
    public void workModePresetIsAppliedToTheReceiver() throws Exception {
        connectReceiver();
        WorkModeConfig config = new WorkModeConfig();
        assertTrue(config.parseConfigString(WorkModePresets.getInstance().getAt(0).toConfigString()));
        assertEquals(WorkMode.Base, config.workMode);
        CommandManager.getInstance().setCommands(CommandHandler.getInstance().getByFull(config.baseConfig,
                config.diffConfig, config.dataLinkConfig, config.filterConfig));
        CommandManager.getInstance().startQueue();
        await("work mode applied", () -> CommandManager.getInstance().getQueueSize() == 0);
        assertEquals("BASE", receiver.get("DEVICE.SYS_MODE"));
        assertEquals("EXT", receiver.get("DEVICE.CUR_DATALINK"));
        assertEquals("38400", receiver.get("EXTERNAL.BAUD"));
    }

    @Test
    public void registerScreenSendsTheCodeToTheReceiver() throws Exception {
        connectReceiver();
        InstrumentRegisterActivity screen = Robolectric.buildActivity(InstrumentRegisterActivity.class).setup().get();
        ((android.widget.TextView) screen.findViewById(R.id.editText_register_Result)).setText("ABCD-1234");
        screen.findViewById(R.id.button_OK).performClick();
        await("code sent", () -> "ABCD1234".equals(receiver.get("DEVICE.REGI")));
    }

    /** The connect screen saves the link settings as it connects; read back as the main navigation reloads them, the empty Wi-Fi name stays empty. */
    @Test
    public void emptySavedWifiNameStaysEmptyAfterReload() throws Exception {
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        GpsSettings.getInstance().setFlag(SourceType.DEMO.getCode());
        DeviceConnectV2Activity screen = Robolectric.buildActivity(DeviceConnectV2Activity.class,
                openFromMenu(MenuType.MENU_TYPE_DEVICE_COMMUNICATION)).setup().get();
        screen.findViewById(R.id.button_Connect).performClick();
        GpsSettings.getInstance().load();
        assertEquals("", GpsSettings.getInstance().getWifiName());
    }

    @Test
    public void demoLinkMovesAlongItsDirection() throws Exception {
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        connect(SourceType.DEMO, "30.25,114.3,25.0,90,2");
        await("demo connected", () -> GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS);
        await("first fix", () -> Math.abs(GnssPositionManager.getInstance().getBlh().getDLatitude() - 30.25) < 1e-6);
        double start = GnssPositionManager.getInstance().getBlh().getDLongitude();
        await("moved east", () -> GnssPositionManager.getInstance().getBlh().getDLongitude() > start + 1e-6);
    }

    /** The phone's own GPS as the link: the user turning the GPS off closes it. */
    @Test
    public void phoneGpsLinkClosesWhenTheGpsIsTurnedOff() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        connect(SourceType.LOCAL, "");
        await("GPS link connected", () -> GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        assertEquals(StateListener.StateResult.FAIL, GnssManager.getInstance().getState());
    }

    /** The phone's own GPS link, stopped while the GPS is off, stays stopped when the GPS is turned on again. */
    @Test
    public void phoneGpsLinkStoppedWhileTheGpsIsOffStaysStopped() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GnssManager.getInstance().setLinkType(SourceType.DEMO); // a GPS link of an earlier test is not reused
        connect(SourceType.LOCAL, "");
        await("GPS link connected", () -> GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper();
        assertEquals(StateListener.StateResult.FAIL, GnssManager.getInstance().getState());
    }

    /** The older connect screen with the phone's own GPS: Connect asks for the location permission and starts no link. */
    @Test
    public void oldConnectScreenAsksForTheLocationPermissionBeforeThePhoneGps() {
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_GPS);
        GpsSettings.getInstance().setFlag(SourceType.LOCAL.getCode());
        _DeviceConnectActivityOld screen = Robolectric.buildActivity(_DeviceConnectActivityOld.class).setup().get();
        GnssManager.getInstance().init(screen);
        screen.findViewById(R.id.button_Connect).performClick();
        assertFalse(GnssManager.getInstance().isRunning());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The older connect screen's Wi-Fi list on a device without Bluetooth: a tapped row is selected. */
    @Test
    public void oldConnectScreenSelectsATappedWifiRowWithoutBluetooth() {
        ListView rows = oldConnectScreenWithAWifiRowWithoutBluetooth().findViewById(R.id.listView_DataList);
        rows.performItemClick(null, 0, 0);
        assertEquals("1234567", ((TextListAdapter) rows.getAdapter()).getSelectedLabel());
    }

    /** Then Bluetooth chosen with that row selected: Connect starts the link, which fails, and no crash. */
    @Test
    public void oldConnectScreenStartsABluetoothLinkWithoutBluetooth() {
        _DeviceConnectActivityOld screen = oldConnectScreenWithAWifiRowWithoutBluetooth();
        ((ListView) screen.findViewById(R.id.listView_DataList)).performItemClick(null, 0, 0);
        ((GeoTextViewLayoutSelect) screen.findViewById(R.id.linearLayout_Connect_Mode)).selectById(SourceType.BLUETOOTH.getCode());
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.findViewById(R.id.button_Connect).performClick();
        assertTrue(GnssManager.getInstance().isRunning());
    }

    private static _DeviceConnectActivityOld oldConnectScreenWithAWifiRowWithoutBluetooth() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        GpsSettings.getInstance().setFlag(SourceType.WIFI.getCode());
        ScanResult accessPoint = new ScanResult();
        accessPoint.SSID = "1234567";
        accessPoint.BSSID = "aa:bb:cc:dd:ee:01";
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>(List.of(accessPoint)));
        _DeviceConnectActivityOld screen = Robolectric.buildActivity(_DeviceConnectActivityOld.class).setup().get();
        GnssManager.getInstance().init(screen);
        return screen;
    }

    @Test
    public void gpsStateScreenFromTheMenuShowsTheLinkedPosition() throws Exception {
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        connect(SourceType.DEMO, "30.75,114.3,25.0,0,0");
        await("first fix", () -> Math.abs(GnssPositionManager.getInstance().getBlh().getDLatitude() - 30.75) < 1e-6);
        GpsStateActivity state = Robolectric.buildActivity(GpsStateActivity.class,
                openFromMenu(MenuType.MENU_TYPE_DEVICE_GPS_STATE)).setup().get();
        // each epoch of the link refreshes the shown page
        String expected = SystemConfig.getInstance().getAngleFormat().format(30.75, AngleFormatter.LATITUDE);
        TextView latitude = state.findViewById(R.id.text_B);
        await("latitude shown", () -> expected.equals(latitude.getText().toString()));
    }

    /**
     * A South receiver's radio channel, from its status sentence and from its answer to the
     * channel query, is kept as the channel, and the radio protocol stays as it was.
     */
    @Test
    public void southReceiverRadioChannelIsKeptApartFromItsProtocol() {
        LinkController.getInstance().selectByType(RtkDeviceType.TYPE_RTK_SOUTH); // as the connect guide does
        RadioProfile radio = LinkController.getInstance().config.dataLinkConfig.radio;
        radio.channel = 3; // TrimTalk
        CommandManager.getInstance().onReceivedText("$GPXXX,12,0,20250101,0,OEM,UHF,0,12,ROVER,0,6,0,0,0,0*00");
        assertEquals(6, radio.maxRetries);
        CommandManager.getInstance().onReceivedText("@SIC,,GET,RADIO.CUR_CHANNEL,OK,7*00");
        assertEquals(7, radio.maxRetries);
        assertEquals(3, radio.channel);
    }

    /** A Wi-Fi scan list reply with no list field answers the scan and the queue moves on. */
    @Test
    public void emptyWifiScanListReplyAdvancesTheQueue() {
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        Command scan = new Command();
        scan.command = "GET,DEVICE.WIFI.SCANLIST";
        scan.expectedReply = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
        CommandManager.getInstance().setCommands(new ArrayList<>(List.of(scan)));
        CommandManager.getInstance().onReceivedText("@GNSS,GET,DEVICE.WIFI.SCANLIST,OK*00");
        assertEquals(0, CommandManager.getInstance().getQueueSize());
    }

    /** The instrument menu's entry of the given type, clicked: the intent of the screen it opens. */
    private static Intent openFromMenu(MenuType type) {
        DeviceEventActivity menu = Robolectric.buildActivity(DeviceEventActivity.class).setup().get();
        GnssManager.getInstance().init(menu); // as the main navigation does
        GridView grid = menu.findViewById(R.id.gridView_Menu);
        int item = 0;
        while (((GridImageAdapter) grid.getAdapter()).getMenuType(item) != type) item++;
        grid.performItemClick(null, item, item);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void deviceSettingsScreenSendsTheVoiceSwitchToTheReceiver() throws Exception {
        connectReceiver();
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class,
                openFromMenu(MenuType.MENU_TYPE_DEVICE_SETTING)).setup().get();
        GeoCheckButton voice = settings.findViewById(R.id.checkBox_tts);
        boolean on = !voice.isChecked();
        voice.setChecked(on);
        settings.findViewById(R.id.button_OK).performClick();
        await("voice switched on the receiver", () -> (on ? "YES" : "NO").equals(receiver.get("DEVICE.ENABLE_TTS")));
        assertTrue(settings.isFinishing());
    }

    /** The connect screen's data console: with "command only" it lists the typed command's reply and no NMEA. */
    @Test
    public void debugConsoleListsOnlyTheRepliesWhenAsked() throws Exception {
        receiver = new GeoReceiver(0, 30.5, 114.3, 25.0);
        receiver.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        System.setProperty("gnss.wifi.port", String.valueOf(receiver.getPort()));
        GpsSettings.getInstance().setRtkType(RtkDeviceType.TYPE_RTK_GEO);
        connect(SourceType.WIFI, "");
        awaitCommandScreen();
        DeviceConnectV2Activity screen = Robolectric.buildActivity(DeviceConnectV2Activity.class).setup().get();
        screen.findViewById(R.id.button_Debug).performClick();
        DebugIoDataActivity debug = Robolectric.buildActivity(DebugIoDataActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView lines = debug.findViewById(R.id.listView_DataList);
        // lines the link gave while the screen opened stay listed; the filter holds from its check on
        int before = lines.getCount();
        ((CheckBox) debug.findViewById(R.id.checkBox_Show_Command_Only)).setChecked(true);
        ((TextView) debug.findViewById(R.id.editText_Command)).setText("GET,DEVICE.INFO.SERIAL");
        debug.findViewById(R.id.button_Send).performClick();
        await("the reply listed", () -> IntStream.range(0, lines.getCount())
                .anyMatch(i -> lines.getItemAtPosition(i).toString().startsWith("@GNSS,GET,DEVICE.INFO.SERIAL,OK,1234567")));
        assertTrue(IntStream.range(before, lines.getCount()).allMatch(i -> lines.getItemAtPosition(i).toString().startsWith("@GNSS,")));
    }
}
