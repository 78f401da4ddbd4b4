package N;

/**
 * Fill format. Kind 0 auto, 1 solid, 2 pattern, 3 gradient, 4 none. A solid fill may carry the
 * fill markup read from a file, which is written back as it stands.
 */
public class FillFormat
{
    public int m_kind;
    public int m_fg;
    public int m_bg;
    public int m_pattern;
    public String m_raw;
    public enums.GradientFill m_stops;

    public boolean isAuto()
    {
        return m_kind == 0;
    }

    public boolean isSolid()
    {
        return m_kind == 1;
    }

    public boolean isPattern()
    {
        return m_kind == 2;
    }

    public boolean isGradient()
    {
        return m_kind == 3;
    }

    public boolean isTransparent()
    {
        return m_kind == 4;
    }

    public enums.GradientFill getGradientStops()
    {
        return m_stops;
    }

    public String getGradientString()
    {
        return m_raw;
    }

    public int getForegroundColor()
    {
        return m_fg;
    }

    public int getBackgroundColor()
    {
        return m_bg;
    }

    public int getPattern()
    {
        return m_pattern;
    }
}
