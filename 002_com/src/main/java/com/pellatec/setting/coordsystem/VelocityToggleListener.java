/*
 * Shows the three velocity fields when the check button is checked and hides them when it is
 * unchecked. It uses 0 and 8, the values of View.VISIBLE and View.GONE, so the hidden fields take
 * no layout space.
 */
package com.pellatec.setting.coordsystem;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class VelocityToggleListener implements GeoCheckButton.OnCheckedChangeListener
{
    final ITRFParameterActivity activity;
    
    VelocityToggleListener(final ITRFParameterActivity a) {
        this.activity = a;
    }
    
    @Override
    public void onCheckedChanged(final Button button, final boolean checked) {
        this.activity.setViewVisibility(R.id.editText_VelocityX, checked ? 0 : 8);
        this.activity.setViewVisibility(R.id.editText_VelocityY, checked ? 0 : 8);
        this.activity.setViewVisibility(R.id.editText_VelocityZ, checked ? 0 : 8);
    }
}
