package Q;

import java.util.HashMap;

/**
 * The data source of a chart: per series its name and, per dimension (0 name, 1 values,
 * 2 categories, 3 bubble sizes), a formula or a literal array; the chart and axis titles.
 */
public class ChartData implements TitledDataSource {
	private final ZI.WorkbookGroup group;
	private final HashMap<Integer, SeriesData> series = new HashMap<Integer, SeriesData>();
	private final HashMap<Integer, String> axisTitles = new HashMap<Integer, String>();
	/** value type of each dimension, "numeric" or "text" */
	public final String[] m_types = { "text", "numeric", "numeric", "numeric" };
	public String m_title;

	public ChartData(ZI.WorkbookGroup group) {
		this.group = group;
	}

	public void prepare() {
	}

	public String getTitle() {
		return m_title;
	}

	public SeriesData getSeries(int s) {
		SeriesData d = series.get(s);
		if (d == null)
			series.put(s, d = new SeriesData());
		return d;
	}

	/** The value type of dimension dim; the same for every series. */
	public String getValueType(int s, int dim) {
		return m_types[dim];
	}

	public boolean isMultiLevelFormula(int s, int dim) {
		return getSeries(s).getDim(dim).m_multiLevel;
	}

	public ZI.ValueArray getValueArray(int s, int dim) {
		return getSeries(s).getDim(dim).m_literal;
	}

	public String getAxisTitle(short axisType, int set) {
		return axisTitles.get(set * 3 + axisType);
	}

	public void setAxisTitle(int axisType, int set, String title) {
		axisTitles.put(set * 3 + axisType, title);
	}

	public ZI.WorkbookGroup getGroup() {
		return group;
	}

	/**
	 * The numbers of the cells a reference such as 'Sheet 1'!$B$2:$B$6 names, row by row (NaN for
	 * other cells); null when the reference can't be resolved. A reference without a sheet names
	 * cells of sheet.
	 */
	public static double[] cellValues(Worksheet sheet, String ref) {
		int bang = ref.lastIndexOf('!');
		if (bang > 0) {
			String name = ref.substring(0, bang);
			if (name.startsWith("'"))
				name = name.substring(1, name.length() - 1).replace("''", "'");
			Workbook book = sheet.getBook();
			sheet = null;
			for (int i = 0; i < book.getSheetCount(); i++)
				if (name.equals(book.getSheet(i).getName()))
					sheet = book.getSheet(i);
		}
		CellArea area;
		try {
			area = new ZI.CellRefParser().getArea(ref.substring(bang + 1));
		} catch (Exception e) {
			return null;
		}
		if (sheet == null)
			return null;
		int rows = area.getRow2() - area.getRow1() + 1, cols = area.getCol2() - area.getCol1() + 1;
		if ((long) rows * cols > 1000000)
			return null;
		double[] d = new double[rows * cols];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				int row = area.getRow1() + r, col = area.getCol1() + c;
				CellRow ag = row < sheet.m_rows.m_items.length ? sheet.m_rows.m_items[row] : null;
				SheetCell fc = ag != null && col < ag.m_cells.length ? ag.m_cells[col] : null;
				d[r * cols + c] = fc != null && fc.m_value instanceof Double ? (Double) fc.m_value : Double.NaN;
			}
		return d;
	}

	public static class SeriesData {
		public String m_name;
		private final Dim[] dims = { new Dim(), new Dim(), new Dim(), new Dim() };

		/** The literal name. */
		public String getName() {
			return m_name;
		}

		public Dim getDim(int dim) {
			return dims[dim];
		}
	}

	public static class Dim {
		public String m_formula;
		public boolean m_multiLevel;
		public ZI.ValueArray m_literal;

		/** The formula, or null. */
		public String getFormula(boolean flag) {
			return m_formula;
		}
	}
}
