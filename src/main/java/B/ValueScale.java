/*
 * Holds a value axis scale's bounds, units, log flag and display unit, passing 1 to the AxisScale
 * constructor; each isAuto method tests its field for NaN and the getters return the raw field.
 */
package B;

/**
 * Value scale. NaN marks an automatic bound or unit. displayUnit 0 none, -1 custom, 1..9 built in.
 */
public class ValueScale extends AxisScale
{
    public int displayUnit;
    public double displayUnitValue;
    boolean logarithmic;
    /**
     * All four bounds and units start as NaN, so a new scale is fully automatic.
     */
    double max = Double.NaN;
    double min = Double.NaN;
    double majorUnit = Double.NaN;
    double minorUnit = Double.NaN;

    ValueScale()
    {
        super(1);
    }

    public boolean isAutoMajorUnit()
    {
        return Double.isNaN(majorUnit);
    }

    public double getMajorUnit()
    {
        return majorUnit;
    }

    public boolean isAutoMinorUnit()
    {
        return Double.isNaN(minorUnit);
    }

    public double getMinorUnit()
    {
        return minorUnit;
    }

    public boolean isLogarithmic()
    {
        return logarithmic;
    }

    public boolean isAutoMaximum()
    {
        return Double.isNaN(max);
    }

    public boolean isAutoMinimum()
    {
        return Double.isNaN(min);
    }

    /**
     * An automatic maximum comes back as NaN, not a computed value, so check isAutoMaximum before
     * using it.
     */
    public double getMaximum() throws ZI.LibraryException
    {
        return max;
    }

    public double getMinimum() throws ZI.LibraryException
    {
        return min;
    }
}
