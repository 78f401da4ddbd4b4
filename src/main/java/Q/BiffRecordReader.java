package Q;

import G.RefCountedInputStream;

import N.TextRuns;
import N.ColorRef;

import ZI.CF;
import ZI.CorruptFileException;

import java.io.IOException;

/**
 * Biff record reader for reading from a {@link RefCountedInputStream}.
 */
public class BiffRecordReader extends BiffReaderBase implements G.RecordReader, CF {


  /**
   * A callback interface
   */
  public static interface SubReader {
    boolean read(int nBof, Worksheet vh) throws Exception;

    void onBookFinished() throws ZI.LibraryException;
  }

  ZI.StringParser stringParser;

  DF         df;
  Object             fileRecoveryCookie;

  protected int recordType;
  int           bytesLeft;

  private byte[] savedBuf;
  private int    savedPos;
  private int    savedLength;
  private int    savedRecordType;
  private int    savedBytesLeft;
  private int    savedLastType;
  private boolean saved = false;

  int lastRecordType;

  RefCountedInputStream stream;

  /**
   * Package-only constructor.
   *
   * @param wi the owner providing the record group and the fonts
   * @param stream the stream to read
   * @param oldFormat are we reading an old biff format
   * @param df the DF kept for copies of this reader
   * @param addRef a reference kept for the file recovery process
   */
  BiffRecordReader( Workbook wi, RefCountedInputStream stream,
            boolean oldFormat, DF df, Object fileRecoveryCookie )
  {
    super( wi, oldFormat );

    this.stream = stream;
    // The stream may be null; otherwise this reader takes its own reference, which releaseStream
    // gives back.
    if ( stream != null )
      stream.addRef();

    stringParser = new ZI.StringParser( wi.getGroup() );

      this.df = df;

    this.fileRecoveryCookie     = fileRecoveryCookie;
  }

  /**
   * A low cost copy constructor
   *
   * @param rr The source reader
   * @param stream The stream used to read
   */
  public BiffRecordReader( BiffRecordReader rr, RefCountedInputStream stream )
  {
    this( rr.wi, stream, rr.oldFormat, rr.df, rr.fileRecoveryCookie );
    if ( rr.isEncrypted )
    {
      // The decryptor is cloned and reset rather than shared, before this copy decrypts anything.
      decryptor   = (RecordDecryptor) rr.decryptor.clone();
      decryptor.reset();
      isEncrypted = true;
    }
  }

  /**
   * @return the reference kept for the file recovery process
   */
  public Object getFileRecoveryCookie()
  {
    return fileRecoveryCookie;
  }

  public final int bytesLeft()
  {
    // Counts unread bytes of the current record only; following CONTINUE records are not included.
    // This is separate from the bytesLeft field.
    return m_nRecordLength - pos;
  }

  /**
   * Check if must throw a CorruptFileException.
   * @param n number of bytes left to read
   * @throws CorruptFileException If the record ends before these bytes.
   */
  public final void checkBuf( int n ) throws Exception
  {
    // Only the current record counts; bytes in a following CONTINUE record do not satisfy the
    // check.
    if ( pos + n > m_nRecordLength )
      throwCorruptFile();
  }

  /**
   * Read an unsigned byte
   */
  public final int get() throws CorruptFileException, IOException
  {
    // Once the record is used up, the byte comes from the next record, which must be a CONTINUE
    // record or the file is reported corrupt.
    if ( pos < m_nRecordLength )
      return m_buf[pos++] & 0xff;
    else
    {
      get( scratch, 0, 1 );
      return scratch[ 0 ] & 0xff;
    }
  }

  /**
   * Read a signed byte
   */
  public final byte getByte() throws CorruptFileException, IOException
  {
    return (byte) get();
  }

  /**
   * Read a double
   */
  public final double getDouble() throws CorruptFileException, IOException
  {
    // A value split across a record boundary is gathered in scratch from this record's tail and
    // the following CONTINUE record.
    if ( pos + 8 <= m_nRecordLength )
    {
      pos += 8;
      return K.NumericUtils.bytesToDouble(
        m_buf, pos - 8
        );
    }
    else
    {
      get( scratch, 0, 8 );
      return K.NumericUtils.bytesToDouble(
        scratch, 0
        );
    }
  }

  /**
   * Read a float
   */
  public final float getFloat() throws Exception
  {
    // Consumes eight bytes stored as a double, then narrows the result.
    return (float) getDouble();
  }

  /**
   * Read a signed integer
   */
  public final int getInt() throws CorruptFileException, IOException
  {
    if ( pos + 4 <= m_nRecordLength )
    {
      pos += 4;
      // The top byte is not masked, because shifting it by 24 puts its sign in bit 31. Bytes are
      // little-endian, so 01 00 00 80 gives 0x80000001.
      return (m_buf[pos-4] & 0xff)
           | (m_buf[pos-3] & 0xff) << 8
           | (m_buf[pos-2] & 0xff) << 16
           | (m_buf[pos-1]       ) << 24;
    }
    else
    {
      get( scratch, 0, 4 );
      return  (scratch[0] & 0xff)
           | ((scratch[1] & 0xff) << 8)
           | ((scratch[2] & 0xff) << 16)
           |  (scratch[3]       << 24);
    }
  }

  public final String getString() throws Exception
  {
    return readString();
  }

  /**
   * Read a signed long
   */
  public final long getLong() throws Exception
  {
    // Built from eight single-byte reads, low byte first, so any byte may come from a CONTINUE
    // record. The shifted bytes never overlap, so += acts as OR.
    long l = 0L;
    for ( int i = 0; i < 8; i++ )
      l += (long) get() << (8 * i);
    return l;
  }

  /**
   * Read an RGB value (4 bytes)
   */
  public final int getRGB() throws Exception
  {
    return getInt();
  }

  /**
   * Read an RK value
   */
  public final double getRK() throws Exception
  {
    int rk;
    if ( pos + 4<= m_nRecordLength )
    {
      rk = (m_buf[pos] & 0xff)
         | (m_buf[pos+1] & 0xff) << 8
         | (m_buf[pos+2] & 0xff) << 16
         | (m_buf[pos+3]       ) << 24;
      pos += 4;
    }
    else
      rk = getInt();

    // The two low bits are flags. In integer form, 494 = (123 << 2) | 2 gives 123, and 495 also
    // sets bit 0, giving 1.23. Otherwise the 30 masked bits become the high half of a double, so
    // 0x3FF00000 gives 1.0.
    double value;

    // bit 1 set: the value is an integer
    if ( (rk & 0x2) != 0 )
      value = rk >> 2; // get top 30 bits as 2's complement integer value
    else
      value = Double.longBitsToDouble( (rk & 0xfffffffcL) << 32 );

    if ( (rk & 0x1) != 0 )
     value /= 100.0; // bit 0 set: the value was multiplied by 100

    return value;
  }

  /**
   * Read a signed short
   */
  public final short getShort() throws CorruptFileException, IOException
  {
    if ( pos + 2 <= m_nRecordLength )
    {
      pos += 2;
      // The high byte keeps its sign, so the result spans -32768..32767.
      return (short) ((m_buf[pos-2] & 0xff) | ((m_buf[pos-1]) << 8));
    }
    else
    {
      get( scratch, 0, 2 );
      return (short)((scratch[0] & 0xff) | ((scratch[1]) << 8));
    }
  }

  /**
   * Read a signed short, interpreting as Boolean
   * @return true if not zero.
   */
  public final boolean getShortBoolean() throws Exception
  {
    if ( pos + 2 <= m_nRecordLength )
    {
      pos += 2;
      // True when either byte is nonzero.
      return m_buf[pos-2] != 0 || m_buf[pos-1] != 0;
    }
    else
      return getShort() != 0;
  }

  /**
   * Read a unsigned short
   */
  public final int getWord() throws CorruptFileException, IOException
  {
    // pos moves before the bounds test, and the else branch moves it back so the cross-record read
    // starts at the right byte. The char cast keeps the result in 0..65535.
    if ( (pos += 2) <= m_nRecordLength )
    {
      return (char)
        ((m_buf[pos-2] & 0xff) | ((m_buf[pos-1]) << 8));
    }
    else
    {
      pos -= 2;
      get( scratch, 0, 2 );
	  return (char)
		((scratch[0] & 0xff) | ((scratch[1]) << 8));
	}
  }

  /**
   * Reads an unsigned short at a given position of the current record.
   *
   * @param pos The position to read from
   *
   * @return The word at this position.
   */
  public final int getWord( int pos ) throws Exception
  {
    // This pos is an offset into the current record and shadows the field. The read cursor does
    // not move.
    if ( pos + 2 > m_nRecordLength )
      throwCorruptFile();
    return (char)
      ((m_buf[pos] & 0xff) | ((m_buf[pos+1]) << 8));
  }

  /**
   * Throw away data
   */
  public final void skip( int n ) throws CorruptFileException, IOException
  {
    // Skips across records. When the current record is used up, one byte is taken from the next
    // record, which must be a CONTINUE record, and the rest is skipped from there.
    while ( true )
    {
      int chunk = n;
      if ( chunk > bytesLeft() )
        chunk = bytesLeft();
      pos += chunk;
      if ( (n = n - chunk) == 0 )
        break;
      get( scratch, 0, 1 );
      --n;
    }
  }

  /**
   * Read a string.
   * Puts it into the <code>RichTextBuffer</code> text buffer.
   * @param n    Number of characters in the string
   * @return The string read (the given buffer if not null).
   */
  public final ZI.TextBuffer readString(
    N.RichTextBuffer textBuffer,
    int           n
    ) throws CorruptFileException, IOException
  {
    return readString(textBuffer, n, null);
  }

  /**
   * Read a string.
   * Puts it into the <code>RichTextBuffer</code> text buffer.
   * @param n    Number of characters in the string
   * @param compressed If not null, set to whether the string is stored compressed.
   * @return The string read (the given buffer if not null).
   */
  public final ZI.TextBuffer readString(
    N.RichTextBuffer textBuffer,
    int           n, 
    O.BooleanHolder   compressed 
    ) throws CorruptFileException, IOException
  {
    // With a null textBuffer the result is allocated here. Runs can only be kept in a RichTextBuffer.
    ZI.TextBuffer rv = textBuffer;
    if (richStrings) // strings start with a flags byte
    {
      /*
      Fields, in order:
      a flag byte: bit 0 clear means the characters are compressed to single bytes,
       bit 3 means a run count follows, bit 2 means a phonetic block size follows;
      the optional number of rich formatting runs (2 bytes);
      the optional size of the phonetic block (4 bytes).
      */
      // Read the flags
      int flags = get();

      if (flags == 0 && rv == null && n <= bytesLeft())
      {
        // We handle the simplest case, where the string is compressed without runs
        // or phonetic data, we haven't been passed the destination string (rv==null),
        // and there's enough room in the current record buffer
        ZI.TextBuffer str = new ZI.TextBuffer(n);
        str.m_nLength = n;
        // The prefix --n is evaluated before the right-hand side, so character k takes byte pos +
        // k.
        for (; n > 0;)
          str.m_chars[--n] = (char) (m_buf[pos + n] & 0xff);
        pos += str.m_nLength;
        if (compressed != null)
          compressed.set(true);
        return str;
      }
      // Mandatory to set this flag, since we have to return it to the user.
      boolean bCompress = (flags & 0x1) == 0;
      if (compressed != null)
        compressed.set(bCompress);
      // Handle an edge case where we may want to simply read the flags
      if (n == 0) {
        // The run count and phonetic size are not read here, even when the flags announce them.
        if (rv == null) {
          rv = new ZI.TextBuffer();
        } else {
          rv.clear();
        }
        return rv;
      }
      
      // There may be additional info attached
      int  nSZPhonetic = 0, nRuns = 0;
      boolean bFarEast    = (flags & 0x4) != 0,
                    bRichFormat = (flags & 0x8) != 0;
      // Optional Rich Formatting
      if ( bRichFormat )
        nRuns = getWord();
      // Optional Far East Phonetic Size
      if ( bFarEast )
        nSZPhonetic = getInt();

      // Init the RichTextBuffer object or the destination string
      if ( textBuffer == null )
        if ( nRuns != 0 )
          rv = textBuffer = new N.RichTextBuffer( n );
        else
          rv = new ZI.TextBuffer( n );
      else
      {
        // Clean the RichTextBuffer object
        textBuffer.m_textRuns = null;
        textBuffer.clear();
        textBuffer.growSize(n);
      }
      // The string may span several continue records. Each of them starts with
      // a flags byte telling whether its part of the string is compressed into bytes.

      int m, // Number of characters to read in a record chunk
          i = 0; // number of characters fetched
      byte gAppendByte = 0; // low byte of a character split across two records
      boolean bAppendFlag = false;
      for ( ;; )
      {
        // The number of chars to read in a chunk is how many we want to read, minus how many we have
        // *or* how many bytes left in this record
        m = n - i;
        // Characters are appended at rv.m_nLength, so rv needs room for n characters. Each chunk
        // stops at the end of the record.
        if (bCompress) {
          if ( m > m_nRecordLength - pos )
            m = m_nRecordLength - pos;
          for ( int j = 0; j < m; ++j )
            rv.m_chars[rv.m_nLength++] = (char) (m_buf[pos++] & 0xff);
        }
        else
        {
          if ( bAppendFlag ) // complete the character split at the end of the previous record
            if ( m_nRecordLength > pos )
            {
              rv.m_chars[rv.m_nLength++] = (char)
                (gAppendByte & 0xFF | (m_buf[pos++] << 8));
              // The completed character counts toward i now, so m covers only the whole characters
              // still to come.
              --m;
              ++i;
              bAppendFlag    = false;
            }
          if ( m > (m_nRecordLength - pos) / 2 )
            m = (m_nRecordLength - pos) / 2; // 1 byte means <1 char, so cast to integer is ok
          // read the characters
          for ( int j = 0; j < m; ++j )
          {
                    rv.m_chars[rv.m_nLength++] = (char)
              (m_buf[pos] & 0xFF | (m_buf[pos+1] << 8));
            pos += 2;
          }
          // now, if we still didn't finish the string AND there's one more byte on a record,
          // read that byte and set the flag.
          if ( i + m < n && pos < m_nRecordLength )
          {
            // An odd trailing byte is the low byte of a character. Its high byte follows the flags
            // byte of the next CONTINUE record.
            gAppendByte = m_buf[pos++];
            bAppendFlag    = true;
          }
        }
        // Increase fetched characters
        i += m;
        // Have we fetched all?
        if ( i == n )
          break;
        // No, so read another record, which must be a CONTINUE record (60)
        readRecord();
        if (recordType != 60)
          throwCorruptFile();
        // Each CONTINUE record starts with its own flags byte, so compression can change from one
        // chunk to the next.
        bCompress = (get() & 0x1) == 0;
      }
      // Get the formatting runs
      if ( nRuns != 0 )
      {
        // Each run is 4 bytes: character position, then font index. For example, nRuns = 2 with
        // the first run at position 5 builds 3 runs, with an empty one at index 0.
        int iPos  = getWord(), faceId = getWord();
        // when the first run doesn't start at 0, an empty leading run is added
        int nExcl = iPos > 0 ? 1 : 0,
          nTmp  = nRuns + nExcl;
        N.TextRun[] textRuns = new N.TextRun[ nTmp ];
        if ( nExcl > 0 )
          textRuns[0]      = new N.TextRun();
        do
        {
          N.TextRun textRun = textRuns[ nExcl ] = new N.TextRun();
          textRun.m_font    = wi.getFont( faceId );
          textRun.m_iPos = iPos;
          ++nExcl;
          if ( nExcl == nTmp )
          {
            // textBuffer is a RichTextBuffer here whenever nRuns is nonzero, either passed in or created
            // above.
            textBuffer.m_textRuns = new TextRuns( textRuns );
            break;
          }
          iPos  = getWord();
          faceId = getWord();
        } while ( true );
      }
      // Skip the Phonetic string
      if ( nSZPhonetic > 0 )
        skip( nSZPhonetic );
      
      return rv;
    }
    else
    {
      // Without rich strings there is no flags byte. n raw bytes are read, possibly across
      // CONTINUE records, and converted, and compressed is reported false.
      if ( rv == null )
        rv = new ZI.TextBuffer( n );
      if ( compressed != null )
        compressed.set( false );
      reserveBytes( n );
      get( rawBytes, 0, n );
      converter.toUnicode( rv, rawBytes, 0, n );
      return rv;
    }
  }

  public final ZI.TextBuffer readString( N.RichTextBuffer textBuffer ) throws CorruptFileException, IOException
  {
    // The character count is a 2-byte word ahead of the string.
    return readString( textBuffer, getWord() );
  }

  public final String readString( int charCount ) throws CorruptFileException, IOException
  {
    // The argument is the character count. m_cb is reused by every call.
    readString( m_textBuffer, charCount );
    return m_textBuffer.toString();
  }

  public final String readString() throws CorruptFileException, IOException
  {
    return readString( getWord() );
  }

  /**
   * Gets raw data (does not skip header)
   */
  public final void get( byte[] buf, int off, int len ) throws CorruptFileException, IOException
  {
    // Copies across CONTINUE records, and any other record type in between is reported as a
    // corrupt file. Each CONTINUE body is copied whole.
    int n    = 0;
    while ( true )
    {
      int avail = len - n;
      if ( avail > m_nRecordLength - pos )
        avail = m_nRecordLength - pos;
      System.arraycopy( m_buf, pos, buf, off + n, avail );
      pos  += avail;
      n += avail;
      if ( (n) == len )
        break;
      readRecord();
      if ( recordType != 60 )
        throwCorruptFile();
    }
  }

  final void parseRecordHeader( boolean restore)
    throws CorruptFileException, IOException
  {
    // Works on locals and writes them back in finally: to the saved peek copy when restore is set,
    // otherwise to the live record. The write-back also runs when a corrupt-file exception leaves.
    boolean recurse = false;
    byte[]  buf      = m_buf;
    int length   = m_nRecordLength,
                  pos      = this.pos,
                  type     = recordType,
                  left     = bytesLeft,
                  lastType = lastRecordType;
    if ( restore )
    {
      buf      = savedBuf;
      length   = savedLength;
      pos      = savedPos;
      type     = savedRecordType;
      left     = savedBytesLeft;
      lastType = savedLastType;
    }
    try
    {
      // the record body repeats the record type
      if ( type == 2057
        || length < 2
        || (buf[pos] & 0xff) != (type & 0xff)
        || (buf[pos+1] & 0xff) != (type >>> 8 & 0xff) )
      ;
      else
      {
        // Skips the repeated type. Type 2129 with at least 6 bytes after it wraps another record:
        // 2 bytes, inner type, inner length. The record is cut where the inner one ends, and the
        // inner header is parsed again.
        pos += 2;
        if ( type >= 2050 && length >= 4 && type == 2129 && 6 <= length - pos )
        {
          // a wrapped record: 2 skipped bytes, then its type and its length
          if ( left != 0 )
            throwCorruptFile();
          pos += 2;
          type = (buf[pos] & 0xff) | (buf[pos+1] & 0xff) << 8;
          pos += 2;
          int nLength = (buf[pos] & 0xff) | (buf[pos+1] & 0xff) << 8;
          pos += 2;
          // The inner record must fit inside the outer one.
          if ( pos + nLength > length )
            throwCorruptFile();
          length = pos + nLength;
          // A nonzero bytesLeft marks a record that was already unwrapped, so a nested wrap is
          // rejected.
          left = 0x0a;
          recurse = true;
        }
      }
    }
    finally
    {
      if ( restore )
      {
        savedBuf      = buf;
        savedLength   = length;
        savedPos      = pos;
        savedRecordType     = type;
        savedBytesLeft        = left;
        savedLastType = lastType;
        saved = true;
      }
      else
      {
        m_buf      = buf;
        m_nRecordLength   = length;
        this.pos      = pos;
        recordType     = type;
        bytesLeft        = left;
        lastRecordType = lastType;
      }
      // The recursion runs after the write-back, so the nested call starts from the updated state.
      if ( recurse )
        parseRecordHeader( restore );
    }
  }

  final int fetchRecord( boolean restore, boolean peek )
    throws CorruptFileException, IOException
  {
    // A record read by peekRecord is returned before anything else is read. A second peek reads
    // nothing new.
    if ( saved ) // consume saved.
    {
      if (peek)
        return recordType;
      
      // Copied into the live buffer rather than swapping arrays, so savedBuf stays available for
      // the next peek.
      System.arraycopy(savedBuf, 0, m_buf, 0, savedBuf.length);
      pos      = savedPos;
      m_nRecordLength   = savedLength;
      recordType     = savedRecordType;
      bytesLeft        = savedBytesLeft;
      lastRecordType = savedLastType;
      saved  = false;
    }
    else
    {
      if ( pending != null ) // consume pending
      {
        // A pending record is taken before the stream, and loading it never reads from the stream.
        bytesLeft = 0;
        loadPending();
      }
      else
      {
        byte[] buf      = m_buf;
        int length   = m_nRecordLength,
                      pos      = this.pos,
                      type     = recordType,
                      left     = 0,
                      lastType = lastRecordType;
        boolean recurse  = false;
        // A peek reads into savedBuf, so the current record's bytes stay readable.
        if ( peek && (buf = savedBuf) == null )
          buf = savedBuf = new byte[m_buf.length];
        try
        {
          // 60 is a CONTINUE record
          if (type != 60) {
            // lastType follows the last non-CONTINUE record, the one a CONTINUE chain belongs to.
            lastType = type;
          }
          
          // The header is a little-endian type word, then a length word. restore forces this
          // layout even in oldFormat.
          if ( !oldFormat || restore )
          {
            // The header offset is taken before reading it and is passed to the decryptor along
            // with the body length.
            int nPos    = isEncrypted ? (int) stream.getPosition() : 0;
            int nRead = stream.read( buf, 0, 4 );
            if ( nRead != 4 )
              throwCorruptFile();
            length = (buf[2] & 0xff) | (buf[3] & 0xff) << 8;
            type     = (buf[0] & 0xff) | (buf[1] & 0xff) << 8;
            if ( type >= 0xf1b8 && type <= 0xf7ff )
              type = -1; // treated as an unknown record
            // The body plus its 4-byte header must fit in maxRecordLength.
            if ( length > maxRecordLength - 4 || stream.read( buf, 0, length ) != length )
              throwCorruptFile();
            if ( isEncrypted )
            {
              decryptor.nextRecord( nPos, length );
              switch (type)
              {
                case 47:
                case 225:
                case 2057:
                  // not encrypted, the key stream still advances
                  decryptor.cycle( length );
                  break;

                case 133: // left as is
                  break;

                default:
                  decryptor.decrypt( buf, 0, length );
                  break;
              }
            }
            pos    = 0;
            // Types with bit 0x800 set, such as 2129 (0x851), have their decrypted body header
            // checked by parseRecordHeader.
            recurse  = (type & 0x800) != 0;
          }
          else
          {
            // An index byte selects the type from m_oldRecords. A negative length means the length
            // follows as one byte, or as 0xff then a little-endian word, so ff 34 12 gives 4660.
            int ro = stream.read();
            if ( ro < 0 || ro >= m_oldRecords.length )
              throwCorruptFile();
            type   = m_oldRecords[ro];
            length = type >= 0 ? m_oldLengths[ro] : -1;
            if ( length < 0 )
            {
              length = stream.read();
              if ( length == -1 )
                throwCorruptFile();
              if ( length == 0xff )
              {
                if ( stream.read( buf, 0, 2) != 2 )
                  throwCorruptFile();
                length = (buf[0] & 0xff) | (buf[1] & 0xff) << 8;
              }
            }
            if ( length > maxRecordLength - 4 || stream.read( buf, 0, length ) != length )
              throwCorruptFile();
            pos = 0;
          }
        }
        finally
        {
          // The write-back goes to saved* for a peek, otherwise to the live fields, and also runs
          // when an exception is thrown.
          if ( peek )
          {
            savedBuf      = buf;
            savedLength   = length;
            savedPos      = pos;
            savedRecordType     = type;
            savedBytesLeft        = left;
            savedLastType = lastType;
            saved = true;
          }
          else
          {
            m_buf      = buf;
            m_nRecordLength   = length;
            this.pos      = pos;
            recordType     = type;
            bytesLeft        = left;
            lastRecordType = lastType;
          }
          if ( recurse )
            parseRecordHeader( peek );
        }
      }
    }
    return recordType;
  }

  // this method is hardwired not to ever consume information from the main stream
  final void loadPending()
    throws CorruptFileException, IOException
  {
    // pending holds one record with its header in stream layout. It is cleared at the end, so it
    // is loaded once.
    int offset = 0;
    if (oldFormat)
    {
      int i = pending[offset++] & 0xff;
      if (i < 0 || i >= m_oldRecords.length)
        throwCorruptFile();
      recordType   = m_oldRecords[i];
      m_nRecordLength = recordType >= 0 ? m_oldLengths[i] : -1;
      if (m_nRecordLength < 0)
      {
        m_nRecordLength = pending[offset ++] & 0xff;
        if (m_nRecordLength == 0xff)
        {
          m_nRecordLength =   (pending[offset] & 0xff)
            | ((pending[offset+1] & 0xff) << 8);
          offset += 2;
        }
      }
      System.arraycopy(pending,offset,m_buf,0,m_nRecordLength);
      pos = 0;
    }
    else
    {
      m_nRecordLength   =   (pending[offset+2] & 0xff)
        | ((pending[offset+3] & 0xff) << 8);
      recordType     =   (pending[offset] & 0xff)
        | ((pending[offset+1] & 0xff) << 8);
      offset+=4;
      System.arraycopy(pending,offset,m_buf,0,m_nRecordLength);
      pos = 0;
      if ((recordType & 0x800) != 0)
        parseRecordHeader( false );
    }
    pos = 0;
    pending = null;
  }

  public final int getRecordType()
  {
    return recordType;
  }

  public final int peekRecord()
    throws CorruptFileException, IOException
  {
    // The peeked record stays in saved* until readRecord or restoreRecord consumes it.
    fetchRecord( false, true );
    return savedRecordType;
  }

  public final int readRecord()
    throws CorruptFileException, IOException
  {
    return fetchRecord( false, false );
  }

  final void restoreRecord() throws Exception
  {
    fetchRecord( true, false );
  }

  public final int readRow()
    throws CorruptFileException, IOException
  {
    int n = getWord();
    if ( n < 0 || n > maxRow )
      throwCorruptFile();
    return n;
  }

  public final int readCol()
    throws CorruptFileException, IOException
  {
    int n = getWord();
    if ( n > maxCol )
      throwCorruptFile();
    return n;
  }

  public final int readExcelShortOrSXIntWithMinMaxValues() throws CorruptFileException, IOException
  {
    short n = getShort();
    // The extreme shorts are sentinels and widen to the int extremes. Every other value is
    // unchanged.
    return n == 32767 ? Integer.MAX_VALUE : n == -32768 ? Integer.MIN_VALUE : n;
  }

  public final int readExcelShortOrSXInt() throws CorruptFileException, IOException
  {
    return getShort();
  }

  public final int readExcelWordOrSXInt() throws CorruptFileException, IOException
  {
    return getWord();
  }

  public final int readExcelUnsignedByteOrSXInt() throws CorruptFileException, IOException
  {
    return get();
  }

  public static int fixupSigned( int n, int shift )
  {
    // Sign-extends a field of shift bits. With shift 6, 0x3F has bit 5 set and becomes -1, while
    // 0x1F stays 31.
    if ( (n & (1 << (shift-1))) != 0 )
      n |= -1 << shift;
    return n;
  }

  public final void releaseStream() throws IOException
  {
    // A second call does nothing. The release balances the addRef taken in the constructor.
    if ( stream == null )
      return;
    stream.release();
    stream = null;
  }

  public static void throwCorruptFile() throws CorruptFileException
  {
    throw new CorruptFileException();
  }

  public static void throwCorruptFile(Throwable e) throws CorruptFileException
  {
    throw new CorruptFileException(e);
  }

  public R.BitField readShortBits() throws CorruptFileException, IOException
  {
    return new R.BitField( getShort() );
  }

  public R.BitField readIntBits() throws CorruptFileException, IOException
  {
    return new R.BitField( getInt() );
  }

  public ColorRef getColorImpl(int nColor)
  {
    // A negative color number yields null.
    return nColor >= 0 ? new ColorRef(nColor) : null;
  }

  public final Integer getUByteOrNull( int nUnused ) throws CorruptFileException, IOException
  {
    // The byte is compared as 0..255, so a nUnused outside that range never yields null.
    int l = getByte() & 0xff;
    return l != nUnused ? l : null;
  }

  public final Integer getIntOrNull( int nUnused ) throws CorruptFileException, IOException
  {
    int l = getInt();
    return l != nUnused ? l : null;
  }

  public ZI.StringParser getStringParser()
  {
    return stringParser;
  }
}
