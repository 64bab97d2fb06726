/*
 * Runs on its own thread after a direct TCP connect fails with an I/O error, and retries over a
 * network obtained from NetworkManager.
 */
package app.cloud.net;

class ConnectTimeoutTask implements Runnable {
    final Connection connection;

    ConnectTimeoutTask(final Connection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // wait up to 3 s for a network, then connect over it
        final long st = System.currentTimeMillis();
        // Polls every 200 ms for up to 3000 ms, requesting a network on each pass where none is
        // available, and stops at the first one found.
        while (System.currentTimeMillis() - st < 3000L) {
            if (NetworkManager.getInstance().getNetwork() == null) {
                NetworkManager.getInstance().requestNetwork();
                try {
                    Thread.sleep(200L);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                this.connection.connectWithNetwork(NetworkManager.getInstance().getNetwork());
                break;
            }
        }
        // connectWithNetwork sets success only when its socket connects. A state still connecting
        // here therefore means no network came up or that attempt failed, so the connection is
        // marked failed and callback and listener are told.
        if (this.connection.state == NetworkState.NETWORK_STATE_CONNECT_ING) {
            this.connection.state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
            if (this.connection.callback != null) {
                this.connection.callback.onConnectResult(false);
            }
            if (this.connection.listener != null) {
                this.connection.listener.onStateChanged(this.connection.state);
            }
        }
    }
}
