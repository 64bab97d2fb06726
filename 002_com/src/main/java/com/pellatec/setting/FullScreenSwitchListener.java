/*
 * Toggles window full-screen mode from a check button in SettingSystemActivity. The new state is
 * stored in SystemConfig first, and then the window flag is set or cleared on the activity so the
 * change shows at once.
 */
package com.pellatec.setting;

import android.view.WindowManager;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.surpad.config.SystemConfig;

class FullScreenSwitchListener implements GeoCheckButton.OnCheckedChangeListener {

    final SettingSystemActivity activity;

    FullScreenSwitchListener(SettingSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(Button buttonView, boolean isChecked) {
        SystemConfig.getInstance().setFullScreen(isChecked);
        // Reads the state back from SystemConfig instead of using isChecked, so the window follows
        // the value the config actually holds.
        if (SystemConfig.getInstance().isFullScreen()) {
            // 窗体全屏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
