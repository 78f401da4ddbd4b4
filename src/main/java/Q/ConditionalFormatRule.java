package Q;

/**
 * A conditional-format rule.
 */
public class ConditionalFormatRule {
	Worksheet m_sheet;
	public int m_priority;
	DifferentialFormat m_format;
	int m_operator, m_type;
	String m_text, m_formula1Text, m_formula2Text;
	ParsedFormula m_formula1, m_formula2;
	final ColorScale m_colorScale = new ColorScale();
	final DataBar m_dataBar = new DataBar();
	final IconSet m_iconSet = new IconSet();

	public ConditionalFormatRule(Worksheet sheet) {
		m_sheet = sheet;
	}

	public void setCustomFormat(DifferentialFormat format) { m_format = format; }
	public void setOperatorDrectly(int op) { m_operator = op; }
	public void setContainText(String text) { m_text = text; }
	public void setType(int type) { m_type = type; }
	public ColorScale getColorScale() { return m_colorScale; }
	public DataBar getDatabar() { return m_dataBar; }
	public IconSet getIconSet() { return m_iconSet; }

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
	static ParsedFormula parse(Worksheet sheet, String text, int row, int col) {
		Workbook book = sheet.getBook();
		try {
			return book.getCalcEngine().parse(text, book, sheet, row, col, 0x403000, null,
					book.getGroup().getBasicLocaleInfo(1073741828));
		} catch (FormulaException e) {
			return null;
		}
	}
}
