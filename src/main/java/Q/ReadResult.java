package Q;

/**
 * The results of a read.
 */
public class ReadResult {
}
