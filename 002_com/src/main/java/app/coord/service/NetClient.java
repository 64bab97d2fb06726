/*
 * Keeps a UDP session with a coordinate server: it connects a socket to a stored address, logs in,
 * requests datum lists and sample conversions, and keeps the session alive with a heartbeat timer
 * and reconnects. Callers block in login, requestDatumList and queryDatum, which re-send a request
 * and poll its enabled flag. A single receive thread decodes each reply and either sets that flag
 * or updates the shared session status. The session status, the pending request list and the
 * reconnecting flag are shared by the calling thread, the receive thread and the connectivity
 * receiver. Events reach the listener as Handler messages on the main looper, and connect must
 * succeed before login because every packet is sent without an address over the connected socket.
 */
package app.coord.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.protocol.DualTextProtocol;
import app.device.protocol.NackProtocol;
import app.device.protocol.ProtocolFactory;
import app.device.protocol.SampleProtocol;
import app.device.protocol.StatusProtocol;
import app.device.protocol.TextData;
import app.device.protocol.TextMessageProtocol;
import app.device.protocol.TextProtocol;
import app.device.protocol.TrackPoint;
import app.device.protocol.ValueMap;
import app.device.protocol.ValueMapProtocol;
import app.util.base.AppLog;
import app.util.base.StringUtils;
import app.util.ref.Holder;
import app.util.sys.ByteUtils;
import app.util.sys.NetUtils;
import app.util.sys.PreferenceStore;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class NetClient {
    /**
     * Static, so every instance shares it; the constructor overwrites it from preferences, and
     * startHeartbeat multiplies it by 1000 to get the timer delay and period in milliseconds.
     */
    private static int heartbeatInterval = 1;
    /**
     * socket连接
     */
    DatagramSocket socket;
    /**
     * 网络变化广播接收
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * notice receiving thread stop
     */
    private boolean receiving;
    /**
     * the used preference store
     */
    private PreferenceStore prefs;
    /**
     * context
     */
    private Context context;
    /**
     * status protocol
     */
    private StatusProtocol session = new StatusProtocol();
    /**
     * coord info
     */
    private TextData coordInfo = new TextData();
    /**
     * datum list request
     */
    private ValueMapProtocol loginPacket = new ValueMapProtocol();
    /**
     * datum channel
     */
    private DualTextProtocol datumChannel = new DualTextProtocol();
    /**
     * reconnect thread
     */
    private Thread reconnectThread;
    /**
     * timer to execute heartbeat packet send task
     */
    private Timer heartbeatTimer;
    /**
     * receive thread
     */
    private ReceiveThread receiveThread;
    /**
     * pending request holder
     */
    private List<SampleProtocol> pendingRequests = new ArrayList<>();
    /**
     * the listener to listen event
     */
    private Listener listener;
    /**
     * fail count
     */
    private int failCount = 0;
    /**
     * indicate if logged in
     */
    private boolean loggedIn = false;
    /**
     * network type
     */
    private int networkType = -1;
    /**
     * the server ip and port
     */
    private String serverIp;
    private int serverPort;
    /**
     * Kept in memory and in preferences, reused by reconnect, and copied into each logout,
     * datum-list and sample packet.
     */
    String username;
    String password;
    /**
     * Set while a reconnect thread is started and cleared by stopReconnect; the receive thread
     * checks it so a server kick (type -1) during a reconnect does not start another one.
     */
    boolean reconnecting = false;
    /**
     * Created on the main looper, so every listener callback runs on the main thread whichever
     * thread posts the message.
     */
    MessageHandler handler;
    /**
     * Start of the first send of the last answered query, written only in queryDatum.
     */
    private long lastSendTime = 0;

    /**
     * constructor
     *
     * @param context 上下文
     */
    public NetClient(Context context, boolean autoConnect) {
        // Initialized before anything else, since queryDatum later hands its results to
        // CoordTransformer.transform.
        CoordTransformer.init(context);
        this.context = context;
        prefs = PreferenceStore.getInstance(context);

        // read from config
        serverIp = prefs.getString("key_netconvertor_server_ip", "");
        // The defaults are an empty ip and port 0; connect rejects an empty ip, so auto-connect
        // cannot succeed until an address has been stored.
        serverPort = prefs.getInt("key_netconvertor_server_port", 0);
        username = prefs.getString("key_netconvertor_username", "");
        password = prefs.getString("key_netconvertor_server_pwd", "");
        heartbeatInterval = prefs.getInt("key_heartbeat_interval", 1);
        // The session packet carries the credentials so login can encode it directly; login
        // overwrites them with the values it is given.
        session.setText1(username);
        session.setText2(password);

        // create network receiver
        networkReceiver = new NetworkChangeReceiver();
        // Remembered so the connectivity receiver can tell a change of network type from a
        // repeated broadcast.
        networkType = NetUtils.getNetworkType(this.context);

        // init handler
        initHandler();

        // 尝试联接
        if (autoConnect) {
            if (handler != null) {
                // Message 2 maps to onConnected; it is queued on the main looper, so a listener
                // set right after construction on the main thread still receives it.
                handler.obtainMessage(2).sendToTarget();
            }
            // Returns at once; the attempt runs on the reconnect thread unless the session already
            // counts as logged in.
            reconnectAsync();
        }
    }

    /**
     * init handler
     */
    public void initHandler() {
        // Replaces any earlier handler; messages already queued on the old one still reach the
        // listener through it.
        handler = new MessageHandler(context.getMainLooper());
    }

    /**
     * close socket
     */
    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            AppLog.log("socket close exception ...");
            e.printStackTrace();
        }
        // Cleared even if close threw, so connect and reconnect can rely on socket being null
        // after logout.
        socket = null;
    }

    /**
     * whether logged in
     *
     * @return whether logged in
     */
    public boolean isLoggedIn() {
        // The status is written by the receive thread from login replies and status codes; 1, 3
        // and 4 count as logged in, while 0, set by logout and before reconnects, does not.
        int status = session.getData().getStatus();
        return status == 1 || status == 3 || status == 4;
    }

    /**
     * log out
     */
    public void logout() {
        // close timer
        stopHeartbeat();

        // stop receive thread
        stopReceiving();

        // send log out packet if connected
        if (socket != null) {
            // The heartbeat and receive thread are stopped before this point so neither uses the
            // socket once it closes; the packet is sent without an address, relying on the
            // connected socket.
            NackProtocol loginOutPacket = new NackProtocol(username, password);
            byte[] sendBuffer = loginOutPacket.encode();
            DatagramPacket sender = new DatagramPacket(sendBuffer, 0, sendBuffer.length);
            try {
                socket.send(sender);
            } catch (Exception e) {
                AppLog.log("log out exception ...");
                e.printStackTrace();
            }
            // Closed whether or not the logout send failed.
            closeSocket();
        }

        // clear coord info and status
        coordInfo.clear();
        // Status 0 makes isLoggedIn false until a new login reply arrives.
        session.getData().setStatus(0);
    }

    /**
     * request data list
     */
    public boolean requestDatumList() {
        // Seconds each send is waited on; the inner loop compares elapsed time against timeout *
        // 1000 = 3000 ms.
        int timeout = 3;
        try {
            // A new packet on each call, so isEnabled starts false and only a type 2 reply decoded
            // into this object by the receive thread ends the wait; getCoordInfo reads the same
            // field.
            loginPacket = new ValueMapProtocol(username,password);
            int tryTimes = 1; // 尝试次数
            byte[] sendBuffer = loginPacket.encode();
            DatagramPacket sender = new DatagramPacket(sendBuffer, 0, sendBuffer.length);
            // tryTimes goes 1→2, 2→3, 3→4, so there are at most three sends and about 9 s of
            // waiting before false is returned.
            while (!loginPacket.isEnabled() && tryTimes <= 3) {
                tryTimes++;
                // A null socket throws here, and the catch turns that into false.
                socket.send(sender);
                long sendTime = System.currentTimeMillis(); // 发送时间
                while (!loginPacket.isEnabled() && System.currentTimeMillis() - sendTime < timeout * 1000) { // 暂停,并等待结果
                    try {
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                    }
                }
            }
            return loginPacket.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("request datum list exception ...");
            return false;
        }
    }

    /**
     * connect server
     *
     * @param serverIp 服务器ip
     * @param port     服务器端口
     * @return whether successfully connected
     */
    public boolean connect(String serverIp, int port) {
        // An empty ip fails before anything changes, so the current session is kept.
        if(StringUtils.isEmpty(serverIp)){
            return false;
        }

        // log out unless status is 5
        if (session.getData().getStatus() != 5) {
            // Any status other than 5 logs out first, stopping the heartbeat and receive thread
            // and closing the socket.
            logout();
            loggedIn = false;
        }

        // connect to the server over UDP
        this.serverIp = serverIp;
        this.serverPort = port;
        // Stored before the connection is tried, so even an address that fails to resolve becomes
        // the target of later reconnects.
        prefs.putString("key_netconvertor_server_ip", this.serverIp);
        prefs.putInt("key_netconvertor_server_port", this.serverPort);
        try {
            InetAddress ip = InetAddress.getByName(serverIp);
            InetSocketAddress address = new InetSocketAddress(ip, port);
            closeSocket();
            socket = new DatagramSocket();
            // The 100 ms receive timeout makes socket.receive return regularly with an exception,
            // so the receive thread notices receiving going false; stopReceiving waits 200 ms for
            // that.
            socket.setSoTimeout(100);
            // A UDP connect only fixes the peer and sends nothing, so success here does not show
            // the server is reachable; every address-less packet depends on it.
            socket.connect(address);
            // The receive thread has to be running before login, because login only waits for the
            // reply that thread decodes.
            startReceiving();
            return true;
        } catch (Exception e) {
            // A resolution or socket failure leaves no socket, so a following login fails on its
            // send.
            socket = null;
            AppLog.log("connect server exception ...");
            return false;
        }
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 密码
     * @return whether log in successfully
     */
    public boolean login(String username, String password) {
        // Empty credentials are rejected before anything is stored.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            return false;
        }
        this.username = username;
        this.password = password;
        this.session.setText1(username);
        this.session.setText2(password);
        prefs.putString("key_netconvertor_username", this.username);
        prefs.putString("key_netconvertor_server_pwd", this.password);
        try {
            // Any running reconnect thread is stopped before the handshake.
            stopReconnect();
            // Cleared so that only a fresh type 1 reply, decoded by the receive thread, ends the
            // wait below.
            session.setEnabled(false);
            session.getData().setStatus(0);
            int tryTimes = 1;
            byte[] sendBuffer = session.encode();
            DatagramPacket sender = new DatagramPacket(sendBuffer, 0, sendBuffer.length);
            // Up to three sends, each waited on for up to 3000 ms, as requestDatumList does.
            while (!session.isEnabled() && tryTimes <= 3) {
                tryTimes++;
                socket.send(sender);
                long sendTime = System.currentTimeMillis();
                while (!session.isEnabled() && System.currentTimeMillis() - sendTime < 3000) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ignored) {
                    }
                }
            }
            // The reply alone is not enough: its decoded status must be 1, 3 or 4.
            if (session.isEnabled() && isLoggedIn()) {
                loggedIn = true;
                // Connectivity watching and heartbeats start only after a successful login;
                // disconnect undoes the receiver registration.
                registerNetworkReceiver();
                startHeartbeat();
                return true;
            }
            return false;
        } catch (Exception e) {
            AppLog.log("log in exception ...");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * disconnect
     */
    public void disconnect() {
        // log out
        logout();

        // log in status = false
        loggedIn = false;

        // stop reconnect
        stopReconnect();

        // unregister network receiver
        unregisterNetworkReceiver();
    }

    /**
     * query datum
     *
     * @param datum  大地坐标系
     * @param result receives the round-trip time in milliseconds
     * @return run result
     */
    public SampleProtocol queryDatum(TrackPoint datum, Holder<Integer> result) {
        // A new packet per call carrying one sample; the receive thread matches replies to it by
        // getTimeTag.
        SampleProtocol sample = new SampleProtocol(username, password);
        sample.getData().addSample(datum);

        // return directly in this situation
        if (!isLoggedIn()) {
            // Returned unenabled with no extra samples and result untouched, so callers must check
            // isEnabled.
            return sample;
        }

        // add the sample to pending requests
        synchronized (pendingRequests) {
            // Registered before the first send so that a fast reply already finds it in the list.
            pendingRequests.add(sample);
        }

        long endTime;
        try {
            byte[] sendBuffer = sample.encode();
            DatagramPacket sender = new DatagramPacket(sendBuffer, 0, sendBuffer.length);
            // Taken once, before the first send, so both the deadline and the measured round trip
            // include any resends.
            long sendTime = System.currentTimeMillis();
            int sendCount = 1;
            while (!sample.isEnabled() && sendCount <= 3) {
                sendCount++;
                socket.send(sender);
                // The deadline grows with sendCount and counts from the first send: the waits end
                // at 6000, 9000 and 12000 ms, after three sends in all.
                while (!sample.isEnabled() && System.currentTimeMillis() - sendTime < sendCount * 3000) { // 暂停,并等待结果
                    try {
                        Thread.sleep(5);
                    } catch (Exception ignored) {
                    }
                }
            }
            endTime = System.currentTimeMillis();
            if (sample.isEnabled()) {
                lastSendTime = sendTime;
                // For example, a first send at t=1000 ms and a reply seen at t=1420 ms give 420; a
                // reply to the second send is also counted from t=1000.
                result.value = (int) (endTime - sendTime);
                failCount = 0;
                if (sample.getData().getExtraSamples().size() > 0) {
                    // The first extra sample is the server's answer for the single sample sent,
                    // and it is passed to CoordTransformer.transform together with the original
                    // point.
                    CoordTransformer.transform(datum, sample.getData().getExtraSamples().get(0));
                }
            } else {
                failCount++;
                // Ten consecutive unanswered queries post message 255 (onMessageTimeout) and
                // restart the count; any answered query resets it, so nine failures followed by a
                // success never fire it.
                if (failCount >= 10 && handler != null) {
                    handler.obtainMessage(255).sendToTarget();
                    failCount = 0;
                }
            }
        } catch (Exception e) {
            // A send failure is only printed, without counting toward failCount; the sample is
            // still removed and returned unenabled.
            e.printStackTrace();
        }
        synchronized (pendingRequests) {
            // Removed on every path, so a late reply no longer matches it.
            pendingRequests.remove(sample);
        }
        return sample;
    }

    /**
     * start receiving
     */
    private void startReceiving() {
        // The receiving flag keeps a second thread from starting while one runs.
        if (socket != null && !receiving) {
            receiving = true;
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }
    }

    /**
     * stop receiving
     */
    private void stopReceiving() {
        receiving = false;
        if (receiveThread != null) {
            try {
                // Waits up to 200 ms, two receive timeouts, for the loop to see receiving false
                // before stopping the thread; any exception is ignored and the reference dropped
                // anyway.
                receiveThread.join(200);
                receiveThread.stop();
            } catch (Exception ignored) {
            }
            receiveThread = null;
        }
    }

    /**
     * parse packet length
     *
     * @param buffer 读取的数据缓存
     * @param offset 偏移量
     * @return 长度
     */
    private static int parseLength(byte[] buffer, int offset) {
        // Needs more than four bytes after offset; otherwise it returns 0, which the caller
        // rejects as a bad packet.
        if (buffer.length > offset + 4) {
            // Adds 10 to the int read at offset to get the whole packet length; the receive thread
            // passes offset 5 past the marker, so a marker at byte 0 has its length read from byte
            // 5 on.
            return ByteUtils.bytesToInt(buffer, offset, false) + 10;
        }
        return 0;
    }

    /**
     * reconnect is async
     */
    private void reconnectAsync() {
        // Any earlier reconnect thread is stopped first, so at most one is kept.
        stopReconnect();
        // Nothing to do if the status already counts as logged in; reconnecting then stays false.
        if (isLoggedIn()) {
            return;
        }
        reconnecting = true;
        // The runnable is given this client; reconnecting stays true until stopReconnect clears
        // it.
        reconnectThread = new Thread(new PollRunnable(this));
        reconnectThread.start();
    }

    /**
     * reconnect
     */
    final boolean reconnect() {
        // logout closes the socket, so the socket == null check below passes; the chain
        // short-circuits, so login runs only after connect succeeds, both using the stored server
        // and credentials.
        logout();
        AppLog.log("prepare to reconnect ...");

        // reconnect
        if (socket == null && connect(serverIp, serverPort) && login(username, password) && isLoggedIn()) {
            AppLog.log("reconnect success ...");
            return true;
        }
        AppLog.log("reconnect failed ...");
        return false;
    }

    /**
     * stop reconnect
     */
    private void stopReconnect() {
        if (reconnectThread != null) {
            try {
                // Cleared before the join; the reference is dropped only if joining and stopping
                // finish without an exception.
                reconnecting = false;
                reconnectThread.join(100);
                reconnectThread.stop();
                reconnectThread = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * register network receiver
     */
    private void registerNetworkReceiver() {
        try {
            // A fresh network type, so the first broadcast after login is compared against the
            // current network.
            networkType = NetUtils.getNetworkType(context);
            if (networkReceiver != null) {
                // Registration errors are swallowed, which leaves the client without connectivity
                // handling.
                context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * unregister network receiver
     */
    private void unregisterNetworkReceiver() {
        try {
            if (networkReceiver != null) {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException; it is ignored, so disconnect also works before any
                // login.
                context.unregisterReceiver(networkReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * start heartbeat timer
     */
    private void startHeartbeat() {
        // Cancelling first keeps repeated logins from running two timers.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        // The delay and period are both heartbeatInterval seconds; with the default 1 the first
        // PacketSendTask runs 1000 ms after login, then every 1000 ms.
        heartbeatTimer.schedule(new PacketSendTask(this), heartbeatInterval * 1000, heartbeatInterval * 1000);
    }

    /**
     * stop heartbeat sender timer
     */
    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * set listener
     *
     * @param listener 状态监听器
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /***
     * 获取当前网络连接状态
     * @return
     */
    public StatusProtocol getSession() {
        return session;
    }

    /***
     * 获取坐标系统参数
     * @return
     */
    public ValueMap getCoordInfo() {
        // Returns the map decoded from the latest datum-list reply, not the coordInfo text;
        // requestDatumList replaces the packet, so until its reply arrives this is the new
        // packet's data.
        return loginPacket.getData();
    }

    /**
     * handler
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes are 1 network lost, 2 connected, 255 timeout, 17 disconnected, 15 datum
            // received and 16 data changed; other codes are ignored, and so is every code while no
            // listener is set.
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onNetworkLost();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onConnected();
                    }
                    break;
                case 255:
                    if (listener != null) {
                        listener.onMessageTimeout();
                    }
                    break;
                case 17:
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    break;
                case 15:
                    if (listener != null) {
                        listener.onDatumReceived();
                    }
                    break;
                case 16:
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                    break;
            }
        }
    }

    /**
     * listener of connection events
     */
    public interface Listener {
        /**
         * Code 1, posted when the connectivity receiver finds no network after logging out.
         */
        void onNetworkLost();

        /**
         * Code 2, posted at auto-connect and whenever a reconnect starts after a network change or
         * a server kick.
         */
        void onConnected();

        /**
         * Code 255, after ten consecutive unanswered queries.
         */
        void onMessageTimeout();

        /**
         * Code 17, after the server sends a type -3 packet and the client has disconnected.
         */
        void onDisconnected();

        void onDatumReceived();

        void onDataChanged();
    }

    /**
     * 网络变化广播
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); // 得到action
            // Only connectivity broadcasts are handled.
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            AppLog.log("network changed ...");
            int newNetworkType = NetUtils.getNetworkType(NetClient.this.context);
            // Still available with the same type means a repeated broadcast, so nothing happens.
            if (NetUtils.isNetworkAvailable(NetClient.this.context) && newNetworkType == networkType) {
                AppLog.log("network is available,type has no change, nothing need to do ...");
            } else if (!NetUtils.isNetworkAvailable(NetClient.this.context)) { // if network is not available
                AppLog.log("network is not available ...");
                networkType = -1;
                if (isLoggedIn()) {
                    // loggedIn stays true through logout, so when the network returns its type
                    // differs from -1 and the third branch reconnects. For example, WiFi drops
                    // (type -1, logout, code 1), then WiFi returns (new type ≠ -1 and loggedIn
                    // true, so it reconnects).
                    loggedIn = true; // set logged in to true to reconnect when network available
                }
                logout();
                if (handler != null) {
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (newNetworkType != networkType && loggedIn) { // if network type changes and it has logged in before
                AppLog.log("network is available, type changes, need to reconnect ...");
                // Stored first so that a repeated broadcast for this type hits the first branch
                // instead of reconnecting again.
                networkType = newNetworkType;

                // set session status
                session.getData().setStatus(0);

                // notice user that need to reconnect
                if (handler != null) {
                    handler.obtainMessage(2).sendToTarget();
                }

                // do reconnect
                reconnectAsync();
            }
        }
    }


    /**
     * a runnable that run at another thread to receive packets
     */
    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            // A thread started after the socket was cleared exits at once.
            if (socket == null) {
                return;
            }

            // read packets
            byte[] buffer = new byte[4096];
            while (receiving) {
                // One 4096-byte buffer is reused for every datagram, and the packet is copied out
                // before the next receive overwrites it.
                DatagramPacket responsePacket = new DatagramPacket(buffer, buffer.length);
                try {
                    // receive
                    socket.receive(responsePacket);

                    // find the packet start marker
                    int protocolStart = -1;
                    int dollarCount = 0;
                    byte[] bytes = responsePacket.getData();
                    for (int i = 0; i < bytes.length; i++) {
                        if (protocolStart == -1 && bytes[i] == '$') {
                            protocolStart = i;
                            dollarCount = 1;
                        } else if (bytes[i] == '$') {
                            dollarCount++;
                            if (dollarCount == 3) {
                                break;
                            }
                        } else {
                            protocolStart = -1;
                            dollarCount = 0;
                        }
                    }
                    if (protocolStart == -1) {
                        // Without a marker the datagram is dropped.
                        continue;
                    }

                    // parse length
                    int packetLength = parseLength(bytes, 5 + protocolStart);
                    // The length must be positive and fit within the received bytes after the
                    // marker; with 60 bytes received and the marker at 0, lengths 1 to 60 are
                    // accepted.
                    if (packetLength <= 0 || packetLength > responsePacket.getLength() - protocolStart) {
                        continue;
                    }
                    byte[] packetContent = new byte[packetLength];
                    System.arraycopy(bytes, protocolStart, packetContent, 0, packetLength);
                    // The copy starts at the marker, so ProtocolFactory and the decoders see the
                    // packet from its first '$'.
                    int type = ProtocolFactory.readType(packetContent);
                    SampleProtocol sample;
                    switch (type) {
                        // disconnected by server
                        case -1:

                            // if not reconnecting
                            // then set status as disconnected
                            if (!reconnecting) {
                                // Status 0 makes isLoggedIn false so that reconnectAsync does not
                                // return early.
                                session.getData().setStatus(0);

                                // notify error connection
                                if (handler != null) {
                                    handler.obtainMessage(2).sendToTarget();
                                }

                                // reconnect
                                reconnectAsync();
                            }

                            break;

                        // server stop
                        case -3:

                            // change state
                            disconnect();

                            // notify disconnected
                            if (handler != null) {
                                // disconnect also stops reconnect attempts and unregisters the
                                // network receiver, so no automatic reconnect follows.
                                handler.obtainMessage(17).sendToTarget();
                            }

                            // Ends this thread, since disconnect has already cleared receiving.
                            return;

                        // login status reply
                        case 1:
                            session.decode(packetContent);
                            // Enabled only after decoding, so login's polling loop wakes with the
                            // decoded status already in place.
                            session.setEnabled(true);
                            break;
                        // datum channel reply
                        case 7:
                            datumChannel.decode(packetContent);
                            datumChannel.setEnabled(true);
                            break;

                        // coord info
                        case 3:
                            TextProtocol textProtocol = (TextProtocol) ProtocolFactory.createProtocol(packetContent);
                            // Kept in coordInfo until logout clears it, and broadcast as
                            // action_coord_info with the data's string form under extra info.
                            coordInfo.setText(textProtocol.getData().getText());
                            Intent infoIntent = new Intent();
                            infoIntent.setAction("action_coord_info");
                            infoIntent.putExtra("info", textProtocol.getData().toString());
                            context.sendBroadcast(infoIntent);
                            break;

                        // text message
                        case 4:
                            TextMessageProtocol textMessageProtocol = (TextMessageProtocol) ProtocolFactory.createProtocol(packetContent);
                            Intent messageIntent = new Intent();
                            messageIntent.setAction("action_new_message");
                            // Messages are not stored; they only go out as action_new_message
                            // broadcasts with the text under msg.
                            messageIntent.putExtra("msg", textMessageProtocol.getData().getText());
                            context.sendBroadcast(messageIntent);
                            break;

                        // datum list reply
                        case 2:
                            loginPacket.decode(packetContent);
                            // Decoded into the same object that requestDatumList polls, then
                            // enabled to end that wait.
                            loginPacket.setEnabled(true);
                            break;
                        // sample data or server status code
                        case 5:
                        // Both types decode as a SampleProtocol; a reply with extra samples
                        // answers a query, and one without carries a status code handled after the
                        // matching block.
                        case 8:

                            // if is sample data
                            sample = (SampleProtocol) ProtocolFactory.createProtocol(packetContent);

                            // if get a sample protocol reply
                            if (sample.getData().getExtraSamples().size() > 0) {
                                // The list lock keeps queryDatum from adding or removing requests
                                // during the match.
                                synchronized (pendingRequests) {
                                // The first pending request that has samples and the same time tag
                                // takes the reply.
                                for (int i = 0; i < pendingRequests.size(); i++) {
                                    SampleProtocol pendingRequest = pendingRequests.get(i);
                                    if (pendingRequest != null) {
                                        int samplesCount = pendingRequest.getData().getSamples().size();
                                        if (samplesCount > 0 && sample.getTimeTag().equals(pendingRequest.getTimeTag())) {
                                            for (int j = 0; j < samplesCount; j++) {
                                                // Pairing is by index: the j-th extra sample is
                                                // copied only when its id equals the j-th request
                                                // sample's id, otherwise an empty TrackPoint keeps
                                                // the positions aligned; a reply with fewer extra
                                                // samples than the request throws here and is
                                                // printed by the outer catch.
                                                if (sample.getData().getExtraSamples().get(j).id == pendingRequest.getData().getSamples().get(j).id) {
                                                    TrackPoint extraSample = sample.getData().getExtraSamples().get(j);
                                                    pendingRequest.getData().getExtraSamples().add(extraSample);
                                                } else {
                                                    pendingRequest.getData().getExtraSamples().add(new TrackPoint());
                                                }
                                            }
                                            // Enabled after the list is filled, so queryDatum
                                            // reads complete extra samples.
                                            pendingRequest.setEnabled(true);
                                            break;
                                        }
                                    }
                                }
                                }
                                // Leaves the case whether or not a request matched, so an
                                // unmatched reply is dropped.
                                break;
                            }

                            // if get a status code
                            switch (sample.getCount()) {
                                // Count 1 sets status 3 and count 2 sets status 4, both logged-in
                                // states for isLoggedIn; other counts change nothing.
                                case 1:
                                    session.getData().setStatus(3);
                                    break;
                                case 2:
                                    session.getData().setStatus(4);
                                    break;
                            }
                            break;

                        default:
                            AppLog.log("protocol type is ..." + type);
                            break;
                    }
                } catch (Exception e) {
                    // Receive timeouts land here every 100 ms when no data arrives, as do decode
                    // errors; the loop carries on.
                    e.printStackTrace();
                }
                try {
                    // A 10 ms pause between reads.
                    Thread.sleep(10);
                } catch (Exception ignored) {
                }
            }
        }
    } // end 接收器

}
