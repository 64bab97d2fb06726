/*
 * Follows a checkbox on the export screen. Checked shows the layer color name, code and height
 * fields; unchecked hides them with GONE so they take no layout space.
 */
package com.pellatec.project.data;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class LayerColorToggleListener implements GeoCheckButton.OnCheckedChangeListener {
    final ProjectFileExportActivity activity;

    LayerColorToggleListener(ProjectFileExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(Button button, boolean isChecked) {
        // All three fields take the same state together, so they are never partly shown.
        this.activity.setViewVisibility(R.id.textView_layer_color_name, isChecked ? View.VISIBLE : View.GONE);
        this.activity.setViewVisibility(R.id.textView_layer_color_code, isChecked ? View.VISIBLE : View.GONE);
        this.activity.setViewVisibility(R.id.textView_layer_color_height, isChecked ? View.VISIBLE : View.GONE);
    }
}
