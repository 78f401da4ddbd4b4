package B;

/**
 * One plot point.
 */
public class XB
{
    private double x;
    private double y;

    public void Z(double d)
    {
        x = d;
    }

    public void C(double d)
    {
        y = d;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }
}
