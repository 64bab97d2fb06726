/*
 * Takes the activation result from NosrClient on whatever thread reports it and posts it to the
 * activity's UI thread as an ActivateResultRunnable.
 */
package com.pellatec.device.rtk_setting;

import app.cloud.net.NosrClient;

class ActivateCallback implements NosrClient.ActivationListener {
    final SettingQianxunActivity activity;
    ActivateCallback( SettingQianxunActivity activity ){this.activity=activity;}
    @Override public void onResult(boolean success ) {activity.runOnUiThread( new ActivateResultRunnable(this,success) );}
}
