package Q;

/** Reader context: the book being filled and its current sheet. */
public class DZ {
	private final WI I;
	private int Z = -1;

	public DZ(WI book) {
		this.I = book;
	}

	public WI bookImpl() {
		return I;
	}

	public WI getBook() {
		return I;
	}

	/** The current sheet, null before setSheet. */
	public VH sheetImpl() {
		return Z < 0 ? null : I.getSheet(Z);
	}

	public VH sheet() {
		return sheetImpl();
	}

	public void setSheet(int index) {
		this.Z = index;
	}

	public EZ getBookViewInfo() {
		return I.m_viewInfo;
	}

	public CK getSheetViewInfo() {
		return sheetImpl().m_viewInfo;
	}

	/** Called with the active tab current: that sheet's view is the selected one. */
	public void saveViewInfo() {
		VH sh = sheetImpl();
		if (sh != null) {
			sh.m_viewInfo.m_tabSelected = true;
		}
	}

	public void setDefaultFont(String name, int heightTwips) {
		N.T_2 f = I.getDefaultFont();
		f.m_name = name;
		f.m_nHeight = heightTwips;
	}

	/** "A1", "A1:B2", "$A$1:$B$2", optionally sheet-qualified, through the calc engine. */
	public XE formulaToRangeRef(String ref) throws ZI.OF {
		VH sh = sheetImpl();
		ZC v = I.getCalcEngine().evaluate(ref, sh, 0, 0, false, I.getGroup().getBasicLocaleInfo(536870912));
		if (v == null || v.getRangeRef() == null) {
			throw new ZI.OF(ref);
		}
		return v.getRangeRef();
	}
}
