package R;

/**
 * A bit-field value.
 */
public class BitField
{
  public final int m_bits;

  public BitField( int bits )
  {
    m_bits = bits;
  }
}
