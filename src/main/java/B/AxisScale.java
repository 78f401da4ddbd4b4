package B;

/**
 * Axis scale. Type 0 category, 1 value, 2 date, 3 series. The crossing settings describe where
 * the other axis of the set crosses this one.
 */
public class AxisScale
{
    public boolean m_bAutoIntersection = true;
    public boolean m_bCrossMin;
    short type;
    boolean reverse;
    boolean crossMax;
    double intersection;
    /** the series whose x are the dates of a date scale */
    ChartSeries dates;

    AxisScale(int type)
    {
        this.type = (short) type;
    }

    public short getType()
    {
        return type;
    }

    public boolean isReverseOrder()
    {
        return reverse;
    }

    public boolean isCrossMax()
    {
        return crossMax;
    }

    public double getIntersection()
    {
        return intersection;
    }

    /**
     * Plot position of category i: i, or its date on date scales.
     */
    public double getPlotPosition(int i)
    {
        return type == 2 ? getDataX(i) : i;
    }

    /**
     * Data x of category i: its date (or number) when known, else i + 1. The dates are read from
     * the series on first use, after its cells are loaded.
     */
    public double getDataX(int i)
    {
        return dates != null && i < dates.getDataPointCount() ? dates.getDataPoint(i).x : i + 1;
    }

    /**
     * Largest backward forecast allowed.
     */
    public double getMaxForecastBackward()
    {
        return Double.POSITIVE_INFINITY;
    }

    /**
     * Largest forward forecast allowed.
     */
    public double getMaxForecastForward()
    {
        return Double.POSITIVE_INFINITY;
    }
}
