/*
 * Forwards a color chosen in the color picker to the object info activity's applyLayerColor and
 * ignores the picker's id argument.
 */
package com.pellatec.cad.activity;

import com.pellatec.base.ColorPickerDialog;

class ObjectInfoCallback implements ColorPickerDialog.OnColorSelectedListener {

    final CADObjectInfoActivity activity;

    ObjectInfoCallback(CADObjectInfoActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onColorSelected(int color, int id) {
        this.activity.applyLayerColor(color);
    }

}
