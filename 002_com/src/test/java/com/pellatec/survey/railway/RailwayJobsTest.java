/*
 * Drives a railway stakeout end to end against a simulated receiver whose position a helper
 * returns. The test writes a straight road file placed next to that position and imports it
 * through the road library's More menu and file picker. It then saves the road from the design
 * screen and loads it for stakeout. Next it records the receiver's point and uses that point as
 * the base for one more measured point. Helpers shared with the road stakeout tests start child
 * screens, wait for texts and fill fields.
 */
package com.pellatec.survey.railway;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.RoadEventActivity;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.survey.display.SurveyFunctionHandler;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.road.RoadDesignActivity;
import com.pellatec.survey.road.RoadLibraryActivity;
import com.pellatec.survey.road.RoadStakeoutJobsTest;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.pellatec.survey.road.RoadStakeoutJobsTest.awaitText;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.child;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.fill;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.open;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.pickFirstAndConfirm;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.started;
import static com.pellatec.survey.road.RoadStakeoutJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Railway jobs from the Road menu, against the demo receiver. */
@RunWith(RobolectricTestRunner.class)
public class RailwayJobsTest {

    /**
     * Runs after every test, passing or failing, so a receiver left running cannot feed positions
     * into the next test.
     */
    @After
    public void stopReceiver() {
        RoadStakeoutJobsTest.stopDemoReceiver();
    }

    @Test
    public void railwayPointIsRecordedAtItsChainageAndMeasuredFromAsBasePoint() throws Exception {
        Activity menu = Robolectric.buildActivity(RoadEventActivity.class).setup().get();
        // here holds the receiver's position, north first and east second, as the road file below
        // uses it.
        double[] here = RoadStakeoutJobsTest.newProjectWithDemoReceiver(menu);
        // Clears the recorder singleton, so the record the wait below looks for is one made in
        // this test.
        SurveyRecorder.setInstance(null);
        // A 100 m line heading north from 50 m south of the receiver, 3 m west of it, from chainage 0.
        String file = ProjectManager.getInstance().getInputDir() + "/R1.RE";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Locale.US keeps the decimal point a dot whatever the default locale; with here at
            // north 500, east 300 the start element would read 450.0000,297.0000.
            out.write(String.format(Locale.US, "ROADNAME:R1\r\nMILEAGE:0\r\nELEMENT:1,0,%.4f,%.4f,0,0,0,0,0\r\nELEMENT:2,0,0,0,0,0,0,100,0\r\n",
                    here[0] - 50, here[1] - 3).getBytes());
        }
        RoadLibraryActivity library = open(menu, MenuType.MENU_TYPE_SURVEY_RAILWAY, RoadLibraryActivity.class);
        library.findViewById(R.id.button_more).performClick();
        // Answers the choice list the More button starts, then gives the file picker the path just
        // written with format index 0.
        shadowOf(library).receiveResult(started(library, GeoInputActivity.class), 998, new Intent().putExtra("selectedIndex", 1));
        shadowOf(library).receiveResult(started(library, FileSelectActivity.class), 998,
                new Intent().putExtra("RootPath", file).putExtra("selectedFormatIndex", 0));
        // Confirming the design screen that the import opens saves the road into the library;
        // picking it below starts the stakeout screen.
        child(library, RoadDesignActivity.class, design -> design.findViewById(R.id.button_OK).performClick());
        pickFirstAndConfirm(library, R.id.listViewData);
        UFOStakeoutActivity stake = Robolectric.buildActivity(UFOStakeoutActivity.class, started(library, UFOStakeoutActivity.class)).setup().get();
        // The receiver is 3 m east of a line running north, so the distance settles at 3.000 m
        // once a position arrives; awaitText waits for that text.
        assertEquals("3.000 m", awaitText(stake, R.id.text_des_distance, "3.000 m"));

        stake.findViewById(R.id.button_measure).performClick();
        RecordPointRailwayActivity record = Robolectric.buildActivity(RecordPointRailwayActivity.class, started(stake, RecordPointRailwayActivity.class)).setup().get();
        // Idles the main looper in 50 ms steps until the recorder holds a current record and its
        // store mode is back to null, or until 60 s have passed.
        long end = System.currentTimeMillis() + 60000;
        while (!(SurveyRecorder.getInstance().hasCurrentRecord() && SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The receiver is 50 m along the line and 3 m right of it.
        assertEquals("50.000", text(record, R.id.tv_mileage));
        assertEquals("3.000", text(record, R.id.textView_offset_distance));
        // The right button stores the point, and idling lets that finish before the measure
        // function runs.
        record.findViewById(R.id.button_Right).performClick();
        ShadowLooper.idleMainLooper();

        // The point just recorded is the base point the measurements are taken from.
        SurveyFunctionHandler.getInstance().performFunction(FunctionType.FUNCTION_TYPE_STAKE_ROAD_MEASURE.getCode());
        // Accepting the base-point screen as it opens takes the point just recorded, as chainage
        // 50 and distance 3 below show.
        child(stake, SettingMeasureBasePointActivity.class, base -> base.findViewById(R.id.btn_ok).performClick());
        Activity measure = Robolectric.buildActivity(RecordMeasurePointActivity.class, started(stake, RecordMeasurePointActivity.class)).setup().get();
        assertEquals("50.000", text(measure, R.id.tv_mileage));
        assertEquals("3.000", text(measure, R.id.tv_distance));
        measure.findViewById(R.id.linearLayout_Element).performClick();
        child(measure, RailwayElementActivity.class, element -> {
            ((GeoTextViewLayoutSelect) element.findViewById(R.id.spinner_big_class)).selectById(2);
            ((GeoTextViewLayoutSelect) element.findViewById(R.id.spinner_sub_class)).selectById(21);
            ((GeoTextViewLayoutSelect) element.findViewById(R.id.spinner_bridge_materials)).selectById(2);
            element.findViewById(R.id.btn_ok).performClick();
        });
        assertTrue(((TextView) measure.findViewById(R.id.linearLayout_Element).findViewById(R.id.textView_Value)).getText().toString().endsWith("/GZ+MLQ"));
        // Types 2 m of chainage and 0.5 m of height difference from the base point, so the name
        // starts with 50 + 2 = 52.000.
        fill(measure, R.id.editText_mileage, 2, R.id.editText_mileage_height_diff, 0.5);
        measure.findViewById(R.id.btn_measure).performClick();
        // 2 m further along and 0.5 m higher than the base point, sent to the receiver's record file.
        assertTrue(text(measure, R.id.tv_name).startsWith("52.000/"));
        assertEquals("1", text(measure, R.id.editText_point_count));
    }
}
