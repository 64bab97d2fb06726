/*
 * Drives the survey-area screen the way a user would and checks that the corners entered there end
 * up in the project's range file. The addCorner helper walks one corner through the options list,
 * the point editor and back. The test opens the screen from the project menu, adds three corners
 * and confirms with OK. It then reads the saved file with a fresh store, so the check goes through
 * disk rather than the shared singleton.
 */
package com.pellatec.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.survey.stakeout.EditLinePointActivity;
import com.pellatec.surpad.ProjectEventActivity;
import com.pellatec.surpad.config.SurveyRangeStore;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyAreaSettingActivityTest {

    /**
     * The test expects corners in call order, so the third corner added sits at index 2 of the
     * saved range.
     */
    private static void addCorner(SurveyAreaSettingActivity screen, String name, String north, String east) {
        // Options → Add.
        screen.findViewById(R.id.button_more).performClick();
        ShadowActivity.IntentForResult options = shadowOf(screen).getNextStartedActivityForResult();
        // The options list is answered with result code 998 and selectedIndex 0, the Add entry.
        // The screen reacts by starting the point editor, which the next line pops.
        shadowOf(screen).receiveResult(options.intent, 998, new Intent().putExtra("selectedIndex", 0));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The editor is built from the very intent the screen started, so it sees whatever extras
        // the screen put in for a new point.
        Activity editor = Robolectric.buildActivity(EditLinePointActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editText_Name)).setText(name);
        ((EditText) editor.findViewById(R.id.editText_North)).setText(north);
        ((EditText) editor.findViewById(R.id.editText_East)).setText(east);
        editor.findViewById(R.id.button_OK).performClick();
        // The editor's own result code and intent are handed back unchanged under the screen's
        // request, as Android would do after the editor finishes.
        shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The range store is a singleton that outlives the test. */
    @After
    public void clearRange() {
        SurveyRangeStore.getInstance().clearPoints();
    }

    @Test
    public void rangeCornersAreSavedToTheProject() {
        // Grid item 5 of the project menu starts the area screen; the test takes the intent the
        // menu left and builds the screen from it.
        ProjectEventActivity menu = Robolectric.buildActivity(ProjectEventActivity.class).setup().get();
        // A fresh local project gives the range file a config dir to land in; if createProject
        // returned false, the test would stop here.
        assertTrue(ProjectManager.getInstance().createProject("range", SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        ((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(null, 5, 5);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        SurveyAreaSettingActivity screen = Robolectric.buildActivity(SurveyAreaSettingActivity.class, intent).setup().get();
        addCorner(screen, "A", "3000", "500");
        addCorner(screen, "B", "3000", "600");
        addCorner(screen, "C", "3100", "600");
        // OK saves the range and closes the screen; isFinishing shows the close ran.
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());

        // A new store, not the singleton, reads the file, so the assertions prove the corners
        // reached SurveyRange.dat in the current project's config dir.
        SurveyRangeStore stored = new SurveyRangeStore();
        assertTrue(stored.loadFromFile(ProjectManager.getInstance().getProjectConfigDir() + "/SurveyRange.dat"));
        assertEquals(3, stored.getCount());
        // Corner C was typed as 3100 north and 600 east; the strings come back as doubles,
        // compared within 1e-6.
        assertEquals("C", stored.getPoint(2).name);
        assertEquals(3100.0, stored.getPoint(2).north, 1e-6);
        assertEquals(600.0, stored.getPoint(2).east, 1e-6);
    }
}
