/*
 * Closes the 3D activity on click; finish is overridden there to attach the reZoom result before
 * closing.
 */
package com.pellatec.cad.three_dimensional;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CAD3DActivity activity;

    BackClickListener(CAD3DActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
