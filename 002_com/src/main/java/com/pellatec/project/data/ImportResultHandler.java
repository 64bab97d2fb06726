/*
 * Receives an import worker's result on the main thread: code 0 shows a format-error toast and
 * stops the progress display, while code 1 stops it, sets the activity's result and closes the
 * activity.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class ImportResultHandler extends Handler
{
    final ProjectDataImportActivity activity;

    ImportResultHandler(ProjectDataImportActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Failure leaves the activity open so the user can choose another file or format.
            case 0:
                activity.showToast(R.string.toast_file_format_error);
                activity.showProgress(false);
                break;

            // Result code 100 is set last, just before finish, so it is the code the calling
            // activity receives.
            case 1:
                int result = 0;
                Intent intent = new Intent();
                activity.setResult(result, intent);

                activity.showProgress(false);
                activity.setResult(100);

                activity.finish();
                break;

            // Message codes other than 0 and 1 are ignored.
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
