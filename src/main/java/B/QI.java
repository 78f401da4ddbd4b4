package B;

/**
 * A data point: its values, its own format (backdrop null means none) and its data label.
 */
public class QI implements Comparable
{
    public MI m_dataLabel = new MI();
    final int index;
    double x;
    double y = Double.NaN;
    P_2 backDrop;
    int explosion = -1;
    Boolean invertNegative;
    PC marker;

    QI(int index)
    {
        this.index = index;
    }

    public boolean hasBackDrop()
    {
        return backDrop != null;
    }

    public P_2 getBackDropImpl()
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

    public PC getMarker()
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
    public double L()
    {
        return y;
    }

    /**
     * The x value.
     */
    public double K()
    {
        return x;
    }

    boolean useForTrendLine()
    {
        return !Double.isNaN(y);
    }

    public int compareTo(Object o)
    {
        QI qi = (QI) o;
        return x != qi.x ? Double.compare(x, qi.x) : Integer.compare(index, qi.index);
    }
}
