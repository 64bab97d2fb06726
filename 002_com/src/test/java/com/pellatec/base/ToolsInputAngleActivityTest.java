/*
 * Opens the angle conversion screen from the tools menu and enters one angle in the packed
 * degrees-minutes-seconds format. It then checks the decimal-degree, colon and radian results. A
 * zero input must be refused with a toast and leave the earlier results in place.
 */
package com.pellatec.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.ToolsEventActivity;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Angle conversion as the tools menu opens it: one angle entered, shown in every other format. */
@RunWith(RobolectricTestRunner.class)
public class ToolsInputAngleActivityTest {

    @Test
    public void anAngleEnteredInOneFormatIsShownInTheOthers() {
        ToolsEventActivity tools = Robolectric.buildActivity(ToolsEventActivity.class).setup().get();
        ((GridView) tools.findViewById(R.id.gridView_Menu)).performItemClick(null, 1, 1);
        // Clicking grid position 1 starts the angle screen; its intent is reused so the screen
        // opens with the extras the menu gives it.
        Intent opened = shadowOf(tools).getNextStartedActivity();
        ToolsInputAngleActivity angle = (ToolsInputAngleActivity) Robolectric.buildActivity(ToolsInputAngleActivity.class, opened).setup().get();

        ((GeoTextViewLayoutSelect) angle.findViewById(R.id.spinner_format)).selectById(AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.getValue());
        GeoAngleEditTextLayout input = angle.findViewById(R.id.editText_input);
        // 120.3015525 reads as 120° 30' 15.525", which is 120 + 30/60 + 15.525/3600 = 120.5043125
        // degrees.
        input.setText("120.3015525");
        angle.findViewById(R.id.button_OK).performClick();

        assertEquals(120.5043125, value(angle, R.id.editText_result1), 1e-6);
        assertEquals("120:30:15.525", text(angle, R.id.editText_result3));
        assertEquals(Math.toRadians(120.5043125), Double.parseDouble(text(angle, R.id.editText_result5)), 1e-6);

        // Zero is refused and leaves the results as they are.
        input.setText("0");
        angle.findViewById(R.id.button_OK).performClick();
        // The toast text is compared with the app's own string resource, so rewording the string
        // does not break the check.
        assertEquals(angle.getString(R.string.toast_input_can_not_none), ShadowToast.getTextOfLatestToast());
        assertEquals("120:30:15.525", text(angle, R.id.editText_result3));
    }

    /**
     * Reads a result field's numeric value rather than its text.
     */
    private static double value(ToolsInputAngleActivity angle, int id) {
        return ((GeoAngleEditTextLayout) angle.findViewById(id)).getValue();
    }

    private static String text(ToolsInputAngleActivity angle, int id) {
        return ((GeoAngleEditTextLayout) angle.findViewById(id)).getText().toString();
    }
}
