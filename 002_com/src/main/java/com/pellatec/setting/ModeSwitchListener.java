/*
 * Applies the floating-button mode switch from SettingSystemActivity. The mode is saved in
 * FloatButtonManager, and then the float button is checked (switch on) or hidden (switch off).
 */
package com.pellatec.setting;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.surpad.config.FloatButtonManager;

class ModeSwitchListener implements GeoCheckButton.OnCheckedChangeListener {

    final SettingSystemActivity activity;

    ModeSwitchListener(SettingSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(Button buttonView, boolean isChecked) {
        FloatButtonManager.getInstance().setFloatMode(isChecked);
        // Turning the mode on runs checkFloatButton(true); turning it off only hides the button,
        // since the mode flag was already cleared just above.
        if (isChecked) {
            FloatButtonManager.getInstance().checkFloatButton(true);

        } else {
            FloatButtonManager.getInstance().setFloatButtonVisible(false);
        }
    }
}
