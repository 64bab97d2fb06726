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
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.custom.GridImageAdapter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.MenuType;
import de.greenrobot.event.EventBus;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.RoadEventActivity;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Road jobs from the Road menu: import a road into the library, stake it out, check its chainage. */
@RunWith(RobolectricTestRunner.class)
public class RoadStakeoutJobsTest {

    private Activity menu;

    private double[] openRoadMenuWithDemoReceiver() throws Exception {
        menu = Robolectric.buildActivity(RoadEventActivity.class).setup().get();
        return newProjectWithDemoReceiver(menu);
    }

    /**
     * A new project with the demo receiver fixed at 30.5N 114.3E, 25 m, connected while screen is
     * on top (the connection's command screen it opens there is dropped); returns the grid N and E.
     */
    public static double[] newProjectWithDemoReceiver(Activity screen) throws Exception {
        // A main-thread delivery the event bus had pending when an earlier test's looper was reset
        // would hold back every later one: each test starts with a fresh default bus.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        assertTrue(ProjectManager.getInstance().createProject("road" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        // The projection's central meridian for 114.3E, so no zone prompt opens on the first fix.
        CoordinateSystemManager.getInstance().getProjectPar().setDCentralMeridian(114);
        GnssManager.getInstance().init(RuntimeEnvironment.getApplication());
        GnssManager.getInstance().setLinkType(SourceType.DEMO);
        assertTrue(GnssManager.getInstance().connectTo("30.5,114.3,25,0,0"));
        GnssManager.getInstance().disconnect();
        long end = System.currentTimeMillis() + 10000;
        while ((GnssPositionManager.getInstance().getXyh().getDx() == 0 || shadowOf(screen).peekNextStartedActivity() == null
                || !GnssPositionManager.getInstance().isRecentlyFixed()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        started(screen, CommandSendActivity.class);
        return new double[] {GnssPositionManager.getInstance().getXyh().getDx(), GnssPositionManager.getInstance().getXyh().getDy()};
    }

    @After
    public void stopReceiver() {
        stopDemoReceiver();
    }

    public static void stopDemoReceiver() {
        GnssManager.getInstance().stopLink();
    }

    /** Imports file through More > Import in the road library; the design screen is the next one started. */
    static RoadLibraryActivity importRoad(RoadLibraryActivity lib, String name, String text, int formatIndex) throws Exception {
        String file = ProjectManager.getInstance().getInputDir() + "/" + name;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        lib.findViewById(R.id.button_more).performClick();
        shadowOf(lib).receiveResult(started(lib, GeoInputActivity.class), 998, new Intent().putExtra("selectedIndex", 1));
        shadowOf(lib).receiveResult(started(lib, FileSelectActivity.class), 998,
                new Intent().putExtra("RootPath", file).putExtra("selectedFormatIndex", formatIndex));
        return lib;
    }

    /** The last screen of type that parent started (prompts the receiver opens on top are passed over). */
    public static Intent started(Activity parent, Class<?> type) {
        Intent found = null;
        for (Intent next = shadowOf(parent).getNextStartedActivity(); next != null; next = shadowOf(parent).getNextStartedActivity()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        assertNotNull(type.getName(), found);
        return found;
    }

    /** Builds the screen that parent started last, lets use fill and close it, and hands its result back. */
    public static <T extends Activity> T child(Activity parent, Class<T> type, java.util.function.Consumer<T> use) {
        Intent intent = started(parent, type);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        use.accept(screen);
        shadowOf(parent).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Picks the entry of a sub-menu and builds the screen it starts. */
    public static <T extends Activity> T open(Activity menu, MenuType entry, Class<T> type) {
        GridView grid = menu.findViewById(R.id.gridView_Menu);
        int index = 0;
        while (((GridImageAdapter) grid.getAdapter()).getMenuType(index) != entry) {
            index++;
        }
        shadowOf(grid).performItemClick(index);
        return Robolectric.buildActivity(type, started(menu, type)).setup().get();
    }

    /** Types values into fields: id, text, id, text, ... */
    public static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText(String.valueOf(idsAndTexts[i + 1]));
        }
    }

    /** Picks row 0 of list id and presses OK. */
    public static void pickFirstAndConfirm(Activity activity, int list) {
        ListView rows = activity.findViewById(list);
        long end = System.currentTimeMillis() + 10000;
        while (rows.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        shadowOf(rows).performItemClick(0);
        activity.findViewById(R.id.button_OK).performClick();
    }

    /** The stakeout screen parent opened last, once it shows distance; then its north and east deltas; returns it. */
    public static UFOStakeoutActivity assertStakeout(Activity parent, String distance, String north, String east) throws InterruptedException {
        UFOStakeoutActivity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(parent, UFOStakeoutActivity.class)).setup().get();
        assertEquals(distance, awaitText(stake, R.id.text_des_distance, distance));
        assertEquals(north, text(stake, R.id.text_des_deltaX));
        assertEquals(east, text(stake, R.id.text_des_deltaY));
        return stake;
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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void importedRoadIsSavedInTheLibraryAndStakedOutAgainstTheReceiver() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        // A 100 m road heading north from 50 m south of the receiver, 3 m west of it.
        RoadLibraryActivity lib = importRoad(open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION, RoadLibraryActivity.class), "K1.RE", String.format(Locale.US,
                "ROADNAME:K1\r\nMILEAGE:1000\r\nELEMENT:1,0,%.4f,%.4f,0,0,0,0,0\r\nELEMENT:2,0,0,0,0,0,0,100,0\r\n",
                here[0] - 50, here[1] - 3), 0);
        child(lib, RoadDesignActivity.class, design -> {
            assertEquals("K1", text(design, R.id.editText_Name));
            design.findViewById(R.id.button_OK).performClick();
        });
        assertEquals(1, RoadLibraryManager.getInstance().getCount());
        pickFirstAndConfirm(lib, R.id.listViewData);
        assertStakeout(lib, "3.000 m", "南 0.000 m", "西 3.000 m");
    }

    @Test
    public void roadDesignedByElementsIsStakedOutPegByPeg() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        RoadLibraryActivity lib = open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_POINT, RoadLibraryActivity.class);
        lib.findViewById(R.id.button_New).performClick();
        child(lib, RoadDesignActivity.class, design -> {
            design.findViewById(R.id.linearLayout_FlatCurve).performClick();
            child(design, DesignFlatCurveActivity.class, flat -> {
                // Start 30 m south of the receiver at chainage 1000, then 100 m of straight heading north.
                flat.findViewById(R.id.button_Add).performClick();
                child(flat, EditElementStartPointActivity.class, start -> {
                    fill(start, R.id.editText_North, here[0] - 30, R.id.editText_East, here[1], R.id.editText_Mileage, 1000);
                    start.findViewById(R.id.button_OK).performClick();
                });
                flat.findViewById(R.id.button_Add).performClick();
                child(flat, EditElementActivity.class, line -> {
                    fill(line, R.id.editText_Length, 100);
                    line.findViewById(R.id.button_OK).performClick();
                });
                flat.findViewById(R.id.button_Right).performClick();
            });
            fill(design, R.id.editText_Name, "R2");
            design.findViewById(R.id.button_OK).performClick();
        });
        assertEquals(1, RoadLibraryManager.getInstance().getCount());

        pickFirstAndConfirm(lib, R.id.listViewData);
        child(lib, RoadStakeoutSettingActivity.class, setting -> {
            fill(setting, R.id.editText_Mileage, 1020, R.id.editText_Offset, 2);
            ((GeoCheckButton) setting.findViewById(R.id.checkButton_AutoSelectedTransect)).setChecked(false);
            setting.findViewById(R.id.button_OK).performClick();
        });
        // Peg 1020 at 2 m right of the centre line: 10 m south, 2 m east of the receiver.
        assertStakeout(lib, "10.198 m", "南 10.000 m", "东 2.000 m");
    }

    @Test
    public void conicalSlopeFromItsLibraryIsStakedOutAtItsToe() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        ConicalSlopeLibraryManageActivity lib = open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONICAL_SLOPE, ConicalSlopeLibraryManageActivity.class);
        // The slope goes with a road: a straight one imported and picked in the road library.
        lib.findViewById(R.id.button_Select).performClick();
        child(lib, RoadLibraryActivity.class, roads -> {
            try {
                importRoad(roads, "S1.dat", String.format(Locale.US, "0,%.4f,%.4f\r\n100,%.4f,%.4f\r\n", here[0] - 50, here[1] - 20, here[0] + 50, here[1] - 20), 1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            child(roads, RoadDesignActivity.class, design -> design.findViewById(R.id.button_OK).performClick());
            pickFirstAndConfirm(roads, R.id.listViewData);
        });
        lib.findViewById(R.id.button_Add).performClick();
        child(lib, EditConicalSlopeItemActivity.class, item -> {
            // Stake point 13 m west of the receiver, 5 m above the toe at slope 1:1, 10 m wide, square to north.
            ((GeoCheckButton) item.findViewById(R.id.checkButton_Input)).setChecked(true);
            fill(item, R.id.editText_Mileage, 0, R.id.editText_North, here[0], R.id.editText_East, here[1] - 13,
                    R.id.editText_Elevation, 25, R.id.editText_Azimuth, 0, R.id.editText_Width, 10,
                    R.id.editText_CrossAngle, 90, R.id.editText_Slope, 1, R.id.editText_BottomHeight, 20);
            item.findViewById(R.id.button_OK).performClick();
        });
        pickFirstAndConfirm(lib, R.id.listViewData);
        child(lib, RoadConicalSlopeStakeoutSettingActivity.class, setting -> {
            fill(setting, R.id.editText_Mileage, 0);
            setting.findViewById(R.id.button_OK).performClick();
        });
        // The toe line starts depth 5 + half width 5 east of the stake point: 3 m west of the receiver.
        assertStakeout(lib, "3.000 m", "北 0.000 m", "西 3.000 m");
    }

    @Test
    public void conicalSlopeItemTakenFromTheRoadKeepsTheRoadsAzimuth() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        pickNorthRoad(MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CROSS_SECTION, "C1.dat", here);
        EditConicalSlopeItemActivity item = Robolectric.buildActivity(EditConicalSlopeItemActivity.class, new Intent()).setup().get();
        // A second point due east is typed for the azimuth, then the item is taken from the road after all.
        ((GeoCheckButton) item.findViewById(R.id.checkButton_Input)).setChecked(true);
        ((GeoCheckButton) item.findViewById(R.id.checkButton_ReferencePoint)).setChecked(true);
        fill(item, R.id.editText_North1, here[0] - 10, R.id.editText_East1, here[1] + 7);
        ((GeoCheckButton) item.findViewById(R.id.checkButton_Input)).setChecked(false);
        fill(item, R.id.editText_Mileage, 40, R.id.editText_Width, 10, R.id.editText_Slope, 1, R.id.editText_BottomHeight, -1000);
        item.findViewById(R.id.button_OK).performClick();

        tagStakeNode peg = new tagStakeNode();
        assertTrue(RoadStakeout.getInstance().GetNodeformMileage(40, 0, 90, peg));
        assertEquals(998, shadowOf(item).getResultCode());
        assertEquals(peg.getAzimuth(), shadowOf(item).getResultIntent().getDoubleExtra("Azimuth", Double.NaN), 1e-9);
    }

    @Test
    public void skewBridgeLineIsStakedOutAcrossThePickedRoad() throws Exception {
        BridgeLineLibraryManageActivity lib = pickBridgeLineAt1040(openRoadMenuWithDemoReceiver());
        child(lib, BridgeLineStakeoutSettingActivity.class, setting -> setting.findViewById(R.id.button_OK).performClick());
        // A square bridge line at chainage 1040: its centre is 10 m south of the receiver.
        assertStakeout(lib, "10.000 m", "南 10.000 m", "东 0.000 m");
    }

    @Test
    public void bridgeLineStakeTypeScreenShowsTheSavedType() throws Exception {
        BridgeLineLibraryManageActivity lib = pickBridgeLineAt1040(openRoadMenuWithDemoReceiver());
        child(lib, BridgeLineStakeoutSettingActivity.class, setting -> {
            ((GeoTextViewLayoutSelect) setting.findViewById(R.id.geo_select_stakeout_type)).selectById(3);
            setting.findViewById(R.id.button_OK).performClick();
        });
        // The line has no front or back width; picked again in the library (opened as the menu opens it), its setting
        // screen offers the saved point type.
        BridgeLineLibraryManageActivity again = Robolectric.buildActivity(BridgeLineLibraryManageActivity.class).setup().get();
        pickFirstAndConfirm(again, R.id.listViewData);
        child(again, BridgeLineStakeoutSettingActivity.class,
                setting -> assertEquals(3, ((GeoTextViewLayoutSelect) setting.findViewById(R.id.geo_select_stakeout_type)).getSelectedId()));
    }

    /** Picks a road heading north through here in the bridge line library, adds a square bridge line at 1040 and picks it. */
    private BridgeLineLibraryManageActivity pickBridgeLineAt1040(double[] here) {
        BridgeLineLibraryManageActivity lib = open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_BRIDGE, BridgeLineLibraryManageActivity.class);
        lib.findViewById(R.id.button_Select).performClick();
        child(lib, RoadLibraryActivity.class, roads -> {
            try {
                // A road heading north through the receiver, chainage 1000 at 50 m south of it.
                importRoad(roads, "B1.dat", String.format(Locale.US, "1000,%.4f,%.4f\r\n1100,%.4f,%.4f\r\n", here[0] - 50, here[1], here[0] + 50, here[1]), 1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            child(roads, RoadDesignActivity.class, design -> design.findViewById(R.id.button_OK).performClick());
            pickFirstAndConfirm(roads, R.id.listViewData);
        });
        lib.findViewById(R.id.button_Add).performClick();
        child(lib, EditBridgeLineActivity.class, bridge -> {
            fill(bridge, R.id.editText_Mileage, 1040, R.id.editText_Angle, 90, R.id.editText_LeftLength, 5, R.id.editText_RightLength, 5,
                    R.id.editText_FrontWidth, 0, R.id.editText_BackWidth, 0);
            bridge.findViewById(R.id.button_OK).performClick();
        });
        pickFirstAndConfirm(lib, R.id.listViewData);
        return lib;
    }

    /** Presses the stakeout screen's tool button for function (it must be on the screen's menu). */
    private static void pressTool(Activity stake, FunctionType function) {
        assertTrue(StatusBarConfig.getInstance().getWorkModeDisplay(WorkModeManager.getInstance().getMode()).getFunctionIds().contains(function.getCode()));
        ((UFOStakeoutActivity) stake).onToolClick(stake.findViewById(R.id.tool_menu_left), function.getCode());
    }

    /** Imports a road 100 m north from 50 m south of the receiver, 3 m west of it, in entry's library, saves and picks it. */
    private RoadLibraryActivity pickNorthRoad(MenuType entry, String file, double[] here) throws Exception {
        RoadLibraryActivity lib = importRoad(open(menu, entry, RoadLibraryActivity.class), file,
                String.format(Locale.US, "0,%.4f,%.4f\r\n100,%.4f,%.4f\r\n", here[0] - 50, here[1] - 3, here[0] + 50, here[1] - 3), 1);
        child(lib, RoadDesignActivity.class, design -> design.findViewById(R.id.button_OK).performClick());
        pickFirstAndConfirm(lib, R.id.listViewData);
        return lib;
    }

    @Test
    public void transectIsStakedOutAndMovedToAnotherChainage() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        RoadLibraryActivity lib = pickNorthRoad(MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CROSS_SECTION, "T1.dat", here);
        child(lib, RoadStakeoutSettingActivity.class, setting -> {
            fill(setting, R.id.editText_Mileage, 40);
            ((com.pellatec.base.widget.GeoTextViewLayout) setting.findViewById(R.id.editText_Interval)).setValue("25");
            ((GeoCheckButton) setting.findViewById(R.id.checkButton_AutoSelectedTransect)).setChecked(false);
            setting.findViewById(R.id.button_OK).performClick();
        });
        // The transect at 40 crosses the road square 10 m south of the receiver: straight south onto it.
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(lib, UFOStakeoutActivity.class)).setup().get();
        assertEquals("10.000 m", awaitText(stake, R.id.text_des_distance, "10.000 m"));
        assertEquals("南 10.000 m", text(stake, R.id.text_des_deltaX));

        // Stake out peg: a chainage past the road's end is refused; the transect moves to 55, 5 m north of the receiver.
        pressTool(stake, FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG);
        child(stake, StakeoutRoadAddPegActivity.class, peg -> {
            fill(peg, R.id.editText_Mileage, 150);
            peg.findViewById(R.id.button_OK).performClick();
            assertFalse(peg.isFinishing());
            fill(peg, R.id.editText_Mileage, 55);
            peg.findViewById(R.id.button_OK).performClick();
        });
        assertEquals("5.000 m", awaitText(stake, R.id.text_des_distance, "5.000 m"));
        assertEquals("北 5.000 m", text(stake, R.id.text_des_deltaX));
        // Next transect: the next peg of the 25 m interval, 75, 25 m north.
        pressTool(stake, FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT);
        assertEquals("25.000 m", awaitText(stake, R.id.text_des_distance, "25.000 m"));
        assertEquals("北 25.000 m", text(stake, R.id.text_des_deltaX));
    }

    @Test
    public void pegByChainageIsStakedOutFromTheRoadStakeout() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        RoadLibraryActivity lib = pickNorthRoad(MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION, "P1.dat", here);
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(lib, UFOStakeoutActivity.class)).setup().get();
        // Peg 40, 3 m right: 10 m south of the receiver.
        pressTool(stake, FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG);
        child(stake, StakeoutRoadWayAddPegActivity.class, peg -> {
            fill(peg, R.id.editText_Mileage, 40, R.id.editText_Offset, 3);
            peg.findViewById(R.id.button_OK).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        });
        assertEquals("10.000 m", awaitText(stake, R.id.text_des_distance, "10.000 m"));
        assertEquals("南 10.000 m", text(stake, R.id.text_des_deltaX));
    }

    @Test
    public void constructionStakeoutTakesItsSubgradeSettings() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        // A road heading north past 2 m west of the receiver, level at 26 m, with a lane of 3.5 m at -2 % each side.
        String lane = "<Width>3.5</Width><Slope>-2</Slope><Roadteeth>0</Roadteeth></Section>";
        RoadLibraryActivity lib = importRoad(open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION, RoadLibraryActivity.class), "W1.REC", String.format(Locale.US,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HEAD><RoadLibrary><Flat_Curve><FlatcurveType>2</FlatcurveType>"
                + "<LINEELEMENT><Dx>%.4f</Dx><Dy>%.4f</Dy><Type>1</Type><Mileage>0</Mileage><Azimuth>0</Azimuth></LINEELEMENT>"
                + "<LINEELEMENT><Type>2</Type><Length>100</Length><Azimuth>0</Azimuth></LINEELEMENT></Flat_Curve><Vertical_Curve>"
                + "<Curve_Item><Mileage>0</Mileage><High>26</High></Curve_Item><Curve_Item><Mileage>100</Mileage><High>26</High></Curve_Item>"
                + "</Vertical_Curve><Cross_Section><Section><LeftOrRight>0</LeftOrRight><ModuleName>L</ModuleName>%s"
                + "<Section><LeftOrRight>1</LeftOrRight><ModuleName>R</ModuleName>%s</Cross_Section></RoadLibrary></HEAD>",
                here[0] - 50, here[1] - 2, lane, lane), 0);
        child(lib, RoadDesignActivity.class, design -> design.findViewById(R.id.button_OK).performClick());
        pickFirstAndConfirm(lib, R.id.listViewData);
        Activity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(lib, UFOStakeoutActivity.class)).setup().get();
        pressTool(stake, FunctionType.FUNCTION_TYPE_STAKE_ROAD_SWITCH);
        assertEquals(eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION, RoadStakeout.getInstance().GetStakeMode());

        // Subgrade: 3.5 m wide, 0.5 m shoulders, side slopes 1:2 (50 %).
        stake.findViewById(R.id.button_setting).performClick();
        child(stake, ConstructStakeoutSettingActivity.class, setting -> {
            fill(setting, R.id.editText_RoadWidth, 3.5, R.id.editText_LeftSlope, 50, R.id.editText_RightSlope, 50,
                    R.id.editText_LeftShoulderWidth, 0.5, R.id.editText_RightShoulderWidth, 0.5);
            setting.findViewById(R.id.button_OK).performClick();
        });
        // 2 m right of the centre line the lane lies 4 cm below 26 m.
        double below = 25.96 - GnssPositionManager.getInstance().getXyh().getDh();
        String deltaH = String.format(Locale.US, below >= 0 ? "高 %.3f m" : "低 %.3f m", Math.abs(below));
        assertEquals(deltaH, awaitText(stake, R.id.text_des_deltaH, deltaH));
        // The slope toes at the receiver's chainage: 4 m out and the height difference run out at 1:2.
        tagStakeResult result = RoadStakeout.getInstance().getStakeResult();
        java.util.List<tagStakeNode> toes = RoadStakeout.getInstance().getConstructionNodes(result.getMileage(), result.getDetalH());
        assertEquals(2, toes.size());
        assertEquals(here[1] - 2 + 4 + Math.abs(below) * 2, toes.get(1).getEast(), 1e-3);
        assertEquals(here[1] - 2 - 4 - Math.abs(below) * 2, toes.get(0).getEast(), 1e-3);
    }

    @Test
    public void coordinateFileRoadChecksChainageToCoordinatesAndBack() throws Exception {
        openRoadMenuWithDemoReceiver();
        // mileage,north,east: 100 m due east from (1000, 2000).
        RoadLibraryActivity lib = importRoad(open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION, RoadLibraryActivity.class), "L1.dat", "0,1000,2000\r\n100,1000,2100\r\n", 1);
        Activity design = Robolectric.buildActivity(RoadDesignActivity.class, started(lib, RoadDesignActivity.class)).setup().get();
        design.findViewById(R.id.button_Check).performClick();
        Activity check = Robolectric.buildActivity(RoadCheckCalculateActivity.class, started(design, RoadCheckCalculateActivity.class)).setup().get();

        fill(check, R.id.editText_Mileage, 40, R.id.editText_Offset, 5);
        check.findViewById(R.id.button_Calculate).performClick();
        assertEquals(995.0, Double.parseDouble(text(check, R.id.editText_North)), 1e-3);
        assertEquals(2040.0, Double.parseDouble(text(check, R.id.editText_East)), 1e-3);

        ((GeoTextViewLayoutSelect) check.findViewById(R.id.radioGroup_Method)).selectById(1);
        fill(check, R.id.editText_North, 1002, R.id.editText_East, 2075);
        check.findViewById(R.id.button_Calculate).performClick();
        java.util.List<String> result = new java.util.ArrayList<>();
        collectTexts(check.findViewById(R.id.textView_Result), result);
        assertEquals("75.000", result.get(result.indexOf(check.getString(R.string.string_display_bar_mileage)) + 1));
        assertEquals("-2.000", result.get(result.indexOf(check.getString(R.string.string_display_bar_offset)) + 1));

        // Batch export: pegs every 50 m, 5 m right, into the file picked.
        ((GeoTextViewLayoutSelect) check.findViewById(R.id.radioGroup_Method)).selectById(2);
        fill(check, R.id.editText_Export_Interval, 50, R.id.editText_Export_Offset, 5);
        check.findViewById(R.id.button_Calculate).performClick();
        String export = ProjectManager.getInstance().getExportDir() + "/L1pegs.dat";
        shadowOf(check).receiveResult(started(check, FileSelectActivity.class), 998, new Intent().putExtra("RootPath", export));
        java.util.List<String> rows = java.nio.file.Files.readAllLines(new java.io.File(export).toPath());
        assertEquals(3, rows.size());
        String[] middle = rows.get(1).split(",");
        assertEquals(995.0, Double.parseDouble(middle[1]), 1e-3);
        assertEquals(2050.0, Double.parseDouble(middle[2]), 1e-3);
        assertEquals(50.0, Double.parseDouble(middle[4]), 1e-3);
    }

    @Test
    public void chainageAndOffsetInFeetGiveTheCoordinatesThere() throws Exception {
        // mileage,north,east: 100 m due east from (1000, 2000).
        RoadLibraryActivity lib = importRoad(RoadImportJobsTest.library(), "L3.dat", "0,1000,2000\r\n100,1000,2100\r\n", 1);
        UnitType feet = UnitType.UNIT_TYPE_FEET_IOS;
        SystemConfig.getInstance().setLengthUnit(feet);
        try {
            Activity design = Robolectric.buildActivity(RoadDesignActivity.class, started(lib, RoadDesignActivity.class)).setup().get();
            design.findViewById(R.id.button_Check).performClick();
            Activity check = Robolectric.buildActivity(RoadCheckCalculateActivity.class, started(design, RoadCheckCalculateActivity.class)).setup().get();

            // Chainage 100 ft (30.48 m), 10 ft (3.048 m) right of the centre line.
            fill(check, R.id.editText_Mileage, 100, R.id.editText_Offset, 10);
            check.findViewById(R.id.button_Calculate).performClick();
            assertEquals(996.952, feet.toMeters(Double.parseDouble(text(check, R.id.editText_North))), 1e-3);
            assertEquals(2030.48, feet.toMeters(Double.parseDouble(text(check, R.id.editText_East))), 1e-3);
            java.util.List<String> result = new java.util.ArrayList<>();
            collectTexts(check.findViewById(R.id.textView_Result), result);
            assertEquals(String.format(Locale.US, "%.3f", feet.fromMeters(996.952)),
                    result.get(result.indexOf(check.getString(R.string.project_file_export_define_north)) + 1));
            assertEquals(String.format(Locale.US, "%.3f", feet.fromMeters(2030.48)),
                    result.get(result.indexOf(check.getString(R.string.project_file_export_define_east)) + 1));
        } finally {
            SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        }
    }

    @Test
    public void pointFileIsCheckedAgainstTheRoadInOneBatch() throws Exception {
        // mileage,north,east: 100 m due east from (1000, 2000); points name,north,east,height.
        RoadLibraryActivity lib = importRoad(RoadImportJobsTest.library(), "L2.dat", "0,1000,2000\r\n100,1000,2100\r\n", 1);
        String points = ProjectManager.getInstance().getInputDir() + "/PTS.csv";
        try (FileOutputStream out = new FileOutputStream(points)) {
            out.write("P1,1002,2075,10\r\nP2,995,2040,10\r\n".getBytes());
        }
        Activity design = Robolectric.buildActivity(RoadDesignActivity.class, started(lib, RoadDesignActivity.class)).setup().get();
        design.findViewById(R.id.button_Check).performClick();
        RoadCheckCalculateActivity check = Robolectric.buildActivity(RoadCheckCalculateActivity.class, started(design, RoadCheckCalculateActivity.class)).setup().get();
        ((GeoTextViewLayoutSelect) check.findViewById(R.id.radioGroup_Method)).selectById(3);
        shadowOf((ListView) check.findViewById(R.id.listView_FilePath)).populateItems();
        shadowOf((ListView) check.findViewById(R.id.listView_FilePath)).performItemClick(check.fileNames.indexOf("PTS.csv"));
        check.findViewById(R.id.button_Calculate).performClick();
        // Each point's chainage and offset (left negative), first of the result columns.
        java.util.List<String> rows = java.nio.file.Files.readAllLines(new java.io.File(points.replace(".csv", "(Result).csv")).toPath());
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("75.0000,-2.0000,"));
        assertTrue(rows.get(1), rows.get(1).startsWith("40.0000,5.0000,"));
    }

    @Test
    public void roadLibraryAndSettingsRefuseWhatCannotBeStaked() throws Exception {
        double[] here = openRoadMenuWithDemoReceiver();
        RoadLibraryActivity lib = importRoad(open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_POINT, RoadLibraryActivity.class), "K2.dat", String.format(Locale.US,
                "0,%.4f,%.4f\r\n100,%.4f,%.4f\r\n", here[0], here[1], here[0] + 100, here[1]), 1);
        child(lib, RoadDesignActivity.class, design -> design.findViewById(R.id.button_OK).performClick());

        // Without picking the nearest peg, a chainage beyond the road's end keeps the settings screen open with no result.
        pickFirstAndConfirm(lib, R.id.listViewData);
        RoadStakeoutSettingActivity setting = child(lib, RoadStakeoutSettingActivity.class, screen -> {
            fill(screen, R.id.editText_Mileage, 150);
            ((GeoCheckButton) screen.findViewById(R.id.checkButton_AutoSelectedTransect)).setChecked(false);
            screen.findViewById(R.id.button_OK).performClick();
        });
        assertFalse(setting.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
        assertNoStakeout(lib);

        // A library entry whose file has gone is dropped instead of staked.
        String saved = RoadLibraryManager.getInstance().getRoad(0).resolvePath();
        assertTrue(new java.io.File(saved).delete());
        lib.findViewById(R.id.button_OK).performClick();
        assertEquals(0, RoadLibraryManager.getInstance().getCount());
        assertNoStakeout(lib);
    }

    private static void assertNoStakeout(Activity parent) {
        for (Intent next = shadowOf(parent).getNextStartedActivity(); next != null; next = shadowOf(parent).getNextStartedActivity()) {
            assertFalse(next.getComponent().getClassName().equals(UFOStakeoutActivity.class.getName()));
        }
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
}
