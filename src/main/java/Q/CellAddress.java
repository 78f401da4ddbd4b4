package Q;

/**
 * A cell address, 0-based.
 */
public class CellAddress {
  final int m_row, m_col;

  public CellAddress( int row, int col )
  {
    m_row = row; m_col = col;
  }

  public int getRow() { return m_row; }
  public int getCol() { return m_col; }

  /** A1 text, e.g. "B3". */
  public String toString()
  {
    return CellRefUtil.formatRCNr( m_row, m_col, false );
  }
}
