/*
 * Covers the cloud coordinate screens against a local stub server, and the framing of an outgoing
 * text message. The first test starts the stub on its own thread and logs in through the login
 * screen. It waits on the main looper until the shared client holds the server's two datums. It
 * then checks that picking one makes the network system type convert like a directly built Gauss
 * projection. stopServer undoes the shared client and system type only when a server was started.
 */
package com.pellatec.setting.coordsystem;

import android.widget.ListView;
import android.widget.TextView;

import app.device.protocol.ProtocolFactory;
import app.device.protocol.TextMessageProtocol;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.coordconvert.MapProjection;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.SystemType;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.coord.CoordServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudCoordActivityTest {

    /**
     * Set only by the test that needs the stub; stopServer uses null to tell whether there is
     * anything to shut down.
     */
    private CoordServer server;

    @After
    public void stopServer() {
        // a test without the server opened no client, and a client made here would hold no screen
        if (server == null) return;
        // The system type goes back to local so that later tests do not convert through the
        // network system of a closed connection.
        CoordinateSystemManager.getInstance().setSystemType(SystemType.SYSTEM_TYPE_LOCAL);
        GeoConvertClient.getInstance().disconnect();
        server.close();
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    private static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, while each pass advances the looper's clock by 20 ms.
        // This gives work coming from the server thread real time to arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so if the 15 s ran out with the condition still false,
        // the test fails here rather than carrying on.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cloudDatumConvertsThroughTheServer() throws Exception {
        // The arguments are a port and the account the stub accepts; the port actually listened on
        // is read later with getPort and typed into the login screen.
        server = new CoordServer(0, "surveyor", "secret");
        new Thread(server).start();

        // The controller is kept so the cloud screen can be paused and stopped while login runs,
        // and then restarted to pick up the new session.
        ActivityController<CloudCoordActivity> controller = Robolectric.buildActivity(CloudCoordActivity.class).setup();
        CloudCoordActivity cloud = controller.get();
        cloud.findViewById(R.id.button_login).performClick();
        controller.pause().stop();
        CloudCoordLoginActivity login = Robolectric.buildActivity(CloudCoordLoginActivity.class,
                shadowOf(cloud).getNextStartedActivity()).setup().get();
        ((GeoDropDownSpinner) login.findViewById(R.id.spinner_server_zone)).selectById(0);
        ((TextView) login.findViewById(R.id.editText_IP)).setText("127.0.0.1");
        ((TextView) login.findViewById(R.id.editText_Port)).setText(String.valueOf(server.getPort()));
        ((TextView) login.findViewById(R.id.editText_User)).setText("surveyor");
        ((TextView) login.findViewById(R.id.editText_Password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        // The click does not complete the login at once, so the test waits both for the connection
        // and for the key list to hold exactly the two datums the stub serves.
        await(() -> GeoConvertClient.getInstance().isConnected() && GeoConvertClient.getInstance().getCoordService().getKeys().size() == 2);
        login.findViewById(R.id.button_ufo_back).performClick();

        // Back on the cloud screen the account and the server's datums show; the first is picked.
        controller.restart().start().resume();
        // After restart and resume, the screen is expected to show the logged-in account and the
        // server's datum list.
        assertEquals("surveyor", ((TextView) cloud.findViewById(R.id.textview_name)).getText().toString());
        ListView datums = cloud.findViewById(R.id.listview_parameters);
        assertEquals(2, datums.getAdapter().getCount());
        // The item view is built from the adapter, so the click reaches the list's handler with a
        // real row for position 0.
        datums.performItemClick(datums.getAdapter().getView(0, null, datums), 0, 0);
        assertEquals("CGCS2000 3-degree Gauss-Kruger CM 114E", GeoConvertClient.getInstance().getDatumName());

        // With the network system type, blhToXyh is expected to go through the cloud datum chosen
        // above.
        CoordinateSystemManager.getInstance().setSystemType(SystemType.SYSTEM_TYPE_NETWORD_ZHD);
        xyhCoord grid = CoordinateSystemManager.getInstance().blhToXyh(30.5, 114.3, 25);
        // The reference grid comes from a Gauss MapProjection built straight from constants, so
        // the server path must match it to 1e-6 m in both axes.
        double[] expected = new MapProjection(CoordinateSystem_ProjectType.ProjectType_GAUSS, 6378137, 298.257222101,
                0, 114, 1, 500000, 0, 0, 0, 0, 0, false).forward(30.5, 114.3);
        assertEquals(expected[0], grid.getDx(), 1e-6);
        assertEquals(expected[1], grid.getDy(), 1e-6);
        // Height 25 passes through unchanged, within 1e-5.
        assertEquals(25, grid.getDh(), 1e-5);
    }

    /** A text message for the server is framed with its text: a 4-byte length, then its GB2312 bytes. */
    @Test
    public void textMessageIsFramedWithItsText() throws Exception {
        TextMessageProtocol message = new TextMessageProtocol();
        message.getData().setText("Base set up");
        byte[] frame = message.encode();
        assertNotNull(frame);
        // readType reads the message type from the frame head; 4 is the value expected for a text
        // message.
        assertEquals(4, ProtocolFactory.readType(frame));
        byte[] text = "Base set up".getBytes("GB2312");
        // after the 9-byte head and the two empty texts of the sender
        assertEquals(text.length, frame[17]);
        assertEquals("Base set up", new String(frame, 21, text.length, "GB2312"));
        // The total is 21 bytes before the text, the 11 text bytes and one byte after them: 33 for
        // this message.
        assertEquals(frame.length, 21 + text.length + 1);
    }
}
