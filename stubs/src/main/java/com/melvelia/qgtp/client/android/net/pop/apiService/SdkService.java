package com.melvelia.qgtp.client.android.net.pop.apiService;

/**
 * Stand-in for the correction-service SDK's gateway API (outside code, not served). The app's files
 * call none of its requests.
 */
public interface SdkService {
}
