/*
 * Spinner that reports a selection to its OnItemSelectedListener even when the chosen position
 * equals the current one. Both setSelection overloads note whether the position is unchanged,
 * delegate, and in that case call the listener themselves with the selected view and item id.
 */
package com.pellatec.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class GeoSpinner extends Spinner {
    public GeoSpinner(Context context) {
        super(context);
    }

    public GeoSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GeoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeoSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Re-selecting the current position still notifies the listener
    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before super runs, because afterwards the selected position always equals the
        // new one.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
