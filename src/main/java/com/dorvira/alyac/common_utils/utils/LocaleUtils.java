/*
 * Answers locale questions against a fixed set of supported locales and reports the SIM country.
 * SupportLocale compares only language codes with the default locale, and getUsimLocale prefers
 * the SIM country ISO over the default locale's country.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    public static boolean isKorea()
    {
        return SupportLocale.Korea.isLanguage();
    }

    public static boolean isJapan() {
        return SupportLocale.Japan.isLanguage();
    }

    /**
     * 지원하는 로케일 목록입니다.
     */
    public enum SupportLocale {
        Default (Locale.US),
        Korea(Locale.KOREA),
        Japan(Locale.JAPAN),
        Thailand(new Locale("th", "TH")),
        Spain(new Locale("es", "ES")),
        India(new Locale("hi", "IN"))
        ;

        private final Locale mLocale;

        SupportLocale(Locale locale)
        {
            mLocale = locale;
        }

        /**
         * Returns the language unchanged if a supported locale uses it; otherwise returns
         * Default's language from Locale.US, so fr gives en.
         */
        public static String findByLanguage(String language) {
            for (SupportLocale supportLocale : values()) {
                if (supportLocale.getLanguage().equals(language)) {
                    return supportLocale.getLanguage();
                }
            }
            return Default.getLanguage();
        }

        public final String getLanguage()
        {
            return mLocale.getLanguage();
        }

        public final String getCountry()
        {
            return mLocale.getCountry();
        }

        /**
         * Compares language only, so ko with any country counts as Korea.
         */
        public final boolean isLanguage()
        {
            return Locale.getDefault().getLanguage().equals(getLanguage());
        }
    }

    /**
     * Upper-cases the SIM country ISO, for example kr to KR; without a TelephonyManager, or with
     * an empty ISO, it uses the default locale's country.
     */
    public static String getUsimLocale(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String locale;
        if (manager != null && !TextUtils.isEmpty(manager.getSimCountryIso().toUpperCase())) {
            locale = manager.getSimCountryIso();
        } else {
            locale = Locale.getDefault().getCountry();
        }
        return locale.toUpperCase();
    }
}
