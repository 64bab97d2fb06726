package com.melvelia.qgtp.client.android.net.pop;

/**
 * Stand-in for the correction-service SDK's gateway protocols (outside code, not served): how a
 * request's answer is read.
 */
public enum Protocol {
    REST("rest"),
    STRING("string");

    private final String protocolName;

    Protocol(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolName() {
        return protocolName;
    }
}
