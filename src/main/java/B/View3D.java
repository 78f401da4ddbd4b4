/*
 * Holds the 3-D view values with defaults: perspective on, elevation 15, rotation 20, distance 30,
 * height and depth ratio 100. Only getters are public; the package-private fields can be changed
 * only from within package B.
 */
package B;

/**
 * 3-D view settings.
 */
public class View3D
{
    boolean perspective = true;
    int elevation = 15;
    int heightRatio = 100;
    int rotation = 20;
    int depthRatio = 100;
    int distance = 30;

    public boolean doUsePerspective()
    {
        return perspective;
    }

    public int getElevation()
    {
        return elevation;
    }

    public int getHeightRatio()
    {
        return heightRatio;
    }

    public int getRotation()
    {
        return rotation;
    }

    public int getDepthRatio()
    {
        return depthRatio;
    }

    public int getDistance()
    {
        return distance;
    }
}
