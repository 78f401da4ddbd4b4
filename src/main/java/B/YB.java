package B;

/**
 * A list of plot points.
 */
public class YB
{
    private XB[] points = new XB[0];
    int size;

    public YB(int dims)
    {
    }

    /**
     * Resets to n points; with alloc every point is present.
     */
    public void I(int n, boolean clear, boolean alloc)
    {
        if(points.length < n)
            points = java.util.Arrays.copyOf(points, n);
        size = n;
        for(int i = 0; i < n; i++)
            if(alloc && points[i] == null)
                points[i] = new XB();
    }

    public void I(double x, double y)
    {
        if(points.length == size)
            points = java.util.Arrays.copyOf(points, size * 2 + 2);
        XB xb = new XB();
        xb.Z(x);
        xb.C(y);
        points[size++] = xb;
    }

    public XB getValue(int i)
    {
        return points[i];
    }
}
