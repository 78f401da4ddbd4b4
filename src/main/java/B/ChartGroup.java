/*
 * Holds one plotted group: series that share a chart type and an axis set, with the settings of
 * that type, from bar gaps and overlap to pie angle, hole size, bubble scale, of-pie split and
 * radar style, plus stock lines and up/down bars. ChartReader creates a group for each chart-type
 * element, adds it to the plot, fills the fields directly and appends each series. The getters
 * only read back that state.
 */
package B;

/**
 * A chart group: 0 column, 1 line, 2/3 area, 4 bar, 6 pie, 7 doughnut, 8 scatter, 9 bubble,
 * 10 of-pie, 11 radar, 13 surface.
 */
public class ChartGroup
{
    public int m_nRadarStyle;
    public boolean m_bWireframe;
    final int type;
    final PlotArea plot;
    AxisSet axes;
    final ZI.ObjectArray series = new ZI.ObjectArray(ChartSeries.class);
    boolean stock;
    boolean percent;
    boolean stacked;
    boolean clustered;
    boolean threeD;
    boolean varyColors;
    int startAngle;
    /**
     * These defaults hold until the file gives a value; ChartReader falls back to the same numbers
     * when an element lacks val.
     */
    int holeSize = 50;
    int bubbleScale = 100;
    int gapWidth = 150;
    int gapDepth = 150;
    int overlap;
    boolean ofPieBar;
    boolean splitAuto;
    /**
     * -1 for an unknown split type; both auto and val give 1, and splitAuto tells them apart.
     */
    short splitType;
    double splitValue;
    int secondPieSize = 75;
    /**
     * Bit n is set for each custSplit entry whose val is n.
     */
    final java.util.BitSet customSplit = new java.util.BitSet();
    final ChartLine seriesLines = new ChartLine();
    final ChartLine dropLines = new ChartLine();
    final ChartLine hiLowLines = new ChartLine();
    boolean upDownBars;
    final UpDownBars upBars = new UpDownBars();
    final UpDownBars downBars = new UpDownBars();

    ChartGroup(PlotArea plot, int type)
    {
        this.plot = plot;
        this.type = type;
        // Starts on the primary axis set; ChartReader reassigns it from the group's axis ids.
        axes = plot.getAxesImpl(0);
    }

    public int getType()
    {
        return type;
    }

    public int getStartAngle()
    {
        return startAngle;
    }

    public int getDoughnutPercent()
    {
        return holeSize;
    }

    public int getBubbleSize()
    {
        return bubbleScale;
    }

    public boolean isBOPPOPAutoSplit()
    {
        return splitAuto;
    }

    public boolean isBOPPOPTypeBar()
    {
        return ofPieBar;
    }

    public short getBOPPOPSplitType()
    {
        return splitType;
    }

    /**
     * All three split getters return the same splitValue; which reading applies depends on
     * splitType.
     */
    public double getBOPPOPSplitPercent()
    {
        return splitValue;
    }

    public double getBOPPOPSplitPosition()
    {
        return splitValue;
    }

    public double getBOPPOPSplitValue()
    {
        return splitValue;
    }

    public int getBOPPOPSizePercent()
    {
        return secondPieSize;
    }

    public ChartSeries getSeries(int i)
    {
        return (ChartSeries) series.getObject(i);
    }

    public int getSeriesCount()
    {
        return series.getSize();
    }

    public boolean isCustomSplit(int i)
    {
        return customSplit.get(i);
    }

    public ChartLine getSeriesLines()
    {
        return seriesLines;
    }

    public ChartLine getStockDropLines()
    {
        return dropLines;
    }

    public ChartLine getStockHighLowLines()
    {
        return hiLowLines;
    }

    /**
     * True for a stock group.
     */
    public boolean isStock()
    {
        return stock;
    }

    public boolean isPercent()
    {
        return percent;
    }

    public boolean isStacked()
    {
        return stacked;
    }

    public boolean isClustered()
    {
        return clustered;
    }

    public int getGapDepth()
    {
        return gapDepth;
    }

    public int getGapWidth()
    {
        return gapWidth;
    }

    /**
     * The gap ratio is the overlap negated: an overlap of 100 gives -100, and -25 gives 25.
     */
    public int getBarGapRatio()
    {
        return -overlap;
    }

    public boolean do3Dimensional()
    {
        return threeD;
    }

    public boolean is3Dimensional()
    {
        return threeD;
    }

    public boolean isVaryColors()
    {
        return varyColors;
    }

    public AxisSet getAxes()
    {
        return axes;
    }

    public boolean isUpDownBarsVisible()
    {
        return upDownBars;
    }

    public BackDrop getStockUpBars()
    {
        return upBars;
    }

    public BackDrop getStockDownBars()
    {
        return downBars;
    }
}
