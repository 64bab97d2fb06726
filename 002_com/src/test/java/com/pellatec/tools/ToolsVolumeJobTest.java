/*
 * Writes a point file into the app's cache directory and answers the screen's file-pick request
 * with its path. After a reference height is typed, the test presses Calculate. It then reads the
 * result layout's text through the same view walker as the area test. The expected volume string
 * is built with the configured unit's conversions and volume label.
 */
package com.pellatec.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/** The volume tool: a surveyed surface picked from a point file, computed against a typed height. */
@RunWith(RobolectricTestRunner.class)
public class ToolsVolumeJobTest {
    /**
     * Appends every TextView's text under the view, depth first and one per line, for substring
     * checks.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void aFlatTenMetreSquareTwoMetresUpHoldsTwoHundredCubicMetres() throws Exception {
        File points = new File(RuntimeEnvironment.getApplication().getCacheDir(), "surface.csv");
        try (FileWriter w = new FileWriter(points)) {
            // Four rows of name, two plane coordinates and height, ending in CRLF, mark a 10 × 10
            // square at height 2. Against a reference height of 0 the volume is 100 m² × 2 m = 200
            // m³.
            w.write("A,100,100,2,\r\nB,100,110,2,\r\nC,110,110,2,\r\nD,110,100,2,\r\n");
        }
        ToolsVolumeCalculateActivity screen = Robolectric.buildActivity(ToolsVolumeCalculateActivity.class).setup().get();
        screen.findViewById(R.id.layout_select_calculation_area).performClick();
        // The reply uses result code 998 and passes the file's path with FileMode 0, which is what
        // the screen's result handling is given here.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 998,
                new Intent().putExtra("FilePathName", points.getPath()).putExtra("FileMode", 0));
        screen.setTextValue(R.id.editText_Height, "0");
        screen.findViewById(R.id.button_Calculate).performClick();

        StringBuilder shown = new StringBuilder();
        texts(screen.findViewById(R.id.resultLayout_Result), shown);
        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        // Converts 200 m³ as an area conversion followed by a length conversion, printed with four
        // decimals; in metres this gives "200.0000" followed by the volume label.
        String volume = StringFormatter.format("%.4f", unit.fromMeters(unit.convertArea(200)));
        assertTrue(shown.toString(), shown.toString().contains(volume + unit.getVolumeUnitLabel()));
    }
}
