/*
 * Adapts a fill and a pen to the ShapeFormat view, where a null part counts as unused; the owner
 * only decides the shadow flag.
 */
package B;

/**
 * Shape format view over a fill and a pen; either may be absent (null).
 */
public class ShapeFormatImpl implements J.ShapeFormat
{
    private final Object owner;
    private final N.FillFormat fill;
    private final N.LineFormat pen;

    public ShapeFormatImpl(Object owner, N.FillFormat fill, N.LineFormat pen)
    {
        this.owner = owner;
        this.fill = fill;
        this.pen = pen;
    }

    public boolean isDefaultFormat()
    {
        // A missing part counts as default, so with both null the format is default; otherwise
        // each present part must be automatic.
        return (fill == null || fill.isAuto()) && (pen == null || pen.isAuto());
    }

    public boolean isFillUsed()
    {
        return fill != null;
    }

    public N.FillFormat getFill()
    {
        return fill;
    }

    public boolean isLineUsed()
    {
        return pen != null;
    }

    public N.LineFormat getPen()
    {
        return pen;
    }

    public boolean isShadow()
    {
        // Only a ChartLine owner with its shadow flag set reports a shadow; any other owner,
        // including null, gives false.
        return owner instanceof ChartLine && ((ChartLine) owner).shadow;
    }
}
