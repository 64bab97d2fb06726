/*
 * Tests the transform-parameter screen: a four-parameter fit from imported control points, and
 * reading and writing control files in the .cot text format and the .loc XML format. controlFile
 * builds control lines whose known grid is the current grid moved by fixed scale, rotation, shifts
 * and height raise, so the calibration must recover those numbers. optionWithFile drives the
 * options list and the file picker that every import and export here goes through. Imported points
 * land in the shared ConvertPointStore, which resetSystem empties.
 */
package com.pellatec.setting.correct;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.AdjustEventActivity;
import com.pellatec.ufopad.R;

import org.junit.After;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransformParameterActivityTest {

    /**
     * Known parameters: scale 1.00002, a rotation of 0.01 degrees (converted with toRadians),
     * shifts of 120.5 and -80.25 m, and heights raised by 10 m.
     */
    private static final double SCALE = 1.00002, ROTATION = 0.01, SHIFT_X = 120.5, SHIFT_Y = -80.25, RAISE = 10.0;

    /** Control points in dd.mmss: their known grid is the current grid moved by the parameters above. */
    private static String controlFile(double[][] sourceBL) {
        StringBuilder text = new StringBuilder();
        // Cosine and sine are taken once, as every point uses the same rotation.
        double c = Math.cos(Math.toRadians(ROTATION)), s = Math.sin(Math.toRadians(ROTATION));
        for (int i = 0; i < sourceBL.length; i++) {
            // String.valueOf turns 30.30 into "30.3", which parses as 30°30', or 30.5°; 114.20
            // likewise becomes 114°20'.
            double b = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parseAngle(String.valueOf(sourceBL[i][0]));
            double l = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parseAngle(String.valueOf(sourceBL[i][1]));
            // Source height 50 matches the 50 written into each line's source height field.
            xyhCoord grid = CoordinateSystemManager.getInstance().blhToXyh(b, l, 50);
            // A similarity transform: the grid is rotated, scaled, then shifted, while the height
            // only gets the raise.
            double x = SHIFT_X + SCALE * (c * grid.getDx() - s * grid.getDy());
            double y = SHIFT_Y + SCALE * (s * grid.getDx() + c * grid.getDy());
            // Each line holds the name, the known x, y and h, the source B and L in their dd.mmss
            // text, source height 50, two zero fields and the Y,Y flags, ending with CRLF. The
            // export test reads such flags as plane and height in use.
            text.append("K").append(i).append(',').append(x).append(',').append(y).append(',').append(grid.getDh() + RAISE)
                .append(',').append(sourceBL[i][0]).append(',').append(sourceBL[i][1]).append(",50,0,0,Y,Y,\r\n");
        }
        return text.toString();
    }

    /** The coordinate system and the control points are singletons that outlive the test. */
    @After
    public void resetSystem() {
        CoordinateSystemManager.getInstance().setParameter(new CoordinateSystem_Parameter());
        CoordinateSystemManager.getInstance().applyToConverters();
        ConvertPointStore.getInstance().clearPoints();
    }

    @Test
    public void calibrationFromControlPointsRecoversKnownParameters() throws Exception {
        AdjustEventActivity menu = Robolectric.buildActivity(AdjustEventActivity.class).setup().get();
        ((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(null, 0, 0);
        // Item 0 of the adjust menu starts this screen.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        TransformParameterActivity screen = Robolectric.buildActivity(TransformParameterActivity.class, intent).setup().get();

        File cot = new File(ProjectManager.getInstance().getCoordinateDir(), "control.cot");
        cot.getParentFile().mkdirs();
        // Four points in dd.mmss; the first, 30°30'N 114°20'E, is the one the final check
        // converts.
        String points = controlFile(new double[][]{{30.30, 114.20}, {30.33, 114.2130}, {30.3245, 114.1830}, {30.2815, 114.2250}});
        try (FileOutputStream out = new FileOutputStream(cot)) {
            out.write(points.getBytes("gb2312"));
        }
        // Options → import → the file picker hands back the .cot file.
        screen.findViewById(R.id.button_more).performClick();
        ShadowActivity.IntentForResult options = shadowOf(screen).getNextStartedActivityForResult();
        // Index 0 of the options list is import, and the picker that follows is answered with the
        // file's path.
        shadowOf(screen).receiveResult(options.intent, 998, new Intent().putExtra("selectedIndex", 0));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, 998, new Intent().putExtra("RootPath", cot.getPath()));
        // All four lines must become points in the shared store.
        assertEquals(4, ConvertPointStore.getInstance().ControlCoordinateLibrary_GetSize());

        // Calculate opens the result screen for a result; its OK result, replayed into the screen,
        // applies the parameters and closes the screen.
        screen.findViewById(R.id.button_Calculate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity result = Robolectric.buildActivity(TransformParameterResultActivity.class, started.intent).setup().get();
        result.findViewById(R.id.button_OK).performClick();
        shadowOf(screen).receiveResult(started.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertTrue(screen.isFinishing());

        CoordinateSystem_FourParameter four = CoordinateSystemManager.getInstance().getFourPar();
        assertTrue(four.getBUse());
        // With exact input, the fit must recover the scale to 1e-9 and the rotation to 1e-7
        // degrees.
        assertEquals(SCALE, four.getDCk(), 1e-9);
        assertEquals(ROTATION, four.getDCa(), 1e-7);
        // The applied system takes a control point's source position to its known grid.
        xyhCoord known = CoordinateSystemManager.getInstance().blhToXyh(30.5, 114 + 20 / 60.0, 50);
        // Splitting the whole text by commas puts the first line's x, y and h at indexes 1 to 3;
        // the checks allow 1 mm.
        String[] first = points.split(",");
        assertEquals(Double.parseDouble(first[1]), known.getDx(), 0.001);
        assertEquals(Double.parseDouble(first[2]), known.getDy(), 0.001);
        assertEquals(Double.parseDouble(first[3]), known.getDh(), 0.001);
    }

    /** Picks an entry of the screen's options menu, then answers the file picker it opens. */
    private static void optionWithFile(TransformParameterActivity screen, int index, String path) {
        screen.findViewById(R.id.button_more).performClick();
        ShadowActivity.IntentForResult options = shadowOf(screen).getNextStartedActivityForResult();
        // The tests below use index 0 to import and index 1 to export; both go through the same
        // picker, answered with RootPath.
        shadowOf(screen).receiveResult(options.intent, 998, new Intent().putExtra("selectedIndex", index));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, 998, new Intent().putExtra("RootPath", path));
    }

    @Test
    public void exportedCotFileImportsTheSamePoints() throws Exception {
        // The screen is built directly here, without going through the adjust menu.
        TransformParameterActivity screen = Robolectric.buildActivity(TransformParameterActivity.class).setup().get();
        File dir = new File(ProjectManager.getInstance().getCoordinateDir());
        dir.mkdirs();
        File cot = new File(dir, "in.cot");
        try (FileOutputStream out = new FileOutputStream(cot)) {
            // One point with dd.mmss source latitude and longitude to seven decimals, plane flag Y
            // and height flag N.
            out.write("控制点1,3380000.125,500100.5,30.25,30.3012345,114.2054321,20.5,0,0,Y,N,\r\n".getBytes("gb2312"));
        }
        optionWithFile(screen, 0, cot.getPath());
        File exported = new File(dir, "out.cot");
        // Export writes the store's point to out.cot; clearing the store before importing again
        // proves the point came back from that file.
        optionWithFile(screen, 1, exported.getPath());
        ConvertPointStore.getInstance().clearPoints();
        optionWithFile(screen, 0, exported.getPath());

        ControlCoordinateLibraryData point = new ControlCoordinateLibraryData();
        assertEquals(1, ConvertPointStore.getInstance().ControlCoordinateLibrary_GetSize());
        assertTrue(ConvertPointStore.getInstance().ControlCoordinateLibrary_GetAt(0, point));
        assertEquals("控制点1", point.getStrKnownName());
        assertEquals(500100.5, point.getDKnowny(), 1e-9);
        // Source longitude is held in decimal degrees, so it is compared with the dd.mmss text
        // parsed the same way.
        assertEquals(AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parseAngle("114.2054321"), point.getDSourceL(), 1e-9);
        // The Y,N flags come back as plane in use and height not in use.
        assertTrue(point.getBUsePlane());
        assertFalse(point.getBUseHeight());
    }

    @Test
    public void locFileWrittenWithoutLineBreaksImportsEveryPointInItsUnits() throws Exception {
        TransformParameterActivity screen = Robolectric.buildActivity(TransformParameterActivity.class).setup().get();
        File loc = new File(ProjectManager.getInstance().getCoordinateDir(), "site.loc");
        loc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(loc)) {
            // The whole document is one line with no breaks, and the point records nest inside an
            // outer record; the units say decimal degrees and metres.
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><file><value name=\"Units\" value=\"Survey,Decimal Degrees,Metric\"/>"
                    + "<record><record name=\"K1\"><value name=\"Local_X\" value=\"3380000.125\"/><value name=\"Lat\" value=\"30.5\"/><value name=\"Lon\" value=\"114.25\"/></record>"
                    + "<record name=\"K2\"><value name=\"Local_X\" value=\"3381000.5\"/><value name=\"Lat\" value=\"30.51\"/><value name=\"Lon\" value=\"114.26\"/></record></record></file>").getBytes("UTF-8"));
        }
        optionWithFile(screen, 0, loc.getPath());

        ControlCoordinateLibraryData point = new ControlCoordinateLibraryData();
        // Both inner records become points, in file order.
        assertEquals(2, ConvertPointStore.getInstance().ControlCoordinateLibrary_GetSize());
        assertTrue(ConvertPointStore.getInstance().ControlCoordinateLibrary_GetAt(0, point));
        assertEquals("K1", point.getStrKnownName());
        assertEquals(3380000.125, point.getDKnownx(), 1e-9);
        // Decimal degrees are kept as they are: 30.5 stays 30.5 and is not read as 30°50'.
        assertEquals(30.5, point.getDSourceB(), 1e-9);
        assertTrue(ConvertPointStore.getInstance().ControlCoordinateLibrary_GetAt(1, point));
        assertEquals("K2", point.getStrKnownName());
        assertEquals(114.26, point.getDSourceL(), 1e-9);
    }

    @Test
    public void locFileInFeetImportsItsLengthsInMetres() throws Exception {
        TransformParameterActivity screen = Robolectric.buildActivity(TransformParameterActivity.class).setup().get();
        File loc = new File(ProjectManager.getInstance().getCoordinateDir(), "feet.loc");
        loc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(loc)) {
            // The same layout with US survey feet as the length unit, plus local and ellipsoid
            // heights.
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><file><value name=\"Units\" value=\"Survey,Decimal Degrees,US Survey Feet\"/>"
                    + "<record><record name=\"K1\"><value name=\"Local_X\" value=\"3937\"/><value name=\"Local_Y\" value=\"7874\"/>"
                    + "<value name=\"Local_Z\" value=\"393.7\"/><value name=\"Lat\" value=\"30.5\"/><value name=\"Lon\" value=\"114.25\"/>"
                    + "<value name=\"Ellipsoid_Elv\" value=\"39.37\"/></record></record></file>").getBytes("UTF-8"));
        }
        optionWithFile(screen, 0, loc.getPath());

        ControlCoordinateLibraryData point = new ControlCoordinateLibraryData();
        assertEquals(1, ConvertPointStore.getInstance().ControlCoordinateLibrary_GetSize());
        assertTrue(ConvertPointStore.getInstance().ControlCoordinateLibrary_GetAt(0, point));
        // A US survey foot is 1200/3937 m.
        assertEquals(1200.0, point.getDKnownx(), 1e-9);
        assertEquals(2400.0, point.getDKnowny(), 1e-9);
        assertEquals(120.0, point.getDKnownh(), 1e-9);
        assertEquals(12.0, point.getDSourceH(), 1e-9);
    }
}
