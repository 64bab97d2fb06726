package app.util.base;

import android.os.Environment;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串辅助类
 */
public class StringUtils {

    /**
     * 当前时间
     *
     * @return 时间字符串
     */
    public static String now() {
        // A new SimpleDateFormat per call, since one instance must not be shared across threads.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 是否挂载
     *
     * @return 是否
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 判断字符串是否为空字符串/null
     *
     * @param str 字符串
     * @return 是否为空
     */
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 字符串拼接
     *
     * @param args 字符串参数
     * @return 结果
     */
    public static String concat(String... args) {
        final StringBuffer sb = new StringBuffer();
        for (String s : args) {
            // A null argument appends the text "null".
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否为非空字符串/null
     *
     * @param str 字符串
     * @return 是否非空
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 判断Object是否不为空
     *
     * @param object 对象
     * @return 是否非空
     */
    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    /**
     * 判断Object是否为空
     *
     * @param object 对象
     * @return 是否空
     */
    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * string转double
     *
     * @param input 输入字符串
     * @return 结果
     */
    public static double toDouble(String input) {
        double result = 0;
        try {
            if (isNotEmpty(input)) {
                // Null or empty input yields 0.
                result = Double.valueOf(input);
            }
        } catch (NumberFormatException e) {
            // Fallback for locale-formatted text, e.g. "1,234.5" under a US-style default locale
            // gives 1234.5; any further failure leaves 0.
            DecimalFormat nft = new DecimalFormat();
            try {
                Number n = nft.parse(input);
                result = n.doubleValue();
            } catch (Exception e2) {
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * long转string
     *
     * @param value long值
     * @return 结果
     */
    public static String longToString(long value) {
        BigDecimal bigDecimal = new BigDecimal(Long.toString(value));
        return bigDecimal.toPlainString();
    }
}
