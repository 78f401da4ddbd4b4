package Q;

/**
 * A parsed formula: its tokens in postfix order. A reference part written without '$' is kept as
 * an offset from the cell the formula was parsed at, so one parsed formula serves any cell.
 */
public class ParsedFormula {
  /** One token. */
  public static final class Tok {
    public static final int CONST = 0, REF = 1, NAME = 2, OP = 3, UOP = 4, FUNC = 5, MISSING = 6;
    public static final int MAX_ROW = 1073741823, MAX_COL = 32767;
    /** Bits of rel: the part is an offset from the cell, not a fixed row or column. */
    public static final int REL_ROW1 = 1, REL_COL1 = 2, REL_ROW2 = 4, REL_COL2 = 8;

    public final int kind;
    /** CONST: Double, String, Boolean, Short error code or Object[][] array; OP/UOP: operator; FUNC/NAME: name. */
    public final Object val;
    public int argc;
    /** REF and NAME: external book, sheet and last sheet of a 3-D reference, or null. */
    public String book, sheet, sheet2;
    public int row1, col1, row2, col2, rel;

    public Tok( int kind, Object val )
    {
      this.kind = kind;
      this.val = val;
    }

    public String toString()
    {
      StringBuilder sb = new StringBuilder();
      if ( book != null ) { sb.append( '[' ).append( book ).append( ']' ); }
      if ( sheet != null ) {
        sb.append( sheet );
        if ( sheet2 != null ) { sb.append( ':' ).append( sheet2 ); }
        sb.append( '!' );
      } else if ( book != null ) {
        sb.append( '!' );
      }
      switch ( kind ) {
        case CONST: return sb.append( constText( val ) ).toString();
        case REF:
          boolean wholeCols = row1 == 0 && row2 == MAX_ROW && ( rel & ( REL_ROW1 | REL_ROW2 ) ) == 0;
          boolean wholeRows = col1 == 0 && col2 == MAX_COL && ( rel & ( REL_COL1 | REL_COL2 ) ) == 0;
          part( sb, wholeCols ? null : "R", row1, ( rel & REL_ROW1 ) != 0 );
          part( sb, wholeRows ? null : "C", col1, ( rel & REL_COL1 ) != 0 );
          if ( row1 != row2 || col1 != col2 || rel != ( rel & 3 ) * 5 || wholeCols || wholeRows ) {
            sb.append( ':' );
            part( sb, wholeCols ? null : "R", row2, ( rel & REL_ROW2 ) != 0 );
            part( sb, wholeRows ? null : "C", col2, ( rel & REL_COL2 ) != 0 );
          }
          return sb.toString();
        case FUNC: return sb.append( val ).append( '(' ).append( argc ).append( ')' ).toString();
        case MISSING: return "missing";
        default: return sb.append( val ).toString();
      }
    }

    /** R1C1 form: R3 is row 3, R[-1] one row above the cell. */
    private static void part( StringBuilder sb, String rc, int n, boolean relative )
    {
      if ( rc == null ) { return; }
      sb.append( rc );
      if ( relative ) { sb.append( '[' ).append( n ).append( ']' ); } else { sb.append( n + 1 ); }
    }
  }

  static final String[] ERRORS = { "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A" };

  public final Tok[] m_code;
  /** The flags the formula was parsed with (0x4000: array formula). */
  public final int m_flags;

  public ParsedFormula( Tok[] code, int flags )
  {
    m_code = code;
    m_flags = flags;
  }

  static String constText( Object v )
  {
    if ( v instanceof Double ) {
      double d = ( Double )v;
      return d == Math.rint( d ) && Math.abs( d ) < 1e15 ? Long.toString( ( long )d ) : v.toString();
    }
    if ( v instanceof Short ) { return ERRORS[( Short )v]; }
    if ( v instanceof Boolean ) { return ( Boolean )v ? "TRUE" : "FALSE"; }
    if ( v instanceof Object[][] ) {
      StringBuilder sb = new StringBuilder( "{" );
      for ( Object[] row : ( Object[][] )v ) {
        if ( sb.length() > 1 ) { sb.append( ';' ); }
        for ( int i = 0; i < row.length; i++ ) { sb.append( i > 0 ? "," : "" ).append( constText( row[i] ) ); }
      }
      return sb.append( '}' ).toString();
    }
    return "\"" + String.valueOf( v ).replace( "\"", "\"\"" ) + "\"";
  }

  /** The tokens in postfix order, separated by blanks; references in R1C1 form. */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for ( Tok t : m_code ) { sb.append( sb.length() > 0 ? " " : "" ).append( t ); }
    return sb.toString();
  }
}
