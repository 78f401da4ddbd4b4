package Q;

import T.P_2;

import Z.WC;

import ZI.DC;
import ZI.DS;
import ZI.E_2;
import ZI.KS;
import ZI.LS;
import ZI.OF;
import ZI.QS;
import ZI.R_2;
import ZI.UC;

/**
* Q/TZ.java
*
* @exclude
*/
public interface TZ 
  extends 
  ZI.YF
{
  final int s_hSourceObject = GD.newSourceHandle();
  void checkRecalc( WI book, boolean isEndUser, boolean bForceRecalcDiedFlag) throws InterruptedException;
  void checkSupBooks();
  void checkSharedFields();
  void checkEverything();
  void checkGC( boolean bUrgent ) throws InterruptedException;
  void checkInvokeLater( WI book );
  ZC evaluate( UZ formula, VH sb, int row, int col, boolean bInputCell );
  ZC evaluate( UZ formula, VH sb, int row, int col, boolean bInputCell, boolean bForceResultIE );
  ZC evaluate( String formula, VH sb, int row, int col, boolean asArrayFormula, E_2 formEnv ) throws XS;
  ZC evaluate( UZ parsed, VH sb, WS styleGroup );
  void fixup ( WI book,
    int firstRow,
    int lastRow,
    int firstCol,
    int lastCol,
    int firstSh,
    int deltaRow,
    WI target,
    int destRow1,
    int destRow2,
    int destCol1,
    int destCol2,
    int deltaCol,
    int deltaSh,
    int ed );
  void fixupRefsTo( VD name );
  void fixupSheets( WI book, int[] orderMapping );
  void fixupSheets( WI book,
    int firstSheet,
    int lastSheet,
    int delta );
  void fixupCopySheets( WI targetbook, WI sourcebook, VH[] sheetRange );
  void gc();
  UZ arrayToFormula( LS arrval ) throws OF;
  FC.Factory getCellFactory();
  FC getFormulaCell( VH sb, FS gs, int row, int col, UZ parsed );
  /** Return the specific name for a function (if applicable) */
  String getFunctionName( int opcode, short idx );
  YZ getReader( final WI book, short ver, boolean bSharedIsFormula );
  FG getRelatedBooks( WI book );
  ZC getValue();
  BC getWriter( WI book, short ver, boolean bSharedIsFormula );
  void init( PZ tp, DC evh );
  void invalidateOrder( WI book );
  void invalidateSupBooks();
  void invalidateRecalc( WI book );
  boolean isNeedsRecalc( WI book );
  UZ numberToFormula( double value ) throws XS;
  UZ areaToFormula( SK area );
  UZ areaToFormula( VH sb, WI book, SK area );
  UZ nameToFormula( VD ref );
  UZ nameToFormula( WI areaBook, WI namedBook, VD name );
  UZ rangeToFormula( WI book, UE rn );
  UZ regionToFormula( B_2 range ) throws XS, OF;
  UZ regionToFormula( VH sb, WI book, B_2 range ) throws XS;
  UZ valueToFormula( KS value ) throws XS;
  UZ parse( String formula, WI book, VH sb, int row, int col, int firstRelevantPart, short[] address, E_2 formEnv ) throws XS;
  UZ parse( DS chars, WI book, VH sb, int row, int col, int firstRelevantPart, short[] address, E_2 formEnv ) throws XS;
  UZ parse( R_2 chars, WI book, VH sb, int row, int col, int firstRelevantPart, short[] address, E_2 formEnv ) throws XS;
  UZ parse( R_2 chars, WI book, WS styleGroup, short[] address, E_2 formEnv ) throws XS;

  void recalc( WI book, boolean isEndUser, boolean bForceRecalcDirtyFlag ) throws InterruptedException;
  void recalc( VH sb, int row, int col );
  void release( ZC v );
  void release( FC fc );
  void release( YZ pr );
  void release( BC pw );
  void scheduleGC();
  R_2 unparse( boolean addReference, UZ chars, WI book, VH sb, int row, int col, E_2 formEnv );
  R_2 unparse( UZ formula, WI book, VH sb, int row, int col, E_2 formEnv );
  R_2 unparse( UZ formula, WI book, VH sb, int row, int col, E_2 formEnv, int ed );
  R_2 unparse( UZ parts,
    WI book,
    VH sb,
    int row,
    int col,
    E_2 formEnv,
    int ed,
    WZ emptyInfo );
  R_2 unparse( UZ formula,
    WI book,
    WS styleGroup,
    E_2 formEnv );

  XZ makeNewFieldSource( XZ originalDataSource );
  XZ makeNewGroupingSource( XZ originalDataSource );
  XZ makeNewVirtualNameSource( XZ originalDataSource );

  void invalidateAllDataExtensions();
  void invalidateSharedFields();
  void invalidateSharedGroupings();
  void invalidateSharedVirtualNames();

  void endResolveDataExtensions();

  void beginDataExtensionFixup(
    XZ originalDataSource,
    XZ oldSharedFormulaSource,
    XZ newSharedFormulaSource );
  void endDataExtensionFixup();
  boolean isFixingUpDataExtensions();
  
  void setEverythingToUnused();
  CC[] getUsedVirtualReferences();

  boolean isValidNameFirstChar( QS str, short ch );
  boolean isValidNameChar( QS str, short ch );
  RZ getConsolidationRange( VH sb, UZ range, boolean createMissingSheet, boolean bTestForSingleRange )
    throws UC, YS;
  RZ getConsolidationRange( WI declaringBook, String sRangeParamForDiff, SK localAddress );
  IC getUndoableBookEdit( WI book );
  IC getUndoableSheetEdit( WI book, UE namedRange );
  TD createDatabase();
  P_2 createFilterProducer();

  WC makeExternalBook();
  WC addExternalBook( WC externalBook, WI book ) ;
}
