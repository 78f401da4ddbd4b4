package B;

/**
 * A title.
 */
public class JF extends MZ
{
    boolean visible;
    boolean formula;

    JF(II_2 chart)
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
