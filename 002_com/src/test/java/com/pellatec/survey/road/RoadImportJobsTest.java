package com.pellatec.survey.road;

import static com.pellatec.survey.road.RoadStakeoutJobsTest.child;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.importRoad;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.open;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.pickFirstAndConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.RoadEventActivity;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Roads imported into the library from each file format the import offers, saved from the design
 * screen and loaded for stakeout. Every file holds the same road: chainage 1000 at (1000, 2000),
 * 100 m east, then a square left turn and 100 m north.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadImportJobsTest {

    /** The road library of the Road menu's road stakeout in a new project. */
    static RoadLibraryActivity library() {
        Activity menu = Robolectric.buildActivity(RoadEventActivity.class).setup().get();
        assertTrue(ProjectManager.getInstance().createProject("imp" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        return open(menu, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION, RoadLibraryActivity.class);
    }

    /** Saves the imported road from the design screen, picks it for stakeout and checks its pegs. */
    private static void saveAndAssertPegs(RoadLibraryActivity lib, String name) {
        child(lib, RoadDesignActivity.class, design -> {
            assertEquals(name, RoadStakeoutJobsTest.text(design, R.id.editText_Name));
            design.findViewById(R.id.button_OK).performClick();
        });
        assertEquals(1, RoadLibraryManager.getInstance().getCount());
        pickFirstAndConfirm(lib, R.id.listViewData);
        assertPeg(1000, 1000, 2000);
        assertPeg(1050, 1000, 2050);
        assertPeg(1150, 1050, 2100);
    }

    static void assertPeg(double mileage, double north, double east) {
        tagStakeNode node = new tagStakeNode();
        assertTrue(RoadStakeout.getInstance().GetNodeformMileage(mileage, 0, 90, node));
        assertEquals(north, node.getNorth(), 1e-3);
        assertEquals(east, node.getEast(), 1e-3);
    }

    @Test
    public void elementFilesAreImported() throws Exception {
        // The start point's chainage stands on a line of its own in the element file.
        saveAndAssertPegs(importRoad(library(), "E0.RE", "ROADNAME:E0\r\nMILEAGE:1000\r\nELEMENT:1,0,1000,2000,0,0,0,0,0\r\n"
                + "ELEMENT:2,0,0,0,0,0,90,100,0\r\nELEMENT:2,0,0,0,0,0,0,100,0\r\n", 0), "E0");
        saveAndAssertPegs(importRoad(library(), "E1.LE", "ROADNAME:E1\r\nMILEAGE:1000\r\nPOINTELEMENT:0,1000,2000,0,1000,0,90\r\n"
                + "LINEELEMENT:2,0,0,0,100,90\r\nLINEELEMENT:2,0,0,0,100,0\r\n", 0), "E1");
    }

    @Test
    public void intersectionPointFilesAreImported() throws Exception {
        saveAndAssertPegs(importRoad(library(), "P1.RP", "ROADNAME:P1\r\nCROSSPT:JD0,1000,2000,0,0,0,0,0,1000\r\n"
                + "CROSSPT:JD1,1000,2100,0,0,0,0,0,1100\r\nCROSSPT:JD2,1100,2100,0,0,0,0,0,1200\r\n", 0), "P1");
        saveAndAssertPegs(importRoad(library(), "P2.IP", "name,north,east,A1,radius,A2,mileage\r\n"
                + "JD0,1000,2000,0,0,0,1000\r\nJD1,1000,2100,0,0,0,0\r\nJD2,1100,2100,0,0,0,0\r\n", 0), "P2");
    }

    @Test
    public void savedRoadFilesAreImportedWithTheirProfile() throws Exception {
        // The older element list: its start point's chainage is kept when the road is saved again.
        saveAndAssertPegs(importRoad(library(), "X0.REC", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HEAD><RoadLibrary>"
                + "<Flat_Curve><FlatcurveType>1</FlatcurveType><ELEMENT><Type>1</Type><Dx>1000</Dx><Dy>2000</Dy><Mileage>1000</Mileage></ELEMENT>"
                + "<ELEMENT><Type>2</Type><Length>100</Length><Azimuth>90</Azimuth></ELEMENT>"
                + "<ELEMENT><Type>2</Type><Length>100</Length><Azimuth>0</Azimuth></ELEMENT></Flat_Curve></RoadLibrary></HEAD>", 0), "X0");
        saveAndAssertPegs(importRoad(library(), "X1.REC", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HEAD><RoadLibrary>"
                + "<Flat_Curve><FlatcurveType>2</FlatcurveType>"
                + "<LINEELEMENT><Dx>1000</Dx><Dy>2000</Dy><Type>1</Type><Mileage>1000</Mileage><Azimuth>90</Azimuth></LINEELEMENT>"
                + "<LINEELEMENT><Type>2</Type><Length>100</Length><Azimuth>90</Azimuth></LINEELEMENT>"
                + "<LINEELEMENT><Type>2</Type><Length>100</Length><Azimuth>0</Azimuth></LINEELEMENT></Flat_Curve>"
                + "<Vertical_Curve><Curve_Item><Mileage>1000</Mileage><High>100</High><Radius>0</Radius></Curve_Item>"
                + "<Curve_Item><Mileage>1200</Mileage><High>110</High><Radius>0</Radius></Curve_Item></Vertical_Curve>"
                + "</RoadLibrary></HEAD>", 0), "X1");
        assertEquals(105, RoadStakeout.getInstance().getVtcSectionDesignHeight(1100), 1e-6);
    }

    @Test
    public void truncatedSavedRoadFileIsNotImported() throws Exception {
        // The file breaks off inside a tag of its second element: no design screen opens on half a road.
        RoadLibraryActivity lib = importRoad(library(), "X2.REC", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HEAD><RoadLibrary>"
                + "<Flat_Curve><FlatcurveType>1</FlatcurveType><ELEMENT><Type>1</Type><Dx>1000</Dx><Dy>2000</Dy><Mileage>1000</Mileage></ELEMENT>"
                + "<ELEMENT><Type>2</Type><Len", 0);
        assertNull(shadowOf(lib).getNextStartedActivity());
    }

    @Test
    public void chainageTableIsImportedWithItsColumnsAfterPreview() throws Exception {
        importChainageTable("Z1", "\r\n", true);
    }

    /** The same chainage table with bare line feeds, as a file written on Linux or a Mac has them. */
    @Test
    public void chainageTableWithLineFeedsIsImported() throws Exception {
        importChainageTable("Z3", "\n", false);
    }

    private void importChainageTable(String name, String eol, boolean preview) throws Exception {
        RoadLibraryActivity lib = importRoad(library(), name + ".csv", ("Name,N,E,Mileage,R,L,Line\n"
                + "JD0,1000,2000,K1+000,0,0,0\nJD1,1000,2100,K1+100,0,0,100\nJD2,1100,2100,K1+200,0,0,100\n").replace("\n", eol), 2);
        child(lib, ImportZQBConfigActivity.class, config -> {
            String none = config.getString(R.string.value_none);
            Object[] columns = {R.id.edit_index_start_line, "2", R.id.edit_index_north, "2", R.id.edit_index_east, "3",
                    R.id.edit_index_mileage, "4", R.id.edit_index_r, "5", R.id.edit_index_ls1_len, none, R.id.edit_index_ls2_len, none,
                    R.id.edit_index_l, "6", R.id.edit_index_line_length, "7", R.id.edit_index_ls1_par, none, R.id.edit_index_ls2_par, none};
            for (int i = 0; i < columns.length; i += 2) {
                ((GeoTextViewLayout) config.findViewById((Integer) columns[i])).setValue((String) columns[i + 1]);
            }
            if (!preview) {
                config.findViewById(R.id.button_OK).performClick();
                return;
            }
            config.findViewById(R.id.button_preview).performClick();
            child(config, ImportZQBPreviewActivity.class, previewActivity -> {
                // The column numbers, then the three points.
                assertEquals(4, ((ListView) previewActivity.findViewById(R.id.listViewData)).getAdapter().getCount());
                previewActivity.findViewById(R.id.button_OK).performClick();
            });
        });
        saveAndAssertPegs(lib, name);
    }

    @Test
    public void importsRefuseFilesAndColumnsTheyCannotRead() throws Exception {
        // Not a road format: nothing is imported.
        RoadLibraryActivity lib = importRoad(library(), "K9.XYZ", "ROADNAME:K9\r\n", 0);
        assertNull(shadowOf(lib).getNextStartedActivity());

        importRoad(lib, "Z2.csv", "JD0,1000,2000\r\nJD1,1000,2100\r\n", 2);
        Intent intent = RoadStakeoutJobsTest.started(lib, ImportZQBConfigActivity.class);
        ImportZQBConfigActivity config = Robolectric.buildActivity(ImportZQBConfigActivity.class, intent).setup().get();
        // A required column left out keeps the column screen open.
        ((GeoTextViewLayout) config.findViewById(R.id.edit_index_r)).setValue("0");
        config.findViewById(R.id.button_OK).performClick();
        assertFalse(config.isFinishing());
        // The stored columns reach past the chainage of these short rows: the import fails, no design screen opens.
        ((GeoTextViewLayout) config.findViewById(R.id.edit_index_r)).setValue("7");
        config.findViewById(R.id.button_OK).performClick();
        shadowOf(lib).receiveResult(intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        assertEquals(lib.getString(R.string.note_import_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lib).getNextStartedActivity());
        assertEquals(0, RoadLibraryManager.getInstance().getCount());
    }
}
