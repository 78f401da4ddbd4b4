package B;

/**
 * A text frame (chart area, plot area, title, legend, axis labels, data label): backdrop,
 * layout, number format and text. m_body keeps the text body markup read from a file.
 */
public class TextFrame extends BackDrop
{
    public ZI.ValueFormat m_valueFormat;
    public boolean m_bValueFormatLinked;
    public Boolean bOverLay;
    public String m_text;
    public String m_body;
    FrameLocation location;
    final ChartModel chart;

    TextFrame(ChartModel chart)
    {
        this.chart = chart;
    }

    public boolean checkLocation()
    {
        return location != null;
    }

    public FrameLocation getLocation()
    {
        if(location == null)
            location = new FrameLocation();
        return location;
    }

    public void clearLocation()
    {
        location = null;
    }

    public boolean isDefaultBackDropFormat(boolean flag)
    {
        return fill.isAuto() && m_line.isAuto();
    }

    public boolean isDefaultValueFormat()
    {
        return m_valueFormat == null;
    }

    public ZI.WorkbookGroup getGroup()
    {
        return chart.m_group;
    }

    /**
     * The text or text body; null when there is none.
     */
    public Object getText()
    {
        return m_body != null ? m_body : m_text;
    }
}
