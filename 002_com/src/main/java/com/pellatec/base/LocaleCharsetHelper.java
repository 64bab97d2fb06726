package com.pellatec.base;

import java.util.Locale;

/**
 * Text charsets: the one for a language, and DXF code pages ("ANSI_936") to and from charsets.
 */
public class LocaleCharsetHelper {
    private static final String[][] CODE_PAGES = {
            {"ANSI_936", "GB18030"}, {"ANSI_950", "BIG5"}, {"ANSI_949", "EUC_KR"}, {"ANSI_932", "Shift_JIS"},
            {"ANSI_1251", "windows-1251"}, {"ANSI_1252", "windows-1252"}, {"UTF-8", "UTF-8"},
    };

    /** The charset that text files in the locale's language are usually written in. */
    public static String charsetForLocale(Locale locale) {
        String language = locale == null ? "" : locale.getLanguage();
        if (language.equals("zh")) {
            String country = locale.getCountry();
            return country.equals("TW") || country.equals("HK") ? "BIG5" : "GB18030";
        }
        if (language.equals("ko")) {
            return "EUC_KR";
        }
        return "UTF-8";
    }

    /** The charset of a DXF code page; an unknown page gives GB18030. */
    public static String ansiToCharset(String codePage) {
        for (String[] pair : CODE_PAGES) {
            if (pair[0].equalsIgnoreCase(codePage)) {
                return pair[1];
            }
        }
        return "GB18030";
    }

    /** The DXF code page of a charset; an unknown charset gives ANSI_936. */
    public static String charsetToAnsi(String charset) {
        for (String[] pair : CODE_PAGES) {
            if (pair[1].equalsIgnoreCase(charset)) {
                return pair[0];
            }
        }
        return "ANSI_936";
    }
}
