/*
 * Shows or hides fields of the line-item editor by the selected option index. Index 0 shows the
 * end-point block and hides the azimuth and length fields; any other index hides the block and
 * shows both fields.
 */
package com.pellatec.survey.stakeout;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class TextViewLayoutListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {

    final EditLineItemActivity activity;

    TextViewLayoutListener(EditLineItemActivity e) {
        activity = e;
    }

    @Override
    public void onOptionSelected(View view, String newValue, int newSelect) {
        activity.setViewVisibility(R.id.linearLayout_EndPoint,
                (newSelect == 0) ? View.VISIBLE : View.GONE);
        activity.setViewVisibility(R.id.editText_Azimuth,
                (newSelect != 0) ? View.VISIBLE : View.GONE);
        activity.setViewVisibility(R.id.editText_Length,
                (newSelect != 0) ? View.VISIBLE : View.GONE);
    }

}
