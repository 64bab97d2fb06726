/*
 * Array adapter for a GeoEditDropdownSpinner's drop-down list. Each row is inflated from the
 * shared drop-down layout and labelled from the spinner's labels. A row is highlighted yellow when
 * colorEnabled is on and it is the dropdown's current selection; every other row is white.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.util.List;

class GeoEditDropdownSpinnerAdapter extends ArrayAdapter<String> {

    final GeoEditDropdownSpinner spinner;
    final Context context;

    GeoEditDropdownSpinnerAdapter(GeoEditDropdownSpinner spinner,
                                  Context context,
                                  int resource,
                                  List<String> data,
                                  Context rowContext) {
        super(context, resource, data);
        this.spinner = spinner;
        // Used only to inflate drop-down rows; the superclass keeps the first context for its own
        // views.
        this.context = rowContext;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row with rowContext.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_geo_spinner_drop_down_view, null, false);
        TextView item = (TextView) view.findViewById(R.id.layout_geo_spinner_drop_down_view_text);
        // Indexes spinner.labels, not the adapter data, so a labels list shorter than the data
        // throws here.
        item.setText(spinner.labels.get(position));
        // Example: with colorEnabled true and the selection at 2, row 2 is yellow and every other
        // row is white; with colorEnabled false, all rows are white.
        if (spinner.colorEnabled && position == spinner.dropdown.getSelectedItemPosition()) {
            item.setBackgroundColor(Color.YELLOW);
        } else {
            item.setBackgroundColor(Color.WHITE);
        }
        return view;
    }
}
