package G;

/**
 * A record reader.
 */
public interface YI
{
}
