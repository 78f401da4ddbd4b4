/*
 * Holds the settings of one trend line attached to a chart series and turns the series' data
 * points into a cached list of plot points for drawing. Setters check their input, then go through
 * notifyChanged, which marks the cache dirty, rebuilds the automatic name and informs the owning
 * series. getPlotValues recomputes only when dirty. It either averages a sliding window of sorted
 * points, or fits a least-squares model in the chart's four shared scratch matrices and evaluates
 * it at evenly spaced x samples widened by forecasts, which it pairs with plot-space x positions.
 * minX and maxX carry the fitted data's x range from fillDataMatrices to fillXValues.
 */
package B;

import ZI.ScalarValue;
import ZI.ValueArray;
import ZI.NJ;

public class TrendLine extends ChartLine
{
    /**
     * NaN selects the automatic intercept; getIntercept then reports 0 and the fit solves for its
     * own constant term.
     */
    public double m_dIntercept;
    /**
     * Forecast lengths in x units, clamped by the axis scale in fillXValues and ignored for the
     * moving average (type 4).
     */
    public double m_dForecastBackward;
    public double m_dForecastForward;
    public boolean m_bDisplayEquation;
    public boolean m_bDisplayRSquared;
    /**
     * Moving-average window size; setPeriod accepts 2 up to one less than the series' data point
     * count.
     */
    public int m_iPeriod;
    /**
     * Polynomial degree, capped by fillDataMatrices and fillXValues at one less than the number of
     * fitted points.
     */
    public int m_iOrder;
    /**
     * Selects the computation in getPlotValues: -1 fillLinear, 0 fillPolynomial, 1
     * fillExponential, 2 fillLogarithmic, 3 fillPower, 4 computeMovingAverage.
     */
    public short m_sType;
    public LegendEntry m_legendItem;
    private ChartSeries series;
    private ZI.TextBuffer nameBuffer;
    private boolean autoText;
    /**
     * Cached result of getPlotValues; null when there are too few points or the fit failed.
     */
    private PlotPointList plotValues;
    /**
     * Set by markDirty on any change that affects data; getPlotValues recomputes only while it is
     * true.
     */
    private boolean plotValuesDirty;
    /**
     * Smallest and largest x written by fillDataMatrices; fillXValues reads them on a value axis,
     * so it must run after fillDataMatrices.
     */
    private double minX;
    private double maxX;

    /**
     * Binds the trend line to its series and creates its legend entry and name buffer; the numeric
     * settings keep Java defaults until setDefaults runs.
     */
    TrendLine(ChartSeries qd)
    {
        series = qd;
        m_legendItem = new TrendLineLegendEntry(this);
        nameBuffer = new ZI.TextBuffer();
    }

    /**
     * The copy constructor leaves the trend-line fields unset, so nameBuffer and series stay null
     * until sharedCopy fills them.
     */
    protected TrendLine(TrendLine trendline, ZI.CopyContext si_2)
    {
        super(trendline, si_2);
    }

    @Override
    public ZI.Copyable sharedNewInstance(ZI.CopyContext si_2)
    {
        return new TrendLine(this, si_2);
    }

    /**
     * Copies the settings from the source, then points series at the copy of the source's series
     * recorded in the context, and marks the cache dirty because plotValues and minX/maxX are not
     * copied.
     */
    @Override
    public void sharedCopy(ZI.CopyableBase x_2, ZI.CopyContext si_2)
    {
        TrendLine trendline = (TrendLine) x_2;
        nameBuffer = (ZI.TextBuffer) ChartUtil.clone(trendline.nameBuffer, si_2);
        m_legendItem = (TrendLineLegendEntry) ChartUtil.clone(trendline.m_legendItem, si_2);
        autoText = trendline.autoText;
        m_bDisplayEquation = trendline.m_bDisplayEquation;
        m_bDisplayRSquared = trendline.m_bDisplayRSquared;
        m_dIntercept = trendline.m_dIntercept;
        m_dForecastBackward = trendline.m_dForecastBackward;
        m_dForecastForward = trendline.m_dForecastForward;
        m_iPeriod = trendline.m_iPeriod;
        m_iOrder = trendline.m_iOrder;
        m_sType = trendline.m_sType;
        super.sharedCopy(x_2, si_2);
        series = (ChartSeries) ChartUtil.getDstCopy(trendline.series, si_2);
        markDirty();
    }

    @Override
    public void delete()
    {
        series.removeTrendLineNoCheck(getIndex());
    }

    public int getAutoLineWidth()
    {
        return 30;
    }

    public int getAutoPaletteIndex()
    {
        return 0;
    }

    public double getForecastBackward()
    {
        return m_dForecastBackward;
    }

    public double getForecastForward()
    {
        return m_dForecastForward;
    }

    /**
     * Found by searching the series' trend-line array on each call.
     */
    public int getIndex()
    {
        return series.getTrendLineArray().find(this);
    }

    public double getIntercept()
    {
        return !isAutoIntercept() ? m_dIntercept : 0.0D;
    }

    public String getName()
    {
        return nameBuffer.toString();
    }

    public int getOrder()
    {
        return m_iOrder;
    }

    public int getPeriod()
    {
        return m_iPeriod;
    }

    public int getSeriesIndex()
    {
        return series.getIndex();
    }

    public short getType()
    {
        return m_sType;
    }

    /**
     * Automatic mode is encoded as NaN in m_dIntercept instead of a separate flag.
     */
    public boolean isAutoIntercept()
    {
        return Double.isNaN(m_dIntercept);
    }

    public boolean isAutoText()
    {
        return autoText;
    }

    @Override
    public boolean isDefaultFormat()
    {
        return m_line.isAuto();
    }

    public boolean isDisplayEquation()
    {
        return m_bDisplayEquation;
    }

    public boolean isDisplayRSquared()
    {
        return m_bDisplayRSquared;
    }

    /**
     * Fills the caller's holder with the current name and returns that same holder.
     */
    public ZI.TextHolder getLegendBuffer(ZI.TextHolder nz)
    {
        nz.init(nameBuffer);
        return nz;
    }

    public void setDisplayEquation(boolean flag)
    {
        if(m_bDisplayEquation != flag)
        {
            m_bDisplayEquation = flag;
            notifyChanged(false, false, false);
        }
    }

    public void setDisplayRSquared(boolean flag)
    {
        if(m_bDisplayRSquared != flag)
        {
            m_bDisplayRSquared = flag;
            notifyChanged(false, false, false);
        }
    }

    /**
     * Forecasts change the sampled x range, so these setters request a rescale as well as a
     * recompute.
     */
    public void setForecastBackward(double d) throws ZI.LibraryException
    {
        if(!ChartUtil.checkTrendLineForecast(d))
            throwBadArgument();
        if(m_dForecastBackward != d)
        {
            m_dForecastBackward = d;
            notifyChanged(true, true, false);
        }
    }

    public void setForecastForward(double d) throws ZI.LibraryException
    {
        if(!ChartUtil.checkTrendLineForecast(d))
            throwBadArgument();
        if(m_dForecastForward != d)
        {
            m_dForecastForward = d;
            notifyChanged(true, true, false);
        }
    }

    /**
     * With auto set the value becomes NaN; since NaN never equals itself, the comparison below
     * then always passes and a notification follows even if the intercept was already automatic.
     */
    public void setIntercept(double d, boolean auto, boolean notify)
    {
        if(auto)
            d = Double.NaN;
        if(m_dIntercept != d)
        {
            m_dIntercept = d;
            if(notify)
                notifyChanged(false, true, false);
        }
    }

    public void setOrder(int i) throws ZI.LibraryException
    {
        if(!ChartUtil.checkTrendLineOrder(i))
            throwBadArgument();
        if(m_iOrder != i)
        {
            m_iOrder = i;
            notifyChanged(false, true, false);
        }
    }

    /**
     * Example: with 10 data points, periods 2 through 9 pass the check.
     */
    public void setPeriod(int i) throws ZI.LibraryException
    {
        if(i < 2 || i >= series.getDataPointCount())
            throwBadArgument();
        if(m_iPeriod != i)
        {
            m_iPeriod = i;
            notifyChanged(false, true, true);
        }
    }

    /**
     * With auto true the buffer is left as it is; it is regenerated from the series name only when
     * notify is true, through notifyChanged and updateName.
     */
    public void setName(String s, boolean auto, boolean notify)
    {
        autoText = auto;
        if(!auto)
            nameBuffer.init(s);
        if(notify)
            notifyChanged(false, false, true);
    }

    public void setType(short word0) throws ZI.LibraryException
    {
        if(!ChartUtil.checkTrendLineType(word0))
            throwBadArgument();
        if(m_sType != word0)
        {
            m_sType = word0;
            notifyChanged(false, true, true);
        }
    }

    /**
     * True only for types 0 through 3 (polynomial, exponential, logarithmic, power in
     * getPlotValues); false for -1, 4 and any other value.
     */
    public boolean usesMultipleXValues()
    {
        switch(m_sType)
        {
        case 0:
        case 1:
        case 2:
        case 3:
            return true;
        }
        return false;
    }

    /**
     * Type 4 selects computeMovingAverage in getPlotValues.
     */
    boolean isNotMovingAverage()
    {
        return m_sType != 4;
    }

    boolean isPolynomial()
    {
        return m_sType == 0;
    }

    void applyLegend(NJ nj)
    {
        m_legendItem.show(nj);
    }

    void applyLegend()
    {
        m_legendItem.show();
    }

    void clearLegend()
    {
        m_legendItem.hide();
    }

    @Override
    final ChartModel getChart()
    {
        return series.getChart();
    }

    final ValueArray[] getMatrices()
    {
        return getChart().getMatrices();
    }

    final ChartLegend getLegend()
    {
        return series.getLegend();
    }

    final PlotArea getPlot()
    {
        return series.getPlot();
    }

    /**
     * flag true selects the forward forecast; a moving average has no forecast and reports 0.
     */
    double getForecast(boolean flag)
    {
        if(isNotMovingAverage())
            return !flag ? m_dForecastBackward : m_dForecastForward;
        else
            return 0.0D;
    }

    /**
     * The automatic pen uses palette index 0 and width 30 from the getters above.
     */
    @Override
    void fillAutoFormat(AutoFormat hz)
    {
        super.fillAutoFormat(hz);
        int i = getAutoPaletteIndex();
        hz.autoPen.setAuto(new N.ColorRef(i), getAutoLineWidth());
    }

    /**
     * Resets to type -1 with automatic intercept and name; markDirty runs before updateName so the
     * next getPlotValues recomputes for the new type.
     */
    @Override
    void setDefaults()
    {
        m_line.setAuto(false);
        m_legendItem.reset();
        m_bDisplayRSquared = false;
        m_bDisplayEquation = false;
        m_dIntercept = Double.NaN;
        m_dForecastForward = 0.0D;
        m_dForecastBackward = 0.0D;
        m_iPeriod = 2;
        m_iOrder = 2;
        m_sType = -1;
        autoText = true;
        markDirty();
        updateName();
    }

    /**
     * Copies the line format from the series' backdrop line.
     */
    public void init(ChartSeries qd)
    {
        m_line.init(qd.m_backDrop.m_line);
    }

    @Override
    void D()
    {
        notifyChanged(false, false, false);
    }

    /**
     * All changes pass here: dataChanged invalidates the cache and tells the series its trend data
     * changed, nameChanged rebuilds the automatic name, and the series is always told of the
     * change, with rescale passed through.
     */
    void notifyChanged(boolean rescale, boolean dataChanged, boolean nameChanged)
    {
        if(dataChanged)
        {
            markDirty();
            series.trendLineDataChanged();
        }
        if(nameChanged)
            updateName();
        series.trendLineChanged(rescale);
    }

    void markDirty()
    {
        plotValuesDirty = true;
    }

    void updateLegend()
    {
        m_legendItem.update();
    }

    /**
     * Rebuilds the name and forces the next getPlotValues to recompute.
     */
    void refresh()
    {
        updateName();
        markDirty();
    }

    /**
     * Only automatic names are rebuilt. A moving average's message embeds the period and the
     * series name; other types pick a message id by type, which stays 0 for an unlisted type.
     */
    void updateName()
    {
        if(autoText)
        {
            ChartModel ii_2 = getChart();
            String s = series.getName();
            String s1;
            if(m_sType == 4)
            {
                s1 = ii_2.formatMessage(1073741860, String.valueOf(m_iPeriod), s);
            } else
            {
                int i = 0;
                switch(m_sType)
                {
                case -1: 
                    i = 1073741855;
                    break;

                case 0:
                    i = 1073741856;
                    break;

                case 1:
                    i = 1073741857;
                    break;

                case 2:
                    i = 1073741858;
                    break;

                case 3:
                    i = 1073741859;
                    break;

                default:
                    break;
                }
                s1 = ii_2.formatMessage(1073741830, i, s);
            }
            nameBuffer.init(s1);
        }
    }

    /**
     * samplesPerStep only takes effect on a recompute, so calling again with another value returns
     * the cached list unless markDirty ran. Fits other than the moving average need at least two
     * trend points from the series, otherwise the cache becomes null.
     */
    public PlotPointList getPlotValues(int samplesPerStep)
    {
        if(plotValuesDirty)
        {
            if(m_sType == 4)
            {
                computeMovingAverage();
            } else
            {
                ZI.ObjectArray s_2 = series.getTrendLineDataPoints();
                if(s_2.getSize() > 1)
                    switch(m_sType)
                    {
                    case -1: 
                        fillLinear(s_2);
                        break;

                    case 0:
                        fillPolynomial(s_2, samplesPerStep);
                        break;

                    case 1:
                        fillExponential(s_2, samplesPerStep);
                        break;

                    case 2:
                        fillLogarithmic(s_2, samplesPerStep);
                        break;

                    case 3:
                        fillPower(s_2, samplesPerStep);
                        break;
                    }
                else
                    plotValues = null;
            }
            plotValuesDirty = false;
        }
        return plotValues;
    }

    /**
     * On a time or value x axis, when the chart uses scale types, the series points are copied
     * into the chart's shared scratch array and sorted, so the result must be used before anything
     * else refills that array; otherwise the series' own array is returned as it is.
     */
    private ZI.ObjectArray getSortedPoints()
    {
        ChartAxisImpl wf = getPlot().getXAxisImpl(0);
        if(getChart().usesScaleType() && (wf.isTimeScale() || wf.isValueScale()))
        {
            ZI.ObjectArray s_2 = getChart().getScratchPoints();
            int i = series.getDataPointCount();
            s_2.setSize(i, false);
            for(int j = 0; j < i; j++)
                s_2.setObject(j, series.getDataPointImpl(j));

            s_2.sort();
            return s_2;
        } else
        {
            return series.getDataPointArray();
        }
    }

    /**
     * Slides a window of m_iPeriod sorted points, keeping a running sum and count of points
     * flagged for trend use; unflagged points are stored as NaN in als[2] so they are not
     * subtracted when they leave the window.
     */
    private void computeMovingAverage()
    {
        ZI.ObjectArray s_2 = getSortedPoints();
        int i = s_2.getSize();
        // j = period - 1 is the index where the first window completes; k is the number of
        // windows, and at least two are needed to draw a line.
        int j = m_iPeriod - 1;
        int k = i - j;
        if(k > 1)
        {
            AxisScale kd = getPlot().getXAxisImpl(0).m_scale;
            ValueArray als[] = getMatrices();
            ValueArray ls = als[0];
            ValueArray ls1 = als[1];
            ValueArray ls2 = als[2];
            ls.setSize(k, 1);
            ls1.setSize(k, 1);
            ls2.setSize(i, 1);
            int l = 0;
            int i1 = 0;
            double d = 0.0D;
            boolean flag = false;
            boolean flag1 = getPlot().getXAxisImpl(0).isValueScale();
            for(int j1 = 0; j1 < i; j1++)
            {
                DataPoint qi = (DataPoint)s_2.getObject(j1);
                double d1 = qi.getY();
                double d3;
                if(qi.useForTrendLine())
                {
                    i1++;
                    d += d1;
                    d3 = d1;
                } else
                {
                    d3 = Double.NaN;
                }
                ls2.getValue(j1, 0).setValue(d3);
                // Once a window is full, emit its average, then drop its oldest value at index l =
                // j1 - j. Example: period 3, y = 2, 4, 6, 8: at j1 = 2 the sum 12 over 3 gives 4
                // and 2 is removed; at j1 = 3 the sum 18 over 3 gives 6.
                if(j1 >= j)
                {
                    double d2;
                    if(i1 > 0)
                    {
                        d2 = d / (double)i1;
                    } else
                    {
                        // A window with no usable points yields NaN and sets flag, so
                        // fillPlotValues leaves it out instead of plotting zero.
                        d2 = Double.NaN;
                        flag = true;
                    }
                    double d4;
                    // Value axes use the point's own x, other axes the scale's plot position for
                    // its index.
                    if(flag1)
                        d4 = qi.getX();
                    else
                        d4 = kd.getPlotPosition(qi.getIndex());
                    ls.getValue(l, 0).setValue(d2);
                    ls1.getValue(l, 0).setValue(d4);
                    d1 = ls2.getValue(l, 0).getNumber();
                    if(!Double.isNaN(d1))
                    {
                        i1--;
                        d -= d1;
                    }
                    l++;
                }
            }

            fillPlotValues(ls, ls1, flag);
        } else
        {
            plotValues = null;
        }
    }

    /**
     * y goes to als[0] and x to als[1]; the first intercept pass subtracts a fixed intercept from
     * y and records in als[3] whether a constant is fitted. als[2] gets evaluation x values in
     * data units; after computeFittedValues swaps matrices, als[0] holds fitted y and the
     * intercept is added back, then als[1] is refilled with matching plot positions.
     */
    private void fillLinear(ZI.ObjectArray s_2)
    {
        ValueArray als[] = getMatrices();
        fillDataMatrices(s_2, als[0], als[1], true);
        applyIntercept(als, true, true);
        ZI.ObjectArray s_2_1 = getSortedPoints();
        // The linear fit uses one sample per step whatever samplesPerStep is.
        fillXValues(s_2_1, als[2], s_2.getSize(), 1, false, false, true);
        if(computeFittedValues(als, 4, false))
        {
            applyIntercept(als, false, true);
            fillXValues(s_2_1, als[1], s_2.getSize(), 1, false, true, true);
            fillPlotValues(als[0], als[1], false);
        } else
        {
            plotValues = null;
        }
    }

    /**
     * Same steps as fillLinear, but x is the point index plus one even on a time axis, with one
     * column per power up to the capped order, and samplesPerStep samples per step.
     */
    private void fillPolynomial(ZI.ObjectArray s_2, int i)
    {
        ValueArray als[] = getMatrices();
        fillDataMatrices(s_2, als[0], als[1], false);
        applyIntercept(als, true, true);
        ZI.ObjectArray s_2_1 = getSortedPoints();
        fillXValues(s_2_1, als[2], s_2.getSize(), i, false, false, false);
        if(computeFittedValues(als, 4, false))
        {
            applyIntercept(als, false, true);
            fillXValues(s_2_1, als[1], s_2.getSize(), i, false, true, false);
            fillPlotValues(als[0], als[1], false);
        } else
        {
            plotValues = null;
        }
    }

    /**
     * Uses a multiplicative intercept: y is divided by it before ln y is fitted and the fitted
     * values are multiplied by it afterwards; an intercept of 0 or less counts as automatic.
     */
    private void fillExponential(ZI.ObjectArray s_2, int i)
    {
        ValueArray als[] = getMatrices();
        fillDataMatrices(s_2, als[0], als[1], true);
        applyIntercept(als, true, false);
        ZI.ObjectArray s_2_1 = getSortedPoints();
        fillXValues(s_2_1, als[2], s_2.getSize(), i, false, false, true);
        if(computeFittedValues(als, 4, true))
        {
            applyIntercept(als, false, false);
            fillXValues(s_2_1, als[1], s_2.getSize(), i, false, true, true);
            fillPlotValues(als[0], als[1], false);
        } else
        {
            plotValues = null;
        }
    }

    /**
     * Fits y against ln x: the data x column and the evaluation x values are logged, the plot
     * positions are not. A constant is always fitted and no intercept applies.
     */
    private void fillLogarithmic(ZI.ObjectArray s_2, int i)
    {
        ValueArray als[] = getMatrices();
        fillDataMatrices(s_2, als[0], als[1], true);
        applyLog(als[1]);
        ZI.ObjectArray s_2_1 = getSortedPoints();
        // flag true lets fillXValues move a non-positive start to 0.5 (scale type 2 with a
        // backward forecast), keeping its log finite.
        fillXValues(s_2_1, als[2], s_2.getSize(), i, true, false, true);
        applyLog(als[2]);
        if(computeFittedValues(als, 3, false))
        {
            fillXValues(s_2_1, als[1], s_2.getSize(), i, false, true, true);
            fillPlotValues(als[0], als[1], false);
        } else
        {
            plotValues = null;
        }
    }

    /**
     * Fits ln y against ln x, so the result has the form c * x^a; like the logarithmic fit it
     * always includes a constant.
     */
    private void fillPower(ZI.ObjectArray s_2, int i)
    {
        ValueArray als[] = getMatrices();
        fillDataMatrices(s_2, als[0], als[1], true);
        applyLog(als[1]);
        ZI.ObjectArray s_2_1 = getSortedPoints();
        fillXValues(s_2_1, als[2], s_2.getSize(), i, true, false, true);
        applyLog(als[2]);
        if(computeFittedValues(als, 3, true))
        {
            fillXValues(s_2_1, als[1], s_2.getSize(), i, false, true, true);
            fillPlotValues(als[0], als[1], false);
        } else
        {
            plotValues = null;
        }
    }

    /**
     * ls holds y and ls1 x, both in column 0. With flag set, rows whose y is NaN are left out;
     * otherwise all rows are kept and a NaN x or y becomes 0.
     */
    private void fillPlotValues(ValueArray ls, ValueArray ls1, boolean flag)
    {
        if(plotValues == null)
            plotValues = new PlotPointList(2);
        int i = ls.getRowCount();
        if(flag)
        {
            plotValues.reset(0, true, false);
            for(int j = 0; j < i; j++)
            {
                double d = ls1.getValue(j, 0).getNumber();
                double d1 = ls.getValue(j, 0).getNumber();
                if(!Double.isNaN(d1))
                    plotValues.add(d, d1);
            }

        } else
        {
            plotValues.reset(i, true, true);
            for(int k = 0; k < i; k++)
            {
                PlotPoint xb = plotValues.getValue(k);
                double d2 = ls1.getValue(k, 0).getNumber();
                if(Double.isNaN(d2))
                    d2 = 0.0D;
                double d3 = ls.getValue(k, 0).getNumber();
                if(Double.isNaN(d3))
                    d3 = 0.0D;
                xb.setX(d2);
                xb.setY(d3);
            }

        }
    }

    /**
     * Writes evenly spaced x samples, each raised to powers 1 up to the column count, into ls. The
     * range is minX..maxX on a value axis; for plot positions (flag1) it is the first and last
     * sorted points' positions on a time axis, else 0 to count - 1; for data x on a time axis
     * (flag2) their data x values; otherwise 1 to count.
     */
    private void fillXValues(ZI.ObjectArray s_2, ValueArray ls, int i, int j, boolean flag, boolean flag1, boolean flag2)
    {
        ChartAxisImpl wf = getPlot().getXAxisImpl(0);
        AxisScale kd = wf.m_scale;
        boolean flag3 = wf.isValueScale();
        boolean flag4 = wf.isTimeScale();
        int k = series.getDataPointCount();
        double d;
        double d1;
        if(flag3)
        {
            d = minX;
            d1 = maxX;
        } else
        if(flag1)
        {
            if(flag4)
            {
                DataPoint qi = (DataPoint)s_2.getObject(0);
                DataPoint qi1 = (DataPoint)s_2.getObject(s_2.getSize() - 1);
                d = kd.getPlotPosition(qi.getIndex());
                d1 = kd.getPlotPosition(qi1.getIndex());
            } else
            {
                d = 0.0D;
                d1 = k - 1;
            }
        } else
        if(flag2 && flag4)
        {
            DataPoint qi2 = (DataPoint)s_2.getObject(0);
            DataPoint qi3 = (DataPoint)s_2.getObject(s_2.getSize() - 1);
            d = kd.getDataX(qi2.getIndex());
            d1 = kd.getDataX(qi3.getIndex());
        } else
        {
            d = 1.0D;
            d1 = k;
        }
        int l = k;
        if(isNotMovingAverage())
        {
            if(m_dForecastBackward != 0.0D)
            {
                double d2 = Math.min(kd.getMaxForecastBackward(), m_dForecastBackward);
                // Each forecast is clamped to the scale's maximum and also lengthens the step
                // count l, truncated to int. Example: 10 points with a forward forecast of 2.5
                // give l = 12 and d1 raised by 2.5.
                l = (int)(l + d2);
                d -= d2;
            }
            if(m_dForecastForward != 0.0D)
            {
                double d3 = Math.min(kd.getMaxForecastForward(), m_dForecastForward);
                l = (int)(l + d3);
                d1 += d3;
            }
            if(flag && d <= 0.0D && m_dForecastBackward != 0.0D && kd.getType() == 2)
                d = 0.5D;
        }
        // Example: 5 points, no forecast, 4 samples per step: (5 - 1) * 4 + 1 = 17 rows spaced (d1
        // - d) / 16 apart.
        int i1 = (l - 1) * j + 1;
        // The column count must match fillDataMatrices, so it uses the same min(order, n - 1) cap
        // with the trend point count i.
        int j1 = !isPolynomial() ? 1 : K.NumericUtils.min(m_iOrder, i - 1);
        ls.setSize(i1, j1);
        double d4 = (d1 - d) / (double)(i1 - 1);
        for(int k1 = 0; k1 < i1; k1++)
        {
            double d5 = d + (double)k1 * d4;
            for(int l1 = 0; l1 < j1; l1++)
                ls.getValue(k1, l1).setValue(Math.pow(d5, l1 + 1));

        }

    }

    /**
     * Fills ls with each point's y and ls1 with its x raised to powers 1..k, recording minX and
     * maxX. x is the point's own x on a value axis, the scale's data x on a time axis when flag is
     * set, otherwise index + 1.
     */
    private void fillDataMatrices(ZI.ObjectArray s_2, ValueArray ls, ValueArray ls1, boolean flag)
    {
        ChartAxisImpl wf = getPlot().getXAxisImpl(0);
        AxisScale kd = wf.m_scale;
        boolean flag1 = wf.isValueScale();
        boolean flag2 = wf.isTimeScale();
        int i = s_2.getSize();
        int j = i;
        int k = !isPolynomial() ? 1 : K.NumericUtils.min(m_iOrder, i - 1);
        ls.setSize(j, 1);
        ls1.setSize(j, k);
        // Starting at +infinity and -infinity lets the first point set both bounds.
        minX = (1.0D / 0.0D);
        maxX = (-1.0D / 0.0D);
        for(int l = 0; l < j; l++)
        {
            DataPoint qi = (DataPoint)s_2.getObject(l);
            double d = qi.getY();
            ls.getValue(l, 0).setValue(d);
            double d1;
            if(flag1)
                d1 = qi.getX();
            else
            if(flag && flag2)
                d1 = kd.getDataX(qi.getIndex());
            else
                d1 = qi.getIndex() + 1;
            for(int i1 = 0; i1 < k; i1++)
                ls1.getValue(l, i1).setValue(Math.pow(d1, i1 + 1));

            minX = Math.min(minX, d1);
            maxX = Math.max(maxX, d1);
        }

    }

    /**
     * removePass true adjusts y before fitting and stores in als[3] whether the constant is solved
     * for; false reapplies the intercept to the fitted values then in als[0]. A fixed intercept of
     * 0 is never applied, yet als[3] records false, so the fit has no constant and passes through
     * the origin.
     */
    private void applyIntercept(ValueArray als[], boolean removePass, boolean additive)
    {
        boolean flag2 = isAutoIntercept();
        // For the multiplicative form a non-positive intercept is treated as automatic, so the
        // division below never uses zero.
        if(!additive && m_dIntercept <= 0.0D)
            flag2 = true;
        if(removePass)
        {
            als[3].setSize(1, 1);
            als[3].getValue(0, 0).setValue(flag2);
        }
        if(flag2 || m_dIntercept == 0.0D)
            return;
        ValueArray ls = als[0];
        int i = ls.getRowCount();
        for(int j = 0; j < i; j++)
        {
            ScalarValue ks = ls.getValue(j, 0);
            double d = ks.getNumber();
            double d1;
            if(additive)
            {
                if(removePass)
                    d1 = d - m_dIntercept;
                else
                    d1 = d + m_dIntercept;
            } else
            if(removePass)
                d1 = d / m_dIntercept;
            else
                d1 = d * m_dIntercept;
            ks.setValue(d1);
        }

    }

    /**
     * Replaces column 0 with its natural log; other columns are left as they are, matching the
     * single x column of the log and power fits.
     */
    private void applyLog(ValueArray ls)
    {
        int i = ls.getRowCount();
        for(int j = 0; j < i; j++)
        {
            ScalarValue ks = ls.getValue(j, 0);
            ks.setValue(Math.log(ks.getNumber()));
        }

    }

    /**
     * Solves, then swaps als[0] and als[1] so als[1] holds the coefficient row and als[0] receives
     * one fitted y per row of als[2]. For i == 4 a constant is fitted only when als[3] is
     * non-zero; other values always fit one.
     */
    private boolean computeFittedValues(ValueArray als[], int i, boolean flag)
    {
        ValueArray ls = als[0];
        ValueArray ls1 = als[1];
        ValueArray ls2 = als[2];
        ValueArray ls3 = als[3];
        if(!solveLeastSquares(als, i != 4 ? true : ls3.getValue(0, 0).m_nNumber != 0.0D, flag))
            return false;
        als[0] = ls1;
        als[1] = ls;
        ValueArray ls4 = als[0];
        ValueArray ls5 = als[1];
        int j = ls2.getRowCount();
        ls4.setSize(j, 1);
        ScalarValue aks[] = ls5.getRow(0);
        int k = ls5.getColCount() - 1;
        for(int l = 0; l < j; l++)
        {
            double d = 0.0D;
            // With flag the solved coefficients are already exponentiated, so y = c * product of
            // b^x per column; for the power fit x is ln x, giving c * x^a.
            if(flag)
            {
                d = 1.0D;
                for(int i1 = 0; i1 < k; i1++)
                    d *= Math.pow(aks[(k - (i1 + 1)) + 0].m_nNumber, ls2.getValue(l, i1).m_nNumber);

                d *= aks[k].m_nNumber;
            } else
            {
                // Coefficients are stored last column first, so column j1 pairs with index k - (j1
                // + 1); the final entry is the constant.
                for(int j1 = 0; j1 < k; j1++)
                    d += aks[(k - (j1 + 1)) + 0].m_nNumber * ls2.getValue(l, j1).m_nNumber;

                d += aks[k].m_nNumber;
            }
            ls4.getValue(l, 0).setValue(d);
        }

        return true;
    }

    // Least-squares fit of the trend line coefficients via SVD; the result is left in row 0 of als[0]
    private boolean solveLeastSquares(ValueArray als[], boolean fitConstant, boolean logY)
    {
        ValueArray ls = als[0];
        ValueArray ls1 = als[1];
        int i = ls.getRowCount();
        int j = ls.getColCount();
        // Reshapes so row 0 holds the n y values side by side; row 2 then receives a copy, which
        // the loop below logs in place when logY is set.
        ls.setSize(3, j * i);
        ScalarValue aks[] = ls.getRow(0);
        for(int k = 0; k < i; k++)
        {
            ScalarValue ks = aks[k * j + 0];
            ks.copy(ls.getValue(k, 0));
        }

        ScalarValue aks1[] = ls.m_rows[0];
        ScalarValue aks2[] = ls.m_rows[2];
        for(int l = j * i; --l >= 0;)
            aks2[l].copy(aks1[l]);

        int i1 = ls1.getColCount();
        ls1.getRowCount();
        int k1 = i * j;
        // Appends a column of ones so the last solved coefficient is the constant term.
        if(fitConstant)
        {
            ls1.setSize(k1, i1 + 1);
            for(int l1 = 0; l1 < k1; l1++)
                ls1.getValue(l1, i1).setValue(1.0D);

            i1++;
        }
        // Rows from i2 onward receive a copy of each design row, in the room reserved by the
        // larger setSize.
        int i2 = i1 + 2 + k1;
        ls1.setSize(i2 + k1, i1);
        ls1.setSize(k1, i1);
        for(int j2 = 0; j2 < k1; j2++)
        {
            ScalarValue ks1 = ls.getValue(2, j2);
            if(logY)
            {
                // ln y needs y > 0; one non-positive value fails the whole fit and the caller then
                // sets plotValues to null.
                if(ks1.m_nNumber <= 0.0D)
                    return false;
                ks1.m_nNumber = Math.log(ks1.m_nNumber);
            }
            ScalarValue aks4[] = ls1.getRow(j2);
            ScalarValue aks3[] = ls1.getRow(j2 + i2);
            for(int j3 = 0; j3 < i1; j3++)
                aks3[j3 + 0].copy(aks4[j3 + 0]);

        }

        // A non-zero result from svd means the decomposition failed.
        if(K.NumericUtils.svd(ls1) != 0)
            return false;
        double d = 0.0D;
        ScalarValue aks5[] = ls1.getRow(k1);
        for(int k2 = 0; k2 < i1; k2++)
        {
            double d1 = Math.abs(aks5[(0 + k2) - 0].m_nNumber);
            if(d1 > d)
                d = d1;
        }

        // Entries of row k1 smaller than 1e-12 times the largest magnitude are zeroed before back
        // substitution; example: a largest value of 5 gives a cutoff of 5e-12.
        double d2 = d * 1e-12;
        for(int l2 = 0; l2 < i1; l2++)
            if(Math.abs(aks5[(0 + l2) - 0].m_nNumber) < d2)
                aks5[(0 + l2) - 0].m_nNumber = 0.0D;

        K.NumericUtils.svbksub(ls1, ls);
        // Without a fitted constant a 0 fills the constant slot, which computeFittedValues adds,
        // or after exp multiplies as 1.
        if(!fitConstant)
            i1++;
        ls.setSize(1, i1);
        if(!fitConstant)
            ls.getValue(0, i1 - 1).setValue(0.0D);
        ScalarValue aks6[] = ls.getRow(0);
        // Reverses the non-constant coefficients and leaves the constant last; computeFittedValues
        // indexes them back in reverse.
        int j4 = 0;
        for(int k3 = i1 - 2; j4 < k3; j4++)
        {
            ScalarValue ks2 = aks6[(0 + k3) - 0];
            aks6[(0 + k3) - 0] = aks6[0 + j4];
            aks6[0 + j4] = ks2;
            k3--;
        }

        // Turns the log-space coefficients into multiplicative factors, the constant included.
        if(logY)
        {
            for(int k4 = 0; k4 < i1; k4++)
            {
                ScalarValue ks3 = ls.getValue(0, k4);
                ks3.m_nNumber = Math.exp(ks3.m_nNumber);
            }

        }
        return true;
    }
}
