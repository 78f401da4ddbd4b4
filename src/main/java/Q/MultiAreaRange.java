package Q;

/**
 * A range made of several areas.
 */
public class MultiAreaRange {
  private final RangeArea[] m_areas;

  public MultiAreaRange( RangeArea[] areas )
  {
    m_areas = areas;
  }

  public int getAreaCount() { return m_areas.length; }

  public RangeArea getAreaConst( int i ) { return m_areas[i]; }
}
