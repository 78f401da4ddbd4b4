package ZI;

import java.util.Locale;

/**
 * Extended locale information.
 */
public class GZ {
    GZ(int locale, Locale javaLocale) {
        this.locale = locale;
        this.javaLocale = javaLocale;
    }

    private final int locale;
    private final Locale javaLocale;
}
