/*
 * Gathers everything one chart needs: the chart-level frame, plot area, title, legend and print
 * settings, the chart markup that ChartReader keeps as text, the empty-cell and visible-only
 * plotting options, and fixed scratch storage. The constructor creates each part itself and passes
 * this model to it.
 */
package B;

/**
 * A chart: chart area, plot, title, legend, print settings, markup kept from the file, and
 * scratch data for trendline fits.
 */
public class ChartModel
{
    public TextFrame m_label;
    ZI.WorkbookGroup m_group;
    final PlotArea plot;
    final ChartTitle title;
    final ChartLegend legend;
    final ChartPrintSettings printInfo = new ChartPrintSettings();
    String alternateContent;
    String pivotSource;
    String pivotFmts;
    String dTable;
    Object userShapeRel;
    /**
     * True by default, but ChartReader sets it false when it reads a chart element, so only an
     * explicit plotVisOnly turns it back on.
     */
    boolean plotVisOnly = true;
    int blanksAs;
    /**
     * getMatrices and getScratchPoints hand out these same objects on every call, so all callers
     * share and overwrite them.
     */
    private final ZI.ValueArray[] matrices = { new ZI.ValueArray(), new ZI.ValueArray(), new ZI.ValueArray(), new ZI.ValueArray() };
    private final ZI.ObjectArray scratch = new ZI.ObjectArray(DataPoint.class);

    public ChartModel(ZI.WorkbookGroup group)
    {
        m_group = group;
        m_label = new TextFrame(this);
        plot = new PlotArea(this);
        title = new ChartTitle(this);
        legend = new ChartLegend(this);
    }

    public void prepareForFile()
    {
    }

    public PlotArea getPlot()
    {
        return plot;
    }

    public ChartPrintSettings getPrintInfo()
    {
        return printInfo;
    }

    public ChartTitle getTitle()
    {
        return title;
    }

    public ChartLegend getLegend()
    {
        return legend;
    }

    public String getAlternateContent()
    {
        return alternateContent;
    }

    public String getPivotSourceText()
    {
        return pivotSource;
    }

    public String getPivotFmtsText()
    {
        return pivotFmts;
    }

    public String getDTableTextText()
    {
        return dTable;
    }

    public Object getUserShapeRel()
    {
        return userShapeRel;
    }

    public V.PivotSource getPivotSource()
    {
        return null;
    }

    public boolean isPlotVisibleValuesOnly()
    {
        return plotVisOnly;
    }

    /**
     * 0 gap, 1 zero, 2 span.
     */
    public int getPlotEmptyValuesType()
    {
        return blanksAs;
    }

    ZI.ValueArray[] getMatrices()
    {
        return matrices;
    }

    ZI.ObjectArray getScratchPoints()
    {
        return scratch;
    }

    boolean usesScaleType()
    {
        return true;
    }

    /**
     * Message msgId with its arguments, as a form of the key.
     */
    String formatMessage(int msgId, String a1, String a2)
    {
        // For example, formatMessage(12, "a", "b") gives "#12(a, b)".
        return "#" + msgId + "(" + a1 + ", " + a2 + ")";
    }

    /**
     * The argument message id becomes "#" plus its number, so (12, 7, "x") gives "#12(#7, x)".
     */
    String formatMessage(int msgId, int argMsgId, String a2)
    {
        return formatMessage(msgId, "#" + argMsgId, a2);
    }
}
