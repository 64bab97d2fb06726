/*
 * Holds one transport link, Bluetooth or serial, chosen by setConnectType, and routes sending and
 * receiving through it. connect registers ConnectionCallback before opening, and that callback
 * updates state and posts toast codes to ConnectionHandler. Incoming bytes go to DataReceiver,
 * which uses receiveMode, byteListener, buffer and extractFrame to hand frames to the listener
 * from setDataHandler.
 */
package com.pellatec.tools.comm.link;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import app.gnss.command.SourceType;
import app.gnss.sim.BluetoothLink;
import app.gnss.sim.DataListener;
import app.gnss.sim.SerialLink;
import app.gnss.sim.StateListener;
import app.gnss.sim.StateListener.StateResult;
import app.gnss.sim.TransportLink;

public class ConnectionManager {

    boolean linked = false;

    private final int msgSuccess = 1;
    private final int msgFail = 0;
    private final int msgDisconnect = 3;

    public interface ByteListener {
        void onByte(byte b);
    }

    private static ConnectionManager instance;

    /**
     * Created lazily, and its Handler fields are built with it, so the first call must come from a
     * thread with a Looper, such as the main thread.
     */
    public static ConnectionManager getInstance(){
        if(instance == null){
            instance = new ConnectionManager();
        }
        return instance;
    }

    private StateListener internalCallback = new ConnectionCallback(this);

    StateListener connectCallback = null;
    // 1 passes raw data straight to dataReceiver, 0 parses '@...*' frames
    int receiveMode = 0;
    DataListener dataReceiver = null;
    ByteListener byteListener = null;

    private DataListener dataHandler = new DataReceiver(this);

    /**
     * Received text not yet consumed as a frame; DataReceiver appends to it and extractFrame trims
     * it.
     */
    String buffer = "";

    // Takes the next frame from '@' up to '*' out of the receive buffer, or "" if none is complete
    final String extractFrame(){
        String s = "";
        int start = buffer.indexOf("@");
        int end = buffer.indexOf("*");
        // Drops any text before the first '@', so afterwards start is 0, or -1 when no '@' exists.
        if(start > 0){
            buffer = buffer.substring(start);
            start = buffer.indexOf("@");
            end = buffer.indexOf("*");
        }
        // A frame is taken only when '*' follows '@' and at least three characters follow '*'. For
        // "@GNSS,1*AB\r\n", end is 7 and the length 12 exceeds 9, so the frame returned is
        // "@GNSS,1", without '*' or what follows.
        if (start != -1 && end != -1 && start < end && buffer.length() > end + 2)
        {
            s = buffer.substring(start, end);
            int n = end + 1;
            String checkSum = buffer.substring(n, n + 2);
            // Only this frame's text is removed; later copies stay in the buffer.
            buffer = buffer.substring(0, start) + buffer.substring(end);
        }

        // The rest is trimmed to the next '@', or cleared when none exists; after the frame above,
        // "*AB\r\n" becomes empty. An incomplete frame stays for the next call.
        start = buffer.indexOf("@");
        if (start == -1) {
            buffer = "";
        } else {
            buffer = buffer.substring(start);
        }
        return s;
    }

    private Context context = null;
    Handler messageHandler = new ConnectionHandler(this);

    boolean enabled = false;

    private Handler handler = new Handler();

    StateResult state = StateResult.FAIL;

    private boolean sendResult = false;

    private TransportLink connection = null;

    public boolean disconnect() {
        if (this.connection == null) {
            return false;
        }

        this.connection.close();
        return true;
    }

    public StateResult getState() {
        return this.state;
    }

    public SourceType getConnectType() {
        if (this.connection != null) {
            return this.connection.getType();
        }

        return SourceType.UNKNOWN;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isConnected() {
        return this.state == StateResult.SUCCESS;
    }

    public boolean sendText(String text) {
        if (this.connection == null) {
            return false;
        }

        this.sendResult = this.connection.configure(text);

        return sendResult;
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void setDataHandler(DataListener dataHandler) {
        this.dataReceiver = dataHandler;
    }

    /**
     * Does nothing until setContext has been called; the toast is short and centred.
     */
    void showToast(int messageId) {
        if (this.context != null) {
            Toast t = Toast.makeText(this.context, messageId, Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    public void setConnectCallback(StateListener callback) {
        this.connectCallback = callback;
    }

    public void setByteListener(ByteListener listener) {
        this.byteListener = listener;
    }

    public void setReceiveMode(int mode) {
        if (mode == 0 || mode == 1) {
            this.receiveMode = mode;
        }
    }

    public boolean connect() {
        if (this.connection == null) {
            return false;
        }

        // A link already reported as SUCCESS is not reopened. A return of true only means open was
        // called; the result arrives later through onConnectResult.
        if (StateResult.SUCCESS == this.getState()) {
            return false;
        }

        this.state = StateResult.STATE;

        this.connection.setStateListener(this.internalCallback);
        this.connection.open();

        return true;
    }

    public boolean configure(String parameter) {
        if (this.connection == null) {
            return false;
        }
        this.sendResult = this.connection.configure(parameter);
        return this.sendResult;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setConnectType(SourceType type) {
        if (type == null) {
            return;
        }

        // Choosing the current type again keeps the existing link and its state.
        if (this.connection != null) {
            if (this.connection.getType() == type) {
                return;
            }
        }

        TransportLink old = this.connection;
        // Only BLUETOOTH and COM build a new link; any other type keeps the current one.
        switch (type) {
            case BLUETOOTH:
                this.connection = new BluetoothLink();
                break;
            case COM:
                this.connection = new SerialLink();
                break;
        }
        // The old link is closed and state reset to FAIL only when it was reported connected.
        if (old != null && old != this.connection && isConnected()) {
            old.close();
            this.state = StateResult.FAIL;
        }

        // Each new link gets the shared DataReceiver, so incoming data follows the same path.
        if (this.connection != null) {
            this.connection.setDataListener(dataHandler);
        }
    }

    public boolean send(String data) {
        if (this.connection == null) {
            return false;
        }

        boolean result;

        // Text containing "********" sends just those eight asterisks with no line end; all other
        // text gets CRLF appended.
        if(data.contains("********")){
            result =this.connection.writeString("********");
        }else{
            result = this.connection.writeString(data + "\r\n");
        }
        return result;
    }

    public boolean sendBytes(byte[] bytes) {
        if (this.connection == null) {
            return false;
        }

        boolean result;
        result = this.connection.write(bytes.length, bytes);
        return result;
    }


}
