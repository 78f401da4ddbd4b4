/*
 * Pairs a locale id with its Java locale; I18n's default factory creates and caches these.
 */
package ZI;

import java.util.Locale;

/**
 * Extended locale information.
 */
public class ExtendedLocaleInfo {
    ExtendedLocaleInfo(int locale, Locale javaLocale) {
        this.locale = locale;
        this.javaLocale = javaLocale;
    }

    private final int locale;
    private final Locale javaLocale;
}
