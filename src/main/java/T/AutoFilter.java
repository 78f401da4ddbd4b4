package T;

import java.util.TreeMap;

/**
 * A sheet's autofilter: its range and one filter per column that has criteria.
 */
public class AutoFilter {
  public Q.CellArea m_range;
  /** Filters by sheet column. */
  public final TreeMap<Integer, AutoFilterColumn> m_filters = new TreeMap<Integer, AutoFilterColumn>();

  public void startAutoFilter( Q.CellArea range )
  {
    m_range = range;
    m_filters.clear();
  }

  /** The filter of column colId, counted from the range's first column; made when first asked for. */
  public AutoFilterColumn getAutoFilter( int colId )
  {
    int col = ( m_range != null ? m_range.getCol1() : 0 ) + colId;
    AutoFilterColumn f = m_filters.get( col );
    if ( f == null ) {
      f = new AutoFilterColumn();
      m_filters.put( col, f );
    }
    return f;
  }
}
