/*
 * Shows or hides three option selectors on the transform parameter settings screen to match the
 * mode index chosen in the selector it listens to.
 */
package com.pellatec.setting.correct;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class TransformParameterModeListener
        implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final TransformParameterSettingActivity activity;

    TransformParameterModeListener(TransformParameterSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View view, String selected, int selectedIndex) {
        // All three ids must exist in the activity's layout. findViewById returns null otherwise,
        // and the setVisibility calls below would throw.
        GeoTextViewLayoutSelect modeSevenView = (GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_seven_mode);
        GeoTextViewLayoutSelect heightModeView = (GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_four_mode);
        GeoTextViewLayoutSelect exchangeModeView = (GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_height_fitting_type);
        // Index 0 hides geo_spinner_seven_mode and shows the four-mode and height-fitting
        // selectors. Index 1 shows all three. Index 2 shows only geo_spinner_seven_mode. Any other
        // index leaves visibility unchanged.
        switch (selectedIndex) {
            case 0:
                modeSevenView.setVisibility(View.GONE);
                heightModeView.setVisibility(View.VISIBLE);
                exchangeModeView.setVisibility(View.VISIBLE);
                break;
            case 1:
                modeSevenView.setVisibility(View.VISIBLE);
                heightModeView.setVisibility(View.VISIBLE);
                exchangeModeView.setVisibility(View.VISIBLE);
                break;
            case 2:
                modeSevenView.setVisibility(View.VISIBLE);
                heightModeView.setVisibility(View.GONE);
                exchangeModeView.setVisibility(View.GONE);
                break;
        }
    }
}
