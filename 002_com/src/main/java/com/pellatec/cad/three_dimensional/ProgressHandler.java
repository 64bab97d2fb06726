/*
 * Handles messages on its Handler's thread to update CAD3DActivity during an import. A message
 * with what 3 shows its text in the note view. What 4 hides the progress layout, recomputes the
 * scene bounds, rebuilds the point items and requests a redraw.
 */
package com.pellatec.cad.three_dimensional;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pellatec.ufopad.R;

class ProgressHandler extends Handler {
    final CAD3DActivity owner;

    ProgressHandler(CAD3DActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                String obj = (String) message.obj;
                this.owner.setTextValue(R.id.text_note, obj);
                break;
            case 4:
                this.owner.setViewVisibility(R.id.layout_import_progress, View.GONE);
                this.owner.updateSceneBounds();
                this.owner.buildPointItems();
                this.owner.glView.requestRender();
                // reZoom is set only after the view is refreshed and a render is requested.
                this.owner.reZoom = true;
                break;
        }
        // Other what values do nothing here beyond the base Handler.
        super.handleMessage(message);
    }
}
