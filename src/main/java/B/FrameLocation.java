/*
 * Wraps a text frame's placement, held as automatic-location and automatic-size flags plus a
 * rectangle given as fractions of the chart.
 */
package B;

/**
 * The location of a text frame, in fractions of the chart.
 */
public class FrameLocation
{
    final RWLocation loc = new RWLocation();

    public RWLocation getRWLocation()
    {
        return loc;
    }

    public static class RWLocation
    {
        /**
         * Both flags start true, so a new location is fully automatic.
         */
        boolean autoLocation = true;
        boolean autoSize = true;
        boolean offset;
        boolean inner;
        /**
         * x and y hold either an offset or an absolute position; getXOffset and getX return the
         * same field, and usesOffset tells which meaning applies.
         */
        double x;
        double y;
        double w;
        double h;

        public boolean isAutoLocation()
        {
            return autoLocation;
        }

        public boolean isAutoSize()
        {
            return autoSize;
        }

        public boolean usesOffset()
        {
            return offset;
        }

        public boolean isInner()
        {
            return inner;
        }

        public double getXOffset()
        {
            return x;
        }

        public double getYOffset()
        {
            return y;
        }

        public double getX()
        {
            return x;
        }

        public double getY()
        {
            return y;
        }

        public double getWidth()
        {
            return w;
        }

        public double getHeight()
        {
            return h;
        }
    }
}
