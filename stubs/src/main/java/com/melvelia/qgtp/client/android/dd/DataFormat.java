package com.melvelia.qgtp.client.android.dd;

/**
 * Stand-in for the correction-service SDK's upload formats (outside code, not served).
 */
public enum DataFormat {
    /** The receiver's raw observation frames. */
    OBS_BIN16
}
