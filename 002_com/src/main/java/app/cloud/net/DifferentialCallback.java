/*
 * Adapts the differential-data SDK's callbacks to a NosrClient. Received bytes go to
 * owner.listener, and status codes become connect results, user messages, disconnects or
 * activation results. Codes not listed in the switch are ignored.
 */
package app.cloud.net;

import com.melvelia.qgtp.client.android.dd.DifferentialDataClient;
import com.melvelia.qgtp.client.android.dd.DifferentialDataClientCallback;

class DifferentialCallback implements DifferentialDataClientCallback {
        final NosrClient owner;

        DifferentialCallback(NosrClient sdk) {
            owner = sdk;
        }

        @Override
        public void onDifferentialDataReceived(DifferentialDataClient differentialDataClient, byte[] bytes) {
            // Null or empty payloads are dropped, and nothing is delivered while the owner has no
            // listener.
            if (bytes != null) {
                if (bytes.length > 0) {
                    if (owner.listener != null) {
                        owner.listener.onData(bytes.length, bytes);
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(DifferentialDataClient differentialDataClient, int type, int statusCode) {
            switch(statusCode) {
                // Codes 102 and 200 count as connected. The result is reported first, then a state
                // event is posted only if the owner is enabled but not yet in service, and
                // capabilities are checked last.
                case 102:
                case 200: {
                    owner.onConnectResult(true);
                    if (owner.enabled && (!owner.isInService())) {
                        owner.postStateEvent();
                    }
                    owner.checkCapabilities();
                    break;
                }
                // Codes 101, 106, 111 and 112 show a message, report failure and also disconnect
                // the owner.
                case 101:
                    owner.showToast("只能在千寻位置控制中心手动激活！");
                    owner.onConnectResult(false);
                    owner.disconnect();
                    break;
                // Codes 10002, 103 and 201 report failure but keep the client; 110 and 204 do the
                // same without a message.
                case 10002:
                    owner.showToast("账号信息错误！");
                    owner.onConnectResult(false);
                    break;
                case 103:
                    owner.showToast("服务已过期！");
                    owner.onConnectResult(false);
                    break;
                case 112:
                    owner.showToast("设备服务号不存在！");
                    owner.onConnectResult(false);
                    owner.disconnect();
                    break;
                case 201:
                    owner.showToast("验证失败！请重新尝试");
                    owner.onConnectResult(false);
                    break;
                case 110:
                case 204:
                    owner.onConnectResult(false);
                    break;
                case 111:
                    owner.showToast("千寻服务账号和设备不匹配！");
                    owner.onConnectResult(false);
                    owner.disconnect();
                    break;
                case 106:
                    owner.showToast("只能在千寻位置控制中心手动绑定设备！");
                    owner.onConnectResult(false);
                    owner.disconnect();
                    break;
                // From here through 10016, the codes only show a message and leave the connection
                // state untouched.
                case 305:
                    owner.showToast("当前位置信息超出服务范围！");
                    break;
                case 304:
                    owner.showToast("差分数据服务不可用！");
                    break;
                case 10004:
                    owner.showToast("连接不可用！");
                    break;
                case 10005:
                    owner.showToast("服务出错！");
                    break;
                case 10001:
                    owner.showToast("参数有误！");
                    break;
                case 10007:
                    owner.showToast("初始化失败！");
                    break;
                case 10016:
                    owner.showToast("关闭失败！");
                    break;
                // Codes 123 and 124 report a successful activation to activationListener when one
                // is set, and also mark the connection as made; 125 reports a failed activation
                // only.
                case 123:
                case 124:
                    if (owner.activationListener != null) {
                        owner.activationListener.onResult(true);
                    }
                    owner.onConnectResult(true);
                    break;
                case 125:
                    if (owner.activationListener != null) {
                        owner.activationListener.onResult(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
