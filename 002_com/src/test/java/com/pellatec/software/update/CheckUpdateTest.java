/*
 * Robolectric test of the update check. It lays out a product folder under a temporary root,
 * serves that folder from a local update server and points the app at it through the update.server
 * property. The activity reads the version description and shows the version name with its size
 * and the changelog. On the update button it downloads the package into the installation directory
 * and starts a view intent on that file. The helpers poll the main looper, because the text and
 * the download arrive only after some looper time.
 */
package com.pellatec.software.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.pellatec.project.ProjectManager;
import com.pellatec.software.CheckUpdateActivity;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.update.UpdateServer;

/** S54: the update check against the update server stand-in finds a newer version and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so served files do
     * not carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;

    @After
    public void stopServer() {
        // The server is started in the test itself; stopping it and clearing the property keeps
        // later tests off its port.
        server.stop();
        System.clearProperty("update.server");
    }

    @Test
    public void aNewerVersionIsShownWithItsLogAndDownloadedForInstall() throws Exception {
        File product = folder.newFolder("SurPad");
        // Each of the 5000 bytes is (byte) i, wrapping every 256 (i = 256 gives 0, i = 128 gives
        // -128), so a truncated or zeroed download fails the byte comparison.
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        Files.write(new File(product, "SurPad-1.0.1.apk").toPath(), apk);
        // The text is plain ASCII, whose GBK bytes are the same as its ASCII bytes, so the log
        // check below does not exercise decoding of other characters.
        Files.write(new File(product, "changelog.txt").toPath(), "1.0.1: stakeout fixes".getBytes("GBK"));
        // The port must be known before version.xml is written, because its url element embeds the
        // address.
        server = new UpdateServer(0, folder.getRoot().toPath());
        String address = "127.0.0.1:" + server.getPort();
        Files.write(new File(product, "version.xml").toPath(), ("<update><versionName>1.0.1</versionName><size>5 KB</size>"
                + "<url>http://" + address + "/SurPad/SurPad-1.0.1.apk</url><name>SurPad-1.0.1.apk</name></update>").getBytes(StandardCharsets.UTF_8));
        System.setProperty("update.server", address);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Activity check = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        // A non-empty log shows that the description and the changelog have both been read.
        waitFor(() -> text(check, R.id.textView_Log).length() > 0);
        // The version name and the size are joined with two spaces: "1.0.1" + "  " + "5 KB".
        assertEquals("1.0.1  5 KB", text(check, R.id.textView_Version));
        assertEquals("1.0.1: stakeout fixes", text(check, R.id.textView_Log));

        check.findViewById(R.id.button_update).performClick();
        File downloaded = new File(ProjectManager.getInstance().getInstallationDir(), "SurPad-1.0.1.apk");
        // peek leaves the intent queued, so it can still be taken after the file's bytes are
        // checked.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        Intent install = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + downloaded, install.getData().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each turn sleeps 50 ms and runs 50 ms of looper time, so 400 turns bound the wait at
        // about 20 s, and the final assert fails if the condition still does not hold.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
