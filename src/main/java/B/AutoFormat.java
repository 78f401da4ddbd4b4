package B;

/**
 * Automatic-format context: the automatic pen.
 */
public class AutoFormat
{
    public N.LineFormat autoPen = new N.LineFormat();
}
