/*
 * Legend entry linked to the trendline that owns it; copying relinks it to the trendline's
 * counterpart in the copy.
 */
package B;

/**
 * The legend entry of a trendline.
 */
public class TrendLineLegendEntry extends LegendEntry
{
    TrendLine owner;

    public TrendLineLegendEntry(TrendLine owner)
    {
        this.owner = owner;
    }

    @Override
    public ZI.Copyable newInstance(ZI.CopyContext si_2)
    {
        // The owner is left null here because copy sets it afterwards.
        return new TrendLineLegendEntry(null);
    }

    @Override
    public void copy(ZI.CopyableBase x_2, ZI.CopyContext si_2)
    {
        super.copy(x_2, si_2);
        // Looks up the destination copy of the source entry's owner through the copy context.
        owner = (TrendLine) ChartUtil.getDstCopy(((TrendLineLegendEntry) x_2).owner, si_2);
    }
}
