/*
 * Singleton that runs one network link for differential data and passes what arrives to a
 * TransportLink. configure and setServer pick the Connection for the chosen CorsConnectMode: TCP
 * for the TCP and NTRIP modes, UDP for ZHD and HUACE, and NosrClient for QIANXUN. connect or
 * requestMountPoints then opens the link on a worker thread. The build methods produce each
 * protocol's login and heartbeat frames. The on...Data handlers detect the login reply, set
 * connected, retryInterval and heartbeatCounter, and hand correction bytes to dispatchData.
 * setEnabled starts or stops heartbeatRunnable on the Handler.
 */
package app.cloud.net;

import android.os.Handler;
import android.util.Base64;

import app.event.EventPoster;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.gnss.sim.TransportLink;

import com.pellatec.base.AppUtils;
import com.pellatec.base.Crc32Util;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class ConnectionManager {
    /**
     * Set once the first reply has been handled; while false, onRawData reads incoming bytes as a
     * response header instead of forwarding them.
     */
    boolean connected = false;
    /**
     * Changed only through setEnabled, so heartbeatRunnable is posted or removed once per change.
     */
    private boolean periodicEnabled = false;
    Connection client = null;
    /**
     * Exposed through getRetryInterval; the reply handlers set 2 after a login, 5 when an NTRIP
     * caster answers with a source table, and 10 on a 401 reply.
     */
    int retryInterval = 2;
    /**
     * True during a requestMountPoints round; it makes buildNtripRequest ask for the root path and
     * makes onRawData pass the bytes to SourceTable.
     */
    boolean fetchingSourceTable = false;
    CorsConnectMode connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;

    private String host = "";
    private int port = 0;

    /**
     * Reset to 0 by every handled data packet.
     */
    int idleCounter = 0;
    /**
     * Set to 10 on each successful login.
     */
    int heartbeatCounter = 0;
    String info = "";
    String heartbeatMessage = "";
    /**
     * Computed by buildZhdConnectRequest or buildHuaceConnectRequest; buildZhdHeartbeat only reads
     * it, so a connect request must be built before the first heartbeat.
     */
    private int deviceId = 0;
    private String username = "";
    private String password = "";
    private String mountPoint = "";
    /**
     * Key handed to NosrClient.parseConfig in setServer; disconnect clears it.
     */
    private String deviceKey = "";
    private TransportLink dataListener = null;
    Runnable heartbeatRunnable = new HeartbeatTask(this);
    // 任务队列
    Handler handler = new Handler();
    static ConnectionManager instance = null;

    /**
     * Gives the current client a new CorsStateListener; setServer calls it every time because the
     * client may have been replaced.
     */
    private void attachListener() {
        if (client == null) return;
        client.setListener(new CorsStateListener(this));
    }

    /**
     * Builds a 16-byte frame: "$GH", 0, the low 24 bits of deviceId, the packed account, the
     * constant 2, an XOR check byte, then the port with its own check byte.
     */
    public byte[] buildZhdHeartbeat() {
        byte[] data = new byte[16];
        int offset = 0;
        data[offset++] = '$';
        data[offset++] = 'G';
        data[offset++] = 'H';
        data[offset++] = 0;
        data[offset++] = (byte) ((deviceId & 0xFF0000) >> 16);
        data[offset++] = (byte) ((deviceId & 0xFF00) >> 8);
        data[offset++] = (byte) (deviceId & 0xFF);
        // The username is split before its last three characters. If parseIntSafe yields 12345 and
        // 678 for "12345678", 12345 = 0x3039 fills bytes 7–8 and only the low byte 0xA6 of 678
        // goes into byte 9. The password contributes only its low byte.
        String userPrefix = username.substring(0, Math.max(0, username.length() - 3));
        String userSuffix = username.substring(Math.max(0, username.length() - 3));
        int userPrefixValue = GeoUtils.parseIntSafe(userPrefix);
        int userSuffixValue = GeoUtils.parseIntSafe(userSuffix);
        int passwordValue = GeoUtils.parseIntSafe(password);
        data[offset++] = (byte) ((userPrefixValue & 0xFF00) >> 8);
        data[offset++] = (byte) (userPrefixValue & 0x00FF);
        data[offset++] = (byte) (userSuffixValue & 0x00FF);
        data[offset++] = (byte) (passwordValue & 0x00FF);
        data[offset++] = 2;
        // Byte 12 holds the XOR of bytes 0–11.
        data[offset] = computeChecksum(data, offset);
        offset++;
        // The port goes out big-endian, preceded by the XOR of its two bytes: port 8080 gives
        // 0x8F, 0x1F, 0x90. This is the port taken from the login reply in onZhdData.
        byte[] port_buffer = new byte[2];
        port_buffer[0] = (byte) ((port & 0xFF00) >> 8);
        port_buffer[1] = (byte) (port & 0x00FF);
        data[offset++] = computeChecksum(port_buffer, 2);
        data[offset++] = port_buffer[0];
        data[offset++] = port_buffer[1];
        return data;
    }

    /**
     * Builds the 17-byte "$GL" login frame with the same account packing as buildZhdHeartbeat, the
     * constant 3, a check byte and four zero bytes. It also computes and stores deviceId.
     */
    public byte[] buildZhdConnectRequest() {
        byte[] data = new byte[17];
        int offset = 0;
        data[offset++] = '$';
        data[offset++] = 'G';
        data[offset++] = 'L';
        data[offset++] = 0;
        String deviceno = LinkController.getInstance().status.serial;
        // Only the last seven characters of the receiver serial are kept.
        if (deviceno.length() > 7) {
            deviceno = deviceno.substring(deviceno.length() - 7);
        }
        deviceId = GeoUtils.parseIntSafe(deviceno);
        // If the trimmed serial parses to 2345678, the id becomes 12345678 = 0xBC614E, and bytes
        // 4–6 carry 0xBC, 0x61, 0x4E; anything above 24 bits is dropped.
        deviceId += 10000000;
        data[offset++] = (byte) ((deviceId & 0xFF0000) >> 16);
        data[offset++] = (byte) ((deviceId & 0xFF00) >> 8);
        data[offset++] = (byte) (deviceId & 0xFF);
        String userPrefix = username.substring(0, Math.max(0, username.length() - 3));
        String userSuffix = username.substring(Math.max(0, username.length() - 3));
        int userPrefixValue = GeoUtils.parseIntSafe(userPrefix);
        int userSuffixValue = GeoUtils.parseIntSafe(userSuffix);
        int passwordValue = GeoUtils.parseIntSafe(password);
        data[offset++] = (byte) ((userPrefixValue & 0xFF00) >> 8);
        data[offset++] = (byte) (userPrefixValue & 0x00FF);
        data[offset++] = (byte) (userSuffixValue & 0x00FF);
        data[offset++] = (byte) (passwordValue & 0x00FF);
        data[offset++] = 3;
        // Java takes the array index before evaluating the right side, so the count passed is 13.
        // Byte 12 is still zero at that point, so the result equals the XOR of bytes 0–11.
        data[offset++] = computeChecksum(data, offset);
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;
        return data;
    }

    public boolean isConnected() {
        if (client == null) return false;
        return client.isOpen();
    }

    /** The screens' connecting flag: set by setEnabled(true) on Start, cleared when the link is stopped. */
    public boolean isConnecting() {
        return periodicEnabled;
    }

    /**
     * Does nothing without a client or a mount point, and opens nothing unless both host and port
     * are set.
     */
    public void connect() {
        if (client == null || mountPoint.length() == 0) {
            return;
        }
        if (client.isOpen()) {
            client.disconnect();
        }
        if ((host.length() > 0) && (port > 0)) {
            // Cleared so buildNtripRequest asks for the mount point's stream rather than the
            // source table.
            fetchingSourceTable = false;
            client.setAddress(host, port);
            // Cleared so the next reply is parsed again as a login answer.
            connected = false;
            new Thread(new LoginTask(this)).start();
        }
    }

    /**
     * Only meaningful in NTRIP mode; it asks the caster for its source table instead of a stream,
     * and resets SourceTable before the reply arrives.
     */
    public void requestMountPoints() {
        if (client == null) return;
        if (connectMode != CorsConnectMode.CORS_CONNECT_MODE_NTRIP) {
            return;
        }
        if (client.isOpen()) {
            client.disconnect();
        }
        if ((host.length() > 0) && (port > 0)) {
            fetchingSourceTable = true;
            client.setAddress(host, port);
            SourceTable.getInstance().reset();
            new Thread(new ReconnectTask(this)).start();
        }
    }

    /**
     * Frames a payload as an 8-byte header (0xCC, '3', 0, 0, 1, 0, then the length from
     * shortToBytes), followed by the payload and its 4-byte CRC from Crc32Util. A 100-byte payload
     * becomes 112 bytes.
     */
    private byte[] wrapPacket(int packetsize, byte[] buf) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        byte[] data = new byte[packetsize + 12];
        int index = 0;
        data[index++] = (byte) 0xCC;
        data[index++] = '3';
        data[index++] = 0;
        data[index++] = 0;
        data[index++] = 0x01;
        data[index++] = 0;
        byte[] bytes = GeoUtils.shortToBytes(packetsize);
        data[6] = bytes[0];
        data[7] = bytes[1];
        // Only the first 8 bytes of the scratch array go into the output.
        bs.write(data, 0, 8);

        bs.write(buf, 0, packetsize);
        long data_crc = Crc32Util.computeCrc(packetsize, buf);
        byte[] bdata_crc = GeoUtils.longToBytesLe(data_crc);
        bs.write(bdata_crc, 0, 4);
        return bs.toByteArray();
    }

    /**
     * Fills a fixed 65-byte template: device id digits from index 5, up to six mount point
     * characters from index 46, and an XOR check byte at 62 in place of the template's 0xBF. The
     * trailing CR LF stays.
     */
    public byte[] buildHuaceConnectRequest() {
        byte[] data = new byte[] {'$', 0x03, (byte)0xFC, '9', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 'P', 'a', 's', 's', 'W', 'o', 'r', 'd', 'P', 'a', 's', 's', 'W', 'o', 'r', 'd',
        0x0A, 0x0A, 0x0A, 0x0A, 0, 0, 0x04, 0x02, 'R', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        (byte)0xBF, 0x0D, 0x0A};
        String serial = LinkController.getInstance().status.serial;
        if (!(serial == null || serial.length() <= 6)) {
            serial = serial.substring(serial.length() - 6);
        }
        // Keeps the last six serial characters. If they parse to 123456, 1123456 is reduced modulo
        // 1000000 back to 123456; only a result of exactly 1000000 keeps seven digits.
        deviceId = GeoUtils.parseIntSafe(serial) + 1000000;
        if (deviceId > 1000000) {
            deviceId %= 1000000;
        }
        String id = ""+deviceId;
        byte[] temp = id.getBytes();
        System.arraycopy(temp, 0, data, 5, temp.length);
        id = mountPoint;
        int length = id.length();
        // Mount point "RTCM32GG" is cut to "CM32GG", which fits the 16 zero bytes at 46–61.
        if (length > 6) {
            id = mountPoint.substring(length - 6, length);
        }
        temp = id.getBytes();
        System.arraycopy(temp, 0, data, 46, temp.length);
        // The check byte is the XOR of bytes 0–61.
        data[62] =computeChecksum(data, 62);
        return data;
    }

    // build the NTRIP request
    public String buildNtripRequest() {
        String credentials = username + ":" + password;
        // "user:pass" becomes "dXNlcjpwYXNz"; NO_WRAP keeps the encoded value on a single header
        // line.
        credentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        String request;
        if (fetchingSourceTable) {
            // Request the source table
            request = "GET / HTTP/1.0\r\n";
        } else {
            // Request stream
            request = "GET /" + mountPoint + " HTTP/1.0\r\n";
        }
        request += "User-Agent: NTRIP GNSSInternetRadio/1.4.11\r\n";
        request += "Accept: */*\r\n";
        request += "Connection: close\r\n";
        request += "Authorization: Basic " + credentials;
        // The empty line ends the HTTP header block.
        request += "\r\n\r\n";
        return request;
    }

    /**
     * 服务器登录状态
     */
    public int getRetryInterval() {
        return retryInterval;
    }

    public boolean isRunning() {
        if (client == null) return false;
        return client.isOpen();
    }

    /**
     * 连接状态字串
     */
    public void setInfo(String status) {
        info = status;
    }

    /**
     * Returns early when the flag is unchanged, so the runnable is never posted twice by this
     * method.
     */
    public void setEnabled(boolean enable) {
        if (enable == periodicEnabled) {
            return;
        }
        periodicEnabled = enable;
        if (periodicEnabled) {
            handler.post(heartbeatRunnable);
        } else {
            handler.removeCallbacks(heartbeatRunnable);
        }
    }

    public boolean isDisabled() {
        return !periodicEnabled;
    }

    /**
     * Enables or disables the heartbeat first, then attempts a connect with the stored settings.
     */
    public void start(boolean enable) {
        setEnabled(enable);
        connect();
    }

    public void pushGga(String gga) {
        heartbeatMessage = gga;
    }

    void setQianxunConnected(boolean value) {
        connected = value;
    }

    public boolean isActive() {
        return periodicEnabled;
    }

    /**
     * Handles UDP replies. A "$?L" packet is the login answer; a "$?M" packet carries data whose
     * length sits in byte 11. Packets of 4 bytes or fewer are ignored.
     */
    final void onZhdData(int packetLen, byte[] packetData) {
        if (packetLen <= 4) return;
        int res;
        if ((packetData[0] == '$') && (packetData[2] == 'L')) {
            // The server's data port is in the last two bytes, big-endian: 0x1F, 0x90 gives 8080.
            // Later sends go to that port.
            port = ((packetData[packetLen - 2] & 0xFF) << 8) + (packetData[packetLen - 1] & 0xFF);
            retryInterval = 2;
            handler.post(heartbeatRunnable);
            heartbeatCounter = 10;
            connected = true;
            client.setAddress(host, port);
            EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_succeed));
        } else if ((packetData[0] == '$') && (packetData[2] == 'M')) {
            idleCounter = 0;
            if (packetLen < 16) {
                return;
            }
            res = packetData[11];
            // Java bytes are signed, so a stored 200 reads as -56; masking with 0xFF restores 200.
            if (res < 0) {
                res &= 0xFF;
            }
            if (res < 2) {
                return;
            }
            // Byte 11 counts two bytes more than the payload, which starts at index 16. A value of
            // 102 copies 100 bytes and needs at least 116 bytes in both the packet length and the
            // array.
            if (res - 2 > packetLen - 16 || res - 2 > packetData.length - 16) {
                return;
            }
            byte[] reserved = new byte[res - 2];
            System.arraycopy(packetData, 16, reserved, 0, reserved.length);
            dispatchData(reserved.length, reserved);
        }
    }

    void onHuaceData(int packetlen, byte[] packetData) {
        if (packetlen < 2) return;
        // A packet starting with '$' and ending with '\n' is taken as the login answer, and only
        // the first one changes state.
        if ((packetData[0] == '$') && (packetData[packetlen - 1] == '\n')) {
            if (!connected) {
                retryInterval = 2;
                heartbeatCounter = 10;
                connected = true;
                EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_succeed));
            }
        } else if (packetlen > 8) {
            idleCounter = 0;
            dispatchData(packetlen, packetData);
        }
    }

    void onRawData(int packetlen, byte[] packetData) {
        idleCounter = 0;
        // During a source-table request, every block is parsed as text.
        if (fetchingSourceTable) {
            String sourceTable = new String(packetData, 0, packetlen);
            SourceTable.getInstance().parseBlock(sourceTable);
        } else {
            // The first reply after connect is an HTTP-style header and is inspected rather than
            // forwarded.
            if (!connected) {
                String header = new String(packetData, 0, packetlen);
                if (header.indexOf("ICY 200 OK") >= 0) {
                    retryInterval = 2;
                    heartbeatCounter = 10;
                    connected = true;
                    EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_succeed));
                } else if (header.indexOf("401 Unauthorized") >= 0) {
                    // connected is set here too, so the header check does not run again for later
                    // bytes.
                    retryInterval = 10;
                    connected = true;
                    EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_failed));
                } else if (header.indexOf("SOURCETABLE 200 OK") >= 0) {
                    retryInterval = 5;
                    connected = true;
                    EventPoster.postLabel(AppUtils.getStringById(R.string.toast_mount_point_not_exist));
                } else {
                    try {
                        // Any other reply is decoded as GBK from the whole array, not just
                        // packetlen, and shown as a label; connected stays false if GBK is
                        // unavailable.
                        header = new String(packetData, "GBK");
                        EventPoster.postLabel(header);
                        connected = true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The header reply itself is never passed on as data.
                return;
            }
            // CoordinateSystemManager sees the RTCM bytes before they are forwarded.
            CoordinateSystemManager.getInstance().processRtcmData(packetData, packetlen);
            dispatchData(packetlen, packetData);
        }
    }

    /**
     * Forwards correction bytes to the TransportLink and posts their length as an event.
     */
    final void dispatchData(int length, byte[] data) {
        idleCounter = 0;
        // Bytes are dropped, not buffered, while CommandManager has queued commands; no length
        // event is posted then.
        if (CommandManager.getInstance().getQueueSize() > 0) {
            return;
        }
        if (dataListener != null) {
            // When the RTK type reports isGeo, the bytes are framed by wrapPacket first; otherwise
            // they are written as received.
            boolean enable = GpsSettings.getInstance().getRtkType().isGeo();
            if (enable) {
                byte[] buffer = wrapPacket(length, data);
                dataListener.write(buffer.length, buffer);
            } else {
                dataListener.write(length, data);
            }
        }
        // Posted even when no TransportLink is set.
        EventPoster.postIntValue(length);
    }

    /**
     * XOR of the first count bytes: '$' (0x24) and 'G' (0x47) give 0x63; a count of zero gives 0.
     */
    private byte computeChecksum(byte[] buffer, int count) {
        byte sum = 0;
        for (int x = 0; x < count; x ++) {
            sum = (byte)(sum ^ buffer[x]);
        }
        return sum;
    }

    /**
     * Returns false when no client exists; otherwise the result comes from the client's sendRange.
     */
    public boolean pushBytes(byte[] data, int count) {
        if (client == null) return false;
        return client.sendRange(data, count);
    }

    /**
     * Fixed 16-byte frame; unlike buildZhdHeartbeat it reads no fields.
     */
    public byte[] buildHuaceHeartbeat() {
        byte[] data = new byte[16];
        data[0] = '$';
        data[1] = 0x07;
        data[2] = (byte) 0xF8;
        data[3] = 8;
        data[4] = 0;
        data[5] = 'H';
        data[6] = 'u';
        data[7] = 'a';
        data[8] = 'c';
        data[9] = 'e';
        data[10] = 'n';
        data[11] = 'a';
        data[12] = 'v';
        data[13] = (byte) 0xf0;
        data[14] = 0x0D;
        data[15] = 0x0A;
        return data;
    }

    /**
     * Creates the singleton on first use.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
            // A new instance has no client yet; setServer attaches the listener once one exists.
            instance.attachListener();
        }
        return instance;
    }

    /**
     * Changing the key disconnects with NosrClient.notifyEnabled cleared, then restores the flag.
     * The key is stored only after disconnect, because disconnect empties deviceKey.
     */
    public void setAccount(String key) {
        if (!deviceKey.equals(key)) {
            NosrClient.notifyEnabled = false;
            disconnect();
            NosrClient.notifyEnabled = true;
        }
        deviceKey = key;
    }

    public void configure(CorsConnectMode mode, String address, int port,
                                String username, String password, String mountpoint) {
        this.username = username;
        this.password = password;
        this.mountPoint = mountpoint;
        setServer(mode, address, port);
    }

    /**
     * Maps the mode to a transport kind; modes not named in the switch, TCP and NTRIP, stay on
     * TCP.
     */
    public void setServer(CorsConnectMode mode, String address, int port) {
        CorsMode cmode = CorsMode.MODE_TCP;
        switch (mode) {
            case CORS_CONNECT_MODE_QIANXUN:
                cmode = CorsMode.MODE_QIANSUN;
                break;
            case CORS_CONNECT_MODE_HUACE:
            case CORS_CONNECT_MODE_ZHD:
                cmode = CorsMode.MODE_UDP;
                break;
        }
        // A client of a different kind is disconnected and replaced; one of the same kind is
        // reused with the new address.
        if ((instance.client != null) && (instance.client.getMode() != cmode)) {
            instance.client.disconnect();
            instance.client = null;
        }
        if (instance.client == null) {
            switch (cmode) {
                case MODE_TCP:
                    instance.client = new TcpConnection();
                    break;
                case MODE_QIANSUN:
                    instance.client = new NosrClient();
                    break;
                case MODE_UDP:
                    instance.client = new UdpConnection();
                    break;
                default:
                    instance.client = new TcpConnection();
            }
        }
        // NosrClient reads its settings from deviceKey, so setAccount has to come before this
        // call.
        if (instance.client.getMode() == CorsMode.MODE_QIANSUN) {
            NosrClient client = (NosrClient) instance.client;
            client.parseConfig(deviceKey);
        }
        instance.attachListener();
        connectMode = mode;
        host = address;
        this.port = port;
    }

    /**
     * Also clears deviceKey, so a later setServer gives NosrClient an empty key unless setAccount
     * runs again.
     */
    public void disconnect() {
        if (client == null) return;
        deviceKey = "";
        client.disconnect();
    }

    public void setTransport(TransportLink listener) {
        dataListener = listener;
    }

}
