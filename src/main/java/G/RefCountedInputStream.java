package G;

import java.io.IOException;

/**
 * A reference-counted input stream. It starts with one reference, owned by its creator; the
 * source is closed when the last one is released.
 */
public abstract class RefCountedInputStream
{
  private int refs = 1;

  /**
   * Reads fully: returns len unless the stream ends first, -1 when no byte is left (0 for len 0).
   */
  public abstract int read( byte[] b, int off, int len ) throws IOException;

  /** @return the next byte as 0..255, or -1 at the end */
  public abstract int read() throws IOException;

  /** @return the absolute offset of the next byte */
  public abstract long getPosition();

  protected abstract void close() throws IOException;

  public void addRef()
  {
    ++refs;
  }

  public void release() throws IOException
  {
    if ( --refs == 0 )
      close();
  }
}
