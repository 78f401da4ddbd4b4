package Q;

/**
 * A value the engine computed: a Double, String, Boolean, Short error code
 * (0 #NULL!, 1 #DIV/0!, 2 #VALUE!, 3 #REF!, 4 #NAME?, 5 #NUM!, 6 #N/A) or an area (XE).
 */
public class ZC {
  public final Object m_value;

  public ZC( Object value )
  {
    m_value = value;
  }

  public XE getRangeRef()
  {
    return m_value instanceof XE ? ( XE )m_value : null;
  }
}
