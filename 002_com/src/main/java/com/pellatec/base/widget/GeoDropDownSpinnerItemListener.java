/*
 * Passes a spinner selection on to the owning spinner's itemListener, together with the stored
 * view and the label and id at the chosen position.
 */
package com.pellatec.base.widget;

import android.view.View;
import android.widget.AdapterView;

class GeoDropDownSpinnerItemListener implements AdapterView.OnItemSelectedListener {

    final GeoDropDownSpinner spinner;
    final View view;

    GeoDropDownSpinnerItemListener(GeoDropDownSpinner spinner, View view) {
        this.spinner = spinner;
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is reported when position is past the end of labels or ids, or when no listener
        // is set.
        if (position < spinner.labels.size() && position < spinner.ids.size() && spinner.itemListener != null) {
            spinner.itemListener.onItemChosen(this.view, spinner.labels.get(position), spinner.ids.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
