/*
 * Imports a file on whatever thread runs it, using the template id selected in the select widget,
 * and reports the outcome to the activity's handler as message code 1 for success or 0 for
 * failure.
 */
package com.pellatec.project.data;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.FormatImporter;

class ImportFormatRunnable implements Runnable
{
    final ProjectDataImportActivity activity;
    final GeoTextViewLayoutSelect select;
    final String fileName;
    final int formatIndex;

    ImportFormatRunnable(ProjectDataImportActivity activity,
                         GeoTextViewLayoutSelect select, String fileName, int formatIndex)
    {
        this.activity = activity;
        this.select = select;
        this.fileName = fileName;
        this.formatIndex = formatIndex;
    }

    @Override
    public void run()
    {
        // The selected id is read when run executes, not when the runnable is built, so it
        // reflects the selection at that time.
        boolean success = FormatImporter.getInstance().importFile(
                select.getSelectedId(), fileName, formatIndex);
        // Codes 1 and 0 match the cases that ImportResultHandler.handleMessage acts on.
        activity.handler.sendEmptyMessage(success ? 1 : 0);
    }
}
