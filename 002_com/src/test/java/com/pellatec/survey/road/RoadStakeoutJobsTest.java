package com.pellatec.survey.road;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import app.incline.GnssPositionManager;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.surpad.RoadEventActivity;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Road jobs from the Road menu: import a road into the library, stake it out, check its chainage. */
@RunWith(RobolectricTestRunner.class)
public class RoadStakeoutJobsTest {

    private Activity menu;

    private double[] openRoadMenuWithDemoReceiver() throws Exception {
        menu = Robolectric.buildActivity(RoadEventActivity.class).setup().get();
        return newProjectWithDemoReceiver();
    }

    /** A new project with the demo receiver fixed at 30.5N 114.3E, 25 m; returns its grid N and E. */
    public static double[] newProjectWithDemoReceiver() throws Exception {
        assertTrue(ProjectManager.getInstance().createProject("road" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        GnssManager.getInstance().init(RuntimeEnvironment.getApplication());
        GnssManager.getInstance().setLinkType(SourceType.DEMO);
        assertTrue(GnssManager.getInstance().connectTo("30.5,114.3,25,0,0"));
        GnssManager.getInstance().disconnect();
        long end = System.currentTimeMillis() + 10000;
        while (GnssPositionManager.getInstance().getXyh().getDx() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(GnssPositionManager.getInstance().getXyh().getDx() != 0);
        return new double[] {GnssPositionManager.getInstance().getXyh().getDx(), GnssPositionManager.getInstance().getXyh().getDy()};
    }

    @After
    public void stopReceiver() {
        stopDemoReceiver();
    }

    public static void stopDemoReceiver() {
        GnssManager.getInstance().stopLink();
    }

    /** Picks Road menu entry index and opens the road library it leads to. */
    private RoadLibraryActivity openLibrary(int menuIndex) {
        shadowOf((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(menuIndex);
        return Robolectric.buildActivity(RoadLibraryActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Imports file through More > Import in the road library; the design screen is the next one started. */
    private static RoadLibraryActivity importRoad(RoadLibraryActivity lib, String name, String text, int formatIndex) throws Exception {
        String file = ProjectManager.getInstance().getInputDir() + "/" + name;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        lib.findViewById(R.id.button_more).performClick();
        shadowOf(lib).receiveResult(shadowOf(lib).getNextStartedActivity(), 998, new Intent().putExtra("selectedIndex", 1));
        shadowOf(lib).receiveResult(shadowOf(lib).getNextStartedActivity(), 998,
                new Intent().putExtra("RootPath", file).putExtra("selectedFormatIndex", formatIndex));
        return lib;
    }

    /** Lets the receiver's epochs reach the screen until view id shows expected (10 s at most). */
    public static String awaitText(Activity activity, int id, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text(activity, id).equals(expected) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return text(activity, id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void importedRoadIsSavedInTheLibraryAndStakedOutAgainstTheReceiver() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        // A 100 m road heading north from 50 m south of the receiver, 3 m west of it.
        RoadLibraryActivity lib = importRoad(openLibrary(0), "K1.RE", String.format(Locale.US,
                "ROADNAME:K1\r\nMILEAGE:1000\r\nELEMENT:1,0,%.4f,%.4f,0,0,0,0,0\r\nELEMENT:2,0,0,0,0,0,0,100,0\r\n",
                here[0] - 50, here[1] - 3), 0);
        Intent toDesign = shadowOf(lib).getNextStartedActivity();
        Activity design = Robolectric.buildActivity(RoadDesignActivity.class, toDesign).setup().get();
        assertEquals("K1", text(design, R.id.editText_Name));
        design.findViewById(R.id.button_OK).performClick();
        shadowOf(lib).receiveResult(toDesign, 100, new Intent());
        assertEquals(1, RoadLibraryManager.getInstance().getCount());

        shadowOf((ListView) lib.findViewById(R.id.listViewData)).performItemClick(0);
        lib.findViewById(R.id.button_OK).performClick();
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        assertEquals("3.000 m", awaitText(stake, R.id.text_des_distance, "3.000 m"));
        assertEquals("南 0.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("西 3.000 m", text(stake, R.id.text_des_deltaY));
    }

    /** Builds the screen that parent started last, lets test fill and close it, and hands its result back. */
    private static <T extends Activity> T child(Activity parent, Class<T> type, java.util.function.Consumer<T> use) {
        Intent intent = shadowOf(parent).getNextStartedActivity();
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        use.accept(screen);
        shadowOf(parent).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    private static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void roadDesignedByElementsIsStakedOutPegByPeg() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        RoadLibraryActivity lib = openLibrary(1);
        lib.findViewById(R.id.button_New).performClick();
        child(lib, RoadDesignActivity.class, design -> {
            design.findViewById(R.id.linearLayout_FlatCurve).performClick();
            child(design, DesignFlatCurveActivity.class, flat -> {
                // Start 30 m south of the receiver at chainage 1000, then 100 m of straight heading north.
                flat.findViewById(R.id.button_Add).performClick();
                child(flat, EditElementStartPointActivity.class, start -> {
                    setText(start, R.id.editText_North, String.valueOf(here[0] - 30));
                    setText(start, R.id.editText_East, String.valueOf(here[1]));
                    setText(start, R.id.editText_Mileage, "1000");
                    start.findViewById(R.id.button_OK).performClick();
                });
                flat.findViewById(R.id.button_Add).performClick();
                child(flat, EditElementActivity.class, line -> {
                    setText(line, R.id.editText_Length, "100");
                    line.findViewById(R.id.button_OK).performClick();
                });
                flat.findViewById(R.id.button_Right).performClick();
            });
            setText(design, R.id.editText_Name, "R2");
            design.findViewById(R.id.button_OK).performClick();
        });
        assertEquals(1, RoadLibraryManager.getInstance().getCount());

        shadowOf((ListView) lib.findViewById(R.id.listViewData)).performItemClick(0);
        lib.findViewById(R.id.button_OK).performClick();
        child(lib, RoadStakeoutSettingActivity.class, setting -> {
            setText(setting, R.id.editText_Mileage, "1020");
            setText(setting, R.id.editText_Offset, "2");
            ((GeoCheckButton) setting.findViewById(R.id.checkButton_AutoSelectedTransect)).setChecked(false);
            setting.findViewById(R.id.button_OK).performClick();
        });
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        // Peg 1020 at 2 m right of the centre line: 10 m south, 2 m east of the receiver.
        assertEquals("10.198 m", awaitText(stake, R.id.text_des_distance, "10.198 m"));
        assertEquals("南 10.000 m", text(stake, R.id.text_des_deltaX));
        assertEquals("东 2.000 m", text(stake, R.id.text_des_deltaY));
    }

    @Test
    public void conicalSlopeFromItsLibraryIsStakedOutAtItsToe() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        shadowOf((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(4);
        ConicalSlopeLibraryManageActivity lib = Robolectric.buildActivity(ConicalSlopeLibraryManageActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The slope goes with a road: a straight one imported and picked in the road library.
        lib.findViewById(R.id.button_Select).performClick();
        child(lib, RoadLibraryActivity.class, roads -> {
            try {
                importRoad(roads, "S1.dat", String.format(Locale.US, "0,%.4f,%.4f\r\n100,%.4f,%.4f\r\n", here[0] - 50, here[1] - 20, here[0] + 50, here[1] - 20), 1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            child(roads, RoadDesignActivity.class, design -> design.findViewById(R.id.button_OK).performClick());
            shadowOf((ListView) roads.findViewById(R.id.listViewData)).performItemClick(0);
            roads.findViewById(R.id.button_OK).performClick();
        });
        lib.findViewById(R.id.button_Add).performClick();
        child(lib, EditConicalSlopeItemActivity.class, item -> {
            // Stake point 13 m west of the receiver, 5 m above the toe at slope 1:1, 10 m wide, square to north.
            ((GeoCheckButton) item.findViewById(R.id.checkButton_Input)).setChecked(true);
            setText(item, R.id.editText_Mileage, "0");
            setText(item, R.id.editText_North, String.valueOf(here[0]));
            setText(item, R.id.editText_East, String.valueOf(here[1] - 13));
            setText(item, R.id.editText_Elevation, "25");
            setText(item, R.id.editText_Azimuth, "0");
            setText(item, R.id.editText_Width, "10");
            setText(item, R.id.editText_CrossAngle, "90");
            setText(item, R.id.editText_Slope, "1");
            setText(item, R.id.editText_BottomHeight, "20");
            item.findViewById(R.id.button_OK).performClick();
        });
        shadowOf((ListView) lib.findViewById(R.id.listViewData)).performItemClick(0);
        lib.findViewById(R.id.button_OK).performClick();
        child(lib, RoadConicalSlopeStakeoutSettingActivity.class, setting -> {
            setText(setting, R.id.editText_Mileage, "0");
            setting.findViewById(R.id.button_OK).performClick();
        });
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        // The toe line starts depth 5 + half width 5 east of the stake point: 3 m west of the receiver.
        assertEquals("3.000 m", awaitText(stake, R.id.text_des_distance, "3.000 m"));
        assertEquals("西 3.000 m", text(stake, R.id.text_des_deltaY));
        // The toe's design height is the slope's bottom, 20 m.
        assertEquals("低 3.200 m", text(stake, R.id.text_des_deltaH));
    }

    @Test
    public void coordinateFileRoadChecksChainageToCoordinatesAndBack() throws Exception {
        openRoadMenuWithDemoReceiver();
        // mileage,north,east: 100 m due east from (1000, 2000).
        RoadLibraryActivity lib = importRoad(openLibrary(0), "L1.dat", "0,1000,2000\r\n100,1000,2100\r\n", 1);
        Activity design = Robolectric.buildActivity(RoadDesignActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        design.findViewById(R.id.button_Check).performClick();
        Activity check = Robolectric.buildActivity(RoadCheckCalculateActivity.class, shadowOf(design).getNextStartedActivity()).setup().get();

        ((TextView) check.findViewById(R.id.editText_Mileage)).setText("40");
        ((TextView) check.findViewById(R.id.editText_Offset)).setText("5");
        check.findViewById(R.id.button_Calculate).performClick();
        assertEquals(995.0, Double.parseDouble(text(check, R.id.editText_North)), 1e-3);
        assertEquals(2040.0, Double.parseDouble(text(check, R.id.editText_East)), 1e-3);

        ((GeoTextViewLayoutSelect) check.findViewById(R.id.radioGroup_Method)).selectById(1);
        ((TextView) check.findViewById(R.id.editText_North)).setText("1002");
        ((TextView) check.findViewById(R.id.editText_East)).setText("2075");
        check.findViewById(R.id.button_Calculate).performClick();
        java.util.List<String> result = new java.util.ArrayList<>();
        collectTexts(check.findViewById(R.id.textView_Result), result);
        assertEquals("75.000", result.get(result.indexOf(check.getString(R.string.string_display_bar_mileage)) + 1));
        assertEquals("-2.000", result.get(result.indexOf(check.getString(R.string.string_display_bar_offset)) + 1));
    }

    private static void collectTexts(android.view.View view, java.util.List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void print(android.view.View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + view.getClass().getSimpleName() + " " + Integer.toHexString(view.getId()) + " " + ((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i));
    }
}
