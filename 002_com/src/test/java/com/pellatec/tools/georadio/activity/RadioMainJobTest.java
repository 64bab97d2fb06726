/*
 * Runs the radio screens against a Radio object connected through Robolectric's Bluetooth shadows.
 * A custom BluetoothDevice shadow pipes the RFCOMM socket's output into the Radio, which runs on
 * its own thread and writes replies into the socket's input feeder. The tests connect through the
 * main screen and then build each following activity from the intent the previous one started.
 * Because replies arrive off the main thread, waitFor keeps idling the main looper until a toast
 * or view state shows that an exchange has ended. One test skips the socket and feeds a chunk
 * straight to ConnectionManager's private handler. After each test the shared manager is
 * disconnected and the static flag is reset.
 */
package com.pellatec.tools.georadio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

import app.gnss.sim.DataListener;
import stubs.radio.Radio;

/** External radio (S51): over Bluetooth to the stand-in radio, the info and settings screens read it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioMainJobTest.RadioSocketDevice.class)
public class RadioMainJobTest {

    /** Puts the stand-in radio behind the RFCOMM socket of Robolectric's Bluetooth shadows. */
    @Implements(BluetoothDevice.class)
    public static class RadioSocketDevice extends ShadowBluetoothDevice {
        /** Whether the radio behind the socket speaks the Harxon radio's plain-text commands. */
        static boolean harxon;

        /**
         * Called when the app opens the socket. Each call starts a new Radio thread that reads the
         * app's bytes from this socket's pipe.
         */
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            // A 4096-byte pipe buffer: when it is full, an app write blocks until the Radio reads.
            PipedInputStream fromApp = new PipedInputStream(4096);
            // The pipe wakes its reader only on flush: what the app writes is flushed at once.
            shadow.setOutputStream(new PipedOutputStream(fromApp) {
                @Override
                public void write(byte[] data, int offset, int length) throws IOException {
                    super.write(data, offset, length);
                    flush();
                }
            });
            // The Radio reads the flag when the socket is created, so a test must set harxon
            // before connecting.
            new Thread(new Radio(fromApp, shadow.getInputStreamFeeder(), harxon)).start();
            return socket;
        }
    }

    @After
    public void disconnect() {
        // ConnectionManager is a singleton, so it is disconnected and its posted callbacks are run
        // before the next test starts.
        ConnectionManager.getInstance().disconnect();
        ShadowLooper.idleMainLooper();
        RadioSocketDevice.harxon = false;
    }

    @Test
    public void connectsOverBluetoothAndReadsTheRadioInfoAndChannels() {
        RadioMainActivity main = connect(null);
        // Once connected, the connect button shows the disconnect label.
        assertEquals(main.getString(R.string.button_disconnect), main.getTextValue(R.id.btn_connect));

        main.findViewById(R.id.btn_setting).performClick();
        FunctionActivity menu = next(main, FunctionActivity.class);
        menu.findViewById(R.id.btn_info).performClick();
        RadioInfoActivity info = next(menu, RadioInfoActivity.class);
        // Resetting before the click means showedToast can only match a toast raised by this read.
        ShadowToast.reset();
        info.findViewById(R.id.btn_get).performClick();
        String finished = info.getString(R.string.toast_read_finish);
        waitFor(() -> ShadowToast.showedToast(finished));
        // These are the values the Radio returns for the info request.
        assertEquals("DR2403150021", info.getTextValue(R.id.text_device_id));
        assertEquals("470.000", info.getTextValue(R.id.text_radio_fre_high));

        // The function menu is still built, so its settings button can be pressed after the info
        // screen was opened from it.
        menu.findViewById(R.id.btn_setting).performClick();
        RadioSettingActivity settings = next(menu, RadioSettingActivity.class);
        ShadowToast.reset();
        settings.findViewById(R.id.btn_get).performClick();
        waitFor(() -> ShadowToast.showedToast(finished));
        assertEquals("438.125", settings.getTextValue(R.id.edit_channel_rx_0));
    }

    @Test
    public void twoRepliesInOneChunkAreBothDelivered() throws Exception {
        ConnectionManager manager = ConnectionManager.getInstance();
        manager.setReceiveMode(0); // framed replies, as the main screen sets for the radio type that frames them
        List<String> frames = new ArrayList<>();
        manager.setDataHandler(new DataListener() {
            @Override
            public void onData(int len, byte[] buff) {
                frames.add(new String(buff, 0, len));
            }
        });
        // dataHandler is the listener the manager hands to the link. Calling it directly delivers
        // both lines as if one read had returned them together.
        Field link = ConnectionManager.class.getDeclaredField("dataHandler");
        link.setAccessible(true);
        // Two CRLF-ended replies in one chunk. Both must arrive as separate frames, each without
        // its part from '*' and its line end.
        byte[] chunk = "@GNSS,GET,RADIO.BAUD,OK,9600*39\r\n@GNSS,GET,RADIO.POWER,OK,LOW*2F\r\n"
                .getBytes(StandardCharsets.US_ASCII);
        ((DataListener) link.get(manager)).onData(chunk.length, chunk);
        // Detaching the handler before the assertion keeps a failure from leaving the list
        // attached to the singleton.
        manager.setDataHandler(null);
        assertEquals(Arrays.asList("@GNSS,GET,RADIO.BAUD,OK,9600", "@GNSS,GET,RADIO.POWER,OK,LOW"), frames);
    }

    @Test
    public void harxonSettingsWriteEachProtocolAndReadItBack() {
        RadioSocketDevice.harxon = true;
        RadioMainActivity main = connect("Harxon");
        main.findViewById(R.id.btn_setting).performClick();
        HarxonRadioSettingActivity harxon = next(main, HarxonRadioSettingActivity.class);

        ((GeoTextViewLayoutSelect) harxon.findViewById(R.id.spinner_default)).setValue("Stonex");
        GeoTextViewLayoutSelect protocol = harxon.findViewById(R.id.spinner_patrol);
        String written = harxon.getString(R.string.activity_radio_station_setting_toast_set_succeed);
        String read = harxon.getString(R.string.activity_radio_station_setting_toast_read_succeed);
        // Each protocol is written and then read back. Every round first waits for Setting to be
        // enabled again before changing the protocol.
        for (String name : new String[] {"Direct", "TransMDS", "TRANSEOT"}) {
            waitFor(() -> harxon.findViewById(R.id.button_Setting).isEnabled());
            protocol.setValue(name);
            ShadowToast.reset();
            harxon.findViewById(R.id.button_Setting).performClick();
            waitFor(() -> ShadowToast.showedToast(written));
            ShadowToast.reset();
            harxon.findViewById(R.id.button_Read).performClick();
            waitFor(() -> ShadowToast.showedToast(read));
            // The read puts the protocol reported by the radio into the spinner, and it must be
            // the name just written.
            assertEquals(name, protocol.getText());
        }
    }

    /** Opens the main screen with the radio bonded, picks the radio type if one is given and connects. */
    private static RadioMainActivity connect(String radioType) {
        // These permissions are granted up front so the screen's Bluetooth and location permission
        // checks pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice radio = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(radio).setName("Radio");
        // The one bonded device is the only entry the device list may show.
        shadowOf(adapter).setBondedDevices(Collections.singleton(radio));

        RadioMainActivity main = Robolectric.buildActivity(RadioMainActivity.class).setup().get();
        if (radioType != null) {
            ((GeoTextViewLayoutSelect) main.findViewById(R.id.spinner_radio_type)).setValue(radioType);
        }
        ListView devices = main.findViewById(R.id.listview_bluetooth);
        assertEquals(1, devices.getCount());
        // A null view with position 0 selects the first row as a tap would.
        devices.performItemClick(null, 0, 0);
        main.findViewById(R.id.btn_connect).performClick();
        // A dialog is shown while connecting; once the settings button becomes visible, that
        // dialog must be closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> main.findViewById(R.id.btn_setting).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /**
     * Consumes one started intent from the given activity, checks its target class and builds that
     * activity from it, so call it once for each start expected.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run while the radio's replies arrive on the link's thread. */
    private static void waitFor(BooleanSupplier condition) {
        // A 20-second wall-clock limit; the 20 ms sleeps let the link and Radio threads answer
        // between looper runs.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
