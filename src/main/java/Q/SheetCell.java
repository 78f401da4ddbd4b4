package Q;

/**
 * A cell: format, value and formula.
 */
public class SheetCell {
	/** value kinds */
	static final int eEmpty = 0, eNumber = 1, eBoolean = 2, eText = 3, eError = 4;

	Worksheet m_sheet;
	CellFormat m_format;
	int m_type = eEmpty;
	/** Double, Boolean, ZI.TextBuffer (N.RichTextBuffer when rich) or Short error code */
	Object m_value;
	Z.CellFormula m_formula;

	public SheetCell(Worksheet sheet, CellFormat format) {
		m_sheet = sheet;
		m_format = format;
	}

	public void setValue(double value) {
		m_type = eNumber;
		m_value = value;
	}

	public void setValue(boolean value) {
		m_type = eBoolean;
		m_value = value;
	}

	public void setValue(ZI.TextBuffer text) {
		m_type = eText;
		m_value = text;
	}

	public void setMFCharBuffer(N.RichTextBuffer text) {
		m_type = eText;
		m_value = text;
	}

	/** 0 #NULL!, 1 #DIV/0!, 2 #VALUE!, 3 #REF!, 4 #NAME?, 5 #NUM!, 6 #N/A */
	public void setError(short code) {
		m_type = eError;
		m_value = code;
	}

	public void setFormat(CellFormat format) {
		m_format = format;
	}

	public void setFormula(Z.CellFormula formula) {
		m_formula = formula;
	}

	/** Makes cells for the calc engine. */
	public static class Factory {
	}
}
