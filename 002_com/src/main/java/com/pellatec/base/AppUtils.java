/*
 * Holds app-wide state in static fields: the selected AppId, version, debug flag and current
 * activity. Its helpers resolve strings, locale, bitmaps, unit conversions and toasts. Most
 * helpers go through currentActivity, so it must be set before they return real values. While it
 * is null they fall back to an empty string, a null bitmap, no toast, or English.
 */
package com.pellatec.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import app.gnss.command.LinkController;

import com.pellatec.ufopad.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtils {
    public static AppId currentAppId = AppId.APP_ID_UNKNOWN;
    public static String version = "1.0.0.0";
    public static boolean debugEnabled = false;
    public static Activity currentActivity = null;

    public static String getStringById(int resId) {
        if (currentActivity != null) {
            return currentActivity.getString(resId);
        }
        return "";
    }

    public static boolean isDefaultLanguage() {
        // True only when the locale's language code is empty. With no activity the English
        // fallback has code "en", so this is false.
        return getLocale().getLanguage().equals("");
    }

    public static boolean isLanguageTypeZero() {
        // Without an activity the string lookup returns "" and this is false.
        return getStringById(R.string.app_language_type).equals("0");
    }

    public static boolean isFlagEnabled() {
        return LinkController.getInstance().config.logConfig.enabled;
    }

    public static boolean isLegacyLanguage() {
        return isLanguageTypeZero();
    }

    public static Bitmap loadBitmap(int resId) {
        if (currentActivity == null) return null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and drops alpha, halving memory against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        try {
            InputStream stream = currentActivity.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (Exception ex) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
        }
        return bitmap;
    }

    /**
     * Rejects any underscore, drops spaces and hyphens, then needs one or more digits. "12 34-5"
     * becomes "12345" and passes, while "" or "- " ends up empty and fails. A null argument
     * throws.
     */
    public static boolean isValidNumber(String number) {
        if (number.contains("_")) return false;
        String cleaned = number.replace(" ", "").replace("-", "");
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(cleaned).matches();
    }

    /**
     * Treats its second argument as dp and multiplies it by the display density, using system
     * metrics when context is null. At density 2.0, 10 gives 20.0.
     */
    public static float dpToPx(Context context, int px) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, res.getDisplayMetrics());
    }

    public static float dpToPxForActivity(int px) {
        return dpToPx(currentActivity, px);
    }

    /**
     * Uses scaledDensity, so the result also follows the user's font size setting.
     */
    public static float spToPx(Context context, int sp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics());
    }

    public static float spToPxForActivity(int sp) {
        return spToPx(currentActivity, sp);
    }

    /**
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. It
     * formats in the default locale and time zone, and an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String getCurrentTime(String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static void showToast(String text) {
        // Read once into a local so the null check and the call see the same activity even if the
        // static field changes meanwhile.
        Activity activity = currentActivity;
        if (activity == null) return;
        try {
            PathUtils.showToast(activity, text);
        } catch (Exception ignored) {}
    }

    public static Locale getLocale() {
        if (currentActivity == null) {
            return Locale.ENGLISH;
        }
        return currentActivity.getResources().getConfiguration().locale;
    }
}
