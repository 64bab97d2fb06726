package com.baidu.location;

/**
 * Stand-in for the Baidu location listener (outside code, not served).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}
