package enums;

/**
 * Gradient: stops (position in 1/1000 percent, colour code) and a linear angle in degrees.
 */
public class GradientFill
{
    public int[] m_pos = new int[0];
    public int[] m_color = new int[0];
    public double m_angle;
    public boolean m_scaled;
}
