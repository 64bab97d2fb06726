/*
 * Ties the direction edit box to a check button. While the button is checked, the owner disables
 * R.id.editText_Direction, and unchecking the button enables it again.
 */
package com.pellatec.device.activity.connect;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class DirectionToggleListener implements
        GeoCheckButton.OnCheckedChangeListener {
    final _DeviceConnectActivityOld owner;

    DirectionToggleListener(_DeviceConnectActivityOld activity) {
        owner = activity;
    }

    @Override
    public void onCheckedChanged(Button button, boolean checked) {
        owner.setViewEnabled(R.id.editText_Direction, !checked);
    }
}
