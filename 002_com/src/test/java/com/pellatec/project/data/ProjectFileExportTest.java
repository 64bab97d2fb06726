/*
 * Exports a fresh project's points from ProjectFileExportActivity in several formats and reads the
 * output back: a CASS text line, point photos written into a folder, and GPX parsed as XML. The
 * GPX cases cover a file name with an ampersand and elevation under a feet length unit. Each test
 * sets the current activity, creates its own project and stores points through SurveyDatabase. It
 * then picks the format on the screen's spinner and calls startExport with a path in the export
 * folder. Each test polls for the end of the export, waiting either for the output file to exist
 * or for progressDialog to be cleared.
 */
package com.pellatec.project.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pellatec.base.AppUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.SystemType;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.format.FormatType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** S6: a survey point exported from the export screen, read back as the CASS format. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFileExportTest {

    @Test
    public void exportsThePointsOfTheDataFileAsCass() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB1", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        PointRecord point = new PointRecord();
        point.setName("P1");
        point.setDescription("house");
        // DeltaH and DeltaN are set here in the opposite order to how the CASS line writes them.
        point.setDeltaH(1000.123);
        point.setDeltaN(2000.456);
        point.setDeltaE(50.789);
        point.setPointType(PointType.POINT_TYPE_CONTROL);
        SurveyDatabase.getInstance().insertPoint(point);

        ProjectFileExportActivity activity = Robolectric.buildActivity(ProjectFileExportActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_format_type)).selectById(FormatType.FormatType_CASS.getCode());
        File out = new File(ProjectManager.getInstance().getExportDir(), "points.dat");
        activity.startExport(out.getPath());
        // Waits up to 50 rounds of 100 ms, running the main looper, for the output file to appear.
        for (int i = 0; i < 50 && !out.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<String> lines = Files.readAllLines(out.toPath());
        // One point gives one line, and startsWith leaves room for fields after the elevation.
        assertEquals(1, lines.size());
        // DeltaN 2000.456 is written before DeltaH 1000.123, then DeltaE 50.789, the same order
        // the CASS import reads.
        assertTrue(lines.get(0), lines.get(0).startsWith("P1,house,2000.456,1000.123,50.789"));
    }

    @Test
    public void exportsThePointPhotosIntoAFolderOfTheFileName() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB2", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        PointRecord point = new PointRecord();
        point.setName("P1");
        point.setPointType(PointType.POINT_TYPE_CONTROL);
        // Four bytes stored as the point's image remark, compared byte for byte with the exported
        // file.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // insertPoint returns the key that saveImageRemark attaches the photo to, and the save
        // must report success.
        assertTrue(SurveyDatabase.getInstance().saveImageRemark(SurveyDatabase.getInstance().insertPoint(point), photo));

        ProjectFileExportActivity activity = Robolectric.buildActivity(ProjectFileExportActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_format_type)).selectById(FormatType.FormatType_POINT_PS_PHOTO.getCode());
        // The path photos.jpg leads to a folder named photos in the export folder, not a single
        // file.
        activity.startExport(new File(ProjectManager.getInstance().getExportDir(), "photos.jpg").getPath());
        // The photo export is awaited by progressDialog turning null, not by a file appearing.
        for (int i = 0; i < 50 && activity.progressDialog != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Each photo is named after its point and the time of the export.
        File[] photos = new File(ProjectManager.getInstance().getExportDir(), "photos").listFiles();
        assertEquals(1, photos.length);
        // The expected name is P1, an underscore, 14 digits and .jpg.
        assertTrue(photos[0].getName(), photos[0].getName().matches("P1_\\d{14}\\.jpg"));
        assertArrayEquals(photo, Files.readAllBytes(photos[0].toPath()));
    }

    /** Exports the open project in the given format from the export screen and waits for the export to end. */
    private static void exportFrom(int formatCode, File out) throws Exception {
        ProjectFileExportActivity activity = Robolectric.buildActivity(ProjectFileExportActivity.class).setup().get();
        ((GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_format_type)).selectById(formatCode);
        activity.startExport(out.getPath());
        // Waits while progressDialog is set, for at most 50 rounds of 100 ms, and returns after
        // that even if the export has not ended.
        for (int i = 0; i < 50 && activity.progressDialog != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void gpxTrackNamedAfterAFileWithAnAmpersandIsWellFormed() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB3", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        PointRecord point = new PointRecord();
        point.setName("P1");
        point.setPointType(PointType.POINT_TYPE_CONTROL);
        SurveyDatabase.getInstance().insertPoint(point);

        // The ampersand in the file name reaches the GPX name element.
        File out = new File(ProjectManager.getInstance().getExportDir(), "R&D.gpx");
        exportFrom(FormatType.FormatType_GPX.getCode(), out);
        // A bare ampersand would make the parse fail, so a successful parse shows the name was
        // escaped, and getTextContent returns the plain "R&D".
        Document gpx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
        assertEquals("R&D", gpx.getElementsByTagName("name").item(0).getTextContent());
    }

    @Test
    public void gpxElevationStaysInMetresWhenTheLengthUnitIsFeet() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB4", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        // A surveyed point: its Point row and the GPS record that its GPSID names.
        SurveyRecord record = new SurveyRecord();
        record.id = "R1";
        // The GNSS data is marked ready before buildGpsCoordinateSql stores the record under the
        // id R1.
        record.gnssData.setReady(true);
        SurveyDatabase.getInstance().buildGpsCoordinateSql(record);
        PointRecord point = new PointRecord();
        point.setName("S1");
        point.setPointType(PointType.POINT_TYPE_SURVEY);
        point.setNorth(30.5);
        point.setEast(114.3);
        point.setHeight(100.0);
        // The note holds R1, the id of the GPS record above, which links this point to that
        // record.
        point.setNote("R1");
        SurveyDatabase.getInstance().insertPoint(point);

        // Switches the shared SystemConfig to feet; the finally block restores metres even when an
        // assertion fails.
        SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_IOS);
        try {
            File out = new File(ProjectManager.getInstance().getExportDir(), "track.gpx");
            exportFrom(FormatType.FormatType_GPX.getCode(), out);
            Document gpx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
            // The one survey point gives one trkpt.
            assertEquals(1, gpx.getElementsByTagName("trkpt").getLength());
            // A height of 100.0 must come out as 100.0, not converted to feet.
            assertEquals(100.0, Double.parseDouble(gpx.getElementsByTagName("ele").item(0).getTextContent()), 1e-6);
        } finally {
            SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        }
    }
}
