/*
 * Singleton that asks the system for a cellular network with internet capability and hands it out
 * once granted. requestNetwork moves state from 0 (idle) to 1 (requesting), and
 * NetworkAvailableCallback sets 2 when the network arrives. NetworkWaitTask returns state to 0 if
 * 2 is not reached within 3 seconds, and release returns it to 0 after use.
 */
package app.cloud.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.pellatec.base.AppUtils;

public class NetworkManager {
    /**
     * 正在请求网络
     */
    private final int stateRequesting = 1;
    /**
     * 未激活
     */
    private final int stateIdle = 0;
    /**
     * 已经可用
     */
    private final int stateAvailable = 2;

    /**
     * 当前网络状态
     */
    int state = stateIdle;
    private Context context;
    private static NetworkManager instance = null;
    Network network = null;
    ConnectivityManager.NetworkCallback networkCallback;
    ConnectivityManager connectivityManager;

    private NetworkManager() {
    }

    /**
     * Does nothing unless idle, so repeated calls while a request is pending or granted register
     * no second callback. Below API 21 nothing happens and state stays idle.
     */
    public void requestNetwork() {
        if (state != stateIdle) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            state = stateRequesting;
            // The timeout watcher starts before the request is registered, so its 3-second window
            // includes registration. A failed registration drops straight back to idle.
            new Thread(timeoutTask).start();
            if (networkCallback == null) {
                networkCallback = new NetworkAvailableCallback(this);
            }
            try {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                connectivityManager.requestNetwork(builder.build(), networkCallback);
            } catch (Exception e) {
                state = stateIdle;
            }
        }
    }

    private Runnable timeoutTask = new NetworkWaitTask(this);

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
            Context current = AppUtils.currentActivity;
            instance.context = current != null ? current.getApplicationContext() : null;
        }
        return instance;
    }

    public Network getNetwork() {
        // Returns null while requesting or idle, even if an earlier network object is still held.
        if (state == stateAvailable) {
            return network;
        }
        return null;
    }

    /**
     * The callback is unregistered only when a network was granted; network is cleared in every
     * case.
     */
    public void release() {
        if (state == stateAvailable) {
            state = stateIdle;
            if (connectivityManager != null && networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        network = null;
    }

}
