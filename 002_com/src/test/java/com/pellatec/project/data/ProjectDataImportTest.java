/*
 * Imports points.dat from a new project's input folder through ProjectDataImportActivity and
 * checks what SurveyDatabase holds afterwards. Through the importPoints overloads, each test
 * creates the project, writes the bytes and picks the format on the screen's spinner. It then
 * hands the file path back as a picker's reply and polls for the points. The cases are plain CASS
 * rows, the same rows in UTF-16LE with a byte order mark, a COT file longer than 1024 bytes, and
 * an NCN file whose first rows are all zeros.
 */
package com.pellatec.project.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.format.FormatType;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** S5: a CASS .dat file chosen on the import screen lands in the data file as points. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDataImportTest {
    /**
     * Two CRLF rows of name, code and three numbers; K2 has an empty code.
     */
    private static final String CASS = "K1,road,2000.456,1000.123,50.789\r\nK2,,2010.000,1005.000,51.000\r\n";

    /** A new project whose input folder holds points.dat with these bytes, chosen on the import screen. */
    private static ArrayList<PointRecord> importPoints(String project, byte[] content) throws Exception {
        // The overload without a format imports as CASS.
        return importPoints(project, FormatType.FormatType_CASS, content);
    }

    /** The same, with format chosen on the import screen. */
    private static ArrayList<PointRecord> importPoints(String project, FormatType format, byte[] content) throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject(project, SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        File dat = new File(ProjectManager.getInstance().getInputDir(), "points.dat");
        Files.write(dat.toPath(), content);

        // The screen is built first, and the format is then picked on its spinner by code before
        // the file is handed over.
        ProjectDataImportActivity activity = Robolectric.buildActivity(ProjectDataImportActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_format_type)).selectById(format.getCode());
        Intent chosen = new Intent();
        chosen.putExtra("RootPath", dat.getPath());
        // Request code R.id.button_OK and result code 998, with the path under "RootPath", make up
        // the reply the screen imports from.
        activity.onActivityResult(R.id.button_OK, 998, chosen);
        ArrayList<PointRecord> points = new ArrayList<>();
        // Polls up to 50 rounds of 100 ms, running the main looper each round, and stops once two
        // or more points are read. The points read last are returned even if fewer than two
        // arrived.
        for (int i = 0; i < 50 && points.size() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            points = SurveyDatabase.getInstance().getAllPoints();
        }
        return points;
    }

    @Test
    public void importsTheRowsOfACassFile() throws Exception {
        ArrayList<PointRecord> points = importPoints("JOB2", CASS.getBytes());
        assertEquals(2, points.size());
        // Row order in the result is not assumed, so K1 is found by name.
        PointRecord k1 = points.get(0).getName().equals("K1") ? points.get(0) : points.get(1);
        assertEquals("road", k1.getDescription());
        // For the row K1,road,2000.456,1000.123,50.789, the first number is read through
        // getDeltaN, the second through getDeltaH and the third through getDeltaE.
        assertEquals(1000.123, k1.getDeltaH(), 1e-6);
        assertEquals(2000.456, k1.getDeltaN(), 1e-6);
        assertEquals(50.789, k1.getDeltaE(), 1e-6);
    }

    @Test
    public void importsAUtf16FileWithAByteOrderMark() throws Exception {
        ArrayList<PointRecord> points = importPoints("BOM", ("\uFEFF" + CASS).getBytes("UTF-16LE"));
        assertEquals(2, points.size());
        // The second line begins with the last byte of the first line's newline.
        PointRecord k2 = points.get(0).getName().equals("K2") ? points.get(0) : points.get(1);
        assertEquals("K2", k2.getName());
        assertEquals(1005.000, k2.getDeltaH(), 1e-6);
        assertEquals(2010.000, k2.getDeltaN(), 1e-6);
        assertEquals(51.000, k2.getDeltaE(), 1e-6);
    }

    @Test
    public void importsEveryRowOfACoordinateFileWithoutLatitudeAndLongitude() throws Exception {
        // Grid columns only, 60 rows of 35 bytes: well past the first 1024 bytes read.
        StringBuilder cot = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            // Rows run from P000 with 1000.000 up to P059 with 1059.000, each with fixed 2000.000
            // and 50.000 and three empty fields at the end.
            cot.append(String.format("P%03d,%.3f,2000.000,50.000,,,\r\n", i, 1000.0 + i));
        }
        ArrayList<PointRecord> points = importPoints("COT", FormatType.FormatType_COT, cot.toString().getBytes());
        assertEquals(60, points.size());
    }

    @Test
    public void importsEveryRowOfANcnFileAfterRowsWithoutCoordinates() throws Exception {
        // 40 rows still at zero, then two surveyed points.
        StringBuilder ncn = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            // Each of these rows has 0.000 for all three coordinates and an empty quoted code.
            ncn.append(String.format("P%03d 0.000 0.000 0.000 0 \"\"\r\n", i));
        }
        ncn.append("K1 2000.456 1000.123 50.789 0 \"road\"\r\nK2 2010.000 1005.000 51.000 0 \"\"\r\n");
        ArrayList<PointRecord> points = importPoints("NCN", FormatType.FormatType_CASS_NCN, ncn.toString().getBytes());
        // Only K1 and K2 are expected in the data file; none of the 40 zero rows is stored.
        assertEquals(2, points.size());
    }
}
