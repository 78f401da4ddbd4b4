package Q;

/**
 * Kept by a record reader and handed on to its copies.
 */
public class DF
{
}
