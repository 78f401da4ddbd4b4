/*
 * Declares the formula engine's contract. It parses formula text into ParsedFormula and unparses
 * it back to a TextBuffer. It evaluates a formula into a CalcResult and adjusts references when
 * cells, sheets or names move or are copied. It also tracks when books need recalculation,
 * collects garbage, and hands out readers, writers and cells, with release overloads for
 * CalcResult, SheetCell, FormulaReader and FormulaWriter. A setup call, init, takes the owning
 * WorkbookGroup.
 */
package Q;

import T.FilterProducer;

import Z.ExternalBook;

import ZI.WorkbookGroup;
import ZI.StringParser;
import ZI.BasicLocaleInfo;
import ZI.ScalarValue;
import ZI.ValueArray;
import ZI.LibraryException;
import ZI.QS;
import ZI.TextBuffer;
import ZI.NotSupportedException;

/**
* Q/CalcEngineApi.java
*
* @exclude
*/
public interface CalcEngineApi 
  extends 
  ZI.YF
{
  /**
   * An interface field is implicitly public static final, so newSourceHandle runs once when the
   * interface is initialized and every implementation shares this one handle.
   */
  final int s_hSourceObject = CopyInfo.newSourceHandle();
  /**
   * Can throw InterruptedException, so a caller on a worker thread must handle being interrupted
   * partway through the check.
   */
  void checkRecalc( Workbook book, boolean isEndUser, boolean bForceRecalcDiedFlag) throws InterruptedException;
  void checkSupBooks();
  void checkSharedFields();
  void checkEverything();
  void checkGC( boolean bUrgent ) throws InterruptedException;
  void checkInvokeLater( Workbook book );
  /**
   * Overloads differ in input: a parsed formula at a cell, raw text that is parsed first and so
   * may throw FormulaException, or a parsed formula in a StyleGroup context with no cell.
   */
  CalcResult evaluate( ParsedFormula formula, Worksheet sb, int row, int col, boolean bInputCell );
  CalcResult evaluate( ParsedFormula formula, Worksheet sb, int row, int col, boolean bInputCell, boolean bForceResultIE );
  CalcResult evaluate( String formula, Worksheet sb, int row, int col, boolean asArrayFormula, BasicLocaleInfo formEnv ) throws FormulaException;
  CalcResult evaluate( ParsedFormula parsed, Worksheet sb, StyleGroup styleGroup );
  /**
   * The source block is rows firstRow..lastRow and columns firstCol..lastCol on sheet firstSh; it
   * moves by deltaRow, deltaCol and deltaSh. The target book and dest rectangle give where it
   * lands.
   */
  void fixup ( Workbook book,
    int firstRow,
    int lastRow,
    int firstCol,
    int lastCol,
    int firstSh,
    int deltaRow,
    Workbook target,
    int destRow1,
    int destRow2,
    int destCol1,
    int destCol2,
    int deltaCol,
    int deltaSh,
    int ed );
  void fixupRefsTo( DefinedName name );
  /**
   * orderMapping gives sheet positions after a reorder; the second overload instead shifts sheets
   * firstSheet..lastSheet by delta.
   */
  void fixupSheets( Workbook book, int[] orderMapping );
  void fixupSheets( Workbook book,
    int firstSheet,
    int lastSheet,
    int delta );
  void fixupCopySheets( Workbook targetbook, Workbook sourcebook, Worksheet[] sheetRange );
  void gc();
  /**
   * The conversions below build a ParsedFormula from a value, area, name, range or region; some
   * throw FormulaException or LibraryException when the input cannot be expressed.
   */
  ParsedFormula arrayToFormula( ValueArray arrval ) throws LibraryException;
  SheetCell.Factory getCellFactory();
  SheetCell getFormulaCell( Worksheet sb, CellFormat gs, int row, int col, ParsedFormula parsed );
  /** Return the specific name for a function (if applicable) */
  String getFunctionName( int opcode, short idx );
  FormulaReader getReader( final Workbook book, short ver, boolean bSharedIsFormula );
  RelatedBooks getRelatedBooks( Workbook book );
  CalcResult getValue();
  FormulaWriter getWriter( Workbook book, short ver, boolean bSharedIsFormula );
  void init( PZ tp, WorkbookGroup evh );
  void invalidateOrder( Workbook book );
  void invalidateSupBooks();
  void invalidateRecalc( Workbook book );
  boolean isNeedsRecalc( Workbook book );
  ParsedFormula numberToFormula( double value ) throws FormulaException;
  ParsedFormula areaToFormula( CellArea area );
  ParsedFormula areaToFormula( Worksheet sb, Workbook book, CellArea area );
  ParsedFormula nameToFormula( DefinedName ref );
  ParsedFormula nameToFormula( Workbook areaBook, Workbook namedBook, DefinedName name );
  ParsedFormula rangeToFormula( Workbook book, MultiAreaRange rn );
  ParsedFormula regionToFormula( FormulaRegion range ) throws FormulaException, LibraryException;
  ParsedFormula regionToFormula( Worksheet sb, Workbook book, FormulaRegion range ) throws FormulaException;
  ParsedFormula valueToFormula( ScalarValue value ) throws FormulaException;
  /**
   * The same parse is offered over a String, a StringParser or a TextBuffer; row and col place
   * relative references, and formEnv supplies the locale rules.
   */
  ParsedFormula parse( String formula, Workbook book, Worksheet sb, int row, int col, int firstRelevantPart, short[] address, BasicLocaleInfo formEnv ) throws FormulaException;
  ParsedFormula parse( StringParser chars, Workbook book, Worksheet sb, int row, int col, int firstRelevantPart, short[] address, BasicLocaleInfo formEnv ) throws FormulaException;
  ParsedFormula parse( TextBuffer chars, Workbook book, Worksheet sb, int row, int col, int firstRelevantPart, short[] address, BasicLocaleInfo formEnv ) throws FormulaException;
  ParsedFormula parse( TextBuffer chars, Workbook book, StyleGroup styleGroup, short[] address, BasicLocaleInfo formEnv ) throws FormulaException;

  /**
   * Like checkRecalc this may be interrupted and must be handled by the caller.
   */
  void recalc( Workbook book, boolean isEndUser, boolean bForceRecalcDirtyFlag ) throws InterruptedException;
  void recalc( Worksheet sb, int row, int col );
  void release( CalcResult v );
  void release( SheetCell fc );
  void release( FormulaReader pr );
  void release( FormulaWriter pw );
  void scheduleGC();
  /**
   * With each overload one more input is added: the addReference flag, the ed value, then
   * EmptyCellInfo; the last overload takes a StyleGroup instead of a sheet and cell.
   */
  TextBuffer unparse( boolean addReference, ParsedFormula chars, Workbook book, Worksheet sb, int row, int col, BasicLocaleInfo formEnv );
  TextBuffer unparse( ParsedFormula formula, Workbook book, Worksheet sb, int row, int col, BasicLocaleInfo formEnv );
  TextBuffer unparse( ParsedFormula formula, Workbook book, Worksheet sb, int row, int col, BasicLocaleInfo formEnv, int ed );
  TextBuffer unparse( ParsedFormula parts,
    Workbook book,
    Worksheet sb,
    int row,
    int col,
    BasicLocaleInfo formEnv,
    int ed,
    EmptyCellInfo emptyInfo );
  TextBuffer unparse( ParsedFormula formula,
    Workbook book,
    StyleGroup styleGroup,
    BasicLocaleInfo formEnv );

  /**
   * Each maker takes an existing FormulaDataSource and returns a new source for fields, groupings
   * or virtual names.
   */
  FormulaDataSource makeNewFieldSource( FormulaDataSource originalDataSource );
  FormulaDataSource makeNewGroupingSource( FormulaDataSource originalDataSource );
  FormulaDataSource makeNewVirtualNameSource( FormulaDataSource originalDataSource );

  void invalidateAllDataExtensions();
  void invalidateSharedFields();
  void invalidateSharedGroupings();
  void invalidateSharedVirtualNames();

  void endResolveDataExtensions();

  /**
   * Takes the original source and the old and new shared sources; endDataExtensionFixup and
   * isFixingUpDataExtensions are declared with it.
   */
  void beginDataExtensionFixup(
    FormulaDataSource originalDataSource,
    FormulaDataSource oldSharedFormulaSource,
    FormulaDataSource newSharedFormulaSource );
  void endDataExtensionFixup();
  boolean isFixingUpDataExtensions();
  
  void setEverythingToUnused();
  VirtualReference[] getUsedVirtualReferences();

  boolean isValidNameFirstChar( QS str, short ch );
  boolean isValidNameChar( QS str, short ch );
  /**
   * Can fail with NotSupportedException or YS; createMissingSheet and bTestForSingleRange are
   * passed through to the implementation.
   */
  ConsolidationRange getConsolidationRange( Worksheet sb, ParsedFormula range, boolean createMissingSheet, boolean bTestForSingleRange )
    throws NotSupportedException, YS;
  ConsolidationRange getConsolidationRange( Workbook declaringBook, String sRangeParamForDiff, CellArea localAddress );
  UndoableEdit getUndoableBookEdit( Workbook book );
  UndoableEdit getUndoableSheetEdit( Workbook book, MultiAreaRange namedRange );
  BookDatabase createDatabase();
  FilterProducer createFilterProducer();

  ExternalBook makeExternalBook();
  ExternalBook addExternalBook( ExternalBook externalBook, Workbook book ) ;
}
