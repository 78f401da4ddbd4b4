/*
 * Marker settings for a series or point: an auto flag, a symbol style, a size of 5 by default, and
 * its own fill and pen. getRWMarker wraps them in an RWMarkerImpl whose getters read the marker's
 * fields on each call.
 */
package B;

/**
 * A marker: automatic, or a symbol (0 none .. 11) with size and format.
 */
public class ChartMarker
{
    boolean auto = true;
    int style;
    int size = 5;
    N.FillFormat fill = new N.FillFormat();
    N.LineFormat line = new N.LineFormat();

    public RWMarkerImpl getRWMarker(int series)
    {
        return new RWMarkerImpl(this);
    }

    public static class RWMarkerImpl extends ShapeFormatImpl
    {
        private final ChartMarker pc;

        RWMarkerImpl(ChartMarker pc)
        {
            super(null, pc.fill, pc.line);
            this.pc = pc;
        }

        public boolean isAuto()
        {
            return pc.auto;
        }

        public int getStyle()
        {
            return pc.style;
        }

        public int getSize()
        {
            return pc.size;
        }
    }
}
