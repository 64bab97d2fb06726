package com.pellatec.survey;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.cad.CadPoint;
import com.pellatec.cad.DxfLayerView;
import com.pellatec.cad.activity.CADFunctionActivity;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.survey.stakeout.ObjectStakeoutSettingActivity;
import com.pellatec.survey.stakeout.StakeoutObjectAddPegActivity;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.survey.road.RoadStakeoutJobsTest;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.SurveyEventActivity;
import com.pellatec.survey.triangle.AddElevationControlActivity;
import com.pellatec.survey.triangle.ElevationControlActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.survey.electric.ElectricToolCalculateAngleBisectorActivity;
import com.pellatec.survey.electric.CrossingAngleCalculationActivity;
import com.pellatec.survey.electric.ElectricLineManager;
import com.pellatec.survey.electric.RecordPointDHActivity;
import com.pellatec.survey.electric.RecordPointTowerActivity;
import com.pellatec.survey.electric.TowerCalculateActivity;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.electric.TowerStakeoutLibraryActivity;
import com.pellatec.survey.stakeout.EditLineItemActivity;
import com.pellatec.survey.stakeout.EditLinePointActivity;
import com.pellatec.survey.stakeout.LineDataImportActivity;
import com.pellatec.survey.stakeout.LineStakeoutSettingActivity;
import com.pellatec.project.format.DataFormatType;
import com.pellatec.survey.stakeout.StakeoutLineAddPegActivity;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.survey.display.DisplayItemType;
import com.pellatec.survey.display.DisplayManager;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.survey.display.SurveyFunctionHandler;
import com.pellatec.survey.setting.SurveySettingActivity;
import org.robolectric.shadows.ShadowDialog;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.curve.CurveAddPegActivity;
import com.pellatec.survey.curve.CurveLibrary;
import com.pellatec.survey.curve.CurveLibraryActivity;
import com.pellatec.survey.curve.CurveParams;
import com.pellatec.survey.curve.CurveStakeoutListActivity;
import com.pellatec.survey.curve.CurveStakeoutSettingActivity;
import com.pellatec.survey.curve.EditCurveItemLineActivity;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.pellatec.survey.road.RoadStakeoutJobsTest.assertStakeout;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.awaitText;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.child;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.fill;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.open;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.pickFirstAndConfirm;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.started;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stakeout jobs from the Survey menu, against the demo receiver. */
@RunWith(RobolectricTestRunner.class)
public class StakeoutJobsTest {

    private Activity menu;

    private double[] openSurveyMenu() throws Exception {
        menu = Robolectric.buildActivity(SurveyEventActivity.class).setup().get();
        return RoadStakeoutJobsTest.newProjectWithDemoReceiver(menu);
    }

    @After
    public void stopReceiver() {
        RoadStakeoutJobsTest.stopDemoReceiver();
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
        Activity library = open(menu, MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT, PointLibraryActivity.class);
        pickFirstAndConfirm(library, R.id.list_points);
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(library, UFOStakeoutActivity.class)).setup().get();
        assertEquals("5.000 m", awaitText(stake, R.id.text_des_distance, "5.000 m"));
        assertEquals("P1", text(stake, R.id.text_des_name));
        assertEquals("北 4.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 3.000 m", text(stake, R.id.text_des_deltaY));
        assertEquals("高 1.000 m", text(stake, R.id.text_des_deltaH));
    }

    @Test
    public void farthestPointKeyStakesOutTheFarthestPointAtOnce() throws Exception {
        double[] here = openSurveyMenu();
        addLibraryPoint("P1", here[0] + 4, here[1] - 3, 24.2);
        addLibraryPoint("P2", here[0] + 40, here[1] - 30, 24.2);
        Activity library = open(menu, MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT, PointLibraryActivity.class);
        pickFirstAndConfirm(library, R.id.list_points);
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(library, UFOStakeoutActivity.class)).setup().get();
        assertEquals("5.000 m", awaitText(stake, R.id.text_des_distance, "5.000 m"));
        SystemConfig.getInstance().setKeyCodeFarthestPoint(KeyEvent.KEYCODE_F);
        try {
            assertTrue(stake.onKeyDown(KeyEvent.KEYCODE_F, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F)));
            assertEquals("P2", com.pellatec.project.data.StakeoutManager.getInstance().getStakeResult().getName());
        } finally {
            SystemConfig.getInstance().setKeyCodeFarthestPoint(-1);
        }
    }

    /** The stakeout screen opened anew, as a rotation does, moves its own map and no longer redraws the closed one. */
    @Test
    public void aReopenedStakeoutScreenNoLongerRedrawsTheClosedOnesMap() throws Exception {
        double[] here = openSurveyMenu();
        addLibraryPoint("P1", here[0] + 4, here[1] - 3, 24.2);
        Activity library = open(menu, MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT, PointLibraryActivity.class);
        pickFirstAndConfirm(library, R.id.list_points);
        ActivityController<UFOStakeoutActivity> stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(library, UFOStakeoutActivity.class)).setup();
        android.view.View closedMap = stake.get().findViewById(R.id.view_DrawPanel);
        stake.recreate();
        assertEquals("5.000 m", awaitText(stake.get(), R.id.text_des_distance, "5.000 m"));
        shadowOf(closedMap).clearWasInvalidated();
        stake.get().onToolClick(stake.get().findViewById(R.id.tool_menu_left), FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        assertTrue(shadowOf(stake.get().<android.view.View>findViewById(R.id.view_DrawPanel)).wasInvalidated());
        assertFalse(shadowOf(closedMap).wasInvalidated());
    }

    /** Fills a two-point line editor: 100 m heading north from 30 m south and 4 m west of here, then OK. */
    private static void fillNorthLine(Activity editor, double[] here, String name) {
        fill(editor, R.id.editText_Name, name, R.id.editText_Mileage, 0,
                R.id.editText_North1, here[0] - 30, R.id.editText_East1, here[1] - 4, R.id.editText_Height1, 24.2,
                R.id.editText_North2, here[0] + 70, R.id.editText_East2, here[1] - 4, R.id.editText_Height2, 24.2);
        editor.findViewById(R.id.button_OK).performClick();
    }

    @Test
    public void curveDesignedInTheLibraryIsPeggedAndStakedOut() throws Exception {
        double[] here = openSurveyMenu();
        CurveStakeoutListActivity list = open(menu, MenuType.MENU_TYPE_SURVEY_CURVE_STATEOUT, CurveStakeoutListActivity.class);
        list.findViewById(R.id.button_Select).performClick();
        child(list, CurveLibraryActivity.class, library -> {
            library.findViewById(R.id.button_Add).performClick();
            shadowOf(library).receiveResult(started(library, GeoInputActivity.class), 998, new Intent().putExtra("selectedIndex", 0));
            child(library, EditCurveItemLineActivity.class, editor -> fillNorthLine(editor, here, "C1"));
            pickFirstAndConfirm(library, R.id.listViewData);
            child(library, CurveStakeoutSettingActivity.class, setting -> setting.findViewById(R.id.button_OK).performClick());
        });
        // Pegs every 20 m from the start: the second is 10 m south and 4 m west of the receiver.
        shadowOf((ListView) list.findViewById(R.id.listViewData)).performItemClick(1);
        list.findViewById(R.id.button_OK).performClick();
        UFOStakeoutActivity stake = assertStakeout(list, "10.770 m", "南 10.000 m", "西 4.000 m");

        // A peg added at chainage 50 is staked next: 20 m north.
        SurveyFunctionHandler.getInstance().performFunction(FunctionType.FUNCTION_TYPE_STAKE_CURVE_ADD_PEG.getCode());
        child(stake, CurveAddPegActivity.class, peg -> {
            fill(peg, R.id.editText_Mileage, 50);
            peg.findViewById(R.id.button_OK).performClick();
        });
        assertEquals("北 20.000 m", awaitText(stake, R.id.text_des_deltaX, "北 20.000 m"));
        assertEquals("西 4.000 m", text(stake, R.id.text_des_deltaY));
    }

    @Test
    public void elevationControlByThreePointsShowsTheHeightToCut() throws Exception {
        double[] here = openSurveyMenu();
        // A plane rising 1 m per 10 m northward, 24.2 m high at the receiver.
        assertElevationDelta(1, add -> fill(add, R.id.editText_Name, "T1",
                R.id.editText_North, here[0] - 10, R.id.editText_East, here[1] - 10, R.id.editText_Elevation, 23.2,
                R.id.editText_North2, here[0] - 10, R.id.editText_East2, here[1] + 10, R.id.editText_Elevation2, 23.2,
                R.id.editText_North3, here[0] + 10, R.id.editText_East3, here[1], R.id.editText_Elevation3, 25.2), "高 1.000 m");
    }

    @Test
    public void towerFootFromTheTowerCalculationIsStakedOutAndRecorded() throws Exception {
        double[] here = openSurveyMenu();
        // Feet 5 m from the centre 10 m west of the receiver, 3 m off the line's axis (north): the first 3 m north, 4 m east of it.
        TowerStakeoutLibraryActivity library = calculateTowerFeet(new double[][] {{here[0], here[1] - 10}}, 0, 5, 3);
        shadowOf((ListView) library.findViewById(R.id.listViewData_Electric)).performItemClick(0);
        library.findViewById(R.id.button_Stakeout).performClick();
        // Guided onto the centre-to-foot line: its nearest point is 4.8 m north and 3.6 m west.
        UFOStakeoutActivity stake = assertStakeout(library, "6.000 m", "北 4.800 m", "西 3.600 m");

        // The stakeout settings saved, with the electric survey's among them: in use at once, without reopening the project.
        stake.findViewById(R.id.button_setting).performClick();
        Robolectric.buildActivity(SurveySettingActivity.class, started(stake, SurveySettingActivity.class)).setup().get().findViewById(R.id.button_OK).performClick();
        // Recorded here in the tower's own record screen, 10 m from the tower centre.
        stake.findViewById(R.id.button_measure).performClick();
        RecordPointTowerActivity record = Robolectric.buildActivity(RecordPointTowerActivity.class, started(stake, RecordPointTowerActivity.class)).setup().get();
        awaitRecord();
        fill(record, R.id.editText_Name, "G1");
        record.findViewById(R.id.button_OK).performClick();
        assertTrue(SurveyDatabase.getInstance().getAllPoints().stream().anyMatch(p -> p.getName().equals("G1")));
    }

    @Test
    public void towerBetweenNeighboursEitherSideOfNorthIsSquaredToTheLine() throws Exception {
        double[] here = openSurveyMenu();
        // T2 10 m west of the receiver, T1 20 m north and T3 20 m south of it, both 2 m further west:
        // the line comes in and goes on 5.7 degrees either side of north.
        calculateTowerFeet(new double[][] {{here[0] + 20, here[1] - 12}, {here[0], here[1] - 10}, {here[0] - 20, here[1] - 12}}, 1, 5, 3);
        // Squared to north, the mean of the two: the first foot 3 m north and 4 m east of T2, not 3 m south and 4 m west.
        CadPoint foot = ElectricLineManager.getInstance().getLine(1).getPoint(0);
        assertEquals(here[0] + 3, foot.north, 1e-3);
        assertEquals(here[1] - 6, foot.east, 1e-3);
    }

    @Test
    public void towerFeetWiderThanTheirLengthAreNotCalculated() throws Exception {
        double[] here = openSurveyMenu();
        // Feet 3 m off the axis cannot lie 2 m from the centre: no feet are calculated or saved for the tower.
        calculateTowerFeet(new double[][] {{here[0], here[1] - 10}}, 0, 2, 3);
        assertEquals(0, ElectricLineManager.getInstance().getLine(0).getPointCount());
    }

    /** Towers T1, T2, ... at these north/east points in the tower library, and the one picked given feet this long and wide (m). */
    private TowerStakeoutLibraryActivity calculateTowerFeet(double[][] towers, int picked, int length, int width) throws Exception {
        TowerStakeoutLibraryActivity library = open(menu, MenuType.MENU_TYPE_SURVEY_TOWER_STATEOUT, TowerStakeoutLibraryActivity.class);
        for (int i = 0; i < towers.length; i++) {
            String name = "T" + (i + 1);
            double[] ne = towers[i];
            library.findViewById(R.id.button_Add).performClick();
            child(library, EditLinePointActivity.class, point -> {
                fill(point, R.id.editText_Name, name, R.id.editText_North, ne[0], R.id.editText_East, ne[1], R.id.editText_Height, 23.2);
                point.findViewById(R.id.button_OK).performClick();
            });
        }
        shadowOf((ListView) library.findViewById(R.id.listViewData)).performItemClick(picked);
        library.findViewById(R.id.button_Calculate).performClick();
        child(library, TowerCalculateActivity.class, calculate -> {
            fill(calculate, R.id.editText_Length, length, R.id.editText_Width, width);
            calculate.findViewById(R.id.button_Calculate).performClick();
            calculate.findViewById(R.id.button_OK).performClick();
        });
        return library;
    }

    /** Waits (60 s at most) until the receiver's epochs have made the record ready to save. */
    private static void awaitRecord() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!(SurveyRecorder.getInstance().hasCurrentRecord() && SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL)
                && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void curveLibraryFileImportsInMetresWhateverTheDisplayUnit() throws Exception {
        double[] here = openSurveyMenu();
        CurveParams curve = new CurveParams();
        curve.name = "C2";
        curve.mode = 1;
        curve.startPoint.north = here[0];
        curve.endPoint.north = here[0] + 100;
        curve.totalLength = 100;
        CurveLibrary.getInstance().add(curve);
        String file = ProjectManager.getInstance().getInputDir() + "/Curves.SC";
        assertTrue(CurveLibrary.getInstance().saveToFile(file));
        CurveLibrary.getInstance().remove(0);
        SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_USA);
        try {
            CurveStakeoutListActivity list = open(menu, MenuType.MENU_TYPE_SURVEY_CURVE_STATEOUT, CurveStakeoutListActivity.class);
            list.findViewById(R.id.button_Select).performClick();
            child(list, CurveLibraryActivity.class, library -> {
                library.findViewById(R.id.button_more).performClick();
                shadowOf(library).receiveResult(started(library, GeoInputActivity.class), 998, new Intent().putExtra("selectedIndex", 0));
                shadowOf(library).receiveResult(started(library, FileSelectActivity.class), 998, new Intent().putExtra("RootPath", file));
            });
        } finally {
            SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        }
        assertEquals(1, CurveLibrary.getInstance().size());
        assertEquals(here[0] + 100, CurveLibrary.getInstance().get(0).endPoint.north, 1e-6);
        assertEquals(100, CurveLibrary.getInstance().get(0).totalLength, 1e-6);
    }

    @Test
    public void objectPickedInTheDrawingIsStakedOutAtAChainageAndAtAnAddedPeg() throws Exception {
        CADFunctionActivity cad = Robolectric.buildActivity(CADFunctionActivity.class).setup().get();
        double[] here = RoadStakeoutJobsTest.newProjectWithDemoReceiver(cad);
        CadDrawing.getInstance().loadFromDatabase();
        // A polyline through two picked points: 100 m heading north from 30 m south and 4 m west of here.
        stakeDrawnPolyline(cad, here, new double[][] {{-30, -4}, {70, -4}}, 20, -4);
        child(cad, ObjectStakeoutSettingActivity.class, StakeoutJobsTest::stakePointAtChainage20);
        // Chainage 20 lies 10 m south and 4 m west of the receiver.
        UFOStakeoutActivity stake = assertStakeout(cad, "10.770 m", "南 10.000 m", "西 4.000 m");

        // A peg added at chainage 50 is staked next: 20 m north.
        SurveyFunctionHandler.getInstance().performFunction(FunctionType.FUNCTION_TYPE_STAKE_OBJECT_ADD_PEG.getCode());
        child(stake, StakeoutObjectAddPegActivity.class, peg -> {
            fill(peg, R.id.editText_Mileage, 50);
            peg.findViewById(R.id.button_OK).performClick();
        });
        assertEquals("北 20.000 m", awaitText(stake, R.id.text_des_deltaX, "北 20.000 m"));
        assertEquals("西 4.000 m", text(stake, R.id.text_des_deltaY));
    }

    @Test
    public void objectWithAStartChainageIsStakedOutBetweenItsPegs() throws Exception {
        CADFunctionActivity cad = Robolectric.buildActivity(CADFunctionActivity.class).setup().get();
        double[] here = RoadStakeoutJobsTest.newProjectWithDemoReceiver(cad);
        CadDrawing.getInstance().loadFromDatabase();
        // The polyline above, its chainage starting at 1000 and staked at 1023, between its 5 m pegs.
        stakeDrawnPolyline(cad, here, new double[][] {{-30, -4}, {70, -4}}, 20, -4);
        child(cad, ObjectStakeoutSettingActivity.class, setting -> {
            ((GeoCheckButton) setting.findViewById(R.id.checkButton_StakePoint)).setChecked(true);
            ((GeoCheckButton) setting.findViewById(R.id.checkButton_AutoStakePoint)).setChecked(false);
            fill(setting, R.id.editText_StartMileage, 1000, R.id.editText_Mileage, 1023);
            setting.findViewById(R.id.button_OK).performClick();
        });
        // Chainage 1023 lies 7 m south and 4 m west of the receiver.
        assertStakeout(cad, "8.062 m", "南 7.000 m", "西 4.000 m");
    }

    /** The next and previous point buttons step along the object's pegs from the staked chainage. */
    @Test
    public void objectPegsAreSteppedWithTheNextAndPreviousPointButtons() throws Exception {
        CADFunctionActivity cad = Robolectric.buildActivity(CADFunctionActivity.class).setup().get();
        double[] here = RoadStakeoutJobsTest.newProjectWithDemoReceiver(cad);
        CadDrawing.getInstance().loadFromDatabase();
        stakeDrawnPolyline(cad, here, new double[][] {{-30, -4}, {70, -4}}, 20, -4);
        child(cad, ObjectStakeoutSettingActivity.class, StakeoutJobsTest::stakePointAtChainage20);
        UFOStakeoutActivity stake = assertStakeout(cad, "10.770 m", "南 10.000 m", "西 4.000 m");
        // The 5 m pegs: next is chainage 25, 5 m south; previous from there twice is chainage 15, 15 m south.
        stake.onToolClick(stake.findViewById(R.id.tool_menu_left), FunctionType.FUNCTION_TYPE_STAKE_OBJECT_POINT_NEXT.getCode());
        assertEquals("南 5.000 m", awaitText(stake, R.id.text_des_deltaX, "南 5.000 m"));
        stake.onToolClick(stake.findViewById(R.id.tool_menu_left), FunctionType.FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE.getCode());
        stake.onToolClick(stake.findViewById(R.id.tool_menu_left), FunctionType.FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE.getCode());
        assertEquals("南 15.000 m", awaitText(stake, R.id.text_des_deltaX, "南 15.000 m"));
        assertEquals("西 4.000 m", text(stake, R.id.text_des_deltaY));
    }

    /** A polyline whose middle corner is nearest the receiver is staked to that corner with its height. */
    @Test
    public void objectStakedToItsNearestCornerShowsTheCornerHeight() throws Exception {
        CADFunctionActivity cad = Robolectric.buildActivity(CADFunctionActivity.class).setup().get();
        double[] here = RoadStakeoutJobsTest.newProjectWithDemoReceiver(cad);
        CadDrawing.getInstance().loadFromDatabase();
        // A V opening north whose corner lies 3 m north of here, all points 24.2 m high.
        stakeDrawnPolyline(cad, here, new double[][] {{23, -20}, {3, 0}, {23, 20}}, 13, -10);
        child(cad, ObjectStakeoutSettingActivity.class, setting -> {
            ((GeoCheckButton) setting.findViewById(R.id.checkButton_StakePoint)).setChecked(false);
            setting.findViewById(R.id.button_OK).performClick();
        });
        UFOStakeoutActivity stake = assertStakeout(cad, "3.000 m", "北 3.000 m", "东 0.000 m");
        assertEquals("高 1.000 m", text(stake, R.id.text_des_deltaH));
    }

    /**
     * Draws a polyline through picked points 24.2 m high (north and east offsets from here), taps it at the offset
     * given and opens its object stakeout.
     */
    private static void stakeDrawnPolyline(CADFunctionActivity cad, double[] here, double[][] points, double tapNorth, double tapEast) {
        cad.findViewById(R.id.button_cad_draw).performClick();
        cad.findViewById(R.id.button_add_poly_line).performClick();
        for (double[] ne : points) {
            cad.findViewById(R.id.button_cad_select_point).performClick();
            shadowOf(cad).receiveResult(started(cad, PointLibraryActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("point_N", here[0] + ne[0]).putExtra("point_E", here[1] + ne[1]).putExtra("point_Z", 24.2));
        }
        cad.findViewById(R.id.button_draw_ok).performClick();
        DxfLayerView view = cad.findViewById(R.id.dxf_layer_view);
        // A first frame sizes the drawing's screen transform, as the screen's first draw does.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        cad.findViewById(R.id.img_button_zoom_all).performClick();
        Point onLine = view.getScreenMapConvert().toScreen(here[0] + tapNorth, here[1] + tapEast);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, onLine.x, onLine.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onLine.x, onLine.y, 0));
        cad.findViewById(R.id.button_object_stakeout).performClick();
    }

    /** Sets a stake-point screen (line or object) to stake the peg at chainage 20, not the nearest, and confirms. */
    private static void stakePointAtChainage20(Activity setting) {
        ((GeoCheckButton) setting.findViewById(R.id.checkButton_StakePoint)).setChecked(true);
        ((GeoCheckButton) setting.findViewById(R.id.checkButton_AutoStakePoint)).setChecked(false);
        fill(setting, R.id.editText_Mileage, 20);
        setting.findViewById(R.id.button_OK).performClick();
    }

    /** Picks row of the line library and stakes it out at chainage 20, showing the deltas given. */
    private static UFOStakeoutActivity stakeLineAtChainage20(StakeoutLineLibraryActivity library, int row, String distance, String north, String east) throws Exception {
        shadowOf((ListView) library.findViewById(R.id.listViewData)).performItemClick(row);
        library.findViewById(R.id.button_OK).performClick();
        child(library, LineStakeoutSettingActivity.class, StakeoutJobsTest::stakePointAtChainage20);
        return assertStakeout(library, distance, north, east);
    }

    @Test
    public void lineImportedFromACoordinateFileIsStakedOut() throws Exception {
        double[] here = openSurveyMenu();
        String file = ProjectManager.getInstance().getInputDir() + "/line.csv";
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(String.format(java.util.Locale.US, "A,%.4f,%.4f,24.2,\r\nB,%.4f,%.4f,24.2,\r\n",
                    here[0] - 30, here[1] - 4, here[0] + 70, here[1] - 4).getBytes());
        }
        StakeoutLineLibraryActivity library = open(menu, MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT, StakeoutLineLibraryActivity.class);
        library.findViewById(R.id.button_more).performClick();
        shadowOf(library).receiveResult(started(library, GeoInputActivity.class), 998, new Intent().putExtra("selectedIndex", 2));
        LineDataImportActivity importer = child(library, LineDataImportActivity.class, screen -> {
            ((GeoTextViewLayoutSelect) screen.findViewById(R.id.geo_spinner_data_type)).selectById(DataFormatType.DataFormatType_PointData.getCode());
            screen.findViewById(R.id.button_OK).performClick();
            shadowOf(screen).receiveResult(started(screen, FileSelectActivity.class), 998, new Intent().putExtra("RootPath", file));
            long end = System.currentTimeMillis() + 60000;
            while (!screen.isFinishing() && System.currentTimeMillis() < end) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        });
        assertEquals(100, shadowOf(importer).getResultCode());
        // One segment, A to B, from the two points.
        assertEquals(1, ((ListView) library.findViewById(R.id.listViewData)).getAdapter().getCount());
        stakeLineAtChainage20(library, 0, "10.770 m", "南 10.000 m", "西 4.000 m");
    }

    @Test
    public void parallelLineAddedWithTheLineIsStakedOut() throws Exception {
        double[] here = openSurveyMenu();
        StakeoutLineLibraryActivity library = open(menu, MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT, StakeoutLineLibraryActivity.class);
        library.findViewById(R.id.button_Add).performClick();
        child(library, EditLineItemActivity.class, editor -> {
            ((GeoCheckButton) editor.findViewById(R.id.checkButton_AddParallelLine)).setChecked(true);
            ((GeoTextViewLayoutSelectEdit) editor.findViewById(R.id.editText_Interval)).setValue("4");
            fill(editor, R.id.editText_Name1, "A", R.id.editText_Name2, "B", R.id.editText_Right, 1, R.id.editText_Left, 0);
            fillNorthLine(editor, here, "L1");
        });
        // The parallel 4 m right of the line runs through the receiver.
        stakeLineAtChainage20(library, 1, "10.000 m", "南 10.000 m", "东 0.000 m");
    }

    /** Adds an elevation control of type (the add page's spinner id) filled by fill, picks it and awaits the height delta expected. */
    private void assertElevationDelta(int type, java.util.function.Consumer<AddElevationControlActivity> fill, String expected) throws Exception {
        ElevationControlActivity library = open(menu, MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT, ElevationControlActivity.class);
        library.findViewById(R.id.button_Add).performClick();
        child(library, AddElevationControlActivity.class, add -> {
            ((GeoTextViewLayoutSelect) add.findViewById(R.id.spinner_type)).selectById(type);
            fill.accept(add);
            add.findViewById(R.id.button_OK).performClick();
        });
        pickFirstAndConfirm(library, R.id.listViewData);
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(library, UFOStakeoutActivity.class)).setup().get();
        assertEquals(expected, awaitText(stake, R.id.text_des_deltaH, expected));
    }

    @Test
    public void elevationControlFromATriangleFileShowsTheHeightToCut() throws Exception {
        double[] here = openSurveyMenu();
        // One triangle, east, north and height a line each: rising 1 m per 10 m northward, 25.2 m high at the receiver.
        String file = ProjectManager.getInstance().getInputDir() + "/site.SJW";
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(String.format(java.util.Locale.US, "%.4f\n%.4f\n24.2\n%.4f\n%.4f\n24.2\n%.4f\n%.4f\n26.2\n",
                    here[1] - 10, here[0] - 10, here[1] + 10, here[0] - 10, here[1], here[0] + 10).getBytes());
        }
        assertElevationDelta(0, add -> {
            add.findViewById(R.id.editText_FilePath).performClick();
            shadowOf(add).receiveResult(started(add, FileSelectActivity.class), 998, new Intent().putExtra("RootPath", file));
        }, "高 2.000 m");
    }

    @Test
    public void elevationControlByTwoPointsAndAGradeShowsTheHeightToCut() throws Exception {
        double[] here = openSurveyMenu();
        // Rising 4 m over the 20 m eastward from the first point to the second, 10 m south of the receiver,
        // and falling 5 % across to its left (northward): 23.2 + 2 - 0.5 at the receiver.
        assertElevationDelta(2, add -> fill(add, R.id.editText_Name, "G1",
                R.id.editText_North, here[0] - 10, R.id.editText_East, here[1] - 10, R.id.editText_Elevation, 23.2,
                R.id.editText_North2, here[0] - 10, R.id.editText_East2, here[1] + 10, R.id.editText_Elevation2, 27.2,
                R.id.editText_grade, 5), "高 1.500 m");
    }

    @Test
    public void electricLineFromItsLibraryIsStakedOut() throws Exception {
        double[] here = openSurveyMenu();
        UFOStakeoutActivity stake = open(menu, MenuType.MENU_TYPE_SURVEY_ELECTRIC_STATEOUT, UFOStakeoutActivity.class);
        stake.findViewById(R.id.button_point_lib).performClick();
        child(stake, StakeoutLineLibraryActivity.class, library -> {
            library.findViewById(R.id.button_Add).performClick();
            child(library, EditLineItemActivity.class, editor -> {
                fill(editor, R.id.editText_Name1, "A", R.id.editText_Name2, "B");
                fillNorthLine(editor, here, "E1");
            });
            pickFirstAndConfirm(library, R.id.listViewData);
        });
        // Guided square onto the line, 4 m west.
        assertEquals("4.000 m", awaitText(stake, R.id.text_des_distance, "4.000 m"));
        assertEquals("北 0.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 4.000 m", text(stake, R.id.text_des_deltaY));

        // A crossing recorded here, in the electric survey's own record screen.
        stake.findViewById(R.id.button_measure).performClick();
        RecordPointDHActivity record = Robolectric.buildActivity(RecordPointDHActivity.class, started(stake, RecordPointDHActivity.class)).setup().get();
        awaitRecord();
        // The crossing angle of a span 45 degrees off the line, from the angle tool, comes back to the record.
        record.findViewById(R.id.button_CalcAngle).performClick();
        CrossingAngleCalculationActivity cross = child(record, CrossingAngleCalculationActivity.class, angle -> {
            fill(angle, R.id.editText_North, here[0] - 20, R.id.editText_East, here[1] + 6);
            angle.findViewById(R.id.button_Calculate).performClick();
            angle.findViewById(R.id.button_OK).performClick();
        });
        assertTrue(text(cross, R.id.editText_Angle).startsWith("45"));
        assertEquals(text(cross, R.id.editText_Angle), text(record, R.id.editText_Angle));
        record.findViewById(R.id.select_type).performClick();
        shadowOf(record).receiveResult(started(record, GeoInputActivity.class), 998, new Intent().putExtra("selectedIndex", 3));
        fill(record, R.id.editText_Name, "C1");
        record.findViewById(R.id.button_OK).performClick();
        // The crossing is saved with the angle shown.
        try (Cursor saved = SurveyDatabase.getInstance().getDatabase().rawQuery("select Name, GLAngleOrLength from Electric_Data_DH where Type = 3", null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("C1", saved.getString(0));
            assertEquals("45.000000", saved.getString(1));
        }
    }

    @Test
    public void lineAddedToTheLineLibraryIsStakedOutAtAChainageAndAtAnAddedPeg() throws Exception {
        double[] here = openSurveyMenu();
        StakeoutLineLibraryActivity library = open(menu, MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT, StakeoutLineLibraryActivity.class);
        library.findViewById(R.id.button_Add).performClick();
        child(library, EditLineItemActivity.class, editor -> {
            fill(editor, R.id.editText_Name1, "A", R.id.editText_Name2, "B");
            fillNorthLine(editor, here, "L1");
        });
        // Chainage 20 lies 10 m south and 4 m west of the receiver.
        UFOStakeoutActivity stake = stakeLineAtChainage20(library, 0, "10.770 m", "南 10.000 m", "西 4.000 m");
        // The info panel's start and end items: the receiver is 30 m along and 4 m off the line, 70 m from its end.
        assertEquals(DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE.getLabel() + ":30.2655",
                DisplayManager.getInstance().getItemLabel(DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE));
        assertEquals(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE.getLabel() + ":70.1142",
                DisplayManager.getInstance().getItemLabel(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE));
        SurveyFunctionHandler.getInstance().performFunction(FunctionType.FUNCTION_TYPE_STAKE_LINE_ADD_PEG.getCode());
        Intent opened = started(stake, StakeoutLineAddPegActivity.class);
        StakeoutLineAddPegActivity peg = Robolectric.buildActivity(StakeoutLineAddPegActivity.class, opened).setup().get();
        // Chainage 50, 4 m right of the line: 20 m north of the receiver.
        fill(peg, R.id.editText_Mileage, 50, R.id.editText_Offset, 4);
        peg.findViewById(R.id.button_OK).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(stake).receiveResult(opened, shadowOf(peg).getResultCode(), shadowOf(peg).getResultIntent());
        assertEquals("20.000 m", awaitText(stake, R.id.text_des_distance, "20.000 m"));
        assertEquals("北 20.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("东 0.000 m", text(stake, R.id.text_des_deltaY));
    }

    @Test
    public void angleBisectorAtAnElectricLineCornerIsStakedOut() throws Exception {
        double[] here = openSurveyMenu();
        UFOStakeoutActivity stake = open(menu, MenuType.MENU_TYPE_SURVEY_ELECTRIC_STATEOUT, UFOStakeoutActivity.class);
        stake.findViewById(R.id.button_point_lib).performClick();
        // North for 50 m to the corner B, 10 m west of the receiver, then east for 50 m.
        double[][] legs = {{here[0] - 50, here[1] - 10, here[0], here[1] - 10}, {here[0], here[1] - 10, here[0], here[1] + 40}};
        child(stake, StakeoutLineLibraryActivity.class, library -> {
            for (double[] leg : legs) {
                library.findViewById(R.id.button_Add).performClick();
                child(library, EditLineItemActivity.class, editor -> {
                    fill(editor, R.id.editText_Name, "E" + leg[0], R.id.editText_Name1, "A", R.id.editText_Name2, "B",
                            R.id.editText_North1, leg[0], R.id.editText_East1, leg[1], R.id.editText_Height1, 24.2,
                            R.id.editText_North2, leg[2], R.id.editText_East2, leg[3], R.id.editText_Height2, 24.2);
                    editor.findViewById(R.id.button_OK).performClick();
                });
            }
            pickFirstAndConfirm(library, R.id.listViewData);
        });
        stake.findViewById(R.id.Electric_button_inflexion).performClick();
        child(stake, ElectricToolCalculateAngleBisectorActivity.class, tool -> {
            shadowOf((ListView) tool.findViewById(R.id.listViewData)).performItemClick(0);
            tool.findViewById(R.id.button_Calculate).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        });
        // The bisector of the right turn runs south-east through B: its nearest point is 5 m south and 5 m west.
        assertEquals("7.071 m", awaitText(stake, R.id.text_des_distance, "7.071 m"));
        assertEquals("南 5.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 5.000 m", text(stake, R.id.text_des_deltaY));
        // Back leaves the bisector for the line picked: its first leg, 10 m west.
        stake.finish();
        assertEquals("西 10.000 m", awaitText(stake, R.id.text_des_deltaY, "西 10.000 m"));
    }
}
