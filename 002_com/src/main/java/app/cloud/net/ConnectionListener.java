/*
 * Receives data chunks and state changes from a connection.
 */
package app.cloud.net;

public abstract class ConnectionListener
{
    public abstract void onData(final int size, final byte[] data);

    public abstract void onStateChanged(final NetworkState state);

    public ConnectionListener() {
    }
}
