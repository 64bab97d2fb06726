package app.util.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 参数存储
 */
public class PreferenceStore {

    private SharedPreferences prefs;
    private static PreferenceStore instance;

    private PreferenceStore(Context context) {
        // Holds the preferences of the context given on first use.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 创建实例
     *
     * @param context 上下文
     * @return 参数存储实例
     */
    public static PreferenceStore getInstance(Context context) {
        // The first context passed wins; later calls ignore their argument.
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * 设置参数
     *
     * @param key   键
     * @param value 字符串参数
     */
    public void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // commit writes synchronously and blocks the caller; a null or empty key is silently
            // ignored.
            prefs.edit().putString(key, value).commit();
        }
    }

    /**
     * 设置参数
     *
     * @param key   键
     * @param value int参数
     */
    public void putInt(String key, int value) {
        // Unlike putString, the key is not checked here.
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * 取字符串参数
     *
     * @param key      键
     * @param defValue 默认值
     * @return 参数
     */
    public String getString(String key, String defValue) {
        if (!TextUtils.isEmpty(key)) {
            String str = prefs.getString(key, defValue);
            // A null stored value or null default comes back as an empty string whenever the key
            // is non-empty.
            defValue = (str == null ? "" : str);
        }
        return defValue;
    }

    /**
     * 取int参数
     *
     * @param key      键
     * @param defValue 默认值
     * @return 参数
     */
    public int getInt(String key, int defValue) {
        if (!TextUtils.isEmpty(key)) {
            return prefs.getInt(key, defValue);
        }
        return defValue;
    }

}
