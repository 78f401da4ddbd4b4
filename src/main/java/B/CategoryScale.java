/*
 * Scale settings for category and series axes: the label offset (-1 until a file gives one), label
 * and tick skip counts starting at 1, and whether the crossing axis sits between categories.
 */
package B;

/**
 * Category or series scale.
 */
public class CategoryScale extends AxisScale
{
    int offset = -1;
    int labelFrequency = 1;
    int tickFrequency = 1;
    boolean crossBetween = true;

    CategoryScale(int type)
    {
        super(type);
    }

    public int getOffset()
    {
        return offset;
    }

    public int getTickLabelFrequency()
    {
        return labelFrequency;
    }

    public int getTickFrequency()
    {
        return tickFrequency;
    }

    public boolean isCrossBetween()
    {
        return crossBetween;
    }
}
