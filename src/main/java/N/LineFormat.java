package N;

/**
 * Line format (pen). Automatic until a file or caller sets it. Colours are codes for the chart
 * palette; a default-colour pen writes no colour.
 */
public class LineFormat
{
    public boolean m_auto = true;
    public boolean m_hidden;
    public boolean m_defaultColor = true;
    public int m_width;
    public int m_color;
    public int m_style = 1;
    private ColorRef autoColor;
    private int autoWidth;

    public boolean isAuto()
    {
        return m_auto;
    }

    public int getWidthEMUs()
    {
        return m_width;
    }

    public boolean isDefaultColor()
    {
        return m_defaultColor;
    }

    public boolean isTransparent()
    {
        return m_hidden;
    }

    public int getColor()
    {
        return m_color;
    }

    public int getStyle()
    {
        return m_style;
    }

    public void init(LineFormat pz)
    {
        m_auto = pz.m_auto;
        m_hidden = pz.m_hidden;
        m_defaultColor = pz.m_defaultColor;
        m_width = pz.m_width;
        m_color = pz.m_color;
        m_style = pz.m_style;
        autoColor = pz.autoColor;
        autoWidth = pz.autoWidth;
    }

    /**
     * Back to automatic; hidden as given.
     */
    public void setAuto(boolean hidden)
    {
        m_auto = true;
        m_hidden = hidden;
    }

    /**
     * The colour and width an automatic pen stands for.
     */
    public void setAuto(ColorRef color, int width)
    {
        autoColor = color;
        autoWidth = width;
    }
}
