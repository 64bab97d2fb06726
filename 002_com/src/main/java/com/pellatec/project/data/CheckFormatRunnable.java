/*
 * Runs one export through SurveyExportFormatManager on a worker thread. It reads the chosen data
 * file name and format id from the activity's two selectors, exports to filePath, and passes the
 * boolean outcome with the path to ProjectFileExportActivity.sendProgressMessage.
 */
package com.pellatec.project.data;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.SurveyExportFormatManager;
import com.pellatec.ufopad.R;

class CheckFormatRunnable implements Runnable {
    final ProjectFileExportActivity activity;
    final String filePath;

    CheckFormatRunnable(ProjectFileExportActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        GeoTextViewLayoutSelect spinnerDataFile = (GeoTextViewLayoutSelect) this.activity.findViewById(R.id.geo_spinner_data_file);
        GeoTextViewLayoutSelect spinnerFormatType = (GeoTextViewLayoutSelect) this.activity.findViewById(R.id.geo_spinner_format_type);
        // The selectors are read when run starts, so later changes on screen don't affect this
        // export.
        boolean result = SurveyExportFormatManager.getInstance().export(spinnerDataFile.getText(), spinnerFormatType.getSelectedId(), this.filePath);
        ProjectFileExportActivity.sendProgressMessage(activity, result, this.filePath);
    }
}
