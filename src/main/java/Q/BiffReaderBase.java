package Q;

import java.nio.charset.Charset;

/**
 * Base of the BIFF record reader BiffRecordReader: the record buffer, the format limits and the string tools.
 */
public abstract class BiffReaderBase
{
  BiffReaderBase( Workbook wi, boolean oldFormat )
  {
    this.wi        = wi;
    this.oldFormat = oldFormat;
    richStrings    = !oldFormat;
    maxRow         = oldFormat ? 16383 : 65535;
    if ( oldFormat )
    {
      // By default an index byte is the record type and a length byte follows it.
      m_oldRecords = new int[256];
      m_oldLengths = new int[256];
      for ( int i = 0; i < 256; i++ )
      {
        m_oldRecords[i] = i;
        m_oldLengths[i] = -1;
      }
    }
    ZI.WorkbookGroup group = wi.getGroup();
    converter = new Converter( group == null ? 1252 : group.getCodePage() & 0xffff );
  }

  void reserveBytes( int n )
  {
    if ( rawBytes.length < n )
      rawBytes = new byte[n];
  }

  /**
   * Turns the bytes of non-rich strings into text using a code page.
   */
  static final class Converter
  {
    final Charset charset;

    Converter( int codePage )
    {
      String name;
      switch ( codePage )
      {
        case 932:   name = "windows-31j"; break;
        case 874:
        case 949:
        case 950:   name = "x-windows-" + codePage; break;
        case 1200:  name = "UTF-16LE"; break;
        case 10000:
        case 32768: name = "x-MacRoman"; break;
        default:    name = "Cp" + codePage;
      }
      Charset cs;
      try
      {
        cs = Charset.forName( name );
      }
      catch ( RuntimeException e )
      {
        cs = Charset.forName( "windows-1252" );
      }
      charset = cs;
    }

    /** Replaces the content of dst by the decoded bytes. */
    ZI.TextBuffer toUnicode( ZI.TextBuffer dst, byte[] src, int off, int len )
    {
      dst.clear();
      dst.append( new String( src, off, len, charset ) );
      return dst;
    }
  }

  final Workbook      wi;
  final boolean oldFormat;

  byte[] m_buf = new byte[8228];
  int    m_nRecordLength;
  int    pos;
  byte[] scratch = new byte[8];
  int    maxRecordLength = 8228;
  boolean richStrings;
  int    maxRow;
  int    maxCol = 255;

  boolean isEncrypted;
  RecordDecryptor      decryptor;
  byte[]  pending;

  int[] m_oldRecords;
  int[] m_oldLengths;

  byte[]    rawBytes = new byte[0];
  Converter converter;
  final N.RichTextBuffer m_textBuffer = new N.RichTextBuffer();
}
