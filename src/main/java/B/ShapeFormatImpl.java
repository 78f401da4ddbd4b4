package B;

/**
 * Shape format view over a fill and a pen; either may be absent (null).
 */
public class ShapeFormatImpl implements J.LC
{
    private final Object owner;
    private final N.OZ fill;
    private final N.PZ pen;

    public ShapeFormatImpl(Object owner, N.OZ fill, N.PZ pen)
    {
        this.owner = owner;
        this.fill = fill;
        this.pen = pen;
    }

    public boolean isDefaultFormat()
    {
        return (fill == null || fill.isAuto()) && (pen == null || pen.isAuto());
    }

    public boolean isFillUsed()
    {
        return fill != null;
    }

    public N.OZ getFill()
    {
        return fill;
    }

    public boolean isLineUsed()
    {
        return pen != null;
    }

    public N.PZ getPen()
    {
        return pen;
    }

    public boolean isShadow()
    {
        return owner instanceof ChartLine && ((ChartLine) owner).shadow;
    }
}
