/*
 * Runs the project create screen for SITE7 under the workspace folder. It checks that the screen
 * returns result 100 and leaves SITE7 open in ProjectManager, with SITE7.GSW and SITE7.SP in the
 * project folder and SITE7.PD in its Data folder.
 */
package com.pellatec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** S2: a project made on the create screen is written (.GSW, .PD, .SP) and becomes the open one. */
@RunWith(RobolectricTestRunner.class)
public class ProjectCreateTest {

    @Test
    public void createsTheProjectFilesAndOpensIt() {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String root = ProjectManager.getInstance().getWorkspaceDir();
        // The screen builds the project folder under the path passed in "RootPath".
        Intent intent = new Intent().putExtra("RootPath", root);
        ProjectCreateActivity activity = Robolectric.buildActivity(ProjectCreateActivity.class, intent).setup().get();
        activity.setTextValue(R.id.editText_ProjectName, "SITE7");
        activity.findViewById(R.id.button_ufo_ok).performClick();

        // Result code 100 is what the screen returns after a successful create.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(ProjectManager.getInstance().isOpen());
        assertEquals("SITE7", ProjectManager.getInstance().getName());
        assertTrue(new File(root + "/SITE7/SITE7.GSW").isFile());
        assertTrue(new File(root + "/SITE7/Data/SITE7.PD").isFile());
        assertTrue(new File(root + "/SITE7/SITE7.SP").isFile());
        // Reading the header back from the .GSW shows the name was written into the file, not only
        // into the open project.
        assertEquals("SITE7", ProjectManager.getInstance().readWorkHeader(root + "/SITE7/SITE7.GSW").name);
    }
}
