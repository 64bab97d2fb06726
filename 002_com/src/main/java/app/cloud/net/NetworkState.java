package app.cloud.net;

/**
 * 网络状态
 */
public enum NetworkState {

    /**
     * 0-空
     */
    NETWORK_STATE_NULL,
    /**
     * 1-连接成功
     */
    NETWORK_STATE_CONNECT_SUCCEED,
    /**
     * 2-断开成功
     */
    NETWORK_STATE_DISCONNECT_SUCCEED,
    /**
     * 3-服务器断开连接
     */
    NETWORK_STATE_SERVER_DISCONNECT,
    /**
     * 4-连接失败
     */
    NETWORK_STATE_CONNECT_FAILLD,
    /**
     * 5-登录成功
     */
    NETWORK_STATE_LOGON_SUCCEED,
    /**
     * 6-登录失败
     */
    NETWORK_STATE_LOGON_FAILLD,
    /**
     * 7-正在连接
     */
    NETWORK_STATE_CONNECT_ING,
    /**
     * 8-已接收数据
     */
    NETWORK_STATE_RXD,
    /**
     * 9-已发送数据
     */
    NETWORK_STATE_TXD
}
