/*
 * Shows the rover name field only while the raw-record check button is checked, and hides it with
 * GONE, so it takes no layout space, when unchecked.
 */
package com.pellatec.device.work_mode;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class RawRecordCheckListener implements GeoCheckButton.OnCheckedChangeListener {
    final RoverWorkModeFragment owner;

    RawRecordCheckListener(RoverWorkModeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(Button button, boolean checked) {
        this.owner.setViewVisibility(R.id.editText_Name, checked ? View.VISIBLE : View.GONE);
    }
}
