/*
 * Runs the project guide screen under Robolectric through its steps. The first step creates and
 * opens a project from the typed name. The device step picks a receiver type and connect mode
 * through list pickers and then connects. The last step finishes the guide with result code 100.
 * Each test closes any open project first, so the guide starts with nothing open. The GnssManager
 * singleton is shared by all tests, so tearDown leaves it stopped. The pick helper plays the
 * picker round trip: click the select, build the started list screen, tap the row and hand its
 * result back.
 */
package com.pellatec.project.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.gnss.command.GnssManager;
import app.gnss.command.ReceiverLinkJobTest;
import app.gnss.sim.StateListener;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** S9: the project guide (opened when no project can be reopened) creates the project in its first step. */
@RunWith(RobolectricTestRunner.class)
public class ProjectGuideTest {

    /** The link outlives a test: it is stopped. */
    @After
    public void tearDown() {
        // The running flag is cleared and the link stopped, so the next test starts with
        // GnssManager idle.
        GnssManager.getInstance().setRunning(false);
        GnssManager.getInstance().stopLink();
    }

    @Test
    public void firstStepCreatesTheProjectAndLetsTheGuideClose() {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any project left open by an earlier test is closed, so the guide starts with no project.
        ProjectManager.getInstance().closeProject();
        ProjectGuideActivity guide = Robolectric.buildActivity(ProjectGuideActivity.class).setup().get();
        // Runs the work posted to the main looper during setup before the guide is checked.
        ShadowLooper.idleMainLooper();
        // finish() is called on purpose while no project exists; the assertion after it expects
        // the guide to ignore the call.
        guide.finish();
        assertFalse("no project yet, so the guide stays", guide.isFinishing());

        ((GeoEditTextLayout) guide.findViewById(R.id.editText_ProjectName)).setText("GUIDE1");
        // Next on the first step creates and opens a project named from the typed text.
        guide.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ProjectManager.getInstance().isOpen());
        assertEquals("GUIDE1", ProjectManager.getInstance().getName());
        // Leaving the first step shows the back button and gives the second progress flag a
        // background.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.button_ufo_back).getVisibility());
        assertTrue(guide.findViewById(R.id.progress_flag2).getBackground() != null);
    }

    @Test
    public void deviceStepConnectsTheDemoLinkAndTheGuideRunsToItsEnd() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Location permission is granted here; the internal-GPS test leaves it ungranted and
        // expects a request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ProjectManager.getInstance().closeProject();
        ProjectGuideActivity guide = Robolectric.buildActivity(ProjectGuideActivity.class).setup().get();
        ((GeoEditTextLayout) guide.findViewById(R.id.editText_ProjectName)).setText("GUIDE2");
        // The first Next creates the project and the second moves on to the device step.
        guide.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();

        pick(guide, R.id.linearLayout_Device_Type, guide.getString(R.string.device_connect_type_rtk));
        pick(guide, R.id.linearLayout_Connect_Mode, guide.getString(R.string.radiobutton_device_connect_type_demo));
        guide.findViewById(R.id.button_Connect).performClick();
        // The demo link is polled until its state reports SUCCESS, since Connect does not leave it
        // connected at once.
        ReceiverLinkJobTest.await("demo connected", () -> GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS);
        // Two more Next clicks run the guide to its end, where it finishes with result code 100.
        guide.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.button_next).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(100, shadowOf(guide).getResultCode());
    }

    @Test
    public void deviceStepAsksForTheLocationPermissionBeforeTheInternalGps() {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().closeProject();
        ProjectGuideActivity guide = Robolectric.buildActivity(ProjectGuideActivity.class).setup().get();
        GnssManager.getInstance().init(guide); // as the main navigation does
        ((GeoEditTextLayout) guide.findViewById(R.id.editText_ProjectName)).setText("GUIDE3");
        guide.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();

        pick(guide, R.id.linearLayout_Device_Type, guide.getString(R.string.device_connect_type_internal_gps));
        pick(guide, R.id.linearLayout_Connect_Mode, guide.getString(R.string.device_connect_type_internal_gps));
        guide.findViewById(R.id.button_Connect).performClick();

        // Without the permission, Connect leaves the receiver not running and asks for
        // ACCESS_FINE_LOCATION.
        assertFalse(GnssManager.getInstance().isRunning());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(guide).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Picks an option of a select on the guide's step: the list it opens, the row tapped, the result handed back. */
    private static void pick(ProjectGuideActivity guide, int select, String label) {
        guide.findViewById(select).performClick();
        // The select opens its list with startActivityForResult, and the captured intent carries
        // the options in its "valueList" extra.
        ShadowActivity.IntentForResult list = shadowOf(guide).getNextStartedActivityForResult();
        GeoInputActivity input = Robolectric.buildActivity(GeoInputActivity.class, list.intent).setup().get();
        // The row is found by its label, so the test depends on the option text, not on its
        // position in the list.
        int row = list.intent.getStringArrayListExtra("valueList").indexOf(label);
        ((ListView) input.findViewById(R.id.list_items)).performItemClick(null, row, row);
        // The picker's own result code and intent go back to the guide under the request that
        // opened it.
        shadowOf(guide).receiveResult(list.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }
}
