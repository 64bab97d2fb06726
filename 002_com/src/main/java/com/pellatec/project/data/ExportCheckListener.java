/*
 * Passes a check button's new checked state straight to the export activity's showLoading, so
 * checking and unchecking both reach the activity.
 */
package com.pellatec.project.data;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;

class ExportCheckListener implements GeoCheckButton.OnCheckedChangeListener
{
    final ProjectFileExportActivity activity;

    ExportCheckListener(ProjectFileExportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(Button chk, boolean checked)
    {
        // The boolean is forwarded unchanged, so the activity receives true when the button is
        // checked and false when it is unchecked.
        activity.showLoading(checked);
    }
}
