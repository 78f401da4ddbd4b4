package Q;

/**
 * A range made of several areas.
 */
public class UE {
  private final AK[] m_areas;

  public UE( AK[] areas )
  {
    m_areas = areas;
  }

  public int getAreaCount() { return m_areas.length; }

  public AK getAreaConst( int i ) { return m_areas[i]; }
}
