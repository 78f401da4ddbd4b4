package B;

/**
 * Copy helpers and trendline argument checks.
 */
public final class ChartUtil
{
    public static Object clone(Object o, ZI.SI_2 si_2)
    {
        if(o instanceof ZI.RB)
            return ((ZI.RB) o).clone(si_2);
        if(o instanceof ZI.R_2)
        {
            ZI.R_2 r_2 = new ZI.R_2();
            r_2.init(o.toString());
            return r_2;
        }
        return o;
    }

    public static Object getDstCopy(Object o, ZI.SI_2 si_2)
    {
        return o instanceof ZI.RB ? ((ZI.RB) o).getDstCopy(si_2) : o;
    }

    public static boolean checkTrendLineType(short type)
    {
        return type >= -1 && type <= 4;
    }

    public static boolean checkTrendLineOrder(int order)
    {
        return order >= 2 && order <= 6;
    }

    public static boolean checkTrendLineForecast(double d)
    {
        return d >= 0 && !Double.isInfinite(d);
    }
}
