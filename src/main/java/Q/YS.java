package Q;

/**
 * A book or sheet operation error.
 */
public class YS extends Exception {
}
