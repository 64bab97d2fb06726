/*
 * Drives ProjectDataFileManageActivity in a fresh project: one test adds a data file, and the
 * other adds one and then deletes the project's first file through the options list. A new file is
 * named in the dialog's nameEdit. It is confirmed either by calling CreateDataFileListener.onOk
 * directly or by clicking the dialog's OK button, and the screen's dataFiles list is checked
 * afterwards. The options list is a GeoInputActivity started for result; it is built here from the
 * recorded intent, and its reply is fed back by hand.
 */
package com.pellatec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** S3: a data file added on the data-file screen is created and becomes the project's current one. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDataFileTest {

    @Test
    public void newDataFileIsCreatedAndUsed() {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB4", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        ProjectDataFileManageActivity activity = Robolectric.buildActivity(ProjectDataFileManageActivity.class).setup().get();
        // New opens the naming dialog, so nameEdit is filled only after the click.
        activity.findViewById(R.id.button_New).performClick();
        activity.nameEdit.setText("SECOND");
        // onOk is called directly, with null dialog and view and 0, instead of clicking the
        // dialog's button.
        new CreateDataFileListener(activity).onOk(null, null, 0);

        // ".PD" is added to the typed name, and the new file becomes both the project's current
        // data file and the one SurveyDatabase has open.
        assertEquals("SECOND.PD", ProjectManager.getInstance().getDataFileName());
        assertTrue(new File(ProjectManager.getInstance().getDataDir(), "SECOND.PD").isFile());
        assertTrue(SurveyDatabase.getInstance().getDatabase().getPath().endsWith("SECOND.PD"));
        assertEquals("SECOND.PD", activity.getTextValue(R.id.textView_DataFile));
        // The project's own JOB4.PD is still listed beside the new file.
        assertTrue(activity.dataFiles.contains("JOB4.PD"));
    }

    @Test
    public void deleteRowOfTheMoreListDeletesTheSelectedDataFile() {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB6", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        ProjectDataFileManageActivity activity = Robolectric.buildActivity(ProjectDataFileManageActivity.class).setup().get();
        activity.findViewById(R.id.button_New).performClick();
        activity.nameEdit.setText("OTHER");
        // This time the dialog's own OK button confirms the new file.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        ((ListView) activity.findViewById(R.id.listView_DataList)).performItemClick(null, activity.dataFiles.indexOf("JOB6.PD"), 0);

        // With JOB6.PD selected in the list, More starts the options list for result.
        activity.findViewById(R.id.button_more).performClick();
        ShadowActivity.IntentForResult more = shadowOf(activity).getNextStartedActivityForResult();
        // The options screen is built from the recorded intent, and its row 1 is the delete row
        // clicked next.
        GeoInputActivity options = Robolectric.buildActivity(GeoInputActivity.class, more.intent).setup().get();
        ((ListView) options.findViewById(R.id.list_items)).performItemClick(null, 1, 1);
        // The options screen's result code and intent are handed back to the manage screen as its
        // reply.
        shadowOf(activity).receiveResult(more.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // OK on the confirmation dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        // JOB6.PD is gone both from the data folder and from the screen's list.
        assertFalse(new File(ProjectManager.getInstance().getDataDir(), "JOB6.PD").exists());
        assertFalse(activity.dataFiles.contains("JOB6.PD"));
    }
}
