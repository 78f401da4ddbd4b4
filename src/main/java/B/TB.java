package B;

/**
 * The plot area: chart groups, axis sets, 3-D view, floor and walls.
 */
public class TB
{
    public MZ m_label;
    public II_2 m_chart;
    final ZI.S_2 groups = new ZI.S_2(RB.class);
    final java.util.ArrayList<C_2> axes = new java.util.ArrayList<C_2>();
    boolean threeD;
    final BF threed = new BF();
    final P_2 floor = new P_2();
    final P_2 walls = new P_2();

    TB(II_2 chart)
    {
        m_chart = chart;
        m_label = new MZ(chart);
        axes.add(new C_2(chart, true));
    }

    public ZI.S_2 getPlotGroups(boolean flag)
    {
        return groups;
    }

    public C_2 getAxesImpl(int i)
    {
        return axes.get(i);
    }

    public int getAxesCount()
    {
        return axes.size();
    }

    public boolean do3Dimensional()
    {
        return threeD;
    }

    public BF getThreed()
    {
        return threed;
    }

    public P_2 getFloor()
    {
        return floor;
    }

    public P_2 getWalls()
    {
        return walls;
    }

    WF getXAxisImpl(int set)
    {
        return (WF) getAxesImpl(set).getXAxisImpl();
    }
}
