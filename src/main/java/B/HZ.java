package B;

/**
 * Automatic-format context: the automatic pen.
 */
public class HZ
{
    public N.PZ J_3 = new N.PZ();
}
