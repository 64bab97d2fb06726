package app.util.sys;

import android.content.Context;

import com.melvelia.qgtp.client.android.util.NetUtil;

/**
 * The phone's network state for the cloud coordinate client, read through the correction SDK's
 * NetUtil: the type is the ordinal of its NetworkType (0 when nothing is connected).
 */
public class NetUtils {
    public static int getNetworkType(Context context) {
        return NetUtil.getNetworkType(context).ordinal();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isConnectivityAvailable(context);
    }
}
