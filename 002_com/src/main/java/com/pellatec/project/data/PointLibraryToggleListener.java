/*
 * Follows a checkbox on the export screen. Checked shows the CAD point library layout; unchecked
 * hides it with GONE so it takes no layout space.
 */
package com.pellatec.project.data;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class PointLibraryToggleListener implements GeoCheckButton.OnCheckedChangeListener {
    final ProjectFileExportActivity activity;

    PointLibraryToggleListener(ProjectFileExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(Button button, boolean isChecked) {
        this.activity.setViewVisibility(R.id.linearLayout_CAD_PointLibrary, isChecked ? View.VISIBLE : View.GONE);
    }
}
