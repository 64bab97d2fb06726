/*
 * Row callback that FormatImporter drives while ImportTask reads a file. onRow replaces the
 * preview activity's lines and separator, then posts message 3 with the file path, which
 * PreviewHandler turns into the preview.
 */
package com.pellatec.project.data;

import android.os.Message;

import com.pellatec.project.format.FormatImporter;

import java.util.ArrayList;

class ImportResultListener implements FormatImporter.RowCallback {
    final ImportTask task;

    ImportResultListener(ImportTask task) {
        this.task = task;
    }

    @Override
    public int getMaxColumns() {
        // A limit of 6 is reported to FormatImporter as the maximum column count.
        return 6;
    }

    @Override
    public void onRow(String separator, ArrayList<String> lines) {
        // Lines and separator are written before the message is sent, so the handler finds
        // complete data when it runs.
        this.task.activity.lines.clear();
        this.task.activity.lines.addAll(lines);
        this.task.activity.separator = separator;
        Message message = this.task.activity.handler.obtainMessage();
        message.obj = this.task.filePath;
        message.what = 3;
        this.task.activity.handler.sendMessage(message);
    }
}
