package Q;

/**
 * The font table of a var-int record stream.
 */
public interface FontTable
{
  /** @param index zero-based font index */
  N.FontFormat getFont( int index );
}
