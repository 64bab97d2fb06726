package com.melvelia.qgtp.client.android.dd;

/**
 * Stand-in for the correction-service SDK's callback (outside code, not served): the corrections
 * received, and each change of status (see DifferentialDataClient for the codes).
 */
public interface DifferentialDataClientCallback {

    void onDifferentialDataReceived(DifferentialDataClient client, byte[] data);

    void onStatusChanged(DifferentialDataClient client, int type, int statusCode);
}
