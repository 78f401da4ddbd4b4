package Q;

import ZI.WeightTable;
import java.util.Comparator;
import ZI.TextBuffer;
import ZI.NotSupportedException;

/**
* Q/CellRefUtil.java : class CellRefUtil
*
*
* @exclude
*/
public class CellRefUtil  extends ZI.ArrayUtil 
                             implements BookConstants, SheetConstants
{

///////////////////////////////////////////////////////////////////////////////
///////////////////        Sheet 2d coord and area support            /////////
//////////////////////////////////////////////////////////////////////////////

// Normal row numbers are in 0 .. 1073741823 === 0x3fffffff === 0b00111111111111111111111111111111
// Normal col numbers are in 0 .. 32767      === 0x7fff     === 0b0111111111111111


  /**
  * Format a cell name like $C$2 into a string.
  * \param forceAbs    Add     $ before col and row if true.
  */
  public static String formatRCNr( int r, int c, boolean forceAbs )
  {
    TextBuffer sb = new TextBuffer();
    formatRCNr( r, c, forceAbs, forceAbs, sb );
    return sb.toString();
  }

  /**
  * Format and append a cell name like $C$2 to the given string buffer.
  * \param forceAbsR    Add     $ before row  if true.
  * \param forceAbsC    Add     $ before col  if true.
  */
  static public void formatRCNr( int rw,
    int col,
    boolean forceAbsR,
    boolean forceAbsC,
    TextBuffer output )
  {
    if ( forceAbsC ) { output.append( '$' ); }
    formatColNr( col, output );

    if ( forceAbsR ) { output.append( '$' ); }
    formatRowNr( rw, output );
  }


  /**
  * Format a cell name like $C$2 into the given string buffer.
  */
  private static void formatRef( int r, int c,
    boolean bAbsR, boolean bAbsC,
    boolean e_bNoRow,
    boolean e_bNoCol,
    TextBuffer output )
  {
    if ( !e_bNoCol ) // don't output column, if not needed
    {
      if ( bAbsC ) { output.append( '$' ); }
      formatColNr( c, output );
    }
    if ( !e_bNoRow ) // don't output row, if not needed
    {
      if ( bAbsR ) { output.append( '$' ); }
      formatRowNr( r, output );
    }
  }

  /**
  * Format and append a cell area name like $C$2 or $C$2:$D$3 to the given string buffer.
  * \param y2           last row,
  * \param absSR        Add     $ before startrow   if true.
  * \param absSC        Add     $ before startcol   if true.
  * \param absER        Add     $ before endrow     if true.
  * \param absEC        Add     $ before endcol     if true.
  * \param bForceRange  Return in range format even if only one cell.
  */
  static public void formatArea( int y1, int x1, int y2, int x2,
    boolean absSR, boolean absSC, boolean absER, boolean absEC,
    boolean bForceRange,
    TextBuffer output )
  {
    // XXX all references hardcode the row and col limits
    // would be cool to use something else

    // for special cases where a whole row or column was referenced
    // don't generate the row or column
    boolean bNoRow = false;
    boolean bNoCol = false;
    if ( y1 == 0 && y2 == 1073741823 )
    {
      bNoRow = true;
    }
    if ( x1 == 0 && x2 == 256 * 128 - 1 )
    {
      bNoCol = true;
    }

    formatRef( y1, x1, absSR, absSC, bNoRow, bNoCol, output );

    if ( y1 != y2 || x1 != x2 || bForceRange )
    {
      output.append( ':' );
      formatRef( y2, x2, absER, absEC, bNoRow, bNoCol, output );
    }
  }

  /**
  * Format and append a sheet-qualified cell area name like Sheet!$C$2 or Sheet!$D$5:$E$3 to the given string buffer.
  * The sheet name is quoted if needed.
  * \param bForceRange  Return in range format even if only one cell.
  */
  static public void formatArea( Sheet sb, int r1, int c1, int r2, int c2,
    boolean absSR, boolean absSC, boolean absER, boolean absEC,
    boolean bForceRange,
    TextBuffer output )
  {
    String name = sb.getName();
    WeightTable collator = WeightTable.getWeightTable( sb.getBook().getGroup() );
    boolean needQuote = collator.needsQuotes( name );
    if ( needQuote ) { output.append( '\'' ); }
    output.concat3dPart( collator, sb.getName(), needQuote );
    if ( needQuote ) { output.append( '\'' ); }
    output.append( '!' );
    formatArea( r1, c1, r2, c2, absSR, absSC, absER, absEC, bForceRange, output );
  }


  /**
  * Format a cell row number and append to the given string buffer.
  */
  static public void formatRowNr( int rw, TextBuffer output )
  {
    output.append( rw + 1 );
  }

  /**
  * Format an column number and append to the given string buffer.
  */
  static public void formatColNr( int col, TextBuffer output )
  {
    int s = output.m_nLength; // area for this section starts
    char ch = ( char )( 'A' + ( col % 26 ) );
    output.append( ch );
    col = col / 26 - 1;
    while ( col >= 0 )
    {
      ch = ( char )( 'A' + ( col % 26 ) );
      output.insert( ch, s );
      col = col / 26 - 1;
    }
  }


  public static void checkCol( int col ) throws FormulaException
  {
    if ( col >= 0 && col <= 32767 ) { return; }
    throw new FormulaException( FormulaException.eBadRC );
  }

  public static void checkCols( int col1, int col2 ) throws FormulaException
  {
    if ( col1 >= 0 && col2 <= 32767 && col1 <= col2 ) { return; }
    throw new FormulaException( FormulaException.eBadRC );
  }

  public static void checkOffOnAuto( short offOnAuto ) throws FormulaException
  {
    if ( offOnAuto >= 0 && offOnAuto <= 2 ) { return; }
    throw new FormulaException( FormulaException.eBadRC );
  }

  // For some odd reason, outline levels can go from 0-7 or -7 to 7
  public static void checkOutlineLevel( int val, boolean useNegative ) throws FormulaException
  {
    if ( val > 7 || val < ( useNegative ? -7 : 0 ) )
    {
      throw new FormulaException( FormulaException.eBadRC );
    }
  }

  public static void checkRowAndCol( int row, int col ) throws FormulaException
  {
    if ( row < 0 || row > 1073741823 ||
         col < 0 || col > 32767 )
    {
      throw new FormulaException( FormulaException.eBadRC );
    }
  }

  public static void checkRow( int row ) throws FormulaException
  {
    if ( row < 0 || row > 1073741823 ) { throw new FormulaException( FormulaException.eBadRC ); }
  }

  // check array bounds: y >=0 and <=0x3FFFFFFF, x >=0 and <=0x7FFF, and sy<=ey and sx<=ex.
  public static void checkRowsAndCols( int startRow, int startCol,
    int endRow, int endCol ) throws FormulaException
  {
    if ( startRow < 0 || endRow > 1073741823 ||
         startCol < 0 || endCol > 32767 ||
         startRow > endRow ||
         startCol > endCol )
    {
      throw new FormulaException( FormulaException.eBadRC );
    }
  }

  // check array bounds: y >=0 and <=0x3FFFFFFF and sy<=ey.
  public static void checkRows( int startRow, int endRow ) throws FormulaException
  {
    if ( startRow < 0 || endRow > 1073741823 ||
         startRow > endRow )
    {
      throw new FormulaException( FormulaException.eBadRC );
    }
  }

  // check that it's a valid shift type (1 to 4)
  public static void checkShiftType( short shiftType ) throws FormulaException
  {
    if ( ( shiftType < 1 ) || ( shiftType > 4 ) )
    {
      throw new FormulaException( FormulaException.eBadRC );
    }
  }

  /**
  * Map a form control number to its control type.
  */
  static public FormControlKind getEFormControl( short nr ) throws NotSupportedException
  {
    switch ( nr )
    {
      case 20: return FormControlKinds.eControlComboBox;
      case 5: return FormControlKinds.eControlChart;
      case -1: return null;
      default: throw new NotSupportedException();
    }
  }


  private static Comparator m_sheetIndexComparator = new SheetIndexComparator();

  static private class SheetIndexComparator implements Comparator
  {
    SheetIndexComparator() {};

    @Override
    public int compare( Object O1, Object O2 )
    {
      if ( ( ( Worksheet )O1 ).m_book != ( ( Worksheet )O2 ).m_book )
      {
        // sheets of different books can't be ordered by index
        throw new AssertionError();
      }
      return ( ( Worksheet )O1 ).m_index - ( ( Worksheet )O2 ).m_index;
    }
  }

  public static Comparator getSheetIndexComparator()
  {
    return m_sheetIndexComparator;
  }



  public static boolean equals( Object o1, Object o2 )
  {
    return ( o1 != null ? ( o2 != null && o1.equals( o2 ) ) : ( o2 == null ) );
  }

  public static int hashCode( Object o )
  {
    return ( o != null ? o.hashCode() : 0 );
  }

  public static String toString( Object o )
  {
    return ( o != null ? o.toString() : null );
  }

}
