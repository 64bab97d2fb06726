/*
 * Drives the system settings screen and its sub-screens under Robolectric. It checks that each
 * choice reaches storage: after a screen's OK or back, a fresh load of SystemConfig, RecordConfig
 * or AntennaConfig must return the picked values. Picker rows are answered through the pick
 * helper, which hands back a selectedIndex or inputValue extra. Sub-screens are built from the
 * intent the main screen started. The config singletons outlive each test, so the After hook
 * restores their defaults.
 */
package com.pellatec.setting;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.AntennaConfig;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import app.model.MeasureType;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingSystemActivityTest {

    /** The settings are singletons that outlive the test: back to their defaults for the next one. */
    @After
    public void resetSettings() {
        SystemConfig.getInstance().resetDefaults();
        // The keys are set after resetDefaults, so the next test begins with keys 1, 2 and 3 on
        // the landform, control and quick points.
        SystemConfig.getInstance().setKeyCodeLandformPoint(KeyEvent.KEYCODE_1);
        SystemConfig.getInstance().setKeyCodeControlPoint(KeyEvent.KEYCODE_2);
        SystemConfig.getInstance().setKeyCodeQuickPoint(KeyEvent.KEYCODE_3);
        RecordConfig.getInstance().resetDefaults();
        AntennaConfig.getInstance().reset();
    }

    /** Taps a setting row and answers its picker: a list index, or a typed value. */
    private static void pick(Activity screen, int id, Intent answer) {
        screen.findViewById(id).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker's request code must equal the row's id, and the answer is returned under that
        // same request.
        assertEquals(id, picker.requestCode);
        // The answer goes back with result code 998, whatever the picker itself would have set.
        shadowOf(screen).receiveResult(picker.intent, 998, answer);
    }

    @Test
    public void systemSettingsAreSavedOnBack() {
        SettingSystemActivity screen = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        // Unit index 1 is expected to load as UNIT_TYPE_FEET_USA, and angle index 3 as
        // FORMAT_ANGLE_DECIMAL_DU.
        pick(screen, R.id.spinner_unit, new Intent().putExtra("selectedIndex", 1));
        pick(screen, R.id.spinner_angle_format, new Intent().putExtra("selectedIndex", 3));
        // The typed "5" is read back as a point-name add step of 5, and code index 2 as code value
        // type 2.
        pick(screen, R.id.linearLayout_Point_Name, new Intent().putExtra("inputValue", "5"));
        pick(screen, R.id.linearLayout_Point_Code, new Intent().putExtra("selectedIndex", 2));
        // Back saves the settings and finishes the screen.
        screen.findViewById(R.id.button_ufo_back).performClick();
        assertTrue(screen.isFinishing());

        // What the files hold comes back on the next load.
        SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        assertTrue(SystemConfig.getInstance().loadConfig());
        assertEquals(UnitType.UNIT_TYPE_FEET_USA, SystemConfig.getInstance().getLengthUnit());
        assertEquals(AngleFormatter.FORMAT_ANGLE_DECIMAL_DU, SystemConfig.getInstance().getAngleFormat());
        // A new RecordConfig, not the singleton, is used so that only saved values are seen.
        RecordConfig record = new RecordConfig();
        assertTrue(record.load());
        assertEquals(5, record.getPointNameAddStep());
        assertEquals(2, record.getCodeValueType());
    }

    @Test
    public void roverAntennaHeightAndTypeAreSaved() {
        SettingSystemActivity screen = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        screen.findViewById(R.id.linearLayout_AntennaParam).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The rover antenna screen is built from the intent the main screen started.
        SettingRoverAntennaActivity antenna = Robolectric.buildActivity(SettingRoverAntennaActivity.class, started.intent).setup().get();
        ((GeoTextViewLayoutSelect) antenna.findViewById(R.id.geo_spinner_antenna_type)).selectById(MeasureType.Upright.getCode());
        ((EditText) antenna.findViewById(R.id.editText_MeasureHeight)).setText("1.785");
        antenna.findViewById(R.id.button_OK).performClick();
        assertTrue(antenna.isFinishing());
        // The antenna screen's result is handed back so the main screen's row can be checked
        // afterwards.
        shadowOf(screen).receiveResult(started.intent, shadowOf(antenna).getResultCode(), shadowOf(antenna).getResultIntent());

        AntennaConfig stored = new AntennaConfig();
        assertTrue(stored.load());
        assertEquals(MeasureType.Upright, stored.getMeasureType());
        assertEquals(1.785, stored.getHeight(), 1e-9);
        TextView row = screen.findViewById(R.id.linearLayout_AntennaParam).findViewById(R.id.textView_Value);
        // The row text must begin with the current display height followed by a comma.
        assertTrue(row.getText().toString().startsWith(AntennaConfig.getInstance().getDisplayHeight() + ","));
    }

    @Test
    public void controlPointRecordLimitsAreSaved() {
        SettingSystemActivity screen = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        screen.findViewById(R.id.linearLayout_Control_Point).performClick();
        SettingRecordItemConfigActivity record = Robolectric.buildActivity(SettingRecordItemConfigActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // HRMS 0.02 and an average count of 10 are typed into the control point screen.
        pick(record, R.id.linearLayout_HRMS, new Intent().putExtra("inputValue", "0.02"));
        pick(record, R.id.linearLayout_Average_Count, new Intent().putExtra("inputValue", "10"));
        // OK on the record screen is expected to save before finishing; nothing is handed back to
        // the main screen here.
        record.findViewById(R.id.button_OK).performClick();
        assertTrue(record.isFinishing());

        RecordConfig stored = new RecordConfig();
        assertTrue(stored.load());
        assertEquals(0.02, stored.getControl().horizontalAccuracy, 1e-9);
        assertEquals(10, stored.getControl().sampleCount);
        // maxEpochs is checked to match the average count of 10 as well.
        assertEquals(10, stored.getControl().maxEpochs);
    }

    @Test
    public void quickPointSatelliteLimitIsSaved() {
        SettingSystemActivity screen = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        screen.findViewById(R.id.linearLayout_Quick_Point).performClick();
        SettingRecordItemConfigActivity record = Robolectric.buildActivity(SettingRecordItemConfigActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The value typed on the Delayed row is expected back as the quick point's minimum
        // satellites, 9.
        pick(record, R.id.linearLayout_Delayed, new Intent().putExtra("inputValue", "9"));
        record.findViewById(R.id.button_OK).performClick();
        assertTrue(record.isFinishing());

        RecordConfig stored = new RecordConfig();
        assertTrue(stored.load());
        assertEquals(9, stored.getQuick().minSatellites);
    }

    @Test
    public void shortcutKeysAreSavedAndNeverShared() {
        SettingSystemActivity screen = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        screen.findViewById(R.id.linearLayout_ShortCuts).performClick();
        SettingShortCutsActivity keys = Robolectric.buildActivity(SettingShortCutsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Control point: "input key code" (after not set, volume up, volume down and its key 2), then F1.
        pick(keys, R.id.geo_spinner_ControlPoint, new Intent().putExtra("selectedIndex", 4));
        // With "input key code" chosen, the next key press, F1, becomes the control point's key.
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        // Index 1 is volume up, taken here for the landform point.
        pick(keys, R.id.geo_spinner_LandformPoint, new Intent().putExtra("selectedIndex", 1));
        // Volume up is taken by the landform point, so the quick point keeps its key.
        pick(keys, R.id.geo_spinner_QuickPoint, new Intent().putExtra("selectedIndex", 1));
        keys.findViewById(R.id.button_OK).performClick();
        assertTrue(keys.isFinishing());

        // The control key is zeroed in memory, so the reload must bring F1 back from the stored
        // config.
        SystemConfig.getInstance().setKeyCodeControlPoint(0);
        assertTrue(SystemConfig.getInstance().loadConfig());
        assertEquals(KeyEvent.KEYCODE_F1, SystemConfig.getInstance().getKeyCodeControlPoint());
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, SystemConfig.getInstance().getKeyCodeLandformPoint());
        assertEquals(KeyEvent.KEYCODE_3, SystemConfig.getInstance().getKeyCodeQuickPoint());
    }
}
