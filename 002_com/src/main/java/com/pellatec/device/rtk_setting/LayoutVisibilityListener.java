/*
 * Shows the layout_name view when the toggle is checked and sets it to GONE when unchecked, so it
 * takes no space rather than leaving a gap.
 */
package com.pellatec.device.rtk_setting;

import android.view.View;
import android.widget.CompoundButton;

import com.pellatec.ufopad.R;

class LayoutVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final WorkModeSettingActivity activity;
    LayoutVisibilityListener( WorkModeSettingActivity activity ){this.activity=activity;}
    @Override public void onCheckedChanged(CompoundButton v, boolean isChecked ) {
        activity.setViewVisibility(R.id.layout_name, isChecked ? View.VISIBLE : View.GONE);
    }
}
