/*
 * Tests the formula engine. parse turns text into a ParsedFormula whose toString lists tokens in
 * postfix order, with relative references shown as R1C1 offsets from the parse cell. evaluate
 * takes text or a parsed formula at a row and column and yields a value or a range. The cases
 * cover precedence, telling names, functions, sheets and references apart, a shared formula reused
 * at other cells, rejected text, area corners, and the engine a read workbook uses for shared
 * formulas, defined names and external books.
 */
package Q;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CalcEngineTest {
  private final CalcEngineApi engine = new CalcEngine();

  private ParsedFormula parse( String text, int row, int col ) throws FormulaException
  {
    // The flags value is passed through unchanged; tests check it only as m_flags.
    return engine.parse( text, null, null, row, col, 0x403000, null, null );
  }

  private Object value( String text ) throws FormulaException
  {
    // Text is evaluated at row 0, column 0 with no sheet; error results come back as Short values.
    return engine.evaluate( text, null, 0, 0, false, null ).m_value;
  }

  private static void assertArea( RangeRef ref, int row1, int col1, int row2, int col2 )
  {
    assertArrayEquals( new int[] { row1, col1, row2, col2 },
      new int[] { ref.getRow1(), ref.getCol1(), ref.getRow2(), ref.getCol2() } );
  }

  @Test
  public void parsesEveryTokenKindInPostfixOrder() throws FormulaException
  {
    // parsed at B2: relative parts become offsets from row 1, col 1 (R1C1 form in the dump)
    ParsedFormula f = parse( "_xlfn.IFERROR(SUM($A$1:B3,-C2%^2,{1,\"a\";TRUE,#N/A}),'My Sheet'!A:A 1:$5)"
      + "&Sheet2!Price&\"say \"\"hi\"\"\"<>FALSE*1.5E+2,#DIV/0!", 1, 1 );
    assertTrue( f instanceof Z.CellFormula );
    assertEquals( 0x403000, f.m_flags );
    // From B2, $A$1 becomes absolute R1C1 and B3 becomes R[1]C[0]. C2 is negated before % and ^,
    // 1.5E+2 becomes 150, the space between A:A and 1:$5 is an intersection, and the _xlfn. prefix
    // is dropped from IFERROR.
    assertEquals( "R1C1:R[1]C[0] R[0]C[1] neg % 2 ^ {1,\"a\";TRUE,#N/A} SUM(3)"
      + " My Sheet!C[-1]:C[-1] R[-1]:R5 isect IFERROR(2) Sheet2!Price & \"say \"\"hi\"\"\" &"
      + " FALSE 150 * <> #DIV/0! ,", f.toString() );
  }

  @Test
  public void followsOperatorPrecedence() throws FormulaException
  {
    // ^ binds before * and /, which bind before + and -, then &, then =: so 1+2*3^2-4/2 is 17 and
    // joins "x".
    assertEquals( "1 2 3 2 ^ * + 4 2 / - \"x\" & 17 =", parse( "1+2*3^2-4/2&\"x\"=17", 0, 0 ).toString() );
    assertEquals( "17x", value( "1+2*3^2-4/2&\"x\"" ) );
    assertEquals( 4.0, value( "-2^2" ) );          // negation binds tighter than ^
    assertEquals( 64.0, value( "2^3^2" ) );        // ^ goes left to right
    assertEquals( 0.25, value( "50%/2" ) );
    assertEquals( 9.0, value( "=( 1 + 2 ) * 3" ) );
    assertEquals( Boolean.TRUE, value( "1+1=2" ) );
    assertEquals( Boolean.TRUE, value( "\"b\">\"A\"" ) );
    assertEquals( Boolean.TRUE, value( "\"1\">9" ) );  // text sorts after numbers
    // Division by zero, text in arithmetic and a propagated #N/A each give a distinct Short error
    // value rather than throwing.
    assertEquals( ( short )1, value( "1/0" ) );
    assertEquals( ( short )2, value( "\"a\"+1" ) );
    assertEquals( ( short )6, value( "#N/A+1" ) );
  }

  @Test
  public void tellsNamesFunctionsSheetsAndReferencesApart() throws FormulaException
  {
    // R2D2 is taken as a name, not a cell. LOG10 and DAY360 with empty parentheses get an argument
    // count of 0, and AB1 before ! is a sheet.
    assertEquals( "R2D2 LOG10(0) , AB1!R[1]C[2] , DAY360(0) ,", parse( "R2D2,LOG10(),AB1!C2,DAY360()", 0, 0 ).toString() );
    assertEquals( "Table1[[#This Row],[Qty]] 2 *", parse( "Table1[[#This Row],[Qty]]*2", 0, 0 ).toString() );
    // The empty last argument becomes a missing token counted among IF's 3 arguments. B$1 parsed
    // at column 1 is R1C[0].
    assertEquals( "Sheet1:Sheet3!R1C[0] 1 missing IF(3)", parse( "IF(Sheet1:Sheet3!B$1,1,)", 0, 1 ).toString() );
    // A sheet prefix before #REF! collapses to a bare #REF!.
    assertEquals( "#REF!", parse( "Sheet1!#REF!", 0, 0 ).toString() );
  }

  @Test
  public void sharedFormulaServesEveryCellOfItsGroup() throws FormulaException
  {
    // the master cell D5 holds $A$1:B2; the same object then serves F10
    ParsedFormula shared = parse( "$A$1:B2", 4, 3 );
    assertArea( engine.evaluate( shared, null, 4, 3, false ).getRangeRef(), 0, 0, 1, 1 );
    assertArea( engine.evaluate( shared, null, 9, 5, false ).getRangeRef(), 0, 0, 6, 3 );
    // mixed: the column is fixed, the row moves
    assertArea( engine.evaluate( parse( "$B2", 4, 3 ), null, 9, 5, false ).getRangeRef(), 6, 1, 6, 1 );
    // moved above the sheet's first row
    assertEquals( ( short )3, engine.evaluate( parse( "B2", 4, 3 ), null, 0, 3, false ).m_value );
  }

  @Test
  public void badTextThrowsXS()
  {
    // Each text is malformed: a dangling operator, unbalanced brackets or quotes, an unknown error
    // literal, two numbers with no operator, a bad sheet prefix, empty text, doubled separators,
    // an empty array item, a book prefix with no reference, and an unclosed table specifier.
    for ( String bad : Arrays.asList( "1+", "(1", "A1 B1)", "\"abc", "SUM(1", "#FOO", "1 2", "'Sh'A1", "", "A1::B2",
      "1..2", "{1,}", "[1]Sheet1", "Table1[[x]" ) ) {
      try {
        parse( bad, 0, 0 );
        fail( bad );
      } catch ( FormulaException expected ) {
      }
    }
  }

  @Test
  public void evaluatesAreasToTheirCorners() throws FormulaException
  {
    assertArea( engine.evaluate( "A1:C10", null, 0, 0, false, null ).getRangeRef(), 0, 0, 9, 2 );
    assertArea( engine.evaluate( "'My Sheet'!$D$4:b2", null, 0, 0, false, null ).getRangeRef(), 1, 1, 3, 3 );
    // Whole columns span rows 0 to 1073741823, and whole rows span columns 0 to 32767.
    assertArea( engine.evaluate( "Sheet2!B:C", null, 0, 0, false, null ).getRangeRef(), 0, 1, 1073741823, 2 );
    assertArea( engine.evaluate( "$2:5", null, 0, 0, false, null ).getRangeRef(), 1, 0, 4, 32767 );
    // A space intersects the two areas; A1:B2 and B1:C3 share B1:B2.
    assertArea( engine.evaluate( "A1:B2 B1:C3", null, 0, 0, false, null ).getRangeRef(), 0, 1, 1, 1 );
    // A1 and C3 do not overlap, so the result is an error value rather than a range.
    assertEquals( ( short )0, value( "A1 C3" ) );
    // A plain number gives no range.
    assertNull( engine.evaluate( "7", null, 0, 0, false, null ).getRangeRef() );
  }

  @Test
  public void readerParsesSharedFormulasAndNamesThroughTheBooksEngine() throws Exception
  {
    Workbook book = XlsxFiles.read( XlsxFiles.oneSheet( "<sheetData><row r=\"3\"><c r=\"A3\"><f t=\"shared\" ref=\"A3:A4\" si=\"0\">B1:C1</f></c></row>"
      + "<row r=\"4\"><c r=\"A4\"><f t=\"shared\" si=\"0\"/></c></row></sheetData>" ) );
    // the workbook's definedNames are read by the same book's engine
    Workbook named = XlsxFiles.read( "xl/workbook.xml", "<workbook " + XlsxFiles.NS + "><sheets/><definedNames>"
      + "<definedName name=\"Rng\">'My Sheet'!$A$1:$B$5</definedName></definedNames></workbook>" );
    assertEquals( "My Sheet!R1C1:R5C2", named.m_names.get( 0 ).m_formula.toString() );
    Worksheet sh = book.getSheet( 0 );
    ParsedFormula f = sh.m_rows.m_items[3].m_cells[0].m_formula;
    // The cache hands out the same engine instance as the book.
    assertSame( book.getCalcEngine(), book.m_cache.getCalcEngine() );
    // The shared B1:C1 stored for A3 shifts one row down when evaluated at A4, to B2:C2.
    assertArea( book.getCalcEngine().evaluate( f, sh, 2, 0, false ).getRangeRef(), 0, 1, 0, 2 );
    assertArea( book.getCalcEngine().evaluate( f, sh, 3, 0, false ).getRangeRef(), 1, 1, 1, 2 );
  }

  @Test
  public void externalReferencesOfTheWorkbookNameTheirBooks() throws Exception
  {
    Workbook book = XlsxFiles.read( "xl/workbook.xml", "<workbook " + XlsxFiles.NS + "><sheets/><externalReferences>"
      + "<externalReference r:id=\"rId9\"/></externalReferences></workbook>",
      "xl/_rels/workbook.xml.rels", XlsxFiles.rels( "rId9", "externalLink", "externalLinks/externalLink1.xml" ),
      "xl/externalLinks/externalLink1.xml", "<externalLink " + XlsxFiles.NS + "><externalBook r:id=\"rId1\">"
      + "<sheetNames><sheetName val=\"Jan\"/><sheetName val=\"Feb\"/></sheetNames></externalBook></externalLink>",
      "xl/externalLinks/_rels/externalLink1.xml.rels", XlsxFiles.rels( "rId1", "externalLinkPath", "prices.xlsx" ) );
    Z.ExternalBook ext = ( ( CalcEngine )book.getCalcEngine() ).m_externalBooks.get( 0 );
    assertEquals( Arrays.asList( "Jan", "Feb" ), ext.m_sheets );
    // [1] resolves to the book path of the first external reference. [2] has no entry and stays as
    // written.
    assertEquals( "[prices.xlsx]Jan!R1C1 [prices.xlsx]Feb!R[1]C[1] , [prices.xlsx]!Rate , [2]Jan!R[0]C[0] ,",
      book.getCalcEngine().parse( "[1]Jan!$A$1,'[1]Feb'!B2,[1]!Rate,[2]Jan!A1", book, null, 0, 0, 0, null, null ).toString() );
  }
}
