package B;

/**
 * An axis set (primary or secondary).
 */
public class C_2
{
    final boolean primary;
    final WF x;
    final WF y;
    final WF z;
    boolean useZ;

    C_2(II_2 chart, boolean primary)
    {
        this.primary = primary;
        x = new WF(chart, 0);
        y = new WF(chart, 1);
        z = new WF(chart, 2);
    }

    public boolean isPrimary()
    {
        return primary;
    }

    public D_2 getXAxisImpl()
    {
        return x;
    }

    public D_2 getYAxisImpl()
    {
        return y;
    }

    public D_2 getZAxisImpl()
    {
        return z;
    }

    public boolean usesZAxis()
    {
        return useZ;
    }
}
