/*
 * Loads projections into the template activity's repository, then sends the activity's handler a
 * message with what = 1, so the handler reacts only after loading has returned.
 */
package com.pellatec.setting.coordsystem;

import android.os.Message;

class CoordSystemTemplateLoadTask implements Runnable
{
    final CoordSystemTemplateActivity activity;
    
    CoordSystemTemplateLoadTask(final CoordSystemTemplateActivity a) {
        this.activity = a;
    }
    
    @Override
    public void run() {
        this.activity.repository.loadProjections();
        final Message m = this.activity.handler.obtainMessage();
        m.what = 1;
        this.activity.handler.sendMessage(m);
    }
}
