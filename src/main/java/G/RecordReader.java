package G;

/**
 * A record reader.
 */
public interface RecordReader
{
}
