/*
 * Carries receiver data over TCP, using a fixed default host and port until configure sets
 * "host:port". open hands the connect to SocketConnectTask on a new thread. On newer platforms,
 * connectToHost races one connect per available network and keeps the first socket that succeeds.
 * Once connected, ReadThread polls the input stream and passes each chunk to dataListener, while
 * write copies outgoing bytes into the WriteThread queue, which sends them in order. close stops
 * both threads, releases the socket and streams, and reports onClosed.
 */
package app.gnss.sim;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import app.gnss.command.SourceType;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketTransport extends TransportLink {
    
    /**
     * SocketConnectTask holds this for a whole attempt, and ReadThread holds it for its lifetime.
     */
    static final Object LOCK = new Object();
    /**
     * 超时毫秒数<br>
     */
    private final int timeout = 3000;
    /**
     * 主机地址<br>
     */
    protected String host = "192.168.10.1";
    /**
     * 端口号<br>
     */
    protected int port = 9000;
    /***
     * WIFI套接字<br>
     */
    Socket socket = null;
    /***
     * WIFI数据接收流<br>
     */
    InputStream input = null;
    /***
     * WIFI数据传送流<br>
     */
    OutputStream output = null;
    /***
     * WIFI数据接收线程<br>
     */
    ReadThread reader = null;
    WriteThread writer;
    /**
     * Set while a connect attempt runs. SocketConnectTask returns early while it is set.
     */
    boolean connecting = false;
    
    /**
     * 连接状态<br>
     *
     * @return<br>
     */
    public boolean isOpen() {
        // True while socket is set and not closed; WriteThread keeps running only while this
        // holds.
        if (null != socket) return !socket.isClosed();
        else return false;
    }
    
    @Override
    public SourceType getType() {
        return SourceType.WIFI;
    }
    
    @Override
    public boolean configure(String config) {
        // With "h:9001", host becomes "h" and the port comes from parseIntSafe. Any other part
        // count leaves both unchanged, yet true is returned in every case.
        String[] parts = config.split(":");
        if (parts.length == 2) {
            host = parts[0];
            port = GeoUtils.parseIntSafe(parts[1]);
        }
        return true;
    }
    
    /***
     * 发送数据<br>
     *
     * @param len  数据长度<br>
     * @param buff 数据缓冲区<br>
     * @return<br>
     */
    @Override
    public boolean write(int len, byte[] buff) {
        if (output == null) return false;
        // The copy lets the caller reuse buff at once. enqueue refuses an empty copy, so len 0
        // returns false.
        byte[] obj = new byte[len];
        System.arraycopy(buff, 0, obj, 0, len);
        // Bytes are only queued here; send errors show up in WriteThread, not in this result.
        if (writer != null && !writer.isInterrupted()) return writer.enqueue(obj);
        return false;
    }
    
    @Override
    public void close() {
        // The listener hears onClosed first and is then dropped, so a later open reports nothing
        // until a listener is set again.
        if (null != stateListener) stateListener.onClosed();
        stateListener = null;
        if (null != reader) {
            // Interrupting does not close anything by itself. The socket and streams are closed
            // and nulled below, which ends ReadThread at its null check and makes isOpen false for
            // WriteThread.
            reader.interrupt();
            reader = null;
        }
        
        if (null != writer) {
            writer.interrupt();
            writer = null;
        }
        
        try {
            if (null != socket) {
                socket.close();
                socket = null;
            }
            if (null != input) {
                input.close();
                input = null;
            }
            if (null != output) {
                output.close();
                output = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void open() {
        if (host == null) return;
        new Thread(new SocketConnectTask(this)).start();
    }
    
    /**
     * 连接到主机端口
     *
     * @param host <br>
     * @param port <br>
     * @return <br>
     */
    boolean connectToHost(String host, int port) {
        boolean bInternet = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // currentActivity is dereferenced directly, so an activity must be current.
            ConnectivityManager manager = (ConnectivityManager) AppUtils.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            socket = null;
            Network[] networks = manager.getAllNetworks();
            long startTime = System.currentTimeMillis();
            // One thread runs per network, and setSocket keeps the first one to connect. Threads
            // still running after the wait go on until their own connect timeout.
            for (Network network : networks) {
                Thread thread = new Thread(new NetworkConnector(network, host, port));
                thread.start();
            }
            try {
                // Polls every 50 ms for up to timeout plus 300, that is 3300 ms. For example, a
                // network that connects after 1 s ends the wait at that point.
                while (System.currentTimeMillis() - startTime < timeout + 300 && null == socket) {
                    Thread.sleep(50);
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            bInternet = (null != socket);
        } else {
            try {
                // Before Lollipop, a single connect on the default route is tried with the same
                // 3000 ms timeout.
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), timeout);
            } catch (Exception e) {
                e.printStackTrace();
                bInternet = false;
            }
        }
        return bInternet;
    }
    
    /**
     * 仅在套接字尚未赋值时设置，先连上的网络优先
     *
     * @param socket <br>
     */
    private synchronized void setSocket(Socket socket) {
        // synchronized so that two connectors finishing together cannot both assign the socket.
        if (null == this.socket) this.socket = socket;
    }
    
    private class NetworkConnector implements Runnable {
        Network network = null;
        String host = "";
        int port = 0;
        
        NetworkConnector(Network net, String ip, int prt) {
            network = net;
            host = ip;
            port = prt;
        }
        
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Socket socket = new Socket();
                try {
                    network.bindSocket(socket);
                    socket.connect(new InetSocketAddress(host, port), timeout);
                    setSocket(socket);
                    // A connector whose socket lost the race closes it.
                    if (SocketTransport.this.socket != socket) socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
    
    /***
     * WIFI发送数据线程<br>
     */
    class WriteThread extends Thread {
        /**
         * queueLock guards every add and remove, while run checks the size outside the lock before
         * taking the head.
         */
        List<byte[]> queue = new ArrayList<byte[]>();
        Object queueLock = new Object();
        
        boolean enqueue(byte[] buff) {
            synchronized (queueLock) {
                if (null != buff && 0 != buff.length) {
                    queue.add(buff);
                    return true;
                } else return false;
            }
        }
        
        public void run() {
            // The loop ends once close nulls or closes the socket. With an empty queue it sleeps
            // 500 ms between checks.
            while (isOpen() && !isInterrupted()) {
                if (socket != null && queue.size() > 0) {
                    byte[] buff = null;
                    synchronized (queueLock) {
                        buff = queue.get(0);
                        queue.remove(0);
                    }
                    try {
                        if (!socket.isClosed() && null != buff && buff.length > 0) {
                            output.write(buff);
                            output.flush();
                        }
                    } catch (final Exception e) {
                        // A failed write closes the socket and streams. That ends this loop
                        // through isOpen, and later writes return false because output is null.
                        if (!socket.isClosed()) {
                            try {
                                socket.close();
                                if (null != input) {
                                    input.close();
                                    input = null;
                                }
                                if (null != output) {
                                    output.close();
                                    output = null;
                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /***
     * WIFI接收数据线程，内部类
     */
    class ReadThread extends Thread {
        public void run() {
            // The same buffer is reused for every read, so a listener must use or copy the first
            // len bytes before returning.
            byte[] buffer = new byte[1024];
            int len = 0;
            // Holds the static LOCK until the thread exits; SocketConnectTask waits on it.
            synchronized (LOCK) {
                while (!this.isInterrupted()) {
                    if (input == null) return;
                    try {
                        // available() is polled every 200 ms, so read runs only when bytes are
                        // waiting.
                        if (input.available() <= 0) {
                            Thread.sleep(200);
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        len = input.read(buffer);
                        if (len > 0 && len <= buffer.length) {
                            if (dataListener != null) dataListener.onData(len, buffer);
                            continue;
                        }
                        // A read that returns no bytes, such as -1 at end of stream, closes the
                        // transport. close clears reader, and this thread then returns.
                        close();
                        return;
                    } catch (IOException e) {
                        close();
                        break;
                    }
                }
            }
        }
    }
    
}
