/*
 * Wraps a differential data SDK client as a Connection. connect checks the fields set by
 * parseConfig and the measure mode from the shared LinkController config, and starts a worker
 * thread only when all of them are present. onConnectResult turns a login result into a connection
 * state and notifies the callback and then the listener. GGA text from send or sendBytes is
 * published, and each publish is followed by an RTCM update request. sendRange instead cuts a raw
 * byte stream into @GEBIN_RAW frames and uploads their payloads. Capability queries report NOSR
 * service state, request activation and raise a toast when expiry is less than three days away.
 */
package app.cloud.net;

import android.app.Activity;
import android.net.Network;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import app.model.MeasureConfig;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;

import com.pellatec.base.AppUtils;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringSplitter;

import com.melvelia.qgtp.client.android.dd.Capability;
import com.melvelia.qgtp.client.android.dd.DataFormat;
import com.melvelia.qgtp.client.android.dd.DifferentialDataClient;
import com.melvelia.qgtp.client.android.dd.DifferentialDataClientCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * NOSR（乾讯网络差分服务）客户端
 *
 * 封装乾讯差分数据服务 SDK（com.melvelia.qgtp.client.android.dd），提供：
 * - 发送 GGA 位置并请求差分更新（sendGga）
 * - 上传 @GEBIN_RAW 观测数据帧（uploadData）
 * - 服务能力状态查询
 * - 能力激活（ActivationListener）
 * - 到期提醒（3 天内过期自动 Toast）
 */
public class NosrClient extends Connection {
    /**
     * Stored in activationListener by both setActivationListener and activate.
     */
    public interface ActivationListener {
        void onResult(boolean successed);
    }

    /**
     * Static, so one value is shared by every instance. It gates only the listener notification in
     * disconnect; connect and onConnectResult notify the listener regardless of it.
     */
    public static volatile boolean notifyEnabled = true;

    /**
     * Has no fields. Posting it only tells subscribers that connect refused to start because the
     * settings were incomplete.
     */
    public static class StateEvent {

    }

    boolean enabled = true;

    // NOSR 能力名称
    private final String capName = "NOSR";


    ActivationListener activationListener = null;

    // NOSR 差分数据客户端（乾讯 SDK 对象）
    DifferentialDataClient client = null;
    /**
     * Built once per instance and given a reference back to this client.
     */
    DifferentialDataClientCallback clientCallback = new DifferentialCallback(this);

    Handler handler = null;

    String host = "";
    String mountPoint = "";
    String password = "";
    String account = "";

    /**
     * Set by connect only while it is null and cleared only by disconnect, so at most one worker
     * is started between disconnects.
     */
    private Thread thread = null;                // 连接工作线程
    /**
     * Keeps the bytes of an unfinished frame between sendRange calls, so a frame split across two
     * calls is still found.
     */
    ByteLineReader buffer = new ByteLineReader(); // 观测数据分帧缓冲

    /**
     * 在当前 Activity 上显示 Toast
     */
    final void showToast(String message) {
        // No toast is shown while no current activity is recorded.
        Activity activity = AppUtils.currentActivity;
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询 SDK 能力状态，若 NOSR 即将到期则自动 Toast 提醒
     */
    final void checkCapabilities() {
        if (client == null)
            return;
        List<Capability> caps = new ArrayList<Capability>();
        caps = client.getCapabilities();
        if (caps == null || caps.isEmpty())
            return;
        // Every capability named NOSR is checked, so duplicate entries could each raise a toast.
        for (final Capability cap : caps) {
            if (cap.getCapName().equals(capName)) {
                warnIfExpiring(cap);
            }
        }
    }


    /**
     * 通过 EventBus 发出 StateEvent（配置不完整时）
     */
    final void postStateEvent() {
        StateEvent event = new StateEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 解析 NOSR 配置字符串（格式：account|password|host|mountPoint）
     */
    public void parseConfig(String config) {
        StringSplitter splitter = new StringSplitter();
        splitter.split(config, "\\|");

        // Fields are taken by position: "a|b|h|m" gives account a, password b, host h and mount
        // point m.
        account = splitter.getString(0);
        password = splitter.getString(1);
        host = splitter.getString(2);
        mountPoint = splitter.getString(3);
    }

    @Override
    public void disconnect() {
        // The handler's looper is stopped and the worker interrupted before the SDK client is torn
        // down. An exception in either of those two steps still clears the reference.
        try {
            if (handler != null) {
                handler.getLooper().quit();
                handler = null;
            }
        } catch (Exception e) {
            handler = null;
        }

        try {
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        } catch (Exception e) {
            thread = null;
        }

        // The RTCM subscription is removed before the client is disconnected and closed. Nulling
        // the client makes isOpen and the send paths report not connected.
        if (client != null) {
            client.removeRtcmUpdate();
            client.disconnect();
            client.close();
            client = null;
        }

        if (this.callback != null) {
            this.callback.onClosed();
        }

        // The disconnected state is set even when there was no client to close.
        state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
        if (listener != null && notifyEnabled) {
            listener.onStateChanged(state);
        }
    }

    /**
     * 将能力状态代码转换为中文状态描述
     */
    public String getStatusText() {
        // Returns the text for the first NOSR entry found. With no client, or a list holding no
        // NOSR entry, the login-failure text comes back. Any call may also raise the expiry toast.
        if (client != null) {
            List<Capability> caps = new ArrayList<Capability>();
            caps = client.getCapabilities();
            if (caps == null || caps.isEmpty())
                return "无能力可使用";
            for (final Capability cap : caps) {
                if (cap.getCapName().equals(capName)) {
                    warnIfExpiring(cap);
                    int capState = cap.getState();
                    // State 1 is the one activate requires. Any code other than 0, 1, 3 or 9 is
                    // appended to the unknown-state text.
                    if (capState == 0) {
                        return "已在服务中";
                    } else if (capState == 1) {
                        return "未激活";
                    } else if (capState == 3) {
                        return "已过期";
                    } else if (capState == 9) {
                        return "已被禁用";
                    } else {
                        return "未知状态-" + cap.getState();
                    }
                }
            }
        }
        return "登陆失败";
    }

    /**
     * 判断 NOSR 服务状态是否为服务中、已过期或已被禁用
     */
    public boolean isNotInactive() {
        // Returns true for states 0, 3 and 9, so expired and disabled also count. It returns false
        // for 1 or any other code, and false when there is no client, no capability or no NOSR
        // entry.
        if (client != null) {
            List<Capability> caps = new ArrayList<Capability>();
            caps = client.getCapabilities();
            if (caps == null || caps.isEmpty())
                return false;
            for (final Capability cap : caps) {
                if (cap.getCapName().equals(capName)) {
                    int capState = cap.getState();
                    if (capState == 0) {
                        return true;
                    } else if (capState == 1) {
                        return false;
                    } else if (capState == 3) {
                        return true;
                    } else if (capState == 9) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断 NOSR 服务是否正在服务中（state == 0）
     */
    public boolean isInService() {
        if (client != null) {
            List<Capability> caps = new ArrayList<Capability>();
            caps = client.getCapabilities();
            if (caps == null || caps.isEmpty())
                return false;
            for (final Capability cap : caps) {
                // Only the first NOSR entry decides the result.
                if (cap.getCapName().equals(capName))
                    return cap.getState() == 0;
            }
        }
        return false;
    }

    /**
     * 查询 SDK 连接状态
     */
    @Override
    public boolean isOpen() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }

    public void setActivationListener(ActivationListener listener) {
        activationListener = listener;
    }

    /**
     * 手动启用/禁用 NOSR 服务
     */
    public void setEnabled(boolean isEnable) {
        this.enabled = isEnable;
    }

    /**
     * 连接 NOSR 服务（配置完整时在后台线程登录）
     */
    @Override
    public void connect() {
        LinkController controller = LinkController.getInstance();
        // connect needs a non-empty password, host and mount point and a known measure mode. The
        // account is not part of this check.
        MeasureConfig nosrConfig = controller.config.dataLinkConfig.config.measureConfig;
        // 检查配置完整性
        if (password.isEmpty()
                || host.isEmpty()
                || mountPoint.isEmpty()
                || nosrConfig.mode == MeasureConfig.MeasureMode.MODE_UNKNOWN) {
            // A refusal leaves the state and the thread untouched and only posts a StateEvent.
            postStateEvent();
            return;
        }

        // A repeated call while a connect is in progress is ignored, so listeners get only one
        // connecting notice.
        if (NetworkState.NETWORK_STATE_CONNECT_ING == state) {
            return;
        }

        state = NetworkState.NETWORK_STATE_CONNECT_ING;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        // A worker is started only when none is held, and only disconnect clears it.
        if (thread == null) {
            thread = new DifferentialConnectThread(this, nosrConfig);
            thread.start();
        }
    }

    @Override
    public CorsMode getMode() {
        return CorsMode.MODE_QIANSUN;
    }

    /**
     * 根据登录结果更新连接状态并通知回调
     */
    void onConnectResult(boolean isSucceed) {
        // The callback is told first. Then the state moves to succeeded or failed and the listener
        // is notified.
        StateListener callback = this.callback;
        if (callback != null) {
            callback.onConnectResult(isSucceed);
        }
        state = isSucceed ? NetworkState.NETWORK_STATE_CONNECT_SUCCEED : NetworkState.NETWORK_STATE_CONNECT_FAILLD;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * 若能力即将到期（截止时间距现在 < 3 天），通知用户
     */
    private void warnIfExpiring(Capability cap) {
        if (cap == null)
            return;
        // The expire time is compared with System.currentTimeMillis, so it is taken as epoch
        // milliseconds.
        long endTime = cap.getExpireTime();
        long longTime = endTime - System.currentTimeMillis();
        // This is 259,200,000 ms. With 86,400,000 ms left (one day) the toast shows. A past expiry
        // gives a negative gap and no toast.
        long threeDay = 3 * 24 * 60 * 60 * 1000;
        boolean sign = longTime >= 0 && longTime < threeDay;
        if (sign) {
            showToast("服务即将到期，请及时续费");
        }
    }

    /**
     * 尝试激活 NOSR 服务（当 TERMINAL 激活方式且状态为 "未激活" 时）
     *
     * @param listener 激活结果回调
     * @return true=已发起激活操作
     */
    public boolean activate(final ActivationListener listener) {
        // The listener is stored even when false is returned.
        activationListener = listener;

        if (client != null) {
            List<String> names = new ArrayList<String>();
            List<Capability> caps = new ArrayList<Capability>();
            caps = client.getCapabilities();
            if (caps == null || caps.isEmpty())
                return false;
            // Only a NOSR entry in state 1 whose activation method is TERMINAL qualifies, and the
            // request list holds just that name. True means the request was made, not that
            // activation succeeded.
            for (final Capability cap : caps) {
                if (cap.getCapName().equals(capName)
                        && cap.getState() == 1
                        && cap.getActivationMethod().equals("TERMINAL")) {
                    names.add(cap.getCapName());
                    client.activateCapabilities(names);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 发送 GGA 位置给 NOSR，并请求 RTCM 更新
     */
    private boolean sendGga(String sentence) {
        if (TextUtils.isEmpty(sentence)) {
            return false;
        }
        // Returns false when the sentence is empty or when the client is missing or not connected.
        if (client != null && client.isConnected()) {
            client.publishGga(sentence);
            client.requestRtcmUpdate();
            return true;
        }

        return false;
    }

    @Override
    public void connectWithNetwork(Network network) {
        // The given Network is not used; this is a plain connect.
        connect();
    }

    /**
     * 发送 GGA 字符串到 NOSR 服务（重写父类）
     */
    @Override
    public boolean send(final String sentence) {
        return sendGga(sentence);
    }

    /**
     * 发送 GGA 字节流到 NOSR 服务
     */
    @Override
    public boolean sendBytes(byte[] data) {
        // The bytes are decoded with the platform default charset.
        return sendGga(new String(data));
    }

    /**
     * 从字节流中拆出 @GEBIN_RAW 帧，并以 OBS_BIN16 格式上传
     */
    @Override
    public boolean sendRange(byte[] data, int size) {
        // Bytes that arrive while disconnected are neither buffered nor uploaded.
        if (client == null || !client.isConnected()) {
            return false;
        }

        buffer.appendBytes(data, size);
        // At least 18 bytes are needed so the length scan, which reads up to index 17, stays
        // inside the buffered data.
        while (buffer.available() >= 18) {
            // Bytes 0 to 9 must spell the frame tag. Otherwise one byte is dropped and the search
            // starts again at the next byte.
            if (buffer.byteAt(0) != '@' || buffer.byteAt(1) != 'G' || buffer.byteAt(2) != 'E' || buffer.byteAt(3) != 'B' || buffer.byteAt(4) != 'I' || buffer.byteAt(5) != 'N' || buffer.byteAt(6) != '_' || buffer.byteAt(7) != 'R' || buffer.byteAt(8) != 'A' || buffer.byteAt(9) != 'W') {
                buffer.skipBytes(1);
                continue;
            }
            // 帧长度字段从第 11 字节开始，以 ',' 结束
            int pos = 11;
            byte[] header = new byte[10];
            // At most 7 length bytes are collected. If no comma appears before index 18, pos ends
            // at 18 and every collected byte becomes the length text.
            while (pos < 18 && buffer.byteAt(pos) != ',') {
                header[pos - 11] = buffer.byteAt(pos);
                pos++;
            }
            // E.g. "@GEBIN_RAW,120,..." gives lenStr "120" and pos 14, so 135 bytes must be
            // buffered. Then 15 bytes, through the comma, are skipped and the next 120 are uploaded.
            String lenStr = new String(header, 0, pos - 11);
            int packetSize = GeoUtils.parseIntSafe(lenStr);
            // A negative parse result drops one byte and the scan starts again.
            if (packetSize < 0) {
                buffer.skipBytes(1);
                continue;
            }
            // An incomplete frame stays buffered, and the loop stops until more bytes arrive.
            if (buffer.available() < pos + 1 + packetSize) {
                break;
            }

            buffer.skipBytes(pos + 1);
            byte[] packetBytes = new byte[packetSize];
            buffer.readBytes(packetBytes, packetSize);
            // Each complete frame is uploaded as OBS_BIN16 with its tag and length prefix removed.
            client.uploadData(DataFormat.OBS_BIN16, packetBytes);
        }
        // Returns true whenever the client is connected, whether or not a complete frame was
        // uploaded.
        return true;
    }
}
