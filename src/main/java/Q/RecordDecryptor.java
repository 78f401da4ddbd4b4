package Q;

/**
 * Decrypts the bodies of the records BiffRecordReader reads. The key stream follows the absolute stream offset.
 */
public abstract class RecordDecryptor implements Cloneable
{
  /** An independent copy with the same key. */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch ( CloneNotSupportedException e )
    {
      throw new InternalError( e );
    }
  }

  /** Back to the state right after the key set-up. */
  public abstract void reset();

  /** Moves the key stream to the body of the record whose header starts at headerPos. */
  public abstract void nextRecord( int headerPos, int bodyLen );

  /** Advances the key stream by len bytes without changing data. */
  public abstract void cycle( int len );

  public abstract void decrypt( byte[] buf, int off, int len );
}
