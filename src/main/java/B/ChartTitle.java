/*
 * A chart title: a text frame with flags for visibility and for formula-based text.
 */
package B;

/**
 * A title.
 */
public class ChartTitle extends TextFrame
{
    boolean visible;
    boolean formula;

    ChartTitle(ChartModel chart)
    {
        super(chart);
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isFormula()
    {
        return formula;
    }
}
