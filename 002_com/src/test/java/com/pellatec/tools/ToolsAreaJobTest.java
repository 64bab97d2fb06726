/*
 * Drives the area screen under Robolectric the way a user would. Each Add click starts an entry
 * screen for a result, and the test answers that request with a point intent carrying name, north,
 * east and height extras. After Calculate, the text of the newest dialog is collected by walking
 * its view tree. The expected strings are built with the same formatter and unit conversions, so
 * the checks hold in any configured length unit. The second test goes through the More menu to the
 * import screen, backs out, and returns that screen's result to check that the point list is
 * unchanged.
 */
package com.pellatec.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CoordDataImportActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/** The area tool: points entered one by one, then the area, hectares and perimeter it reports. */
@RunWith(RobolectricTestRunner.class)
public class ToolsAreaJobTest {
    /**
     * Appends the text of every TextView under the view, depth first and one per line, so an
     * assertion can find a value anywhere in the dialog without knowing its layout.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void aHundredMetreSquareIsOneHectareWithAFourHundredMetrePerimeter() {
        ToolsAreaCalculateActivity screen = Robolectric.buildActivity(ToolsAreaCalculateActivity.class).setup().get();
        // The corners go round a 100 m square, so the area is 100 × 100 = 10000 m² and the
        // perimeter is 4 × 100 = 400 m.
        double[][] corners = {{0, 0}, {0, 100}, {100, 100}, {100, 0}};
        for (double[] c : corners) {
            // Each Add must come before its reply, because getNextStartedActivityForResult takes
            // the request this click started; the reply reuses that request's intent so the
            // request codes match.
            screen.findViewById(R.id.button_Add).performClick();
            Intent entered = new Intent().putExtra("linename", "P").putExtra("point_N", c[0]).putExtra("point_E", c[1]).putExtra("point_Z", 0.0);
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, entered);
        }
        screen.findViewById(R.id.button_Calculate).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        texts(result.getWindow().getDecorView(), shown);
        // Area and perimeter in the display unit; hectares always from square metres.
        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        assertTrue(shown.toString(), shown.toString().contains(StringFormatter.format("%.6f", unit.convertArea(10000))));
        // 10000 m² is exactly one hectare, and this label is expected without any display-unit
        // conversion.
        assertTrue(shown.toString(), shown.toString().contains("1.000000hm²"));
        assertTrue(shown.toString(), shown.toString().contains(StringFormatter.format("%.3f", unit.fromMeters(400))));
    }

    @Test
    public void backingOutOfTheImportScreenKeepsTheEnteredPoints() {
        ToolsAreaCalculateActivity screen = Robolectric.buildActivity(ToolsAreaCalculateActivity.class).setup().get();
        screen.findViewById(R.id.button_Add).performClick();
        Intent entered = new Intent().putExtra("linename", "P").putExtra("point_N", 10.0).putExtra("point_E", 20.0).putExtra("point_Z", 0.0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, entered);
        // More, then its third item, Import; the import screen is left with its back button.
        screen.findViewById(R.id.button_more).performClick();
        // The More menu's reply picks an index, and the screen then starts the import screen for a
        // result, which the next line takes.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("selectedIndex", 2));
        Intent importIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CoordDataImportActivity importScreen = Robolectric.buildActivity(CoordDataImportActivity.class, importIntent).setup().get();
        importScreen.findViewById(R.id.button_ufo_back).performClick();
        // Hands the import screen's own result code and intent, whatever its back button set, to
        // the area screen with the original request intent, as the system would on return.
        shadowOf(screen).receiveResult(importIntent, shadowOf(importScreen).getResultCode(), shadowOf(importScreen).getResultIntent());
        // Only the single point added before the import must remain, so a backed-out import
        // neither clears nor adds points.
        assertEquals(1, screen.getItemCount());
    }
}
