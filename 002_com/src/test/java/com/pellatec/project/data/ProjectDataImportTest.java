package com.pellatec.project.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** S5: a CASS .dat file chosen on the import screen lands in the data file as points. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDataImportTest {

    @Test
    public void importsTheRowsOfACassFile() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB2", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        File dat = new File(ProjectManager.getInstance().getInputDir(), "points.dat");
        try (FileWriter writer = new FileWriter(dat)) {
            writer.write("K1,road,2000.456,1000.123,50.789\r\nK2,,2010.000,1005.000,51.000\r\n");
        }

        ProjectDataImportActivity activity = Robolectric.buildActivity(ProjectDataImportActivity.class).setup().get();
        Intent chosen = new Intent();
        chosen.putExtra("RootPath", dat.getPath());
        activity.onActivityResult(R.id.button_OK, 998, chosen);
        ArrayList<PointRecord> points = new ArrayList<>();
        for (int i = 0; i < 50 && points.size() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            points = SurveyDatabase.getInstance().getAllPoints();
        }
        assertEquals(2, points.size());
        PointRecord k1 = points.get(0).getName().equals("K1") ? points.get(0) : points.get(1);
        assertEquals("road", k1.getDescription());
        assertEquals(1000.123, k1.getDeltaH(), 1e-6);
        assertEquals(2000.456, k1.getDeltaN(), 1e-6);
        assertEquals(50.789, k1.getDeltaE(), 1e-6);
    }
}
