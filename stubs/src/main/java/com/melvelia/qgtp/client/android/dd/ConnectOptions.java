package com.melvelia.qgtp.client.android.dd;

/**
 * Stand-in for the correction-service SDK's connection options (outside code, not served). Times are
 * in seconds.
 */
public class ConnectOptions {
    int connectionTimeout = 30;
    int keepAliveInterval = 60;
    boolean persistent;
    boolean secure;

    public void setConnectionTimeout(int seconds) {
        connectionTimeout = seconds;
    }

    public void setKeepAliveInterval(int seconds) {
        keepAliveInterval = seconds;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
