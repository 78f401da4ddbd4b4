package Q;

/**
 * A value the engine computed: a Double, String, Boolean, Short error code
 * (0 #NULL!, 1 #DIV/0!, 2 #VALUE!, 3 #REF!, 4 #NAME?, 5 #NUM!, 6 #N/A) or an area (RangeRef).
 */
public class CalcResult {
  public final Object m_value;

  public CalcResult( Object value )
  {
    m_value = value;
  }

  public RangeRef getRangeRef()
  {
    return m_value instanceof RangeRef ? ( RangeRef )m_value : null;
  }
}
