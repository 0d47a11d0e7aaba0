/*
 * Resolves a locale from the JVM default or from a context's configuration, and formats a locale
 * as a language tag for server requests. Every method is static and keeps no state.
 */
package com.zalsabex.sdk.helper;

import android.content.Context;

import java.util.Locale;

public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public static Locale getDefaultLocale(Context context) {
        // A null context or an empty locale list falls back to the JVM default; otherwise the
        // first entry of the configuration's list is used.
        if (context == null || context.getResources().getConfiguration().getLocales().isEmpty()) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** Language and country joined by "-", e.g. "en-US"; the language alone when no country. */
    public static String getLocaleStringForServer(Locale locale) {
        // A null locale is treated as the JVM default instead of throwing.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getDefaultDeviceCountry() {
        return Locale.getDefault().getCountry();
    }
}
