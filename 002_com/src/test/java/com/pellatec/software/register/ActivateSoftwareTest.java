/*
 * Robolectric tests of the activation screen against a local activation server and of the offline
 * keypad. The online test starts the server on a free port and publishes its host and port through
 * system properties. It then clicks online activation and transfer and waits for each refusal
 * toast. The offline test opens the offline screen from the activation screen's intent, types 64
 * hex digits and expects a failure toast, with the screen still open and the device still
 * unregistered.
 */
package com.pellatec.software.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.activation.ActivationServer;

/** S53: activation, begun on the activation screen that the licence prompt opens, is refused. */
@RunWith(RobolectricTestRunner.class)
public class ActivateSoftwareTest {
    /**
     * Set only by the online test, which is why teardown checks for null.
     */
    private ActivationServer server;

    @After
    public void stopServer() throws Exception {
        // Stopping the server and clearing both properties keeps later tests from reaching a
        // closed port.
        if (server != null) server.stop();
        System.clearProperty("activation.host");
        System.clearProperty("activation.port");
    }

    @Test
    public void onlineActivationAndTransferAreRefusedByTheServer() throws Exception {
        // Port 0 lets the system pick a free port, and getPort then reports the one bound.
        server = new ActivationServer(0);
        server.start();
        System.setProperty("activation.host", "127.0.0.1");
        System.setProperty("activation.port", String.valueOf(server.getPort()));
        Activity activate = Robolectric.buildActivity(ActivateSoftwareActivity.class).setup().get();
        assertEquals(RestrictedRegionChecker.getInstance().getDeviceCode(), ((TextView) activate.findViewById(R.id.textview_id)).getText().toString());

        activate.findViewById(R.id.button_ActivateOnline).performClick();
        // The expected toast is two strings joined, so the wait compares against their
        // concatenation.
        waitForToast(activate.getString(R.string.toast_activate_error) + activate.getString(R.string.toast_activate_error_1));
        activate.findViewById(R.id.button_RegisterTransfer).performClick();
        waitForToast(activate.getString(R.string.toast_reg_code_trans_error2));
        // Both refusals must leave the device unregistered.
        assertTrue(RestrictedRegionChecker.getInstance().isUnregistered());
    }

    @Test
    public void anOfflineCodeTypedOnTheKeypadIsRefused() {
        Activity activate = Robolectric.buildActivity(ActivateSoftwareActivity.class).setup().get();
        activate.findViewById(R.id.button_ActivateSelf).performClick();
        Intent opened = shadowOf(activate).getNextStartedActivity();
        Activity offline = Robolectric.buildActivity(RegisterOfflineActivity.class, opened).setup().get();
        int[] keys = {R.id.btn_hex_0, R.id.btn_hex_9, R.id.btn_hex_a, R.id.btn_hex_f};
        // Key i % 4 cycles through 0, 9, a and f, so i = 5 presses keys[1], the 9 key; 64 presses
        // type 64 digits.
        for (int i = 0; i < 64; i++) offline.findViewById(keys[i % 4]).performClick();
        // Whitespace is stripped so that only the 64 typed digits are counted, whatever spacing
        // the field shows.
        assertEquals(64, ((TextView) offline.findViewById(R.id.edit_reg_input)).getText().toString().replaceAll("\\s", "").length());

        offline.findViewById(R.id.button_activate).performClick();
        assertEquals(offline.getString(R.string.toast_activate_fail), ShadowToast.getTextOfLatestToast());
        // A refused code keeps the offline screen open and registration unchanged.
        assertTrue(!offline.isFinishing() && RestrictedRegionChecker.getInstance().isUnregistered());
    }

    /** Runs the main looper until the toast shows, for at most 20 s. */
    private static void waitForToast(String text) throws InterruptedException {
        // Each turn sleeps 50 ms and runs 50 ms of looper time, so 400 turns give the 20 s limit;
        // the assert below then reports the last toast seen.
        for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
