/*
 * Base for drawn line objects: a pen plus visible and shadow flags, copied through the
 * SharedCopyable scheme by sharedNewInstance and sharedCopy.
 */
package B;

/**
 * A line object (trendline, gridlines, drop and high-low lines, axis, error bars): a pen and a
 * visibility.
 */
public class ChartLine extends ZI.SharedCopyable
{
    N.LineFormat m_line = new N.LineFormat();
    boolean visible;
    boolean shadow;

    public ChartLine()
    {
    }

    protected ChartLine(ChartLine fc, ZI.CopyContext si_2)
    {
        super(fc, si_2);
    }

    @Override
    public ZI.Copyable sharedNewInstance(ZI.CopyContext si_2)
    {
        return new ChartLine(this, si_2);
    }

    @Override
    public void sharedCopy(ZI.CopyableBase x_2, ZI.CopyContext si_2)
    {
        ChartLine fc = (ChartLine) x_2;
        // The pen is set through init on this line's own LineFormat instead of taking the source's
        // object; the flags follow, and the superclass copy runs last.
        m_line.init(fc.m_line);
        visible = fc.visible;
        shadow = fc.shadow;
        super.sharedCopy(x_2, si_2);
    }

    void fillAutoFormat(AutoFormat hz)
    {
    }

    void setDefaults()
    {
    }

    void D()
    {
    }

    ChartModel getChart()
    {
        return null;
    }

    /**
     * Deleting only hides the line; its pen is kept.
     */
    public void delete()
    {
        visible = false;
    }

    public boolean isDefaultFormat()
    {
        return m_line.isAuto();
    }

    void throwBadArgument() throws ZI.LibraryException
    {
        throw new ZI.LibraryException("bad argument");
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * A new ShapeFormatImpl is built on every call.
     */
    public J.ShapeFormat getRWLine()
    {
        return new ShapeFormatImpl(this, null, m_line);
    }
}
