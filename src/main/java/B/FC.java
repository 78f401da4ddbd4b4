package B;

/**
 * A line object (trendline, gridlines, drop and high-low lines, axis, error bars): a pen and a
 * visibility.
 */
public class FC extends ZI.HJ
{
    N.PZ m_line = new N.PZ();
    boolean visible;
    boolean shadow;

    public FC()
    {
    }

    protected FC(FC fc, ZI.SI_2 si_2)
    {
        super(fc, si_2);
    }

    @Override
    public ZI.RB sharedNewInstance(ZI.SI_2 si_2)
    {
        return new FC(this, si_2);
    }

    @Override
    public void sharedCopy(ZI.X_2 x_2, ZI.SI_2 si_2)
    {
        FC fc = (FC) x_2;
        m_line.init(fc.m_line);
        visible = fc.visible;
        shadow = fc.shadow;
        super.sharedCopy(x_2, si_2);
    }

    void I(HZ hz)
    {
    }

    void B()
    {
    }

    void D()
    {
    }

    II_2 getChart()
    {
        return null;
    }

    public void delete()
    {
        visible = false;
    }

    public boolean isDefaultFormat()
    {
        return m_line.isAuto();
    }

    void throwBadArgument() throws ZI.OF
    {
        throw new ZI.OF("bad argument");
    }

    public boolean isVisible()
    {
        return visible;
    }

    public J.LC getRWLine()
    {
        return new BD(this, null, m_line);
    }
}
