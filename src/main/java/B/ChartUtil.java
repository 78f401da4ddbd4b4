/*
 * Static helpers that copy chart values through a copy context, plus range checks for trendline
 * settings.
 */
package B;

/**
 * Copy helpers and trendline argument checks.
 */
public final class ChartUtil
{
    public static Object clone(Object o, ZI.CopyContext si_2)
    {
        // Copyable objects clone themselves, text buffers get a fresh buffer built from their
        // string, and anything else is returned as the same instance.
        if(o instanceof ZI.Copyable)
            return ((ZI.Copyable) o).clone(si_2);
        if(o instanceof ZI.TextBuffer)
        {
            ZI.TextBuffer r_2 = new ZI.TextBuffer();
            r_2.init(o.toString());
            return r_2;
        }
        return o;
    }

    public static Object getDstCopy(Object o, ZI.CopyContext si_2)
    {
        return o instanceof ZI.Copyable ? ((ZI.Copyable) o).getDstCopy(si_2) : o;
    }

    public static boolean checkTrendLineType(short type)
    {
        // Accepts types -1 through 4 inclusive.
        return type >= -1 && type <= 4;
    }

    public static boolean checkTrendLineOrder(int order)
    {
        // Polynomial order must lie in 2..6.
        return order >= 2 && order <= 6;
    }

    public static boolean checkTrendLineForecast(double d)
    {
        // NaN fails because the comparison with zero is false.
        return d >= 0 && !Double.isInfinite(d);
    }
}
