/*
 * Stores a sheet's view state as a reader sets it: zoom and layout mode, display flags, first
 * visible cell, pane split and one selection. The setters only store values, and parameters named
 * unused are ignored. The defaults describe a plain view: zoom 100, with grid, headers and zeros
 * shown in the default grid colour, and active pane 3.
 */
package Q;

/**
 * A sheet's view settings: zoom, display flags, panes and selection.
 */
public class SheetViewInfo {
	short m_zoom = 100;
	boolean m_pageLayout, m_pageBreakPreview;
	boolean m_showFormulas, m_showGrid = true, m_showHeaders = true, m_showZeros = true,
			m_defaultGridColor = true, m_rightToLeft, m_tabSelected;
	int m_topRow, m_leftCol;
	boolean m_frozen, m_frozenNoSplit;
	/**
	 * m_activePane uses the numbering given on setPane, so the default 3 is the top-left pane.
	 */
	int m_xSplit, m_ySplit, m_paneTopRow, m_paneLeftCol, m_activePane = 3;
	final Selection m_selection = new Selection();

	/**
	 * Only the zoom is kept; the second argument is ignored.
	 */
	public void setView(short zoom, ZI.CF unused) {
		m_zoom = zoom;
	}

	public void setView(short zoom, boolean pageLayout) {
		m_zoom = zoom;
		m_pageLayout = pageLayout;
	}

	public void setPageBreakPreview(boolean unused, boolean pageBreakPreview) {
		m_pageBreakPreview = pageBreakPreview;
	}

	/**
	 * The four unused flags and the last object are ignored; topRow and leftCol give the first
	 * visible cell of the view.
	 */
	public void setView(boolean showFormulas, boolean showGrid, boolean showHeaders, boolean unused1,
			boolean showZeros, boolean defaultGridColor, boolean rightToLeft, boolean unused2,
			boolean unused3, boolean tabSelected, int topRow, int leftCol, Object unused4) {
		m_showFormulas = showFormulas;
		m_showGrid = showGrid;
		m_showHeaders = showHeaders;
		m_showZeros = showZeros;
		m_defaultGridColor = defaultGridColor;
		m_rightToLeft = rightToLeft;
		m_tabSelected = tabSelected;
		m_topRow = topRow;
		m_leftCol = leftCol;
	}

	/** Pane 0 bottomRight, 1 topRight, 2 bottomLeft, 3 topLeft. */
	public void setPane(boolean frozen, boolean frozenNoSplit, int xSplit, int ySplit, int topRow,
			int leftCol, int activePane) {
		m_frozen = frozen;
		m_frozenNoSplit = frozenNoSplit;
		m_xSplit = xSplit;
		m_ySplit = ySplit;
		// The pane's own top row and left column are kept apart from the view's m_topRow and
		// m_leftCol.
		m_paneTopRow = topRow;
		m_paneLeftCol = leftCol;
		m_activePane = activePane;
	}

	/**
	 * Returns the same instance every time, so callers set the selection on it in place.
	 */
	public Selection getSelection() {
		return m_selection;
	}

	public static class Selection {
		int m_row1, m_col1, m_row2, m_col2, m_activeRow, m_activeCol;

		public void setSelection(int r1, int c1, int r2, int c2) {
			m_row1 = r1;
			m_col1 = c1;
			m_row2 = r2;
			m_col2 = c2;
		}

		public void setActive(int r, int c) {
			m_activeRow = r;
			m_activeCol = c;
		}
	}
}
