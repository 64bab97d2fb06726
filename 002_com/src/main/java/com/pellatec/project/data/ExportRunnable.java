/*
 * Exports the selected data file through TransectFormatter on a worker thread. It first pushes the
 * sort mode, the height-difference mode and the mid-peg checkbox state into the shared formatter
 * singleton. It then calls exportFile with the data file name, format id and target path, and
 * reports the boolean result with the path through sendProgressMessage.
 */
package com.pellatec.project.data;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.TransectFormatter;
import com.pellatec.ufopad.R;

class ExportRunnable implements Runnable {
    final ProjectFileExportActivity activity;
    final String filePath;

    ExportRunnable(ProjectFileExportActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        GeoTextViewLayoutSelect spinnerSortType = (GeoTextViewLayoutSelect) this.activity.findViewById(R.id.geo_spinner_sort_type);
        // These settings go on a shared singleton, so they must be set before exportFile below
        // runs the export that uses them.
        TransectFormatter.getInstance().setSortMode(spinnerSortType.getSelectedId());
        GeoTextViewLayoutSelect spinnerHeightDiffType = (GeoTextViewLayoutSelect) this.activity.findViewById(R.id.geo_spinner_height_diff_type);
        TransectFormatter.getInstance().setDistanceMode(spinnerHeightDiffType.getSelectedId());
        TransectFormatter.getInstance().setReverseOrder(this.activity.isCheckedValue(R.id.checkButton_MidPeg));
        GeoTextViewLayoutSelect spinnerDataFile = (GeoTextViewLayoutSelect) this.activity.findViewById(R.id.geo_spinner_data_file);
        GeoTextViewLayoutSelect spinnerFormatType = (GeoTextViewLayoutSelect) this.activity.findViewById(R.id.geo_spinner_format_type);
        boolean result = TransectFormatter.getInstance().exportFile(spinnerDataFile.getText(), spinnerFormatType.getSelectedId(), this.filePath);
        ProjectFileExportActivity.sendProgressMessage(activity, result, this.filePath);
    }
}
