/*
 * Models one chart axis as a line object with a replaceable scale, plus gridlines, a title, a
 * tick-label frame and major and minor tick settings. The constructor picks a default scale from
 * the axis type and marks the axis visible. ChartReader later swaps m_scale for the kind of axis
 * element it reads and writes the other fields directly.
 */
package B;

/**
 * An axis: type 0 X, 1 Y, 2 Z; its scale, gridlines, title, labels and ticks.
 */
public class ChartAxis extends ChartLine
{
    public AxisScale m_scale;
    final int type;
    boolean vertical;
    final ChartLine majorGrid = new ChartLine();
    final ChartLine minorGrid = new ChartLine();
    final ChartTitle title;
    final TextFrame labels;
    final Tick majorTick = new Tick();
    final Tick minorTick = new Tick();
    Boolean axisAuto;
    String noMultiLvlLbl;
    /** the axis id written to files: the one read, else the identity hash */
    int id = System.identityHashCode(this);

    ChartAxis(ChartModel chart, int type)
    {
        this.type = type;
        title = new ChartTitle(chart);
        labels = new TextFrame(chart);
        // Y gets a value scale, Z a series scale (type 3) and X a category scale (type 0).
        m_scale = type == 1 ? new ValueScale() : new CategoryScale(type == 2 ? 3 : 0);
        vertical = type == 1;
        visible = true;
    }

    /**
     * Returns id, so the hash of an axis changes when ChartReader stores a file id in it.
     */
    @Override
    public int hashCode()
    {
        return id;
    }

    public AxisScale getScale()
    {
        return m_scale;
    }

    /**
     * Each typed getter casts m_scale and throws ClassCastException when the axis holds another
     * kind of scale.
     */
    public ValueScale getValueScaleImpl()
    {
        return (ValueScale) m_scale;
    }

    public DateScale getTimeScaleImpl()
    {
        return (DateScale) m_scale;
    }

    public CategoryScale getSeriesScale()
    {
        return (CategoryScale) m_scale;
    }

    public CategoryScale getCategoryScaleImpl()
    {
        return (CategoryScale) m_scale;
    }

    public ChartLine getMajorGrid()
    {
        return majorGrid;
    }

    public ChartLine getMinorGrid()
    {
        return minorGrid;
    }

    public ChartTitle getTitle()
    {
        return title;
    }

    public TextFrame getLabels()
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
        /**
         * -1 means no style was read, which isDefaultStyle reports.
         */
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
