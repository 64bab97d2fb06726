/*
 * Writes a .RTK file holding one SQL insert that runs over three CRLF lines. It replays that file
 * with ProjectImportRtkFileActivity into the new project JOB9, then polls SurveyDatabase until the
 * point appears.
 */
package com.pellatec.project;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** S3: an .RTK file's SQL, a statement spread over several lines, replayed into the data file. */
@RunWith(RobolectricTestRunner.class)
public class RtkImportTest {

    @Test
    public void replaysStatementsThatSpanLines() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB9", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        File rtk = new File(ProjectManager.getInstance().getInputDir(), "JOB9.RTK");
        try (FileWriter writer = new FileWriter(rtk)) {
            // The insert breaks after 'pole' and after 20.5, so the lines must be joined up to the
            // closing semicolon before the statement can run.
            writer.write("insert into Point([NAME],[CODE],[North],[East],[Height],[PointType],[DeleteSign])\r\n"
                    + " values('R1','pole',\r\n 10.5,20.5,\r\n 3.5,2,0);\r\n");
        }
        // The screen is given JOB9 under the "DefaltFileName" extra.
        Intent intent = new Intent().putExtra("DefaltFileName", "JOB9");
        ProjectImportRtkFileActivity activity = Robolectric.buildActivity(ProjectImportRtkFileActivity.class, intent).setup().get();
        activity.runImport(rtk.getPath(), true);
        ArrayList<PointRecord> points = new ArrayList<>();
        // The point is not checked straight after runImport. This waits up to 30 rounds of 100 ms,
        // running the main looper each round, and stops as soon as a point is read.
        for (int i = 0; i < 30 && points.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            points = SurveyDatabase.getInstance().getAllPoints();
        }
        assertEquals(1, points.size());
        assertEquals("R1", points.get(0).getName());
        // Columns reach getters with other names: North 10.5 is read through getDeltaH and Height
        // 3.5 through getDeltaE.
        assertEquals(10.5, points.get(0).getDeltaH(), 1e-9);
        assertEquals(3.5, points.get(0).getDeltaE(), 1e-9);
    }
}
