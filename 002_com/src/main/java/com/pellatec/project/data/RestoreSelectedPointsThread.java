/*
 * Calls StakeoutManager.deletePoint for each selected point on a worker thread, using the selected
 * positions as indexes into the activity's points list. It then posts message 114 carrying the
 * restored flag.
 */
package com.pellatec.project.data;

import android.os.Message;


import java.util.Iterator;

class RestoreSelectedPointsThread extends Thread {
    final RestorePointActivity activity;

    RestoreSelectedPointsThread(RestorePointActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Iterator<Integer> selectedPositionIterator = this.activity.getSelectedPositions().iterator();
        while (selectedPositionIterator.hasNext()) {
            int position = selectedPositionIterator.next();
            // Positions index into points as loaded by LoadRestorePointThread, so they hold only
            // for that list.
            StakeoutManager.getInstance().deletePoint(this.activity.points.get(position).getId());
            this.activity.restored = true;
        }
        // restored is set here only if a position was processed, so an empty selection reports the
        // earlier value.
        Message message = this.activity.handler.obtainMessage();
        message.what = 114;
        message.obj = this.activity.restored;
        this.activity.handler.sendMessage(message);
    }
}
