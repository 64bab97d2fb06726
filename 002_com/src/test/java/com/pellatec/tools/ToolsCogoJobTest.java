package com.pellatec.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import app.event.MiscEventPoster;
import app.incline.GnssPositionManager;

import com.pellatec.base.UnitType;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/** COGO four-point intersection from typed coordinates, as the user computes it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCogoJobTest {
    /**
     * Parses the field's shown text. An empty field throws NumberFormatException, so use this only
     * where a result is expected.
     */
    private static double value(ToolsFourKnownPointCalculateActivity screen, int id) {
        return Double.parseDouble(screen.getTextValue(id));
    }

    @Test
    public void fourPointIntersectionGivesTheCrossingAndTheMeanHeight() {
        ToolsFourKnownPointCalculateActivity screen = Robolectric.buildActivity(ToolsFourKnownPointCalculateActivity.class).setup().get();
        String[][] rows = {{"0", "0", "10"}, {"100", "100", "12"}, {"0", "100", "14"}, {"100", "0", "16"}};
        int[][] ids = {{R.id.editText_North1, R.id.editText_East1, R.id.editText_Height1},
                {R.id.editText_North2, R.id.editText_East2, R.id.editText_Height2},
                {R.id.editText_North3, R.id.editText_East3, R.id.editText_Height3},
                {R.id.editText_North4, R.id.editText_East4, R.id.editText_Height4}};
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 3; c++) {
                screen.setTextValue(ids[r][c], rows[r][c]);
            }
        }
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals(50.0, value(screen, R.id.value_dx), 1e-3);
        assertEquals(50.0, value(screen, R.id.value_dy), 1e-3);
        assertEquals(13.0, value(screen, R.id.value_dh), 1e-3);
    }

    @Test
    public void parallelLinesGiveNoIntersection() {
        ToolsFourKnownPointCalculateActivity screen = Robolectric.buildActivity(ToolsFourKnownPointCalculateActivity.class).setup().get();
        int[][] ids = {{R.id.editText_North1, R.id.editText_East1}, {R.id.editText_North2, R.id.editText_East2},
                {R.id.editText_North3, R.id.editText_East3}, {R.id.editText_North4, R.id.editText_East4}};
        // Lines along an axis, then slanted ones.
        for (String[][] rows : new String[][][]{{{"0", "0"}, {"100", "0"}, {"0", "10"}, {"100", "10"}},
                {{"0", "0"}, {"100", "100"}, {"0", "10"}, {"100", "110"}}}) {
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 2; c++) {
                    // Only plane coordinates are typed here. The same screen is reused, so the
                    // second set overwrites the first set's fields.
                    screen.setTextValue(ids[r][c], rows[r][c]);
                }
            }
            screen.findViewById(R.id.button_OK).performClick();
            assertEquals("", screen.getTextValue(R.id.value_dx));
        }
    }

    @Test
    public void aRejectedTwoDistanceRunLeavesNothingToSave() {
        // The CalculateMode extra 0 selects the mode this test drives, which takes the two lengths
        // L1 and L2.
        Intent intent = new Intent().putExtra("CalculateMode", 0);
        ToolsTwoPointCalculateActivity screen = Robolectric.buildActivity(ToolsTwoPointCalculateActivity.class, intent).setup().get();
        screen.setTextValue(R.id.editText_North1, "0");
        screen.setTextValue(R.id.editText_East1, "0");
        screen.setTextValue(R.id.editText_North2, "0");
        screen.setTextValue(R.id.editText_East2, "10");
        // Lengths 6 and 8 on a baseline of 10 form a 6-8-10 right triangle, so this first run
        // succeeds and leaves a result on screen.
        screen.setTextValue(R.id.editText_L1, "6");
        screen.setTextValue(R.id.editText_L2, "8");
        screen.findViewById(R.id.button_OK).performClick();
        // Lengths 6 and 2 cannot reach across the baseline of 10.
        screen.setTextValue(R.id.editText_L2, "2");
        screen.findViewById(R.id.button_OK).performClick();
        // The failed run must clear the earlier 6–8 answer rather than leave it shown.
        assertEquals("", screen.getTextValue(R.id.value_dx));
        screen.findViewById(R.id.button_Save).performClick();
        // After a rejected run, Save must not close the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aDistanceMeterPointShownInFeetIsSavedWhereItIsShown() {
        // A new project with a name unique to this run keeps the database holding only this test's
        // point, which the get(0) below relies on.
        assertTrue(ProjectManager.getInstance().createProject("laica" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        // Feet become the display unit for this test; the finally block puts metres back so later
        // tests see the default.
        SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_USA);
        try {
            // A fixed-solution location and a pose marked calculated and stationary are pushed
            // into the shared position manager so the offset screen has a position to work from.
            GnssDataTime time = new GnssDataTime();
            time.setYear(2026);
            time.setMonth(12);
            time.setDay(17);
            GnssLocationData fix = new GnssLocationData();
            fix.setLatitude(30.5);
            fix.setLongitude(114.3);
            fix.setDatatime(time);
            fix.setSolutionType(GnssSolutionStatus.ST_RTK_FIX);
            GnssPositionManager.getInstance().updateLocation(fix);
            GnssPoseSensorData pose = new GnssPoseSensorData();
            pose.setBIsCalculateOK(true);
            pose.setBIsStationary(true);
            GnssPositionManager.getInstance().setPoseData(pose);

            ToolsLaicaOffsetPointActivity screen = Robolectric.buildActivity(ToolsLaicaOffsetPointActivity.class).setup().get();
            screen.findViewById(R.id.button_Start).performClick();
            screen.findViewById(R.id.button_Start).performClick();
            // Posts a measured distance of 10 as an event. Save is checked for being enabled only
            // after both Start clicks and this event.
            MiscEventPoster.postFloat(10f);
            assertTrue(screen.findViewById(R.id.button_Save).isEnabled());
            screen.findViewById(R.id.button_Save).performClick();

            PointRecord saved = SurveyDatabase.getInstance().getAllPoints().get(0);
            // The north value is shown in US survey feet; converted to metres it must equal the
            // saved record's deltaH, so the record holds the shown value in metres.
            assertEquals(UnitType.UNIT_TYPE_FEET_USA.toMeters(Double.parseDouble(screen.getTextValue(R.id.editText_North))), saved.getDeltaH(), 1e-3);
        } finally {
            SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        }
    }
}
