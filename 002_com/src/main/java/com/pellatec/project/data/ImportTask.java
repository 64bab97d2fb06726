/*
 * Background job that asks FormatImporter to read a file's rows in the given format and mode. Rows
 * reach the activity through ImportResultListener and message 3. A false result posts message 0,
 * which PreviewHandler shows as a failure toast.
 */
package com.pellatec.project.data;

import com.pellatec.project.format.FormatImporter;

class ImportTask implements Runnable {
    final ImportPreviewActivity activity;
    final int formatId;
    final String filePath;
    final int importMode;

    ImportTask(ImportPreviewActivity activity, int formatId, String filePath, int importMode) {
        this.activity = activity;
        this.formatId = formatId;
        this.filePath = filePath;
        this.importMode = importMode;
    }

    @Override
    public void run() {
        boolean result = FormatImporter.getInstance().readFileRows(this.formatId, this.filePath, this.importMode, new ImportResultListener(this));
        if (!result) {
            this.activity.handler.sendEmptyMessage(0);
        }
    }
}
