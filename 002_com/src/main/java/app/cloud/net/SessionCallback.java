/*
 * Keeps the owner's session flags in step with the link. A close clears connected, serverEnabled
 * and uploading and posts index 0. A connect result records the outcome, posts 1 or 0 and, on
 * success, sends the login line built from workGroup, password, serial and an empty fourth field.
 */
package app.cloud.net;

import app.event.EventPoster;
import app.gnss.sim.StateListener;

import com.pellatec.base.StringFormatter;

/**
 * 云端会话状态回调（SessionCallback）
 * 监听连接结果和断开事件，更新连接、登录和上传状态。
 */
class SessionCallback extends StateListener {
    final CloudClient owner;

    SessionCallback(CloudClient c) {
        this.owner = c;
    }

    /**
     * 连接断开
     */
    @Override
    public void onClosed() {
        owner.connected = false;
        owner.serverEnabled = false;
        owner.uploading = false;
        EventPoster.postIndex(0);
    }

    /**
     * 连接结果，成功后发送登录命令
     */
    @Override
    public void onConnectResult(boolean successed) {
        owner.connected = successed;
        EventPoster.postIndex(successed ? 1 : 0);

        // Uploading is cleared even on success; only a remote-on line in ResponseParser sets it
        // again.
        owner.uploading = false;
        if (successed) {
            String buffer = StringFormatter.format(
                    "SET,DEVICE.LOGIN,%s|%s|%s|%s\r\n",
                    owner.workGroup, owner.password, owner.deviceSerial, "");
            owner.send(buffer);
        }
    }
}
