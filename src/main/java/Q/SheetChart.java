package Q;

/**
 * A chart in a sheet drawing: its drawing shape, data source, chart model and style.
 */
public class SheetChart {
	public Drawing m_dg;
	private ChartData dataSource;
	private B.ChartModel chart;
	private int style;

	public SheetChart(Drawing dg, ChartData dataSource, B.ChartModel chart, int style) {
		m_dg = dg;
		this.dataSource = dataSource;
		this.chart = chart;
		this.style = style;
	}

	public B.ChartDataSource getDataSource() {
		return dataSource;
	}

	public B.ChartModel getChart() {
		return chart;
	}

	public int getStyle() {
		return style;
	}

	public B.ChartModel getChartModel() {
		return chart;
	}

	/**
	 * The book palette; codes from 0x1000000 on carry their own RGB value.
	 */
	public N.ColorPalette getPalette() {
		final N.ColorPalette book = Worksheet.fromDrawingClient(m_dg.getClient()).getBook().getPalette();
		return new N.ColorPalette() {
			public int getRGB(int code) {
				return code >= 0x1000000 ? code & 0xFFFFFF : book.getRGB(code);
			}
		};
	}

	/**
	 * The drawing shape that holds a chart; its client is the sheet.
	 */
	public static class Drawing {
		private final Object client;
		public String m_name;

		public Drawing(Object client, String name) {
			this.client = client;
			m_name = name;
		}

		public Object getClient() {
			return client;
		}
	}
}
