/*
 * Turns one sheet chart and its data source into chart-space XML, written as text into the
 * caller's StringWriter. SerializeChart first sets the shared fields (workbook, dataSource,
 * chartData, is3D) and only then writes; colorHex reads the palette, writeRich the workbook and
 * several writers is3D, so every helper depends on that setup. Output then runs from the chart
 * element down into the plot area, where each plot group goes to a writer for its type. Those
 * writers share writeSeriesList and writeSeries, and the axes follow the groups. Fill, line, label
 * and axis helpers turn model codes into attribute values through small switch tables, and most of
 * them skip elements whose model value is automatic or default.
 */
package Q;

import B.TrendLine;
import B.ShapeFormatImpl;
import B.View3D;
import B.AxisSet;
import B.ErrorBar;
import B.ChartAxis;
import B.ChartLine;
import B.DateScale;
import B.FrameLocation;
import B.ChartModel;
import B.ChartTitle;
import B.AxisScale;
import B.DataLabels;
import B.TextFrame;
import B.ValueScale;
import B.ChartLegend;
import B.BackDrop;
import B.ChartMarker;
import B.ChartSeries;
import B.DataPoint;
import B.ChartGroup;
import B.PlotArea;
import B.LegendEntry;
import B.CategoryScale;
import B.ChartDataSource;
import B.ChartPrintSettings;

import J.ShapeFormat;

import N.LineFormat;

import ZI.WorkbookGroup;
import ZI.ScalarValue;
import ZI.ValueArray;
import ZI.ValueFormat;
import ZI.LibraryException;
import ZI.TextBuffer;
import ZI.XmlWriter;

import enums.GradientFill;
import enums.GradientFillWriter;

import java.io.StringWriter;

/**
 * Writes a chart as DrawingML chart XML.
 */
public class ChartXmlWriter {
	/**
	 * The chart being written, set in SerializeChart; colorHex reads its palette, so any fill or
	 * line output needs this field set first.
	 */
	private SheetChart chartData;
	/**
	 * The chart's data source; series names, formulas, literals, value types and axis titles are
	 * read by casting it to ChartData, and the chart title by casting it to TitledDataSource.
	 */
	private ChartDataSource dataSource;
	/**
	 * Workbook of the sheet that owns the chart's drawing; each rich text body is written by a
	 * TextBodyWriter built with it.
	 */
	private Workbook workbook;
	private boolean is3D;

	/**
	 * Indexed by position minus one in writeLabelFlags: position 0 writes no dLblPos, 1 gives
	 * "outEnd" and 9 gives "bestFit", so the table covers positions 1 to 9.
	 */
	private static String[] DATA_LABEL_POSITIONS = new String[] {
			"outEnd", "inEnd", "ctr", "inBase", "t", "b", "l", "r", "bestFit" };
	/**
	 * Axis type codes passed to writeAxis, axisId and axPosName; writeCrosses compares them with
	 * getType, and ChartData uses them in its axis title key set*3+type.
	 */
	static int AXIS_X = 0;
	static int AXIS_Y = 1;
	static int AXIS_Z = 2;

	/**
	 * write chart objects content
	 * 
	 * @param strw target writer
	 * @param chart chart to write
	 */
	public void SerializeChart(StringWriter strw, SheetChart chart) {

		// All output goes through this writer into strw; the method returns nothing and leaves the
		// finished text in the caller's writer.
		XmlWriter xmlw = new XmlWriter(strw);

		// The sheet is found through the drawing's client only to reach its workbook, which
		// writeRich needs for every text body.
		Worksheet sheet_sh = Worksheet.fromDrawingClient(chart.m_dg
				.getClient());
		workbook = sheet_sh.getBook();
		
		// The source is cast to ChartData right away for prepare, so a chart whose data source is
		// another type fails here with a ClassCastException before any output.
		dataSource = chart.getDataSource();
		((ChartData)dataSource).prepare();

		// prepare chart model objects for serialization
		chart.getChart().prepareForFile();

		// Both fields are set before the first element is written, because colorHex and the 3D
		// checks in the group writers read them.
		chartData = chart;
		is3D = chartData.getChart().getPlot().do3Dimensional();

		// The XML declaration is written as raw text before the root element starts.
		xmlw.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		// The root element declares the c, a and r prefixes that every element and attribute below
		// uses.
		xmlw.startElement("c:chartSpace");
		xmlw.writeAttribute("xmlns:c",
				"http://schemas.openxmlformats.org/drawingml/2006/chart");
		xmlw.writeAttribute("xmlns:a",
				"http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlw.writeAttribute("xmlns:r",
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships");

		// A style of zero writes no c:style element, so any nonzero style number is written as
		// given.
		int style = chart.getStyle();
		if (style != 0) {
			xmlw.writeElement("c:style", "val", String.valueOf(style));
		}
		// The sections are written in this fixed order; moving a call moves its output to another
		// place in the chart-space element.
		writeAlternateContent(chart, xmlw);
		writePivotSource(chart, xmlw);
		writeChart(chart, xmlw);
		// The chart-level frame m_label supplies both the chart's spPr and txPr; either is left
		// out when writeSpPr or writeTxPr finds nothing to write.
		writeFillAndLine(chart.getChart().m_label, xmlw);
		writeTxPr(chart.getChart().m_label, xmlw);
		writePrintSettings(chart.getChart().getPrintInfo(), xmlw);
		writePivotOptions(chart, xmlw);
		writeUserShapes(chart, xmlw);

		// Closes chartSpace, the one element opened in this method.
		xmlw.finishElement();

	}

	/**
	 * Stored alternate-content markup is passed to the writer unchanged; a null text writes
	 * nothing.
	 */
	private void writeAlternateContent(SheetChart chart, XmlWriter xmlw) {
		String text = chart.getChart().getAlternateContent();
		if (text != null)
			xmlw.write(text, true);
	}

	/**
	 * The relationship id is the fixed text rId1 rather than a value read from the user-shape
	 * relationship; the element is written only when that relationship is not null.
	 */
	private void writeUserShapes(SheetChart data, XmlWriter xmlw) {
		if (data.getChart().getUserShapeRel() != null)
			xmlw.writeElement("c:userShapes", "r:id", "rId1");
	}

	/**
	 * Writes the stored pivot-source text unchanged, then a c:pivotSource element when the chart
	 * has a pivot source.
	 */
	private void writePivotSource(SheetChart data, XmlWriter xmlw) {
		String altContent = data.getChart().getPivotSourceText();
		if (altContent != null) {
			xmlw.write(altContent, true);
		}

		V.PivotSource dbr = data.getChart().getPivotSource();
		Worksheet sh = Worksheet.fromDrawingClient(data.m_dg.getClient());
		if (dbr != null) {
			// The name joins "[0]", the sheet name, "!" and the pivot source name; a sheet "Data"
			// and a pivot source "PT1" give "[0]Data!PT1".
			String pname = "[0]" + sh.getName() + "!" + dbr.getName(); // $NON-NLS-1$
			// //$NON-NLS-2$
			xmlw.startElement("c:pivotSource");
			xmlw.writeElementValue("c:name", pname);
			xmlw.finishElement();

		}
	}

	// pivot options
	private void writePivotOptions(SheetChart data, XmlWriter xmlw) {
		// Uses the same test as writePivotSource, so the extension list appears exactly when a
		// c:pivotSource element was written.
		if (data.getChart().getPivotSource() != null) {
			// A fixed extension block that sets all five pivot drop-zone flags to 1; nothing in it
			// comes from the chart.
			String options = "<c:extLst><c:ext uri=\"{781A3756-C4B2-4CAC-9D66-4F8BD8637D16}\" xmlns:c14=\"http://schemas.microsoft.com/office/drawing/2007/8/2/chart\"><c14:pivotOptions><c14:dropZoneFilter val=\"1\" /><c14:dropZoneCategories val=\"1\" /><c14:dropZoneData val=\"1\" /><c14:dropZoneSeries val=\"1\" /><c14:dropZonesVisible val=\"1\" /></c14:pivotOptions></c:ext></c:extLst>";
			xmlw.write(options);
		}
	}

	/**
	 * Stored pivot-format text, written unchanged just after the title inside c:chart; null writes
	 * nothing.
	 */
	private void writePivotFormats(SheetChart data, XmlWriter xmlw) {
		String altContent = data.getChart().getPivotFmtsText();
		if (altContent != null) {
			xmlw.write(altContent, true);
		}
	}

	/**
	 * printSettings is always written, even when every setting has its default value, and holds
	 * page margins then page setup.
	 */
	private void writePrintSettings(ChartPrintSettings pr, XmlWriter xmlw) {
		xmlw.write("<c:printSettings>");

		writePageMargins(pr, xmlw);
		writePageSetup(pr, xmlw);

		xmlw.write("</c:printSettings>");

	}

	private void writePageMargins(ChartPrintSettings pr, XmlWriter xmlw) {
		// Each margin is written in the Java string form of its getter's value, so an attribute is
		// always present even when the margin is zero.
		xmlw.write("<c:pageMargins ");
		xmlw.write("b=\"" + pr.getBottomMargin() + "\" ");
		xmlw.write("l=\"" + pr.getLeftMargin() + "\" ");
		xmlw.write("r=\"" + pr.getRightMargin() + "\" ");
		xmlw.write("t=\"" + pr.getTopMargin() + "\" ");
		xmlw.write("header=\"" + pr.getHeaderMargin() + "\" ");
		xmlw.write("footer=\"" + pr.getFooterMargin() + "\" ");
		xmlw.write("/>");
	}

	private void writePageSetup(ChartPrintSettings pr, XmlWriter xmlw) {
		xmlw.write("<c:pageSetup ");

		short paperSize = pr.getPaperSize();
		// Every pageSetup attribute is optional: letter paper, a first page of 1 or less,
		// landscape, colour, automatic numbering, no DPI and a single copy each write nothing.
		if (paperSize != ChartPrintSettings.kPaperLetter)
			xmlw.write("paperSize=\"" + paperSize + "\" ");

		int pageStart = pr.getStartPageNumber();
		if (pageStart > 1)
			xmlw.write("firstPageNumber=\"" + pageStart + "\" ");

		if (!pr.isLandscape())
			xmlw.write("orientation=\"portrait\" ");

		if (pr.isNoColor())
			xmlw.write("blackAndWhite=\"1\" ");

		if (!pr.isAutoPageNumbering())
			xmlw.write("useFirstPageNumber=\"1\" ");

		// The resolution fields are read directly; zero or a negative value leaves out the DPI
		// attribute.
		if (pr.m_sRes > 0)
			xmlw.write("horizontalDpi=\"" + pr.m_sRes + "\" ");

		if (pr.m_sVRes > 0)
			xmlw.write("verticalDpi=\"" + pr.m_sVRes + "\" ");

		// A copy count of 0 or 1 writes nothing, so copies appears only from 2 up.
		int copies = pr.getNumCopies();
		if (copies > 1)
			xmlw.write("copies=\"" + copies + "\" ");

		xmlw.write("/>");
	}

	private void writeChart(SheetChart data, XmlWriter xmlw) {
		xmlw.startElement("c:chart");

		// The data source's title is the default text for writeTitle; when it is null or empty
		// autoTitleDeleted is also written, even though a visible model title is still written
		// just before it.
		String title = ((TitledDataSource)dataSource)
				.getTitle();
		B.ChartTitle chartTitle = data.getChart().getTitle();
		writeTitle(chartTitle, xmlw, title);
		if (ZI.StringUtil.isNullOrEmpty(((TitledDataSource)dataSource).getTitle(),false)) {
			xmlw.writeElement("c:autoTitleDeleted", "val", "1");
		}
		writePivotFormats(data, xmlw);

		// A 3D plot writes view3D, floor, sideWall and backWall before plotArea, and both walls
		// take their fill and line from the plot's single walls frame.
		if (is3D) {
			writeView3D(data.getChart().getPlot().getThreed(), xmlw);
			xmlw.startElement("c:floor");
			writeFillAndLine(data.getChart().getPlot().getFloor(), xmlw);
			xmlw.finishElement();
			xmlw.startElement("c:sideWall");
			writeFillAndLine(data.getChart().getPlot().getWalls(), xmlw);
			xmlw.finishElement();
			xmlw.startElement("c:backWall");
			writeFillAndLine(data.getChart().getPlot().getWalls(), xmlw);
			xmlw.finishElement();
		}
		// The legend comes after the plot area, and plotVisOnly and dispBlanksAs close the chart
		// element.
		writePlotArea(data.getChart().getPlot(), xmlw);

		writeLegend(data.getChart().getLegend(), xmlw);

		// plotVisOnly is written only when set; leaving it out lets the consumer's default apply.
		if (data.getChartModel().isPlotVisibleValuesOnly()) {
			xmlw.writeElement("c:plotVisOnly", "val", "1"); //$NON-NLS-1$
			// //$NON-NLS-2$
		}
		// dispBlanksAs is always written; blanksAsName maps 0 to gap, 1 to zero and 2 to span, and
		// gives null for any other code.
		xmlw.writeElement(
				"c:dispBlanksAs", "val",blanksAsName(data.getChartModel().getPlotEmptyValuesType())); //$NON-NLS-1$ //$NON-NLS-2$

		xmlw.finishElement();
	}

	private String blanksAsName(int style) {
		switch (style) {
		case 0:
			return "gap"; //$NON-NLS-1$
		case 1:
			return "zero"; //$NON-NLS-1$
		case 2:
			return "span"; //$NON-NLS-1$
		default:
			return null;
		}
	}

	/**
	 * The title is written when the default text is not empty or when the model title is visible;
	 * with no default text and a hidden title, nothing is written.
	 */
	private void writeTitle(ChartTitle title, XmlWriter xmlw, String defaultText) {
		if ((defaultText != null && defaultText.length() > 0)
				|| title.isVisible()) {
			xmlw.startElement("c:title");
			writeTitleText(title, xmlw, defaultText);
			writeLayout(title, xmlw);
			// bOverLay is a Boolean that can be null, and null means no overlay element at all
			// rather than false.
			if (title.bOverLay != null) {
				xmlw.startElement("c:overlay");
				xmlw.writeAttribute("val", title.bOverLay.booleanValue());
				xmlw.finishElement();
			}
			writeFillAndLine(title, xmlw);
			xmlw.finishElement();
		}
	}

	/**
	 * Writes the layout, one chart element per plot group, then the axes, the data table and the
	 * plot area's own fill and line.
	 */
	private void writePlotArea(PlotArea plot, XmlWriter xmlw) {
		xmlw.startElement("c:plotArea"); //$NON-NLS-1$

		writeLayout(plot.m_label, xmlw);

		// The group list is fetched again with getPlotGroups(false) for each index, so the count
		// and the lookups come from the same call form.
		int groupCount = plot.getPlotGroups(false).getSize();
		boolean hasAxes = true;
		for (int i = 0; i < groupCount; i++) {
			ChartGroup group = (ChartGroup) plot
					.getPlotGroups(false).getObject(i);

			// Group types map to writers: 0 and 4 bar (0 gives column bars), 1 line, 2 and 3 area,
			// 6 pie, 7 doughnut, 8 scatter, 9 bubble, 10 of-pie, 11 radar, 13 surface; any other
			// type writes nothing for that group.
			switch (group.getType()) {
			case 0:
			case 4:
				writeBarChart(group, xmlw,
						(group.getType() == 0));
				break;
			case 1:
				writeLineChart(group, xmlw);
				break;
			case 2:
			case 3:
				writeAreaChart(group, xmlw);
				break;
			case 11:
				writeRadarChart(group, xmlw);
				break;
			case 6:
				// Pie, doughnut and of-pie groups clear hasAxes, and once it is cleared no axes
				// are written for the plot even if other groups use axes.
				hasAxes = false;
				writePieChart(group, xmlw);
				break;
			case 7:
				hasAxes = false;
				writeDoughnutChart(group, xmlw);
				break;
			case 8:
				writeScatterChart(group, xmlw);
				break;
			case 9:
				writeBubbleChart(group, xmlw);
				break;
			case 10:
				hasAxes = false;
				writeOfPieChart(group, xmlw);
				break;
			case 13:
				writeSurfaceChart(group, xmlw);
				break;
			}

		}
		// Axes follow all group elements; the second axis set is written only when the plot
		// reports more than one.
		if (hasAxes) {
			writeAxes(plot.getAxesImpl(0), xmlw);
			if (plot.getAxesCount() > 1)
				writeAxes(plot.getAxesImpl(1), xmlw);
		}

		// The data table is stored text written unchanged after the axes; null writes nothing.
		writeDataTable(plot.m_chart, xmlw);

		// The plot area's spPr is written only when its backdrop differs from the default, so a
		// default plot area has no spPr.
		if (!plot.m_label.isDefaultBackDropFormat(false))
			writeFillAndLine(plot.m_label, xmlw);

		xmlw.finishElement();
	}

	private void writeDataTable(ChartModel chart, XmlWriter xmlw) {
		String altContent = chart.getDTableTextText();
		if (altContent != null)
			xmlw.write(altContent, true);

	}

	/**
	 * The c:layout element is always written, and it stays empty when the frame has both automatic
	 * location and automatic size.
	 */
	private void writeLayout(TextFrame label, XmlWriter xmlw) {
		xmlw.startElement("c:layout"); //$NON-NLS-1$

		// checkLocation is read before the location is fetched; when it returns false the location
		// is cleared after the layout is written, so the output still reflects the values before
		// clearing.
		boolean keepLocation = label.checkLocation();
		FrameLocation.RWLocation loc = label.getLocation().getRWLocation();

		if (!(loc.isAutoLocation() && loc.isAutoSize())) {
			xmlw.startElement("c:manualLayout"); //$NON-NLS-1$

			// The offset form writes only x and y, with no modes, no layout target and no size.
			if (loc.usesOffset()) {
				xmlw.startElement("c:x"); //$NON-NLS-1$
				xmlw.writeAttribute("val", loc.getXOffset()); //$NON-NLS-1$
				xmlw.finishElement();
				xmlw.startElement("c:y"); //$NON-NLS-1$
				xmlw.writeAttribute("val", loc.getYOffset()); //$NON-NLS-1$
				xmlw.finishElement();
			} else {
				if (loc.isInner()) {
					xmlw.startElement("c:layoutTarget"); //$NON-NLS-1$
					xmlw.writeAttribute("val", "inner"); //$NON-NLS-1$ //$NON-NLS-2$
					xmlw.finishElement();
				}
				// The enclosing block is entered only under this same test, so every manual layout
				// without offset writes edge modes and x and y.
				if (!(loc.isAutoLocation() && loc.isAutoSize())) {
					xmlw.startElement("c:xMode"); //$NON-NLS-1$
					xmlw.writeAttribute("val", "edge"); //$NON-NLS-1$ //$NON-NLS-2$
					xmlw.finishElement();
					xmlw.startElement("c:yMode"); //$NON-NLS-1$
					xmlw.writeAttribute("val", "edge"); //$NON-NLS-1$ //$NON-NLS-2$
					xmlw.finishElement();
					xmlw.startElement("c:x"); //$NON-NLS-1$
					xmlw.writeAttribute("val", loc.getX()); //$NON-NLS-1$
					xmlw.finishElement();
					xmlw.startElement("c:y"); //$NON-NLS-1$
					xmlw.writeAttribute("val", loc.getY()); //$NON-NLS-1$
					xmlw.finishElement();
				}

				// Width and height follow only when the size is not automatic; a manual position
				// with automatic size gives x and y but no w or h.
				if (!loc.isAutoSize()) {
					xmlw.startElement("c:w"); //$NON-NLS-1$
					xmlw.writeAttribute("val", loc.getWidth()); //$NON-NLS-1$
					xmlw.finishElement();
					xmlw.startElement("c:h"); //$NON-NLS-1$
					xmlw.writeAttribute("val", loc.getHeight()); //$NON-NLS-1$
					xmlw.finishElement();
				}
			}

			xmlw.finishElement();
		}

		if (!keepLocation) {
			label.clearLocation();
		}

		xmlw.finishElement();

	}

	/**
	 * The scatter style is always lineMarker, whatever the series look like; series and axis ids
	 * follow.
	 */
	private void writeScatterChart(ChartGroup group, XmlWriter xmlw) {
		xmlw.startElement("c:scatterChart"); //$NON-NLS-1$

		xmlw.writeElement("c:scatterStyle", "val", "lineMarker"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		writeVaryColors(group, xmlw);
		writeSeriesList(group, xmlw);

		writeAxIds(group, xmlw);

		xmlw.finishElement();
	}

	/**
	 * Doughnut charts write no axis ids; firstSliceAng and holeSize are always written from the
	 * group.
	 */
	private void writeDoughnutChart(ChartGroup group, XmlWriter xmlw) {
		xmlw.startElement("c:doughnutChart"); //$NON-NLS-1$

		writeVaryColors(group, xmlw);
		writeSeriesList(group, xmlw);

		xmlw.writeElement(
				"c:firstSliceAng", "val", String.valueOf(group.getStartAngle())); //$NON-NLS-1$ //$NON-NLS-2$
		xmlw.writeElement(
				"c:holeSize", "val", String.valueOf(group.getDoughnutPercent())); //$NON-NLS-1$ //$NON-NLS-2$

		xmlw.finishElement();
	}

	/**
	 * bubbleScale comes from the group's bubble size, and showNegBubbles is always 1.
	 */
	private void writeBubbleChart(ChartGroup group, XmlWriter xmlw) {
		xmlw.startElement("c:bubbleChart"); //$NON-NLS-1$

		writeVaryColors(group, xmlw);
		writeSeriesList(group, xmlw);

		xmlw.writeElement(
				"c:bubbleScale", "val", String.valueOf(group.getBubbleSize())); //$NON-NLS-1$ //$NON-NLS-2$
		xmlw.writeElement("c:showNegBubbles", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		writeAxIds(group, xmlw);

		xmlw.finishElement();
	}

	private void writeOfPieChart(ChartGroup group, XmlWriter xmlw) {
		// With automatic splitting, splitType says auto and no split position or custom split
		// follows.
		boolean splitAuto = group.isBOPPOPAutoSplit();

		xmlw.startElement("c:ofPieChart"); //$NON-NLS-1$

		xmlw.writeElement(
				"c:ofPieType", "val", group.isBOPPOPTypeBar() ? "bar" : "pie"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		writeVaryColors(group, xmlw);
		writeSeriesList(group, xmlw);
		writeGapWidth(group, xmlw);

		// A split type of 0 writes no splitType element, yet without auto splitting it still
		// writes splitPos from the split position.
		short splitType = group.getBOPPOPSplitType();

		// With split type 2 and no auto split, this writes splitType percent, and the switch below
		// writes splitPos from the split percent.
		if (splitType != 0)
			xmlw.writeElement(
					"c:splitType", "val", (splitAuto ? "auto" : splitTypeName(splitType))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		if (!splitAuto) {
			switch (splitType) {
			case 2:
				xmlw.writeElement(
						"c:splitPos", "val", String.valueOf(group.getBOPPOPSplitPercent())); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case 0:
				xmlw.writeElement(
						"c:splitPos", "val", String.valueOf(group.getBOPPOPSplitPosition())); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case 1:
				xmlw.writeElement(
						"c:splitPos", "val", String.valueOf(group.getBOPPOPSplitValue())); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case 3:
				xmlw.startElement("c:custSplit"); //$NON-NLS-1$

				// The point count comes from the first series, and each index i that isCustomSplit
				// accepts adds a secondPiePt with that i.
				int cats = group.getSeries(0).getDataPointCount();
				for (int i = 0; i < cats; i++) {
					if (group.isCustomSplit(i))
						xmlw.writeElement(
								"c:secondPiePt", "val", String.valueOf(i)); //$NON-NLS-1$ //$NON-NLS-2$

				}

				xmlw.finishElement();
			}
		}
		// secondPieSize is always written, then series lines when they are visible.
		xmlw.writeElement(
				"c:secondPieSize", "val", String.valueOf(group.getBOPPOPSizePercent())); //$NON-NLS-1$ //$NON-NLS-2$
		writeLinesIfVisible(
				"c:serLines", group.getSeriesLines(), xmlw); //$NON-NLS-1$

		xmlw.finishElement();
	}

	/**
	 * Maps split codes 0 to 3 to pos, val, percent and cust; any other code gives null.
	 */
	private String splitTypeName(int type) {
		switch (type) {
		case 0:
			return "pos"; //$NON-NLS-1$
		case 1:
			return "val"; //$NON-NLS-1$
		case 2:
			return "percent"; //$NON-NLS-1$
		case 3:
			return "cust"; //$NON-NLS-1$
		default:
			return null;
		}
	}

	/**
	 * Uses the chart-wide is3D, not the group's flag; a 3D pie writes no firstSliceAng.
	 */
	private void writePieChart(ChartGroup group, XmlWriter xmlw) {
		boolean is3D = this.is3D;

		xmlw.startElement(is3D ? "c:pie3DChart" : "c:pieChart"); //$NON-NLS-1$ //$NON-NLS-2$

		writeVaryColors(group, xmlw);
		writeSeriesList(group, xmlw);
		if (!is3D) {
			xmlw.writeElement(
					"c:firstSliceAng", "val", String.valueOf(group.getStartAngle())); //$NON-NLS-1$ //$NON-NLS-2$
		}

		xmlw.finishElement();
	}

	private void writeLineChart(ChartGroup group, XmlWriter xmlw) {
		boolean is3D = this.is3D;

		// A stock group writes stockChart and skips grouping, varyColors and the marker flag.
		boolean stock = group.isStock();

		xmlw.startElement((stock ? "c:stockChart" : (is3D ? "c:line3DChart" //$NON-NLS-1$ //$NON-NLS-2$
				: "c:lineChart"))); //$NON-NLS-1$

		if (!stock) {
			writeGrouping(group, xmlw);
		}
		if (!stock) {
			writeVaryColors(group, xmlw);
		}

		writeSeriesList(group, xmlw);

		// dropLines uses the group's stock drop-lines object and, like every writeLinesIfVisible
		// call, writes nothing when it is hidden.
		writeLinesIfVisible(
				"c:dropLines", group.getStockDropLines(), xmlw); //$NON-NLS-1$

		// gapDepth uses the chart-wide is3D, while the hiLowLines test below asks the group's own
		// do3Dimensional.
		if (is3D) {
			xmlw.writeElement(
					"c:gapDepth", "val", String.valueOf(group.getGapDepth())); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (!group.do3Dimensional()) {
			writeLinesIfVisible(
					"c:hiLowLines", group.getStockHighLowLines(), xmlw); //$NON-NLS-1$
		}

		// writeUpDownBars returns at once for 3D groups or when the bars are hidden.
		writeUpDownBars(group, xmlw);

		// A 2D line chart that is not a stock chart always writes marker val 1.
		if (!is3D && !stock) {
			xmlw.writeElement("c:marker", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		writeAxIds(group, xmlw);

		xmlw.finishElement();
	}

	private void writeRadarChart(ChartGroup group, XmlWriter xmlw) {
		boolean is3D = this.is3D;

		// The value of isStock is kept as percent here and only decides whether varyColors is
		// written.
		boolean percent = group.isStock();

		xmlw.startElement("c:radarChart");

		// The radar style comes from m_nRadarStyle through radarStyleName; codes other than 1 and
		// 2 become filled.
		xmlw.writeElement(
				"c:radarStyle", "val", radarStyleName(group.m_nRadarStyle));

		if (!percent) {
			writeVaryColors(group, xmlw);
		}

		writeSeriesList(group, xmlw);

		writeAxIds(group, xmlw);

		xmlw.finishElement();
	}

	private void writeSurfaceChart(ChartGroup group, XmlWriter xmlw) {
		// The 3D choice comes from the group's is3Dimensional, not the chart-wide field; wireframe
		// is written only when m_bWireframe is set.
		boolean is3D = group.is3Dimensional();

		boolean percent = group.isStock();

		xmlw.startElement(is3D ? "c:surface3DChart"
				: "c:surfaceChart");

		if (group.m_bWireframe) {
			xmlw.writeElement("c:wireframe", "val", "1");
		}

		writeSeriesList(group, xmlw);

		writeAxIds(group, xmlw);

		xmlw.finishElement();
	}

	/**
	 * 1 gives marker, 2 gives standard, and every other code gives filled, so the result is never
	 * null.
	 */
	private String radarStyleName(int style) {
		switch (style) {
		case 1:
			return "marker";
		case 2:
			return "standard";
		default:
			return "filled";
		}
	}

	private void writeAreaChart(ChartGroup group, XmlWriter xmlw) {
		// The area element, like gapDepth below, follows the group's own do3Dimensional.
		boolean is3D = group.do3Dimensional();

		xmlw.startElement((is3D ? "c:area3DChart" : "c:areaChart")); //$NON-NLS-1$ //$NON-NLS-2$
		writeGrouping(group, xmlw);
		writeVaryColors(group, xmlw);
		writeSeriesList(group, xmlw);

		writeLinesIfVisible(
				"c:dropLines", group.getStockDropLines(), xmlw); //$NON-NLS-1$

		if (is3D) {
			xmlw.writeElement(
					"c:gapDepth", "val", String.valueOf(group.getGapDepth())); //$NON-NLS-1$ //$NON-NLS-2$
		}

		writeAxIds(group, xmlw);

		xmlw.finishElement();
	}

	private void writeBarChart(ChartGroup group, XmlWriter xmlw, boolean column) {
		boolean is3D = group.do3Dimensional();

		xmlw.startElement((is3D ? "c:bar3DChart" : "c:barChart")); //$NON-NLS-1$ //$NON-NLS-2$

		xmlw.writeElement(
				"c:barDir", "val", (column ? "col" : "bar")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		// Stacked groups give percentStacked or stacked; otherwise clustered or standard, so a bar
		// chart is the one grouping that can be clustered.
		String grouping;
		if (group.isStacked()) {
			grouping = group.isPercent() ? "percentStacked" : "stacked"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			grouping = group.isClustered() ? "clustered" : "standard"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		xmlw.writeElement(
				"c:grouping", "val", grouping); //$NON-NLS-1$ //$NON-NLS-2$

		writeVaryColors(group, xmlw);
		writeSeriesList(group, xmlw);

		// writeGapWidth leaves out a gap width of 150.
		writeGapWidth(group, xmlw);

		if (is3D) {
			xmlw.writeElement(
					"c:gapDepth", "val", String.valueOf(group.getGapDepth())); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The gap ratio is written with its sign flipped: a ratio of 25 gives c:overlap val -25,
		// and 0 writes no overlap element.
		int overlap = group.getBarGapRatio();
		if (overlap != 0)
			xmlw.writeElement(
					"c:overlap", "val", String.valueOf(-overlap)); //$NON-NLS-1$ //$NON-NLS-2$

		writeLinesIfVisible(
				"c:serLines", group.getSeriesLines(), xmlw); //$NON-NLS-1$

		writeAxIds(group, xmlw);

		xmlw.finishElement();
	}

	/**
	 * Only true writes varyColors, so a false value is left to the consumer's default.
	 */
	private void writeVaryColors(ChartGroup group, XmlWriter xmlw) {
		if (group.isVaryColors()) {
			xmlw.writeElement("c:varyColors", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			// //$NON-NLS-3$
		}
	}

	/**
	 * A gap width of 150 is treated as the default and left out; e.g. 100 writes c:gapWidth val
	 * 100.
	 */
	private void writeGapWidth(ChartGroup group, XmlWriter xmlw) {
		int gapWidth = group.getGapWidth();
		if (gapWidth != 150) {
			xmlw.writeElement(
					"c:gapWidth", "val", String.valueOf(gapWidth)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Series are written in the group's index order, each through writeSeries.
	 */
	private void writeSeriesList(ChartGroup group, XmlWriter xmlw) {
		int seriesCount = group.getSeriesCount();
		for (int i = 0; i < seriesCount; i++) {
			ChartSeries series = group.getSeries(i);
			writeSeries(series, xmlw);
		}
	}

	private void writeSeries(ChartSeries series, XmlWriter xmlw) {
		short seriesType = series.getType();
		xmlw.startElement("c:ser"); //$NON-NLS-1$

		// The series index keys every ChartData lookup; ChartData.getSeries creates an empty entry
		// for an unknown index, so these lookups do not return null.
		int seriesIdx = series.getIndex();

		xmlw.startElement("c:idx"); //$NON-NLS-1$
		xmlw.writeAttribute("val", series.getIndex()); //$NON-NLS-1$
		xmlw.finishElement();

		xmlw.startElement("c:order"); //$NON-NLS-1$
		xmlw.writeAttribute("val", series.getDisplayOrder()); //$NON-NLS-1$
		xmlw.finishElement();

		// The name formula from dimension 0 wins over the literal name; the literal is written as
		// escaped c:v text only when the formula is null.
		String textRef = ((ChartData)dataSource).getSeries(seriesIdx)
				.getDim(0).getFormula(true);
		String textValue = ((ChartData)dataSource).getSeries(seriesIdx)
				.getName();
		if (ZI.StringUtil.isNotNullOrEmpty(textRef,false)
				|| ZI.StringUtil.isNotNullOrEmpty(textValue,false)) {
			xmlw.startElement("c:tx"); //$NON-NLS-1$
			if (textRef == null) {
				xmlw.writeElementValue(
						"c:v", XmlEscaper.encodeXML(textValue)); //$NON-NLS-1$
			} else {
				writeStrRef(textRef, xmlw);
			}
			xmlw.finishElement();
		}

		// The series' own fill and line come before the type-specific elements.
		writeFillAndLine(series.getBackDrop(), xmlw);

		// Types 0, 4 and 9 may write invertIfNegative, types 1 and 8 a marker that is not the
		// default, and types 6 and 7 an explosion that is not the default.
		switch (seriesType) {
		case 0:
		case 4:
		case 9:
			if (series.isInvertNegative()) {
				xmlw.startElement("c:invertIfNegative"); //$NON-NLS-1$
				xmlw.writeAttribute("val", "1"); //$NON-NLS-1$ //$NON-NLS-2$
				xmlw.finishElement();
			}
			break;

		case 1:
		case 8:
			if (!series.isDefaultMarker())
				writeMarker(series.m_marker, xmlw, series.getIndex());
			break;
		case 6:
		case 7:
			if (!series.isDefaultExplosion())
				xmlw.writeElement(
						"c:explosion", "val", String.valueOf(series.getExplosion())); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		}

		writeDataPoints(series, xmlw);
		writeDataLabels(series, xmlw);

		// Trendlines are written in index order after the data points and labels.
		int numTrendlines = series.getTrendLineCount();
		for (int i = 0; i < numTrendlines; i++) {
			TrendLine trendline = series.getTrendLineImpl(i);
			writeTrendline(trendline, xmlw);
		}

		// Error bar slots 2 and 3 are the y plus and minus pair and slots 0 and 1 the x pair; y is
		// written before x.
		writeErrBars(series.getErrorBarsImpl(2), series
				.getErrorBarsImpl(3), "y", xmlw);
		writeErrBars(series.getErrorBarsImpl(0), series
				.getErrorBarsImpl(1), "x", xmlw);

		// Categories come from dimension 2 and values from dimension 1; scatter (8) and bubble (9)
		// name them xVal and yVal. The value type is asked for series 0, which ChartData ignores
		// anyway.
		writeDataRef(series,
				(seriesType == 8
						|| seriesType == 9 ? "c:xVal"
						: "c:cat"), 2,
				((ChartData)dataSource).getValueType(0,
						2)
						, xmlw); //$NON-NLS-1$
		writeDataRef(series,
				(seriesType == 8
						|| seriesType == 9 ? "c:yVal"
						: "c:val"), 1,
				((ChartData)dataSource).getValueType(0,
						1)
						, xmlw); //$NON-NLS-1$

		// Only bubble series (type 9) write sizes, taken from dimension 3.
		if (seriesType == 9) {
			writeDataRef(series,
					"c:bubbleSize",
					3,
					((ChartData)dataSource).getValueType(
							0,
							3)
							, xmlw); //$NON-NLS-1$
		}

		// bubble3D is written for types 9, 11 and 13 when the series flag m_bBubble3D is set.
		if ((seriesType == 9 || seriesType == 11 || seriesType == 13)
				&& series.m_bBubble3D) {
			xmlw.writeElement("c:bubble3D", "val", "1");
		}

		// Both shape flags give cone, cylinder alone gives cylinder, pyramid alone gives pyramid,
		// and neither writes no shape.
		boolean isCylinder = series.isCylinder();
		boolean isPyramid = series.isPyramid();
		if (isCylinder || isPyramid) {
			xmlw.writeElement("c:shape", "val",
					isCylinder && isPyramid ? "cone" : (isCylinder ? "cylinder"
							: "pyramid"));
		}
		// smooth applies only to line series (type 1) that are smoothed.
		if (seriesType == 1 && series.isSmoothedLine()) {
			xmlw.writeElement("c:smooth", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		xmlw.finishElement();
	}

	/**
	 * Writes the escaped formula only, with no cached values.
	 */
	private void writeStrRef(String textRef, XmlWriter xmlw) {
		xmlw.startElement("c:strRef"); //$NON-NLS-1$
		xmlw.writeElementValue(
				"c:f", XmlEscaper.encodeXML(textRef)); //$NON-NLS-1$
		xmlw.finishElement();
	}

	/**
	 * The marker is taken for the given series index; an automatic marker writes nothing.
	 */
	private void writeMarker(ChartMarker marker, XmlWriter xmlw,
			int series) {
		ChartMarker.RWMarkerImpl markerImpl = marker
				.getRWMarker(series);
		if (!markerImpl.isAuto()) {
			xmlw.startElement("c:marker"); //$NON-NLS-1$
			xmlw.startElement("c:symbol"); //$NON-NLS-1$
			xmlw.writeAttribute(
					"val", markerSymbolName(markerImpl.getStyle())); //$NON-NLS-1$
			xmlw.finishElement();

			// Style 0 maps to none, so that marker writes its symbol without a size or spPr.
			if (markerImpl.getStyle() != 0) {
				xmlw.startElement("c:size"); //$NON-NLS-1$
				xmlw.writeAttribute("val", markerImpl.getSize()); //$NON-NLS-1$
				xmlw.finishElement();

				if (!markerImpl.isDefaultFormat())
					writeSpPr(markerImpl, xmlw);
			}
			xmlw.finishElement();
		}

	}

	/**
	 * Codes 3 and 10 both give triangle, and 7 and 11 both give dash; unknown codes give null.
	 */
	private String markerSymbolName(int style) {
		switch (style) {
		case 0:
			return "none";
		case 1:
			return "square";
		case 2:
			return "diamond";
		case 3:
		case 10:
			return "triangle";
		case 4:
			return "x";
		case 5:
			return "star";
		case 6:
			return "dot";
		case 7:
		case 11:
			return "dash";
		case 8:
			return "circle";
		case 9:
			return "plus";
		default:
			return null;
		}
	}

	private void writeDataPoints(ChartSeries series, XmlWriter xmlw) {
		int dataPoints = series.getDataPointCount();
		for (int i = 0; i < dataPoints; i++) {
			DataPoint point = series.getDataPoint(i);
			// A point without a backdrop is skipped entirely, even if it has a marker or an
			// explosion.
			if (!point.hasBackDrop()) {
				continue;
			}

			// This format is built only to test isDefaultFormat; the fill and line are written
			// again from the backdrop further down.
			ShapeFormat polyStyle = new ShapeFormatImpl(null, point
					.getBackDropImpl().getFill(), point
					.getBackDropImpl().getLineStyle());

			// A dPt is written only when the point changes something; its idx is the loop index i.
			if (point.hasExplosion() || point.hasInvertNegative()
					|| point.hasMarker() || !polyStyle.isDefaultFormat()) {
				xmlw.startElement("c:dPt"); //$NON-NLS-1$
				xmlw.startElement("c:idx"); //$NON-NLS-1$
				xmlw.writeAttribute("val", i); //$NON-NLS-1$
				xmlw.finishElement();
				if (point.hasInvertNegative()) {
					xmlw.startElement("c:invertIfNegative"); //$NON-NLS-1$
					// Unlike the series level, a point writes invertIfNegative as 1 or 0, so it
					// can also switch the setting off.
					xmlw.writeAttribute("val", point
							.isInvertNegative() ? 1 : 0);
					xmlw.finishElement();

				}
				if (point.hasMarker())
					writeMarker(point.getMarker(), xmlw, series
							.getIndex());
				if (point.hasExplosion()) {
					xmlw.startElement("c:explosion");
					xmlw.writeAttribute("val", point.getExplosion());
					xmlw.finishElement();
				}
				writeFillAndLine(point.getBackDropImpl(), xmlw);
				xmlw.finishElement();
			}
		}

	}

	private void writeDataLabels(ChartSeries series, XmlWriter xmlw) {
		DataLabels dataLabel = series.getDataLabel();
		// The series has labels when its own style type is nonzero; otherwise the scan stops at
		// the first point that has a label or a style.
		boolean serHasLabels = (dataLabel.getStyleImpl().m_sType != 0);
		int dataPoints = series.getDataPointCount();
		if (!serHasLabels) {
			for (int i = 0; i < dataPoints; i++) {
				DataPoint point = series.getDataPointImpl(i);
				if (point.m_dataLabel.hasLabel()
						|| point.m_dataLabel.hasStyle()) {
					serHasLabels = true;
					break;
				}
			}
		}

		if (serHasLabels) {
			xmlw.startElement("c:dLbls");
			// writeDataLabel is called for every point but writes only points that have a label or
			// a style.
			for (int i = 0; i < dataPoints; i++) {

				writeDataLabel(series, i, xmlw);

			}
			// With a series-level style the shared flags and leader lines follow; without one the
			// group is marked deleted so that only the point labels show.
			if (dataLabel.getStyleImpl().m_sType != 0) {
				writeLabelFlags(dataLabel, xmlw);
				ChartLine leaderLine = dataLabel.getLeaderLines();
				// showLeaderLines precedes leaderLines, and both are written only when the leader
				// line is visible.
				if (leaderLine.isVisible()) {
					xmlw.startElement("c:showLeaderLines");
					xmlw.writeAttribute("val", 1);
					xmlw.finishElement();
					writeLinesIfVisible("c:leaderLines", leaderLine, xmlw);
				}
			} else {
				writeDelete(xmlw);

			}
			xmlw.finishElement();
		}
	}

	/**
	 * A hidden line writes nothing; a visible one wraps its spPr in the named element.
	 */
	private void writeLinesIfVisible(String elementName, ChartLine line,
			XmlWriter xmlw) {
		if (!line.isVisible())
			return;

		xmlw.startElement(elementName);
		writeSpPr(line.getRWLine(), xmlw);
		xmlw.finishElement();
	}

	private void writeDataLabel(ChartSeries series, int index,
			XmlWriter xmlw) {
		DataPoint point = series.getDataPointImpl(index);
		// The layout and custom text are written only with a label, and the text only when the
		// style is not automatic text.
		if (point.m_dataLabel.hasLabel() || point.m_dataLabel.hasStyle()) {
			xmlw.startElement("c:dLbl");
			xmlw.writeElement("c:idx", "val", String.valueOf(index));

			if (point.m_dataLabel.hasLabel()) {
				writeLayout(point.m_dataLabel.getLabelImpl(), xmlw);
				if (!point.m_dataLabel.getStyleImpl().isAutoText())
					writeTitleText(point.m_dataLabel.getLabelImpl(),
							xmlw, null);
			}
			writeLabelFlags(point.m_dataLabel, xmlw);
			xmlw.finishElement();
		}
	}

	private void writeLabelFlags(DataLabels label, XmlWriter xmlw) {
		// m_sType is a bit mask: 1 series name, 2 category name, 4 value, 8 percent, 0x10 bubble
		// size; e.g. 6 writes showVal and showCatName.
		int stype = label.getStyleImpl().m_sType;
		if (label.hasLabel()) {
			writeNumFmt(label.getLabelImpl(), xmlw);
		}

		if (label.hasLabel()) {
			writeTxPr(label.getLabelImpl(), xmlw);
		}

		int pos = label.getStyleImpl().getPosition();
		// A position of 0 writes nothing, and no dLblPos is written at all for 3D charts.
		if (pos != 0 && !is3D) {
			xmlw.writeElement("c:dLblPos", "val",
					DATA_LABEL_POSITIONS[pos - 1]);
		}

		if (label.hasLabel() || label.hasStyle()) {
			if ((stype & 4) != 0) {
				xmlw.writeElement("c:showVal", "val", "1");
			}
			if ((stype & 2) != 0) {
				xmlw.writeElement("c:showCatName", "val", "1");
			}
			if ((stype & 1) != 0) {
				xmlw.writeElement("c:showSerName", "val", "1");
			}
			if ((stype & 8) != 0) {
				xmlw.writeElement("c:showPercent", "val", "1");

			}
			if ((stype & 0x10) != 0) {
				xmlw.writeElement("c:showBubbleSize", "val", "1");
			}

			String separator = label.getStyleImpl().m_separator;
			if (separator != null) {
				boolean defaultSeparator = false;
				// The default separator is a newline for type 10 (category name and percent) and a
				// comma otherwise; e.g. type 10 with ";" writes c:separator, with a newline it
				// writes nothing.
				if (stype == 10) {
					defaultSeparator = "\n".equals(separator);
				} else {
					defaultSeparator = ",".equals(separator);
				}
				if (!(defaultSeparator))
					xmlw.writeElementValue("c:separator", XmlEscaper.encodeXML(separator));
			}
		}
	}

	/**
	 * A default value format writes nothing; otherwise the format is unparsed with the group's
	 * locale info into formatCode.
	 */
	private void writeNumFmt(TextFrame label, XmlWriter xmlw) {
		if (!label.isDefaultValueFormat()) {
			xmlw.startElement("c:numFmt");

			ValueFormat vfmt = label.m_valueFormat;
			TextBuffer sb = new TextBuffer();
			WorkbookGroup podFormat = label.getGroup();
			vfmt.unparse(podFormat, podFormat
					.getBasicLocaleInfo(), sb);
			sb.toString();
			xmlw.writeAttribute("formatCode", XmlEscaper
					.encodeXML(sb.toString()));
			// sourceLinked is 1 when the label's format is linked to the source cells, otherwise
			// 0.
			xmlw.writeAttribute("sourceLinked",
					label.m_bValueFormatLinked ? "1" : "0");

			xmlw.finishElement();
		}

	}

	private void writeDelete(XmlWriter xmlw) {
		xmlw.startElement("c:delete");
		xmlw.writeAttribute("val", "1");
		xmlw.finishElement();
	}

	/**
	 * Writes the X and Y ids, plus Z for 3D groups, using axisId so they match the ids that
	 * writeAxis writes.
	 */
	private void writeAxIds(ChartGroup group, XmlWriter xmlw) {
		AxisSet axes = group.getAxes();
		xmlw.startElement("c:axId"); //$NON-NLS-1$
		xmlw.writeAttribute("val", axisId(axes, 0)); //$NON-NLS-1$
		xmlw.finishElement();

		xmlw.startElement("c:axId"); //$NON-NLS-1$
		xmlw.writeAttribute("val", axisId(axes, 1)); //$NON-NLS-1$
		xmlw.finishElement();

		if (group.do3Dimensional()) {
			xmlw.startElement("c:axId"); //$NON-NLS-1$
			xmlw.writeAttribute("val", axisId(axes, 2)); //$NON-NLS-1$
			xmlw.finishElement();
		}
	}

	/**
	 * Ids are the axis objects' hash codes, so a group and its axis element agree; the secondary X
	 * axis always gets 1, and an unknown type gives -1.
	 */
	private int axisId(AxisSet axes, int type) {
		switch (type) {
		case 0: {
			if (axes.isPrimary()) {
				ChartAxis axis = axes.getXAxisImpl();
				return axis.hashCode();
			} else {
				return 1;
			}
		}
		case 1: {
			ChartAxis axis = axes.getYAxisImpl();
			return axis.hashCode();
		}

		case 2: {
			ChartAxis axis = axes.getZAxisImpl();
			return axis.hashCode();
		}
		default:
			return -1;
		}
	}

	/**
	 * -1 linear, 0 poly, 1 exp, 2 log, 3 power, 4 movingAvg; any other code writes an empty
	 * trendline type.
	 */
	private String trendTypeName(int type) {
		String value = null;

		switch (type) {
		case -1:
			value = "linear";
			break;
		case 0:
			value = "poly";
			break;
		case 1:
			value = "exp";
			break;
		case 2:
			value = "log";
			break;
		case 3:
			value = "power";
			break;
		case 4:
			value = "movingAvg";
			break;
		default:
			value = "";
		}

		return value;
	}

	private void writeTrendline(TrendLine trendline, XmlWriter xmlw) {
		xmlw.startElement("c:trendline"); //$NON-NLS-1$

		String name = trendline.getName();

		// A name is written only when the trendline text is not automatic.
		if (!trendline.isAutoText())
			xmlw.writeElementValue("c:name", XmlEscaper.encodeXML(name)); //$NON-NLS-1$

		writeSpPr(trendline.getRWLine(), xmlw);

		short ttype = trendline.getType();
		xmlw.startElement("c:trendlineType"); //$NON-NLS-1$
		String typeString = trendTypeName(ttype);

		xmlw.writeAttribute("val", typeString); //$NON-NLS-1$
		xmlw.finishElement();

		// Polynomial trendlines (0) add their order and moving averages (4) add their period;
		// other types add neither.
		switch (ttype) {
		case 0:
			xmlw.startElement("c:order");
			xmlw.writeAttribute("val", trendline.getOrder());
			xmlw.finishElement();
			break;
		case 4:
			xmlw.writeElement(
					"c:period", "val", String.valueOf(trendline.getPeriod())); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		}

		// Forecast periods of exactly 0 are left out.
		double forward = trendline.getForecastForward();
		if (forward != 0.0)
			xmlw.writeElement(
					"c:forward", "val", String.valueOf(forward)); //$NON-NLS-1$ //$NON-NLS-2$

		double backward = trendline.getForecastBackward();
		if (backward != 0.0)
			xmlw.writeElement(
					"c:backward", "val", String.valueOf(backward)); //$NON-NLS-1$ //$NON-NLS-2$

		// An intercept applies only to exp, linear and poly trendlines, and only when it is not
		// automatic.
		if (ttype == 1
				|| ttype == -1 || ttype == 0) {
			if (!trendline.isAutoIntercept()) {
				xmlw.writeElement(
						"c:intercept", "val", String.valueOf(trendline.getIntercept())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (trendline.isDisplayRSquared())
			xmlw.writeElement("c:dispRSqr", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		// //$NON-NLS-3$

		if (trendline.isDisplayEquation())
			xmlw.writeElement("c:dispEq", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		// //$NON-NLS-3$

		xmlw.finishElement();
	}

	/**
	 * 1 percentage, 2 fixedVal, 3 stdDev, 5 stdErr; any other source, 4 included, becomes
	 * fixedVal.
	 */
	private String errValTypeName(int type) {
		switch (type) {
		case 1:
			return "percentage"; //$NON-NLS-1$
		case 2:
			return "fixedVal"; //$NON-NLS-1$
		case 3:
			return "stdDev"; //$NON-NLS-1$
		case 5:
			return "stdErr"; //$NON-NLS-1$
		default:
			return "fixedVal";
		}
	}

	private void writeErrBars(ErrorBar plus, ErrorBar minus,
			String direction, XmlWriter xmlw) {
		boolean hasLeft = plus.isVisible();
		boolean hasRight = minus.isVisible();

		// Nothing is written when both bars are hidden; e.g. only the minus bar visible gives
		// errBarType minus.
		if (hasLeft || hasRight) {
			xmlw.startElement("c:errBars"); //$NON-NLS-1$
			xmlw.writeElement("c:errDir", "val", direction); //$NON-NLS-1$
			// //$NON-NLS-2$

			String typeString = (hasLeft && hasRight ? "both"
					: (hasLeft ? "plus" : "minus")); //$NON-NLS-1$
			// //$NON-NLS-2$
			// //$NON-NLS-3$
			// //$NON-NLS-4$
			xmlw.writeElement(
					"c:errBarType", "val", typeString); //$NON-NLS-1$ //$NON-NLS-2$

			// Value type, end cap, value and line all come from the plus bar when it is visible,
			// otherwise from the minus bar.
			ErrorBar def = (hasLeft ? plus : minus);

			String valType = errValTypeName(def.getSource());
			xmlw.writeElement(
					"c:errValType", "val", valType); //$NON-NLS-1$ //$NON-NLS-2$
			if (!def.isTeeTop()) {
				xmlw.writeElement(
						"c:noEndCap", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			xmlw.writeElement("c:val", "val", String.valueOf(def
					.getValue()));

			if (hasLeft) {
				writeSpPr(plus.getRWLine(), xmlw);
			} else {
				writeSpPr(minus.getRWLine(), xmlw);
			}
			xmlw.finishElement();
		}

	}

	private void writeDataRef(ChartSeries series, String elementName,
			int type, String valueType, XmlWriter xmlw) {
		int seriesIndex = series.getIndex();
		// A literal array takes priority over a formula; with neither, the element is left out.
		if (writeLiteral(series, elementName, seriesIndex, type, valueType,
				xmlw)) {
			return;
		}

		String formula = ((ChartData)dataSource).getSeries(seriesIndex)
				.getDim(type).getFormula(true);

		if (formula != null) {
			xmlw.startElement(elementName);

			// The multi-level test comes first; otherwise a value type of "text", in any case,
			// chooses a string reference and any other type a numeric one.
			if (((ChartData)dataSource).isMultiLevelFormula(
					seriesIndex, type)) {
				writeMultiLvlStrRef(formula, xmlw);
			} else {
				if (valueType.equalsIgnoreCase("text"))
					writeStrRef(formula, xmlw);
				else
					writeNumRef(formula, xmlw);

			}
			xmlw.finishElement();
		}

	}

	private void writeMultiLvlStrRef(String formula, XmlWriter xmlw) {
		xmlw.startElement("c:multiLvlStrRef"); //$NON-NLS-1$
		xmlw.writeElementValue(
				"c:f", XmlEscaper.encodeXML(formula)); //$NON-NLS-1$

		xmlw.finishElement();

	}

	/**
	 * After the formula an empty numCache element is written, with no cached points.
	 */
	private void writeNumRef(String formula, XmlWriter xmlw) {
		xmlw.startElement("c:numRef"); //$NON-NLS-1$
		xmlw.writeElementValue(
				"c:f", XmlEscaper.encodeXML(formula)); //$NON-NLS-1$

		xmlw.startElement("c:numCache"); //$NON-NLS-1$
		xmlw.finishElement();
		xmlw.finishElement();

	}

	private boolean writeLiteral(ChartSeries series, String elementName,
			int seriesIndex, int dataDimension, String valueType, XmlWriter xmlw) {
		ValueArray data = ((ChartData)dataSource).getValueArray(seriesIndex,
				dataDimension);
		// Returns false without writing when the dimension has no literal, so the caller falls
		// back to the formula.
		if (data == null) {
			return false;
		}

		xmlw.startElement(elementName);
		// "numeric" in any case chooses numLit; every other value type gives strLit.
		xmlw.startElement((valueType.equalsIgnoreCase("numeric") ? "c:numLit"
				: "c:strLit"));

		// ptCount is the column count, but only the first row is read, and the loop stops early
		// when that row is shorter.
		int size = data.getColCount();
		xmlw.writeElement("c:ptCount", "val", String.valueOf(size));

		for (int i = 0; i < size; i++) {

			if (i >= data.m_rows[0].length) {
				break;
			}

			xmlw.startElement("c:pt");

			xmlw.writeAttribute("idx", i);
			xmlw.startElement("c:v");
			ScalarValue value = data.m_rows[0][i];

			// A numeric type writes the number's String.valueOf form, and "text" writes escaped
			// text; any other type leaves c:v empty.
			if (valueType.equalsIgnoreCase("numeric")) {
				xmlw.writeText(String.valueOf(value.getNumber()));

			} else if (valueType.equalsIgnoreCase("text")) {
				TextBuffer out = new TextBuffer();
				value.getText(out,((ChartData)dataSource).getGroup());
				xmlw.writeText(XmlEscaper.encodeXML(out
						.toString()));
			}

			xmlw.finishElement();
			xmlw.finishElement();
		}

		xmlw.finishElement();
		xmlw.finishElement();

		return true;

	}

	/**
	 * 0 b, 1 tr, 2 t, 3 r, 4 l; any other placement gives null.
	 */
	private String legendPosName(int position) {
		switch (position) {
		case 0:
			return "b"; //$NON-NLS-1$
		case 1:
			return "tr"; //$NON-NLS-1$
		case 2:
			return "t"; //$NON-NLS-1$
		case 3:
			return "r"; //$NON-NLS-1$
		case 4:
			return "l"; //$NON-NLS-1$
		default:
			return null;
		}
	}

	private void writeLegend(ChartLegend legend, XmlWriter xmlw) {
		// A hidden legend writes nothing; otherwise legendPos comes first, then the entries,
		// layout, overlay, spPr and txPr.
		if (!legend.isVisible()) {
			return;
		}

		xmlw.startElement("c:legend"); //$NON-NLS-1$
		xmlw.startElement("c:legendPos"); //$NON-NLS-1$
		xmlw.writeAttribute(
				"val", legendPosName(legend.getPlacement())); //$NON-NLS-1$

		xmlw.finishElement();

		int itemCount = legend.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			writeLegendEntry(legend.getItemImpl(i), i, xmlw);
		}

		writeLayout(legend, xmlw);

		if (legend.bOverLay != null) {
			xmlw.startElement("c:overlay"); //$NON-NLS-1$
			xmlw.writeAttribute(
					"val", legend.bOverLay.booleanValue()); //$NON-NLS-1$

			xmlw.finishElement();
		}

		writeFillAndLine(legend, xmlw);
		writeTxPr(legend, xmlw);

		xmlw.finishElement();
	}

	private void writeLegendEntry(LegendEntry item, int idx, XmlWriter xmlw) {
		// A visible entry without its own label is skipped; a hidden one is marked deleted, and
		// the idx is its place in the legend.
		if (item.isVisible() && !item.hasLabel())
			return;

		xmlw.startElement("c:legendEntry");
		xmlw.startElement("c:idx");
		xmlw.writeAttribute("val", idx);
		xmlw.finishElement();

		if (!item.isVisible()) {
			writeDelete(xmlw);
		}

		if (item.hasLabel())
			writeTxPr(item.getLabelImpl(), xmlw);

		xmlw.finishElement();
	}

	/**
	 * Both overloads wrap the frame's fill and line style in a ShapeFormatImpl with no other
	 * settings and hand it to writeSpPr.
	 */
	private void writeFillAndLine(BackDrop fillable, XmlWriter xmlw) {
		writeSpPr(new ShapeFormatImpl(null, fillable.getFill(), fillable
				.getLineStyle()), xmlw);
	}

	private void writeFillAndLine(TextFrame fillable, XmlWriter xmlw) {
		writeSpPr(new ShapeFormatImpl(null, fillable.getFill(), fillable
				.getLineStyle()), xmlw);
	}

	private void writeSpPr(ShapeFormat fill, XmlWriter xmlw) {
		// Nothing is written when fill and line are each unused or automatic, so a shadow alone
		// never reaches writeShadow.
		if ((!fill.isFillUsed() || fill.getFill().isAuto())
				&& (!fill.isLineUsed() || fill.getPen().isAuto())) {
			return;
		}

		xmlw.startElement("c:spPr");
		if (fill.isFillUsed()) {
			writeFill(fill.getFill(), xmlw);
		}

		if (fill.isLineUsed()) {
			writeLine(fill.getPen(), xmlw);
		}

		writeShadow(fill, xmlw);

		xmlw.finishElement();

	}

	/**
	 * The shadow uses fixed distance, direction, alignment and a black colour, whatever the shape.
	 */
	private void writeShadow(ShapeFormat fill, XmlWriter xmlw) {

		if (fill.isShadow()) {
			xmlw.startElement("a:effectLst");
			xmlw.startElement("a:outerShdw");
			xmlw.writeAttribute("dist", "35921");
			xmlw.writeAttribute("dir", "2700000");
			xmlw.writeAttribute("algn", "br");
			xmlw.writeElement("a:srgbClr", "val", "000000");

			xmlw.finishElement();
			xmlw.finishElement();
		}
	}

	private void writeFill(N.FillFormat fill, XmlWriter xmlw) {
		
		// The checks run in order solid, pattern, gradient, transparent; a gradient with null
		// stops writes nothing.
		if(fill.isAuto()) {
			return;
		}

		if (fill.isSolid()) {
			writeColorOrGradient(fill, xmlw);
		} else if (fill.isPattern()) {
			writePattern(fill, xmlw);
		} else if (fill.isGradient()) {
			GradientFill gradientStops = fill.getGradientStops();
			if (gradientStops != null) {
				GradientFillWriter mLineStyleSerializer = new GradientFillWriter();
				mLineStyleSerializer.Serialize(xmlw, gradientStops);
			}
		}else if(fill.isTransparent()) {
			writeNoFill(xmlw);
		}
		
	}
	private void writeNoFill(XmlWriter xmlw) {
		xmlw.startElement("a:noFill");
		xmlw.finishElement();
	}

	/**
	 * A stored gradient string is written unchanged instead of the solid foreground colour.
	 */
	protected void writeColorOrGradient(N.FillFormat fmt, XmlWriter xmlw) {
		String gradientString = fmt.getGradientString();
		if (gradientString == null) {
			writeSolidFill(fmt.getForegroundColor(), xmlw);
			return;
		}

		xmlw.write(gradientString, true);

	}

	protected void writeSolidFill(int color, XmlWriter xmlw) {
		xmlw.startElement("a:solidFill"); //$NON-NLS-1$
		xmlw.startElement("a:srgbClr"); //$NON-NLS-1$
		xmlw.writeAttribute("val", colorHex(color)); //$NON-NLS-1$ //$NON-NLS-2$
		xmlw.finishElement();
		xmlw.finishElement();
	}

	private void writeColorElement(String element, int color,
			XmlWriter xmlw) {
		xmlw.startElement(element);
		xmlw.startElement("a:srgbClr");
		xmlw.writeAttribute("val", colorHex(color));
		xmlw.finishElement();
		xmlw.finishElement();
	}

	/**
	 * The colour goes through the chart palette and is cut to its low 24 bits; e.g. a palette
	 * value 0x01336699 gives "336699".
	 */
	private String colorHex(int rgb) {
		rgb = (chartData.getPalette().getRGB(rgb) & 0xffffff);
		TextBuffer sbSolid = new TextBuffer();
		sbSolid.appendHex(rgb, 6);
		return sbSolid.toString();
	}

	/**
	 * The pattern preset comes from patternName, followed by the foreground and then the
	 * background colour.
	 */
	private void writePattern(N.FillFormat fill, XmlWriter xmlw) {
		xmlw.startElement("a:pattFill");
		xmlw.writeAttribute("prst", patternName(fill
				.getPattern()));

		writeColorElement("a:fgClr", fill
				.getForegroundColor(), xmlw);
		writeColorElement("a:bgClr", fill
				.getBackgroundColor(), xmlw);

		xmlw.finishElement();
	}

	/**
	 * Pattern codes 0 to 47 each have one preset name; other codes give null.
	 */
	private String patternName(int pattern) {
		switch (pattern) {
		case 0:
			return "pct5";
		case 1:
			return "pct50";
		case 2:
			return "ltDnDiag";
		case 3:
			return "vert";
		case 4:
			return "dashDnDiag";
		case 5:
			return "zigZag";
		case 6:
			return "divot";
		case 7:
			return "smGrid";
		case 8:
			return "pct10";
		case 9:
			return "pct60";
		case 10:
			return "ltUpDiag";
		case 11:
			return "horz";
		case 12:
			return "dashUpDiag";
		case 13:
			return "wave";
		case 14:
			return "dotGrid";
		case 15:
			return "lgGrid";
		case 16:
			return "pct20";
		case 17:
			return "pct70";
		case 18:
			return "dkDnDiag";
		case 19:
			return "narVert";
		case 20:
			return "dashHorz";
		case 21:
			return "diagBrick";
		case 22:
			return "dotDmnd";
		case 23:
			return "smCheck";
		case 24:
			return "pct25";
		case 25:
			return "pct75";
		case 26:
			return "dkUpDiag";
		case 27:
			return "narHorz";
		case 28:
			return "dashVert";
		case 29:
			return "horzBrick";
		case 30:
			return "shingle";
		case 31:
			return "lgCheck";
		case 32:
			return "pct30";
		case 33:
			return "pct80";
		case 34:
			return "wdDnDiag";
		case 35:
			return "dkVert";
		case 36:
			return "smConfetti";
		case 37:
			return "weave";
		case 38:
			return "trellis";
		case 39:
			return "openDmnd";
		case 40:
			return "pct40";
		case 41:
			return "pct90";
		case 42:
			return "wdUpDiag";
		case 43:
			return "dkHorz";
		case 44:
			return "lgConfetti";
		case 45:
			return "plaid";
		case 46:
			return "sphere";
		case 47:
			return "solidDmnd";
		default:
			return null;
		}
	}

	/**
	 * An automatic pen writes nothing; otherwise a:ln is written, with w only when the EMU width
	 * is nonzero.
	 */
	private void writeLine(LineFormat pen, XmlWriter xmlw) {
		if (pen.isAuto()) {
			return;
		}

		xmlw.startElement("a:ln");

		if (pen.getWidthEMUs() != 0) {
			xmlw.writeAttribute("w", pen.getWidthEMUs());
		}

		// A default-colored pen writes no fill, but its dash. Dash 1 (solid) is treated as the
		// default and omitted.
		if (!pen.isDefaultColor() || pen.getStyle() != 1) {
			// A transparent pen writes noFill and no dash, even when its style is not solid.
			if (pen.isTransparent()) {
				writeNoFill(xmlw);
			} else {

				if (!pen.isDefaultColor()) {
					writeSolidFill(pen.getColor(), xmlw);
				}

				short lineStyle = (short) pen.getStyle();
				if (lineStyle != 1) {
					xmlw.startElement("a:prstDash");
					xmlw.writeAttribute("val", dashName(lineStyle));
					xmlw.finishElement();
				}
			}
		}

		xmlw.finishElement();

	}

	/**
	 * Dash codes 1 to 9 map to preset names; other codes give null.
	 */
	private String dashName(int lineStyle) {
		switch (lineStyle) {
		case 1:
			return "solid";
		case 2:
			return "dot";
		case 3:
			return "sysDash";
		case 4:
			return "dash";
		case 5:
			return "dashDot";
		case 6:
			return "lgDash";
		case 7:
			return "lgDashDot";
		case 8:
			return "lgDashDotDot";
		case 9:
			return "sysDashDotDot";
		default:
			return null;
		}
	}

	/**
	 * Primary sets write X, Y and then Z when used. Secondary sets write Y first, then X. A LibraryException
	 * exception is printed and not rethrown, so the rest of the chart is still written.
	 */
	private void writeAxes(AxisSet axes, XmlWriter xmlw) {
		try {
			if (axes.isPrimary()) {
				writeAxis(axes, AXIS_X, AXIS_Y, xmlw);
				writeAxis(axes, AXIS_Y, AXIS_X, xmlw);
				if (axes.usesZAxis())
					writeAxis(axes, AXIS_Z, AXIS_Y, xmlw);
			} else {// secondary axes
				writeAxis(axes, AXIS_Y, AXIS_X, xmlw);
				writeAxis(axes, AXIS_X, AXIS_Y, xmlw);
			}
		} catch (LibraryException e) {
			e.printStackTrace();
		}
	}

	/**
	 * type picks the axis written and crossType the axis it crosses, which is Y for X and Z and X
	 * for Y.
	 */
	private void writeAxis(AxisSet axes, int type,
			int crossType, XmlWriter xmlw) throws LibraryException {
		AxisScale scale;

		ChartAxis axis;
		if (type == AXIS_Y) {
			axis = axes.getYAxisImpl();
		} else if (type == AXIS_Z) {
			axis = axes.getZAxisImpl();
		} else {
			axis = axes.getXAxisImpl();
		}

		ChartAxis crossAxis = (crossType == AXIS_Y ? axes.getYAxisImpl()
				: axes.getXAxisImpl());

		scale = axis.getScale();
		short scaleType = axis.getScale().getType();

		String axisElem;
		// Scale type 2 gives dateAx, 1 valAx, 3 serAx, and any other type catAx.
		switch (scaleType) {
		case 2:
			axisElem = "c:dateAx"; //$NON-NLS-1$
			break;
		case 1:
			axisElem = "c:valAx"; //$NON-NLS-1$
			break;
		case 3:
			axisElem = "c:serAx"; //$NON-NLS-1$
			break;
		default:
			axisElem = "c:catAx"; //$NON-NLS-1$
		}

		xmlw.startElement(axisElem);

		int axId = axisId(axes, type);
		xmlw.writeElement(
				"c:axId", "val", String.valueOf(axId)); //$NON-NLS-1$ //$NON-NLS-2$

		xmlw.startElement("c:scaling"); //$NON-NLS-1$

		// Category and series scales write only their orientation, value scales add log base and
		// limits, and date scales add limits.
		switch (scaleType) {
		case 0:
		case 3:
			writeOrientation(scale, xmlw);
			break;
		case 1:
			writeValueScaling(axis.getValueScaleImpl(), xmlw);
			break;
		case 2:
			writeTimeScaling(axis.getTimeScaleImpl(), xmlw);
			break;
		}

		xmlw.finishElement();

		// The secondary X axis, whose id is always 1, and any hidden axis are written as deleted.
		if (axId == 1 || !axis.isVisible()) {
			writeDelete(xmlw);
		}

		xmlw.writeElement(
				"c:axPos", "val", axPosName(axes, type)); //$NON-NLS-1$ //$NON-NLS-2$

		writeLinesIfVisible(
				"c:majorGridlines", axis.getMajorGrid(), xmlw); //$NON-NLS-1$

		writeLinesIfVisible(
				"c:minorGridlines", axis.getMinorGrid(), xmlw); //$NON-NLS-1$

		// The title key is set*3+type; e.g. the secondary Y axis reads key 1*3+1 = 4.
		String textRef = null;
		if(dataSource instanceof ChartData) {
			textRef = ((ChartData)dataSource).getAxisTitle((short)type,axes.isPrimary() ? 0 : 1);
		}
		// Primary axes always go to writeTitle, while a secondary category axis never gets a
		// title.
		if (scaleType != 0
				|| axes.isPrimary()) {
			writeTitle(axis.getTitle(), xmlw, textRef);
		}

		writeNumFmt(axis.getLabels(), xmlw);

		if (!axis.getMajorTick().isDefaultStyle())
			xmlw.writeElement(
					"c:majorTickMark", "val", tickMarkName(axis.getMajorTick().getStyle())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		if (!axis.getMinorTick().isDefaultStyle())
			xmlw.writeElement(
					"c:minorTickMark", "val", tickMarkName(axis.getMinorTick().getStyle())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// tickLblPos is always written, and tickLabelPosName gives null for codes outside 0 to 3.
		xmlw.writeElement(
				"c:tickLblPos", "val", tickLabelPosName(axis.getMajorTick().getLabelPosition())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		writeSpPr(axis.getRWLine(), xmlw);

		writeTxPr(axis.getLabels(), xmlw);

		// crossAx carries the id of the crossing axis, matching that axis's own axId element.
		xmlw.writeElement(
				"c:crossAx", "val", String.valueOf(axisId(axes, crossType))); //$NON-NLS-1$ //$NON-NLS-2$

		writeCrosses(crossAxis, axes.isPrimary(), xmlw);

		// A value axis writes major and minor units only when they are not automatic; a
		// displayUnit of -1 writes a custom unit, and other nonzero codes a built-in unit name.
		if (scaleType == 1) {
			ValueScale value = axis.getValueScaleImpl();
			if (!value.isAutoMajorUnit()) {
				xmlw.writeElement(
						"c:majorUnit", "val",String.valueOf(value.getMajorUnit())); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (!value.isAutoMinorUnit()) {
				xmlw.writeElement(
						"c:minorUnit", "val", String.valueOf(value.getMinorUnit())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if(value.displayUnit!=0) {
				
				if(value.displayUnit==-1) {
					xmlw.startElement("c:dispUnits");
					xmlw.writeElement("c:custUnit", "val",String.valueOf(value.displayUnitValue));
					xmlw.finishElement();
				} else {
					String displayUnit = builtInUnitName(value.displayUnit);
					xmlw.startElement("c:dispUnits");
					xmlw.writeElement("c:builtInUnit", "val", displayUnit);
					xmlw.finishElement();
				}
				
			}
		} else {
			// For other axes a null auto flag writes auto 1, except on series axes, which write
			// none.
			Boolean auto = axis.getAxisAuto();
			if (auto != null) {
				xmlw.writeElement("c:auto", "val",
						(auto.booleanValue() ? "1" : "0"));
			} else if (scaleType != 3) {
				xmlw.writeElement("c:auto", "val", "1");
			}
			String noMultiLvlLbl = axis.getNoMultiLvlLbl();

			// Category axes write lblOffset unless it is -1, and noMultiLvlLbl as stored.
			if (scaleType == 0) {
				CategoryScale category_scale = axis.getSeriesScale();
				int offset = category_scale.getOffset();
				if (offset != -1) {
					xmlw.writeElement("c:lblOffset", "val",
							String.valueOf(offset));
				}
				if(noMultiLvlLbl!=null) {
					xmlw.writeElement("c:noMultiLvlLbl", "val",noMultiLvlLbl);
				}
			}

			// A date axis writes majorUnit and majorTimeUnit together, and only when the major
			// unit is not automatic.
			if (scaleType == 2) {// writeTimeAxis
				DateScale scale_type = axis.getTimeScaleImpl();
				if (!scale_type.isAutoMajorUnit()) {
					xmlw.writeElement(
							"c:majorUnit", "val",String.valueOf(scale_type.getMajorUnitInterval())); //$NON-NLS-1$ //$NON-NLS-2$
					String timeUnitName = timeUnitName(scale_type.getMajorUnitType());
					xmlw.writeElement(
							"c:majorTimeUnit", "val", timeUnitName); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} 
			else if (noMultiLvlLbl==null &&(scaleType == 0
					|| scaleType == 3)) {
				CategoryScale series_scale = axis.getSeriesScale();

				xmlw.writeElement(
						"c:tickLblSkip", "val", String.valueOf(series_scale
								.getTickLabelFrequency())); //$NON-NLS-1$ //$NON-NLS-2$

				xmlw.writeElement(
						"c:tickMarkSkip", "val", String.valueOf(series_scale
								.getTickFrequency())); //$NON-NLS-1$ //$NON-NLS-2$

			}
		}

		xmlw.finishElement();
	}

	/**
	 * Codes 1 to 9 name the units from hundreds to trillions; other codes give null.
	 */
	private String builtInUnitName(int unit) {
		switch (unit) {
		case 1:
			return "hundreds"; 
		case 2:
			return "thousands"; 
		case 3:
			return "tenThousands"; 
		case 4:
			return "hundredThousands"; 
		case 5:
			return "millions"; 
		case 6:
			return "tenMillions"; 
		case 7:
			return "hundredMillions"; 
		case 8:
			return "billions";
		case 9:
			return "trillions";
		default:
			return null;
		}
	}

	/**
	 * Codes 0 to 4 give days, 5 and 6 months, 7 years; others give null.
	 */
	private String timeUnitName(int units) {
		switch (units) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			return "days"; //$NON-NLS-1$
		case 5:
		case 6:
			return "months"; //$NON-NLS-1$
		case 7:
			return "years"; //$NON-NLS-1$
		default:
			return null;
		}
	}

	/**
	 * A reversed scale gives maxMin, any other scale minMax.
	 */
	private void writeOrientation(AxisScale scale, XmlWriter xmlw) {
		xmlw.writeElement(
				"c:orientation", "val",(scale.isReverseOrder() ? "maxMin"
						: "minMax")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// //$NON-NLS-5$
	}

	private void writeValueScaling(ValueScale scale, XmlWriter xmlw) {
		try {
			// A logarithmic scale always writes base 10; a LibraryException is printed, so the
			// scaling may stop partway.
			if (scale.isLogarithmic()) {
				xmlw.writeElement("c:logBase", "val", "10"); //$NON-NLS-1$ //$NON-NLS-2$
				// //$NON-NLS-3$
			}

			writeOrientation(scale, xmlw);

			if (!scale.isAutoMaximum()) {
				xmlw.writeElement(
						"c:max", "val", String.valueOf(scale.getMaximum())); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (!scale.isAutoMinimum()) {
				xmlw.writeElement(
						"c:min", "val", String.valueOf(scale.getMinimum())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (LibraryException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as value scaling without the log base: orientation first, then max and min only
	 * when they are not automatic.
	 */
	private void writeTimeScaling(DateScale scale, XmlWriter xmlw) {
		try {
			writeOrientation(scale, xmlw);

			if (!scale.isAutoMaximum()) {
				xmlw.writeElement(
						"c:max", "val", String.valueOf(scale.getMaximum())); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (!scale.isAutoMinimum()) {
				xmlw.writeElement(
						"c:min", "val", String.valueOf(scale.getMinimum())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (LibraryException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 none, 1 low, 2 high, 3 nextTo; others give null.
	 */
	private String tickLabelPosName(int position) {
		switch (position) {
		case 0:
			return "none"; //$NON-NLS-1$
		case 1:
			return "low"; //$NON-NLS-1$
		case 2:
			return "high"; //$NON-NLS-1$
		case 3:
			return "nextTo"; //$NON-NLS-1$
		default:
			return null;
		}
	}

	/**
	 * 0 cross, 1 in, 2 none, 3 out; others give null.
	 */
	private String tickMarkName(int style) {
		switch (style) {
		case 0:
			return "cross"; //$NON-NLS-1$
		case 1:
			return "in"; //$NON-NLS-1$
		case 2:
			return "none"; //$NON-NLS-1$
		case 3:
			return "out"; //$NON-NLS-1$
		default:
			return null;
		}
	}

	private String axPosName(AxisSet axes, int type) {
		ChartAxis axis;
		if (type == AXIS_Y) {
			boolean primaryYAxis = axes.isPrimary();
			axis = axes.getYAxisImpl();

			// A vertical Y axis sits at l on the primary set and r on the secondary, a horizontal
			// one at b or t.
			return (axis.isVertical() ? (primaryYAxis ? "l" : "r") : (primaryYAxis ? "b"
					: "t"));
		}
		// X and Z axes both read the X axis's orientation, so they are placed at l when it is
		// vertical and otherwise at b.
		axis = axes.getXAxisImpl();

		return (axis.isVertical() ? "l" : "b");
	}

	private void writeCrosses(ChartAxis axis, boolean isParent, XmlWriter xmlw)
			throws LibraryException {
		AxisScale scale = axis.getScale();
		String crossesName = crossesName(scale);

		// The axis here is the crossing axis; when that is an X axis of a secondary set, crosses
		// is always max.
		if (axis.getType() == AXIS_X && !isParent) {
			xmlw.writeElement("c:crosses", "val", "max"); //$NON-NLS-1$ //$NON-NLS-2$
			// //$NON-NLS-3$
		} else {
			// Automatic intersection gives autoZero, then max or min from crossesName, and
			// otherwise a numeric crossesAt.
			if (scale.m_bAutoIntersection) {
				xmlw.writeElement
						("c:crosses", "val", "autoZero"); //$NON-NLS-1$ //$NON-NLS-2$
				// //$NON-NLS-3$
			} else if (crossesName != null) {
				xmlw.writeElement(
						"c:crosses", "val", crossesName); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				xmlw.writeElement(
						"c:crossesAt", "val", String.valueOf(scale
								.getIntersection())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// crossBetween is written only when the crossing axis has a category scale.
		if (scale.getType() == 0) {
			xmlw.writeElement("c:crossBetween", "val", axis
					.getCategoryScaleImpl().isCrossBetween() ? "between"
					: "midCat");
		}
	}

	/**
	 * Max is tested first, then min, then automatic intersection; null means the caller writes a
	 * numeric crossing point.
	 */
	private String crossesName(AxisScale scale) {
		if (scale.isCrossMax()) {
			return "max";
		} else if (scale.m_bCrossMin) {
			return "min";
		} else if (scale.m_bAutoIntersection) {
			return "autoZero";
		}

		return null;
	}

	/**
	 * textRef is the default text handed on by writeTitle; data labels pass null, so they always
	 * get rich text.
	 */
	private void writeTitleText(TextFrame label, XmlWriter xmlw,
			String textRef) {
		// A formula reference is used only for a ChartTitle that is a formula and has a reference.
		// Everything else is written as rich text.
		if (label instanceof ChartTitle && ((ChartTitle) label).isFormula()
				&& textRef != null) {
			xmlw.startElement("c:tx");
			xmlw.startElement("c:strRef");
			xmlw.startElement("c:f");
			xmlw.writeText(XmlEscaper.encodeXML(textRef));
			xmlw.finishElement();
			xmlw.finishElement();
			xmlw.finishElement();
		} else {
			xmlw.startElement("c:tx");
			xmlw.startElement("c:rich");
			writeRich(label, xmlw);
			xmlw.finishElement();
			xmlw.finishElement();
		}
	}

	/**
	 * Unlike the bar writer, this never gives clustered: an unstacked group is always standard.
	 */
	private void writeGrouping(ChartGroup group, XmlWriter xmlw) {
		String grouping;
		if (group.isStacked()) {
			grouping = group.isPercent() ? "percentStacked" : "stacked"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			grouping = "standard"; //$NON-NLS-1$
		}

		xmlw.writeElement(
				"c:grouping", "val", grouping); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void writeView3D(View3D chart3d, XmlWriter xmlw) {
		xmlw.startElement("c:view3D");

		// Elevation 15, height 100 and rotation 20 are left out; depthPercent is written without
		// perspective or when it is not 100.
		boolean perspective = chart3d.doUsePerspective();
		int angleRotX = chart3d.getElevation();
		if (angleRotX != 15) {
			xmlw.writeElement(
					"c:rotX", "val", String.valueOf(angleRotX)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		int percent = chart3d.getHeightRatio();
		if (percent != 100) {
			xmlw.writeElement(
					"c:hPercent", "val", String.valueOf(percent)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		int angleRotY = chart3d.getRotation();
		if (angleRotY != 20) {
			xmlw.writeElement(
					"c:rotY", "val", String.valueOf(angleRotY)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		percent = chart3d.getDepthRatio();
		if (!perspective || percent != 100) {
			xmlw.writeElement(
					"c:depthPercent", "val", String.valueOf(percent)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Without perspective rAngAx is 1; with it, the distance is written as the perspective
		// value.
		if (!perspective) {
			xmlw.writeElement("c:rAngAx", "val", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			// //$NON-NLS-3$
		} else {
			xmlw.writeElement(
					"c:perspective", "val", String.valueOf(chart3d.getDistance())); //$NON-NLS-1$ //$NON-NLS-2$
		}

		xmlw.finishElement();
	}

	private void writeUpDownBars(ChartGroup group, XmlWriter xmlw) {
		if (group.do3Dimensional())
			return;

		if (!group.isUpDownBarsVisible())
			return;

		xmlw.startElement("c:upDownBars");
		// The gap width is always 150, with up bars then down bars following.
		xmlw.writeElement("c:gapWidth", "val", "150");

		writeUpBars(group, xmlw);
		writeDownBars(group, xmlw);

		xmlw.finishElement();
	}

	private void writeUpBars(ChartGroup group, XmlWriter xmlw) {
		// Callers have to check visibility first, as writeUpDownBars does; a hidden group throws
		// an AssertionError here.
		if (!group.isUpDownBarsVisible())
			throw new AssertionError();

		xmlw.startElement("c:upBars");

		writeFillAndLine((B.UpDownBars) group.getStockUpBars(), xmlw);

		xmlw.finishElement();
	}

	private void writeDownBars(ChartGroup group, XmlWriter xmlw) {
		if (!group.isUpDownBarsVisible())
			throw new AssertionError();

		xmlw.startElement("c:downBars");

		writeFillAndLine((B.UpDownBars) group.getStockDownBars(), xmlw);

		xmlw.finishElement();
	}

	private void writeTxPr(TextFrame label, XmlWriter xmlw) {
		// A frame with null text writes no txPr at all.
		if (label.getText() == null)
			return;
		xmlw.startElement("c:txPr");
		writeRich(label,xmlw);
		xmlw.finishElement();
	}

	private void writeRich(TextFrame label, XmlWriter xmlw) {
		// A new TextBodyWriter with the workbook and this writer is built for each call, so
		// nothing is carried over from one text body to the next.
		TextBodyWriter ts = new TextBodyWriter(workbook,this);
		ts.writeTextContainer(label,xmlw);
		
	}

}
