/*
 * Holds one chart series: its format, marker, labels, trendlines, four error bars and data points,
 * tied to the owning ChartGroup that supplies the chart type and leads to the plot, chart and
 * legend. Point values are filled lazily by the loader runnable, which runs once on the first call
 * that counts the points or returns the point array. Trendlines are appended and then given
 * defaults and set up from this series. Trendline fitting sees only points whose y value is a
 * number.
 */
package B;

/**
 * A data series: format, marker, labels, trendlines, error bars and data points.
 */
public class ChartSeries
{
    public BackDrop m_backDrop = new BackDrop();
    public ChartMarker m_marker = new ChartMarker();
    public boolean m_bBubble3D;
    final ChartGroup group;
    int index;
    int order;
    String name = "";
    boolean invertNegative;
    /**
     * Negative means no explicit explosion, which isDefaultExplosion reports as the default.
     */
    int explosion = -1;
    boolean cylinder;
    boolean pyramid;
    boolean smooth;
    final ZI.ObjectArray trendLines = new ZI.ObjectArray(TrendLine.class);
    final ZI.ObjectArray points = new ZI.ObjectArray(DataPoint.class);
    /**
     * Four directions, indexed 0 to 3 by getErrorBarsImpl; an index outside that range throws.
     */
    final ErrorBar[] errorBars = { new ErrorBar(), new ErrorBar(), new ErrorBar(), new ErrorBar() };
    final DataLabels dataLabel = new DataLabels();
    /** reads point values from the book's cells on first use */
    Runnable loader;

    ChartSeries(ChartGroup group)
    {
        this.group = group;
    }

    public short getType()
    {
        // The series shares its group's type, narrowed to a short.
        return (short) group.type;
    }

    public int getIndex()
    {
        return index;
    }

    public int getDisplayOrder()
    {
        return order;
    }

    public String getName()
    {
        return name;
    }

    public BackDrop getBackDrop()
    {
        return m_backDrop;
    }

    public boolean isInvertNegative()
    {
        return invertNegative;
    }

    public boolean isDefaultMarker()
    {
        return m_marker.auto;
    }

    public boolean isDefaultExplosion()
    {
        return explosion < 0;
    }

    public int getExplosion()
    {
        return explosion;
    }

    public int getTrendLineCount()
    {
        return trendLines.getSize();
    }

    public TrendLine getTrendLineImpl(int i)
    {
        return (TrendLine) trendLines.getObject(i);
    }

    /**
     * A new trendline with the defaults, formatted like the series.
     */
    public TrendLine addTrendLine()
    {
        // The trendline is added to the list before setDefaults and init run, so init sees the
        // series with this trendline already counted.
        TrendLine trendline = new TrendLine(this);
        trendLines.add(trendline);
        trendline.setDefaults();
        trendline.init(this);
        return trendline;
    }

    void removeTrendLineNoCheck(int i)
    {
        trendLines.remove(i);
    }

    ZI.ObjectArray getTrendLineArray()
    {
        return trendLines;
    }

    public ErrorBar getErrorBarsImpl(int i)
    {
        return errorBars[i];
    }

    public boolean isCylinder()
    {
        return cylinder;
    }

    public boolean isPyramid()
    {
        return pyramid;
    }

    public boolean isSmoothedLine()
    {
        return smooth;
    }

    public int getDataPointCount()
    {
        load();
        return points.getSize();
    }

    public DataPoint getDataPoint(int i)
    {
        // Unlike getDataPointCount, this does not run the loader, so a caller should count the
        // points first or the list may still be empty.
        return (DataPoint) points.getObject(i);
    }

    public DataPoint getDataPointImpl(int i)
    {
        return (DataPoint) points.getObject(i);
    }

    ZI.ObjectArray getDataPointArray()
    {
        load();
        return points;
    }

    /**
     * The points a trendline is fitted to.
     */
    ZI.ObjectArray getTrendLineDataPoints()
    {
        ZI.ObjectArray s_2 = new ZI.ObjectArray(DataPoint.class);
        // The first getDataPointCount call triggers the load; with y values 1, NaN and 3 the
        // result holds the first and third points.
        for(int i = 0; i < getDataPointCount(); i++)
            if(getDataPoint(i).useForTrendLine())
                s_2.add(points.getObject(i));
        return s_2;
    }

    private void load()
    {
        // The field is cleared before the runnable runs, so a nested call from inside the loader
        // does not start it again, and a loader that throws is not retried.
        Runnable r = loader;
        loader = null;
        if(r != null)
            r.run();
    }

    public DataLabels getDataLabel()
    {
        return dataLabel;
    }

    ChartModel getChart()
    {
        // The chart is reached through the group's plot area.
        return group.plot.m_chart;
    }

    /**
     * The legend of the series' chart.
     */
    ChartLegend getLegend()
    {
        return getChart().getLegend();
    }

    PlotArea getPlot()
    {
        return group.plot;
    }

    void trendLineDataChanged()
    {
    }

    void trendLineChanged(boolean rescale)
    {
    }
}
