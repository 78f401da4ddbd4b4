package ZI;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * Locale services. Locale ids are opaque keys; the default id stands for the platform locale.
 * The locale data comes from the installed factory.
 */
public class I18n {
    /**
     * Makes the locale information of a locale id.
     */
    public interface Factory {
        BasicLocaleInfo createBasic(int locale);

        ExtendedLocaleInfo createExtended(int locale);
    }

    /**
     * Installs the default factory unless one is installed already.
     */
    public static synchronized void setDefaultLocaleInfoFactory() {
        if (factory == null) {
            factory = new Factory() {
                public BasicLocaleInfo createBasic(int locale) {
                    Locale l = getJavaLocale(locale);
                    String c = l.getCountry();
                    return new BasicLocaleInfo(DecimalFormatSymbols.getInstance(l).getDecimalSeparator(),
                                   !(c.equals("US") || c.equals("LR") || c.equals("MM")));
                }

                public ExtendedLocaleInfo createExtended(int locale) {
                    return new ExtendedLocaleInfo(locale, getJavaLocale(locale));
                }
            };
        }
    }

    public static int getDefault() {
        return DEFAULT;
    }

    /**
     * Ids with a flag in the top bits name kinds of locale, not a language with a region.
     */
    public static boolean isKindOfRegionalLocale(int id) {
        return id > 0 && (id & 0xF0000000) == 0;
    }

    public static boolean isAvailableUILocale(int id) {
        return isKindOfRegionalLocale(id);
    }

    private static Locale getJavaLocale(int id) {
        return Locale.getDefault();
    }

    public static String getLanguage(int id) {
        String s = getJavaLocale(id).getLanguage();
        return s.length() >= 2 ? s : "en";
    }

    public static String getCountry(int id) {
        return getJavaLocale(id).getCountry();
    }

    public static short getCodePage(int id) {
        return 1252;
    }

    public static StringComparator getStringComparator(WorkbookGroup group) {
        return new StringComparator(group);
    }

    public static synchronized BasicLocaleInfo getBasicLocaleInfo(WorkbookGroup group, int formatLocale, int uiLocale) {
        setDefaultLocaleInfoFactory();
        return basic.computeIfAbsent(formatLocale, factory::createBasic);
    }

    public static synchronized ExtendedLocaleInfo getExtendedLocaleInfo(WorkbookGroup group, int formatLocale, int uiLocale) {
        setDefaultLocaleInfoFactory();
        return extended.computeIfAbsent(formatLocale, factory::createExtended);
    }

    static final int DEFAULT = 1415342;
    private static Factory factory;
    private static final HashMap<Integer, BasicLocaleInfo> basic = new HashMap<Integer, BasicLocaleInfo>();
    private static final HashMap<Integer, ExtendedLocaleInfo> extended = new HashMap<Integer, ExtendedLocaleInfo>();
}
