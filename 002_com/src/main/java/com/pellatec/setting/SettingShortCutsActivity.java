/*
 * Lets the user bind hardware keys to thirteen shortcuts, each shown in a selector whose entries
 * are keyed by key code: -1 for not set, the two volume keys, the stored key when it is neither,
 * and 0 for an entry that waits for a key press. initShortcutSpinners loads the stored codes from
 * SystemConfig. onKeyDown gives a pressed key to the first selector waiting on 0, and
 * onActivityResult applies a result to the selector that launched it; both refuse a key whose
 * label another selector already shows. OK writes every non-zero selection back and persists it,
 * Default only resets the selectors, and back leaves without saving.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class SettingShortCutsActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_settings);
        initShortcutSpinners();
    }

    /**
     * Selects the not-set entry (-1), which every populated selector contains, in all thirteen
     * selectors. Nothing reaches SystemConfig unless OK is pressed afterwards, and custom key
     * entries stay in the lists.
     */
    private void clearShortcutSpinners() {
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_LandformPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_ControlPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_QuickPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_ContinuumPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_HouseCornerPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_FarthestPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_LatestPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_Library)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_record_quick)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_PrePoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_NextPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_TiltPoint)).selectById(-1);
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_TowerPoint)).selectById(-1);
    }

    /**
     * Rebuilds one selector from scratch. clear() comes first because onKeyDown calls this again
     * on an already filled selector, which would otherwise collect repeated entries.
     */
    private void populateShortcutSpinner(int viewId, int keyCode) {
        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(viewId);
        spinner.clear();
        spinner.addItemWithId(getString(R.string.label_shortcut_no_set), -1);
        spinner.addItemWithId(getString(R.string.label_shortcut_vol_up), KeyEvent.KEYCODE_VOLUME_UP);
        spinner.addItemWithId(getString(R.string.label_shortcut_vol_down), KeyEvent.KEYCODE_VOLUME_DOWN);
        // Only a real key other than the two volume keys gets its own entry, since those have
        // fixed entries and -1 and 0 have theirs. For KEYCODE_A the list becomes not set, volume
        // up, volume down, "A", input key code, and "A" is selected.
        if (keyCode > 0 && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            spinner.addItemWithId(keyCodeLabel(keyCode), keyCode);
        }
        // Id 0 marks the entry that waits for a key press: onKeyDown fills the first selector
        // showing it, and saveShortcuts skips it.
        spinner.addItemWithId(getString(R.string.string_input_keycode), 0);
        // A stored 0 lands on the waiting entry, and -1 lands on not set.
        spinner.selectById(keyCode);
    }

    private void initShortcutSpinners() {
        populateShortcutSpinner(R.id.geo_spinner_LandformPoint, SystemConfig.getInstance().getKeyCodeLandformPoint());
        populateShortcutSpinner(R.id.geo_spinner_ControlPoint, SystemConfig.getInstance().getKeyCodeControlPoint());
        populateShortcutSpinner(R.id.geo_spinner_QuickPoint, SystemConfig.getInstance().getKeyCodeQuickPoint());
        populateShortcutSpinner(R.id.geo_spinner_ContinuumPoint, SystemConfig.getInstance().getKeyCodeContinuumPoint());
        populateShortcutSpinner(R.id.geo_spinner_HouseCornerPoint, SystemConfig.getInstance().getKeyCodeHouseCornerPoint());
        populateShortcutSpinner(R.id.geo_spinner_TiltPoint, SystemConfig.getInstance().getKeyCodeTiltPoint());
        populateShortcutSpinner(R.id.geo_spinner_FarthestPoint, SystemConfig.getInstance().getKeyCodeFarthestPoint());
        populateShortcutSpinner(R.id.geo_spinner_LatestPoint, SystemConfig.getInstance().getKeyCodeLatestPoint());
        populateShortcutSpinner(R.id.geo_spinner_Library, SystemConfig.getInstance().getKeyCodeSurveyLibrary());
        populateShortcutSpinner(R.id.geo_spinner_record_quick, SystemConfig.getInstance().getKeyCodeRecordQuick());
        populateShortcutSpinner(R.id.geo_spinner_PrePoint, SystemConfig.getInstance().getKeyCodeLastPoint());
        populateShortcutSpinner(R.id.geo_spinner_NextPoint, SystemConfig.getInstance().getKeyCodeNextPoint());
        populateShortcutSpinner(R.id.geo_spinner_TowerPoint, SystemConfig.getInstance().getKeyTowerPoint());

        // All three buttons are handled by this activity's onClick.
        setClickListener(R.id.button_Default, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    /**
     * Builds the display text for a key code; onKeyDown and onActivityResult compare these texts,
     * ignoring case, to detect a key already in use.
     */
    private String keyCodeLabel(int keyCode) {
        if (keyCode == -1) {
            return getString(R.string.label_shortcut_no_set);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return getString(R.string.label_shortcut_vol_up);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return getString(R.string.label_shortcut_vol_down);
        }
        // Digits map by offset, so KEYCODE_7 gives "7".
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return String.valueOf(keyCode - KeyEvent.KEYCODE_0);
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letters map by offset from 'A', so KEYCODE_C (offset 2) gives "C".
            return StringFormatter.format("%c", 'A' + (keyCode - KeyEvent.KEYCODE_A));
        }
        if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F6) {
            // F1 to F6 give "F1" to "F6"; for example KEYCODE_F3 gives "F3".
            return StringFormatter.format("F%d", keyCode - KeyEvent.KEYCODE_F1 + 1);
        }
        // Any other code, including F11 and KEYCODE_UNKNOWN, is shown as the number in
        // parentheses, e.g. "(0)".
        return StringFormatter.format("(%d)", keyCode);
    }

    /**
     * The request code is used as the view id of the selector that launched the request, so that
     * request must be started with the selector's own id. A null Intent returns before anything
     * changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(requestCode);
        // The previous selection is kept so it can be restored if the new one clashes with another
        // selector.
        int keyCode = spinner.getSelectedId();
        spinner.applyIntentResult(data);
        String text = spinner.getText();
        // The new text is compared with every other selector's text; the selector that received
        // the result is excluded so it does not match itself.
        if ((R.id.geo_spinner_LandformPoint != requestCode && getTextValue(R.id.geo_spinner_LandformPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_ControlPoint != requestCode && getTextValue(R.id.geo_spinner_ControlPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_QuickPoint != requestCode && getTextValue(R.id.geo_spinner_QuickPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_ContinuumPoint != requestCode && getTextValue(R.id.geo_spinner_ContinuumPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_HouseCornerPoint != requestCode && getTextValue(R.id.geo_spinner_HouseCornerPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_FarthestPoint != requestCode && getTextValue(R.id.geo_spinner_FarthestPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_TowerPoint != requestCode && getTextValue(R.id.geo_spinner_TowerPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_LatestPoint != requestCode && getTextValue(R.id.geo_spinner_LatestPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_Library != requestCode && getTextValue(R.id.geo_spinner_Library).equalsIgnoreCase(text))
                || (R.id.geo_spinner_record_quick != requestCode && getTextValue(R.id.geo_spinner_record_quick).equalsIgnoreCase(text))
                || (R.id.geo_spinner_PrePoint != requestCode && getTextValue(R.id.geo_spinner_PrePoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_NextPoint != requestCode && getTextValue(R.id.geo_spinner_NextPoint).equalsIgnoreCase(text))
                || (R.id.geo_spinner_TiltPoint != requestCode && getTextValue(R.id.geo_spinner_TiltPoint).equalsIgnoreCase(text))
                ) {
            // A clash is ignored when the new choice is not set, since several selectors may show
            // that label at once; otherwise the selector goes back to its previous code.
            if (spinner.getSelectedId() != -1) {
                spinner.selectById(keyCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Default:
                clearShortcutSpinners();
                break;
            case R.id.button_OK:
                // Saving happens before the result code 100 is set and the screen closes; Default
                // and back never touch SystemConfig.
                saveShortcuts();
                setResult(100);
                finish();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
        }
    }

    /**
     * Gives the pressed key to the first selector on the waiting entry, checked in the order
     * Landform, Control, Quick, Continuum, HouseCorner, Tilt, Tower, Farthest, Latest, Library,
     * record_quick, Pre, Next.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int shortcutKey;
        // Accepted keys are volume up and down, F11, digits, letters and F1 to F6; every other key
        // becomes KEYCODE_UNKNOWN, which is 0.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_F11
                || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
                || (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F6)) {
            shortcutKey = keyCode;
        } else {
            shortcutKey = KeyEvent.KEYCODE_UNKNOWN;
        }
        String keyCodeLabel = keyCodeLabel(shortcutKey);
        // If any selector already shows this key's label, the event is consumed and nothing is
        // assigned. A volume key already bound to a shortcut therefore never reaches
        // super.onKeyDown while this screen is open.
        if (getTextValue(R.id.geo_spinner_LandformPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_ControlPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_QuickPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_ContinuumPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_HouseCornerPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_FarthestPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_LatestPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_Library).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_record_quick).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_PrePoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_NextPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_TowerPoint).equalsIgnoreCase(keyCodeLabel)
                || getTextValue(R.id.geo_spinner_TiltPoint).equalsIgnoreCase(keyCodeLabel)) {
            return true;
        }

        GeoTextViewLayoutSelect spinner;
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_LandformPoint);
        // Repopulating the waiting selector adds the key as a custom entry and selects it. An
        // unaccepted key arrives as 0, so the selector stays on the waiting entry, but the press
        // is still consumed.
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_LandformPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_ControlPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_ControlPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_QuickPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_QuickPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_ContinuumPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_ContinuumPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_HouseCornerPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_HouseCornerPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_TiltPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_TiltPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_TowerPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_TowerPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_FarthestPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_FarthestPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_LatestPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_LatestPoint, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_Library);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_Library, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_record_quick);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_record_quick, shortcutKey);
            return true;
        }
        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_PrePoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_PrePoint, shortcutKey);
            return true;
        }

        spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_NextPoint);
        if (spinner.getSelectedId() == 0) {
            populateShortcutSpinner(R.id.geo_spinner_NextPoint, shortcutKey);
            return true;
        }
        // Only when no selector is waiting does the key get default handling; the back key, for
        // example, is consumed while a selector sits on the waiting entry.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies each selector's code to its SystemConfig setter. A selector left on the waiting entry
     * (0) is skipped and keeps its previously stored code, while -1 is stored as not set.
     */
    private void saveShortcuts() {
        int keyCode;
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_LandformPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeLandformPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_ControlPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeControlPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_QuickPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeQuickPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_ContinuumPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeContinuumPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_HouseCornerPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeHouseCornerPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_FarthestPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeFarthestPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_LatestPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeLatestPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_Library)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeSurveyLibrary(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_record_quick)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeRecordQuick(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_PrePoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeLastPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_NextPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeNextPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_TiltPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyCodeTiltPoint(keyCode);
        keyCode = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_TowerPoint)).getSelectedId();
        if (keyCode != 0)
            SystemConfig.getInstance().setKeyTowerPoint(keyCode);

        // Persists once, after all thirteen setters have run.
        SystemConfig.getInstance().saveConfig();
    }
}
