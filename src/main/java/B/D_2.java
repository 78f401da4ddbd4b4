package B;

/**
 * An axis: type 0 X, 1 Y, 2 Z; its scale, gridlines, title, labels and ticks.
 */
public class D_2 extends FC
{
    public KD m_scale;
    final int type;
    boolean vertical;
    final FC majorGrid = new FC();
    final FC minorGrid = new FC();
    final JF title;
    final MZ labels;
    final Tick majorTick = new Tick();
    final Tick minorTick = new Tick();
    Boolean axisAuto;
    String noMultiLvlLbl;
    /** the axis id written to files: the one read, else the identity hash */
    int id = System.identityHashCode(this);

    D_2(II_2 chart, int type)
    {
        this.type = type;
        title = new JF(chart);
        labels = new MZ(chart);
        m_scale = type == 1 ? new NF() : new UD(type == 2 ? 3 : 0);
        vertical = type == 1;
        visible = true;
    }

    @Override
    public int hashCode()
    {
        return id;
    }

    public KD getScale()
    {
        return m_scale;
    }

    public NF getValueScaleImpl()
    {
        return (NF) m_scale;
    }

    public FF getTimeScaleImpl()
    {
        return (FF) m_scale;
    }

    public UD getSeriesScale()
    {
        return (UD) m_scale;
    }

    public UD getCategoryScaleImpl()
    {
        return (UD) m_scale;
    }

    public FC getMajorGrid()
    {
        return majorGrid;
    }

    public FC getMinorGrid()
    {
        return minorGrid;
    }

    public JF getTitle()
    {
        return title;
    }

    public MZ getLabels()
    {
        return labels;
    }

    public Tick getMajorTick()
    {
        return majorTick;
    }

    public Tick getMinorTick()
    {
        return minorTick;
    }

    public Boolean getAxisAuto()
    {
        return axisAuto;
    }

    public String getNoMultiLvlLbl()
    {
        return noMultiLvlLbl;
    }

    public int getType()
    {
        return type;
    }

    public boolean isVertical()
    {
        return vertical;
    }

    /**
     * Tick marks: style -1 default, 0 cross, 1 in, 2 none, 3 out; label position 0 none, 1 low,
     * 2 high, 3 next to the axis.
     */
    public static class Tick
    {
        int style = -1;
        int labelPosition = 3;

        public boolean isDefaultStyle()
        {
            return style < 0;
        }

        public int getStyle()
        {
            return style;
        }

        public int getLabelPosition()
        {
            return labelPosition;
        }
    }
}
