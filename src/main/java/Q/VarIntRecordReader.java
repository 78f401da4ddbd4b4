/*
 * Reads a stream of records into one buffer and decodes little-endian values and strings from it.
 * Each record is a variable-length id, then a variable-length size, then that many data bytes.
 * init must come before readRecord, which loads one record and resets the read position; the typed
 * getters then consume that buffer. When a value runs past the record end, the getters go through
 * get(byte[],...), which loads the next record and requires it to have id 60, so one value can
 * span a record and its continuation records.
 */
package Q;

import G.InputStreamAdapter;
import G.RefCountedInputStream;

import K.NumericUtils;

import N.TextRun;
import N.RichTextBuffer;
import N.TextRuns;
import N.FontFormat;

import ZI.LibraryException;
import ZI.TextBuffer;
import ZI.CorruptFileException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
* Reads length-prefixed records from a workbook stream.
*
* @exclude
*/
public class VarIntRecordReader 
{
  /**
   * Starts with an 8228-byte buffer; readRecord swaps in a larger one when a record needs more
   * room.
   */
  public VarIntRecordReader( Workbook book, FontTable fontTable )
  {
    m_book = book;
    m_buf = new byte[8228];
    m_bReadable = true;
    m_fontTable = fontTable;
    header = new byte[4];
    scratch = new byte[8];
  }

  /**
   * Must be called before readRecord, since input stays null until then.
   */
  public void init( InputStream streamIn )
  {
    input = new InputStreamAdapter( streamIn );
  }

  public final int bytesLeft()
  {
    // Bytes of the current record not yet consumed.
    return bufferEnd - m_nBufPos;
  }

  public final int getRecordID()
  {
    return m_nRecordID;
  }

  /**
   * Returns the new record id, or -1 at end of stream. The finally block writes the locals back
   * even when a read throws, so after a failure the fields hold the id and size already read.
   */
  public final int readRecord() throws CorruptFileException, IOException
  {
    byte[] localBuf = m_buf;
    int _bufferPos = m_nBufPos;
    int _bufferEnd = bufferEnd;
    int newRecordID = m_nRecordID;
    int parentRecordID = m_nLastRecordID;

    try
    {
      // If it is the first bytes that we have seen since a continue block,
      // we need to remember the record ID of the first (parent) bytes block
      if ( m_nRecordID != 0x3c ) { parentRecordID = m_nRecordID; }

      newRecordID = readVarInt();
      // Packs the raw bytes of the id varint into one int, first byte lowest.
      m_recordIDFileOffset = header[0] & 0xFF;
      m_recordIDFileOffset |= header[1] << 8;
      m_recordIDFileOffset |= header[2] << 16;
      m_recordIDFileOffset |= header[3] << 24;
      if ( newRecordID == -1 ) { return -1; }

      _bufferEnd = readVarInt();
      // The larger buffer stays in use for later records.
      if ( _bufferEnd > localBuf.length ) { localBuf = new byte[_bufferEnd]; }

      final int count = input.read( localBuf, 0, _bufferEnd );
      // A short read means the stream ended inside the record.
      if ( count != _bufferEnd ) { throwCorruptFile(); }
      _bufferPos = 0;
    }
    finally
    {
      m_buf = localBuf;
      m_nBufPos = _bufferPos;
      bufferEnd = _bufferEnd;
      m_nRecordID = newRecordID;
      m_nLastRecordID = parentRecordID;
    }

    return m_nRecordID;
  }

  /**
   * Prints the low 16 bits of the id as four hex digits to standard output.
   */
  public void dumpRecord( int nRecord )
  {
    TextBuffer s = new TextBuffer();
    s.append( "recordID:  (" );
    s.appendHex( nRecord & 0xFFFF, 4 );
    s.append( ")" );
    System.out.println( s );
  }


  /**
  * Read the header of a FRT record
  */
  public int readFRTRecord() throws IOException, CorruptFileException
  {
    // Bits
    int valBits = getInt();
    // Each of the four low flag bits selects one optional section; they are read in this order and
    // skipped.
    final boolean bRefVector = ( valBits & 0x1 ) != 0;
    final boolean bFRTParamsVector = ( valBits & 0x2 ) != 0;
    final boolean bPairs = ( valBits & 0x4 ) != 0;
    final boolean bName = ( valBits & 0x8 ) != 0;

    if ( bRefVector )
    {
      final int numRefs = getInt();
      skipRefs( numRefs );
    }

    if ( bFRTParamsVector )
    {
      // This int is read and dropped before the item list, which then reads its own count and
      // size.
      getInt();
      skipItems();
    }

    if ( bPairs )
    {
      final int numPairs = getInt();
      skipPairs( numPairs );
    }

    if ( bName )
    {
      final int numChars = getShort();
      // The name is read and discarded; the method returns 0 in every case.
      readString( null, 0, numChars );
    }

    return 0;
  }

  private void skipRefs( int numRefs ) throws IOException, CorruptFileException
  {
    // One int precedes the ref entries and is dropped; each entry is then four ints.
    final int ID_RefVector = getInt();

    for ( int iRef = 0; iRef < numRefs; iRef++ )
    {
      final int iFront = getInt();
      final int iBack = getInt();
      final int iLeft = getInt();
      final int iRight = getInt();
    }
  }

  private void skipPairs( int numPairs ) throws IOException, CorruptFileException
  {
    for ( int ii = 0; ii < numPairs; ++ii )
    {
      final int key = getInt();
      final int value = getInt();
    }
  }

  private void skipItems() throws IOException, CorruptFileException
  {
    final int numItems = getInt();
    final int cb = getInt();
    for ( int ii = 0; ii < numItems; ii++ )
    {
      final int id = getInt();
      final int grbitOrTag = getInt();
      final int iForID = getInt();
      final int iForgrbitOrTag = getInt();
    }
  }


  /**
   * Decodes up to four bytes of seven bits each, low bits first; a set high bit means another byte
   * follows, except on the fourth byte, which is the last. For example 0x81 0x01 gives 1 + (1 <<
   * 7) = 129. Returns -1 only when the stream ends before the first byte.
   */
  private int readVarInt() throws IOException, CorruptFileException
  {
    // Cleared so that readRecord's offset packing sees zeros for bytes this varint did not use.
    for ( int i = 0; i < 4; ++i )
      header[i] = 0;

    final int nRead = input.read( header, 0, 1 );
    if ( nRead != 1 )
    {
      if ( nRead == -1 ) { return -1; }
      throwCorruptFile();
    }

    final byte b = header[0];
    int result = b & 0x7F;
    if ( ( b & 0x80 ) == 0 ) { return result; }

    if ( input.read( header, 1, 1 ) != 1 ) { throwCorruptFile(); }
    result += ( header[1] & 0x7F ) << 7;
    if ( ( header[1] & 0x80 ) == 0 ) { return result; }

    if ( input.read( header, 2, 1 ) != 1 ) { throwCorruptFile(); }
    result += ( header[2] & 0x7F ) << 14;
    if ( ( header[2] & 0x80 ) == 0 ) { return result; }

    if ( input.read( header, 3, 1 ) != 1 ) { throwCorruptFile(); }
    result += ( header[3] & 0x7F ) << 21;

    return result;
  }

  public final int get() throws CorruptFileException, IOException
  {
    // The slow path loads the next continue record through get(byte[],...).
    if ( m_nBufPos < bufferEnd )
      return m_buf[ m_nBufPos++ ] & 0xFF;
    else
    {
      get( scratch, 0, 1 );
      return scratch[0] & 0xFF;
    }
  }

  public final byte getByte() throws CorruptFileException, IOException
  {
    return ( byte )get();
  }

  public final double getDouble() throws CorruptFileException, IOException
  {
    // Reads in place when all 8 bytes lie in this record; otherwise they are gathered into scratch
    // across records.
    if ( m_nBufPos + 8 <= bufferEnd )
    {
      m_nBufPos += 8;

      return NumericUtils.bytesToDouble( m_buf, m_nBufPos - 8 );
    }

    get( scratch, 0, 8 );

    return NumericUtils.bytesToDouble( scratch, 0 );
  }

  public final byte[] getBuffer( int len ) throws CorruptFileException, IOException
  {
    byte[] retval = new byte[ len ];
    get( retval, 0, len );
    return retval;
  }

  public final int getInt() throws CorruptFileException, IOException
  {
    if ( m_nBufPos + 4 <= bufferEnd )
    {
      m_nBufPos += 4;
      // Little-endian; the top byte is not masked, so its sign carries: bytes 01 00 00 80 give
      // 0x80000001, a negative int.
      return ( m_buf[ m_nBufPos - 4 ] & 0xFF)
        | ( m_buf[ m_nBufPos - 3 ] & 0xFF) << 8
        | ( m_buf[ m_nBufPos - 2 ] & 0xFF) << 16
        | m_buf[ m_nBufPos - 1 ] << 24;
    }
    else
    {
      get( scratch, 0, 4 );
      return ( scratch[0] & 0xFF) 
        | ( scratch[1] & 0xFF) << 8
        | ( scratch[2] & 0xFF) << 16
        | scratch[3] << 24;
    }
  }

  public final double getRK() throws CorruptFileException, IOException
  {
    // With bit 1 set, the upper 30 bits are a signed integer, so 0x0E gives 14 >> 2 = 3. Otherwise
    // the int with its low two bits cleared forms the top 32 bits of a double, so 0x3FF00000 gives
    // 1.0. Bit 0 then divides by 100, so 0x0F gives 0.03.
    final int numKeep = 0xFFFFFFFC;
    final int iAsInt = getInt();

    double val = 0.0;
    if ( (iAsInt & 0x2) != 0 )
      val = iAsInt >> 2;
    else
      val = Double.longBitsToDouble( (long)(iAsInt & numKeep) << 32 );
    if ( (iAsInt & 0x1) != 0 )
      val /= 100.0;

    return val;
  }

  public final short getShort() throws CorruptFileException, IOException
  {
    if ( m_nBufPos + 2 <= bufferEnd )
    {
      m_nBufPos += 2;
      // Little-endian and signed: bytes FF 7F give 0x7FFF, and bytes 00 80 give -32768.
      return ( short )( ( m_buf[ m_nBufPos - 2 ] & 0xFF )
        | ( m_buf[ m_nBufPos - 1 ] << 8 ) );
    }
    else
    {
      get( scratch, 0, 2 );
      return ( short )( ( scratch[0] & 0xFF )
        | ( scratch[1] << 8 ) );
    }
  }

  /**
   * Skips n bytes across records. It takes what is left in the current record; reading one byte
   * into scratch then loads the next continue record, and the loop goes on. With 3 bytes left and
   * n 5, it skips 3, reads 1 from the next record, then skips 1.
   */
  public final void skip( int n ) throws CorruptFileException, IOException
  {
    while ( true )
    {
      int i = n;
      if ( i > bytesLeft() ) i = bytesLeft();
      m_nBufPos += i;
      if ( ( n -= i ) == 0 ) break;
      get( scratch, 0, 1 );
      -- n;
    }
  }

  public final TextBuffer readString() throws CorruptFileException, IOException
  {
    // Here an option byte comes before the character count.
    return readString( null, getByte(), getInt() );
  }

  public final TextBuffer readStringNoLen() throws CorruptFileException, IOException
  {
    return readString( null, 0, getInt() );
  }

  public final TextBuffer readString( RichTextBuffer output,
    int options,
    int len ) throws CorruptFileException, IOException
  {
    // A length of 0 or -1 gives null even when output is passed; with m_bReadable false nothing is
    // consumed and output comes back as given.
    if ( len == 0 || len == -1 ) { return null; }
    if ( !m_bReadable ) { return output; }

    // Bit 0 means a run table follows the characters and the result is a RichTextBuffer.
    final boolean modernStringCompression = ( options & 0x1 ) != 0;
    final boolean rtfStringCompression = ( options & 0x2 ) != 0;

    TextBuffer retval;
    if ( output == null )
    {
      retval = modernStringCompression ? new RichTextBuffer( len ) : new TextBuffer( len );
    }
    else
    {
      output.m_textRuns = null;
      retval = output;
      retval.clear();
      retval.growSize( len );
    }

    // the characters in the current record are read here, the rest from the continue records
    int n = len;
    // Characters are two bytes each; those wholly inside this record are copied directly, and the
    // rest go through getShort, which crosses into continue records.
    if ( n > ( bufferEnd - m_nBufPos ) / 2 )
      n = ( bufferEnd - m_nBufPos ) / 2;

    for ( int j = 0; j < n; ++j )
    {
      final int b1 = m_buf[ m_nBufPos ] & 0xFF;
      final int b2 = m_buf[ m_nBufPos + 1 ] << 8;
      retval.m_chars[ retval.m_nLength++ ] = ( char )( b1 | b2 );
      m_nBufPos += 2;
    }

    for ( int j = n; j < len; ++j )
      retval.m_chars[ retval.m_nLength++ ] = ( char )getShort();

    if ( modernStringCompression )
    {
      final int nRuns = getInt();
      // The first run is read before the loop and each later one at the loop end, so exactly nRuns
      // (cch, ifnt) short pairs are consumed. Each run stores its start position and a book font
      // copied from the font table entry.
      if ( nRuns <= 0 ) { throwCorruptFile(); }
      short cch = getShort();
      short ifnt = getShort();

      final ArrayList runInfo = new ArrayList();
      int nRun = 0;
      while ( true )
      {
        TextRun jii = new TextRun();
        runInfo.add( jii );

        final short idxfontWithZeroIdx = ifnt;
        final FontFormat font = m_fontTable.getFont( idxfontWithZeroIdx );

        jii.m_font = m_book.newFont( font );
        jii.m_iPos = cch;

        if ( ++nRun == nRuns ) { break; }

        cch = getShort();
        ifnt = getShort();
      }

      ( ( RichTextBuffer )retval ).m_textRuns = new TextRuns( ( TextRun[] )runInfo.toArray( new TextRun[runInfo.size()] ) );
    }
    return retval;
  }

  /**
   * Copies len bytes, loading the next record whenever the current one runs out; each such record
   * must have id 60 or the file is reported corrupt. A len of 0 copies nothing and loads nothing.
   */
  public final void get( byte[] b, int off, int len ) throws CorruptFileException, IOException
  {
    int i = 0;
    while ( true )
    {
      int n = len - i;
      if ( n > bufferEnd - m_nBufPos )
        n = bufferEnd - m_nBufPos;
      System.arraycopy( m_buf, m_nBufPos, b, off + i, n );
      m_nBufPos += n;
      if ( ( i += n ) == len ) break;
      readRecord();
      // the remaining data must follow in a record with ID 60
      if ( m_nRecordID != 60 ) throwCorruptFile();
    }
  }

  static public void throwCorruptFile() throws CorruptFileException
  {
    throw new CorruptFileException();
  }

  public String readXLWideString() throws LibraryException, IOException
  {
    TextBuffer s = readString( null, 0, getInt() );
    // An empty or -1 length gives an empty string instead of null.
    return s == null ? "" : s.toString();
  }

  /**
   * Reads a count, then four ints per area, read as front, back, left, right and passed to
   * CellArea as front, left, back, right.
   */
  public ArrayList readUncheckedSqRfX() throws LibraryException, IOException
  {
    ArrayList sqrfx = new ArrayList();
    int numSqrfx = getInt();
    for ( int iSqrfx = 0; iSqrfx < numSqrfx; iSqrfx++ )
    {
      int iFront = getInt();
      int iBack = getInt();
      int iLeft = getInt();
      int iRight = getInt();
      CellArea SqRfXNew = new CellArea( iFront, iLeft, iBack, iRight );

      sqrfx.add( SqRfXNew );
    }

    return sqrfx;
  }


  public  final RichTextBuffer m_textBuffer = new RichTextBuffer();
  RefCountedInputStream input;

  /**
   * m_buf holds the current record's data from 0 up to bufferEnd, and m_nBufPos is the next byte
   * to read.
   */
  public byte[] m_buf;
  private int bufferEnd, m_nRecordID, m_nLastRecordID;
  public int m_nBufPos;
  /**
   * scratch holds up to 8 bytes of a value that straddles records; header holds the bytes of the
   * last varint read.
   */
  byte[] scratch;
  boolean m_bReadable;
  Workbook m_book;
  FontTable m_fontTable;
  byte[] header;
  int m_recordIDFileOffset;
  public boolean m_BFRT;
}
