/*
 * A mutable rectangle of cells with inclusive corners. It supports copying, transposing, a point
 * test and an ordering by corners.
 */
package Q;

/**
 * A rectangular cell area: rows row1..row2 and columns col1..col2, 0-based and inclusive.
 */
public class CellArea {
  /**
   * Nothing here keeps row1 <= row2 or col1 <= col2; setters and the constructor store values as
   * given.
   */
  int m_row1, m_col1, m_row2, m_col2;

  public CellArea( int row1, int col1, int row2, int col2 )
  {
    m_row1 = row1; m_col1 = col1; m_row2 = row2; m_col2 = col2;
  }

  public CellArea( CellArea area )
  {
    // Reads the fields of area directly, so a null area throws NullPointerException.
    copy( area );
  }

  public void copy( CellArea area )
  {
    m_row1 = area.m_row1; m_col1 = area.m_col1; m_row2 = area.m_row2; m_col2 = area.m_col2;
  }

  public int getRow1() { return m_row1; }
  public int getCol1() { return m_col1; }
  public int getRow2() { return m_row2; }
  public int getCol2() { return m_col2; }
  public void setRow1( int val ) { m_row1 = val; }
  public void setCol1( int val ) { m_col1 = val; }
  public void setRow2( int val ) { m_row2 = val; }
  public void setCol2( int val ) { m_col2 = val; }

  /** Swaps rows and columns. */
  public void transpose()
  {
    // Example: rows 1..5, columns 2..8 become rows 2..8, columns 1..5.
    int t = m_row1; m_row1 = m_col1; m_col1 = t;
    t = m_row2; m_row2 = m_col2; m_col2 = t;
  }

  public boolean contains( CellAddress cell )
  {
    // Bounds are inclusive; if row1 > row2 or col1 > col2 no cell is contained.
    return cell.getRow() >= m_row1 && cell.getRow() <= m_row2
      && cell.getCol() >= m_col1 && cell.getCol() <= m_col2;
  }

  /** 0 when both areas have the same corners. */
  public int compare( CellArea other, ZI.CopyContext copier )
  {
    // Orders by row1, then col1, row2, col2. Example: (0,0,3,3) against (0,1,0,0) gives 0 on rows,
    // then 0-1 = -1.
    int d = m_row1 - other.m_row1;
    if ( d == 0 ) { d = m_col1 - other.m_col1; }
    if ( d == 0 ) { d = m_row2 - other.m_row2; }
    if ( d == 0 ) { d = m_col2 - other.m_col2; }
    return d;
  }
}
