/*
 * Holds one book's sheets, defined names, pivot caches, value formats, fonts and cell formats in
 * lists, along with its palette, file version and document properties. The constructor seeds font
 * 0 (Arial), value-format slots 0 to 49 and cell format 0. getDefaultFont, getDefaultFormat and
 * getValueFormat(0) rely on those entries existing. The sheet and value-format lists grow on
 * demand and pad any gap they skip. Lock calls pass straight to the group.
 */
package Q;

import java.util.ArrayList;
import java.util.List;

/** A workbook: its group, sheets, names, styles, pivot caches and document properties. */
public class Workbook {
	public static class FileVersion {
		public String BuildVersion, LowestEdited, LastEdited, CodeName;
	}

	/** Reaches the book's calc engine. */
	public class Cache {
		/**
		 * Goes through the outer book, so this and the book share one lazily created engine.
		 */
		public CalcEngineApi getCalcEngine() {
			return Workbook.this.getCalcEngine();
		}
	}

	/** Handed to every part reader; nothing reads it. */
	public Object m_readerHint;
	/** calcPr calcOnSave */
	public boolean m_calcOnSave;
	public final Cache m_cache = new Cache();
	final BookViewInfo m_viewInfo = new BookViewInfo();
	private final ZI.WorkbookGroup m_group;
	private CalcEngineApi m_engine;
	final ArrayList<Worksheet> m_sheets = new ArrayList<Worksheet>();
	final ArrayList<DefinedName> m_names = new ArrayList<DefinedName>();
	final ArrayList<V.PivotCache> m_pivotCaches = new ArrayList<V.PivotCache>();
	final ArrayList<ZI.ValueFormat> m_valueFormats = new ArrayList<ZI.ValueFormat>();
	final ArrayList<N.FontFormat> m_fonts = new ArrayList<N.FontFormat>();
	final ArrayList<CellFormat> m_formats = new ArrayList<CellFormat>();
	private final N.ColorPalette m_palette = new N.ColorPalette();
	private final FileVersion m_fileVersion = new FileVersion();
	private final P.BuiltInDocumentProperties m_builtInProps = new P.BuiltInDocumentProperties();
	private final P.CustomDocumentProperties m_customProps = new P.CustomDocumentProperties();
	private final ArrayList<String> m_preserveRelTargets = new ArrayList<String>();
	private final ArrayList<String> m_tableNames = new ArrayList<String>();
	private final Object m_defaultValidation = new Object();
	String m_codeName;
	String m_themeContent;
	XlsxReaderBase.ZipArchiveItem m_macroItem;
	boolean m_protected;
	int m_protectionFlags;

	public Workbook() {
		this(new ZI.WorkbookGroup());
	}

	public Workbook(ZI.WorkbookGroup group) {
		this.m_group = group;
		N.FontFormat font = new N.FontFormat(group);
		font.m_name = "Arial";
		m_fonts.add(font);
		// Each slot gets the built-in id equal to its position, so slot 0 exists before the
		// default cell format below asks for it.
		for (int i = 0; i < 50; i++) {
			makeValueFormat(i, i, false);
		}
		// Cell format 0 is the book default: vertical alignment 2, font 0 and value format 0.
		CellFormat fmt = new CellFormat();
		fmt.m_eVAlignment = 2;
		fmt.setFont(font);
		fmt.setValueFormat(getValueFormat(0));
		m_formats.add(fmt);
	}

	public ZI.WorkbookGroup getGroup() {
		return m_group;
	}

	public void getLock() {
		m_group.getLock();
	}

	public void releaseLock() {
		m_group.releaseLock();
	}

	public CalcEngineApi getCalcEngine() {
		// The engine is made on the first request, and every later call returns that same
		// instance.
		if (m_engine == null) {
			m_engine = new CalcEngine();
		}
		return m_engine;
	}

	public N.ColorPalette getPalette() {
		return m_palette;
	}

	public FileVersion getFileVersion() {
		return m_fileVersion;
	}

	public void setMacroZipItem(XlsxReaderBase.ZipArchiveItem item) {
		m_macroItem = item;
	}

	public void setThemeContent(String xml) {
		m_themeContent = xml;
	}

	public void setCodeName(String name) throws ZI.LibraryException {
		m_codeName = name;
	}

	/** flags: 0x80000000 lock structure, 0x40000000 lock windows; the password is not kept. */
	public void setProtection(boolean on, String password, int flags) {
		// The flags are stored exactly as given, and no bits are checked or masked.
		m_protected = on;
		m_protectionFlags = flags;
	}

	/** Sheet index, created (with every sheet before it) when absent. */
	public Worksheet initSheet(int index, Object unused) {
		// Creates any missing sheets up to index. For example, with 2 sheets, initSheet(4) adds
		// sheets 2, 3 and 4, each built with its own position as its index. An index below the
		// size just returns the existing sheet.
		while (m_sheets.size() <= index) {
			m_sheets.add(new Worksheet(this, m_sheets.size()));
		}
		return m_sheets.get(index);
	}

	public Worksheet getSheet(int index) {
		// An out-of-range index gives null instead of throwing.
		return index >= 0 && index < m_sheets.size() ? m_sheets.get(index) : null;
	}

	public int getSheetCount() {
		return m_sheets.size();
	}

	/** Run once the workbook part is read. */
	public void onWorkbookPartRead() {
	}

	/** Run once the whole package is read. */
	public void onPackageRead() {
	}

	public DefinedName makeDefinedName(int index) {
		DefinedName name = new DefinedName();
		// This inserts at index and shifts later names up. An index past the count throws
		// IndexOutOfBoundsException, so passing getDefinedNameCount() appends.
		m_names.add(index, name);
		return name;
	}

	public DefinedName getDefinedName(int index) {
		return m_names.get(index);
	}

	public int getDefinedNameCount() {
		return m_names.size();
	}

	public V.PivotCache makePivotCache() {
		// The cache takes the list size as its index, which equals its position at the moment it
		// is added.
		V.PivotCache cache = new V.PivotCache(this, m_pivotCaches.size());
		m_pivotCaches.add(cache);
		return cache;
	}

	public V.PivotCache getPivotCache(int index) {
		return m_pivotCaches.get(index);
	}

	public void removePivotCache(V.PivotCache cache) {
		// Removal shifts every later cache down one position, while the index each cache was built
		// with stays the same.
		m_pivotCaches.remove(cache);
	}

	public ZI.ValueFormat getValueFormat(int id) {
		return id >= 0 && id < m_valueFormats.size() ? m_valueFormats.get(id) : null;
	}

	/** Puts the built-in format id at slot (General when id has no fixed code). */
	public ZI.ValueFormat makeValueFormat(int slot, int id, boolean used) {
		// The list is padded with nulls up to slot, and then any format already in that slot is
		// replaced.
		while (m_valueFormats.size() <= slot) {
			m_valueFormats.add(null);
		}
		ZI.ValueFormat vf = new ZI.ValueFormat(id, used);
		m_valueFormats.set(slot, vf);
		return vf;
	}

	/** The book's format with the same code, or vf itself registered under a new id (164 up). */
	public ZI.ValueFormat newValueFormat(ZI.ValueFormat vf) {
		// An existing format with an equal code is returned, and vf is not registered.
		for (ZI.ValueFormat f : m_valueFormats) {
			if (f != null && f.m_code.equals(vf.m_code)) {
				return f;
			}
		}
		// New ids start at 164. For example, with 50 slots the id becomes 164: slots 50 to 163 are
		// filled with null and vf goes in at 164. With 200 slots the id is 200.
		vf.m_id = Math.max(164, m_valueFormats.size());
		while (m_valueFormats.size() < vf.m_id) {
			m_valueFormats.add(null);
		}
		m_valueFormats.add(vf);
		return vf;
	}

	public N.FontFormat getFont(int index) {
		return m_fonts.get(index);
	}

	public N.FontFormat getDefaultFont() {
		return m_fonts.get(0);
	}

	/** A book-owned copy of font. */
	public N.FontFormat newFont(N.FontFormat font) {
		// Each call appends a fresh copy built in the book's group, even when an equal font is
		// already stored.
		N.FontFormat f = new N.FontFormat(m_group);
		f.copy(font);
		m_fonts.add(f);
		return f;
	}

	public N.FontFormat copyFont(N.FontFormat font) {
		return newFont(font);
	}

	/** A book-owned copy of fmt. */
	public CellFormat newFormat(CellFormat fmt) {
		// Each call appends a new clone, so repeated calls add duplicate entries.
		CellFormat f = fmt.clone();
		m_formats.add(f);
		return f;
	}

	public CellFormat getDefaultFormat() {
		return m_formats.get(0);
	}

	public Object getValidationRule(int index) {
		// The same shared object is returned whatever the index.
		return m_defaultValidation;
	}

	public java.util.Collection<String> getPreserveRelTarget() {
		return m_preserveRelTargets;
	}

	public List<String> getTableNamesList() {
		return m_tableNames;
	}

	public P.BuiltInDocumentProperties getBuiltInDocumentProperties() {
		return m_builtInProps;
	}

	public P.CustomDocumentProperties getCustomDocumentProperties() {
		return m_customProps;
	}
}
