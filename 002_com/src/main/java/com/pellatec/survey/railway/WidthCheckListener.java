/*
 * Enables the width entry on the railway record screen only while the width checkbox is checked,
 * holding the activity so the callback can reach that view.
 */
package com.pellatec.survey.railway;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class WidthCheckListener implements GeoCheckButton.OnCheckedChangeListener {

    final RecordPointRailwayActivity activity;

    WidthCheckListener(RecordPointRailwayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(Button button, boolean checked) {
 
        // 使用选择状态 checkBox
        activity.setViewEnabled(R.id.editText_Width, checked);

    }
}
