/*
 * Handler for message 1 from LoadPointsTask: it ends the loading state, sorts the points and
 * refreshes the list. Every message is then passed on to the base Handler.
 */
package com.pellatec.project.data;

import android.os.Handler;
import android.os.Message;

class LibraryHandler extends Handler {
    final PointLibraryActivity activity;

    LibraryHandler(PointLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.activity.setLoading(false);
            this.activity.sortPoints();
            this.activity.refreshList();
        }

        super.handleMessage(msg);
    }
}
