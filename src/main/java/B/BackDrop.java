package B;

/**
 * Backdrop: fill and line.
 */
public class BackDrop
{
    N.OZ fill = new N.OZ();
    public N.PZ m_line = new N.PZ();

    public N.OZ getFill()
    {
        return fill;
    }

    public N.PZ getLineStyle()
    {
        return m_line;
    }
}
