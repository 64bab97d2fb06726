/*
 * Adds point B7 on PointLibraryPointAddActivity in the fresh project JOB8 and reads it straight
 * back from SurveyDatabase. It then opens PointLibraryActivity and waits for the screen's points
 * list to load it.
 */
package com.pellatec.project.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pellatec.base.AppUtils;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** S4: a point added on the point-library add screen is stored and listed by the point library. */
@RunWith(RobolectricTestRunner.class)
public class PointLibraryTest {

    @Test
    public void addedPointIsStoredAndListed() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB8", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        PointLibraryPointAddActivity add = Robolectric.buildActivity(PointLibraryPointAddActivity.class).setup().get();
        add.setTextValue(R.id.editText_Name, "B7");
        add.setTextValue(R.id.editView_Code, "tree");
        add.setTextValue(R.id.editView_North, "3000.5");
        add.setTextValue(R.id.editView_East, "4000.25");
        add.setTextValue(R.id.editView_Elevation, "12.75");
        // OK stores the point at once; it is read below with no waiting.
        add.findViewById(R.id.button_OK).performClick();

        PointRecord stored = SurveyDatabase.getInstance().getAllPoints().get(0);
        assertEquals("B7", stored.getName());
        assertEquals("tree", stored.getDescription());
        // The North entry 3000.5 comes back through getDeltaH, the East entry 4000.25 through
        // getDeltaN, and the code entry "tree" through getDescription.
        assertEquals(3000.5, stored.getDeltaH(), 1e-6);
        assertEquals(4000.25, stored.getDeltaN(), 1e-6);

        PointLibraryActivity library = Robolectric.buildActivity(PointLibraryActivity.class).setup().get();
        // The library list fills after the screen is set up, so this runs the main looper in up to
        // 30 rounds of 100 ms until points is not empty.
        for (int i = 0; i < 30 && library.points.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, library.points.size());
        assertEquals("B7", library.points.get(0).name);
        // The list item carries the Elevation entry, 12.75, in its elevation field.
        assertEquals(12.75, library.points.get(0).elevation, 1e-6);
    }
}
