/*
 * Base for a client link. It holds the server address, the current state read and written by
 * worker threads, a listener for state changes and data, and a callback for connect results. It
 * also creates its retry task in the constructor.
 */
package app.cloud.net;

import android.net.Network;

import app.gnss.sim.StateListener;

public abstract class Connection
{
    protected String serverIp;
    protected int serverPort;
    protected NetworkState state;
    protected ConnectionListener listener;
    protected StateListener callback;
    /**
     * A ConnectTimeoutTask bound to this instance, started by a subclass when a direct connect
     * needs a retry.
     */
    protected Runnable retryTask;

    public void setCallback(final StateListener callback) {
        this.callback = callback;
    }

    public boolean isConnecting() {
        return this.state == NetworkState.NETWORK_STATE_CONNECT_ING;
    }

    public abstract boolean isOpen();

    public abstract CorsMode getMode();

    public abstract void disconnect();

    public abstract boolean send(final String text);

    /**
     * By default every byte range is refused; a subclass that supports it must override this.
     */
    public boolean sendRange(final byte[] bytes, final int len) {
        return false;
    }

    public abstract boolean sendBytes(final byte[] data);

    /**
     * Only stores the address; it is used on the next connect.
     */
    public void setAddress(final String serverIp, final int serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    public abstract void connect();

    public abstract void connectWithNetwork(final Network network);

    public void setListener(final ConnectionListener listener) {
        this.listener = listener;
    }

    public Connection() {
        this.serverIp = "";
        this.serverPort = 0;
        this.state = NetworkState.NETWORK_STATE_NULL;
        this.listener = null;
        this.callback = null;
        this.retryTask = new ConnectTimeoutTask(this);
    }
}
