package B;

/**
 * Every axis is made as a WF.
 */
public class WF extends D_2
{
    WF(II_2 chart, int type)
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
