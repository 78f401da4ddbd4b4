/*
 * Holds the plot area's state: a text frame for its label, chart groups, a list of axis sets that
 * starts with one set, a 3-D flag and view, and floor and wall backdrops. The getters return the
 * field objects themselves, so changes made through them change this plot area.
 */
package B;

/**
 * The plot area: chart groups, axis sets, 3-D view, floor and walls.
 */
public class PlotArea
{
    public TextFrame m_label;
    public ChartModel m_chart;
    final ZI.ObjectArray groups = new ZI.ObjectArray(ChartGroup.class);
    final java.util.ArrayList<AxisSet> axes = new java.util.ArrayList<AxisSet>();
    boolean threeD;
    final View3D threed = new View3D();
    final BackDrop floor = new BackDrop();
    final BackDrop walls = new BackDrop();

    PlotArea(ChartModel chart)
    {
        m_chart = chart;
        m_label = new TextFrame(chart);
        // After construction the list holds one set, so index 0 exists for getAxesImpl(0) and
        // getXAxisImpl(0).
        axes.add(new AxisSet(chart, true));
    }

    /**
     * The flag is ignored; the same group array is returned either way.
     */
    public ZI.ObjectArray getPlotGroups(boolean flag)
    {
        return groups;
    }

    public AxisSet getAxesImpl(int i)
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

    public View3D getThreed()
    {
        return threed;
    }

    public BackDrop getFloor()
    {
        return floor;
    }

    public BackDrop getWalls()
    {
        return walls;
    }

    /**
     * Casts the x axis of the given set to ChartAxisImpl; a set index outside 0..getAxesCount()-1
     * throws IndexOutOfBoundsException from the list.
     */
    ChartAxisImpl getXAxisImpl(int set)
    {
        return (ChartAxisImpl) getAxesImpl(set).getXAxisImpl();
    }
}
