/*
 * Reacts to a choice in the editable drop-down by asking the owning activity to rebuild its
 * available fields; the chosen text and position are not used.
 */
package com.pellatec.project.format;

import android.view.View;

import com.pellatec.base.widget.GeoEditDropdownSpinner;

class FormatSpinnerListener implements GeoEditDropdownSpinner.OnEditDropdownItemSelectedListener {
    final UserCustomFileFormatActivity activity;

    FormatSpinnerListener(UserCustomFileFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChosen(View view, String text, int position) {
        this.activity.refreshAvailableFields();
    }
}
