package ZI;

/**
 * A matrix of values. setSize changes the logical size and grows storage, but never drops or
 * replaces cells, so rows and columns past the logical size keep their values.
 */
public class ValueArray {
    public ScalarValue[][] m_rows = new ScalarValue[0][];
    private int rows;
    private int cols;

    public int getRowCount() {
        return rows;
    }

    public int getColCount() {
        return cols;
    }

    public void setSize(int r, int c) {
        if (m_rows.length < r) {
            ScalarValue[][] a = new ScalarValue[r][];
            System.arraycopy(m_rows, 0, a, 0, m_rows.length);
            m_rows = a;
        }
        for (int i = 0; i < r; i++) {
            ScalarValue[] row = m_rows[i];
            int len = row == null ? 0 : row.length;
            if (len < c) {
                ScalarValue[] a = new ScalarValue[c];
                if (row != null)
                    System.arraycopy(row, 0, a, 0, len);
                for (int j = len; j < c; j++)
                    a[j] = new ScalarValue();
                m_rows[i] = a;
            }
        }
        rows = r;
        cols = c;
    }

    public ScalarValue getValue(int r, int c) {
        return m_rows[r][c];
    }

    public ScalarValue[] getRow(int r) {
        return m_rows[r];
    }
}
