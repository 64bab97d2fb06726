/*
 * Operations the connection presenter uses on the screen: swap the content layout, toggle
 * selectors and views, show progress and messages, set action buttons.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;

public interface DeviceConnectView {
    Activity getActivity();

    void setConnectModeVisible(boolean visible);

    void setDeviceTypeVisible(boolean visible);

    void setContentLayout(int layout);

    void setViewsVisible(boolean visible, int[] views);

    void setSearchProgress(boolean show, String msg);

    void setActionsVisible(boolean visible, ButtonState[] buttons);

    void showMessage(String msg);
}
