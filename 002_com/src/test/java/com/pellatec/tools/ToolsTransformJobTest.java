/*
 * Runs one point through the conversion screen in both directions. Latitude, longitude and height
 * are converted to plane coordinates. Those plane values, taken from the save screen's intent
 * extras, are typed back in and converted to BLH. The test passes when the round trip returns the
 * starting point within tolerance.
 */
package com.pellatec.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pellatec.ufopad.R;

/** Coordinate conversion: a BLH point to plane coordinates and back, each result handed to the save screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTransformJobTest {
    /**
     * Converts with the current direction, presses Save, checks that the save screen is the next
     * started activity, and returns its intent, whose extras carry the converted point.
     */
    private static Intent transformAndSave(ToolsTransformCoordinateActivity screen) {
        screen.findViewById(R.id.button_transform).performClick();
        screen.findViewById(R.id.button_Save).performClick();
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(ToolsTransformPointSaveActivity.class.getName(), save.getComponent().getClassName());
        return save;
    }

    @Test
    public void planeCoordinatesOfAPointConvertBackToIt() {
        ToolsTransformCoordinateActivity screen = Robolectric.buildActivity(ToolsTransformCoordinateActivity.class).setup().get();
        ((RadioGroup) screen.findViewById(R.id.radiogroup_transform)).check(R.id.radio_BLHtoxyh);
        screen.setTextValue(R.id.editText_Latitude_Start, "30.3");
        screen.setTextValue(R.id.editText_Longitude_Start, "114.18");
        screen.setTextValue(R.id.editText_Altitude_Start, "25");
        Intent toPlane = transformAndSave(screen);

        ((RadioGroup) screen.findViewById(R.id.radiogroup_transform)).check(R.id.radio_xyhtoBLH);
        // String.valueOf prints the full double, so the round trip loses no precision when the
        // text is typed back.
        screen.setTextValue(R.id.editText_North_Start, String.valueOf(toPlane.getDoubleExtra("point_x", 0)));
        screen.setTextValue(R.id.editText_East_Start, String.valueOf(toPlane.getDoubleExtra("point_y", 0)));
        screen.setTextValue(R.id.editText_Elevation_Start, String.valueOf(toPlane.getDoubleExtra("point_z", 0)));
        Intent back = transformAndSave(screen);

        // The backward conversion's save intent must carry PointType 1.
        assertEquals(1, back.getIntExtra("PointType", -1));
        // The comparison is against B and L carried by the forward save intent rather than the
        // typed strings. The getDoubleExtra defaults differ (0 and 1), so a missing extra fails
        // the check.
        assertEquals(toPlane.getDoubleExtra("point_B", 0), back.getDoubleExtra("point_B", 1), 1e-7);
        assertEquals(toPlane.getDoubleExtra("point_L", 0), back.getDoubleExtra("point_L", 1), 1e-7);
        // The height must come back to 25 within 1 mm.
        assertEquals(25.0, back.getDoubleExtra("point_H", 0), 1e-3);
    }
}
