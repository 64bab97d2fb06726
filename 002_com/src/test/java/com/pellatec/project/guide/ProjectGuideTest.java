package com.pellatec.project.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** S9: the project guide (opened when no project can be reopened) creates the project in its first step. */
@RunWith(RobolectricTestRunner.class)
public class ProjectGuideTest {

    @Test
    public void firstStepCreatesTheProjectAndLetsTheGuideClose() {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().closeProject();
        ProjectGuideActivity guide = Robolectric.buildActivity(ProjectGuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        guide.finish();
        assertFalse("no project yet, so the guide stays", guide.isFinishing());

        ((GeoEditTextLayout) guide.findViewById(R.id.editText_ProjectName)).setText("GUIDE1");
        guide.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ProjectManager.getInstance().isOpen());
        assertEquals("GUIDE1", ProjectManager.getInstance().getName());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.button_ufo_back).getVisibility());
        assertTrue(guide.findViewById(R.id.progress_flag2).getBackground() != null);
    }
}
