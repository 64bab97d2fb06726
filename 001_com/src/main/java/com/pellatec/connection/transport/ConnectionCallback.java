/*
 * Receives connect results and disconnect notices from a transport; ConnectionState gives the
 * three states ConnectionManager tracks.
 */
package com.pellatec.connection.transport;

/**
 * 回调函数
 *
 */
public abstract class ConnectionCallback {

    public abstract void onConnectResult(boolean success);

    public abstract void onDisconnected();

    public enum ConnectionState {
        SUCCESS,//Connected
        FAIL,//disconnected
        STATE//connecting
    }
}
