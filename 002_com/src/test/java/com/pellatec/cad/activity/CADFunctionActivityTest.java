/*
 * Runs the CAD screen under Robolectric and drives it as a user would. Buttons are clicked by view
 * id, taps and drags go to the drawing view as touch events, and started activities are built from
 * the intents the screen hands over. Each test starts from a newly created project and a drawing
 * loaded from its database. Results are checked in the project singletons (CadDrawing,
 * StakeoutManager, EditHistory, MeasureManager, StakeoutController), in saved or exported files,
 * or in on-screen texts and pixels. Expected lengths, areas and points are worked out in map units
 * from the same taps, through the drawing view's ScreenTransform.
 */
package com.pellatec.cad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.gesture.ScreenTransform;

import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.PointType;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.cad.DxfLayerView;
import com.pellatec.cad.LengthElement;
import com.pellatec.cad.TextElement;
import com.pellatec.cad.tools.EditHistory;
import com.pellatec.cad.tools.MeasureManager;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.layer.LayerSettingActivity;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.PointLibraryPointAddActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.stakeout.ObjectStakeoutSettingActivity;
import com.pellatec.survey.stakeout.StakeoutController;
import com.pellatec.ufopad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the red-pixel count in the
 * DXF import test needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CADFunctionActivityTest {

    /**
     * Kept so a test can end the screen's lifecycle to make it save, or rebuild it with other
     * extras.
     */
    private ActivityController<CADFunctionActivity> controller;
    private CADFunctionActivity activity;

    /** The CAD screen as the main navigation's CAD button opens it, on a new project. */
    @Before
    public void openCadScreen() {
        GeoConvertClient.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(CADFunctionActivity.class).setup();
        activity = controller.get();
        // nanoTime gives each test its own project name, so no test loads another's drawing or
        // points.
        assertTrue(ProjectManager.getInstance().createProject("cad" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        CadDrawing.getInstance().loadFromDatabase();
        // One frame is drawn before any touch, so the drawing view has painted once as it would on
        // a device before the user taps.
        screen();
    }

    /** What the screen shows, drawn as a frame draws it. */
    private Bitmap screen() {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this relies on the decor view having
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    private void tap(float x, float y) {
        DxfLayerView view = activity.findViewById(R.id.dxf_layer_view);
        long now = SystemClock.uptimeMillis();
        // Down and up share time and position, so the view sees a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ArrayList<CadEntity> entities() {
        // Layers are walked in order and entities in order within each, so a test's index follows
        // layer order first, then entity order.
        ArrayList<CadEntity> all = new ArrayList<>();
        for (int i = 0; i < CadDrawing.getInstance().getLayerCount(); i++) {
            for (int j = 0; j < CadDrawing.getInstance().getLayer(i).getEntityCount(); j++) {
                all.add(CadDrawing.getInstance().getLayer(i).getEntity(j));
            }
        }
        return all;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Texts are joined depth-first, one per line; EditText and Button are included because
        // they are TextViews.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void importsDxfAndShowsIt() throws Exception {
        File dxf = new File(ProjectManager.getInstance().getInputDir(), "site.dxf");
        // DXF group code and value pairs: a header naming code page ANSI_1251, and a Roads layer
        // with colour number 1 (red in the DXF colour index). The entities, all on Roads, are a
        // closed four-vertex LWPOLYLINE, a circle of radius 30 and a Cyrillic TEXT.
        String[] groups = {"0", "SECTION", "2", "HEADER", "9", "$DWGCODEPAGE", "3", "ANSI_1251", "0", "ENDSEC",
                "0", "SECTION", "2", "TABLES", "0", "TABLE", "2", "LAYER", "70", "1",
                "0", "LAYER", "2", "Roads", "70", "0", "62", "1", "0", "ENDTAB", "0", "ENDSEC",
                "0", "SECTION", "2", "ENTITIES",
                "0", "LWPOLYLINE", "8", "Roads", "90", "4", "70", "1",
                "10", "1000", "20", "2000", "10", "1100", "20", "2000", "10", "1100", "20", "2100", "10", "1000", "20", "2100",
                "0", "CIRCLE", "8", "Roads", "10", "1050", "20", "2050", "30", "0", "40", "30",
                "0", "TEXT", "8", "Roads", "10", "1010", "20", "2010", "30", "0", "40", "5", "1", "Дорога",
                "0", "ENDSEC", "0", "EOF"};
        // Written with CRLF line ends in windows-1251, so the text's bytes decode right only if
        // the importer uses the file's code page.
        Files.write(dxf.toPath(), (String.join("\r\n", groups) + "\r\n").getBytes("windows-1251"));

        importThroughPicker(dxf);

        ArrayList<CadEntity> imported = entities();
        // The entities come back in file order, polyline, circle and then text, so the text is at
        // index 2.
        assertEquals(3, imported.size());
        // Text is read in the file's code page.
        assertEquals("Дорога", ((TextElement) imported.get(2).getElement(0)).text);
        assertEquals("Roads", CadDrawing.getInstance().getLayer(0).getName());
        Bitmap shown = screen();
        // The picture is saved under target for viewing; the test does not read it back.
        try (FileOutputStream out = new FileOutputStream("target/cad-import.png")) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int red = 0;
        // Counts pixels exactly equal to opaque red over the drawing view's width and height,
        // measured from the bitmap's top-left corner.
        for (int x = 0; x < activity.dxfLayerView.getWidth(); x++) {
            for (int y = 0; y < activity.dxfLayerView.getHeight(); y++) {
                if (shown.getPixel(x, y) == Color.RED) red++;
            }
        }
        // The threshold only asks that some red outline is drawn; it does not fix how many pixels.
        assertTrue("the imported layer's red lines show", red > 200);
    }

    @Test
    public void drawsMeasuresSavesAndReloadsPolylineAndCircle() {
        ScreenTransform map = activity.dxfLayerView.getScreenMapConvert();
        click(R.id.button_cad_draw);
        // Three taps make a polyline of two 100-pixel legs, (20,20)-(120,20)-(120,120); draw OK
        // ends it.
        click(R.id.button_add_poly_line);
        tap(20, 20);
        tap(120, 20);
        tap(120, 120);
        click(R.id.button_draw_ok);
        click(R.id.button_add_circle);
        // A circle is given by its centre (200,200) and then a rim point 30 pixels to the right.
        tap(200, 200);
        tap(230, 200);
        click(R.id.button_draw_ok);
        // Expected values go through the same screen-to-map transform, so they hold for whatever
        // scale the view starts at.
        double length = distance(map, 20, 20, 120, 20) + distance(map, 120, 20, 120, 120);
        double radius = distance(map, 200, 200, 230, 200);

        // The polyline's length and the circle's area show on the object info screen.
        tap(70, 20);
        click(R.id.button_object_info);
        assertTrue(shows(objectInfo(), length));
        // (200,230) lies on the circle, 30 pixels below its centre.
        tap(200, 230);
        click(R.id.button_object_info);
        assertTrue(shows(objectInfo(), Math.PI * radius * radius));

        // Leaving the screen saves the drawing; the project's next load reads it back.
        controller.pause().stop().destroy();
        // The same singleton is reloaded from the database, so what follows is what was saved, not
        // what was drawn in memory.
        CadDrawing.getInstance().loadFromDatabase();
        ArrayList<CadEntity> loaded = entities();
        assertEquals(2, loaded.size());
        assertEquals(length, ((CadPolylineEntity) loaded.get(0)).getMinOffset(), 1e-6);
        // Element 1 of the circle entity is the LengthElement holding its radius.
        assertEquals(radius, ((LengthElement) loaded.get(1).getElement(1)).length, 1e-6);
    }

    @Test
    public void fourPointIntersectionIsSavedAsPoint() {
        ScreenTransform map = activity.dxfLayerView.getScreenMapConvert();
        click(R.id.button_cad_tools);
        click(R.id.button_cad_tools_int4point);
        // The first two taps make the line (20,20)-(120,120) and the next two the line
        // (20,120)-(120,20); they cross at (70,70).
        tap(20, 20);
        tap(120, 120);
        tap(20, 120);
        tap(120, 20);
        click(R.id.button_tools_ok);

        // The crossing is stored as a calculated point; the library reads it back from the table.
        StakeoutManager.getInstance().reloadPoints();
        ArrayList<CadPoint> points = StakeoutManager.getInstance().getPoints();
        assertEquals(1, points.size());
        xyhCoord crossing = map.screenToCoord(70, 70);
        assertEquals(PointType.POINT_TYPE_CALCULATE, points.get(0).pointType);
        assertEquals(crossing.getDx(), points.get(0).north, 1e-6);
        assertEquals(crossing.getDy(), points.get(0).east, 1e-6);
        // Only the end of the toast is checked, so any text may come before the new point's name.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(points.get(0).name));
    }

    @Test
    public void exportWritesDxfThatReadsBack() throws Exception {
        click(R.id.button_cad_draw);
        click(R.id.button_add_poly_line);
        tap(20, 20);
        tap(120, 20);
        tap(120, 120);
        click(R.id.button_draw_ok);
        // The expected length is read from the drawn entity, not worked out from the taps.
        double length = ((CadPolylineEntity) entities().get(0)).getMinOffset();

        click(R.id.button_cad_dxf_export);
        Intent open = shadowOf(activity).getNextStartedActivity();
        CADExportActivity export = Robolectric.buildActivity(CADExportActivity.class, open).setup().get();
        assertTrue(export.findViewById(R.id.button_Export).performClick());
        Intent pick = shadowOf(export).getNextStartedActivity();
        assertEquals(FileSelectActivity.class.getName(), pick.getComponent().getClassName());
        File dxf = new File(ProjectManager.getInstance().getExportDir(), "out" + System.nanoTime() + ".dxf");
        // The picker's answer is given directly: result code 998 with the target path in RootPath,
        // as FileSelectActivity returns it.
        shadowOf(export).receiveResult(pick, 998, new Intent().putExtra("RootPath", dxf.getPath()));
        // Sleeps and drains the main looper in turns, at most 200 times 25 ms, about 5 s, until
        // the export activity finishes.
        for (int i = 0; i < 200 && !export.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the export ends with success", export.isFinishing());

        // A separate com.pellatec.cad.CadDrawing, not the project's singleton, reads the exported
        // file, so the check cannot see in-memory state.
        com.pellatec.cad.CadDrawing read = new com.pellatec.cad.CadDrawing();
        assertTrue(read.importFile(dxf.getPath(), null));
        CadEntity line = read.getLayer(0).getEntity(0);
        assertEquals(length, ((CadPolylineEntity) line).getMinOffset(), 1e-6);
    }

    @Test
    public void measuresAreaAndStartsAgain() {
        ScreenTransform map = activity.dxfLayerView.getScreenMapConvert();
        click(R.id.button_cad_measure);
        click(R.id.button_cad_measure_area);
        // The fourth tap returns to the first point and closes a right triangle with two 100-pixel
        // legs; its area is half their product.
        tap(20, 20);
        tap(120, 20);
        tap(120, 120);
        tap(20, 20);
        click(R.id.button_tools_ok);
        double area = distance(map, 20, 20, 120, 20) * distance(map, 120, 20, 120, 120) / 2;
        // Confirming the measurement starts the info screen, which is built below from this
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CADMeasureInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(CADMeasureInfoActivity.class, next).setup().get();
        assertTrue(shows(texts(info.getWindow().getDecorView()), area));

        // Back on the tools panel restarts the measurement from its first point.
        click(R.id.button_tools_back);
        // The area tool stays active but holds no points.
        assertTrue(MeasureManager.getInstance().hasTool());
        assertFalse(MeasureManager.getInstance().hasElements());
    }

    @Test
    public void multiDeleteByRangeWithUndoAndRedo() {
        drawLineAndCircle();

        click(R.id.button_multi_delete);
        tap(50, 50);
        assertEquals("a tap without a drag selects nothing", 0, EditHistory.getInstance().countActive());
        DxfLayerView view = activity.findViewById(R.id.dxf_layer_view);
        long now = SystemClock.uptimeMillis();
        // The box from (5,5) to (315,300) holds the line (x 20 to 120 at y 20) and the whole
        // circle (170 to 230 each way), so both are selected.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 315, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 315, 300, 0));
        assertEquals(2, EditHistory.getInstance().countActive());
        // Undo takes back the whole drag selection, and redo restores it.
        click(R.id.button_multi_delete_undo);
        assertEquals(0, EditHistory.getInstance().countActive());
        click(R.id.button_multi_delete_redo);
        assertEquals(2, EditHistory.getInstance().countActive());
        click(R.id.button_multi_delete_ok);
        // The confirm dialog is the latest one shown; its OK runs the delete.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick());

        // The deleted entities leave the table when the screen saves the drawing.
        controller.pause().stop().destroy();
        CadDrawing.getInstance().loadFromDatabase();
        assertEquals(0, entities().size());
    }

    /** A selection made after an undo is all that the next undo takes back. */
    @Test
    public void multiDeleteUndoTakesBackOnlyTheLastSelection() {
        drawLineAndCircle();

        click(R.id.button_multi_delete);
        // This box holds both entities, so both are selected.
        drag(5, 5, 315, 300);
        // This box covers the circle (170 to 230) but not the line; dragging over a selected
        // entity deselects it.
        drag(160, 160, 260, 250); // the circle deselected
        // Undo takes back only the deselection, so both are selected again.
        click(R.id.button_multi_delete_undo);
        assertEquals(2, EditHistory.getInstance().countActive());
        // This box covers only the line, which runs from x 20 to 120 at y 20.
        drag(5, 5, 140, 60); // then the line
        assertEquals(1, EditHistory.getInstance().countActive());
        click(R.id.button_multi_delete_undo);
        assertEquals(2, EditHistory.getInstance().countActive());
    }

    private void drawLineAndCircle() {
        click(R.id.button_cad_draw);
        click(R.id.button_add_poly_line);
        // The line here is one 100-pixel segment along y = 20; the circle has centre (200,200) and
        // radius 30 pixels.
        tap(20, 20);
        tap(120, 20);
        click(R.id.button_draw_ok);
        click(R.id.button_add_circle);
        tap(200, 200);
        tap(230, 200);
        click(R.id.button_draw_ok);
    }

    private void drag(float x1, float y1, float x2, float y2) {
        DxfLayerView view = activity.findViewById(R.id.dxf_layer_view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // A single move between down and up makes the view treat the gesture as a drag ending at
        // (x2,y2).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void selectedObjectIsStakedOut() {
        click(R.id.button_cad_draw);
        click(R.id.button_add_poly_line);
        tap(20, 20);
        tap(120, 20);
        tap(120, 120);
        click(R.id.button_draw_ok);
        CadEntity line = entities().get(0);

        // Tapping the middle of the first leg selects the polyline.
        tap(70, 20);
        click(R.id.button_object_stakeout);
        assertSame(line, StakeoutController.getInstance().getTarget());
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ObjectStakeoutSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Result code 100 from the settings screen is what lets the stakeout screen start.
        shadowOf(activity).receiveResult(settings, 100, null);
        Intent stakeout = shadowOf(activity).getNextStartedActivity();
        assertEquals(UFOStakeoutActivity.class.getName(), stakeout.getComponent().getClassName());
        // SurveyWordModeId is the extra's name as the screen spells it.
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_OBJECT.getCode(), stakeout.getIntExtra("SurveyWordModeId", -1));
    }

    /** Opened in mode 1 from the survey area settings, the screen hands back the picked polyline's vertices. */
    @Test
    public void modeOneReturnsThePickedPolyline() {
        controller.pause().stop().destroy();
        // The screen is rebuilt with mode 1 in its intent; in this mode the test adds the polyline
        // without first opening the draw panel.
        controller = Robolectric.buildActivity(CADFunctionActivity.class, new Intent().putExtra("mode", 1)).setup();
        activity = controller.get();
        screen();
        ScreenTransform map = activity.dxfLayerView.getScreenMapConvert();
        click(R.id.button_add_poly_line);
        tap(20, 20);
        tap(120, 20);
        tap(120, 120);
        click(R.id.button_draw_ok);

        tap(70, 20);
        click(R.id.button_object_stakeout);
        // Finishes with 998 and arrays of vertex northings and eastings, one per tap, in tap
        // order.
        assertEquals(998, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, result.getIntExtra("SelectCount", 0));
        xyhCoord corner = map.screenToCoord(120, 120);
        // Index 2 is the third tap, (120,120).
        assertEquals(corner.getDx(), result.getDoubleArrayExtra("NorthList")[2], 1e-9);
        assertEquals(corner.getDy(), result.getDoubleArrayExtra("EastList")[2], 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedLibraryPointIsStakedOut() {
        // The spot is worked out before the point exists, so the point lands under the later tap
        // at (60,60).
        xyhCoord spot = activity.dxfLayerView.getScreenMapConvert().screenToCoord(60, 60);
        PointRecord point = new PointRecord();
        point.setName("P7");
        point.setPointType(PointType.POINT_TYPE_SURVEY);
        // The spot's dx and dy go into the two fields this record is given, the same way the
        // distance test places its point.
        point.setDeltaH(spot.getDx());
        point.setDeltaN(spot.getDy());
        assertTrue(SurveyDatabase.getInstance().insertPoint(point) >= 0);

        tap(60, 60);
        // Tapping a library point puts the screen in function mode 2.
        assertEquals(2, activity.functionMode);
        click(R.id.button_point_stakeout);
        assertEquals("P7", StakeoutManager.getInstance().getSelectedPoint().name);
        Intent stakeout = shadowOf(activity).getNextStartedActivity();
        assertEquals(UFOStakeoutActivity.class.getName(), stakeout.getComponent().getClassName());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_POINT.getCode(), stakeout.getIntExtra("SurveyWordModeId", -1));
    }

    @Test
    public void addPointOpensTheLibraryAtTheTappedSpot() {
        xyhCoord spot = activity.dxfLayerView.getScreenMapConvert().screenToCoord(80, 90);
        click(R.id.button_add_point);
        tap(80, 90);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointLibraryPointAddActivity.class.getName(), add.getComponent().getClassName());
        // Compared as four-decimal strings formatted with the default locale.
        assertEquals(String.format("%.4f", spot.getDx()), add.getStringExtra("init_north"));
        assertEquals(String.format("%.4f", spot.getDy()), add.getStringExtra("init_east"));
    }

    @Test
    public void drawsText() {
        click(R.id.button_add_text);
        ((EditText) activity.findViewById(R.id.edit_cad_search_point)).setText("Gate");
        // The search field and its button act as the entry for the new text; the tap then places
        // it.
        click(R.id.button_cad_search_point);
        tap(50, 50);
        click(R.id.button_draw_ok);
        ArrayList<CadEntity> drawn = entities();
        assertEquals(1, drawn.size());
        assertEquals("Gate", ((TextElement) drawn.get(0).getElement(0)).text);
    }

    @Test
    public void layerColourIsPickedOnTheHueWheel() {
        click(R.id.button_add_text);
        ((EditText) activity.findViewById(R.id.edit_cad_search_point)).setText("Gate");
        click(R.id.button_cad_search_point);
        tap(50, 50);
        click(R.id.button_draw_ok);
        click(R.id.button_cad_data);
        click(R.id.button_cad_layer);
        // The layer screen is built from the intent the CAD data panel started.
        Activity layers = Robolectric.buildActivity(LayerSettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = layers.findViewById(R.id.list_layer);
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.img_button_style).performClick());
        // The wheel's hue straight below its centre is a quarter of the circle, halfway from magenta to blue; the centre applies it.
        View wheel = ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Half the wheel's minimum width is taken as its centre; the first tap is 0.6 of that
        // radius straight below it.
        int half = wheel.getMinimumWidth() / 2;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, half, half + half * 0.6f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, half, half + half * 0.6f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, half, half, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, half, half, 0));
        // In rgb(128,0,255), red at 128 is halfway between magenta (255,0,255) and blue (0,0,255).
        assertEquals(Color.rgb(128, 0, 255), CadDrawing.getInstance().getLayer(0).getColor());
    }

    @Test
    public void measuresDistanceFromALibraryPoint() {
        ScreenTransform map = activity.dxfLayerView.getScreenMapConvert();
        // Same placement as the stakeout point test, here at screen (40,40).
        xyhCoord spot = map.screenToCoord(40, 40);
        PointRecord point = new PointRecord();
        point.setName("P3");
        point.setPointType(PointType.POINT_TYPE_SURVEY);
        point.setDeltaH(spot.getDx());
        point.setDeltaN(spot.getDy());
        assertTrue(SurveyDatabase.getInstance().insertPoint(point) >= 0);

        tap(40, 40);
        click(R.id.button_point_distance);
        // The second tap is 100 pixels to the right, so the distance shown is that length in map
        // units.
        tap(140, 40);
        ShadowActivity.IntentForResult info = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CADMeasureInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(CADMeasureInfoActivity.class, info.intent).setup().get();
        assertTrue(shows(texts(shown.getWindow().getDecorView()), distance(map, 40, 40, 140, 40)));

        // Closing the result clears the measurement and the selection.
        shadowOf(activity).receiveResult(info.intent, 1234, null);
        assertFalse(MeasureManager.getInstance().hasElements());
        assertNull(CadDrawing.getInstance().getSelection());
    }

    @Test
    public void dividesAPickedLineIntoSavedPoints() {
        ScreenTransform map = activity.dxfLayerView.getScreenMapConvert();
        click(R.id.button_cad_draw);
        click(R.id.button_add_poly_line);
        tap(20, 20);
        tap(120, 20);
        click(R.id.button_draw_ok);

        click(R.id.button_cad_tools);
        click(R.id.button_cad_tools_divide);
        // Tapping the middle of the line picks it for division.
        tap(70, 20);
        EditText input = activity.findViewById(R.id.edit_cad_search_point);
        // The search field is used twice, first for the count 4 and then for the point name D1,
        // each confirmed with the search button.
        input.setText("4");
        click(R.id.button_cad_search_point);
        input.setText("D1");
        click(R.id.button_cad_search_point);
        click(R.id.button_tools_ok);

        ArrayList<CadPoint> points = StakeoutManager.getInstance().getPoints();
        assertEquals(4, points.size());
        // Index 1 is a quarter of the way along: 20 + 100 / 4 = 45 on x, at y 20.
        xyhCoord quarter = map.screenToCoord(45, 20);
        assertEquals(quarter.getDx(), points.get(1).north, 1e-6);
        assertEquals(quarter.getDy(), points.get(1).east, 1e-6);
    }

    /** Picks the file in the import's file picker and waits, bounded, until the import has ended. */
    private void importThroughPicker(File file) throws InterruptedException {
        click(R.id.button_cad_data);
        click(R.id.button_cad_dxf_import);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Answers the picker the way FileSelectActivity does: result code 998 and the path in
        // RootPath.
        shadowOf(activity).receiveResult(pick, 998, new Intent().putExtra("RootPath", file.getPath()));
        View progress = activity.findViewById(R.id.layout_import_progress);
        // Waits up to 200 rounds of 25 ms sleep plus 50 ms of looper time for the progress layout
        // to hide, whether the import succeeds or fails.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void dwgImportEndsWithCannotRead() throws Exception {
        File dwg = new File(ProjectManager.getInstance().getInputDir(), "site.dwg");
        // Six bytes of text under a dwg name; the import must fail rather than produce layers.
        Files.write(dwg.toPath(), new byte[] {'A', 'C', '1', '0', '1', '5'});
        importThroughPicker(dwg);
        assertEquals(activity.getString(R.string.note_import_fail), ((TextView) activity.findViewById(R.id.text_note)).getText().toString());
        assertEquals(0, CadDrawing.getInstance().getLayerCount());
    }

    private static double distance(ScreenTransform map, float x1, float y1, float x2, float y2) {
        xyhCoord a = map.screenToCoord(x1, y1);
        xyhCoord b = map.screenToCoord(x2, y2);
        // Euclidean distance in map units between the map coordinates of the two screen points.
        return Math.hypot(a.getDx() - b.getDx(), a.getDy() - b.getDy());
    }

    /** Whether a number on the screen is the expected value to its four decimals. */
    private static boolean shows(String texts, double expected) {
        // Takes an optional minus, digits and an optional decimal part, so a figure with a
        // thousands separator or an exponent would be split; a match within 0.001 counts as shown.
        Matcher number = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(texts);
        while (number.find()) {
            if (Math.abs(Double.parseDouble(number.group()) - expected) < 1e-3) return true;
        }
        return false;
    }

    private String objectInfo() {
        // Consumes the next started activity, so it must be called right after each info-button
        // click, once per click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CADObjectInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(CADObjectInfoActivity.class, next).setup().get();
        return texts(info.getWindow().getDecorView());
    }
}
