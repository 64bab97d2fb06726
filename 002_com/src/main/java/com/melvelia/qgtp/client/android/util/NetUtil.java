/*
 * Sorts the device's active network, as seen by ConnectivityManager, into a NetworkType; ANY means
 * there is no active network that is connected or connecting.
 */
package com.melvelia.qgtp.client.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取网络状态
 *
 */
public final class NetUtil {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private NetUtil() {
        throw new IllegalStateException("No instance!");
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // An unmetered network returns UNMETERED before roaming is looked at.
            if (!connManager.isActiveNetworkMetered()) {
                return NetworkType.UNMETERED;
            }
            return netInfo.isRoaming() ? NetworkType.CONNECTED : NetworkType.NOT_ROAMING;
        }
        return NetworkType.ANY;
    }

    /**
     * Returns true if we are connected to the internet, false
     * otherwise.
     */
    public static boolean isConnectivityAvailable(Context context) {
        // ANY comes back only when nothing is connected or connecting, so every other type counts
        // as available.
        return getNetworkType(context) != NetworkType.ANY;
    }

    public enum NetworkType {
        ANY,
        CONNECTED,
        UNMETERED,
        NOT_ROAMING
    }
}
