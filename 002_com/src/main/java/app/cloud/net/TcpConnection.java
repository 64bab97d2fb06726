/*
 * Runs a client TCP link with two worker threads. connect tries a direct socket with a 3 s timeout
 * and, on an I/O error, hands over to the retry task, which may call connectWithNetwork with a
 * socket bound to a chosen network. After a successful connect, a ReadThread passes each received
 * chunk to the listener and a WriteThread drains strings queued by send. On failure, either thread
 * closes socket and streams and reports a server disconnect, while disconnect tears everything
 * down from outside. The state field is written from the caller's thread and from both workers.
 */
package app.cloud.net;

import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class TcpConnection extends Connection
{
    private InputStream inputStream;
    private OutputStream outputStream;
    private ReadThread readThread;
    private WriteThread writeThread;
    private Socket socket = null;

    @Override
    public boolean isOpen() {
        // A new socket that is not yet connected also counts as open, since only closing it ends
        // this.
        return this.socket != null && !this.socket.isClosed();
    }

    @Override
    public CorsMode getMode() {
        return CorsMode.MODE_TCP;
    }

    /**
     * Reports the close to callback and listener before tearing down. The reader is interrupted
     * before the streams close, so the read error it then gets is taken as a requested stop and
     * not reported as a server disconnect. A writer interrupted while sleeping has that flag
     * cleared by the caught exception, and it ends on its isOpen check once the socket is closed.
     */
    @Override
    public void disconnect() {
        if (this.callback != null) {
            this.callback.onClosed();
        }
        this.state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
        if (this.listener != null) {
            this.listener.onStateChanged(this.state);
        }
        if (this.readThread != null) {
            this.readThread.interrupt();
            this.readThread = null;
        }
        if (this.writeThread != null) {
            this.writeThread.interrupt();
            this.writeThread = null;
        }
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (this.socket != null && !this.socket.isClosed()) {
            try {
                this.socket.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void connect() {
        // A second call while a connect or its retry is pending is ignored, because the retry path
        // keeps the connecting state.
        if (NetworkState.NETWORK_STATE_CONNECT_ING == this.state) {
            return;
        }
        this.state = NetworkState.NETWORK_STATE_CONNECT_ING;
        if (this.listener != null) {
            this.listener.onStateChanged(this.state);
        }
        try {
            this.socket = new Socket();
            if (this.socket == null) {
                return;
            }
            // Waits at most 3000 ms for the connect.
            this.socket.connect(new InetSocketAddress(this.serverIp, this.serverPort), 3000);
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
            this.state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
        }
        catch (UnknownHostException e) {
            // An unknown host fails at once, with no retry.
            this.state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onConnectResult(false);
            }
        }
        catch (IOException e2) {
            // retry over an explicitly requested network
            this.state = NetworkState.NETWORK_STATE_CONNECT_ING;
            e2.printStackTrace();
            // Returns before the listener call below; the retry task reports the outcome later.
            new Thread(this.retryTask).start();
            return;
        }
        catch (Exception e3) {
            this.state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
            e3.printStackTrace();
            if (this.callback != null) {
                this.callback.onConnectResult(false);
            }
        }
        // After the failing catches, the socket is unconnected and is closed below, and the
        // listener still receives the failed state.
        if (true == this.socket.isConnected()) {
            // Any earlier reader and writer are interrupted and replaced. Both start before the
            // success callback, so the callback can already send.
            if (this.readThread != null) {
                this.readThread.interrupt();
                this.readThread = null;
            }
            (this.readThread = new ReadThread()).start();
            if (this.writeThread != null) {
                this.writeThread.interrupt();
                this.writeThread = null;
            }
            (this.writeThread = new WriteThread()).start();
            if (this.callback != null) {
                this.callback.onConnectResult(true);
            }
        }
        else if (!this.socket.isClosed()) {
            try {
                this.socket.close();
            }
            catch (IOException e4) {}
        }
        if (this.listener != null) {
            this.listener.onStateChanged(this.state);
        }
    }

    /**
     * Connects through a socket bound to the given network, with no connect timeout. On bind or
     * connect failure the state is left as it was, and ConnectTimeoutTask then records the failure
     * while that state is still connecting. On success the callback fires before the state becomes
     * success, the reverse of connect.
     */
    @Override
    public void connectWithNetwork(final Network nw) {
        this.socket = new Socket();
        if (this.socket == null) {
            return;
        }
        try {
            // Binding is skipped below API level 21, leaving the socket on the default network.
            if (Build.VERSION.SDK_INT >= 21) {
                nw.bindSocket(this.socket);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                this.socket.close();
            }
            catch (IOException e4) {}
            // The network is released and the method returns with no callback and no state change.
            NetworkManager.getInstance().release();
            return;
        }
        try {
            this.socket.connect(new InetSocketAddress(this.serverIp, this.serverPort));
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        }
        catch (IOException e2) {
            e2.printStackTrace();
            if (this.callback != null) {
                this.callback.onConnectResult(false);
            }
        }
        if (true == this.socket.isConnected()) {
            if (this.readThread != null) {
                this.readThread.interrupt();
                this.readThread = null;
            }
            (this.readThread = new ReadThread()).start();
            if (this.writeThread != null) {
                this.writeThread.interrupt();
                this.writeThread = null;
            }
            (this.writeThread = new WriteThread()).start();
            if (this.callback != null) {
                this.callback.onConnectResult(true);
            }
            this.state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
        }
        else if (!this.socket.isClosed()) {
            try {
                this.socket.close();
            }
            catch (IOException e3) {}
        }
        if (this.listener != null) {
            this.listener.onStateChanged(this.state);
        }
    }

    @Override
    public boolean send(final String text) {
        // True means only that the text was queued for a live writer thread, not that it was
        // written; false when no writer is running.
        if (this.writeThread != null && this.writeThread.isAlive() && !this.writeThread.isInterrupted()) {
            this.writeThread.enqueue(text);
            return true;
        }
        return false;
    }

    @Override
    public boolean sendBytes(final byte[] bytes) {
        // Raw byte sends are not supported and always report false.
        return false;
    }

    /**
     * Sends queued strings in arrival order, one per loop pass, sleeping 200 ms whenever the queue
     * is empty, so a new message may wait up to about that long. The listener is called without a
     * null check, so one must be set before connecting.
     */
    private class WriteThread extends Thread
    {
        List<String> pendingMessages;
        Object queueLock;

        /**
         * Callable from any thread; queueLock guards the list against the writer's removals.
         */
        void enqueue(final String message) {
            synchronized (this.queueLock) {
                this.pendingMessages.add(message);
            }
        }

        @Override
        public void run() {
            while (TcpConnection.this.isOpen() && !this.isInterrupted()) {
                if (this.pendingMessages.size() <= 0) {
                    try {
                        Thread.sleep(200L);
                    }
                    catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
                else {
                    String msg;
                    synchronized (this.queueLock) {
                        msg = this.pendingMessages.get(0);
                        this.pendingMessages.remove(0);
                    }
                    try {
                        if (!TcpConnection.this.socket.isClosed()) {
                            // getBytes uses the platform default charset.
                            final byte[] buffer = msg.getBytes();
                            TcpConnection.this.outputStream.write(buffer);
                            TcpConnection.this.outputStream.flush();
                            // Each completed write reports TXD to the listener.
                            TcpConnection.this.state = NetworkState.NETWORK_STATE_TXD;
                            TcpConnection.this.listener.onStateChanged(TcpConnection.this.state);
                        }
                        else {
                            TcpConnection.this.state = NetworkState.NETWORK_STATE_NULL;
                            TcpConnection.this.listener.onStateChanged(TcpConnection.this.state);
                        }
                    }
                    catch (Exception e) {
                        // A write error closes socket and streams, reports a server disconnect and
                        // ends the thread; messages still queued are never sent.
                        if (!TcpConnection.this.socket.isClosed()) {
                            try {
                                TcpConnection.this.socket.close();
                                if (TcpConnection.this.inputStream != null) {
                                    TcpConnection.this.inputStream.close();
                                    TcpConnection.this.inputStream = null;
                                }
                                if (TcpConnection.this.outputStream != null) {
                                    TcpConnection.this.outputStream.close();
                                    TcpConnection.this.outputStream = null;
                                }
                            }
                            catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        TcpConnection.this.state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
                        TcpConnection.this.listener.onStateChanged(TcpConnection.this.state);
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }

        WriteThread() {
            this.pendingMessages = new ArrayList<String>();
            this.queueLock = new Object();
        }
    }

    /**
     * Reads until the socket closes, reporting RXD and then handing each chunk to the listener.
     */
    private class ReadThread extends Thread
    {
        @Override
        public void run() {
            while (TcpConnection.this.isOpen()) {
                try {
                    // A fresh 1024-byte buffer is used on each pass, so the listener may keep it;
                    // only the first size bytes are valid.
                    final byte[] buffer = new byte[1024];
                    int size = 0;
                    final InputStream in = TcpConnection.this.inputStream;
                    if (in != null) {
                        size = in.read(buffer);
                    }
                    // End of stream gives -1 and a missing stream leaves size at 0; both close the
                    // link and report a server disconnect.
                    if (size <= 0) {
                        if (!TcpConnection.this.socket.isClosed()) {
                            TcpConnection.this.socket.close();
                            if (TcpConnection.this.inputStream != null) {
                                TcpConnection.this.inputStream.close();
                                TcpConnection.this.inputStream = null;
                            }
                            if (TcpConnection.this.outputStream != null) {
                                TcpConnection.this.outputStream.close();
                                TcpConnection.this.outputStream = null;
                            }
                        }
                        TcpConnection.this.state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
                        TcpConnection.this.listener.onStateChanged(TcpConnection.this.state);
                        return;
                    }
                    TcpConnection.this.state = NetworkState.NETWORK_STATE_RXD;
                    TcpConnection.this.listener.onStateChanged(TcpConnection.this.state);
                    TcpConnection.this.listener.onData(size, buffer);
                }
                catch (IOException e) {
                    // An interrupt means disconnect closed the stream on purpose, so the thread
                    // stops without reporting.
                    if (this.isInterrupted()) {
                        return;
                    }
                    if (!TcpConnection.this.socket.isClosed()) {
                        try {
                            TcpConnection.this.socket.close();
                            if (TcpConnection.this.inputStream != null) {
                                TcpConnection.this.inputStream.close();
                                TcpConnection.this.inputStream = null;
                            }
                            if (TcpConnection.this.outputStream != null) {
                                TcpConnection.this.outputStream.close();
                                TcpConnection.this.outputStream = null;
                            }
                        }
                        catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    TcpConnection.this.state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
                    TcpConnection.this.listener.onStateChanged(TcpConnection.this.state);
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
