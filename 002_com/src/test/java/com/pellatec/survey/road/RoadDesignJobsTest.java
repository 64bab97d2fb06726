/*
 * Builds roads on the design screens and checks the pegs, heights and widths the loaded road
 * gives. newRoad opens the road library of a new project and starts a new road. It sets the
 * flat-curve method and lets the test enter the elements, then lets the test fill the other design
 * parts before naming, saving and loading the road. add presses Add on a list screen and fills the
 * editor it opens. Most checks read the RoadStakeout singleton after loading, through assertPeg or
 * its height and width methods; one test reads the peg list that Calculate opens instead.
 */
package com.pellatec.survey.road;

import static com.pellatec.survey.road.RoadImportJobsTest.assertPeg;
import static com.pellatec.survey.road.RoadImportJobsTest.library;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.child;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.fill;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.pickFirstAndConfirm;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagCoordinateItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.function.Consumer;

/** Roads designed on the design screens, saved in the library and loaded for stakeout. */
@RunWith(RobolectricTestRunner.class)
public class RoadDesignJobsTest {

    /** A new road in the library: its flat curve by the given method, then the rest of design, saved as name. */
    private static RoadLibraryActivity newRoad(String name, eRoadDesignType method, Consumer<DesignFlatCurveActivity> flatCurve,
                                               Consumer<RoadDesignActivity> rest) {
        // library() makes a new project for each road, so the first row picked at the end is the
        // road saved here.
        RoadLibraryActivity lib = library();
        lib.findViewById(R.id.button_New).performClick();
        child(lib, RoadDesignActivity.class, design -> {
            design.findViewById(R.id.linearLayout_FlatCurve).performClick();
            child(design, DesignFlatCurveActivity.class, flat -> {
                ((GeoTextViewLayoutSelect) flat.findViewById(R.id.linearLayout_RoadDesignType)).selectById(method.swigValue());
                // The elements are entered before the right button confirms the flat curve; the
                // rest of the design runs only after that, inside the same design screen.
                flatCurve.accept(flat);
                flat.findViewById(R.id.button_Right).performClick();
            });
            rest.accept(design);
            // The name is typed after rest has run, and OK then saves the road into the library.
            fill(design, R.id.editText_Name, name);
            design.findViewById(R.id.button_OK).performClick();
        });
        // Loading the picked road makes it the one RoadStakeout answers for in the checks that
        // follow.
        pickFirstAndConfirm(lib, R.id.listViewData);
        return lib;
    }

    /** Presses Add on screen and fills the editor it opens with ids and texts, then OK. */
    private static <T extends android.app.Activity> void add(android.app.Activity screen, Class<T> editor, Consumer<T> more, Object... idsAndTexts) {
        screen.findViewById(R.id.button_Add).performClick();
        child(screen, editor, item -> {
            // more runs before the values are typed, so a choice it makes, such as a lane name or
            // an element type, is in place when the fields are filled; fill takes ids and texts in
            // pairs.
            more.accept(item);
            fill(item, idsAndTexts);
            item.findViewById(R.id.button_OK).performClick();
        });
    }

    @Test
    public void intersectionRoadWithImportedProfileSectionAndSuperelevationGivesPegHeights() {
        newRoad("D1", eRoadDesignType.DESIGN_TYPE_INTERSECT, flat -> {
            add(flat, EditCrossPointActivity.class, p -> { }, R.id.editText_Name, "JD0", R.id.editText_North, 1000, R.id.editText_East, 2000, R.id.editText_Mileage, 1000);
            add(flat, EditCrossPointActivity.class, p -> { }, R.id.editText_Name, "JD1", R.id.editText_North, 1000, R.id.editText_East, 2100);
            add(flat, EditCrossPointActivity.class, p -> { }, R.id.editText_Name, "JD2", R.id.editText_North, 1100, R.id.editText_East, 2100);
        }, design -> {
            design.findViewById(R.id.linearLayout_VerticalCurve).performClick();
            child(design, DesignVerticalCurveActivity.class, vertical -> {
                // Chainage, height and the two radius columns, after a header line: a crest at 1100.
                String profile = ProjectManager.getInstance().getInputDir() + "/V1.csv";
                try (FileOutputStream out = new FileOutputStream(profile)) {
                    // Grades: up 4 m over 100 m to 1100, then down 4 m over the next 100 m, that
                    // is +4 % and −4 %.
                    out.write("Mileage,Height,R1,R2\r\n1000,100,0,0\r\n1100,104,2000,0\r\n1200,100,0,0\r\n".getBytes());
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                vertical.findViewById(R.id.button_more).performClick();
                shadowOf(vertical).receiveResult(started(vertical, GeoInputActivity.class), 998, new Intent().putExtra("selectedIndex", 2));
                shadowOf(vertical).receiveResult(started(vertical, FileSelectActivity.class), 998, new Intent().putExtra("RootPath", profile));
                child(vertical, ImportVerticalCurveConfigActivity.class, config -> {
                    int[] ids = {R.id.edit_index_start_line, R.id.edit_index_peg, R.id.edit_index_elevation, R.id.edit_index_r_protruding, R.id.edit_index_r_concave};
                    String[] columns = {"2", "1", "2", "3", "4"};
                    for (int i = 0; i < ids.length; i++) {
                        ((GeoTextViewLayout) config.findViewById(ids[i])).setValue(columns[i]);
                    }
                    config.findViewById(R.id.button_OK).performClick();
                });
                // One section for each data row of the file: 1000, 1100 and 1200.
                assertEquals(3, RoadDesignManager.getInstance().GetVtcSectionCount());
                vertical.findViewById(R.id.button_OK).performClick();
            });
            // One lane of 3.5 m on the right at -2 %, banked from -2 % at 1000 to +4 % at 1100.
            design.findViewById(R.id.linearLayout_CrossSection).performClick();
            child(design, DesignCrossSectionActivity.class, section -> {
                ((RadioButton) section.findViewById(R.id.RadioButton_Right)).setChecked(true);
                add(section, CrossSectionItemEditActivity.class, item -> ((GeoTextViewLayout) item.findViewById(R.id.spinner_cross_section_name)).setValue("Lane"),
                        R.id.editText_Width, 3.5, R.id.editText_Slope, -2);
                section.findViewById(R.id.button_OK).performClick();
            });
            design.findViewById(R.id.linearLayout_Ultrahigh).performClick();
            child(design, DesignUltrahighActivity.class, high -> {
                // The two rows bound the banking; the checks read it halfway between them at 1050
                // and at the second row at 1100.
                add(high, UltrahighItemEditActivity.class, item -> { }, R.id.editText_Mileage, 1000, R.id.editText_UltraRatio, -2);
                add(high, UltrahighItemEditActivity.class, item -> { }, R.id.editText_Mileage, 1100, R.id.editText_UltraRatio, 4);
                high.findViewById(R.id.button_OK).performClick();
            });
        });
        // JD0 to JD1 runs 100 m east from chainage 1000 and JD2 lies 100 m north with no radius,
        // so the corner at 1100 is sharp. 1050 falls at (1000, 2050), and 1150 lies 50 m north of
        // the corner at (1050, 2100).
        assertPeg(1050, 1000, 2050);
        assertPeg(1150, 1050, 2100);
        // The crest curve runs from 1020 to 1180 (R 2000 times the change of grade, 8 %): at 1050 it
        // lies 30² / (2 R) below the 4 % grade, and 3.5 m right is banked at +1 % there.
        assertEquals(102 - 0.225 + 0.035, RoadStakeout.getInstance().computeSlopeHeight(1050, 0, 3.5, new double[4]), 1e-3);
        // Mid crest: 104 less 80² / (2 R), banked at +4 %.
        assertEquals(104 - 1.6 + 0.14, RoadStakeout.getInstance().computeSlopeHeight(1100, 0, 3.5, new double[4]), 1e-3);
    }

    @Test
    public void intersectionCurveIsCalculatedIntoItsKeyPegs() {
        RoadLibraryActivity lib = library();
        lib.findViewById(R.id.button_New).performClick();
        // child returns the design screen once its callback has opened the flat-curve screen, so
        // this test drives that screen directly rather than through newRoad.
        RoadDesignActivity design = child(lib, RoadDesignActivity.class, screen -> screen.findViewById(R.id.linearLayout_FlatCurve).performClick());
        child(design, DesignFlatCurveActivity.class, flat -> {
            ((GeoTextViewLayoutSelect) flat.findViewById(R.id.linearLayout_RoadDesignType)).selectById(eRoadDesignType.DESIGN_TYPE_INTERSECT.swigValue());
            // East 200 m, then a left turn of 90 degrees on a circle of R 100 and north 200 m.
            add(flat, EditCrossPointActivity.class, p -> { }, R.id.editText_Name, "JD0", R.id.editText_North, 1000, R.id.editText_East, 2000, R.id.editText_Mileage, 1000);
            // A 90° turn on R 100 gives tangents of 100 × tan 45° = 100 m. The curve therefore
            // starts 100 m before JD1 at (1000, 2100) and ends 100 m north of it at (1100, 2200).
            add(flat, EditCrossPointActivity.class, p -> { }, R.id.editText_Name, "JD1", R.id.editText_North, 1000, R.id.editText_East, 2200, R.id.editText_RadiusFirstCircle, 100);
            add(flat, EditCrossPointActivity.class, p -> { }, R.id.editText_Name, "JD2", R.id.editText_North, 1200, R.id.editText_East, 2200);
            flat.findViewById(R.id.button_Calculate).performClick();
        });
        // The peg list is built from the intent that Calculate started on the design screen.
        RoadNodeListActivity pegs = Robolectric.buildActivity(RoadNodeListActivity.class, started(design, RoadNodeListActivity.class)).setup().get();
        java.util.Map<String, String> key = new java.util.TreeMap<>();
        for (int i = 0; i < ((ListView) pegs.findViewById(R.id.listViewData)).getAdapter().getCount(); i++) {
            java.util.List<String> row = pegs.getItemTexts(i);
            // Keys each row by its column-0 text, with columns 2 and 3 as north and east; a name
            // met twice keeps its last row.
            key.put(row.get(0), row.get(2) + "," + row.get(3));
        }
        assertEquals("1000.000,2100.000", key.get("ZY"));
        // The circle's centre is (1100, 2100), and the mid point lies at 45°, 100 × √0.5 = 70.711
        // m south and east of it.
        assertEquals("1029.289,2170.711", key.get("QZ"));
        assertEquals("1100.000,2200.000", key.get("YZ"));
        assertEquals("1200.000,2200.000", key.get("ZD"));
    }

    @Test
    public void intersectionChainageIsListedAsTypedWhateverTheLengthUnit() {
        RoadLibraryActivity lib = library();
        lib.findViewById(R.id.button_New).performClick();
        // The unit goes back to metres in finally, so the config singleton does not leave later
        // tests working in feet.
        SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_IOS);
        try {
            RoadDesignActivity design = child(lib, RoadDesignActivity.class, screen -> screen.findViewById(R.id.linearLayout_FlatCurve).performClick());
            child(design, DesignFlatCurveActivity.class, flat -> {
                ((GeoTextViewLayoutSelect) flat.findViewById(R.id.linearLayout_RoadDesignType)).selectById(eRoadDesignType.DESIGN_TYPE_INTERSECT.swigValue());
                add(flat, EditCrossPointActivity.class, p -> { }, R.id.editText_Name, "JD0", R.id.editText_North, 1000, R.id.editText_East, 2000, R.id.editText_Mileage, 1000);
                // The chainage column, as the chainage is typed and as the other design lists show it.
                assertEquals(SystemConfig.getInstance().getMileageType().format(1000), flat.getItemTexts(0).get(8));
            });
        } finally {
            SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        }
    }

    @Test
    public void roadByCoordinatesWithAnArcGivesItsPegs() {
        newRoad("C1", eRoadDesignType.DESIGN_TYPE_COORDINATE, flat -> {
            flat.findViewById(R.id.button_Add).performClick();
            // The first Add opens the start-point editor, filled here with chainage 1000 at (1000,
            // 2000); each later Add opens the element editor.
            child(flat, EditCoordinateStartPointActivity.class, start -> {
                fill(start, R.id.editText_North, 1000, R.id.editText_East, 2000, R.id.editText_Mileage, 1000);
                start.findViewById(R.id.button_OK).performClick();
            });
            // A straight 100 m east to (1000, 2100), ending at chainage 1100.
            add(flat, EditCoordinateElementActivity.class, line -> { }, R.id.editText_North, 1000, R.id.editText_East, 2100);
            // A quarter circle of radius 100 turning left, to the north.
            add(flat, EditCoordinateElementActivity.class, arc -> ((GeoTextViewLayoutSelect) arc.findViewById(R.id.geo_radiogroup_type))
                    .selectById(tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_CIRCLE.swigValue()),
                    R.id.editText_North, 1100, R.id.editText_East, 2200, R.id.editText_Radius, 100);
        }, design -> { });
        assertPeg(1050, 1000, 2050);
        // The arc's centre is (1100, 2100) and its length is 100 × π/2 = 50π ≈ 157.08 m. Halfway,
        // 25π past 1100, it lies 70.711 m south and east of the centre; its end is 50π past 1100.
        assertPeg(1100 + 25 * Math.PI, 1100 - 100 * Math.sqrt(0.5), 2100 + 100 * Math.sqrt(0.5));
        assertPeg(1100 + 50 * Math.PI, 1100, 2200);
    }

    @Test
    public void elementRoadWithBrokenChainWideningAndFillSlopeGivesItsPegs() {
        newRoad("B1", eRoadDesignType.DESIGN_TYPE_ELEMENT, flat -> {
            // From (1000, 2000) at 1000, 200 m north.
            add(flat, EditElementStartPointActivity.class, start -> { }, R.id.editText_North, 1000, R.id.editText_East, 2000, R.id.editText_Mileage, 1000);
            add(flat, EditElementActivity.class, line -> { }, R.id.editText_Length, 200);
        }, design -> {
            // The chainage jumps from 1050 to 1060.
            design.findViewById(R.id.linearLayout_BrokenChain).performClick();
            child(design, DesignBrokenChainActivity.class, chains -> {
                // Chainage jumps by 10 m at 1050 without any distance being covered.
                add(chains, EditBrokenChainItemActivity.class, chain -> { }, R.id.editText_BeforeMileage, 1050, R.id.editText_AfterMileage, 1060);
                chains.findViewById(R.id.button_OK).performClick();
            });
            design.findViewById(R.id.linearLayout_VerticalCurve).performClick();
            child(design, DesignVerticalCurveActivity.class, vertical -> {
                // Both rows are at height 20, so the profile is level and the surface sits at 20 m
                // wherever it is checked.
                add(vertical, EditVerticalCurveItemActivity.class, item -> { }, R.id.editText_Mileage, 1000, R.id.editText_Elevation, 20, R.id.editText_Radius, 0);
                add(vertical, EditVerticalCurveItemActivity.class, item -> { }, R.id.editText_Mileage, 1300, R.id.editText_Elevation, 20, R.id.editText_Radius, 0);
                vertical.findViewById(R.id.button_OK).performClick();
            });
            // A level lane on the right, widened from 3.5 m at 1000 to 5.5 m at 1100.
            design.findViewById(R.id.linearLayout_CrossSection).performClick();
            child(design, DesignCrossSectionActivity.class, section -> {
                ((RadioButton) section.findViewById(R.id.RadioButton_Right)).setChecked(true);
                add(section, CrossSectionItemEditActivity.class, item -> ((GeoTextViewLayout) item.findViewById(R.id.spinner_cross_section_name)).setValue("Lane"),
                        R.id.editText_Width, 3.5, R.id.editText_Slope, 0);
                section.findViewById(R.id.button_OK).performClick();
            });
            design.findViewById(R.id.linearLayout_UltraWide).performClick();
            child(design, DesignUltraWideActivity.class, wide -> {
                add(wide, UltrahighItemEditActivity.class, item -> { }, R.id.editText_Mileage, 1000, R.id.editText_UltraWidth, 3.5);
                add(wide, UltrahighItemEditActivity.class, item -> { }, R.id.editText_Mileage, 1100, R.id.editText_UltraWidth, 5.5);
                wide.findViewById(R.id.button_OK).performClick();
            });
            // On the left, a fill slope of 1:1.5 down 2 m from the road's edge.
            design.findViewById(R.id.linearLayout_SlopeData).performClick();
            child(design, DesignSlopeDataActivity.class, slopes -> {
                ((GeoTextViewLayoutSelect) slopes.findViewById(R.id.geo_spinner_mode)).selectById(1);
                slopes.findViewById(R.id.button_Add).performClick();
                child(slopes, EditSlopeDataActivity.class, slope -> {
                    fill(slope, R.id.editText_Mileage, 1000);
                    // One slope step from chainage 1000: 2 m high at 1.5 m out for each metre of
                    // height.
                    add(slope, RoadSlopeItemEditActivity.class, level -> { }, R.id.editText_Elevation, 2, R.id.editText_Slope_N, 1.5);
                    slope.findViewById(R.id.button_OK).performClick();
                });
                slopes.findViewById(R.id.button_OK).performClick();
            });
            // The map offers the plan, the profile and the cross-section at a chainage, and draws each.
            design.findViewById(R.id.button_MapView).performClick();
            RoadDesignMapActivity map = Robolectric.buildActivity(RoadDesignMapActivity.class, started(design, RoadDesignMapActivity.class)).setup().get();
            // Each of the three types is selected in turn and drawn onto a 400 × 400 bitmap, so
            // the test fails if drawing any of them throws.
            assertEquals(3, map.mapTypeSpinner.getItemCount());
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
            for (int view = 0; view < 3; view++) {
                map.mapTypeSpinner.selectById(view);
                map.previewView.draw(canvas);
            }
        });
        // Before the broken chain, chainage and distance agree: 1040 lies 40 m north of the start.
        assertPeg(1040, 1040, 2000);
        // Past the broken chain, 1070 lies 60 m from the start.
        assertPeg(1070, 1060, 2000);
        // Widening is read halfway between its rows: 3.5 + (5.5 − 3.5) × 50 / 100 = 4.5.
        assertEquals(4.5, RoadStakeout.getInstance().sumRightWidth(1050), 1e-9);
        // Ground at 19 m, 3 m left: the fill slope lies at 18 m there, and its toe 1.5 m back towards the road.
        double[] toe = new double[4];
        // With no lane on the left, the slope starts on the centre line at 20 m, so 3 m out it is
        // 20 − 3 / 1.5 = 18 m. It meets the 19 m ground after 1 m of drop, 1.5 m out, which gives
        // toe[0] = −1.5.
        assertEquals(18, RoadStakeout.getInstance().computeSlopeHeight(1040, 19, -3, toe), 1e-9);
        assertEquals(-1.5, toe[0], 1e-9);
    }
}
