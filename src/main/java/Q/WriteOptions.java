package Q;

/**
 * Write options.
 */
public class WriteOptions {
}
