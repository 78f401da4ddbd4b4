/*
 * A legend entry, hidden through the deleted flag, with an optional text frame that overrides the
 * legend's format.
 */
package B;

/**
 * A legend entry: hidden or shown, with an optional own text format.
 */
public class LegendEntry extends ZI.CopyableBase
{
    boolean deleted;
    TextFrame label;

    public boolean isVisible()
    {
        return !deleted;
    }

    public boolean hasLabel()
    {
        return label != null;
    }

    public TextFrame getLabelImpl()
    {
        return label;
    }

    @Override
    public void copy(ZI.CopyableBase x_2, ZI.CopyContext si_2)
    {
        deleted = ((LegendEntry) x_2).deleted;
        // The label is assigned by reference, so both entries share one TextFrame.
        label = ((LegendEntry) x_2).label;
    }

    void show(ZI.NJ nj)
    {
        // The argument is ignored.
        show();
    }

    void show()
    {
        deleted = false;
    }

    void hide()
    {
        deleted = true;
    }

    void reset()
    {
        // Resetting shows the entry and drops its own label format.
        deleted = false;
        label = null;
    }

    void update()
    {
    }
}
