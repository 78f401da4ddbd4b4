package ZI;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Formats doubles in general form: at most 15 significant digits, no trailing zeros, the
 * exponent form for very large or small magnitudes.
 */
public class DoubleFormatter {
    public void appendDoubleToBuf(double n, TextBuffer to, CharToken options) {
        String s;
        if (Double.isNaN(n) || Double.isInfinite(n)) {
            s = Double.toString(n);
        } else if (n == 0) {
            s = "0";
        } else {
            BigDecimal d = new BigDecimal(n).round(new MathContext(15)).stripTrailingZeros();
            double a = Math.abs(n);
            s = a >= 1e-9 && a < 1e15 ? d.toPlainString() : d.toString();
        }
        char sep = options != null ? options.getChar() : '.';
        to.append(s.replace('.', sep));
    }
}
