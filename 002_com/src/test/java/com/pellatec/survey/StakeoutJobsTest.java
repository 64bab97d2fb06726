package com.pellatec.survey;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.survey.road.RoadStakeoutJobsTest;
import com.pellatec.surpad.SurveyEventActivity;
import com.pellatec.survey.triangle.AddElevationControlActivity;
import com.pellatec.survey.triangle.ElevationControlActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.survey.electric.TowerCalculateActivity;
import com.pellatec.survey.electric.TowerStakeoutLibraryActivity;
import com.pellatec.survey.stakeout.EditLineItemActivity;
import com.pellatec.survey.stakeout.EditLinePointActivity;
import com.pellatec.survey.stakeout.LineStakeoutSettingActivity;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.survey.curve.CurveLibraryActivity;
import com.pellatec.survey.curve.CurveStakeoutListActivity;
import com.pellatec.survey.curve.CurveStakeoutSettingActivity;
import com.pellatec.survey.curve.EditCurveItemLineActivity;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stakeout jobs from the Survey menu, against the demo receiver. */
@RunWith(RobolectricTestRunner.class)
public class StakeoutJobsTest {

    private Activity menu;

    private double[] openSurveyMenu() throws Exception {
        menu = Robolectric.buildActivity(SurveyEventActivity.class).setup().get();
        return RoadStakeoutJobsTest.newProjectWithDemoReceiver();
    }

    @After
    public void stopReceiver() {
        RoadStakeoutJobsTest.stopDemoReceiver();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves a point to the library as the app's peg screens do (grid N/E/H in deltaH/deltaN/deltaE). */
    private static void addLibraryPoint(String name, double n, double e, double h) {
        PointRecord point = new PointRecord();
        point.setName(name);
        point.setDeltaH(n);
        point.setDeltaN(e);
        point.setDeltaE(h);
        BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(n, e, h);
        point.setNorth(blh.getDLatitude());
        point.setEast(blh.getDLongitude());
        point.setHeight(blh.getDAltitude());
        assertTrue(SurveyDatabase.getInstance().insertPoint(point) >= 0);
    }

    @Test
    public void pointFromTheLibraryIsStakedOutWithItsDeltas() throws Exception {
        double[] here = openSurveyMenu();
        addLibraryPoint("P1", here[0] + 4, here[1] - 3, 24.2);
        shadowOf((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(1);
        Activity library = Robolectric.buildActivity(PointLibraryActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        shadowOf((ListView) library.findViewById(R.id.list_points)).performItemClick(0);
        library.findViewById(R.id.button_OK).performClick();
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        assertEquals("5.000 m", RoadStakeoutJobsTest.awaitText(stake, R.id.text_des_distance, "5.000 m"));
        assertEquals("P1", text(stake, R.id.text_des_name));
        assertEquals("北 4.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 3.000 m", text(stake, R.id.text_des_deltaY));
        assertEquals("高 1.000 m", text(stake, R.id.text_des_deltaH));
    }

    @Test
    public void curveDesignedInTheLibraryIsPeggedAndStakedOut() throws Exception {
        double[] here = openSurveyMenu();
        shadowOf((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(3);
        CurveStakeoutListActivity list = Robolectric.buildActivity(CurveStakeoutListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.button_Select).performClick();
        Intent toLibrary = shadowOf(list).getNextStartedActivity();
        CurveLibraryActivity library = Robolectric.buildActivity(CurveLibraryActivity.class, toLibrary).setup().get();
        library.findViewById(R.id.button_Add).performClick();
        shadowOf(library).receiveResult(shadowOf(library).getNextStartedActivity(), 998, new Intent().putExtra("selectedIndex", 0));
        Intent toEditor = shadowOf(library).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(EditCurveItemLineActivity.class, toEditor).setup().get();
        // A 100 m line heading north from 30 m south and 4 m west of the receiver.
        setText(editor, R.id.editText_Name, "C1");
        setText(editor, R.id.editText_Mileage, "0");
        setText(editor, R.id.editText_North1, String.valueOf(here[0] - 30));
        setText(editor, R.id.editText_East1, String.valueOf(here[1] - 4));
        setText(editor, R.id.editText_Height1, "24.2");
        setText(editor, R.id.editText_North2, String.valueOf(here[0] + 70));
        setText(editor, R.id.editText_East2, String.valueOf(here[1] - 4));
        setText(editor, R.id.editText_Height2, "24.2");
        editor.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf((ListView) library.findViewById(R.id.listViewData)).performItemClick(0);
        library.findViewById(R.id.button_OK).performClick();
        Intent toSetting = shadowOf(library).getNextStartedActivity();
        Activity setting = Robolectric.buildActivity(CurveStakeoutSettingActivity.class, toSetting).setup().get();
        setting.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        shadowOf(list).receiveResult(toLibrary, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        // Pegs every 20 m from the start: the second is 10 m south and 4 m west of the receiver.
        shadowOf((ListView) list.findViewById(R.id.listViewData)).performItemClick(1);
        list.findViewById(R.id.button_OK).performClick();
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("10.770 m", RoadStakeoutJobsTest.awaitText(stake, R.id.text_des_distance, "10.770 m"));
        assertEquals("南 10.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 4.000 m", text(stake, R.id.text_des_deltaY));
    }

    @Test
    public void elevationControlByThreePointsShowsTheHeightToCut() throws Exception {
        double[] here = openSurveyMenu();
        shadowOf((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(4);
        ElevationControlActivity library = Robolectric.buildActivity(ElevationControlActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        library.findViewById(R.id.button_Add).performClick();
        Intent toAdd = shadowOf(library).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddElevationControlActivity.class, toAdd).setup().get();
        ((GeoTextViewLayoutSelect) add.findViewById(R.id.spinner_type)).selectById(1);
        // A plane rising 1 m per 10 m northward, 24.2 m high at the receiver.
        setText(add, R.id.editText_Name, "T1");
        setText(add, R.id.editText_North, String.valueOf(here[0] - 10));
        setText(add, R.id.editText_East, String.valueOf(here[1] - 10));
        setText(add, R.id.editText_Elevation, "23.2");
        setText(add, R.id.editText_North2, String.valueOf(here[0] - 10));
        setText(add, R.id.editText_East2, String.valueOf(here[1] + 10));
        setText(add, R.id.editText_Elevation2, "23.2");
        setText(add, R.id.editText_North3, String.valueOf(here[0] + 10));
        setText(add, R.id.editText_East3, String.valueOf(here[1]));
        setText(add, R.id.editText_Elevation3, "25.2");
        add.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf((ListView) library.findViewById(R.id.listViewData)).performItemClick(0);
        library.findViewById(R.id.button_OK).performClick();
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        assertEquals("高 1.000 m", RoadStakeoutJobsTest.awaitText(stake, R.id.text_des_deltaH, "高 1.000 m"));
    }

    @Test
    public void lineAddedToTheLineLibraryIsStakedOutAtAChainage() throws Exception {
        double[] here = openSurveyMenu();
        shadowOf((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(2);
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        library.findViewById(R.id.button_Add).performClick();
        Intent toEditor = shadowOf(library).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(EditLineItemActivity.class, toEditor).setup().get();
        // From 30 m south and 4 m west of the receiver, 100 m north, chainage 0 at its start.
        setText(editor, R.id.editText_Name, "L1");
        setText(editor, R.id.editText_Mileage, "0");
        setText(editor, R.id.editText_Name1, "A");
        setText(editor, R.id.editText_North1, String.valueOf(here[0] - 30));
        setText(editor, R.id.editText_East1, String.valueOf(here[1] - 4));
        setText(editor, R.id.editText_Height1, "24.2");
        setText(editor, R.id.editText_Name2, "B");
        setText(editor, R.id.editText_North2, String.valueOf(here[0] + 70));
        setText(editor, R.id.editText_East2, String.valueOf(here[1] - 4));
        setText(editor, R.id.editText_Height2, "24.2");
        editor.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf((ListView) library.findViewById(R.id.listViewData)).performItemClick(0);
        library.findViewById(R.id.button_OK).performClick();
        Intent toSetting = shadowOf(library).getNextStartedActivity();
        Activity setting = Robolectric.buildActivity(LineStakeoutSettingActivity.class, toSetting).setup().get();
        ((GeoCheckButton) setting.findViewById(R.id.checkButton_StakePoint)).setChecked(true);
        ((GeoCheckButton) setting.findViewById(R.id.checkButton_AutoStakePoint)).setChecked(false);
        setText(setting, R.id.editText_Mileage, "20");
        setting.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        // Chainage 20 lies 10 m south and 4 m west of the receiver.
        assertEquals("10.770 m", RoadStakeoutJobsTest.awaitText(stake, R.id.text_des_distance, "10.770 m"));
        assertEquals("南 10.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 4.000 m", text(stake, R.id.text_des_deltaY));
    }

    @Test
    public void towerFootFromTheTowerCalculationIsStakedOut() throws Exception {
        double[] here = openSurveyMenu();
        shadowOf((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(6);
        TowerStakeoutLibraryActivity library = Robolectric.buildActivity(TowerStakeoutLibraryActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        library.findViewById(R.id.button_Add).performClick();
        Intent toPoint = shadowOf(library).getNextStartedActivity();
        Activity point = Robolectric.buildActivity(EditLinePointActivity.class, toPoint).setup().get();
        setText(point, R.id.editText_Name, "T1");
        setText(point, R.id.editText_North, String.valueOf(here[0]));
        setText(point, R.id.editText_East, String.valueOf(here[1] - 10));
        setText(point, R.id.editText_Height, "23.2");
        point.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(toPoint, shadowOf(point).getResultCode(), shadowOf(point).getResultIntent());
        shadowOf((ListView) library.findViewById(R.id.listViewData)).performItemClick(0);
        library.findViewById(R.id.button_Calculate).performClick();
        Intent toCalculate = shadowOf(library).getNextStartedActivity();
        Activity calculate = Robolectric.buildActivity(TowerCalculateActivity.class, toCalculate).setup().get();
        // Feet 5 m from the centre 10 m west of the receiver, 3 m off the line's axis (north): the first 3 m north, 4 m east of it.
        setText(calculate, R.id.editText_Length, "5");
        setText(calculate, R.id.editText_Width, "3");
        calculate.findViewById(R.id.button_Calculate).performClick();
        calculate.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(toCalculate, shadowOf(calculate).getResultCode(), shadowOf(calculate).getResultIntent());
        shadowOf((ListView) library.findViewById(R.id.listViewData_Electric)).performItemClick(0);
        library.findViewById(R.id.button_Stakeout).performClick();
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        // Guided onto the centre-to-foot line: its nearest point is 4.8 m north and 3.6 m west.
        assertEquals("6.000 m", RoadStakeoutJobsTest.awaitText(stake, R.id.text_des_distance, "6.000 m"));
        assertEquals("北 4.800 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 3.600 m", text(stake, R.id.text_des_deltaY));
    }

    private static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
