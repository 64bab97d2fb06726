/*
 * Retries owner.reconnect every 100 ms while owner.reconnecting stays set, for at most two
 * minutes, then clears the flag and reports the outcome to the owner's handler.
 */
package app.coord.service;

/**
 * 轮询线程
 */
class PollRunnable implements Runnable {

    final NetClient owner;

    PollRunnable(NetClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final long connectingStartTime = System.currentTimeMillis();
        boolean reconnectSuccess = false;
        while (owner.reconnecting & !reconnectSuccess) {
            if (System.currentTimeMillis() - connectingStartTime > 1000*60*2) { // if > 2min
                break;
            }
            reconnectSuccess = owner.reconnect();
            try {
                Thread.sleep(100);
            } catch (Exception ignored) {
            }
        }
        // Cleared after success, timeout or an outside cancellation alike; message 16 follows
        // success and 15 any other outcome.
        owner.reconnecting = false;
        if (owner.handler != null) {
            if (reconnectSuccess) {
                owner.handler.obtainMessage(16).sendToTarget();
            } else {
                owner.handler.obtainMessage(15).sendToTarget();
            }
        }
    }

}
