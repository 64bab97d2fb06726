/*
 * Callbacks a connection page uses to drive the screen: progress states, results, messages, action
 * buttons and the activity.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;

public interface ConnectView {

    Activity getActivity();

    void showSearching();

    void showConnecting();

    void showFailure(String message);

    void showIdle();

    void showReady();

    void showMessage(String message);

    void showConnected();

    void setButtons(boolean visible, ButtonState... states);
}
