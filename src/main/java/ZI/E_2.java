package ZI;

/**
 * Basic locale information.
 */
public class E_2 {
    E_2(char decimalSeparator, boolean metric) {
        m_ctDecimalSeparator = new U_2(decimalSeparator);
        m_bMetric = metric;
    }

    public final U_2 m_ctDecimalSeparator;
    public final boolean m_bMetric;
}
