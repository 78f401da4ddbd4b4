package R;

/**
 * A bit-field value.
 */
public class I_2
{
  public final int m_bits;

  public I_2( int bits )
  {
    m_bits = bits;
  }
}
