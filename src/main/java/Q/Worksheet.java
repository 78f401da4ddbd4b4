package Q;

import java.util.ArrayList;
import java.util.List;

/**
 * A worksheet: rows of cells, layout, print settings, protection, links, rules, comments,
 * controls and tables.
 */
public class Worksheet implements Sheet {
	Workbook m_book;
	/** sheet index in the book */
	int m_index;
	String m_name;
	short m_hiddenState;
	boolean m_chartSheet;
	String m_codeName;
	N.ColorRef m_tabColor;
	int m_defRowHeight = 300;
	boolean m_defRowHeightAuto = true;
	int m_defColWidth = 2158;
	final RowStore m_rows = new RowStore();
	final InfoTable m_rowInfo = new InfoTable();
	final InfoTable m_colInfo = new InfoTable();
	final RWSheetImpl m_rw = new RWSheetImpl();
	final PrintInfo m_printInfo = new PrintInfo();
	final ArrayList m_merges = new ArrayList();
	final ArrayList m_hyperlinks = new ArrayList();
	/** each entry is Object[] { ConditionalFormatRule[] rules, CellArea[] areas } */
	final ArrayList m_condFormats = new ArrayList();
	final ArrayList m_validations = new ArrayList();
	final ArrayList m_comments = new ArrayList();
	final ArrayList m_controls = new ArrayList();
	boolean m_useAltContent;
	final ListObjects m_tables = new ListObjects();
	final ArrayList m_pivots = new ArrayList();
	/** the charts of the sheet's drawings (SheetChart) */
	public final ArrayList m_charts = new ArrayList();
	T.AutoFilter m_filter;
	/** set by the reader context once the sheet views are read */
	SheetViewInfo m_viewInfo = new SheetViewInfo();

	public Worksheet(Workbook book, int index) {
		m_book = book;
		m_index = index;
	}

	/** The drawing client of a sheet's shapes is the sheet itself. */
	public static Worksheet fromDrawingClient(Object client) {
		return (Worksheet) client;
	}

	public String getName() {
		return m_name;
	}

	public Workbook getBook() {
		return m_book;
	}

	public void setName(String name, boolean unused1, boolean unused2) {
		m_name = name;
	}

	/** 0 visible, 1 hidden, 2 very hidden */
	public short getHiddenState() {
		return m_hiddenState;
	}

	public void setHiddenState(short state, Object unused) {
		m_hiddenState = state;
	}

	public void initChartSheet() {
		m_chartSheet = true;
	}

	public void setCodeNameDirect(String name) {
		m_codeName = name;
	}

	public void setSheetTabColor(N.ColorRef color) {
		m_tabColor = color;
	}

	public RWSheetImpl getRWSheet() {
		return m_rw;
	}

	public PrintInfo getPrintInfo() {
		return m_printInfo;
	}

	/** Unlocks the sheet while it loads; returns the state for resumeProtection. */
	public int suspendProtection() {
		int state = m_rw.m_sheetLocked ? 1 : 0;
		m_rw.m_sheetLocked = false;
		return state;
	}

	public void resumeProtection(int state) {
		if (state != 0) {
			m_rw.m_sheetLocked = true;
		}
	}

	public int getDefaultRowHeight() {
		return m_defRowHeight;
	}

	public void setDefaultRowHeight(int twips) {
		m_defRowHeight = twips;
	}

	public void setDefRowHeightAuto(boolean auto) {
		m_defRowHeightAuto = auto;
	}

	public int getDefaultColWidth() {
		return m_defColWidth;
	}

	public void setDefaultColumnWidth(int width256) {
		m_defColWidth = width256;
	}

	/** Returns row r, creating it when absent. */
	public CellRow initRow(int r) {
		if (m_rows.getSize() <= r) {
			m_rows.setSize(Math.max(r + 1, 2 * m_rows.getSize()), false);
		}
		CellRow row = m_rows.m_items[r];
		if (row == null) {
			row = m_rows.m_items[r] = new CellRow();
		}
		return row;
	}

	public void setRowInfo(int r1, int r2, boolean autoHeight, boolean defaultHeight, int height,
			CellFormat fmt, int outline, boolean collapsed, boolean hidden) {
		m_rowInfo.add(new Info(r1, r2, autoHeight, height, fmt, outline, collapsed, hidden));
	}

	/** Column info for columns c1..c2 (0-based); width in 1/256 character units. */
	public void setColInfo(int c1, int c2, boolean unused, int width, CellFormat fmt, int outline, boolean collapsed,
			boolean hidden) {
		m_colInfo.add(new Info(c1, c2, false, width, fmt, outline, collapsed, hidden));
	}

	/** Makes a formula cell at (row, col) and puts it in its row. */
	public SheetCell newCalcCell(int row, int col, boolean unused1, boolean unused2, boolean unused3) {
		SheetCell c = new SheetCell(this, null);
		CellRow r = initRow(row);
		r.growCells(col);
		r.setCell(col, c);
		return c;
	}

	public void mergeCellsDirect(int r1, int c1, int r2, int c2, boolean unused) {
		m_merges.add(new CellArea(r1, c1, r2, c2));
	}

	public T.AutoFilter getDataFilter() {
		if (m_filter == null) {
			m_filter = new T.AutoFilter();
		}
		return m_filter;
	}

	public Hyperlink addHyperlink(int r1, int c1, int r2, int c2, String target, int type,
			String tooltip, boolean unused1, boolean unused2) {
		Hyperlink h = new Hyperlink();
		h.m_area = new CellArea(r1, c1, r2, c2);
		h.m_target = target;
		h.m_type = type;
		h.m_tooltip = tooltip;
		m_hyperlinks.add(h);
		return h;
	}

	public void addConditionalFormatsWithoutShrink(ConditionalFormatRule[] rules, CellArea[] areas) {
		m_condFormats.add(new Object[] { rules, areas });
	}

	public void addValidation(DataValidation validation) {
		m_validations.add(validation);
	}

	public int getCommentsCount() {
		return m_comments.size();
	}

	public void clearAllComments() {
		m_comments.clear();
	}

	public List getControls() {
		return m_controls;
	}

	public void setUseAlternateContent(boolean use) {
		m_useAltContent = use;
	}

	public ListObjects getListObjects() {
		return m_tables;
	}

	/** Creates an empty pivot table on the sheet. */
	public V.PivotTable makePivotRange() {
		V.PivotTable aj = new V.PivotTable(this);
		m_pivots.add(aj);
		return aj;
	}

	/** Sheet protection flags. */
	public static class RWSheetImpl {
		boolean m_objects, m_scenarios, m_autoFilter, m_deleteColumns, m_deleteRows, m_formatCells,
				m_formatColumns, m_formatRows, m_insertColumns, m_insertHyperlinks, m_insertRows,
				m_pivotTables, m_selectLocked, m_selectUnlocked, m_sheetLocked, m_sort;
		short m_password;
		boolean m_summaryRowsBefore, m_summaryColsBefore;

		public void setObjectsLocked(boolean b) { m_objects = b; }
		public void setScenariosLocked(boolean b) { m_scenarios = b; }
		public void setAutoFilterLocked(boolean b) { m_autoFilter = b; }
		public void setDeleteColumnsLocked(boolean b) { m_deleteColumns = b; }
		public void setDeleteRowsLocked(boolean b) { m_deleteRows = b; }
		public void setFormatCellsLocked(boolean b) { m_formatCells = b; }
		public void setFormatColumnsLocked(boolean b) { m_formatColumns = b; }
		public void setFormatRowsLocked(boolean b) { m_formatRows = b; }
		public void setInsertColumnsLocked(boolean b) { m_insertColumns = b; }
		public void setInsertHyperlinksLocked(boolean b) { m_insertHyperlinks = b; }
		public void setInsertRowsLocked(boolean b) { m_insertRows = b; }
		public void setPivotTablesLocked(boolean b) { m_pivotTables = b; }
		public void setSelectLockedCellsLocked(boolean b) { m_selectLocked = b; }
		public void setSelectUnlockedCellsLocked(boolean b) { m_selectUnlocked = b; }
		public void setSheetLocked(boolean b) { m_sheetLocked = b; }
		public void setSortLocked(boolean b) { m_sort = b; }
		public boolean isSheetLocked() { return m_sheetLocked; }
		public void setProtectionPassword(short hash) { m_password = hash; }
		public void setSummaryRowsBeforeDetail(boolean b) { m_summaryRowsBefore = b; }
		public void setSummaryColsBeforeDetail(boolean b) { m_summaryColsBefore = b; }
	}

	/** Growable row store. */
	public static class RowStore {
		CellRow[] m_items = new CellRow[0];

		public int getSize() {
			return m_items.length;
		}

		/** Grows or cuts to n slots, keeping the rows that fit. */
		public void setSize(int n, boolean unused) {
			CellRow[] a = new CellRow[n];
			System.arraycopy(m_items, 0, a, 0, Math.min(n, m_items.length));
			m_items = a;
		}
	}

	/** Size, format, outline and visibility of a run of rows or columns. */
	static class Info {
		int m_first, m_last, m_size, m_outline;
		boolean m_auto, m_collapsed, m_hidden;
		CellFormat m_format;

		Info(int first, int last, boolean auto, int size, CellFormat fmt, int outline, boolean collapsed,
				boolean hidden) {
			m_first = first;
			m_last = last;
			m_auto = auto;
			m_size = size;
			m_format = fmt;
			m_outline = outline;
			m_collapsed = collapsed;
			m_hidden = hidden;
		}
	}

	/** Row or column info, in index order after sortByFirst(). */
	public static class InfoTable extends ArrayList {
		public void sortByFirst() {
			sort((a, b) -> ((Info) a).m_first - ((Info) b).m_first);
		}
	}

	public static class Hyperlink {
		CellArea m_area;
		String m_target, m_tooltip, m_display;
		/** 0 location in the book, 1 url or mail, 3 local file, 4 relative file */
		int m_type;

		public void setLinkShowString(String display) {
			m_display = display;
		}
	}

	/** A cell comment. */
	public static class Comment {
		int m_row, m_col;
		boolean m_visible;
		String m_author, m_text;
	}

	/** The sheet's tables. */
	public class ListObjects extends ArrayList {
		/** Makes a table over range with one column per range column. */
		public SheetTable Create(String name, RangeRef range) {
			SheetTable table = new SheetTable(Worksheet.this, name, range);
			for (int c = range.getCol1(); c <= range.getCol2(); c++) {
				table.m_columns.add(new TableColumn());
			}
			add(table);
			return table;
		}
	}
}
