package com.melvelia.qgtp.client.android.net;

/**
 * Stand-in for the correction-service SDK's gateway switch (outside code, not served): the new
 * gateway is used unless this is set.
 */
public final class WzSdkSwitcher {

    public static boolean isOldGatway = false;

    private WzSdkSwitcher() {
    }
}
