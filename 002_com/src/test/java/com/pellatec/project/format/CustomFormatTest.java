/*
 * Builds a custom survey-export format through its editor screen, then checks that the format is
 * stored and that it exports its columns. A project with one control point is opened first. The
 * editor is given a name and two fields, and its result intent is passed to the format manager
 * screen, which must write FormatConfig.ded. The stored format is read back as the last one in
 * SurveyExportFormatManager. It then exports the project to a file whose first line is the
 * format's description and whose second holds the point's values.
 */
package com.pellatec.project.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.base.PointType;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** S7: a custom export format defined on its screens, kept in FormatConfig.ded and used to export. */
@RunWith(RobolectricTestRunner.class)
public class CustomFormatTest {

    @Test
    public void customFormatIsSavedAndExportsItsColumns() throws Exception {
        // The shared current activity is set before any project or database call in the test.
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB5", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        PointRecord point = new PointRecord();
        point.setName("P1");
        point.setDescription("house");
        point.setPointType(PointType.POINT_TYPE_CONTROL);
        SurveyDatabase.getInstance().insertPoint(point);

        // One intent selects the survey-export format type for both the editor and the manager
        // screen below.
        Intent type = new Intent().putExtra("DataFormatType", DataFormatType.DataFormatType_SurveyExport.getCode());
        UserCustomFileFormatActivity editor = Robolectric.buildActivity(UserCustomFileFormatActivity.class, type).setup().get();
        editor.setTextValue(R.id.editText_Name, "mine");
        for (int i = 0; i < 2; i++) {
            // the first field still offered: name, then code
            editor.listAdapter.setSelectedPosition(0);
            // Each pass adds the field at position 0. The export below expects the two columns to
            // come out as the point's name, then its description.
            editor.findViewById(R.id.button_Add).performClick();
        }
        editor.findViewById(R.id.button_OK).performClick();
        Intent result = shadowOf(editor).getResultIntent();

        CustomFormatManageActivity manager = Robolectric.buildActivity(CustomFormatManageActivity.class, type).setup().get();
        // The editor's result goes to the manager directly, with request code button_New and
        // result code 100, as if the editor had returned to it.
        manager.onActivityResult(R.id.button_New, 100, result);
        assertTrue(new File(ProjectManager.getInstance().getStorageConfigDir(), "FormatConfig.ded").isFile());

        SurveyExportFormatManager formats = SurveyExportFormatManager.getInstance();
        // The new format is expected to be the last one listed.
        FormatTemplate mine = formats.getFormat(formats.count() - 1);
        assertEquals("mine", mine.name);
        File out = new File(ProjectManager.getInstance().getExportDir(), "mine.dat");
        assertTrue(formats.export("JOB5.PD", mine.formatCode, out.getPath()));
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(mine.getDescription(), lines.get(0));
        assertEquals("P1,house", lines.get(1));
    }
}
