package B;

/**
 * Automatic-format context: the automatic pen.
 */
public class AutoFormat
{
    public N.PZ autoPen = new N.PZ();
}
