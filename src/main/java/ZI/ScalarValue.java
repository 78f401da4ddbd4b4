/*
 * Holds one value where a non-null text marks a text, the bool flag marks a boolean, and otherwise
 * the number stands alone; getText renders it as a string.
 */
package ZI;

/**
 * One value: a number (NaN kept as NaN), a text or a boolean.
 */
public class ScalarValue {
    public double m_nNumber;
    private String text;
    private boolean bool;

    public void setValue(double d) {
        m_nNumber = d;
        text = null;
        bool = false;
    }

    public void setValue(boolean b) {
        // Booleans also keep 1 or 0 as the number, so getNumber works on them.
        m_nNumber = b ? 1 : 0;
        text = null;
        bool = true;
    }

    public void setValue(String s) {
        m_nNumber = 0;
        text = s;
        bool = false;
    }

    public double getNumber() {
        return m_nNumber;
    }

    public void copy(ScalarValue ks) {
        m_nNumber = ks.m_nNumber;
        text = ks.text;
        bool = ks.bool;
    }

    public void getText(TextBuffer out, WorkbookGroup dc) {
        // Whole numbers under 1e15 in magnitude print without a decimal point, so 3.0 gives "3";
        // 2.5 or 1e20 go through Double.toString, and NaN fails the rint test, giving "NaN".
        String s;
        if (text != null)
            s = text;
        else if (bool)
            s = (m_nNumber != 0 ? dc.m_stTrue : dc.m_stFalse).getText();
        else if (m_nNumber == Math.rint(m_nNumber) && Math.abs(m_nNumber) < 1e15)
            s = Long.toString((long) m_nNumber);
        else
            s = Double.toString(m_nNumber);
        out.init(s);
    }
}
