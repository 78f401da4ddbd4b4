package B;

/**
 * A chart: chart area, plot, title, legend, print settings, markup kept from the file, and
 * scratch data for trendline fits.
 */
public class II_2
{
    public MZ m_label;
    ZI.DC m_group;
    final TB plot;
    final JF title;
    final OZ legend;
    final ZD printInfo = new ZD();
    String alternateContent;
    String pivotSource;
    String pivotFmts;
    String dTable;
    Object userShapeRel;
    boolean plotVisOnly = true;
    int blanksAs;
    private final ZI.LS[] matrices = { new ZI.LS(), new ZI.LS(), new ZI.LS(), new ZI.LS() };
    private final ZI.S_2 scratch = new ZI.S_2(QI.class);

    public II_2(ZI.DC group)
    {
        m_group = group;
        m_label = new MZ(this);
        plot = new TB(this);
        title = new JF(this);
        legend = new OZ(this);
    }

    public void prepareForFile()
    {
    }

    public TB getPlot()
    {
        return plot;
    }

    public ZD getPrintInfo()
    {
        return printInfo;
    }

    public JF getTitle()
    {
        return title;
    }

    public OZ getLegend()
    {
        return legend;
    }

    public String getAlternateContent()
    {
        return alternateContent;
    }

    public String getPivotSourceText()
    {
        return pivotSource;
    }

    public String getPivotFmtsText()
    {
        return pivotFmts;
    }

    public String getDTableTextText()
    {
        return dTable;
    }

    public Object getUserShapeRel()
    {
        return userShapeRel;
    }

    public V.PivotSource getPivotSource()
    {
        return null;
    }

    public boolean isPlotVisibleValuesOnly()
    {
        return plotVisOnly;
    }

    /**
     * 0 gap, 1 zero, 2 span.
     */
    public int getPlotEmptyValuesType()
    {
        return blanksAs;
    }

    ZI.LS[] M()
    {
        return matrices;
    }

    ZI.S_2 F()
    {
        return scratch;
    }

    boolean usesScaleType()
    {
        return true;
    }

    /**
     * Message msgId with its arguments, as a form of the key.
     */
    String I(int msgId, String a1, String a2)
    {
        return "#" + msgId + "(" + a1 + ", " + a2 + ")";
    }

    String I(int msgId, int argMsgId, String a2)
    {
        return I(msgId, "#" + argMsgId, a2);
    }
}
