/*
 * Handles the connect-result and closed events from the receiver link by updating fields of the
 * shared GnssManager owner (autoReconnect, state, parser, handler) and several singletons. On a
 * connect result it refreshes the parser, may set up serial-source routing and the correction
 * connection, speaks the outcome and posts a handler message. On close it resets the parser, the
 * link parser singleton and position state so the next connection starts fresh, then drops the
 * correction connection.
 */
package app.gnss.command;

import android.os.Message;

import app.cloud.net.CloudClient;
import app.cloud.net.ConnectionManager;
import app.event.EventPoster;
import app.gnss.sim.StateListener;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;
import app.model.LinkType;
import app.model.WorkMode;

import com.pellatec.base.AppUtils;
import com.pellatec.software.VoicePrompter;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/**
 * 连接结果回调接口实现
 */
class ConnectCallback extends StateListener {
    final GnssManager owner;

    ConnectCallback(GnssManager owner) {
        this.owner = owner;
    }

    /**
     * 连接结果反馈
     *
     * @param isConnected 是否连接成功
     */
    @Override
    public void onConnectResult(boolean isConnected) {
        // Set on both success and failure, so a failed attempt still leaves automatic reconnection
        // enabled.
        owner.autoReconnect = true;
        //发出连接状态改变信号
        EventPoster.postFlagWithText(isConnected, "");
        // The parser's arithmetic type is taken from the system config on every connect result, so
        // a config change applies from the next connection.
        owner.parser.setArithmeticType(SystemConfig.getInstance().getArithmeticType());
        // Only for the TYPE_GPS device type is the device serial handed to the cloud client and
        // serial-source routing set up.
        if (GpsSettings.getInstance().getRtkType() == RtkDeviceType.TYPE_GPS) {
            CloudClient.getInstance().setDeviceSerial(RestrictedRegionChecker.getInstance().getDeviceSerial());
            if ((owner.getLinkType() == SourceType.COM) || (owner.getLinkType() == SourceType.UBLOX_COM)) {
                LinkType linkType = owner.getLinkType() == SourceType.UBLOX_COM ? LinkType.ExtendSource : LinkType.ExtendSource;
                // With a serial source the link is marked ExtendSource and the mode set to rover;
                // DataCallback reads this link type to skip coordinate processing and to decide
                // whether raw bytes go to the correction connection.
                LinkController.getInstance().config.dataLinkConfig.linkType = linkType;
                LinkController.getInstance().config.workMode = WorkMode.Rover;
                // The correction connection starts here only when NTRIP auto-connect is enabled.
                if (NtripConfig.getInstance().isAutoConnect()) {
                    ConnectionManager.getInstance().setEnabled(true);
                    ConnectionManager.getInstance().connect();
                }
            }
        }
        // The handler gets what = 2 on success and what = 3 on failure; with a null handler only
        // the state and voice prompt change.
        Message msg = new Message();
        if (isConnected) {
            VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.main_menu_instrument) + AppUtils.getStringById(R.string.toast_connect_success));
            owner.state = StateResult.SUCCESS;
            msg.what = 2;
            if (owner.handler != null)
                owner.handler.sendMessage(msg);
        } else {
            VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.main_menu_instrument) + AppUtils.getStringById(R.string.toast_connect_failed));
            owner.state = StateResult.FAIL;
            msg.what = 3;
            if (owner.handler != null)
                owner.handler.sendMessage(msg);
        }
    }

    /**
     * 已断开
     */
    @Override
    public void onClosed() {
        // Resetting the parser, the LinkController singleton, the position and incline managers
        // and the cloud device serial clears all state from the closed receiver.
        owner.state = StateResult.FAIL;
        //发出断开连接信号
        EventPoster.postFlag(false);
        //重置解析器
        owner.parser.Initialize();
        LinkController.getInstance().reset();
        GnssPositionManager.getInstance().resetInstance();
        CloudClient.getInstance().setDeviceSerial("");
        MagneticInclineManager.getInstance().resetInstance();
        VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.toast_connect_close_succeed));
        // The correction connection is closed only if it is currently connected.
        if (ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().disconnect();
        }
    }
}
