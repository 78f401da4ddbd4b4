/*
 * Turns A1-style formula text into a postfix token list and evaluates that list with a value
 * stack. parse drops a leading '=' and runs the recursive-descent Parser, which emits tokens from
 * the loosest to the tightest operator. Relative references are stored as offsets from the cell
 * the text was parsed at, and eval adds the evaluating cell back. A bracketed book number such as
 * [1] resolves against m_externalBooks, so books must be added with addExternalBook before text
 * naming them is parsed. Values on the stack are Double, String, Boolean, Short error codes,
 * RangeRef, Object[][] arrays and null.
 */
package Q;

import T.FilterProducer;

import Z.ExternalBook;

import ZI.WorkbookGroup;
import ZI.StringParser;
import ZI.BasicLocaleInfo;
import ZI.ScalarValue;
import ZI.ValueArray;
import ZI.QS;
import ZI.TextBuffer;

import java.util.ArrayList;

/**
 * The calc engine a book creates and holds. It parses formula text in A1 style into ParsedFormula (Z.CellFormula),
 * evaluates references and constants, and keeps the book's external books. Members that no
 * code here calls do nothing.
 */
public class CalcEngine implements CalcEngineApi
{
  /** External books in the order they were added; [1] is the first. */
  final ArrayList<ExternalBook> m_externalBooks = new ArrayList<ExternalBook>();

  /**
   * Only the text, row, col and flags are used; the book, sheet, address and locale arguments have
   * no effect here. Row and col are the cell that relative references are measured from, so the
   * same text parsed at two cells gives different offsets.
   */
  public ParsedFormula parse( String formula, Workbook book, Worksheet sb, int row, int col, int firstRelevantPart, short[] address, BasicLocaleInfo formEnv ) throws FormulaException
  {
    return new Parser( formula, row, col ).parse( firstRelevantPart );
  }

  public ParsedFormula parse( StringParser chars, Workbook book, Worksheet sb, int row, int col, int firstRelevantPart, short[] address, BasicLocaleInfo formEnv ) throws FormulaException
  {
    return parse( chars.toString(), book, sb, row, col, firstRelevantPart, address, formEnv );
  }

  public ParsedFormula parse( TextBuffer chars, Workbook book, Worksheet sb, int row, int col, int firstRelevantPart, short[] address, BasicLocaleInfo formEnv ) throws FormulaException
  {
    return parse( chars.toString(), book, sb, row, col, firstRelevantPart, address, formEnv );
  }

  public ParsedFormula parse( TextBuffer chars, Workbook book, StyleGroup styleGroup, short[] address, BasicLocaleInfo formEnv ) throws FormulaException
  {
    // With no cell given, parsing happens at row 0 and column 0 with flags 0, so a relative
    // reference's stored offsets equal its plain sheet position.
    return parse( chars.toString(), book, null, 0, 0, 0, address, formEnv );
  }

  public CalcResult evaluate( String formula, Worksheet sb, int row, int col, boolean asArrayFormula, BasicLocaleInfo formEnv ) throws FormulaException
  {
    // Parses and evaluates at the same cell, so relative references land where the text names
    // them. asArrayFormula only chooses whether 0x4000 or 0 is passed on as the flags.
    return evaluate( parse( formula, null, sb, row, col, asArrayFormula ? 0x4000 : 0, null, formEnv ), sb, row, col, false );
  }

  public CalcResult evaluate( ParsedFormula formula, Worksheet sb, int row, int col, boolean bInputCell )
  {
    // sb and bInputCell do not affect the result, which is the value eval leaves on top of its
    // stack, wrapped in a CalcResult.
    return new CalcResult( eval( formula, row, col ) );
  }

  public ExternalBook makeExternalBook() { return new ExternalBook(); }

  public ExternalBook addExternalBook( ExternalBook externalBook, Workbook book )
  {
    // Position in the list fixes the number a reference uses. The first book added is [1] and the
    // second is [2]; adding the same book twice gives it two numbers.
    m_externalBooks.add( externalBook );
    return externalBook;
  }

  // Members nobody calls.
  public void checkRecalc( Workbook book, boolean isEndUser, boolean bForceRecalcDiedFlag ) {}
  public void checkSupBooks() {}
  public void checkSharedFields() {}
  public void checkEverything() {}
  public void checkGC( boolean bUrgent ) {}
  public void checkInvokeLater( Workbook book ) {}
  public CalcResult evaluate( ParsedFormula formula, Worksheet sb, int row, int col, boolean bInputCell, boolean bForceResultIE ) { return null; }
  public CalcResult evaluate( ParsedFormula parsed, Worksheet sb, StyleGroup styleGroup ) { return null; }
  public void fixup( Workbook book, int firstRow, int lastRow, int firstCol, int lastCol, int firstSh, int deltaRow,
    Workbook target, int destRow1, int destRow2, int destCol1, int destCol2, int deltaCol, int deltaSh, int ed ) {}
  public void fixupRefsTo( DefinedName name ) {}
  public void fixupSheets( Workbook book, int[] orderMapping ) {}
  public void fixupSheets( Workbook book, int firstSheet, int lastSheet, int delta ) {}
  public void fixupCopySheets( Workbook targetbook, Workbook sourcebook, Worksheet[] sheetRange ) {}
  public void gc() {}
  public ParsedFormula arrayToFormula( ValueArray arrval ) { return null; }
  public SheetCell.Factory getCellFactory() { return null; }
  public SheetCell getFormulaCell( Worksheet sb, CellFormat gs, int row, int col, ParsedFormula parsed ) { return null; }
  public String getFunctionName( int opcode, short idx ) { return null; }
  public FormulaReader getReader( final Workbook book, short ver, boolean bSharedIsFormula ) { return null; }
  public RelatedBooks getRelatedBooks( Workbook book ) { return null; }
  public CalcResult getValue() { return null; }
  public FormulaWriter getWriter( Workbook book, short ver, boolean bSharedIsFormula ) { return null; }
  public void init( PZ tp, WorkbookGroup evh ) {}
  public void invalidateOrder( Workbook book ) {}
  public void invalidateSupBooks() {}
  public void invalidateRecalc( Workbook book ) {}
  public boolean isNeedsRecalc( Workbook book ) { return false; }
  public ParsedFormula numberToFormula( double value ) { return null; }
  public ParsedFormula areaToFormula( CellArea area ) { return null; }
  public ParsedFormula areaToFormula( Worksheet sb, Workbook book, CellArea area ) { return null; }
  public ParsedFormula nameToFormula( DefinedName ref ) { return null; }
  public ParsedFormula nameToFormula( Workbook areaBook, Workbook namedBook, DefinedName name ) { return null; }
  public ParsedFormula rangeToFormula( Workbook book, MultiAreaRange rn ) { return null; }
  public ParsedFormula regionToFormula( FormulaRegion range ) { return null; }
  public ParsedFormula regionToFormula( Worksheet sb, Workbook book, FormulaRegion range ) { return null; }
  public ParsedFormula valueToFormula( ScalarValue value ) { return null; }
  public void recalc( Workbook book, boolean isEndUser, boolean bForceRecalcDirtyFlag ) {}
  public void recalc( Worksheet sb, int row, int col ) {}
  public void release( CalcResult v ) {}
  public void release( SheetCell fc ) {}
  public void release( FormulaReader pr ) {}
  public void release( FormulaWriter pw ) {}
  public void scheduleGC() {}
  public TextBuffer unparse( boolean addReference, ParsedFormula chars, Workbook book, Worksheet sb, int row, int col, BasicLocaleInfo formEnv ) { return null; }
  public TextBuffer unparse( ParsedFormula formula, Workbook book, Worksheet sb, int row, int col, BasicLocaleInfo formEnv ) { return null; }
  public TextBuffer unparse( ParsedFormula formula, Workbook book, Worksheet sb, int row, int col, BasicLocaleInfo formEnv, int ed ) { return null; }
  public TextBuffer unparse( ParsedFormula parts, Workbook book, Worksheet sb, int row, int col, BasicLocaleInfo formEnv, int ed, EmptyCellInfo emptyInfo ) { return null; }
  public TextBuffer unparse( ParsedFormula formula, Workbook book, StyleGroup styleGroup, BasicLocaleInfo formEnv ) { return null; }
  public FormulaDataSource makeNewFieldSource( FormulaDataSource originalDataSource ) { return null; }
  public FormulaDataSource makeNewGroupingSource( FormulaDataSource originalDataSource ) { return null; }
  public FormulaDataSource makeNewVirtualNameSource( FormulaDataSource originalDataSource ) { return null; }
  public void invalidateAllDataExtensions() {}
  public void invalidateSharedFields() {}
  public void invalidateSharedGroupings() {}
  public void invalidateSharedVirtualNames() {}
  public void endResolveDataExtensions() {}
  public void beginDataExtensionFixup( FormulaDataSource originalDataSource, FormulaDataSource oldSharedFormulaSource, FormulaDataSource newSharedFormulaSource ) {}
  public void endDataExtensionFixup() {}
  public boolean isFixingUpDataExtensions() { return false; }
  public void setEverythingToUnused() {}
  public VirtualReference[] getUsedVirtualReferences() { return null; }
  public boolean isValidNameFirstChar( QS str, short ch ) { return false; }
  public boolean isValidNameChar( QS str, short ch ) { return false; }
  public ConsolidationRange getConsolidationRange( Worksheet sb, ParsedFormula range, boolean createMissingSheet, boolean bTestForSingleRange ) { return null; }
  public ConsolidationRange getConsolidationRange( Workbook declaringBook, String sRangeParamForDiff, CellArea localAddress ) { return null; }
  public UndoableEdit getUndoableBookEdit( Workbook book ) { return null; }
  public UndoableEdit getUndoableSheetEdit( Workbook book, MultiAreaRange namedRange ) { return null; }
  public BookDatabase createDatabase() { return null; }
  public FilterProducer createFilterProducer() { return null; }

  /** Recursive descent over the text; tokens go out in postfix order. */
  private final class Parser
  {
    /**
     * p is the read position. Every helper leaves it just after what it consumed, or puts it back
     * when it declines.
     */
    private final String s;
    private final int row, col;
    private int p;
    /**
     * Tokens are kept in postfix order for eval's stack, so an operator is added only after both
     * of its operands.
     */
    private final ArrayList<ParsedFormula.Tok> out = new ArrayList<ParsedFormula.Tok>();

    Parser( String text, int row, int col ) throws FormulaException
    {
      // Null text is reported as a formula error, like any other text that does not parse.
      if ( text == null ) { throw new FormulaException( FormulaException.eBadRC ); }
      s = text.startsWith( "=" ) ? text.substring( 1 ) : text;
      this.row = row;
      this.col = col;
    }

    ParsedFormula parse( int flags ) throws FormulaException
    {
      expr( true );
      // Anything left after the top expression, such as the ')' in "1)", makes the whole text
      // invalid.
      if ( skipWs() < s.length() ) { throw bad(); }
      return new Z.CellFormula( out.toArray( new ParsedFormula.Tok[out.size()] ), flags );
    }

    private FormulaException bad() { return new FormulaException( FormulaException.eBadRC ); }

    /** [n] names the n-th external book added to the engine. */
    private String book( String b )
    {
      // Only a bare number matches. With two books added, "2" gives the second book's m_name. A
      // number with no book, a book with a null m_name, or any other text is returned unchanged.
      for ( int i = 0; i < m_externalBooks.size(); i++ ) {
        if ( b.equals( String.valueOf( i + 1 ) ) && m_externalBooks.get( i ).m_name != null ) { return m_externalBooks.get( i ).m_name; }
      }
      return b;
    }

    private int skipWs()
    {
      while ( p < s.length() && Character.isWhitespace( s.charAt( p ) ) ) { p++; }
      return p;
    }

    /**
     * Skips whitespace first and returns the char 0 at the end of the text.
     */
    private char peek() { return skipWs() < s.length() ? s.charAt( p ) : 0; }

    /**
     * Longer operators have to be tried before their prefixes, which is why compare asks for "<="
     * before "<". On failure p goes back, undoing the whitespace skip.
     */
    private boolean take( String t )
    {
      int b = p;
      if ( s.startsWith( t, skipWs() ) ) { p += t.length(); return true; }
      p = b;
      return false;
    }

    private void op( int kind, String o ) { out.add( new ParsedFormula.Tok( kind, o ) ); }

    // Precedence, loosest first: union ',' (outside argument lists), comparisons, '&', '+ -', '* /',
    // '^', '%', unary minus, intersection ' ', range ':'.
    private void expr( boolean union ) throws FormulaException
    {
      compare();
      // The union comma is read only when union is true. Function arguments call expr(false), so
      // their commas separate arguments instead.
      while ( union && take( "," ) ) { compare(); op( ParsedFormula.Tok.OP, "," ); }
    }

    private void compare() throws FormulaException
    {
      concat();
      for ( ;; ) {
        String o = take( "<=" ) ? "<=" : take( ">=" ) ? ">=" : take( "<>" ) ? "<>"
          : take( "<" ) ? "<" : take( ">" ) ? ">" : take( "=" ) ? "=" : null;
        if ( o == null ) { return; }
        concat();
        op( ParsedFormula.Tok.OP, o );
      }
    }

    private void concat() throws FormulaException
    {
      additive();
      while ( take( "&" ) ) { additive(); op( ParsedFormula.Tok.OP, "&" ); }
    }

    private void additive() throws FormulaException
    {
      multiplicative();
      for ( ;; ) {
        String o = take( "+" ) ? "+" : take( "-" ) ? "-" : null;
        if ( o == null ) { return; }
        multiplicative();
        op( ParsedFormula.Tok.OP, o );
      }
    }

    private void multiplicative() throws FormulaException
    {
      power();
      for ( ;; ) {
        String o = take( "*" ) ? "*" : take( "/" ) ? "/" : null;
        if ( o == null ) { return; }
        power();
        op( ParsedFormula.Tok.OP, o );
      }
    }

    private void power() throws FormulaException
    {
      percent();
      // Left associative: 2^3^2 gives the tokens 2 3 ^ 2 ^, that is (2^3)^2 = 64.
      while ( take( "^" ) ) { percent(); op( ParsedFormula.Tok.OP, "^" ); }
    }

    private void percent() throws FormulaException
    {
      unary();
      // Each '%' applies to what unary returned, so 50%% emits two '%' tokens.
      while ( take( "%" ) ) { op( ParsedFormula.Tok.UOP, "%" ); }
    }

    private void unary() throws FormulaException
    {
      // Unary minus binds tighter than '^', so -2^2 gives the tokens 2 neg 2 ^ and evaluates to 4.
      if ( take( "-" ) ) { unary(); op( ParsedFormula.Tok.UOP, "neg" ); }
      else if ( take( "+" ) ) { unary(); op( ParsedFormula.Tok.UOP, "pos" ); }
      else { intersect(); }
    }

    private void intersect() throws FormulaException
    {
      range();
      for ( ;; ) {
        int at = p;
        char c = peek();
        int b = p;
        // part moves p and fills a scratch array, so p is reset right after and the array is
        // thrown away.
        boolean rows = Character.isDigit( c ) && part( new int[3] ) == 1 && p < s.length() && s.charAt( p ) == ':';
        p = b;
        // A space counts as intersection only when whitespace was actually skipped (p moved from
        // at) and what follows can start a reference: a letter, '$', a quote, '(', '_' or a row
        // range such as 1:5. A bare number is excluded, so in "A1 2" the 2 is left over and parse
        // rejects the text.
        if ( p == at || !( rows || Character.isLetter( c ) || c == '$' || c == '\'' || c == '(' || c == '_' ) ) {
          p = at;
          return;
        }
        range();
        op( ParsedFormula.Tok.OP, "isect" );
      }
    }

    private void range() throws FormulaException
    {
      primary();
      // ref already takes A1:B2 whole, so this loop handles ':' between other operands. A1:B2:C3
      // gives a REF for A1:B2, then C3 and a ':' token.
      while ( take( ":" ) ) { primary(); op( ParsedFormula.Tok.OP, ":" ); }
    }

    private void primary() throws FormulaException
    {
      char c = peek();
      if ( c == '(' ) {
        p++;
        expr( true );
        if ( !take( ")" ) ) { throw bad(); }
      } else if ( c == '"' || c == '#' || ( c >= '0' && c <= '9' ) || c == '.' || c == '{' ) {
        // A digit may start a row range such as 1:5, so ref is tried first. Only when it declines
        // does the character choose between an array and a literal.
        if ( !ref( null, null, null ) ) { out.add( new ParsedFormula.Tok( ParsedFormula.Tok.CONST, c == '{' ? array() : constant() ) ); }
      } else if ( c == '\'' ) {
        // Finds the closing quote, stepping over doubled quotes, so 'It''s'!A1 names the sheet
        // It's. The quote must be followed directly by '!'.
        int e = s.indexOf( '\'', ++p );
        while ( e >= 0 && e + 1 < s.length() && s.charAt( e + 1 ) == '\'' ) { e = s.indexOf( '\'', e + 2 ); }
        if ( e < 0 || e + 1 >= s.length() || s.charAt( e + 1 ) != '!' ) { throw bad(); }
        String q = s.substring( p, e ).replace( "''", "'" ), book = null;
        p = e + 2;
        // A bracketed part inside the quotes, as in '[1]Sheet1'!A1, is cut from the sheet name.
        // The text before '[' joined to the text inside the brackets goes to book(), so with no
        // path "1" resolves to the first external book.
        int lb = q.indexOf( '[' ), rb = q.indexOf( ']' );
        if ( lb >= 0 && rb > lb ) {
          book = book( q.substring( 0, lb ) + q.substring( lb + 1, rb ) );
          q = q.substring( rb + 1 );
        }
        // 'Jan:Mar'!A1 gives sheet Jan and sheet2 Mar.
        int colon = q.indexOf( ':' );
        afterSheet( book, colon < 0 ? q : q.substring( 0, colon ), colon < 0 ? null : q.substring( colon + 1 ) );
      } else if ( c == '[' ) {
        int e = s.indexOf( ']', p );
        if ( e < 0 ) { throw bad(); }
        String book = book( s.substring( p + 1, e ) );
        p = e + 1;
        // [n]!Name is a book-level name with no sheet. Otherwise an unquoted identifier and '!'
        // must follow the brackets.
        if ( take( "!" ) ) { afterSheet( book, null, null ); return; }
        String sheet = ident();
        if ( sheet == null || !take( "!" ) ) { throw bad(); }
        afterSheet( book, sheet, null );
      } else if ( !ref( null, null, null ) ) {
        // Not a reference, so an identifier is required: a function call, a sheet prefix, a sheet
        // range, a table, a boolean or a defined name.
        String name = ident();
        if ( name == null ) { throw bad(); }
        // at marks the end of the identifier so that the lookaheads below can be undone.
        int at = p;
        if ( take( "(" ) ) {
          function( name );
        } else if ( take( "!" ) ) {
          afterSheet( null, name, null );
        } else if ( take( ":" ) && ident() != null && take( "!" ) ) {
          // Sheet1:Sheet3!A1 puts the text between ':' and '!' in sheet2. When ':' is not followed
          // by an identifier and '!', the else branch resets p to at, so Name:A1 is left for range
          // to read as a ':' operator.
          afterSheet( null, name, s.substring( at + 1, p - 1 ).trim() );
        } else {
          p = at;
          // A '[' right after the name, with no whitespace, makes it a table reference, and its
          // bracket text is appended to the name.
          if ( p < s.length() && s.charAt( p ) == '[' ) {
            name += structured();
          }
          // TRUE and FALSE in any case become boolean constants. Every other identifier, table
          // references included, becomes a NAME token, which eval turns into ERR_NAME.
          if ( name.equalsIgnoreCase( "TRUE" ) || name.equalsIgnoreCase( "FALSE" ) ) {
            out.add( new ParsedFormula.Tok( ParsedFormula.Tok.CONST, Boolean.valueOf( name.equalsIgnoreCase( "TRUE" ) ) ) );
          } else {
            out.add( new ParsedFormula.Tok( ParsedFormula.Tok.NAME, name ) );
          }
        }
      }
    }

    /** After "Sheet!": a reference, an error such as #REF!, or a name of that sheet. */
    private void afterSheet( String book, String sheet, String sheet2 ) throws FormulaException
    {
      // An error literal after a sheet, as in Sheet1!#REF!, becomes a plain error constant; the
      // book and sheet are not kept.
      if ( peek() == '#' ) {
        out.add( new ParsedFormula.Tok( ParsedFormula.Tok.CONST, constant() ) );
      } else if ( !ref( book, sheet, sheet2 ) ) {
        String name = ident();
        if ( name == null ) { throw bad(); }
        // A sheet-level name keeps its book and sheet but not sheet2.
        ParsedFormula.Tok t = new ParsedFormula.Tok( ParsedFormula.Tok.NAME, name );
        t.book = book; t.sheet = sheet;
        out.add( t );
      }
    }

    private void function( String name ) throws FormulaException
    {
      // Matching uses the upper-cased name with any number of _XLFN. and _XLWS. prefixes removed.
      // Both prefixes are six characters, so _xlfn.CONCAT becomes CONCAT.
      String n = name.toUpperCase();
      while ( n.startsWith( "_XLFN." ) || n.startsWith( "_XLWS." ) ) { n = n.substring( 6 ); }
      int argc = 0;
      if ( !take( ")" ) ) {
        do {
          char c = peek();
          // An empty argument yields a MISSING token that still counts, so IF(A1,,2) has argc 3
          // and f(1,) has argc 2.
          if ( c == ',' || c == ')' ) { out.add( new ParsedFormula.Tok( ParsedFormula.Tok.MISSING, null ) ); } else { expr( false ); }
          argc++;
        } while ( take( "," ) );
        if ( !take( ")" ) ) { throw bad(); }
      }
      // argc is stored with the token because eval pops exactly that many values for it.
      ParsedFormula.Tok t = new ParsedFormula.Tok( ParsedFormula.Tok.FUNC, n );
      t.argc = argc;
      out.add( t );
    }

    private static boolean identChar( char c )
    {
      return Character.isLetterOrDigit( c ) || c == '_' || c == '.' || c == '\\' || c == '?';
    }

    private String ident()
    {
      int b = skipWs();
      // An identifier starts with a letter, '_' or '\' and continues with letters, digits, '_',
      // '.', '\' or '?'. When nothing matches, null is returned and p stays after the skipped
      // whitespace.
      if ( p < s.length() && ( Character.isLetter( s.charAt( p ) ) || s.charAt( p ) == '_' || s.charAt( p ) == '\\' ) ) {
        while ( p < s.length() && identChar( s.charAt( p ) ) ) { p++; }
      }
      return p > b ? s.substring( b, p ) : null;
    }

    /** A table reference's bracket part, e.g. [[#This Row],[Col]], kept as text. */
    private String structured() throws FormulaException
    {
      // Counts bracket depth from the opening '[' until it returns to 0; an apostrophe makes the
      // next character literal. For [[#This Row],[Col]] the depth goes 1,2,1,2,1,0. Reaching the
      // end of the text first is an error.
      int b = p, depth = 0;
      do {
        if ( p >= s.length() ) { throw bad(); }
        char c = s.charAt( p++ );
        if ( c == '\'' ) { p++; }
        else if ( c == '[' ) { depth++; }
        else if ( c == ']' ) { depth--; }
      } while ( depth > 0 );
      return s.substring( b, p );
    }

    /** A number, string or error literal. */
    private Object constant() throws FormulaException
    {
      char c = peek();
      if ( c == '"' ) {
        StringBuilder sb = new StringBuilder();
        for ( p++; ; p++ ) {
          if ( p >= s.length() ) { throw bad(); }
          if ( s.charAt( p ) == '"' ) {
            // A doubled quote stands for one quote, so "a""b" gives a"b.
            if ( p + 1 < s.length() && s.charAt( p + 1 ) == '"' ) { p++; } else { p++; return sb.toString(); }
          }
          sb.append( s.charAt( p ) );
        }
      }
      if ( c == '#' ) {
        // The first entry of ParsedFormula.ERRORS that matches here, ignoring case, wins, and its
        // index becomes the error's Short code.
        for ( short i = 0; i < ParsedFormula.ERRORS.length; i++ ) {
          if ( s.regionMatches( true, p, ParsedFormula.ERRORS[i], 0, ParsedFormula.ERRORS[i].length() ) ) {
            p += ParsedFormula.ERRORS[i].length();
            return Short.valueOf( i );
          }
        }
        throw bad();
      }
      // primary never hands a '-' to this method, so a leading minus is seen here only for array
      // elements such as {-1}.
      boolean neg = take( "-" );
      int b = skipWs();
      // Digits, dots and an exponent are gathered loosely and Double.parseDouble decides; text
      // such as 1.2.3 ends in a formula error.
      while ( p < s.length() && ( Character.isDigit( s.charAt( p ) ) || s.charAt( p ) == '.' ) ) { p++; }
      if ( p < s.length() && ( s.charAt( p ) == 'e' || s.charAt( p ) == 'E' ) ) {
        p++;
        if ( p < s.length() && ( s.charAt( p ) == '+' || s.charAt( p ) == '-' ) ) { p++; }
        while ( p < s.length() && Character.isDigit( s.charAt( p ) ) ) { p++; }
      }
      try {
        double d = Double.parseDouble( s.substring( b, p ) );
        return Double.valueOf( neg ? -d : d );
      } catch ( NumberFormatException e ) {
        throw bad();
      }
    }

    /** An array constant such as {1,2;"a",TRUE}. */
    private Object[][] array() throws FormulaException
    {
      p++;
      ArrayList<Object[]> rows = new ArrayList<Object[]>();
      ArrayList<Object> cur = new ArrayList<Object>();
      for ( ;; ) {
        // Only words starting with T or F are read, and they must be TRUE or FALSE. Every other
        // element goes to constant(), so references and names inside braces fail.
        String w = peek() == 'T' || peek() == 't' || peek() == 'F' || peek() == 'f' ? ident() : null;
        if ( w != null && !w.equalsIgnoreCase( "TRUE" ) && !w.equalsIgnoreCase( "FALSE" ) ) { throw bad(); }
        cur.add( w != null ? Boolean.valueOf( w.equalsIgnoreCase( "TRUE" ) ) : constant() );
        // ';' ends a row and ',' separates elements, so {1,2;3,4} gives two rows of two. Rows are
        // stored as read, with no length check.
        if ( take( ";" ) ) { rows.add( cur.toArray() ); cur.clear(); }
        else if ( take( "}" ) ) { rows.add( cur.toArray() ); return rows.toArray( new Object[rows.size()][] ); }
        else if ( !take( "," ) ) { throw bad(); }
      }
    }

    /**
     * A cell (A1, $A$1), area (A1:B2), whole columns (A:C) or whole rows (1:5) at the current
     * position. Consumes it and returns true, or leaves the position as it was.
     */
    private boolean ref( String book, String sheet, String sheet2 ) throws FormulaException
    {
      int b = skipWs();
      int[] a = new int[3], z = new int[3];
      // k is 3 for a cell, 2 for columns only, 1 for rows only and 0 for nothing.
      int k = part( a );
      // If the second side after ':' is not a full cell, the colon is left unread and the cell
      // stands alone, so A1:Name leaves ':' for range.
      if ( k == 3 && p < s.length() && s.charAt( p ) == ':' ) {
        int at = p++;
        if ( part( z ) != 3 ) { p = at; z = a; }
      } else if ( k == 1 || k == 2 ) {
        // Bare columns or rows must pair with the same kind, as in A:C or 1:5. A lone A or 5 is
        // not a reference, and p is restored below.
        if ( p >= s.length() || s.charAt( p++ ) != ':' || part( z ) != k ) { k = 0; }
      } else {
        z = a;
      }
      // A reference must not run into more name characters or into '(', '!', '[', '$' or a quote.
      // That is how LOG10( is read as a function and Sheet1! as a sheet prefix.
      if ( k == 0 || ( p < s.length() && ( identChar( s.charAt( p ) ) || "(![$'".indexOf( s.charAt( p ) ) >= 0 ) ) ) {
        p = b;
        return false;
      }
      // A missing row or column widens to the whole sheet, so A:C covers rows 0 through MAX_ROW,
      // with only its columns relative.
      ParsedFormula.Tok t = new ParsedFormula.Tok( ParsedFormula.Tok.REF, null );
      t.book = book; t.sheet = sheet; t.sheet2 = sheet2;
      // a[0]: row or -1, a[1]: col or -1, a[2]: bit 1 row relative, bit 2 col relative
      t.row1 = a[0] < 0 ? 0 : a[0]; t.row2 = z[0] < 0 ? ParsedFormula.Tok.MAX_ROW : z[0];
      t.col1 = a[1] < 0 ? 0 : a[1]; t.col2 = z[1] < 0 ? ParsedFormula.Tok.MAX_COL : z[1];
      // Relative parts become offsets from the parse cell. B3 parsed at row 2, column 1
      // (zero-based) stores 0 and 0 with all four relative bits set; $B$3 stores 2 and 1 with none
      // set.
      if ( ( a[2] & 1 ) != 0 ) { t.row1 -= row; t.rel |= ParsedFormula.Tok.REL_ROW1; }
      if ( ( a[2] & 2 ) != 0 ) { t.col1 -= col; t.rel |= ParsedFormula.Tok.REL_COL1; }
      if ( ( z[2] & 1 ) != 0 ) { t.row2 -= row; t.rel |= ParsedFormula.Tok.REL_ROW2; }
      if ( ( z[2] & 2 ) != 0 ) { t.col2 -= col; t.rel |= ParsedFormula.Tok.REL_COL2; }
      out.add( t );
      return true;
    }

    /**
     * One side of a reference: [$]letters[$]digits (returns 3), [$]letters (2) or [$]digits (1);
     * 0 if none. Fills r with row, col (-1 when absent) and the relative bits.
     */
    private int part( int[] r )
    {
      // Neither p nor r is left half-filled on rejection: p moves only past halves that matched.
      int b = p, kind = 0;
      r[0] = r[1] = -1;
      r[2] = 0;
      // A '$' makes only the half it precedes absolute; the digits are checked for their own '$'
      // after the letters.
      boolean abs = p < s.length() && s.charAt( p ) == '$';
      int q = abs ? p + 1 : p, v = 0, n = 0;
      // Letters are read as base 26 with A as 1: AB gives 1*26+2 = 28, column index 27. A fourth
      // letter, or a column beyond MAX_COL, rejects the whole part without moving p.
      while ( q < s.length() && n < 4 && Character.toUpperCase( s.charAt( q ) ) >= 'A' && Character.toUpperCase( s.charAt( q ) ) <= 'Z' ) {
        v = v * 26 + Character.toUpperCase( s.charAt( q++ ) ) - 'A' + 1;
        n++;
      }
      if ( n > 0 && n < 4 && v - 1 <= ParsedFormula.Tok.MAX_COL ) {
        r[1] = v - 1;
        r[2] |= abs ? 0 : 2;
        kind = 2;
        p = q;
        abs = p < s.length() && s.charAt( p ) == '$';
        q = abs ? p + 1 : p;
      } else if ( n > 0 ) {
        return 0;
      }
      long w = 0;
      n = 0;
      // The loop stops once the value passes MAX_ROW + 1, so a long run of digits cannot overflow;
      // row 0 or a larger row is not taken. For $B7 the result is column 1 with its relative bit
      // clear, row 6 with its relative bit set, and kind 3.
      while ( q < s.length() && Character.isDigit( s.charAt( q ) ) && w <= ParsedFormula.Tok.MAX_ROW + 1L ) {
        w = w * 10 + s.charAt( q++ ) - '0';
        n++;
      }
      if ( n > 0 && w >= 1 && w <= ParsedFormula.Tok.MAX_ROW + 1L ) {
        r[0] = ( int )w - 1;
        r[2] |= abs ? 0 : 1;
        kind++;
        p = q;
      } else if ( kind == 0 ) {
        p = b;
      }
      return kind;
    }
  }

  /** Value of a parsed formula at (row, col): constants, references and operators; functions give #NAME?. */
  static Object eval( ParsedFormula f, int row, int col )
  {
    // Each token pops its operands, if any, and pushes exactly one value.
    ArrayList<Object> st = new ArrayList<Object>();
    for ( ParsedFormula.Tok t : f.m_code ) {
      Object v;
      switch ( t.kind ) {
        case ParsedFormula.Tok.CONST: v = t.val; break;
        case ParsedFormula.Tok.REF: {
          // Relative offsets are added back to the evaluating cell. B3 parsed at (2,1) and
          // evaluated at row 5, column 3 gives D6. A first corner above or left of the sheet, or a
          // second corner past MAX_ROW or MAX_COL, gives ERR_REF. Swapped corners are put in
          // order.
          int r1 = t.row1 + ( ( t.rel & ParsedFormula.Tok.REL_ROW1 ) != 0 ? row : 0 );
          int c1 = t.col1 + ( ( t.rel & ParsedFormula.Tok.REL_COL1 ) != 0 ? col : 0 );
          int r2 = t.row2 + ( ( t.rel & ParsedFormula.Tok.REL_ROW2 ) != 0 ? row : 0 );
          int c2 = t.col2 + ( ( t.rel & ParsedFormula.Tok.REL_COL2 ) != 0 ? col : 0 );
          boolean ok = r1 >= 0 && c1 >= 0 && r2 <= ParsedFormula.Tok.MAX_ROW && c2 <= ParsedFormula.Tok.MAX_COL;
          v = ok ? new RangeRef( Math.min( r1, r2 ), Math.min( c1, c2 ), Math.max( r1, r2 ), Math.max( c1, c2 ) ) : ERR_REF;
          break;
        }
        case ParsedFormula.Tok.UOP: {
          Object a = st.remove( st.size() - 1 );
          // 'pos' passes the value through. 'neg' multiplies by -1 and '%' divides by 100 through
          // arith, so an error operand propagates and "5"% is 0.05.
          v = t.val.equals( "pos" ) ? a : arith( t.val.equals( "neg" ) ? "*" : "/", a, t.val.equals( "neg" ) ? -1.0 : 100.0 );
          break;
        }
        case ParsedFormula.Tok.OP: {
          // The right operand was pushed last, so it is popped first.
          Object b = st.remove( st.size() - 1 ), a = st.remove( st.size() - 1 );
          v = binary( ( String )t.val, a, b );
          break;
        }
        case ParsedFormula.Tok.FUNC:
          // The arguments are popped and discarded, and every function call evaluates to ERR_NAME.
          for ( int i = 0; i < t.argc; i++ ) { st.remove( st.size() - 1 ); }
          v = ERR_NAME;
          break;
        case ParsedFormula.Tok.NAME: v = ERR_NAME; break;
        // MISSING tokens push null, which number() treats as 0 and text() as an empty string.
        default: v = null;
      }
      st.add( v );
    }
    // A well-formed postfix list leaves one value, which is the last one pushed.
    return st.isEmpty() ? null : st.get( st.size() - 1 );
  }

  /**
   * Errors travel as Short codes, the same type constant() gives error literals. That is how
   * binary and arith recognise a Short operand and pass it through.
   */
  private static final Short ERR_NULL = 0, ERR_DIV0 = 1, ERR_VALUE = 2, ERR_REF = 3, ERR_NAME = 4, ERR_NUM = 5;

  private static Object binary( String o, Object a, Object b )
  {
    // ':' between two ranges gives their bounding box, and "isect" gives their overlap. Any other
    // pair of operands is ERR_VALUE.
    if ( o.equals( ":" ) || o.equals( "isect" ) ) {
      if ( !( a instanceof RangeRef ) || !( b instanceof RangeRef ) ) { return ERR_VALUE; }
      RangeRef x = ( RangeRef )a, y = ( RangeRef )b;
      if ( o.equals( ":" ) ) {
        return new RangeRef( Math.min( x.m_row1, y.m_row1 ), Math.min( x.m_col1, y.m_col1 ), Math.max( x.m_row2, y.m_row2 ), Math.max( x.m_col2, y.m_col2 ) );
      }
      // A1:C3 with B2:D4 overlaps in B2:C3. A1:A2 with C1:C2 has first column 2 past last column
      // 0, which gives ERR_NULL.
      RangeRef r = new RangeRef( Math.max( x.m_row1, y.m_row1 ), Math.max( x.m_col1, y.m_col1 ), Math.min( x.m_row2, y.m_row2 ), Math.min( x.m_col2, y.m_col2 ) );
      return r.m_row1 > r.m_row2 || r.m_col1 > r.m_col2 ? ERR_NULL : r;
    }
    // Errors win before any type check; when both sides are errors, the left one is returned.
    if ( a instanceof Short ) { return a; }
    if ( b instanceof Short ) { return b; }
    if ( o.equals( "&" ) ) { return text( a ) + text( b ); }
    if ( o.length() == 1 && "+-*/^".indexOf( o ) >= 0 ) { return arith( o, a, b ); }
    // A union, or a comparison involving a range or an array, has no single value here and gives
    // ERR_VALUE.
    if ( o.equals( "," ) || a instanceof RangeRef || b instanceof RangeRef || a instanceof Object[][] || b instanceof Object[][] ) { return ERR_VALUE; }
    // comparisons: numbers before text before booleans; text ignores case
    int ra = rank( a ), rb = rank( b );
    // Values of different kinds compare by rank alone, so 5 < "a" and "a" < FALSE are both true.
    // null ranks as a number worth 0, and two booleans compare as 1 and 0.
    int c = ra != rb ? ra - rb : ra == 1 ? text( a ).compareToIgnoreCase( text( b ) )
      : Double.compare( number( a ), number( b ) );
    switch ( o ) {
      case "=": return c == 0;
      case "<>": return c != 0;
      case "<": return c < 0;
      case ">": return c > 0;
      case "<=": return c <= 0;
      default: return c >= 0;
    }
  }

  private static Object arith( String o, Object a, Object b )
  {
    // A Short can reach here only as the operand of a unary operator. Text is used if it parses as
    // a number after trimming, so " 3 "+1 is 4; other text, ranges and arrays give NaN and so
    // ERR_VALUE.
    if ( a instanceof Short ) { return a; }
    double x = number( a ), y = number( b );
    if ( Double.isNaN( x ) || Double.isNaN( y ) ) { return ERR_VALUE; }
    double r;
    switch ( o.charAt( 0 ) ) {
      case '+': r = x + y; break;
      case '-': r = x - y; break;
      case '*': r = x * y; break;
      // Division by exact zero returns ERR_DIV0 before dividing.
      case '/': if ( y == 0 ) { return ERR_DIV0; } r = x / y; break;
      default: r = Math.pow( x, y );
    }
    // Overflow to infinity, or a NaN result such as (-8)^0.5, gives ERR_NUM.
    return Double.isNaN( r ) || Double.isInfinite( r ) ? ERR_NUM : ( Object )Double.valueOf( r );
  }

  private static int rank( Object v )
  {
    // Rank is 1 for text and 2 for booleans; numbers, null and all other values share rank 0.
    return v instanceof String ? 1 : v instanceof Boolean ? 2 : 0;
  }

  /** Number of a value, NaN when it has none. */
  private static double number( Object v )
  {
    // An empty value counts as 0, TRUE as 1 and FALSE as 0.
    if ( v == null ) { return 0; }
    if ( v instanceof Double ) { return ( Double )v; }
    if ( v instanceof Boolean ) { return ( Boolean )v ? 1 : 0; }
    if ( v instanceof String ) {
      try { return Double.parseDouble( ( ( String )v ).trim() ); } catch ( NumberFormatException e ) { return Double.NaN; }
    }
    return Double.NaN;
  }

  private static String text( Object v )
  {
    // Strings are returned as they are and null becomes ""; every other value is passed to
    // ParsedFormula.constText.
    return v == null ? "" : v instanceof String ? ( String )v : ParsedFormula.constText( v );
  }
}
