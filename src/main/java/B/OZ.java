package B;

/**
 * The legend: placement and entries.
 */
public class OZ extends MZ
{
    boolean visible;
    int placement = 3;
    final java.util.ArrayList<TZ> items = new java.util.ArrayList<TZ>();

    OZ(II_2 chart)
    {
        super(chart);
    }

    public boolean isVisible()
    {
        return visible;
    }

    public int getPlacement()
    {
        return placement;
    }

    public int getItemCount()
    {
        return items.size();
    }

    public TZ getItemImpl(int i)
    {
        return items.get(i);
    }
}
