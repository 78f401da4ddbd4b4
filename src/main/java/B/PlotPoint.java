/*
 * A mutable x/y pair of doubles, both 0 until set.
 */
package B;

/**
 * One plot point.
 */
public class PlotPoint
{
    double x;
    double y;

    public void setX(double d)
    {
        x = d;
    }

    public void setY(double d)
    {
        y = d;
    }
}
