package com.baidu.location;

/**
 * Stand-in for the Baidu location options (outside code, not served): whether the address is wanted.
 */
public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
