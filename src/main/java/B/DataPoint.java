/*
 * A single point of a series, with x and y values, optional own format overrides and its data
 * label. A null backdrop, marker or invert flag, or a negative explosion, means the point has no
 * override. Points sort by x, then by index.
 */
package B;

/**
 * A data point: its values, its own format (backdrop null means none) and its data label.
 */
public class DataPoint implements Comparable
{
    public DataLabels m_dataLabel = new DataLabels();
    final int index;
    double x;
    /**
     * NaN until a value is set; such points are skipped when fitting trendlines.
     */
    double y = Double.NaN;
    BackDrop backDrop;
    int explosion = -1;
    /**
     * Null means no own setting, and isInvertNegative then reports false.
     */
    Boolean invertNegative;
    ChartMarker marker;

    DataPoint(int index)
    {
        this.index = index;
    }

    public boolean hasBackDrop()
    {
        return backDrop != null;
    }

    public BackDrop getBackDropImpl()
    {
        return backDrop;
    }

    public boolean hasExplosion()
    {
        return explosion >= 0;
    }

    public int getExplosion()
    {
        return explosion;
    }

    public boolean hasInvertNegative()
    {
        return invertNegative != null;
    }

    public boolean isInvertNegative()
    {
        return invertNegative != null && invertNegative.booleanValue();
    }

    public boolean hasMarker()
    {
        return marker != null;
    }

    public ChartMarker getMarker()
    {
        return marker;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * The y value.
     */
    public double getY()
    {
        return y;
    }

    /**
     * The x value.
     */
    public double getX()
    {
        return x;
    }

    boolean useForTrendLine()
    {
        return !Double.isNaN(y);
    }

    public int compareTo(Object o)
    {
        DataPoint qi = (DataPoint) o;
        // Double.compare puts NaN after every number; for equal x, index decides, so x 2.0 index 5
        // precedes x 2.0 index 7.
        return x != qi.x ? Double.compare(x, qi.x) : Integer.compare(index, qi.index);
    }
}
