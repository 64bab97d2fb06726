/*
 * Worker thread that builds the differential-data SDK client for a NosrClient and keeps its
 * callbacks on this thread. It prepares a Looper, creates owner.handler on it, builds the client
 * with either an app key and secret (MODE_ASK) or the other credential pair, connects, then blocks
 * in Looper.loop. Any exception disconnects the owner.
 */
package app.cloud.net;

import android.os.Handler;
import android.os.Looper;

import app.model.MeasureConfig;

import com.pellatec.base.AppUtils;
import com.melvelia.qgtp.client.android.dd.ConnectOptions;
import com.melvelia.qgtp.client.android.dd.DifferentialDataClient;

class DifferentialConnectThread extends Thread {
        final NosrClient owner;
        final MeasureConfig settings;

        DifferentialConnectThread(NosrClient request, MeasureConfig config) {
            super();
            owner = request;
            settings = config;
        }

        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    // A client is created only when the owner has none; Looper.loop does not
                    // return until this thread's looper quits.
                    if (owner.client == null) {
                        Looper.prepare();
                        owner.handler = new Handler();
                        if (settings.mode == MeasureConfig.MeasureMode.MODE_ASK) {
                            // The fields are passed as they stand: host as key, mountPoint as
                            // secret, password as device type and account as device id.
                            owner.client = new DifferentialDataClient.Builder(AppUtils.currentActivity)
                                    .setAppKey(owner.host).setAppSecret(owner.mountPoint)
                                    .setDeviceType(owner.password).setDeviceId(owner.account)
                                    .setCallback(owner.clientCallback, owner.handler).create();
                        } else {
                            owner.client = new DifferentialDataClient.Builder(AppUtils.currentActivity)
                                    .setDsk(owner.host).setDss(owner.mountPoint)
                                    .setDeviceType(owner.password).setDeviceId(owner.account)
                                    .setCallback(owner.clientCallback, owner.handler).create();
                        }
                        ConnectOptions options = new ConnectOptions();
                        options.setConnectionTimeout(30); // 连接超时时间
                        options.setKeepAliveInterval(60); // Keepalive时间间隔
                        options.setPersistent(false); // 是否要持久凭据
                        options.setSecure(false); // 是否使用安全连接
                        owner.client.connect(options);
                        Looper.loop();
                    }
                }
            } catch (Exception e) {
                owner.disconnect();
            }
        }
    }
