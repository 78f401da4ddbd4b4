/*
 * Holds one table column's id, name, totals label and function, and calculated formula, as the
 * table part reader sets them.
 */
package Q;

/**
 * A table column.
 */
public class TableColumn {
	int m_id;
	String m_name, m_totalLabel, m_totalFunction, m_formula;

	public void setId(int id) { m_id = id; }
	public void setName(String s) { m_name = s; }
	public void setTotalRowLabel(String s) { m_totalLabel = s; }
	public void setTotalcalculation(String s) { m_totalFunction = s; }
	public void setCalculatedFormula(String s) { m_formula = s; }
}
