/*
 * Drives cloud tracking against a local CloudServer whose printed log is captured in a byte
 * buffer, and checks each step by waiting for a line in that log. The first test fills the cloud
 * settings screen and presses OK, then follows login, a reported fix, answers to pushed commands
 * and a point upload. The second test feeds a ResponseParser directly, with no socket. Both share
 * the CloudClient singleton, so tearDown turns its upload off and stops the server.
 */
package app.cloud.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.incline.GnssPositionManager;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.setting.RemoteCloudServerActivity;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.ufopad.R;

import stubs.cloud.CloudServer;

/**
 * Cloud tracking as the settings screen sets it up: the client logs in with the work group once a
 * receiver serial is known, answers and obeys the server's commands, reports a fix and uploads a
 * surveyed point.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTrackingJobTest {
    /**
     * The server writes here from its own threads; ByteArrayOutputStream's write and toString lock
     * the stream itself, so the synchronized block in await uses the same lock as the writers.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private CloudServer server;

    @After
    public void tearDown() throws Exception {
        // CloudClient is a singleton that outlives the test, so its upload flag is reset here
        // before the next test runs.
        CloudClient.getInstance().setUploadEnabled(false);
        // The parser-only test never creates a server, so server can still be null here.
        if (server != null) server.stop();
    }

    /**
     * Polls for up to 60 s. Each round runs 200 ms of the simulated main looper, so work the
     * client posts there gets done, then sleeps 100 ms of real time for the server threads. It
     * returns false on timeout so the caller's assertion message names the step that stalled.
     */
    private boolean await(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            synchronized (log) {
                if (log.toString().contains(text)) return true;
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void logsInObeysPushedCommandsAndUploadsAPoint() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back; autoflush makes each
        // printed line reach log at once.
        server = new CloudServer(0, "crew", "secret", new PrintStream(log, true));
        server.start();
        // The serial must be set before OK, because the login line carries it after the user name
        // and password.
        CloudClient.getInstance().setDeviceSerial("SN1");

        RemoteCloudServerActivity screen = Robolectric.buildActivity(RemoteCloudServerActivity.class).setup().get();
        screen.setTextValue(R.id.editText_IP, "127.0.0.1");
        screen.setTextValue(R.id.editText_Port, String.valueOf(server.getPort()));
        screen.setTextValue(R.id.edittext_User, "crew");
        screen.setTextValue(R.id.edittext_Password, "secret");
        screen.setTextValue(R.id.linearLayout_TrackInterval, "5");
        ((GeoCheckButton) screen.findViewById(R.id.checkButton_UseCloud)).setChecked(true);
        ((GeoCheckButton) screen.findViewById(R.id.checkButton_UpdateSurveyPiont)).setChecked(true);
        // Pressing OK saves the fields above and starts the client, which logs in on its own.
        screen.findViewById(R.id.button_OK).performClick();

        // The login line joins user, password and serial with "|".
        assertTrue("login", await("< SET,DEVICE.LOGIN,crew|secret|SN1|"));
        long end = System.currentTimeMillis() + 60000;
        // Acceptance of the login arrives asynchronously, so isServerEnabled is polled here, for
        // up to the same 60 s.
        while (!CloudClient.getInstance().isServerEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("login accepted", CloudClient.getInstance().isServerEnabled());

        // A fix from the receiver is reported as an @GELOC line, as the GNSS data listener does.
        GnssDataTime time = new GnssDataTime();
        time.setYear(2026);
        time.setMonth(12);
        time.setDay(17);
        time.setHour(2);
        GnssLocationData fix = new GnssLocationData();
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setDatatime(time);
        fix.setSolutionType(GnssSolutionStatus.ST_RTK_FIX);
        // uploadPosition reads the fix back from GnssPositionManager, so the fix has to be stored
        // there first.
        GnssPositionManager.getInstance().updateLocation(fix);
        CloudClient.getInstance().uploadPosition(GnssPositionManager.getInstance());
        assertTrue("position reported", await("position, checksum OK"));

        server.push("GET,DEVICE.INFO.SERIAL");
        assertTrue("serial answered", await("< @GNSS,GET,DEVICE.INFO.SERIAL,SN1"));
        server.push("SET,DEVICE.REMOTE.ON");
        assertTrue("remote on echoed", await("< @GNSS,SET,DEVICE.REMOTE.ON"));
        // REMOTE.ON, once echoed, must leave the client uploading.
        assertTrue(CloudClient.getInstance().isUploading());


        PointInfo point = new PointInfo();
        point.layer = "0";
        point.unit = "P1";
        // This upload depends on the survey-point option being checked before OK.
        CloudClient.getInstance().uploadSurveyPoint(point, new SurveyRecord(), new StakeoutRecord());
        assertTrue("point uploaded", await("surveyed point uploaded"));
    }

    /** A pushed command that reaches the client in two reads is obeyed once its line is whole. */
    @Test
    public void commandArrivingInTwoReadsIsObeyed() {
        // Uploading is switched OFF with one whole line first, so the later assertion does not
        // depend on the state an earlier test left.
        ConnectionListener received = new ResponseParser(CloudClient.getInstance());
        byte[] off = "SET,DEVICE.REMOTE.OFF\r\n".getBytes();
        received.onData(off.length, off);
        assertFalse(CloudClient.getInstance().isUploading());
        byte[] start = "SET,DEVICE.REMO".getBytes();
        byte[] rest = "TE.ON\r\n".getBytes();
        // The command is split mid-word, and only the second chunk carries the CRLF; the true
        // result after it shows that the first part was joined with the rest.
        received.onData(start.length, start);
        received.onData(rest.length, rest);
        assertTrue(CloudClient.getInstance().isUploading());
    }
}
