/*
 * Callbacks a transport link uses to report connect results and closure, plus a three-valued
 * result enum.
 */
package app.gnss.sim;

public abstract class StateListener {
    public abstract void onClosed();
    public abstract void onConnectResult(boolean succeed);

    public enum StateResult {
        /**
         * 成功
         */
        SUCCESS,
        /**
         * 失败
         */
        FAIL,
        /**
         * 状态
         */
        STATE
    }
}
