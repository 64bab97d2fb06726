package com.melvelia.qgtp.client.android.net;

import java.util.Map;

/**
 * Stand-in for the correction-service SDK's gateway request (outside code, not served): the API
 * name, its parameters and how its answer is cached.
 */
public class POPMessage {
    public POPClient client;
    public POPClientPolicy policy;
    public String name;
    public String protocol;
    public Map<String, Object> params;
    /** Greater than 0 keeps answers under cacheKey. */
    public int cacheType;
    public String cacheKey;

    public String deviceId() {
        return client.policy.deviceId;
    }
}
