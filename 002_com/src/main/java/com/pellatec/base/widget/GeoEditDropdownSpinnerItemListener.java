/*
 * Copies the chosen label into the spinner's edit text and reports the label and id to its
 * itemListener. The one exception is a selection event that arrives while the autoSelect flag is
 * set.
 */
package com.pellatec.base.widget;

import android.view.View;
import android.widget.AdapterView;

class GeoEditDropdownSpinnerItemListener implements AdapterView.OnItemSelectedListener {

    final GeoEditDropdownSpinner spinner;
    final View view;

    GeoEditDropdownSpinnerItemListener(GeoEditDropdownSpinner spinner, View view) {
        this.spinner = spinner;
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // When autoSelect is set, it is cleared and the event is dropped, so exactly one selection
        // leaves both the text and the listener untouched.
        if (spinner.autoSelect) {
            spinner.autoSelect = false;
            return;
        }
        if (position >= 0 && position < spinner.labels.size()) {
            spinner.editText.setText(spinner.labels.get(position));
        }
        // Reporting also needs an id at the same index and a non-null listener; the text above is
        // set even when these fail.
        if (position >= 0 && position < spinner.labels.size() && position < spinner.ids.size() && spinner.itemListener != null) {
            spinner.itemListener.onItemChosen(this.view, spinner.labels.get(position), spinner.ids.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
