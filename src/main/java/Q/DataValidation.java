/*
 * Holds a validation rule's settings for one sheet: type, operator and error style taken from the
 * constants below, box texts, ranges and up to two formulas. Each formula is parsed at the given
 * cell through ConditionalFormatRule.parse, and its text is kept alongside.
 */
package Q;

/**
 * A data validation.
 */
public class DataValidation {
	/** types */
	public static final int eAny = 0, eInteger = 1, eDecimal = 2, eUser = 3, eDate = 4, eTime = 5,
			eTextLength = 6, eFormula = 7;
	/** operators */
	public static final int eBetween = 0, eNotBetween = 1, eEqual = 2, eNotEqual = 3, eGreater = 4,
			eLess = 5, eGreaterOrEqual = 6, eLessOrEqual = 7;
	/** error styles */
	public static final int eStop = 0, eWarning = 1, eInfo = 2;

	/**
	 * The formula setters need this sheet, since the parse reaches the book and its calc engine
	 * through it.
	 */
	Worksheet m_sheet;
	int m_type, m_operator, m_errorStyle;
	String m_errorText, m_errorTitle, m_promptText, m_promptTitle, m_formula1Text, m_formula2Text;
	ParsedFormula m_formula1, m_formula2;
	CellRegion m_ranges;

	public DataValidation(Worksheet sheet) {
		m_sheet = sheet;
	}

	public void setErrorBoxText(String s) { m_errorText = s; }
	public void setErrorBoxTitle(String s) { m_errorTitle = s; }
	public void setPromtBoxText(String s) { m_promptText = s; }
	public void setPromtBoxTitle(String s) { m_promptTitle = s; }
	public void setErrorStyle(int n) { m_errorStyle = n; }
	public void setOperator(int n) { m_operator = n; }
	public void setType(int n) { m_type = n; }
	public void setRanges(CellRegion ranges) { m_ranges = ranges; }

	/**
	 * If parsing throws FormulaException, m_formula1 becomes null while m_formula1Text keeps the
	 * text; setFormula2 behaves the same way.
	 */
	public void setFormula1(String text, int row, int col) {
		m_formula1Text = text;
		m_formula1 = ConditionalFormatRule.parse(m_sheet, text, row, col);
	}

	public void setFormula2(String text, int row, int col) {
		m_formula2Text = text;
		m_formula2 = ConditionalFormatRule.parse(m_sheet, text, row, col);
	}
}
