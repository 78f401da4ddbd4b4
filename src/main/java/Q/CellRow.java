package Q;

/**
 * A row: its cells by column.
 */
public class CellRow {
	SheetCell[] m_cells = new SheetCell[0];

	/** Grows or cuts the cell slots to n, keeping the cells that fit. */
	public void setSize(int n, boolean unused) {
		SheetCell[] a = new SheetCell[n];
		System.arraycopy(m_cells, 0, a, 0, Math.min(n, m_cells.length));
		m_cells = a;
	}

	/** Makes sure slot col exists. */
	public void growCells(int col) {
		if (col >= m_cells.length) {
			setSize(Math.max(col + 1, m_cells.length * 2), false);
		}
	}

	public void setCell(int col, SheetCell cell) {
		m_cells[col] = cell;
	}

	/** Drops the spare slots after the last cell. */
	public void shrink() {
		int n = m_cells.length;
		while (n > 0 && m_cells[n - 1] == null) {
			n--;
		}
		if (n < m_cells.length) {
			setSize(n, false);
		}
	}
}
