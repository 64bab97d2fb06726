/*
 * Runs one tick of a once-a-second loop on the owner's handler. It sends a heartbeat once the
 * counter has passed 10, and counts idle ticks to drop the connection when a limit is exceeded.
 */
package app.cloud.net;

class HeartbeatTask implements Runnable {
    final ConnectionManager owner;

    @Override
    public void run() {
        if( owner.client != null ) {
            if(!owner.fetchingSourceTable && owner.heartbeatMessage.length()>0 && owner.heartbeatCounter>10 && owner.client.isOpen()) {
                owner.heartbeatCounter = 0;

                // ZHD and Huace modes send built byte frames, while other modes send
                // heartbeatMessage as it is. No heartbeat goes out in any mode while that message
                // is empty.
                if(owner.connectMode==CorsConnectMode.CORS_CONNECT_MODE_ZHD) {
                    owner.client.sendBytes(owner.buildZhdHeartbeat());
                }else if(owner.connectMode==CorsConnectMode.CORS_CONNECT_MODE_HUACE){
                    owner.client.sendBytes(owner.buildHuaceHeartbeat());
                }
                else {
                    //发送心跳
                    owner.client.send(owner.heartbeatMessage);
                }
            }

            owner.heartbeatCounter++;//设定一个从0开始自加的变量

            // Idle ticks add up here. The check below closes a source-table fetch on the fifth
            // tick counted from zero (value 5 > 4), and any other connection on the thirty-third
            // (33 > 32).
            owner.idleCounter++;


            // drop the connection once the idle counter passes its limit
            if(owner.fetchingSourceTable && owner.idleCounter>4) {
                owner.idleCounter = 0;
                owner.client.disconnect();//断开tcp/ip连接
            } else if( owner.idleCounter > 32 ) {
                owner.idleCounter = 0;
                owner.client.disconnect();//断开tcp/ip连接
            }
        }
        // The repost happens even when client is null, so the loop keeps ticking whether or not a
        // client exists.
        owner.handler.postDelayed(owner.heartbeatRunnable, 1000);
    }

    HeartbeatTask(ConnectionManager owner) {
        this.owner = owner;
    }
}
