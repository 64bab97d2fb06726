/*
 * Checking the button disables the owner's direction field, and unchecking enables it again.
 */
package com.pellatec.device.activity.connect;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class DirectionCheckListener implements GeoCheckButton.OnCheckedChangeListener {
	final ConnectModeDemo owner;

	DirectionCheckListener(ConnectModeDemo owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(Button btn, boolean isChecked) {
		owner.setEnabledState(R.id.editText_Direction, !isChecked);
	}
}
