/*
 * Turns numbered messages, on the handler's looper, into changes on the owning CAD activity. Code
 * 1 shows a point-not-found toast, 2 routes a found point, and 3 puts a string into the note text.
 * Code 4 ends an import by hiding the progress layout, fitting the layer view to its initial
 * extent and redrawing it. FindObjectTask sends codes 1 and 2; any other code only reaches the
 * base Handler.
 */
package com.pellatec.cad.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pellatec.cad.CadPoint;
import com.pellatec.cad.tools.MeasureManager;
import com.pellatec.cad.tools.ToolManager;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

class CadMessageHandler extends Handler {

    final CADFunctionActivity activity;

    CadMessageHandler(CADFunctionActivity owner) {
        this.activity = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

            case 1:
                // Carries no payload; only the code matters.
                this.activity.showMessage(this.activity.getString(R.string.toast_point_not_exist));
                break;
            case 2:
                // A found point goes to the first active consumer: the current entity, then the
                // tool, then the measure tool. If none is active, the point is dropped.
                CadPoint point = (CadPoint) message.obj;
                if (CadDrawing.getInstance().hasCurrentEntity()) {
                    this.activity.addPointToDraw(point);
                } else if (ToolManager.getInstance().hasTool()) {
                    this.activity.addPointToCadLayer(point);
                } else if (MeasureManager .getInstance().hasTool()) {
                    this.activity.addPointToMeasure(point);
                }
                break;

            case 3:
                // The payload must be a String, or the cast throws ClassCastException.
                String text = (String) message.obj;
                this.activity.setTextValue(R.id.text_note, text);
                break;

            case 4:
                this.activity.setViewVisibility(R.id.layout_import_progress, View.GONE);
                // The extent is applied before invalidate, so the redraw uses the new view bounds.
                this.activity.dxfLayerView.applyInitialExtent();
                this.activity.dxfLayerView.invalidate();
                break;

        }
        super.handleMessage(message);
    }
}
