/*
 * Timeout watcher started by requestNetwork. It polls NetworkManager.state every 200 ms for up to
 * 3 seconds. If the network never became available, it resets state to idle and unregisters the
 * callback so a later request can start over.
 */
package app.cloud.net;

import android.os.Build;

class NetworkWaitTask implements Runnable {
        final NetworkManager manager;

    NetworkWaitTask(NetworkManager mgr) {
            manager = mgr;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            long span;
            // 等待网络可用, 最多3秒 (2 = 已经可用)
            while (true) {
                span = System.currentTimeMillis() - startTime;
                if (span < 3000) {
                    // If state reaches 2 at 1.1 s, the next poll at about 1.2 s ends the wait and
                    // nothing is undone.
                    if (manager.state != 2) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }
                break;
            }
            if (manager.state != 2) {
                // 0 = 未激活
                manager.state = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (manager.connectivityManager != null && manager.networkCallback != null) {
                        manager.connectivityManager.unregisterNetworkCallback(manager.networkCallback);
                    }
                }
            }
        }
    }
