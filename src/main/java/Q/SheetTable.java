/*
 * Holds one table's sheet, name, range and settings; the table part reader creates it, then fills
 * it through the setters.
 */
package Q;

import enums.BuiltInTableStyle;

import java.util.ArrayList;

/**
 * A table (list object) on a sheet.
 */
public class SheetTable {
	Worksheet m_sheet;
	String m_name, m_displayName;
	RangeRef m_range;
	/**
	 * m_index stays -1 until setIndex is called; m_insertRowShift is 1 or 0, mapped by the reader
	 * from a boolean.
	 */
	int m_index = -1, m_totalRowCount, m_insertRowShift;
	boolean m_totalRowShown, m_rowStripes, m_columnStripes;
	BuiltInTableStyle m_style;
	/** the autoFilter element as XML text */
	public String AutoFilterStream;
	/**
	 * getColumns returns this list itself; the reader takes its entries by position, so it must
	 * already hold a TableColumn for each column.
	 */
	final ArrayList m_columns = new ArrayList();

	SheetTable(Worksheet sheet, String name, RangeRef range) {
		m_sheet = sheet;
		m_name = name;
		m_range = range;
	}

	public String getName() { return m_name; }
	public void setIndex(int id) { m_index = id; }
	public void setDisplayName(String s) { m_displayName = s; }
	public void setTotalRowCount(int n) { m_totalRowCount = n; }
	public void setTotalRowShown(boolean b) { m_totalRowShown = b; }
	public void setInsertRowShift(int n) { m_insertRowShift = n; }
	public void setTableBuiltInStyles(BuiltInTableStyle style) { m_style = style; }
	public void setRowStripes(boolean b) { m_rowStripes = b; }
	public void setColumnStripes(boolean b) { m_columnStripes = b; }
	public ArrayList getColumns() { return m_columns; }
}
