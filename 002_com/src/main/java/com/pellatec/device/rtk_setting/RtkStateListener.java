/*
 * Reacts to connection state changes by posting work to the activity's UI thread.
 * NETWORK_STATE_CONNECT_SUCCEED runs RtkStateConnectedRunnable, and every other state runs
 * RtkStateFailedRunnable. Incoming data packets are ignored.
 */
package com.pellatec.device.rtk_setting;

import app.cloud.net.ConnectionListener;
import app.cloud.net.NetworkState;

class RtkStateListener extends ConnectionListener {
    final SettingQianxunActivity activity ;
    RtkStateListener( SettingQianxunActivity activity ){this.activity=activity;}
    @Override public void onStateChanged(NetworkState state ) {
        if (state == NetworkState.NETWORK_STATE_CONNECT_SUCCEED)
            activity.runOnUiThread( new RtkStateConnectedRunnable(this) );
        else
            activity.runOnUiThread( new RtkStateFailedRunnable(this) );
    }

    @Override public void onData(int packetType, byte[] data ) {}
}
