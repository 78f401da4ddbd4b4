package B;

/**
 * Data labels of a series or a point.
 */
public class DataLabels
{
    final Style style = new Style();
    TextFrame label;
    final ChartLine leaderLines = new ChartLine();

    public Style getStyleImpl()
    {
        return style;
    }

    public boolean hasLabel()
    {
        return label != null;
    }

    public boolean hasStyle()
    {
        return style.m_sType != 0;
    }

    public TextFrame getLabelImpl()
    {
        return label;
    }

    public ChartLine getLeaderLines()
    {
        return leaderLines;
    }

    /**
     * m_sType bits: 1 series name, 2 category, 4 value, 8 percent, 0x10 bubble size. Position 0
     * is none, 1..9 the label positions.
     */
    public static class Style
    {
        public short m_sType;
        public String m_separator;
        int position;
        boolean autoText = true;

        public int getPosition()
        {
            return position;
        }

        public boolean isAutoText()
        {
            return autoText;
        }
    }
}
