/*
 * Runs ConnectionManager's correction link in each CorsConnectMode against a server on loopback,
 * and captures in a Receiver whatever the link forwards to the receiver side. Each test configures
 * and connects through connect. awaitCorrections then idles the main looper until the Receiver
 * holds the frame that NtripCaster.stationFrame builds for the same position. setUp rebuilds the
 * ConnectionManager singleton around a fresh Receiver; tearDown disables and disconnects it and
 * stops any servers. Further tests cover the retry interval after a refused login, mount points
 * read from the source table, and SystemUtil's default for an unset property.
 */
package app.cloud.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.gnss.command.SourceType;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.gnss.sim.TransportLink;
import app.model.MeasureConfig;
import com.melvelia.qgtp.client.android.util.SystemUtil;
import com.pellatec.project.CoordinateSystemManager;
import stubs.ntrip.NtripCaster;
import stubs.ntrip.UdpCorrectionServer;

/**
 * The phone-side correction link as the data-link screen drives it (setEnabled, setAccount,
 * configure, connect), each mode against its stand-in; what arrives goes on to the receiver link.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionJobsTest {
    /** The receiver link: keeps what the correction link writes to it. */
    static class Receiver extends TransportLink {
        /**
         * write and bytes both lock the Receiver, because link threads write while the test thread
         * reads.
         */
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        @Override public void open() { }
        /**
         * Only the first n bytes of data are kept, and the write always reports success.
         */
        @Override public synchronized boolean write(int n, byte[] data) { received.write(data, 0, n); return true; }
        @Override public void close() { }
        @Override public boolean configure(String parameter) { return true; }
        @Override public SourceType getType() { return SourceType.COM; }
        synchronized byte[] bytes() { return received.toByteArray(); }
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty Receiver.
     */
    private final Receiver receiver = new Receiver();
    private NtripCaster caster;
    private UdpCorrectionServer udp;

    @Before
    public void setUp() {
        // The app has its coordinate system (and GNSS manager) up on the main thread before any link.
        CoordinateSystemManager.getInstance();
        // Corrections wait while receiver commands are queued; none are in these jobs.
        CommandManager.getInstance().clearQueue();
        // Clearing the static field makes getInstance build a new manager, so no link state
        // carries over from an earlier test before the Receiver is bound.
        ConnectionManager.instance = null;
        ConnectionManager.getInstance().setTransport(receiver);
    }

    @After
    public void tearDown() throws Exception {
        // The manager is a singleton, so it is switched off and disconnected before the servers
        // stop.
        ConnectionManager.getInstance().setEnabled(false);
        ConnectionManager.getInstance().disconnect();
        if (caster != null) caster.stop();
        if (udp != null) udp.stop();
    }

    /**
     * Plain search for part inside data. For example, data {1,2,3} and part {2,3}: start 0 fails
     * at the first byte, start 1 matches. If part is longer than data, the outer loop never runs
     * and the result is false.
     */
    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int k = 0; k < part.length; k++) {
                // A mismatch abandons this start position and moves to the next one.
                if (data[i + k] != part[k]) continue outer;
            }
            return true;
        }
        return false;
    }

    /** Runs the main looper (heartbeats, events) until the receiver holds the station frame. */
    private void awaitCorrections(byte[] frame) throws InterruptedException {
        // For up to 60 s, each round runs one simulated second of the main looper, so scheduled
        // heartbeats fire, then sleeps 100 ms for the network threads.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !contains(receiver.bytes(), frame)) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        // The check is repeated after the loop, so a timeout fails with this message.
        assertTrue("corrections reached the receiver", contains(receiver.bytes(), frame));
    }

    private void connect(CorsConnectMode mode, int port, String user, String password, String mount) {
        ConnectionManager cm = ConnectionManager.getInstance();
        cm.setEnabled(true);
        // These modes take no account string; only the SDK test sets one.
        cm.setAccount("");
        cm.configure(mode, "127.0.0.1", port, user, password, mount);
        cm.connect();
    }

    @Test
    public void ntripStreamReachesTheReceiverAndTheHeaderDoesNot() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        connect(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, caster.getPort(), "user", "pass", "RTCM3");
        awaitCorrections(NtripCaster.stationFrame(30.5, 114.3, 25.0));
        assertTrue(ConnectionManager.getInstance().isConnected());
        // The caster's "ICY" status line must be consumed by the link, so only the stream after it
        // is forwarded.
        assertTrue(!contains(receiver.bytes(), "ICY".getBytes("US-ASCII")));
    }

    @Test
    public void wrongCredentialsAreRefusedAndNothingReachesTheReceiver() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        connect(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, caster.getPort(), "user", "wrong", "RTCM3");
        // a refused login retries after 10 s rather than 2
        long end = System.currentTimeMillis() + 60000;
        // The interval changes asynchronously once the refusal arrives, so it is polled here.
        while (System.currentTimeMillis() < end && ConnectionManager.getInstance().getRetryInterval() != 10) {
            Thread.sleep(100);
        }
        assertEquals(10, ConnectionManager.getInstance().getRetryInterval());
        assertEquals(0, receiver.bytes().length);
    }

    @Test
    public void mountPointsComeFromTheSourceTable() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "user:pass", 30.5, 114.3, 25.0);
        caster.start();
        ConnectionManager cm = ConnectionManager.getInstance();
        // setServer gives only the mode, host and port, without credentials, and
        // requestMountPoints fills SourceTable asynchronously.
        cm.setServer(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", caster.getPort());
        cm.requestMountPoints();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && SourceTable.getInstance().size() == 0) {
            Thread.sleep(100);
        }
        // The caster serves the single mount "RTCM3", so that is the first entry.
        assertEquals("RTCM3", SourceTable.getInstance().getMountPoints()[0]);
    }

    @Test
    public void zhdUdpCorrectionsReachTheReceiver() throws Exception {
        udp = new UdpCorrectionServer(0, 30.5, 114.3, 25.0);
        udp.start();
        connect(CorsConnectMode.CORS_CONNECT_MODE_ZHD, udp.getPort(), "12345", "6", "M1");
        awaitCorrections(NtripCaster.stationFrame(30.5, 114.3, 25.0));
    }

    @Test
    public void zhdWithAShortUserNameStillReachesTheReceiver() throws Exception {
        udp = new UdpCorrectionServer(0, 30.5, 114.3, 25.0);
        udp.start();
        // Same setup as the UDP test above, but with a two-character user name instead of five.
        connect(CorsConnectMode.CORS_CONNECT_MODE_ZHD, udp.getPort(), "12", "6", "M1");
        awaitCorrections(NtripCaster.stationFrame(30.5, 114.3, 25.0));
    }

    @Test
    public void huaceUdpCorrectionsReachTheReceiver() throws Exception {
        udp = new UdpCorrectionServer(0, 30.5, 114.3, 25.0);
        udp.start();
        connect(CorsConnectMode.CORS_CONNECT_MODE_HUACE, udp.getPort(), "12345", "6", "M1");
        awaitCorrections(NtripCaster.stationFrame(30.5, 114.3, 25.0));
    }

    @Test
    public void tcpRawStreamReachesTheReceiver() throws Exception {
        final byte[] frame = NtripCaster.stationFrame(30.5, 114.3, 25.0);
        // Backlog 1 on loopback. The thread writes the frame 20 times, 500 ms apart (about 10 s),
        // so a connect that lands late still receives one; errors after the socket closes are
        // ignored.
        final java.net.ServerSocket raw = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            try (java.net.Socket s = raw.accept()) {
                for (int i = 0; i < 20; i++) {
                    s.getOutputStream().write(frame);
                    Thread.sleep(500);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        try {
            connect(CorsConnectMode.CORS_CONNECT_MODE_TCP, raw.getLocalPort(), "", "", "RAW");
            awaitCorrections(frame);
        } finally {
            // Closing the server socket also ends a pending accept if the link never connected.
            raw.close();
        }
    }

    @Test
    public void correctionServiceSdkStreamReachesTheReceiver() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "key:secret", 30.5, 114.3, 25.0);
        caster.start();
        // The property sends the SDK mode to the local caster; the finally block clears it so
        // other tests do not see it.
        System.setProperty("qgtp.caster.port", String.valueOf(caster.getPort()));
        try {
            LinkController.getInstance().config.dataLinkConfig.config.measureConfig.mode = MeasureConfig.MeasureMode.MODE_ASK;
            ConnectionManager cm = ConnectionManager.getInstance();
            cm.setEnabled(true);
            // The caster accepts "key:secret", the last two "|" fields of this account string.
            cm.setAccount("account|pass|key|secret");
            cm.configure(CorsConnectMode.CORS_CONNECT_MODE_QIANXUN, "127.0.0.1", caster.getPort(), "", "", "RTCM3");
            cm.connect();
            // The service streams once it has the receiver's position, which the heartbeat sends.
            cm.pushGga("$GPGGA,020000.00,3030.0000,N,11418.0000,E,1,12,0.8,25.0,M,0.0,M,,*6B\r\n");
            awaitCorrections(NtripCaster.stationFrame(30.5, 114.3, 25.0));
        } finally {
            System.clearProperty("qgtp.caster.port");
        }
    }

    @Test
    public void anUnsetSystemPropertyBelowApi28GivesTheCallersDefault() {
        // SDK_INT is a static field shared by every test, so it is saved here, forced to 27
        // through reflection, and restored in finally.
        int sdk = android.os.Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 27);
        try {
            // The key is never set, so the caller's default "none" must come back.
            assertEquals("none", SystemUtil.getProperty("qgtp.test.unset", "none"));
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
