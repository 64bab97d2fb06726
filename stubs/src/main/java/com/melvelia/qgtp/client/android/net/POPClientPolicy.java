package com.melvelia.qgtp.client.android.net;

/**
 * Stand-in for the correction-service SDK's gateway settings (outside code, not served): where
 * requests go and the keys they are signed with.
 */
public class POPClientPolicy {
    public String serverHost;
    public int port;
    public int connTimeout;
    public int readTimeout;
    public String protocol;
    public boolean isAkAurh;
    public String appKey;
    public String appSecret;
    public String dsk;
    public String dss;
    public String deviceId;
    /** Set to skip the cached answer and ask the gateway again. */
    public boolean refreshCache;
}
