/*
 * When an option is picked, reloads the chooser at its current path by passing currentPath to
 * navigateTo. The option text and index are not used.
 */
package com.pellatec.base.custom;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;

class FileSelectTextListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final FileSelectActivity activity;

    FileSelectTextListener(FileSelectActivity a) {
        activity = a;
    }

    @Override
    public void onOptionSelected(View view, String option, int which) {
        activity.navigateTo(activity.currentPath);
    }
}
