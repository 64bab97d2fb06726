/*
 * Looks up a stakeout point whose name matches the given name, ignoring case. It reports the
 * result to the activity's handler: code 2 with the first matching point, or code 1 when none
 * matches. When it finishes, it clears the activity's searchPending flag.
 */
package com.pellatec.cad.activity;

import android.os.Message;

import com.pellatec.cad.CadPoint;
import com.pellatec.project.data.StakeoutManager;

import java.util.ArrayList;

class FindObjectTask implements Runnable {

    final String name;
    final CADFunctionActivity activity;

    FindObjectTask(CADFunctionActivity owner, String objName) {
        this.activity = owner;
        this.name = objName;
    }

    @Override
    public void run() {
        CadPoint locate = null;
        ArrayList<CadPoint> arrayList = StakeoutManager.getInstance().getPoints();
        for (int i = 0; i < arrayList.size(); ++i) {
            String pointName = arrayList.get(i).name;
            // A match stops the loop, so with duplicate names the earliest point in the list wins.
            if (this.name.equalsIgnoreCase(pointName)) {
                locate = arrayList.get(i);
                break;
            }
        }
        if (locate != null) {
            Message msg = this.activity.uiHandler.obtainMessage();
            msg.what = 2;
            msg.obj = locate;
            this.activity.uiHandler.sendMessage(msg);
        } else {
            this.activity.uiHandler.sendEmptyMessage(1);
        }
        // Cleared after the message is sent, whether or not a point was found.
        this.activity.searchPending = false;
    }
}
