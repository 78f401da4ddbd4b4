package B;

/**
 * One error bar direction: source 1 percentage, 2 fixed, 3 standard deviation.
 */
public class ErrorBar extends ChartLine
{
    int source = 2;
    boolean teeTop = true;
    double value;

    public int getSource()
    {
        return source;
    }

    public boolean isTeeTop()
    {
        return teeTop;
    }

    public double getValue()
    {
        return value;
    }
}
