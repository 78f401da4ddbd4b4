/*
 * Holds a locale's decimal separator, wrapped as a CharToken, and whether it uses metric units.
 */
package ZI;

/**
 * Basic locale information.
 */
public class BasicLocaleInfo {
    BasicLocaleInfo(char decimalSeparator, boolean metric) {
        m_ctDecimalSeparator = new CharToken(decimalSeparator);
        m_bMetric = metric;
    }

    public final CharToken m_ctDecimalSeparator;
    public final boolean m_bMetric;
}
