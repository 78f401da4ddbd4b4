package B;

/**
 * A legend entry: hidden or shown, with an optional own text format.
 */
public class TZ extends ZI.X_2
{
    boolean deleted;
    MZ label;

    public boolean isVisible()
    {
        return !deleted;
    }

    public boolean hasLabel()
    {
        return label != null;
    }

    public MZ getLabelImpl()
    {
        return label;
    }

    @Override
    public void copy(ZI.X_2 x_2, ZI.SI_2 si_2)
    {
        deleted = ((TZ) x_2).deleted;
        label = ((TZ) x_2).label;
    }

    void I(ZI.NJ nj)
    {
        I();
    }

    void I()
    {
        deleted = false;
    }

    void C()
    {
        deleted = true;
    }

    void D()
    {
        deleted = false;
        label = null;
    }

    void B()
    {
    }
}
