/*
 * Connects a DeviceConnectView screen to one swappable ConnectPage mode. The presenter is the
 * mode's ConnectView host, so the mode drives screen states, messages and buttons through it.
 * Lifecycle, back and activity-result calls from the screen are forwarded to the current mode.
 * switchMode must run before any method that reaches mode, because mode starts as null.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public class ConnectPresenter implements ConnectView {

    public ConnectPresenter(DeviceConnectView screen) {
        this.screen = screen;
    }

    private DeviceConnectView screen = null;

    /**
     * Current connection page; null until the first switchMode call.
     */
    private ConnectPage mode = null;

    @Override
    public Activity getActivity() {
        return screen.getActivity();
    }

    /**
     * The old mode is detached with a null host before the new one is attached. The layout is set
     * before bindViews, so the new mode's views exist when it looks them up.
     */
    public void switchMode(ConnectPage news) {
        // 停用舊連線模式
        if (this.mode != null) mode.setHost(null);
        // 變更連線模式
        this.mode = news;
        mode.setHost(this);
        // 刷新畫面配置
        screen.setContentLayout(mode.getLayoutId());
        mode.bindViews();
    }

    public void startConnect() {
        // A non-null title means the mode cannot start yet; it is shown as a failure, which resets
        // the screen to ready. For example, WifiConnectMode returns its prompt when nothing is
        // selected and no link is running.
        String title = mode.getTitle();
        if (title != null)
            showFailure(title);
        else
            mode.onEnter();
    }

    public void stopMode() {
        mode.onExit();
    }

    /**
     * False means the mode handled back itself; WifiConnectMode returns false after cancelling a
     * running scan.
     */
    public boolean isModeActive() {
        return mode.isBackEnabled();
    }

    public void pauseMode() {
        mode.onPause();
    }

    public void resumeMode() {
        mode.onResume();
    }

    public void destroyMode() {
        mode.onDestroy();
    }

    @Override
    public void showConnecting() {
        screen.setConnectModeVisible(false);
        screen.setDeviceTypeVisible(false);
        screen.setViewsVisible(false, mode.getRequiredViewIds());
        // Hides the mode's controls and shows the progress indicator with the connecting prompt.
        screen.setSearchProgress(true, AppUtils.getStringById(R.string.prompt_bluetooth_connecting));
    }

    @Override
    public void showMessage(String message) {
        // Null or empty text is dropped, so showFailure("") only resets the screen without a
        // message.
        if (message == null || message.isEmpty()) return;
        screen.showMessage(message);
    }

    @Override
    public void showFailure(String message) {
        showReady();
        showMessage(message);
    }

    @Override
    public void showIdle() {
        screen.setConnectModeVisible(false);
        screen.setDeviceTypeVisible(false);
        screen.setViewsVisible(false, mode.getRequiredViewIds());
        screen.setSearchProgress(false, "");
    }

    @Override
    public void showSearching() {
        screen.setConnectModeVisible(false);
        screen.setDeviceTypeVisible(false);
        screen.setViewsVisible(false, mode.getRequiredViewIds());
        screen.setSearchProgress(true, AppUtils.getStringById(R.string.prompt_bluetooth_searching));
    }

    @Override
    public void showConnected() {
        screen.setConnectModeVisible(true);
        screen.setDeviceTypeVisible(true);
        screen.setViewsVisible(true, mode.getRequiredViewIds());
        screen.setSearchProgress(false, "");
    }

    @Override
    public void showReady() {
        screen.setConnectModeVisible(true);
        screen.setDeviceTypeVisible(true);
        screen.setViewsVisible(true, mode.getRequiredViewIds());
        screen.setSearchProgress(false, "");
    }

    @Override
    public void setButtons(boolean visible, ButtonState[] states) {
        screen.setActionsVisible(visible, states);
    }

    /**
     * Returns whether the current mode handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mode.onActivityResult(requestCode, resultCode, data);
    }
}
