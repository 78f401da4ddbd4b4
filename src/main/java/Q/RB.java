package Q;

/**
 * A conditional-format rule.
 */
public class RB {
	VH m_sheet;
	public int m_priority;
	HD m_format;
	int m_operator, m_type;
	String m_text, m_formula1Text, m_formula2Text;
	UZ m_formula1, m_formula2;
	final BB m_colorScale = new BB();
	final RD m_dataBar = new RD();
	final VS m_iconSet = new VS();

	public RB(VH sheet) {
		m_sheet = sheet;
	}

	public void setCustomFormat(HD format) { m_format = format; }
	public void setOperatorDrectly(int op) { m_operator = op; }
	public void setContainText(String text) { m_text = text; }
	public void setType(int type) { m_type = type; }
	public BB getColorScale() { return m_colorScale; }
	public RD getDatabar() { return m_dataBar; }
	public VS getIconSet() { return m_iconSet; }

	/** Formula relative to (row, col); the text is kept when the engine cannot parse it. */
	public void setFormula1(String text, int row, int col) {
		m_formula1Text = text;
		m_formula1 = parse(m_sheet, text, row, col);
	}

	public void setFormula2(String text, int row, int col) {
		m_formula2Text = text;
		m_formula2 = parse(m_sheet, text, row, col);
	}

	/** Parses a rule formula at (row, col) through the book's calc engine; null if it fails. */
	static UZ parse(VH sheet, String text, int row, int col) {
		WI book = sheet.getBook();
		try {
			return book.getCalcEngine().parse(text, book, sheet, row, col, 0x403000, null,
					book.getGroup().getBasicLocaleInfo(1073741828));
		} catch (XS e) {
			return null;
		}
	}
}
