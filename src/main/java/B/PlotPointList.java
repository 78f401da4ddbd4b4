/*
 * Growable array of PlotPoint with a logical size; reset can shrink or grow the size and
 * optionally create missing points, while add appends a new point.
 */
package B;

/**
 * A list of plot points.
 */
public class PlotPointList
{
    private PlotPoint[] points = new PlotPoint[0];
    int size;

    public PlotPointList(int dims)
    {
    }

    /**
     * Resets to n points; with alloc every point is present.
     */
    public void reset(int n, boolean clear, boolean alloc)
    {
        // The array only grows; after a shrink, entries beyond size stay in place and a later
        // reset to a larger n reuses them.
        if(points.length < n)
            points = java.util.Arrays.copyOf(points, n);
        size = n;
        // Without alloc, slots never filled stay null, so getValue can return null for them.
        for(int i = 0; i < n; i++)
            if(alloc && points[i] == null)
                points[i] = new PlotPoint();
    }

    public void add(double x, double y)
    {
        // Growing to size*2+2 lets an empty array (length 0) grow too: 0, then 2, 6, 14.
        if(points.length == size)
            points = java.util.Arrays.copyOf(points, size * 2 + 2);
        PlotPoint xb = new PlotPoint();
        xb.setX(x);
        xb.setY(y);
        points[size++] = xb;
    }

    public PlotPoint getValue(int i)
    {
        // Indexes the array directly without checking size.
        return points[i];
    }
}
