/*
 * Stores the network granted for NetworkManager's request and sets state 2, the available state
 * that getNetwork and NetworkWaitTask check.
 */
package app.cloud.net;

import android.net.ConnectivityManager;
import android.net.Network;

class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
        final NetworkManager manager;

        NetworkAvailableCallback(NetworkManager mgr) {
            super();
            manager = mgr;
        }

        @Override
        public void onAvailable(Network network) {
            manager.network = network;
            // 已经可用
            manager.state = 2;
        }
    }
