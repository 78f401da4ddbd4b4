/*
 * Pairs an area fill with a border pen; each backdrop starts with its own new fill and pen.
 */
package B;

/**
 * Backdrop: fill and line.
 */
public class BackDrop
{
    N.FillFormat fill = new N.FillFormat();
    public N.LineFormat m_line = new N.LineFormat();

    public N.FillFormat getFill()
    {
        return fill;
    }

    public N.LineFormat getLineStyle()
    {
        return m_line;
    }
}
