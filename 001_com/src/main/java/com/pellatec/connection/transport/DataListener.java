/*
 * Receives each chunk a transport reads; only the first byteRead bytes of byteBuffer are valid.
 */
package com.pellatec.connection.transport;

/**
 * 数据传输类
 */
public abstract class DataListener {
    public abstract void onData(int byteRead, byte[] byteBuffer);
}
