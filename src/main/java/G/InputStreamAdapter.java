/*
 * Wraps a java.io.InputStream as a RefCountedInputStream, counting the bytes read to report the
 * position; the wrapped stream is closed when the last reference is released.
 */
package G;

import java.io.IOException;
import java.io.InputStream;

/**
 * A RefCountedInputStream over an InputStream.
 */
public class InputStreamAdapter extends RefCountedInputStream
{
  private final InputStream in;
  private long position;

  public InputStreamAdapter( InputStream in )
  {
    this.in = in;
  }

  public int read( byte[] b, int off, int len ) throws IOException
  {
    // readNBytes blocks until len bytes are read or the stream ends, which gives the read-fully
    // contract; 0 bytes for a positive len means the end and is reported as -1.
    int n = len < 1 ? 0 : in.readNBytes( b, off, len );
    position += n;
    return n == 0 && len > 0 ? -1 : n;
  }

  public int read() throws IOException
  {
    int c = in.read();
    // The end marker -1 does not advance the position.
    if ( c >= 0 )
      ++position;
    return c;
  }

  public long getPosition()
  {
    return position;
  }

  protected void close() throws IOException
  {
    in.close();
  }
}
