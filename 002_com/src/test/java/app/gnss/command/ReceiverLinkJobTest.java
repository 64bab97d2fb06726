package app.gnss.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.gnss.sim.StateListener;
import app.incline.GnssPositionManager;
import app.model.WorkMode;
import com.pellatec.base.AppUtils;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.GpsSettings;
import stubs.receiver.GeoReceiver;

/**
 * The receiver link as the connect screen starts it: the GEO receiver over its Wi-Fi (TCP, the
 * host set to this machine) and the demo link; the startup GETALL and a SET go through the command
 * queue, and the NMEA it sends becomes the position.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLinkJobTest {
    private GeoReceiver receiver;

    @After
    public void tearDown() throws Exception {
        GnssManager.getInstance().stopLink();
        if (receiver != null) receiver.stop();
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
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
    public void wifiReceiverAnswersTheCommandQueueAndGivesThePosition() throws Exception {
        receiver = new GeoReceiver(9000, 30.5, 114.3, 25.0);
        receiver.start();
        System.setProperty("gnss.wifi.host", "127.0.0.1");
        GpsSettings.getInstance().setRtkType(DeviceType2.TYPE_RTK_GEO);
        CommandHandler.getInstance().selectByType(DeviceType2.TYPE_RTK_GEO);
        connect(SourceType.WIFI, "");
        await("connected", () -> GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS);

        ArrayList<Command> commands = new ArrayList<>(CommandHandler.getInstance().getByEnabled(true));
        Command set = new Command();
        set.command = "SET,GPS.ELE_MASK,15";
        set.expectedReply = "@GNSS,SET,GPS.ELE_MASK,15,OK";
        set.retriesLeft = 3;
        commands.add(0, set);
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
        await("queue answered", () -> CommandManager.getInstance().getQueueSize() == 0);

        assertEquals("15", receiver.get("GPS.ELE_MASK"));
        assertEquals(WorkMode.Rover, LinkController.getInstance().config.workMode);
        assertEquals("1234567", LinkController.getInstance().status.serial);
        await("position from the receiver", () -> Math.abs(GnssPositionManager.getInstance().getBlh().getDLatitude() - 30.5) < 1e-6);
    }

    @Test
    public void demoLinkMovesAlongItsDirection() throws Exception {
        GpsSettings.getInstance().setRtkType(DeviceType2.TYPE_RTK_GEO);
        connect(SourceType.DEMO, "30.5,114.3,25.0,90,2");
        await("demo connected", () -> GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS);
        await("first fix", () -> Math.abs(GnssPositionManager.getInstance().getBlh().getDLatitude() - 30.5) < 1e-6);
        double start = GnssPositionManager.getInstance().getBlh().getDLongitude();
        await("moved east", () -> GnssPositionManager.getInstance().getBlh().getDLongitude() > start + 1e-6);
    }
}
