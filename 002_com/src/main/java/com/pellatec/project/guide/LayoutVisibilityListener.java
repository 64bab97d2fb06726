/*
 * Shows the R.id.layout_name section of the work mode fragment while the compound button is
 * checked, and hides it with GONE, freeing its space, when unchecked.
 */
package com.pellatec.project.guide;

import android.view.View;
import android.widget.CompoundButton;

import com.pellatec.ufopad.R;

class LayoutVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final WorkModeSettingFragment view;

    LayoutVisibilityListener(WorkModeSettingFragment view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.setVisibility(R.id.layout_name, isChecked ? View.VISIBLE : View.GONE);
    }
}
