/*
 * Robolectric tests of the start from the splash screen through the main navigation and its
 * sub-menus. The app's singletons keep their state from one test to the next, so tests that expect
 * the project guide first call noLastProject to clear the recorded project. Each test follows a
 * started intent by building the named activity from it, which also checks that the screen sets up
 * without throwing. Further tests cover the licence prompt in front of survey and road, the
 * receiver icon and solution text driven by event-bus posts, and the exit confirmation. Clicks are
 * spaced out because the menus drop taps that come too soon after the last one.
 */
package com.pellatec.surpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import app.event.BoolStringEvent;
import app.event.ClearEvent;
import app.event.FlagEvent;
import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import app.incline.GnssPositionManager;

import com.pellatec.base.AppUtils;
import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.cad.activity.CADFunctionActivity;
import com.pellatec.device.activity.connect.DeviceConnectV2Activity;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.guide.ProjectGuideActivity;
import com.pellatec.setting.SettingSystemActivity;
import com.pellatec.software.register.ActivateSoftwareActivity;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** S1: the start from the splash to the main navigation, its buttons and the sub-menus' entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainNavigationWhichOpensTheGuideWithoutAProject() {
        // With no recorded project, the main navigation is expected to open the guide.
        noLastProject();
        // Granting these before the splash starts lets it go straight on to the main navigation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainNavigationActivity.class, next).setup().get();
        assertEquals(ProjectGuideActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aRefusedPermissionOffersTheAppsSettingsAndTheStartGoesOnOnceAllowed() {
        // Keeping the controller lets the test drive this same splash through its lifecycle again
        // later.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
        // One denied result per requested permission, so the result array matches the permissions
        // array in length.
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // OK on the dialog shown after the refusal is what starts the app-details settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());

        // Back from the settings with everything allowed, the start goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Pause through resume imitates coming back from settings; on resume the splash sees the
        // granted permissions and starts the main navigation.
        controller.pause().stop().restart().start().resume();
        assertEquals(MainNavigationActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theLastProjectIsReopenedInsteadOfTheGuide() {
        // A current activity is set before the project is created.
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creating and then closing JOB1 leaves it recorded as the last project, which the main
        // navigation is expected to reopen.
        ProjectManager.getInstance().createProject("JOB1", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        ProjectManager.getInstance().closeProject();

        Activity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // Each turn runs 100 ms of looper time and sleeps 50 ms, for at most 400 turns, until the
        // project is open.
        for (int i = 0; i < 400 && !ProjectManager.getInstance().isOpen(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals("JOB1", ProjectManager.getInstance().getName());
        // A further second of looper time lets any late launch get queued before the test asserts
        // that nothing was started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mainNavigationOpensItsMenusAndAsksForActivationBeforeSurveyAndRoad() throws Exception {
        noLastProject();
        Activity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // Pops the guide's intent, so the first button's intent is the next one read.
        nextStarted(main); // the project guide
        // Each row pairs a button id with the activity class that its click must start.
        Object[][] buttons = {{R.id.button_menu_project, ProjectEventActivity.class}, {R.id.button_menu_device, DeviceEventActivity.class},
                {R.id.button_menu_adjust, AdjustEventActivity.class}, {R.id.button_menu_tools, ToolsEventActivity.class},
                {R.id.Button_Cad, CADFunctionActivity.class}, {R.id.Button_Connect, DeviceConnectV2Activity.class},
                {R.id.Button_Settings, SettingSystemActivity.class}};
        for (Object[] button : buttons) {
            click(main, (Integer) button[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(button[1], classOf(next));
            assertNotNull(Robolectric.buildActivity(classOf(next), next).setup().get());
        }
        // The licence check stands: survey and road open the activation prompt instead (the demo
        // receiver alone is let through, so a Bluetooth receiver is the chosen one).
        GnssManager.getInstance().setLinkType(SourceType.BLUETOOTH);
        for (int id : new int[]{R.id.button_menu_survey, R.id.button_menu_road}) {
            click(main, id);
            // Idling lets the click's dialog get shown before it is looked up.
            ShadowLooper.idleMainLooper();
            // No screen starts; the licence prompt appears instead, and its OK leads to the
            // activation screen.
            assertNull(shadowOf(main).getNextStartedActivity());
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.toast_register_inform_title), ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
            prompt.findViewById(R.id.dialog_button_ok).performClick();
            assertEquals(ActivateSoftwareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void mainNavigationShowsTheReceiversStateAndConfirmsTheExit() throws Exception {
        noLastProject();
        Activity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // A true BoolStringEvent switches the connect icon on, and a false FlagEvent switches it
        // off.
        EventBus.getDefault().post(new BoolStringEvent(true, ""));
        assertEquals(R.drawable.icon_ufo_main_menu_gnss_on, connectIcon(main));
        EventBus.getDefault().post(new FlagEvent(false));
        assertEquals(R.drawable.icon_ufo_main_menu_gnss_off, connectIcon(main));

        GnssPositionManager.getInstance().setSolutionType(GnssSolutionStatus.ST_RTK_FIX);
        GnssPositionManager.getInstance().setAgeOfDiff(3);
        // After the ClearEvent the screen shows the position manager's values: age 3 gives the age
        // label followed by "3", and the RTK fix gives the fixed-solution text.
        EventBus.getDefault().post(new ClearEvent());
        assertEquals(main.getString(R.string.main_survey_title_age) + "3", ((TextView) main.findViewById(R.id.textView_Age)).getText().toString());
        assertEquals(main.getString(R.string.string_solution_fixed), ((TextView) main.findViewById(R.id.textView_State)).getText().toString());

        // Without a connected receiver the exit asks plainly; cancel keeps the app.
        click(main, R.id.Button_Exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_title_exit_program), ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        confirm.findViewById(R.id.dialog_button_cancel).performClick();
        // Cancel must neither leave the dialog showing nor finish the activity.
        assertEquals(false, confirm.isShowing() || main.isFinishing());
    }

    private static int connectIcon(Activity main) {
        // Index 1 of the compound drawables is the top one, and the resource it was created from
        // tells which icon is shown.
        return shadowOf(((TextView) main.findViewById(R.id.Button_Connect)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void eachSubMenuEntryOpensItsScreenOrAsksForAConnectedReceiver() {
        Class<?>[] menus = {ProjectEventActivity.class, DeviceEventActivity.class, AdjustEventActivity.class,
                SurveyEventActivity.class, RoadEventActivity.class, ToolsEventActivity.class};
        for (Class<?> type : menus) {
            // entries(type) builds a menu only to read the count; the loop body builds another for
            // each tap.
            for (int i = 0; i < entries(type).getCount(); i++) {
                // A new menu each time: taps within 1.2 s of the last one are dropped.
                GridView grid = entries(type);
                // Position and id are both i; the view is null because the handler is expected to
                // need only the position.
                grid.performItemClick(null, i, i);
                Intent next = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
                // A null intent means the tap started no screen.
                if (next == null) {
                    // Only the receiver's own entries wait for a connected receiver.
                    assertTrue(type + " " + i, type == DeviceEventActivity.class || type == AdjustEventActivity.class);
                    // Such entries must show the not-connected toast instead.
                    assertEquals(type + " " + i, RuntimeEnvironment.getApplication().getString(R.string.toast_communication_not_connected), ShadowToast.getTextOfLatestToast());
                    continue;
                }
                Class<? extends Activity> screen = classOf(next);
                assertNotNull(Robolectric.buildActivity(screen, next).setup().get());
            }
        }
    }

    private static GridView entries(Class<?> menu) {
        // The cast to GeoSubMenuActivity matches every menu listed above, each of which holds the
        // grid.
        GeoSubMenuActivity activity = (GeoSubMenuActivity) Robolectric.buildActivity(menu.asSubclass(Activity.class)).setup().get();
        return activity.findViewById(R.id.gridView_Menu);
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Turns the intent's class name back into a Class so the screen can be built; an
            // unknown name fails the test.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main navigation drops clicks within 800 ms of the last one. */
    private static void click(Activity activity, int id) throws InterruptedException {
        // A real 850 ms sleep clears the 800 ms window by 50 ms.
        Thread.sleep(850);
        activity.findViewById(id).performClick();
    }

    /** No project recorded as the last one (the app's singletons outlive a test). */
    private static void noLastProject() {
        ProjectManager projects = ProjectManager.getInstance();
        // The project is closed first, and then the record is deleted from both the config
        // directory and the storage root, so neither copy can reopen it.
        projects.closeProject();
        new File(projects.getStorageConfigDir(), "forProject.dat").delete();
        new File(projects.getExternalStorageRoot(), "forProject.dat").delete();
    }

    /** Runs the main looper until the activity has started another one (at most 20 s). */
    private static Intent nextStarted(Activity activity) {
        // An intent that is already queued is returned at once; otherwise each turn runs 100 ms of
        // looper time and sleeps 50 ms.
        for (int i = 0; i < 400; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // After 400 empty turns the test fails and names the activity.
        throw new AssertionError("nothing started by " + activity);
    }
}
