/*
 * Legend frame with a visible flag, a placement code and entries by index. ChartReader marks it
 * visible when a legend element exists; placement 3 is the index of "r" in the list ChartReader
 * maps legendPos through.
 */
package B;

/**
 * The legend: placement and entries.
 */
public class ChartLegend extends TextFrame
{
    boolean visible;
    int placement = 3;
    final java.util.ArrayList<LegendEntry> items = new java.util.ArrayList<LegendEntry>();

    ChartLegend(ChartModel chart)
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

    public LegendEntry getItemImpl(int i)
    {
        return items.get(i);
    }
}
