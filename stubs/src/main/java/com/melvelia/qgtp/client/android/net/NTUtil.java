package com.melvelia.qgtp.client.android.net;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the correction-service SDK's network clock (outside code, not served): the time that
 * the gateway's Date header gives, or 0 when it cannot be had.
 */
public final class NTUtil {

    private NTUtil() {
    }

    public static long getNetworkTimestamp(String keyType, String key, String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            return con.getDate();
        } catch (Exception e) {
            return 0;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
