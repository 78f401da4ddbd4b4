package Q;

/** Reader context: the book being filled and its current sheet. */
public class ReaderContext {
	private final Workbook book;
	private int sheetIndex = -1;

	public ReaderContext(Workbook book) {
		this.book = book;
	}

	public Workbook bookImpl() {
		return book;
	}

	public Workbook getBook() {
		return book;
	}

	/** The current sheet, null before setSheet. */
	public Worksheet sheetImpl() {
		return sheetIndex < 0 ? null : book.getSheet(sheetIndex);
	}

	public Worksheet sheet() {
		return sheetImpl();
	}

	public void setSheet(int index) {
		this.sheetIndex = index;
	}

	public BookViewInfo getBookViewInfo() {
		return book.m_viewInfo;
	}

	public SheetViewInfo getSheetViewInfo() {
		return sheetImpl().m_viewInfo;
	}

	/** Called with the active tab current: that sheet's view is the selected one. */
	public void saveViewInfo() {
		Worksheet sh = sheetImpl();
		if (sh != null) {
			sh.m_viewInfo.m_tabSelected = true;
		}
	}

	public void setDefaultFont(String name, int heightTwips) {
		N.FontFormat f = book.getDefaultFont();
		f.m_name = name;
		f.m_nHeight = heightTwips;
	}

	/** "A1", "A1:B2", "$A$1:$B$2", optionally sheet-qualified, through the calc engine. */
	public RangeRef formulaToRangeRef(String ref) throws ZI.LibraryException {
		Worksheet sh = sheetImpl();
		CalcResult v = book.getCalcEngine().evaluate(ref, sh, 0, 0, false, book.getGroup().getBasicLocaleInfo(536870912));
		if (v == null || v.getRangeRef() == null) {
			throw new ZI.LibraryException(ref);
		}
		return v.getRangeRef();
	}
}
