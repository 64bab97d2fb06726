package com.pellatec.georadio;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoRadioGroup;
import com.pellatec.connection.ConnectionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from MainActivity against the stand-in radio: at /dev/ttyHSL0 through a socat
 * pseudo-terminal (the README's command), or behind the shadowed Bluetooth socket
 * (RadioBluetoothDevice).
 */
final class Bench {
    static final String RADIO_ADDRESS = "00:11:22:33:44:55";
    private static final File PORT = new File("/dev/ttyHSL0");
    private static Process socat;

    private Bench() {
    }

    /** Starts the stand-in on the serial path, in Harxon mode when asked. */
    static void startSerialRadio(boolean harxon) throws Exception {
        String radio = System.getProperty("java.home") + "/bin/java -cp "
                + new File("../stubs/target/classes").getAbsolutePath() + " stubs.radio.Radio" + (harxon ? " --harxon" : "");
        socat = new ProcessBuilder("socat", "pty,link=" + PORT + ",raw,echo=0", "EXEC:" + radio)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        // The radio says so on its error output once it runs, the link being there by then.
        String line = new BufferedReader(new InputStreamReader(socat.getErrorStream())).readLine();
        assertTrue(line, line != null && line.contains("ready") && PORT.exists());
    }

    /** Disconnects the app and ends the stand-in and its link. */
    static void stop() throws Exception {
        ConnectionManager.getInstance().disconnect();
        ShadowLooper.idleMainLooper();
        if (socat != null) {
            socat.destroy();
            socat.waitFor();
            socat = null;
        }
        PORT.delete();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Connects over the serial path with the given radio type and waits for the Setting button. */
    static MainActivity connectSerial(String radioType) {
        MainActivity main = start();
        ((GeoDropDownSpinner) main.findViewById(R.id.spinner_radio_type)).selectByText(radioType);
        ShadowLooper.idleMainLooper();
        return connect(main);
    }

    /** A bonded radio for the Bluetooth path, as Robolectric's adapter reports it. */
    static BluetoothDevice bluetoothRadio() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice radio = adapter.getRemoteDevice(RADIO_ADDRESS);
        shadowOf(radio).setName("Radio");
        return radio;
    }

    /** Connects over Bluetooth to the bonded stand-in and waits for the Setting button. */
    static MainActivity connectBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(bluetoothRadio()));
        MainActivity main = start();
        ((GeoRadioGroup) main.findViewById(R.id.geo_radiogroup_mode)).getChildAt(0).performClick();
        ListView list = main.findViewById(R.id.listview_bluetooth);
        list.performItemClick(null, 0, 0);
        return connect(main);
    }

    static MainActivity connect(MainActivity main) {
        click(main, R.id.btn_connect);
        waitFor(() -> main.findViewById(R.id.btn_setting).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The activity that the last click started, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens one of FunctionActivity's screens from a connection over the given link. */
    static <T extends Activity> T open(MainActivity main, int button, Class<T> type) {
        click(main, R.id.btn_setting);
        FunctionActivity menu = next(main, FunctionActivity.class);
        click(menu, button);
        return next(menu, type);
    }

    /** Clicks a view; the toasts shown before are forgotten. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a toast says the given string. */
    static void waitForToast(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Lets the main looper run, as the app's replies arrive from its transport threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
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
