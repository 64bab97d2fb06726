package com.melvelia.qgtp.client.android.dd;

/**
 * Stand-in for the correction-service SDK's capability (outside code, not served): a service that the
 * account may use, its state (0 in service, 1 not activated, 3 expired, 9 disabled), how it is
 * activated and when it expires (-1: never).
 */
public class Capability {
    private final String capName;
    private final int state;
    private final String activationMethod;
    private final long expireTime;

    public Capability(String capName, int state, String activationMethod, long expireTime) {
        this.capName = capName;
        this.state = state;
        this.activationMethod = activationMethod;
        this.expireTime = expireTime;
    }

    public String getCapName() {
        return capName;
    }

    public int getState() {
        return state;
    }

    public String getActivationMethod() {
        return activationMethod;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
