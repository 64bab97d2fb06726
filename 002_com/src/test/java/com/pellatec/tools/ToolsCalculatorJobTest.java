/*
 * Presses calculator keys by view id on fresh activities and reads the input line after the main
 * looper has run. The tests check bracket binding, locale-independent output, and that an error in
 * the middle of an expression ends the whole calculation.
 */
package com.pellatec.tools;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.widget.TextView;

import com.pellatec.ufopad.R;

/** The calculator's keys as the user presses them; a bracket binds tighter than the sin before it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCalculatorJobTest {
    @Test
    public void sinOfABracketedSumIsTheSinOfTheSum() {
        ToolsCalculatorActivity screen = Robolectric.buildActivity(ToolsCalculatorActivity.class).setup().get();
        // These keys spell sin 1 + 2 ) × 2. With no left bracket pressed, the right bracket closes
        // the sine's argument, so the expected result is sin(3) × 2 ≈ 0.1411 × 2 = 0.2822, in
        // radians as Math.sin uses.
        int[] keys = {R.id.btn_sin, R.id.btn_one, R.id.buttn_Add, R.id.btn_two, R.id.btn_brackets_right,
                R.id.btn_multiply, R.id.btn_two, R.id.btn_equal};
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
        // Advances the main looper by one second and runs the tasks that fall due, so a result
        // posted rather than set directly is on screen before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        double shown = Double.parseDouble(((TextView) screen.findViewById(R.id.show_input_tv)).getText().toString());
        assertEquals(Math.sin(3) * 2, shown, 1e-4);
    }

    /** Presses the keys on a new calculator and returns what the input line shows after the result. */
    private static String press(int... keys) {
        ToolsCalculatorActivity screen = Robolectric.buildActivity(ToolsCalculatorActivity.class).setup().get();
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((TextView) screen.findViewById(R.id.show_input_tv)).getText().toString();
    }

    @Test
    public void aResultWithAFractionShowsUnderACommaLocale() {
        Locale before = Locale.getDefault();
        // The German locale uses a comma as its decimal separator, so expecting "0.25" with a
        // point requires the display to ignore the default locale; the finally block restores the
        // locale for later tests in the same JVM.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("0.25", press(R.id.btn_one, R.id.btn_divide, R.id.btn_four, R.id.btn_equal));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anErrorBeforeALaterOperatorEndsTheCalculation() {
        // An error resets the input line to 0 instead of showing a result.
        assertEquals("0", press(R.id.btn_one, R.id.btn_divide, R.id.btn_zero, R.id.buttn_Add, R.id.btn_two,
                R.id.btn_equal));
        // The second case takes the square root of 0 − 4 = −4 before adding 1.
        assertEquals("0", press(R.id.btn_sqrt, R.id.btn_brackets_left, R.id.btn_zero, R.id.btn_sub, R.id.btn_four,
                R.id.btn_brackets_right, R.id.buttn_Add, R.id.btn_one, R.id.btn_equal));
    }
}
