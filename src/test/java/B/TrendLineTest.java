/*
 * Tests trend-line fitting on a hand-built line-chart series with y values at category positions
 * 1..n. A helper attaches a trend line with a chosen type code and order, refreshes it and reads
 * back the plotted points. The cases cover exact fits for several type codes, a zero intercept
 * with forward forecast, moving averages with a gap, inputs that produce no plot, and the
 * generated name, order limit and cloning.
 */
package B;

import static org.junit.Assert.*;

import org.junit.Test;

public class TrendLineTest
{
    /** A line-chart series with y = f(1..n) on a category axis. */
    static ChartSeries series(double... y)
    {
        // Chart, plot, group and series are linked to one another before any points are added.
        ChartModel chart = new ChartModel(null);
        ChartGroup g = new ChartGroup(chart.plot, 1);
        chart.plot.groups.add(g);
        ChartSeries s = new ChartSeries(g);
        g.series.add(s);
        for(int i = 0; i < y.length; i++)
        {
            DataPoint q = new DataPoint(i);
            // The point's index is 0-based while its x is 1-based. The plot later reports the
            // 0-based index as x.
            q.x = i + 1;
            q.y = y[i];
            s.points.add(q);
        }
        return s;
    }

    static PlotPointList fit(ChartSeries s, int type, int order)
    {
        TrendLine t = s.addTrendLine();
        t.m_sType = (short) type;
        t.m_iOrder = order;
        // One argument sets both order and period, so a moving-average call with 3 averages
        // windows of 3 points.
        t.m_iPeriod = order;
        // refresh recomputes the fit after the fields above were written directly rather than
        // through setters.
        t.refresh();
        return t.getPlotValues(1);
    }

    /** Plot x is the category position i, so the fit is compared with f(i + 1). */
    public static void assertFit(PlotPointList yb, int n, java.util.function.DoubleUnaryOperator f)
    {
        assertEquals(n, yb.size);
        for(int i = 0; i < n; i++)
        {
            assertEquals(i, yb.getValue(i).x, 1e-9);
            assertEquals(f.applyAsDouble(i + 1), yb.getValue(i).y, 1e-6);
        }
    }

    /** The plot runs from x0 to x1 through the fitted y (to 4 places). */
    public static void assertPlot(PlotPointList yb, double x0, double x1, double... y)
    {
        assertEquals(y.length, yb.size);
        assertEquals(x0, yb.getValue(0).x, 1e-9);
        assertEquals(x1, yb.getValue(y.length - 1).x, 1e-9);
        for(int i = 0; i < y.length; i++)
            assertEquals(y[i], yb.getValue(i).y, 1e-4);
    }

    @Test
    public void fitsReproduceExactData()
    {
        // The expected functions show the type codes: -1 fits a line, 0 a polynomial of the given
        // order (here a quadratic), 1 an exponential, 2 a logarithm and 3 a power curve.
        assertFit(fit(series(3, 5, 7, 9, 11), -1, 2), 5, x -> 2 * x + 1);
        assertFit(fit(series(3, 5, 9, 15, 23), 0, 2), 5, x -> x * x - x + 3);
        assertFit(fit(series(6, 12, 24, 48, 96), 1, 2), 5, x -> 3 * Math.pow(2, x));
        // log and pow hold y = 1 + 2 ln x and y = 2x^3 at x = 1..5, which the logarithmic and
        // power fits should reproduce to 1e-6.
        double[] log = new double[5], pow = new double[5];
        for(int i = 0; i < 5; i++)
        {
            log[i] = 1 + 2 * Math.log(i + 1);
            pow[i] = 2 * Math.pow(i + 1, 3);
        }
        assertFit(fit(series(log), 2, 2), 5, x -> 1 + 2 * Math.log(x));
        assertFit(fit(series(pow), 3, 2), 5, x -> 2 * x * x * x);
    }

    @Test
    public void fixedInterceptAndForecast()
    {
        ChartSeries s = series(2, 4, 6, 8, 10);
        TrendLine t = s.addTrendLine();
        // Forcing the intercept to 0 on data y = 2x still gives exactly 2x.
        t.setIntercept(0, false, true);
        assertFit(t.getPlotValues(1), 5, x -> 2 * x);
        // Forecasting 2 units forward adds two plot points. The last has plot x 6, which is
        // category position 7, so y = 2 * 7 = 14.
        t.m_dForecastForward = 2;
        t.refresh();
        PlotPointList yb = t.getPlotValues(1);
        assertEquals(7, yb.size);
        assertEquals(6, yb.getValue(6).x, 1e-9);
        assertEquals(14, yb.getValue(6).y, 1e-6);
    }

    @Test
    public void movingAverageAndGaps()
    {
        // Period 3 over 1..5 gives three averages at plot x 2, 3 and 4: (1+2+3)/3 = 2, then 3,
        // then 4.
        PlotPointList yb = fit(series(1, 2, 3, 4, 5), 4, 3);
        assertEquals(3, yb.size);
        for(int i = 0; i < 3; i++)
        {
            assertEquals(i + 2, yb.getValue(i).x, 1e-9);
            assertEquals(i + 2, yb.getValue(i).y, 1e-9);
        }
        // a gap is left out of its windows
        yb = fit(series(1, Double.NaN, 3, 5, 7), 4, 2);
        assertEquals(4, yb.size);
        assertEquals(1, yb.getValue(0).y, 1e-9);
        assertEquals(3, yb.getValue(1).y, 1e-9);
        assertEquals(4, yb.getValue(2).y, 1e-9);
        // an exponential fit of data holding 0 has no plot; one point is too few for any fit
        assertNull(fit(series(0, 1, 2), 1, 2));
        assertNull(fit(series(5), -1, 2));
    }

    @Test
    public void namesAndCopies() throws Exception
    {
        ChartSeries s = series(1, 2, 3);
        s.name = "S1";
        TrendLine t = s.addTrendLine();
        assertTrue(t.isAutoText());
        // The generated name embeds the series name. After switching to type 4, the period 2 takes
        // the place of the first argument.
        assertEquals("#1073741830(#1073741855, S1)", t.getName());
        t.setType((short) 4);
        assertEquals("#1073741860(2, S1)", t.getName());
        try
        {
            // An order of 7 is refused with LibraryException.
            t.setOrder(7);
            fail();
        } catch(ZI.LibraryException e)
        {
        }
        t.setName("Mine", false, true);
        // The clone carries the explicit name and type, and its legend entry points back to the
        // clone. It still plots 2 moving averages for 3 points.
        TrendLine c = (TrendLine) t.clone(new ZI.CopyContext());
        assertNotSame(t, c);
        assertEquals("Mine", c.getName());
        assertEquals(4, c.getType());
        assertSame(c, ((TrendLineLegendEntry) c.m_legendItem).owner);
        assertEquals(2, c.getPlotValues(1).size);
    }
}
