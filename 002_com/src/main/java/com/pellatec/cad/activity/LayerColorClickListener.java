/*
 * Handles a click in the layer color dialog. It calls applyLayerColor with 0. Then, if there is a
 * selection with an element, it shows the selected layer's color as text and dismisses the color
 * dialog.
 */
package com.pellatec.cad.activity;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutColor;
import com.pellatec.cad.ElementRef;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

class LayerColorClickListener implements View.OnClickListener {

    final CADObjectInfoActivity activity;
    final GeoTextViewLayoutColor colorView;

    LayerColorClickListener(CADObjectInfoActivity owner, GeoTextViewLayoutColor view) {
        this.activity = owner;
        this.colorView = view;
    }

    @Override
    public void onClick(View v) {
        this.activity.applyLayerColor(0);
        ElementRef ref = CadDrawing.getInstance().getSelection();
        // With no selection, or no element, the dialog stays open, although applyLayerColor has
        // already run.
        if (ref != null) {
            if (ref.element != null) {
                // The color is read from the selection's layer and shown as its decimal int value.
                int color = ref.layer.getColor();
                this.activity.setTextValue(R.id.textView_layer_color, String.valueOf(color));
                this.colorView.dismissDialog();
            }
        }
    }
}
