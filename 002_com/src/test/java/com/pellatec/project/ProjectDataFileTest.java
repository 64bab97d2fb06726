package com.pellatec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pellatec.base.AppUtils;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** S3: a data file added on the data-file screen is created and becomes the project's current one. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDataFileTest {

    @Test
    public void newDataFileIsCreatedAndUsed() {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB4", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        ProjectDataFileManageActivity activity = Robolectric.buildActivity(ProjectDataFileManageActivity.class).setup().get();
        activity.findViewById(R.id.button_New).performClick();
        activity.nameEdit.setText("SECOND");
        new CreateDataFileListener(activity).onOk(null, null, 0);

        assertEquals("SECOND.PD", ProjectManager.getInstance().getDataFileName());
        assertTrue(new File(ProjectManager.getInstance().getDataDir(), "SECOND.PD").isFile());
        assertTrue(SurveyDatabase.getInstance().getDatabase().getPath().endsWith("SECOND.PD"));
        assertEquals("SECOND.PD", activity.getTextValue(R.id.textView_DataFile));
        assertTrue(activity.dataFiles.contains("JOB4.PD"));
    }
}
