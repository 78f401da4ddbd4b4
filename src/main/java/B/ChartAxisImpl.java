package B;

/**
 * Every axis is made as a ChartAxisImpl.
 */
public class ChartAxisImpl extends ChartAxis
{
    ChartAxisImpl(ChartModel chart, int type)
    {
        super(chart, type);
    }

    boolean isTimeScale()
    {
        return m_scale.getType() == 2;
    }

    boolean isValueScale()
    {
        return m_scale.getType() == 1;
    }
}
