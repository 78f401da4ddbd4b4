/*
 * Declares the operations a workbook offers beyond WorkbookBase and BookConstants: sheet access
 * and structure, defined names, calculation settings, reading and writing, listeners and
 * protection. Reads come in forms returning a short and in ReadOptions forms returning a
 * ReadResult. Writes come in short excelType forms and WriteOptions forms, each aimed at a file
 * path, a stream or a returned byte array. Sheet insert and delete have index-and-count forms
 * throwing ZI.LibraryException, and SheetByName or SheetByIndex forms with their own exception
 * set.
 */
package Q;

import L.WorkbookBase;

import N.ColorPalette;

import V.PivotGroup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Generic WorkBook Interface.
 */
public interface WorkbookApi extends WorkbookBase, BookConstants {

	public SheetCellFormat getCellFormat(int row, int col, int totalrows, int totalcols, int stylebgcol,
			int stylefontcol) throws ZI.LibraryException;

	public int getSheetCount();

	/**
	 * Sets the sheet count as a whole, while insertSheets and deleteSheets change it from a start
	 * index by a number of sheets.
	 */
	public void setNumSheets(int num) throws ZI.LibraryException;

	public Sheet getSheet(int idx);

	public ColorPalette getPalette();

	public String getName();
	public String getCodeName();
	
	public String getGroupName();

	public PivotGroup getPivotGroup();

	public J.DrawingGroup getDrawingGroup();

	public boolean hasPivotGroup();

	public boolean hasDrawingGroup();

	public int getDefinedNameCount();

	/**
	 * Takes the same name, type and sheet index parameters that the setDefinedName overloads take.
	 */
	public String getDefinedName(String name, int type, int sheetidx) throws ZI.LibraryException;

	/**
	 * The setDefinedName overloads add, step by step, a target sheet, name options, and the
	 * overwrite and built-in override flags. Every form may throw ZI.LibraryException.
	 */
	public void setDefinedName(String name, String value, int type, int sheetidx) throws ZI.LibraryException;

	public void setDefinedName(String name, String value, int type, int sheetidx, short nameOpts)
			throws ZI.LibraryException;

	/**
	 * Add defined name.
	 */
	public void setDefinedName(String name, String value, int type, int sheetidx,
			boolean overwrite, boolean builtinOverrideOccasion, short nameOpts) throws ZI.LibraryException;

	/**
	 * Takes another WorkbookApi as the source and may throw ZI.LibraryException.
	 */
	public void copyAll(WorkbookApi b) throws ZI.LibraryException;

	/**
	 * These overloads add a Sheet argument before type and sheetidx and otherwise mirror,
	 * parameter for parameter, the three setDefinedName forms above.
	 */
	public void setDefinedName(String name, String value, Sheet sheet, int type, int sheetidx)
			throws ZI.LibraryException;

	public void setDefinedName(String name, String value, Sheet sheet, int type, int sheetidx,
			short nameOpts) throws ZI.LibraryException;

	public void setDefinedName(String name, String value, Sheet sheet, int type, int sheetidx,
			boolean overwrite, boolean builtinOverrideOccasion, short nameOpts) throws ZI.LibraryException;

	/**
	 * Removes by name alone, with no type or sheet index, unlike getDefinedName.
	 */
	public void deleteDefinedName(String name) throws ZI.LibraryException;

	/**
	 * getIterationMaxChange, getIterationMax and isIterationEnabled read the settings that the
	 * matching setters below change.
	 */
	public double getIterationMaxChange();

	public int getIterationMax();

	public boolean isIterationEnabled();

	public boolean isAutoRecalc();

	/**
	 * isColWidthInTwips and getColWidthUnits report how column widths are held; convertColWidth
	 * converts an int width, with its boolean choosing conversion to twips or away from them.
	 */
	public boolean isColWidthInTwips();

	public void setIterationMaxChange(double d);

	public void setIterationMax(int num);

	public void setIterationEnabled(boolean dovalue);

	public short getColWidthUnits();

	public void setAutoRecalc(boolean dovalue);

	/**
	 * forceRecalc and checkRecalc declare no exception, while recalc may throw
	 * ZI.LibraryException.
	 */
	public void forceRecalc();

	public String getHyperlinkBase();

	public void setHyperlinkBase(String s);

	public void setCodeName(String codename) throws ZI.LibraryException;
	
	public boolean isPrecisionAsDisplayed();

	public void setPrecisionAsDisplayed(boolean dovalue);

	/**
	 * Check whether recalculation should occur
	 */
	public void checkRecalc();

	public void recalc() throws ZI.LibraryException;

	public ReadResult getReadResults();

	public N.FontFormat getDefaultFont();

	public CellFormat getDefaultFormat();

	public WorkbookApi findBook(String title);

	public void gc(boolean bMinimize, boolean bRecurse);

	public String[] getValueFormats(int type, ZI.BasicLocaleInfo region);

	public String[] getValueFormats(int type, int id);

	/**
	 * Pairs with getModifiedCount, both carrying a long counter.
	 */
	public void setModifiedCount(long lModifiedCount);

	public BookDocument getDocument();

	public BookDatabase createDatabase();

	public void initBook();

	public int convertColWidth(int colwidthIn, boolean toTwips);

	/**
	 * Reads that take no options return a short. Reads that take ReadOptions options return a ReadResult result
	 * instead.
	 */
	public short readFromBlob(byte[] blobvalue) throws IOException, ZI.LibraryException;

	public ReadResult readFromBlob(byte[] blobvalue, ReadOptions options) throws IOException, ZI.LibraryException;

	public void setGroupName(String s) throws ZI.LibraryException;

	/**
	 * read(String) and read(InputStream) return a short and may throw IOException;
	 * read(InputStream, short) also takes an excelType.
	 */
	public short read(String file) throws IOException, ZI.LibraryException;

	/**
	 * The byte array forms declare no IOException, so only ZI.LibraryException has to be handled. The file and
	 * stream forms may also throw IOException.
	 */
	public short read(byte[] data) throws ZI.LibraryException;

	public short read(InputStream input) throws IOException, ZI.LibraryException;

	public short read(InputStream rin, short excelType) throws IOException, ZI.LibraryException;

	public void setExcelTemplate(G.WorkbookTemplate g);

	public G.WorkbookTemplate getExcelTemplate(boolean create);

	/**
	 * These ReadOptions forms, like readFromBlob(byte[], ReadOptions), return a ReadResult, the
	 * same type getReadResults returns.
	 */
	public ReadResult read(String file, ReadOptions readOptions) throws IOException, ZI.LibraryException;

	public ReadResult read(InputStream input, ReadOptions readOptions) throws IOException, ZI.LibraryException;

	public ReadResult read(byte[] data, ReadOptions readOptions) throws ZI.LibraryException;

	public long getModifiedCount();

	public CopyInfo getNullCopyInfo();

	public CellRegion getRegion(String str, int type, int finalseparation, int type2, ZI.BasicLocaleInfo ownerRegion)
			throws ZI.LibraryException;

	/**
	 * The file and stream write forms return a boolean, and the forms without a target return the
	 * written bytes.
	 */
	public boolean write(Sheet sheet, String file, short excelType) throws IOException,
			ZI.LibraryException;

	public byte[] write(Sheet sheet, short excelType) throws ZI.LibraryException;

	public boolean write(Sheet sheet, OutputStream fout, short excelType) throws IOException,
			ZI.LibraryException;

	/**
	 * Takes no sheet or options, unlike writeToBlob(Sheet, WriteOptions).
	 */
	public byte[] writeToBlob() throws ZI.LibraryException;

	/**
	 * Adds a short docContextType after the excelType of the stream form.
	 */
	public boolean write(Sheet sheet, OutputStream fout, short excelType, short docContextType)
			throws IOException, ZI.LibraryException;

	public byte[] writeToBlob(Sheet sheet, WriteOptions blobOptions) throws ZI.LibraryException;

	/**
	 * These write forms take their settings from a WriteOptions object instead of a bare short excelType.
	 */
	public boolean write(Sheet sheet, String file, WriteOptions writeOptions) throws IOException,
			ZI.LibraryException;

	public byte[] write(Sheet sheet, WriteOptions writeOptions) throws ZI.LibraryException;

	public boolean write(Sheet sheet, OutputStream fout, WriteOptions writeOptions) throws IOException,
			ZI.LibraryException;

	/**
	 * Takes a row, a column and one absolute flag for each, and returns the result as a String.
	 */
	public String formatRCNr(int row, int col, boolean isrowabs, boolean iscolabs);

	public void removeBookListener(BookListener v);

	public void setName(String s);

	public void addBookListener(BookListener v);

	/**
	 * Works from a start index and a number of sheets, as deleteSheets does.
	 */
	public void insertSheets(int sheetidx, int numsheets) throws ZI.LibraryException;

	/**
	 * Inserting or deleting a sheet by SheetByName or SheetByIndex reports errors as OG, ZI.NotSupportedException or J_2, unlike the
	 * index-based forms, which throw ZI.LibraryException.
	 */
	public void insertSheet(SheetByName sheetname) throws OG, ZI.NotSupportedException,
			J_2;

	public void deleteSheets(int sheetidx, int numsheets) throws ZI.LibraryException;

	public void deleteSheet(SheetByName sheetname) throws OG, ZI.NotSupportedException,
			J_2;
	public void deleteSheet(SheetByIndex sheetidx) throws OG, ZI.NotSupportedException,
	J_2;

	public AutoFiller getAutoFiller();

	public void setHeadlessBookViewInfo(BookViewInfo v);

	public BookViewInfo getHeadlessBookViewInfo();

	/**
	 * Move and copy take the target index first and declare only ZI.NotSupportedException.
	 */
	public void moveSheet(int sheetidx, SheetByName sheetname) throws ZI.NotSupportedException;
	public void moveSheet(int sheetidx, SheetByIndex sheetname) throws ZI.NotSupportedException;

	public void copySheet(int sheetidx, SheetByName sheetname) throws ZI.NotSupportedException;
	public void copySheet(int sheetidx, SheetByIndex sheetname) throws ZI.NotSupportedException;
	/**
	 * Set protection on workbook
	 * 
	 * @param whatProtected
	 *            bitmask indicating protection settings
	 */
	public void setProtection(boolean doset, String passwd, int whatProtected) throws ZI.LibraryException;

	/**
	 * isProtected, isPasswordProtected and getProtectionFlags read back what setProtection takes
	 * as doset, passwd and whatProtected.
	 */
	public boolean isProtected();

	public boolean isPasswordProtected();

	public int getProtectionFlags();

	/**
	 * Answers as a boolean; checkProhibited takes the same int but returns nothing and declares
	 * J_2 instead.
	 */
	public boolean isProhibited(int typeProhibited);

	public void checkProhibited(int typeProhibited) throws J_2;

}
