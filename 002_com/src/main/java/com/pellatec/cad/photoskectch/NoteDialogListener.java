/*
 * Confirming the note dialog turns the typed text into a NoteItem using the activity's current pen
 * color and font size, adds it to the sketch view and refreshes the mode buttons.
 */
package com.pellatec.cad.photoskectch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pellatec.base.widget.GeoDialogHelper;

/**
 * 注记
 */
class NoteDialogListener implements GeoDialogHelper.ButtonCallback {
    final PhotoSketch2Activity activity;
    final EditText editText;

    NoteDialogListener(PhotoSketch2Activity activity,EditText editText){
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        //添加注记
        NoteItem noteItem = new NoteItem(editText.getText().toString(), "note", activity.penColor, activity.fontSize);
        activity.sketchView.addItem(noteItem);
        activity.updateModeButtons();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {

    }

}
