/*
 * Builds small workbook packages as arrays of part names and contents, reads them through
 * XlsxFiles, and checks the chart model in two ways. One way calls into series and trendlines
 * directly; the other serializes a SheetChart with ChartXmlWriter and queries the result as a DOM.
 * parts() supplies a sheet, a drawing with two graphic frames and two chart parts, and tests
 * overwrite chosen entries of that array to swap in other chart XML. The DOM helpers match
 * elements by local name in any namespace, so the prefixes the writer picks do not matter. One
 * test feeds written XML back in and requires a second write to reproduce it exactly.
 */
package Q;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChartsTest {
	/**
	 * Namespace declarations for the c, a and r prefixes. They are pasted into every chart space
	 * and into the drawing so their prefixed elements parse.
	 */
	static final String C = "xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\""
			+ " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
			+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

	/**
	 * One anchored graphic frame whose shape id and name use id and whose chart link uses
	 * relationship rId+id. So frame(1) points at rId1 and frame(2) at rId2 in the drawing's
	 * relationships.
	 */
	static String frame(int id) {
		return "<xdr:twoCellAnchor><xdr:graphicFrame><xdr:nvGraphicFramePr><xdr:cNvPr id=\"" + id
				+ "\" name=\"Chart " + id + "\"/></xdr:nvGraphicFramePr><a:graphic><a:graphicData>"
				+ "<c:chart r:id=\"rId" + id + "\"/></a:graphicData></a:graphic></xdr:graphicFrame></xdr:twoCellAnchor>";
	}

	/**
	 * A category axis with id x+"1" crossing a value axis with id x+"2", so axes("1") yields ids
	 * 11 and 12, matching the axId pair of the line group. The value axis carries a maximum of 50,
	 * major gridlines, the title Units and crosses=max, all of which the first test reads back.
	 */
	static String axes(String x) {
		return "<c:catAx><c:axId val=\"" + x + "1\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling>"
				+ "<c:axPos val=\"b\"/><c:crossAx val=\"" + x + "2\"/></c:catAx><c:valAx><c:axId val=\"" + x
				+ "2\"/><c:scaling><c:orientation val=\"minMax\"/><c:max val=\"50\"/></c:scaling><c:axPos val=\"l\"/>"
				+ "<c:majorGridlines/><c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>Units</a:t></a:r></a:p></c:rich></c:tx></c:title>"
				+ "<c:crossAx val=\"" + x + "1\"/><c:crosses val=\"max\"/><c:crossBetween val=\"between\"/></c:valAx>";
	}

	/**
	 * ptCount is the number of values and each point's idx is its position, so numCache("4", "6")
	 * gives a count of 2 with points 0 and 1.
	 */
	static String numCache(String... v) {
		StringBuilder sb = new StringBuilder("<c:numCache><c:ptCount val=\"" + v.length + "\"/>");
		for (int i = 0; i < v.length; i++)
			sb.append("<c:pt idx=\"" + i + "\"><c:v>" + v[i] + "</c:v></c:pt>");
		return sb.append("</c:numCache>").toString();
	}

	/** Sheet1 holds B2:B6 = 3,5,9,15,23 (y = x²-x+3); the drawing holds a line and a bar chart. */
	static Workbook book(String lineSeriesExtra, String barSeriesExtra) throws Exception {
		return XlsxFiles.read(parts(lineSeriesExtra, barSeriesExtra));
	}

	/**
	 * Column A of rows 2 to 6 holds 1 to 5 and column B the matching y values, which the trendline
	 * test fits. The sheet links to the drawing through rId1.
	 */
	static String[] parts(String lineSeriesExtra, String barSeriesExtra) {
		StringBuilder rows = new StringBuilder("<sheetData>");
		int[] y = { 3, 5, 9, 15, 23 };
		for (int r = 0; r < 5; r++)
			rows.append("<row r=\"" + (r + 2) + "\"><c r=\"A" + (r + 2) + "\"><v>" + (r + 1) + "</v></c><c r=\"B" + (r + 2)
					+ "\"><v>" + y[r] + "</v></c></row>");
		rows.append("</sheetData><drawing r:id=\"rId1\"/>");
		// The line chart has a pivot source and two trendlines: a linear one with a dashed line,
		// and a second-order polynomial one that runs one category forward and shows its equation.
		// lineSeriesExtra lands after the trendlines and before the category reference.
		String line = "<c:chartSpace " + C + "><c:style val=\"2\"/>"
				+ "<c:pivotSource><c:name>[0]P&amp;L!PT1</c:name><c:fmtId val=\"3\"/></c:pivotSource><c:chart><c:plotArea><c:layout/><c:lineChart>"
				+ "<c:grouping val=\"standard\"/><c:ser><c:idx val=\"0\"/><c:order val=\"0\"/>"
				+ "<c:tx><c:strRef><c:f>Sheet1!$B$1</c:f></c:strRef></c:tx>"
				+ "<c:trendline><c:spPr><a:ln w=\"19050\"><a:prstDash val=\"sysDash\"/></a:ln></c:spPr><c:trendlineType val=\"linear\"/></c:trendline>"
				+ "<c:trendline><c:spPr><a:ln><a:prstDash val=\"sysDot\"/></a:ln></c:spPr><c:trendlineType val=\"poly\"/><c:order val=\"2\"/><c:forward val=\"1\"/><c:dispEq val=\"1\"/></c:trendline>"
				+ lineSeriesExtra + "<c:cat><c:numRef><c:f>Sheet1!$A$2:$A$6</c:f></c:numRef></c:cat>"
				+ "<c:val><c:numRef><c:f>Sheet1!$B$2:$B$6</c:f></c:numRef></c:val></c:ser>"
				+ "<c:axId val=\"11\"/><c:axId val=\"12\"/></c:lineChart>" + axes("1")
				+ "</c:plotArea><c:legend><c:legendPos val=\"b\"/></c:legend><c:plotVisOnly val=\"1\"/></c:chart></c:chartSpace>";
		// The first bar series uses literal string categories and a cell reference that carries
		// its own cached values 4 and 6. The second series is all literals, with barSeriesExtra
		// inserted right after its name.
		String bar = "<c:chartSpace " + C + "><c:chart><c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>Sales</a:t></a:r></a:p>"
				+ "</c:rich></c:tx><c:overlay val=\"0\"/></c:title><c:plotArea><c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>"
				+ "<c:ser><c:idx val=\"0\"/><c:order val=\"0\"/><c:tx><c:v>North</c:v></c:tx>"
				+ "<c:cat><c:strLit><c:ptCount val=\"2\"/><c:pt idx=\"0\"><c:v>Q1</c:v></c:pt><c:pt idx=\"1\"><c:v>Q2</c:v></c:pt></c:strLit></c:cat>"
				+ "<c:val><c:numRef><c:f>Sheet1!$B$2:$B$3</c:f>" + numCache("4", "6") + "</c:numRef></c:val></c:ser>"
				+ "<c:ser><c:idx val=\"1\"/><c:order val=\"1\"/><c:tx><c:v>R&amp;D</c:v></c:tx>" + barSeriesExtra
				+ "<c:val><c:numLit><c:ptCount val=\"2\"/><c:pt idx=\"0\"><c:v>7</c:v></c:pt><c:pt idx=\"1\"><c:v>8</c:v></c:pt></c:numLit></c:val></c:ser>"
				+ "<c:gapWidth val=\"80\"/><c:axId val=\"21\"/><c:axId val=\"22\"/></c:barChart>" + axes("2")
				+ "</c:plotArea></c:chart></c:chartSpace>";
		// Extra parts go as name and content pairs: the sheet's relationship to the drawing, the
		// drawing with two frames, its relationships to the two chart parts, then the line chart
		// and the bar chart.
		return XlsxFiles.oneSheet(rows.toString(),
				"xl/worksheets/_rels/sheet1.xml.rels", XlsxFiles.rels("rId1", "drawing", "../drawings/drawing1.xml"),
				"xl/drawings/drawing1.xml", "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" "
						+ C + ">" + frame(1) + frame(2) + "</xdr:wsDr>",
				"xl/drawings/_rels/drawing1.xml.rels", XlsxFiles.rels("rId1", "chart", "../charts/chart1.xml", "rId2", "chart", "../charts/chart2.xml"),
				"xl/charts/chart1.xml", line, "xl/charts/chart2.xml", bar);
	}

	static Element write(SheetChart chart) throws Exception {
		StringWriter sw = new StringWriter();
		new ChartXmlWriter().SerializeChart(sw, chart);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS with the "*" wildcard to match
		// on local names.
		f.setNamespaceAware(true);
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(sw.toString().getBytes(StandardCharsets.UTF_8)));
		return d.getDocumentElement();
	}

	static NodeList all(Element e, String name) {
		// Elements come back in document order, so index i selects the i-th occurrence in the
		// written XML.
		return e.getElementsByTagNameNS("*", name);
	}

	static String val(Element e, String name, int i) {
		// item(i) past the end returns null, so the getAttribute call then throws a
		// NullPointerException.
		return ((Element) all(e, name).item(i)).getAttribute("val");
	}

	static String text(Element e, String name, int i) {
		return all(e, name).item(i).getTextContent();
	}

	/** The local names of the child elements, in order. */
	static String children(Element e) {
		java.util.List<String> names = new java.util.ArrayList<>();
		// Skips text and other non-element nodes so whitespace never enters the list; the list
		// prints as [a, b, c].
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				names.add(n.getLocalName());
		return names.toString();
	}

	@Test
	public void readsChartsAndWritesThemBack() throws Exception {
		// The line series gains standard-error bars. The second bar series gains a hidden line and
		// a named exponential trendline that has no format of its own.
		Worksheet sheet = book("<c:errBars><c:errDir val=\"y\"/><c:errBarType val=\"both\"/><c:errValType val=\"stdErr\"/></c:errBars>",
				"<c:spPr><a:ln><a:noFill/></a:ln></c:spPr><c:trendline><c:name>R&amp;D fit</c:name><c:trendlineType val=\"exp\"/></c:trendline>").getSheet(0);
		assertEquals(2, sheet.m_charts.size());
		// a frame of a newer chart kind (cx:chart) is no chart of this model
		String[] p = parts("", "");
		// Content entries sit at odd indexes. This loop turns the second frame's chart link into a
		// cx:chart element wherever that link appears.
		for (int i = 1; i < p.length; i += 2)
			p[i] = p[i].replace("<c:chart r:id=\"rId2", "<cx:chart xmlns:cx=\"http://schemas.microsoft.com/office/drawing/2014/chartex\" r:id=\"rId2");
		// Only the first frame still yields a chart.
		assertEquals(1, XlsxFiles.read(p).getSheet(0).m_charts.size());
		Element line = write((SheetChart) sheet.m_charts.get(0));
		// The written line chart keeps exactly one line group and its chart style 2.
		assertEquals(1, all(line, "lineChart").getLength());
		assertEquals("2", val(line, "style", 0));
		// The three formulas come out in series order: name, categories, values.
		assertEquals("Sheet1!$B$1", text(line, "f", 0));
		assertEquals("Sheet1!$A$2:$A$6", text(line, "f", 1));
		assertEquals("Sheet1!$B$2:$B$6", text(line, "f", 2));
		assertEquals(2, all(line, "trendline").getLength());
		// automatic trendline names stay automatic; the one name is the pivot source's, kept as text
		assertEquals(1, all(line, "name").getLength());
		assertEquals("[0]P&L!PT1", text(line, "name", 0));
		assertEquals("3", val(line, "fmtId", 0));
		assertEquals("linear", val(line, "trendlineType", 0));
		// a dashed line in the automatic colour keeps its dash
		assertEquals("sysDash", val(line, "prstDash", 0));
		// in schema order: the line format comes before the type
		assertEquals("spPr", all(line, "trendline").item(0).getFirstChild().getLocalName());
		assertEquals("poly", val(line, "trendlineType", 1));
		// the system dot, which the written dash names lack, lands as dot, not solid
		assertEquals("dot", val(line, "prstDash", 1));
		// Numbers read from val attributes are written back as doubles, so forward 1 becomes 1.0
		// and the axis maximum 50 becomes 50.0.
		assertEquals("1.0", val(line, "forward", 0));
		assertEquals(1, all(line, "dispEq").getLength());
		assertEquals("stdErr", val(line, "errValType", 0));
		assertEquals(1, all(line, "catAx").getLength());
		assertEquals(1, all(line, "valAx").getLength());
		assertEquals("50.0", val(line, "max", 0));
		// Index 1 is used because the written chart holds an earlier crosses element ahead of the
		// value axis's max.
		assertEquals("max", val(line, "crosses", 1));
		assertEquals("between", val(line, "crossBetween", 0));
		assertEquals(1, all(line, "majorGridlines").getLength());
		assertEquals("Units", text(line, "t", 0));
		assertEquals("b", val(line, "legendPos", 0));
		// the ids of each group match the axes written after it
		assertEquals(val(line, "axId", 0), val(line, "axId", 2));
		assertEquals(val(line, "axId", 1), val(line, "crossAx", 0));

		Element bar = write((SheetChart) sheet.m_charts.get(1));
		assertEquals("col", val(bar, "barDir", 0));
		assertEquals("clustered", val(bar, "grouping", 0));
		assertEquals(2, all(bar, "ser").getLength());
		// North is the first v element because the first series name comes before every point
		// value.
		assertEquals("North", text(bar, "v", 0));
		assertEquals(1, all(bar, "strLit").getLength());
		assertEquals(1, all(bar, "numLit").getLength());
		assertEquals("80", val(bar, "gapWidth", 0));
		assertEquals("Sales", text(bar, "t", 0));
		// user text is escaped
		assertEquals("R&D", text(bar, "v", 3));
		assertEquals("R&D fit", text(bar, "name", 0));
		// a trendline without spPr stays automatic, not hidden like its series' line
		assertEquals(0, all((Element) all(bar, "trendline").item(0), "spPr").getLength());
	}

	@Test
	public void trendlinesFitTheReferencedCells() throws Exception {
		Worksheet sheet = book("", "").getSheet(0);
		// Walks from the chart to its plot, the first plot group and that group's first series.
		// Trendline 0 is the linear one and 1 the polynomial, in file order.
		B.ChartSeries s = ((B.ChartGroup) ((SheetChart) sheet.m_charts.get(0)).getChart().getPlot().getPlotGroups(false).getObject(0)).getSeries(0);
		// The worked fit: x has mean 3 and y has mean 11. The sum of (x-3)(y-11) is 16+6+0+4+24=50
		// and the sum of (x-3)² is 10, so the slope is 5 and the intercept is 11-15=-4.
		B.PlotPointList linear = s.getTrendLineImpl(0).getPlotValues(1);
		B.PlotPointList poly = s.getTrendLineImpl(1).getPlotValues(1);
		// least squares line of 3,5,9,15,23 over 1..5 is y = 5x - 4
		B.TrendLineTest.assertFit(linear, 5, x -> 5 * x - 4);
		// the polynomial is exact and extends one category forward
		B.TrendLineTest.assertFit(poly, 6, x -> x * x - x + 3);
		// a reference with cached values takes the cache (4, 6), not the cells (3, 5)
		B.ChartSeries bar = ((B.ChartGroup) ((SheetChart) sheet.m_charts.get(1)).getChart().getPlot().getPlotGroups(false).getObject(0)).getSeries(0);
		assertEquals(6, bar.getDataPoint(1).getY(), 0);
	}

	/** Dates in J2:J6 and values in K2:K6, read only from the cells: the fit runs over the dates. */
	@Test
	public void dateAxisTrendlineFitsTheDatesOfTheCells() throws Exception {
		StringBuilder rows = new StringBuilder("<sheetData>");
		// Column J holds the x values and column K the y values, again in rows 2 to 6.
		String[] dates = { "45292", "45323", "45352", "45383", "45413" }, y = { "1.2", "1.9", "3.1", "4.4", "7.9" };
		for (int r = 0; r < 5; r++)
			rows.append("<row r=\"" + (r + 2) + "\"><c r=\"J" + (r + 2) + "\"><v>" + dates[r] + "</v></c><c r=\"K" + (r + 2)
					+ "\"><v>" + y[r] + "</v></c></row>");
		// One linear trendline over a series whose categories sit on a dateAx. No numCache is
		// given, so the values have to come from the cells.
		String chart = "<c:chartSpace " + C + "><c:chart><c:plotArea><c:lineChart><c:grouping val=\"standard\"/><c:ser><c:idx val=\"0\"/>"
				+ "<c:order val=\"0\"/><c:trendline><c:trendlineType val=\"linear\"/></c:trendline>"
				+ "<c:cat><c:numRef><c:f>Sheet1!$J$2:$J$6</c:f></c:numRef></c:cat><c:val><c:numRef><c:f>Sheet1!$K$2:$K$6</c:f></c:numRef></c:val>"
				+ "</c:ser><c:axId val=\"1\"/><c:axId val=\"2\"/></c:lineChart><c:dateAx><c:axId val=\"1\"/><c:scaling/><c:axPos val=\"b\"/>"
				+ "<c:crossAx val=\"2\"/></c:dateAx><c:valAx><c:axId val=\"2\"/><c:scaling/><c:axPos val=\"l\"/><c:crossAx val=\"1\"/></c:valAx>"
				+ "</c:plotArea></c:chart></c:chartSpace>";
		// the drawing of parts(), on a sheet of these cells
		String[] p = parts("", "");
		// Replaces the entry used as the worksheet content with a full worksheet of the J and K
		// cells, keeping the drawing link rId1.
		p[5] = "<worksheet " + XlsxFiles.NS + ">" + rows + "</sheetData><drawing r:id=\"rId1\"/></worksheet>";
		// The first chart part becomes the date-axis chart, so m_charts.get(0) below is this
		// chart.
		p[p.length - 3] = chart;
		Worksheet sheet = XlsxFiles.read(p).getSheet(0);
		B.ChartSeries s = ((B.ChartGroup) ((SheetChart) sheet.m_charts.get(0)).getChart().getPlot().getPlotGroups(false).getObject(0)).getSeries(0);
		// These values match a least-squares line over the cell numbers: mean x 45352.6, mean y
		// 3.7, slope about 0.052635. It is evaluated at five evenly spaced x from 45292 to 45413,
		// a step of 30.25, so each value rises by about 1.5922 from 0.5103.
		B.TrendLineTest.assertPlot(s.getTrendLineImpl(0).getPlotValues(1), 45292, 45413, 0.5103, 2.1025, 3.6947, 5.2870, 6.8792);
	}

	/**
	 * A red fill and a green dashed line of width 12700. It is reused as the format of floors,
	 * series, points, axes, up bars, the plot area and the chart space.
	 */
	static final String SP = "<c:spPr><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill><a:ln w=\"12700\"><a:solidFill>"
			+ "<a:srgbClr val=\"00FF00\"/></a:solidFill><a:prstDash val=\"dash\"/></a:ln></c:spPr>";

	/** A 3-D bar chart and a scatter chart with a line group on secondary axes. */
	static final String BAR3D = "<c:chartSpace " + C + "><c:chart><c:title><c:tx><c:strRef><c:f>Sheet1!$A$1</c:f></c:strRef></c:tx>"
			+ "<c:layout><c:manualLayout><c:xMode val=\"edge\"/><c:yMode val=\"edge\"/><c:x val=\"0.25\"/><c:y val=\"0.5\"/></c:manualLayout></c:layout></c:title>"
			+ "<c:view3D><c:rotX val=\"30\"/><c:rotY val=\"40\"/><c:depthPercent val=\"100\"/><c:rAngAx val=\"1\"/></c:view3D>"
			+ "<c:floor>" + SP + "</c:floor><c:plotArea><c:layout><c:manualLayout><c:layoutTarget val=\"inner\"/><c:xMode val=\"edge\"/><c:yMode val=\"edge\"/>"
			+ "<c:x val=\"0.1\"/><c:y val=\"0.2\"/><c:w val=\"0.7\"/><c:h val=\"0.6\"/></c:manualLayout></c:layout>"
			+ "<c:bar3DChart><c:barDir val=\"bar\"/><c:grouping val=\"percentStacked\"/><c:varyColors val=\"1\"/>"
			+ "<c:ser><c:idx val=\"0\"/><c:order val=\"0\"/>" + SP + "<c:invertIfNegative val=\"1\"/>"
			+ "<c:dPt><c:idx val=\"1\"/>" + SP + "</c:dPt><c:dLbls><c:numFmt formatCode=\"0.0%\" sourceLinked=\"0\"/>"
			+ "<c:showVal val=\"1\"/><c:showCatName val=\"1\"/><c:showSerName val=\"1\"/><c:separator>&amp; </c:separator></c:dLbls>"
			+ "<c:errBars><c:errDir val=\"y\"/><c:errBarType val=\"plus\"/><c:errValType val=\"percentage\"/><c:noEndCap val=\"1\"/><c:val val=\"5.0\"/></c:errBars>"
			+ "<c:val><c:numLit><c:ptCount val=\"3\"/><c:pt idx=\"0\"><c:v>1.0</c:v></c:pt><c:pt idx=\"2\"><c:v>3.0</c:v></c:pt></c:numLit></c:val>"
			+ "<c:shape val=\"cone\"/></c:ser><c:gapWidth val=\"60\"/><c:gapDepth val=\"90\"/><c:axId val=\"41\"/><c:axId val=\"42\"/><c:axId val=\"43\"/></c:bar3DChart>"
			+ "<c:catAx><c:axId val=\"41\"/><c:scaling><c:orientation val=\"maxMin\"/></c:scaling><c:axPos val=\"l\"/><c:crossAx val=\"42\"/><c:lblOffset val=\"50\"/><c:noMultiLvlLbl val=\"0\"/></c:catAx>"
			+ "<c:valAx><c:axId val=\"42\"/><c:scaling><c:logBase val=\"10\"/><c:orientation val=\"minMax\"/><c:min val=\"1\"/></c:scaling><c:axPos val=\"b\"/>"
			+ "<c:numFmt formatCode=\"#,##0\" sourceLinked=\"1\"/><c:majorTickMark val=\"out\"/><c:minorTickMark val=\"in\"/><c:tickLblPos val=\"low\"/>" + SP
			+ "<c:crossAx val=\"41\"/><c:crossesAt val=\"2.5\"/><c:crossBetween val=\"midCat\"/><c:majorUnit val=\"10\"/><c:dispUnits><c:builtInUnit val=\"thousands\"/></c:dispUnits></c:valAx>"
			+ "<c:serAx><c:axId val=\"43\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"1\"/><c:axPos val=\"b\"/><c:crossAx val=\"42\"/></c:serAx>"
			+ "<c:dTable><c:showHorzBorder val=\"1\"/></c:dTable>" + SP + "</c:plotArea><c:legend><c:legendPos val=\"tr\"/><c:legendEntry><c:idx val=\"1\"/><c:delete val=\"1\"/></c:legendEntry>"
			+ "<c:overlay val=\"1\"/></c:legend><c:dispBlanksAs val=\"zero\"/></c:chart>" + SP
			+ "<c:txPr><a:bodyPr/><a:p><a:pPr><a:defRPr sz=\"900\"/></a:pPr><a:endParaRPr/></a:p></c:txPr>"
			+ "<c:printSettings><c:pageMargins b=\"1.0\" l=\"0.5\" r=\"0.5\" t=\"1.0\" header=\"0.2\" footer=\"0.2\"/>"
			+ "<c:pageSetup paperSize=\"9\" orientation=\"portrait\" blackAndWhite=\"true\" copies=\"2\"/></c:printSettings></c:chartSpace>";

	/**
	 * A scatter group on axes 51 and 52 and a stacked line group on 53 and 54. The line group's
	 * value axis sits at the right and crosses at max, and its category axis is deleted. The
	 * trendline name carries escaped angle brackets, and the one data label has its own manual
	 * layout and rich text.
	 */
	static final String SCATTER = "<c:chartSpace " + C + "><c:chart><c:plotArea><c:scatterChart><c:scatterStyle val=\"lineMarker\"/>"
			+ "<c:ser><c:idx val=\"0\"/><c:order val=\"0\"/><c:tx><c:v>S</c:v></c:tx><c:marker><c:symbol val=\"diamond\"/><c:size val=\"7\"/></c:marker>"
			+ "<c:dLbls><c:dLbl><c:idx val=\"0\"/><c:layout><c:manualLayout><c:x val=\"0.1\"/><c:y val=\"0.05\"/></c:manualLayout></c:layout>"
			+ "<c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>Top</a:t></a:r></a:p></c:rich></c:tx><c:showVal val=\"1\"/></c:dLbl><c:delete val=\"1\"/></c:dLbls>"
			+ "<c:trendline><c:name>Fit &lt;1&gt;</c:name><c:trendlineType val=\"exp\"/><c:backward val=\"0.5\"/><c:intercept val=\"2.0\"/><c:dispRSqr val=\"1\"/></c:trendline>"
			+ "<c:trendline><c:trendlineType val=\"movingAvg\"/><c:period val=\"3\"/></c:trendline>"
			+ "<c:errBars><c:errDir val=\"x\"/><c:errBarType val=\"both\"/><c:errValType val=\"stdDev\"/><c:val val=\"1.0\"/></c:errBars>"
			+ "<c:xVal><c:numLit><c:ptCount val=\"2\"/><c:pt idx=\"0\"><c:v>1.0</c:v></c:pt><c:pt idx=\"1\"><c:v>2.0</c:v></c:pt></c:numLit></c:xVal>"
			+ "<c:yVal><c:numRef><c:f>Sheet1!$B$2:$B$3</c:f></c:numRef></c:yVal><c:smooth val=\"0\"/></c:ser><c:axId val=\"51\"/><c:axId val=\"52\"/></c:scatterChart>"
			+ "<c:lineChart><c:grouping val=\"stacked\"/><c:ser><c:idx val=\"1\"/><c:order val=\"1\"/><c:smooth val=\"1\"/></c:ser>"
			+ "<c:hiLowLines/><c:upDownBars><c:gapWidth val=\"150\"/><c:upBars>" + SP + "</c:upBars><c:downBars/></c:upDownBars>"
			+ "<c:axId val=\"53\"/><c:axId val=\"54\"/></c:lineChart>"
			+ "<c:valAx><c:axId val=\"51\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:axPos val=\"b\"/><c:crossAx val=\"52\"/></c:valAx>"
			+ "<c:valAx><c:axId val=\"52\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:axPos val=\"l\"/><c:crossAx val=\"51\"/></c:valAx>"
			+ "<c:valAx><c:axId val=\"54\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:axPos val=\"r\"/><c:crossAx val=\"53\"/><c:crosses val=\"max\"/></c:valAx>"
			+ "<c:catAx><c:axId val=\"53\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"1\"/><c:axPos val=\"b\"/><c:crossAx val=\"54\"/></c:catAx>"
			+ "</c:plotArea><c:legend><c:legendPos val=\"r\"/><c:legendEntry><c:idx val=\"0\"/><c:txPr><a:bodyPr/><a:p><a:pPr><a:defRPr b=\"1\"/></a:pPr>"
			+ "<a:endParaRPr/></a:p></c:txPr></c:legendEntry></c:legend><c:plotVisOnly val=\"1\"/></c:chart></c:chartSpace>";

	/**
	 * Serializes chart i of the first sheet to a string without parsing it, so whole outputs can
	 * be compared character for character.
	 */
	static String write(Workbook book, int i) throws Exception {
		StringWriter sw = new StringWriter();
		new ChartXmlWriter().SerializeChart(sw, (SheetChart) book.getSheet(0).m_charts.get(i));
		return sw.toString();
	}

	/** Reading what ChartXmlWriter wrote and writing it again gives the same XML. */
	@Test
	public void writtenChartsReadBackTheSame() throws Exception {
		// Both chart parts are swapped for BAR3D and SCATTER, while the drawing that frames them
		// stays.
		String[] p = parts("", "");
		p[p.length - 3] = BAR3D;
		p[p.length - 1] = SCATTER;
		// The first read takes the hand-written XML, and its written form then replaces both chart
		// parts. A second read and write must reproduce that text exactly.
		Workbook first = XlsxFiles.read(p);
		p[p.length - 3] = write(first, 0);
		p[p.length - 1] = write(first, 1);
		Workbook second = XlsxFiles.read(p);
		assertEquals(p[p.length - 3], write(second, 0));
		assertEquals(p[p.length - 1], write(second, 1));
		Element bar = write((SheetChart) first.getSheet(0).m_charts.get(0));
		// The percentage error bars keep noEndCap and the series keeps its cone shape.
		assertEquals("1", val(bar, "noEndCap", 0));
		assertEquals("cone", val(bar, "shape", 0));
		// right-angle axes are no perspective view, so the depth is written
		assertEquals("[rotX, rotY, depthPercent, rAngAx]", children((Element) all(bar, "view3D").item(0)));
		// paperSize stays 9, and the blackAndWhite value true is written back as 1.
		assertEquals("9", ((Element) all(bar, "pageSetup").item(0)).getAttribute("paperSize"));
		assertEquals("1", ((Element) all(bar, "pageSetup").item(0)).getAttribute("blackAndWhite"));
		assertEquals("[numFmt, showVal, showCatName, showSerName, separator]", children((Element) all(bar, "dLbls").item(0)));
		// the plot area's data table comes before its fill
		assertTrue(children((Element) all(bar, "plotArea").item(0)).endsWith("serAx, dTable, spPr]"));
		Element sc = write((SheetChart) first.getSheet(0).m_charts.get(1));
		assertEquals("Fit <1>", text(sc, "name", 0));
		assertEquals("2.0", val(sc, "intercept", 0));
		// The third axId is written as 1, though the input held 53 there, so written axis ids do
		// not keep the values that were read.
		assertEquals("1", val(sc, "axId", 2));
		// The third written axis position is r, the right-hand value axis of the line group.
		assertEquals("r", val(sc, "axPos", 2));
		assertEquals("Top", text(sc, "t", 0));
		// Only the first four characters are compared, so a written value of 0.05 followed by more
		// digits still matches.
		assertEquals("0.05", val(sc, "y", 0).substring(0, 4));
		assertEquals("stdDev", val(sc, "errValType", 0));
		assertEquals("both", val(sc, "errBarType", 0));
		// The legend entry's bold text format yields the single defRPr; SCATTER has no chart-wide
		// text format.
		assertEquals(1, all(sc, "defRPr").getLength());
		// The written line group gains a marker element after the up-down bars, though the input
		// line group had none.
		assertTrue(children((Element) all(sc, "lineChart").item(0)).endsWith("hiLowLines, upDownBars, marker, axId, axId]"));
	}

	/** A custom split keeps its second-pie points, not a split position. */
	@Test
	public void ofPieCustomSplitKeepsItsPoints() throws Exception {
		String[] p = parts("", "");
		// The second chart part becomes an of-pie chart whose values are a numLit made by renaming
		// numCache. Points 2 and 3 are listed for the second pie.
		p[p.length - 1] = "<c:chartSpace " + C + "><c:chart><c:plotArea><c:ofPieChart><c:ofPieType val=\"bar\"/><c:ser><c:idx val=\"0\"/>"
				+ "<c:order val=\"0\"/><c:val>" + numCache("1", "2", "3", "4").replace("numCache", "numLit") + "</c:val></c:ser>"
				+ "<c:splitType val=\"cust\"/><c:custSplit><c:secondPiePt val=\"2\"/><c:secondPiePt val=\"3\"/></c:custSplit>"
				+ "</c:ofPieChart></c:plotArea></c:chart></c:chartSpace>";
		// m_charts.get(1) is this chart because it replaced the second chart part.
		Element pie = write((SheetChart) XlsxFiles.read(p).getSheet(0).m_charts.get(1));
		assertEquals("cust", val(pie, "splitType", 0));
		assertEquals(0, all(pie, "splitPos").getLength());
		assertEquals(2, all(pie, "secondPiePt").getLength());
		assertEquals("3", val(pie, "secondPiePt", 1));
	}
}
