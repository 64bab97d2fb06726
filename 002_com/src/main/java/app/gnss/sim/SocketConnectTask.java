/*
 * Runs one TCP connect attempt for a SocketTransport off the caller's thread. Under
 * SocketTransport.LOCK it connects, and for one configured host and port it falls back to a fixed
 * direct address. It then opens the streams, starts the read and write threads and reports the
 * outcome once through stateListener. The connecting flag marks an attempt in progress and also
 * carries whether the connect succeeded.
 */
package app.gnss.sim;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class SocketConnectTask implements Runnable {
    
    final SocketTransport owner;
    
    SocketConnectTask(SocketTransport owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // Checked before taking the lock, so a second task started during an attempt returns
        // without reporting.
        if (owner.connecting) return;
        
        synchronized (SocketTransport.LOCK) {
            owner.connecting = true;
            String hostOfTag = owner.host;
            int portOfTag = owner.port;
            owner.connecting = owner.connectToHost(owner.host, portOfTag);
            //默认方式连接失败时，对指定主机改为直接连接内网地址
            if (!owner.connecting && null != owner.socket) {
                // The fallback needs a non-null socket. After a failed attempt that holds only on
                // the pre-Lollipop path, where the Socket is created before connect.
                if ( hostOfTag.equalsIgnoreCase("intranet.example")
                && portOfTag == 2033) {
                    try {
                        owner.socket = new Socket();
                        owner.socket.connect(new InetSocketAddress("192.168.21.30", 2033), 10000);
                        owner.connecting = true;
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                        owner.connecting = false;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        owner.connecting = false;
                    }
                }
            }
            
            if (!owner.connecting) {
                if (null != owner.stateListener) owner.stateListener.onConnectResult(false);
                return;
            }
            
            try {
                owner.input = owner.socket.getInputStream();
                owner.output = owner.socket.getOutputStream();
                // The reader also synchronizes on LOCK, so it starts reading only after this block
                // ends.
                owner.reader = owner.new ReadThread();
                owner.reader.start();
            } catch (IOException e1) {
                try {
                    if (null != owner.socket) {
                        owner.socket.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                owner.socket = null;
                e1.printStackTrace();
                if (owner.stateListener != null) owner.stateListener.onConnectResult(false);
                owner.connecting = false;
                return;
            }
            
            if (true == owner.socket.isConnected()) {
                // Any previous writer is interrupted and replaced, so a single WriteThread drains
                // the queue.
                if (null != owner.writer) {
                    owner.writer.interrupt();
                    owner.writer = null;
                }
                owner.writer = owner.new WriteThread();
                owner.writer.start();
            } else if (!owner.socket.isClosed()) {
                try {
                    owner.socket.close();
                } catch (IOException e) {
                }
            }
            
            if (owner.stateListener != null) owner.stateListener.onConnectResult(owner.socket.isConnected());
            owner.connecting = false;
        }
    }
}
