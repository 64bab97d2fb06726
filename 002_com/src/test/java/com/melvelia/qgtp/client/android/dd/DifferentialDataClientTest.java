package com.melvelia.qgtp.client.android.dd;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.ntrip.NtripCaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The correction client as the app's NOSR connection drives it, against the NTRIP caster on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DifferentialDataClientTest {
    private NtripCaster caster;
    private HandlerThread thread;
    private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> data = new LinkedBlockingQueue<>();

    @Before
    public void startCaster() throws Exception {
        caster = new NtripCaster(0, "RTCM3", "key:secret", 30.5, 114.3, 25.0);
        caster.start();
        System.setProperty("qgtp.caster.port", String.valueOf(caster.getPort()));
        thread = new HandlerThread("nosr");
        thread.start();
    }

    @After
    public void stopCaster() throws Exception {
        caster.stop();
        thread.quit();
        System.clearProperty("qgtp.caster.port");
    }

    private DifferentialDataClient connect(String appKey, String appSecret) {
        DifferentialDataClient client = new DifferentialDataClient.Builder(RuntimeEnvironment.getApplication())
                .setAppKey(appKey).setAppSecret(appSecret).setDeviceType("pass").setDeviceId("account")
                .setCallback(new DifferentialDataClientCallback() {
                    @Override
                    public void onDifferentialDataReceived(DifferentialDataClient c, byte[] bytes) {
                        data.add(bytes);
                    }

                    @Override
                    public void onStatusChanged(DifferentialDataClient c, int type, int statusCode) {
                        statuses.add(statusCode);
                    }
                }, new Handler(thread.getLooper())).create();
        ConnectOptions options = new ConnectOptions();
        options.setConnectionTimeout(30);
        options.setKeepAliveInterval(60);
        options.setPersistent(false);
        options.setSecure(false);
        client.connect(options);
        return client;
    }

    @Test
    public void grantedClientReceivesStationMessages() throws Exception {
        DifferentialDataClient client = connect("key", "secret");
        assertEquals(200, (int) statuses.poll(10, TimeUnit.SECONDS));
        assertTrue(client.isConnected());
        List<Capability> caps = client.getCapabilities();
        assertEquals("NOSR", caps.get(0).getCapName());
        assertEquals(0, caps.get(0).getState());

        client.publishGga("$GPGGA,020000.00,3030.0000,N,11418.0000,E,1,12,0.8,25.0,M,0.0,M,,*6B");
        client.requestRtcmUpdate();
        byte[] frame = data.poll(10, TimeUnit.SECONDS);
        assertEquals(0xD3, frame[0] & 0xff);
        int length = ((frame[1] & 0x03) << 8) | (frame[2] & 0xff);
        assertEquals(19, length);
        assertEquals(1005, ((frame[3] & 0xff) << 4) | ((frame[4] & 0xff) >> 4));
        int crc = 0;
        for (int i = 0; i < 3 + length; i++) {
            crc ^= (frame[i] & 0xff) << 16;
            for (int k = 0; k < 8; k++) {
                crc = (crc << 1) ^ ((crc & 0x800000) != 0 ? 0x1864CFB : 0);
            }
        }
        int sent = ((frame[3 + length] & 0xff) << 16) | ((frame[4 + length] & 0xff) << 8) | (frame[5 + length] & 0xff);
        assertEquals(crc & 0xFFFFFF, sent);

        client.removeRtcmUpdate();
        client.disconnect();
        client.close();
        assertTrue(client.getCapabilities().isEmpty());
    }

    @Test
    public void refusedCredentialsGrantNothing() throws Exception {
        DifferentialDataClient client = connect("key", "wrong");
        assertEquals(10002, (int) statuses.poll(10, TimeUnit.SECONDS));
        assertTrue(client.getCapabilities().isEmpty());
        assertTrue(!client.isConnected());
    }
}
