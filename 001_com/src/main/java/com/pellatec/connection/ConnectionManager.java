/*
 * Singleton that owns one Transport, Bluetooth or serial as picked by setType, and sits between it
 * and the app. setType hands the transport the receiver, and connect hands it stateCallback, which
 * records connectionState, posts a toast code to uiHandler and passes the result on to
 * stateListener. Incoming chunks are forwarded raw in mode 1. In mode 0, single bytes go to
 * byteListener and other text collects in buffer; parseResponse cuts frames running from '@' to
 * '*' out of it, and only those starting with "@GNSS" reach dataListener. Call setType, then
 * configure, then connect; toasts need setContext.
 */
package com.pellatec.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.pellatec.connection.transport.BluetoothTransport;
import com.pellatec.connection.transport.ConnectionCallback;
import com.pellatec.connection.transport.ConnectionCallback.ConnectionState;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.connection.transport.SerialTransport;
import com.pellatec.connection.transport.Transport;
import com.pellatec.georadio.R;

/**
 * 通讯管理类
 *
 */
public class ConnectionManager {

    private static ConnectionManager instance = null;
    boolean busy = false;
    private DataListener dataListener = null;
    private ConnectionCallback stateListener = null;
    private DataCallback byteListener = null;
    /**
     * Message codes; they match uiHandler's case labels 0, 1 and 3.
     */
    private final int codeOn = 1;
    private final int codeOff = 0;
    private final int codeTimeout = 3;
    /**
     * Transports may call this from their own threads, as the Bluetooth one does, so the toast
     * goes through uiHandler instead of being shown here.
     */
    private ConnectionCallback stateCallback = new ConnectionCallback() {
        @Override
        public void onConnectResult(boolean success) {
            Message msg = new Message();
            if (success) {
                connectionState = ConnectionState.SUCCESS;
                msg.what = codeOn;
                if (ConnectionManager.this.uiHandler != null) {
                    ConnectionManager.this.uiHandler.sendMessage(msg);
                }
            } else {
                connectionState = ConnectionState.FAIL;
                msg.what = codeOff;
                if (ConnectionManager.this.uiHandler != null) {
                    ConnectionManager.this.uiHandler.sendMessage(msg);
                }
            }
            if (ConnectionManager.this.stateListener != null) {
                ConnectionManager.this.stateListener.onConnectResult(success);
            }
        }

        @Override
        public void onDisconnected() {
            connectionState = ConnectionState.FAIL;
            Message msg = new Message();
            msg.what = codeTimeout;
            if (ConnectionManager.this.uiHandler != null) {
                ConnectionManager.this.uiHandler.sendMessage(msg);
            }
            if (ConnectionManager.this.stateListener != null) {
                ConnectionManager.this.stateListener.onDisconnected();
            }
        }
    };
    private int mode = 0;
    /**
     * Runs on the transport's read thread for each chunk; data is the transport's reused buffer,
     * so only the first length bytes count.
     */
    private DataListener receiver = new DataListener() {
        @Override
        public void onData(int length, byte[] data) {
            String recvString = "";
            if (mode == 1 && ConnectionManager.this.dataListener != null) {
                ConnectionManager.this.dataListener.onData(length, data);
            } else {
                // In mode 0 a one-byte chunk goes to byteListener and skips the text buffer;
                // without byteListener it is buffered like any other text.
                if (length == 1 && ConnectionManager.this.byteListener != null) {
                    ConnectionManager.this.log("**** **** ***** on YModem callback***** ****** ******"
                            + data[0]);
                    ConnectionManager.this.byteListener.onByte(data[0]);
                    return;
                }

                // Decoded with the platform default charset.
                String temp = new String(data, 0, length);
                ConnectionManager.this.buffer += temp;
                // Every complete frame in the buffer is taken; a partial one waits for the next
                // chunk.
                recvString = ConnectionManager.this.parseResponse();
                ConnectionManager.this.log("**** **** ***** on Normal callback***** ****** ****** =" + temp);
                // Drains every complete frame; frames not starting with "@GNSS" are dropped, and
                // forwarded ones exclude the '*' and the checksum.
                while (!recvString.equals("")) {
                    if (ConnectionManager.this.dataListener != null
                            && recvString.indexOf("@GNSS") == 0) {
                        byte[] frameBytes = recvString.getBytes();
                        ConnectionManager.this.dataListener.onData(frameBytes.length, frameBytes);
                    }
                    recvString = ConnectionManager.this.parseResponse();
                }
                ConnectionManager.this.log("---------- mStrTemp=" + ConnectionManager.this.buffer.length());
            }
        }
    };
    private String buffer = "";
    private ConnectionState connectionState;
    private Context context = null;
    private Transport transport;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the manager, and toasts show there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(R.string.toast_connection_failed);
                    break;
                case 1:
                    showToast(R.string.toast_connection_succeed);
                    break;
                case 3:
                    showToast(R.string.toast_disconnect);
                    break;
            }
        }
    };
    boolean enabled = false;
    private Handler handler = new Handler();
    /**
     * Result of the last configure call.
     */
    private boolean sendOk;

    public ConnectionManager() {

        this.connectionState = ConnectionState.FAIL;
        this.sendOk = false;
        this.transport = null;
    }

    /** 单例模式 */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setStateListener(ConnectionCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void setByteListener(DataCallback byteListener) {
        this.byteListener = byteListener;
    }

    /** 通讯模式设置:模式0(解析以@开头的文本帧），模式1（原始数据直接转发） */
    public void setMode(int mode) {
        // Any other value is ignored and the mode stays as it was.
        if (mode == 0 || mode == 1) {
            this.mode = mode;
        }
    }

    private String parseResponse() {
        String recvString = "";
        int start = this.buffer.indexOf("@");
        int end = this.buffer.indexOf("*");
        String chesum = "";
        if (start > 0) {
            this.buffer = this.buffer.substring(start);
            start = this.buffer.indexOf("@");
            end = this.buffer.indexOf("*");
        }
        // A frame needs '@' before '*' and two more characters after '*', so a frame whose
        // checksum has not fully arrived waits.
        if (start != -1 && end != -1 && start < end && this.buffer.length() > end + 2) {
            recvString = this.buffer.substring(start, end);
            chesum = this.buffer.substring(end + 1, end + 3);
            // Only this frame's text is dropped; later copies stay in the buffer.
            this.buffer = this.buffer.substring(0, start) + this.buffer.substring(end);
        }
        int start1 = this.buffer.indexOf("@");
        // With no '@' left, all the text is discarded, since no frame can start in it.
        if (start1 == -1) {
            this.buffer = "";
        } else {
            this.buffer = this.buffer.substring(start1);
        }
        return recvString;
    }

    /**
     * 连接传输设备(串口/蓝牙)
     *
     * @return 已发起连接返回true,否则返回false
     */
    public boolean connect() {
        boolean result = false;
        // The state goes to STATE and the listener is set before transport.connect, because the
        // serial transport reports its result before returning and would otherwise be overwritten.
        // The listener is set on each call because the Bluetooth transport clears it on
        // disconnect.
        if (this.transport != null && ConnectionState.SUCCESS != getState()) {
            this.connectionState = ConnectionState.STATE;
            this.transport.setStateListener(this.stateCallback);
            this.transport.connect();
            result = true;
        }
        return result;
    }

    /**
     * 断开传输设备
     *
     * @return 存在传输设备返回true,否则返回false
     */
    public boolean disconnect() {
        // connectionState is not changed here; it follows the transport's onDisconnected notice if
        // the transport's listener is still set.
        if (this.transport == null) {
            return false;
        }
        this.transport.disconnect();
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ConnectionMode getType() {
        return this.transport != null ? this.transport.getType() : ConnectionMode.UNKNOWN;
    }

    /**
     * 设置设备
     *
     * @param type 设备类型,如:COM,BLUETOOTH等
     */
    public void setType(ConnectionMode type) {
        if (type == null) {
            return;
        }
        // Types other than BLUETOOTH and COM leave the current transport in place.
        if (this.transport == null || this.transport.getType() != type) {
            Transport old = this.transport;
            switch (type) {
                case BLUETOOTH:
                    this.transport = new BluetoothTransport();
                    break;
                case COM:
                    this.transport = new SerialTransport();
                    break;
                default:
                    break;
            }
            // The replaced transport is shut down only if the manager counts itself connected.
            if (old != null && old != this.transport && isConnected()) {
                old.disconnect();
                this.connectionState = ConnectionState.FAIL;
            }
            if (this.transport != null) {
                // Without the receiver, the new transport's read thread skips every chunk.
                this.transport.setDataListener(this.receiver);
            }
        }
    }

    /**
     * 配置传输设备
     */
    public boolean configure(String optionString) {
        if (this.transport == null) {
            return false;
        }
        this.sendOk = this.transport.configure(optionString);
        return this.sendOk;
    }

    /**
     * 设备连接状态
     *
     */
    public ConnectionState getState() {
        return this.connectionState;
    }

    /**
     * 传输设备是否已连接
     * <p/>
     * SUCCESS：Connected
     *
     * @return true为已连接，false未连接
     */
    public boolean isConnected() {
        return this.connectionState == ConnectionState.SUCCESS;
    }

    /**
     * 发送指令（普通包）
     *
     * @return 发送成功/失败，成功返回true,失败返回false
     */
    public boolean sendCommand(String optionCommand) {
        log("SendCommand-----" + optionCommand);
        if (this.transport == null) {
            return false;
        }
        // A command containing "********" is sent as exactly that text with no line ending. Any
        // other command gets CR LF appended, which Transport.parseHex strips again from hex text.
        if (optionCommand.contains("********")) {
            return this.transport.sendCommand("********");
        }
        return this.transport.sendCommand(optionCommand + "\r\n");
    }

    /**
     * 发送字节
     */
    public boolean sendBytes(byte[] optionCommand) {
        if (this.transport == null) {
            return false;
        }
        return this.transport.write(optionCommand.length, optionCommand);
    }

    private void showToast(int msgId) {
        // Does nothing until setContext has been called.
        if (this.context != null) {
            Toast toast = Toast.makeText(this.context, msgId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void log(String msg) {
    }

    /**
     * 单字节数据回调接口（YModem）
     */
    public interface DataCallback {
        void onByte(byte value);
    }
}
