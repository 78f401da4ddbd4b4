package B;

/**
 * One plot point.
 */
public class XB
{
    double x;
    double y;

    public void Z(double d)
    {
        x = d;
    }

    public void C(double d)
    {
        y = d;
    }
}
