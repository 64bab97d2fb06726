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
    boolean loggedIn = false;
    private boolean periodicEnabled = false;
    Connection connection = null;
    int loginStatus = 2;
    boolean sourceTableMode = false;
    CorsConnectMode connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;

    private String host = "";
    private int port = 0;

    int silentCount = 0;
    int countdown = 0;
    String info = "";
    private int deviceId = 0;
    private String username = "";
    private String password = "";
    private String mountPoint = "";
    private String deviceKey = "";
    private TransportLink dataListener = null;
    Runnable heartbeatTask = new HeartbeatTask(this);
    // 任务队列
    Handler handler = new Handler();
    static ConnectionManager instance = null;

    private void attachListener() {
        if (connection == null) return;
        connection.setListener(new CorsStateListener(this));
    }

    public byte[] buildLoginPacket() {
        byte[] data = new byte[16];
        int offset = 0;
        data[offset++] = '$';
        data[offset++] = 'G';
        data[offset++] = 'H';
        data[offset++] = 0;
        data[offset++] = (byte) ((deviceId & 0xFF0000) >> 16);
        data[offset++] = (byte) ((deviceId & 0xFF00) >> 8);
        data[offset++] = (byte) (deviceId & 0xFF);
        String a = username.substring(0, username.length() - 3);
        String b = username.substring(username.length() - 3, username.length());
        int int_a = GeoUtils.parseIntSafe(a);
        int int_b = GeoUtils.parseIntSafe(b);
        int int_c = GeoUtils.parseIntSafe(password);
        data[offset++] = (byte) ((int_a & 0xFF00) >> 8);
        data[offset++] = (byte) (int_a & 0x00FF);
        data[offset++] = (byte) (int_b & 0x00FF);
        data[offset++] = (byte) (int_c & 0x00FF);
        data[offset++] = 2;
        data[offset] = computeChecksum(data, offset);
        offset++;
        byte[] port_buffer = new byte[2];
        port_buffer[0] = (byte) ((port & 0xFF00) >> 8);
        port_buffer[1] = (byte) (port & 0x00FF);
        data[offset++] = computeChecksum(port_buffer, 2);
        data[offset++] = port_buffer[0];
        data[offset++] = port_buffer[1];
        return data;
    }

    public byte[] buildRegisterPacket() {
        byte[] data = new byte[17];
        int offset = 0;
        data[offset++] = '$';
        data[offset++] = 'G';
        data[offset++] = 'L';
        data[offset++] = 0;
        String deviceno = LinkController.getInstance().status.serial;
        if (deviceno.length() > 7) {
            deviceno = deviceno.substring(deviceno.length() - 7);
        }
        deviceId = GeoUtils.parseIntSafe(deviceno);
        deviceId += 10000000;
        data[offset++] = (byte) ((deviceId & 0xFF0000) >> 16);
        data[offset++] = (byte) ((deviceId & 0xFF00) >> 8);
        data[offset++] = (byte) (deviceId & 0xFF);
        String a = username.substring(0, username.length() - 3);
        String b = username.substring(username.length() - 3, username.length());
        int int_a = GeoUtils.parseIntSafe(a);
        int int_b = GeoUtils.parseIntSafe(b);
        int int_c = GeoUtils.parseIntSafe(password);
        data[offset++] = (byte) ((int_a & 0xFF00) >> 8);
        data[offset++] = (byte) (int_a & 0x00FF);
        data[offset++] = (byte) (int_b & 0x00FF);
        data[offset++] = (byte) (int_c & 0x00FF);
        data[offset++] = 3;
        data[offset++] = computeChecksum(data, offset);
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;
        data[offset++] = 0;
        return data;
    }

    public boolean isConnected() {
        if (connection == null) return false;
        return connection.isConnecting();
    }

    public void connectDirect() {
        if (connection == null || mountPoint.length() == 0) {
            return;
        }
        if (connection.isOpen()) {
            connection.disconnect();
        }
        if ((host.length() >= 0) && (port > 0)) {
            sourceTableMode = false;
            connection.setAddress(host, port);
            loggedIn = false;
            new Thread(new LoginTask(this)).start();
        }
    }

    public void connectNtrip() {
        if (connection == null) return;
        if (connectMode != CorsConnectMode.CORS_CONNECT_MODE_NTRIP) {
            return;
        }
        if (connection.isOpen()) {
            connection.disconnect();
        }
        if ((host.length() >= 0) && (port > 0)) {
            sourceTableMode = true;
            connection.setAddress(host, port);
            SourceTable.getInstance().reset();
            new Thread(new ReconnectTask(this)).start();
        }
    }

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
        bs.write(data, 0, 8);

        bs.write(buf, 0, packetsize);
        long data_crc = Crc32Util.computeCrc(packetsize, buf);
        byte[] bdata_crc = GeoUtils.longToBytesLe(data_crc);
        bs.write(bdata_crc, 0, 4);
        byte[] btreated = bs.toByteArray();
        return btreated;
    }

    public byte[] buildPasswordPacket() {
        byte[] data = new byte[] {'$', 0x03, (byte)0xFC, '9', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 'P', 'a', 's', 's', 'W', 'o', 'r', 'd', 'P', 'a', 's', 's', 'W', 'o', 'r', 'd',
        0x0A, 0x0A, 0x0A, 0x0A, 0, 0, 0x04, 0x02, 'R', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        (byte)0xBF, 0x0D, 0x0A};
        String serial = LinkController.getInstance().status.serial;
        if (!(serial == null || serial.length() <= 6)) {
            serial = serial.substring(serial.length() - 6);
        }
        deviceId = GeoUtils.parseIntSafe(serial) + 1000000;
        if (deviceId > 1000000) {
            deviceId %= 1000000;
        }
        String id = ""+deviceId;
        byte[] temp = id.getBytes();
        System.arraycopy(temp, 0, data, 5, temp.length);
        id = mountPoint;
        int length = id.length();
        if (length > 6) {
            id = mountPoint.substring(length - 6, length);
        }
        temp = id.getBytes();
        System.arraycopy(temp, 0, data, 46, temp.length);
        data[62] =computeChecksum(data, 62);
        return data;
    }

    // build the NTRIP request
    public String buildHttpRequest() {
        String credentials = username + ":" + password;
        credentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        String request;
        if (sourceTableMode) {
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
        request += "\r\n\r\n";
        return request;
    }

    /**
     * 服务器登录状态
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    public boolean isRunning() {
        if (connection == null) return false;
        return connection.isOpen();
    }

    /**
     * 连接状态字串
     */
    public void setInfo(String status) {
        info = status;
    }

    public void setPeriodic(boolean enable) {
        if (enable == periodicEnabled) {
            return;
        }
        periodicEnabled = enable;
        if (periodicEnabled) {
            handler.post(heartbeatTask);
        } else {
            handler.removeCallbacks(heartbeatTask);
        }
    }

    public boolean isPeriodicEnabled() {
        return periodicEnabled;
    }

    final void handleBinaryPacket(int packetLen, byte[] packetData) {
        if (packetLen <= 4) return;
        int res;
        if ((packetData[0] == '$') && (packetData[2] == 'L')) {
            port = ((packetData[packetLen - 2] & 0xFF) << 8) + (packetData[packetLen - 1] & 0xFF);
            loginStatus = 2;
            handler.post(heartbeatTask);
            countdown = 10;
            loggedIn = true;
            connection.setAddress(host, port);
            EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_succeed));
        } else if ((packetData[0] == '$') && (packetData[2] == 'M')) {
            silentCount = 0;
            if (packetLen < 16) {
                return;
            }
            res = packetData[11];
            if (res < 0) {
                res &= 0xFF;
            }
            if (res < 2) {
                return;
            }
            if (res - 2 > packetLen - 16 || res - 2 > packetData.length - 16) {
                return;
            }
            byte[] reserved = new byte[res - 2];
            System.arraycopy(packetData, 16, reserved, 0, reserved.length);
            dispatchData(reserved.length, reserved);
        }
    }

    private void handleResponse(int packetlen, byte[] packetData) {
        if (packetlen < 2) return;
        if ((packetData[0] == '$') && (packetData[packetlen - 1] == '\n')) {
            if (!loggedIn) {
                loginStatus = 2;
                countdown = 10;
                loggedIn = true;
                EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_succeed));
            }
        } else if (packetlen > 8) {
            silentCount = 0;
            dispatchData(packetlen, packetData);
        }
    }

    private void handleTextResponse(int packetlen, byte[] packetData) {
        silentCount = 0;
        if (sourceTableMode) {
            String sourceTable = new String(packetData, 0, packetlen);
            SourceTable.getInstance().parseBlock(sourceTable);
        } else {
            if (!loggedIn) {
                String header = new String(packetData, 0, packetlen);
                if (header.indexOf("ICY 200 OK") >= 0) {
                    loginStatus = 2;
                    countdown = 10;
                    loggedIn = true;
                    EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_succeed));
                } else if (header.indexOf("401 Unauthorized") >= 0) {
                    loginStatus = 10;
                    loggedIn = true;
                    EventPoster.postLabel(AppUtils.getStringById(R.string.string_login_failed));
                } else if (header.indexOf("SOURCETABLE 200 OK") >= 0) {
                    loginStatus = 5;
                    loggedIn = true;
                    EventPoster.postLabel(AppUtils.getStringById(R.string.toast_mount_point_not_exist));
                } else {
                    try {
                        header = new String(packetData, "GBK");
                        EventPoster.postLabel(header);
                        loggedIn = true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            CoordinateSystemManager.getInstance().processRtcmData(packetData, packetlen);
            dispatchData(packetlen, packetData);
        }
    }

    final void dispatchData(int length, byte[] data) {
        silentCount = 0;
        if (CommandManager.getInstance().getQueueSize() > 0) {
            return;
        }
        if (dataListener != null) {
            boolean enable = GpsSettings.getInstance().getRtkType().isEnabled();
            if (enable) {
                byte[] buffer = wrapPacket(length, data);
                dataListener.write(buffer.length, buffer);
            } else {
                dataListener.write(length, data);
            }
        }
        EventPoster.postIntValue(length);
    }

    private byte computeChecksum(byte[] buffer, int count) {
        byte sum = 0;
        for (int x = 0; x < count; x ++) {
            sum = (byte)(sum ^ buffer[x]);
        }
        return sum;
    }

    public boolean sendData(byte[] data, int count) {
        if (connection == null) return false;
        return connection.sendRange(data, count);
    }

    public byte[] getStopPacket() {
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

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
            instance.attachListener();
        }
        return instance;
    }

    public void setDeviceKey(String key) {
        if (!deviceKey.equals(key)) {
            NosrClient.notifyEnabled = false;
            disconnect();
            NosrClient.notifyEnabled = true;
        }
        deviceKey = key;
    }

    public void connectWithCredentials(CorsConnectMode mode, String address, int port,
                                String username, String password, String mountpoint) {
        this.username = username;
        this.password = password;
        this.mountPoint = mountpoint;
        connect(mode, address, port);
    }

    public void connect(CorsConnectMode mode, String address, int port) {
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
        if ((instance.connection != null) && (instance.connection.getMode() != cmode)) {
            instance.connection.disconnect();
            instance.connection = null;
        }
        if (instance.connection == null) {
            switch (cmode) {
                case MODE_TCP:
                    instance.connection = new TcpConnection();
                    break;
                case MODE_QIANSUN:
                    instance.connection = new NosrClient();
                    break;
                case MODE_UDP:
                    instance.connection = new UdpConnection();
                    break;
                default:
                    instance.connection = new TcpConnection();
            }
        }
        if (instance.connection.getMode() == CorsMode.MODE_QIANSUN) {
            NosrClient client = (NosrClient) instance.connection;
            client.parseConfig(deviceKey);
        }
        instance.attachListener();
        connectMode = mode;
        host = address;
        this.port = port;
    }

    public void disconnect() {
        if (connection == null) return;
        deviceKey = "";
        connection.disconnect();
    }

    public void setDataListener(TransportLink listener) {
        dataListener = listener;
    }

}
