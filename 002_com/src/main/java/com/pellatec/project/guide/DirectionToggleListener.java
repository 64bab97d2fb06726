/*
 * Links the direction check button to its text field: checking the button disables
 * editText_Direction through the fragment, and unchecking enables it again.
 */
package com.pellatec.project.guide;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class DirectionToggleListener implements GeoCheckButton.OnCheckedChangeListener {

    final DeviceConnectFragment fragment;

    DirectionToggleListener(DeviceConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(Button buttonView, boolean enable) {
        fragment.setEnabled(R.id.editText_Direction, !enable);
    }
}
