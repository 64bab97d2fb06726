/*
 * Writes info messages to the Android log under the tag "tag-subTag", only when enabled is set.
 */
package app.util.base;

import android.text.TextUtils;
import android.util.Log;

/**
 * 应用的Log类 所有的系统输出方法都是用它
 */
public final class AppLog {

    /**
     * 获取系统日志时使用它的
     */
    public static String tag = "ACME";

    /**
     * 获取系统日志时使用它的
     */
    public static String subTag = "";

    /**
     * Off by default and package-private, so nothing reaches Log.i until code in this package
     * enables it.
     */
    static boolean enabled = false;

    /**
     * 取完整标志
     *
     * @return 标志字符串
     */
    public static String getFullTag() {
        return tag + "-" + subTag;
    }

    /**
     * 日志
     *
     * @param msg 日志
     */
    public static void log(String msg) {
        if (TextUtils.isEmpty(msg)) {
            // A null or empty message is replaced once by a fixed text, which then passes the same
            // enabled check.
            log("MESSAGE IS EMPTY");
        } else if (enabled) {
            Log.i(getFullTag(), msg);
        }
    }
}
