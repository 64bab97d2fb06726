/*
 * Checks the mark-point correction. The test goes from the adjust menu to the correction screen,
 * then to the mark-point screen, where a known grid and a measured position give north, east and
 * height offsets. Apply, then OK on the correction screen, store them. A fresh BaseChangeConfig
 * loaded from disk must then hold the same offsets. resetSystem puts both singletons back after
 * the test.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.widget.GridView;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.AdjustEventActivity;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.ufopad.R;

import org.junit.After;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CorrectParameterShowActivityTest {

    /** The coordinate system and the base-shift correction are singletons that outlive the test. */
    @After
    public void resetSystem() {
        CoordinateSystemManager.getInstance().setParameter(new CoordinateSystem_Parameter());
        CoordinateSystemManager.getInstance().applyToConverters();
        BaseChangeConfig.getInstance().setCorrection(new BaseChangeCorrection());
    }

    @Test
    public void markPointGivesGridOffsetsKeptInBaseChangeConfig() {
        // Item 1 of the adjust menu starts the correction screen; its intent is taken and used to
        // build the screen.
        AdjustEventActivity menu = Robolectric.buildActivity(AdjustEventActivity.class).setup().get();
        ((GridView) menu.findViewById(R.id.gridView_Menu)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        CorrectParameterShowActivity show = Robolectric.buildActivity(CorrectParameterShowActivity.class, intent).setup().get();

        // Tapping the mark-point row starts the mark screen for a result, which is popped next.
        show.findViewById(R.id.linearLayout_Correct_For_MarkPoint).performClick();
        ShadowActivity.IntentForResult started = shadowOf(show).getNextStartedActivityForResult();
        CorrectForMarkPointActivity mark = Robolectric.buildActivity(CorrectForMarkPointActivity.class, started.intent).setup().get();

        // The mark's known grid lies 2.5 m north, 1.25 m west and 0.8 m above the measured point.
        // The project's Gauss zone has its central meridian at 114°E, where the point lies.
        double lat = 30.5, lon = 114, h = 40;
        // The meridian is set and applied before converting, so measured uses the same projection
        // the screen will use for the current point.
        CoordinateSystemManager.getInstance().getProjectPar().setDCentralMeridian(lon);
        CoordinateSystemManager.getInstance().applyToConverters();
        // measured is the grid of the same latitude, longitude and height that the current-point
        // answer below supplies.
        xyhCoord measured = CoordinateSystemManager.getInstance().blhToXyh(lat, lon, h);
        mark.findViewById(R.id.button_KnownPoint).performClick();
        ShadowActivity.IntentForResult known = shadowOf(mark).getNextStartedActivityForResult();
        // The known-point picker is answered with result code 998 and point_N, point_E and point_Z
        // set to measured plus 2.5, minus 1.25 and plus 0.8.
        shadowOf(mark).receiveResult(known.intent, 998, new Intent().putExtra("point_name", "M1")
                .putExtra("point_N", measured.getDx() + 2.5).putExtra("point_E", measured.getDy() - 1.25).putExtra("point_Z", measured.getDh() + 0.8));
        mark.findViewById(R.id.button_CurrentPoint).performClick();
        ShadowActivity.IntentForResult current = shadowOf(mark).getNextStartedActivityForResult();
        // The current point is given as latitude, longitude and height, for the screen to convert
        // itself.
        shadowOf(mark).receiveResult(current.intent, 998, new Intent().putExtra("point_name", "G1")
                .putExtra("point_B", lat).putExtra("point_L", lon).putExtra("point_H", h));
        // Calculate is expected to give known minus current: 2.5 north, -1.25 east and 0.8 up.
        mark.findViewById(R.id.button_Calculate).performClick();
        // The result panel's Apply button keeps the offsets.
        mark.findViewById(R.id.linearLayout_Result).findViewById(R.id.button_Apply).performClick();
        assertTrue(mark.isFinishing());
        // A bare result code 0 with null data is enough to return to the correction screen.
        shadowOf(show).receiveResult(started.intent, 0, null);
        // OK writes the correction and closes the screen.
        show.findViewById(R.id.button_OK).performClick();
        assertTrue(show.isFinishing());

        // The offsets come back from the file.
        BaseChangeConfig stored = new BaseChangeConfig();
        // load must succeed, and the stored offsets must match within 1 mm.
        assertTrue(stored.load());
        BaseChangeCorrection saved = stored.getCorrection();
        assertEquals(2.5, saved.dx, 0.001);
        assertEquals(-1.25, saved.dy, 0.001);
        assertEquals(0.8, saved.dh, 0.001);
    }
}
