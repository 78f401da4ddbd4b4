package Q;

/**
 * Read options.
 */
public class ReadOptions {
}
