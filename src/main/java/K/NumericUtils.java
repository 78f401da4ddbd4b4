package K;

import ZI.ScalarValue;
import ZI.ValueArray;

/**
 * Numeric helpers: byte conversion and the least-squares solver (thin SVD by one-sided Jacobi).
 */
public final class NumericUtils {
    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * Little-endian IEEE double at off.
     */
    public static double bytesToDouble(byte[] b, int off) {
        long l = 0;
        for (int i = 7; i >= 0; i--)
            l = (l << 8) | (b[off + i] & 0xFF);
        return Double.longBitsToDouble(l);
    }

    /**
     * A (n x m, n >= m) becomes U in rows 0..n-1; w goes in row n, V in rows n+1..n+m, row n+m+1
     * is scratch. Rows from n+m+2 on are not touched. Returns 0, or 1 for non-finite input or no
     * convergence.
     */
    public static int svd(ValueArray a) {
        int n = a.getRowCount(), m = a.getColCount();
        a.setSize(n + m + 2, m);
        a.setSize(n, m);
        for (int i = 0; i < n; i++)
            for (int j = 0; j < m; j++)
                if (Double.isNaN(valueAt(a, i, j)) || Double.isInfinite(valueAt(a, i, j)))
                    return 1;
        for (int k = 0; k < m; k++)
            for (int j = 0; j < m; j++)
                set(a, n + 1 + k, j, k == j ? 1 : 0);
        boolean done = false;
        for (int sweep = 0; sweep < 80 && !done; sweep++) {
            done = true;
            for (int p = 0; p < m - 1; p++)
                for (int q = p + 1; q < m; q++) {
                    double al = 0, be = 0, ga = 0;
                    for (int i = 0; i < n; i++) {
                        double x = valueAt(a, i, p), y = valueAt(a, i, q);
                        al += x * x;
                        be += y * y;
                        ga += x * y;
                    }
                    if (ga == 0 || Math.abs(ga) <= 1e-15 * Math.sqrt(al * be))
                        continue;
                    done = false;
                    double ze = (be - al) / (2 * ga);
                    double t = Math.signum(ze) / (Math.abs(ze) + Math.sqrt(1 + ze * ze));
                    if (ze == 0)
                        t = 1;
                    double c = 1 / Math.sqrt(1 + t * t), s = c * t;
                    rotate(a, 0, n, p, q, c, s);
                    rotate(a, n + 1, n + 1 + m, p, q, c, s);
                }
        }
        if (!done)
            return 1;
        for (int j = 0; j < m; j++) {
            double w = 0;
            for (int i = 0; i < n; i++)
                w += valueAt(a, i, j) * valueAt(a, i, j);
            w = Math.sqrt(w);
            set(a, n, j, w);
            if (w != 0)
                for (int i = 0; i < n; i++)
                    set(a, i, j, valueAt(a, i, j) / w);
        }
        return 0;
    }

    /**
     * x = V diag(1/w) U' rhs, with zero w skipped. b: row 2 rhs (n), row 1 scratch (m), row 0 x.
     */
    public static void svbksub(ValueArray usv, ValueArray b) {
        int n = usv.getRowCount(), m = usv.getColCount();
        ScalarValue[] x = b.getRow(0), tmp = b.getRow(1), rhs = b.getRow(2);
        for (int j = 0; j < m; j++) {
            double s = 0, w = valueAt(usv, n, j);
            if (w != 0) {
                for (int i = 0; i < n; i++)
                    s += valueAt(usv, i, j) * rhs[i].m_nNumber;
                s /= w;
            }
            tmp[j].setValue(s);
        }
        for (int k = 0; k < m; k++) {
            double s = 0;
            for (int j = 0; j < m; j++)
                s += valueAt(usv, n + 1 + k, j) * tmp[j].m_nNumber;
            x[k].setValue(s);
        }
    }

    private static void rotate(ValueArray a, int from, int to, int p, int q, double c, double s) {
        for (int i = from; i < to; i++) {
            double x = valueAt(a, i, p), y = valueAt(a, i, q);
            set(a, i, p, c * x - s * y);
            set(a, i, q, s * x + c * y);
        }
    }

    private static double valueAt(ValueArray a, int r, int c) {
        return a.getValue(r, c).m_nNumber;
    }

    private static void set(ValueArray a, int r, int c, double d) {
        a.getValue(r, c).setValue(d);
    }
}
