/*
 * Routes events from a network connection back into its ConnectionManager owner. Received bytes go
 * to a handler chosen by the owner's connectMode. State changes either send that mode's opening
 * request, update retry and heartbeat fields, or post UI toggles and labels. The owner's
 * fetchingSourceTable flag switches failure and disconnect reporting from status labels to a
 * toggle event.
 */
package app.cloud.net;

import app.event.EventPoster;
import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

/*此类是监听连接类型，当连接接受到信息时或断开连接时，执行监听在要处理的数据或需要做的任务*/
class CorsStateListener extends ConnectionListener
{
    final ConnectionManager owner;
    CorsStateListener(ConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onData(int size, byte[] data) {
        // Empty or negative-length reads are dropped before dispatch, so the handlers only ever
        // see at least one byte.
        if( size <= 0 )
            return;

        switch (owner.connectMode) {
            case CORS_CONNECT_MODE_ZHD:
                owner.onZhdData(size, data);
                break;
            case CORS_CONNECT_MODE_HUACE:
                owner.onHuaceData(size, data);
                break;
            case CORS_CONNECT_MODE_QIANXUN:
                owner.dispatchData(size, data);
                break;
            // Any mode without its own case, such as TCP or NTRIP, gets the raw bytes.
            default:
                owner.onRawData(size, data);
                break;
        }
    }

    @Override
    public void onStateChanged(NetworkState state) {
        switch (state) {
            case NETWORK_STATE_CONNECT_SUCCEED:
                switch (owner.connectMode) {
                    case CORS_CONNECT_MODE_ZHD:
                        owner.client.sendBytes(owner.buildZhdConnectRequest());
                        break;
                    case CORS_CONNECT_MODE_HUACE:
                        owner.client.sendBytes(owner.buildHuaceConnectRequest());
                        break;
                    // Plain TCP has no handshake, so success only resets the retry interval to 2
                    // and marks the link connected. It also primes the heartbeat counter at 10:
                    // the first tick sees 10, which is not above 10, and bumps it to 11, so the
                    // heartbeat goes out on the second tick.
                    case CORS_CONNECT_MODE_TCP:
                        owner.retryInterval = 2;
                        owner.heartbeatCounter = 10;
                        owner.connected = true;
                        break;
                    case CORS_CONNECT_MODE_NTRIP:
                        owner.client.send(owner.buildNtripRequest());
                        break;
                    case CORS_CONNECT_MODE_QIANXUN:
                        owner.setQianxunConnected(true);
                        break;
                }
                break;

            //连接失败
            case NETWORK_STATE_CONNECT_FAILLD:
                // Each failure widens the retry interval by 2 up to a ceiling. Starting from 2 it
                // goes 4, 6, 8, 10 and then stays at 10.
                if( owner.retryInterval < 10 )
                    owner.retryInterval += 2;

                if( owner.fetchingSourceTable ) {
                    EventPoster.postToggle(false);
                } else {
                    EventPoster.postLabel(AppUtils.getStringById(R.string.toast_connect_failed));
                }
                break;
            case NETWORK_STATE_SERVER_DISCONNECT:
                if (owner.fetchingSourceTable) {
                    // When a source-table fetch ends with the server closing, the toggle reports
                    // true only if at least one mount point was parsed.
                    if( SourceTable.getInstance().size() != 0 )
                        EventPoster.postToggle(true);
                    else
                        EventPoster.postToggle(false);
                } else {
                    EventPoster.postLabel(AppUtils.getStringById(R.string.command_function_set_disconnect_network));
                }
                break;
            case NETWORK_STATE_DISCONNECT_SUCCEED:
                if( !owner.fetchingSourceTable ) {
                    EventPoster.postLabel(AppUtils.getStringById(R.string.command_function_set_disconnect_network));
                }
                break;
        }
    }
};
