/*
 * Groups the X, Y and Z axes of one axis set, built with axis types 0, 1 and 2 for the given
 * chart; primary tells the primary set from the secondary one, and ChartReader sets useZ when it
 * finds a Z axis element.
 */
package B;

/**
 * An axis set (primary or secondary).
 */
public class AxisSet
{
    final boolean primary;
    final ChartAxisImpl x;
    final ChartAxisImpl y;
    final ChartAxisImpl z;
    boolean useZ;

    AxisSet(ChartModel chart, boolean primary)
    {
        this.primary = primary;
        x = new ChartAxisImpl(chart, 0);
        y = new ChartAxisImpl(chart, 1);
        z = new ChartAxisImpl(chart, 2);
    }

    public boolean isPrimary()
    {
        return primary;
    }

    public ChartAxis getXAxisImpl()
    {
        return x;
    }

    public ChartAxis getYAxisImpl()
    {
        return y;
    }

    public ChartAxis getZAxisImpl()
    {
        return z;
    }

    public boolean usesZAxis()
    {
        return useZ;
    }
}
