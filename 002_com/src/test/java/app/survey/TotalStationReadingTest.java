/*
 * Takes a total-station reading from raw bytes to a projected coordinate and on to a record
 * screen, under Robolectric. Each test first sets the device type on the shared SensorHub and then
 * feeds ASCII lines. The parsed reading is read back from the shared LocationState. Angles in a
 * line are ddd.mmss, so 45.3000 is 45 degrees 30 minutes, or 45.5.
 */
package app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import app.gnss.command.DeviceType;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.record.TotalStationRecordMode;

/**
 * A total-station reading as the link hands it on: the instrument's line (point code, slope
 * distance, zenith and horizontal angle in ddd.mmss) becomes the current reading, and the reading
 * is projected from the station along the oriented horizontal angle.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalStationReadingTest {
    @Test
    public void readingIsParsedAndProjectedFromTheStation() {
        SensorHub.getInstance().setType(DeviceType.TYPE_KOLIDA_KTS440);
        byte[] line = "Ea,1,2,1001,100.000,90.0000,45.3000\r\n".getBytes(StandardCharsets.US_ASCII);
        // The byte count is passed separately from the array; here it is the whole line.
        SensorHub.getInstance().feed(line, line.length);

        Measurement m = LocationState.getInstance().getReading();
        assertTrue(LocationState.getInstance().hasFix());
        assertEquals(45.5, m.horizontalAngle, 1e-9);
        assertEquals(90.0, m.verticalAngle, 1e-9);
        // The AntConfig height, divided by 1000, is taken off the 100.000 slope distance. At a
        // zenith angle of 90 degrees, the horizontal distance equals this value.
        double slope = 100.0 - AntConfig.getInstance().getConfig().getHeight() / 1000.0;
        assertEquals(slope, m.slopeDistance, 1e-9);
        assertEquals(slope, m.horizontalDistance, 1e-9);

        // The assertions below expect updateCoord to fill easting and northing on the same
        // Measurement object m that was read above.
        LocationState.getInstance().updateCoord();
        MeasurePoint station = TotalStationConfig.getInstance().getStation();
        // The azimuth is the horizontal angle minus the station's heightOffset plus its distance
        // field. Its cosine scales the easting offset and its sine the northing offset.
        double azimuth = Math.toRadians(45.5 - station.heightOffset + station.distance);
        assertEquals(station.coord.getDx() + slope * Math.cos(azimuth), m.easting, 1e-6);
        assertEquals(station.coord.getDy() + slope * Math.sin(azimuth), m.northing, 1e-6);
    }

    @Test
    public void aCutAngleLineLeavesTheReadingAfterIt() {
        SensorHub.getInstance().setType(DeviceType.TYPE_KOLIDA_KTS440);
        // The first line is not a full reading. Only the second line, 30.1500 (30 degrees 15
        // minutes, or 30.25), is expected to set the reading.
        byte[] data = "0000000 0901 045\r\nEa,1,2,1001,100.000,90.0000,30.1500\r\n".getBytes(StandardCharsets.US_ASCII);
        SensorHub.getInstance().feed(data, data.length);

        assertTrue(LocationState.getInstance().hasFix());
        assertEquals(30.25, LocationState.getInstance().getReading().horizontalAngle, 1e-9);
    }

    @Test
    public void collectDoneOpensOneRecordScreenWithTheReading() {
        SensorHub.getInstance().setType(DeviceType.TYPE_KOLIDA_KTS440);
        byte[] line = "Ea,1,2,1001,100.000,90.0000,45.3000\r\n".getBytes(StandardCharsets.US_ASCII);
        SensorHub.getInstance().feed(line, line.length);
        // A set-up Activity gives TotalStationRecordMode a screen to start the record activity
        // from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new TotalStationRecordMode(screen).onCollectDone();

        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(45.5, ((Measurement) record.getSerializableExtra("measure_data")).horizontalAngle, 1e-9);
        // A second started intent here would mean the record screen had been opened twice.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
