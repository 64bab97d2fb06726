/*
 * Creates a project and stores one GNSS record whose start hour is 10:00, logged against base
 * station 7. It then sets up StationRefreshPointActivity with the first selection entry and a
 * 09:00 to 11:00 window on the record's day, and runs the refresh. It expects the success toast to
 * report one refreshed record.
 */
package com.pellatec.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.ufopad.R;

/** Station refresh: the points logged against a base in a time window get the refresh correction. */
@RunWith(RobolectricTestRunner.class)
public class StationRefreshJobTest {
    @Test
    public void recordsOfTheChosenStationAndWindowAreRefreshed() {
        Robolectric.buildActivity(ToolsRefreshAdjustStationActivity.class).setup();
        assertTrue(ProjectManager.getInstance().createProject("refresh" + System.nanoTime(), SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        // The record needs a position, a start time and a base station, since the refresh picks
        // records by station and by time window.
        SurveyRecord rec = new SurveyRecord();
        rec.id = "G1";
        BLHCoord blh = new BLHCoord();
        blh.setDLatitude(30.5);
        blh.setDLongitude(114.3);
        blh.setDAltitude(25);
        rec.gnssData.setBlhCoord(blh);
        GnssDataTime time = new GnssDataTime();
        time.setYear(2026);
        time.setMonth(12);
        time.setDay(17);
        time.setHour(10);
        rec.gnssData.setStartTime(time);
        GnssRefStationData base = new GnssRefStationData();
        base.setId(7);
        base.setLatitude(30.4);
        base.setLongitude(114.2);
        base.setAltitude(20);
        rec.gnssData.setRefStation(base);
        // The record is stored before the refresh screen is built, so it already exists when that
        // screen is set up.
        SurveyDatabase.getInstance().buildGpsCoordinateSql(rec);

        StationRefreshPointActivity screen = Robolectric.buildActivity(StationRefreshPointActivity.class).setup().get();
        // Selects the first entry in the screen's selection.
        screen.setSelectedPosition(0);
        // The window runs from 09:00 to 11:00 on the record's own day, so the record's 10:00 start
        // falls inside it.
        screen.setTextValue(R.id.text_RefreshDate, "2026-12-17");
        screen.setTextValue(R.id.text_StartTime, "09:00:00");
        screen.setTextValue(R.id.text_EndTime, "11:00:00");
        // Each time field opens its picker on the time it shows; the window is read from them.
        screen.findViewById(R.id.text_StartTime).performClick();
        screen.findViewById(R.id.text_EndTime).performClick();
        // Refresh is pressed last, after both time fields have been clicked.
        screen.findViewById(R.id.button_refresh).performClick();

        // The count in the toast is the string "1", so exactly the one record stored above is
        // expected to be refreshed.
        assertEquals(screen.getString(R.string.toast_adjust_station_refresh_success, "1"), ShadowToast.getTextOfLatestToast());
    }
}
