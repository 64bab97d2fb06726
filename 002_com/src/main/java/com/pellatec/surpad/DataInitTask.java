/*
 * Runnable started on a new thread by MainMessageHandler in case 3; it reloads stakeout points and
 * the CAD drawing from storage.
 */
package com.pellatec.surpad;

import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;

class DataInitTask implements Runnable{

    final MainMessageHandler handler;

    DataInitTask(MainMessageHandler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        StakeoutManager.getInstance().reloadPoints();
        CadDrawing.getInstance().loadFromDatabase();
        // Runs only after both loads return; message 1 then hides the loading screen.
        handler.activity.handler.sendEmptyMessage(1);
    }
}
