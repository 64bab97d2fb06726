package com.pellatec.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language setting; the settings store its code.
 */
public enum LanguageType {
    /** The device's language. */
    LANGUAGE_TYPE_AUTO,
    LANGUAGE_TYPE_ENGLISH,
    LANGUAGE_TYPE_CHINESE;

    public int getCode() {
        return ordinal();
    }

    /** Unknown codes give the device's language. */
    public static LanguageType fromCode(int code) {
        LanguageType[] values = values();
        return code >= 0 && code < values.length ? values[code] : LANGUAGE_TYPE_AUTO;
    }

    public Locale getLocale() {
        switch (this) {
            case LANGUAGE_TYPE_ENGLISH:
                return Locale.ENGLISH;
            case LANGUAGE_TYPE_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            default:
                return Locale.getDefault();
        }
    }

    /** Makes the context's resources use this language. */
    public void apply(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = getLocale();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
