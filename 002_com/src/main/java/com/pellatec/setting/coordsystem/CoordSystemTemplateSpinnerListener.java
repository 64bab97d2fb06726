/*
 * Reloads the template activity's templates whenever an item is chosen in its drop-down spinner;
 * the chosen view, text and position are not used.
 */
package com.pellatec.setting.coordsystem;

import android.view.View;

import com.pellatec.base.widget.GeoDropDownSpinner;

class CoordSystemTemplateSpinnerListener implements GeoDropDownSpinner.OnDropDownItemSelectedListener
{
    final CoordSystemTemplateActivity activity;
    
    CoordSystemTemplateSpinnerListener(final CoordSystemTemplateActivity a) {
        this.activity = a;
    }
    
    @Override
    public void onItemChosen(final View view, final String text, final int position) {
        this.activity.reloadTemplates();
    }
}
