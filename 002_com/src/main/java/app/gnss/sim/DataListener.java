package app.gnss.sim;

/**
 * 数据回调接口<br>
 */
public abstract class DataListener {
    /**
     * 数据接收回调<br>
     *
     * @param len  数据长度<br>
     * @param buff 数据缓冲区<br>
     */
    public abstract void onData(int len, byte[] buff);
}
