/*
 * Responds to the range option of the volume calculator. Index 1 shows the length, side length and
 * range-selection views, and any other index hides them with GONE so they take no space. Both
 * length fields are reset to 0.0 on every selection.
 */
package com.pellatec.tools;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class VolumeRangeSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {

    final ToolsVolumeCalculateActivity activity;

    VolumeRangeSelectListener(ToolsVolumeCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View v, String optionText, int selectIndex)
    {
        activity.setViewVisibility(R.id.editText_Length, selectIndex==1?View.VISIBLE:View.GONE);
        activity.setViewVisibility(R.id.editText_Side_Length, selectIndex==1?View.VISIBLE:View.GONE);

        activity.setViewVisibility(R.id.linearLayout_SelectRange, selectIndex==1?View.VISIBLE:View.GONE);

        activity.setLengthText(R.id.editText_Length, 0.0);
        activity.setLengthText(R.id.editText_Side_Length, 0.0);
    }

}
