package Q;

/**
 * A book or sheet operation error.
 */
public class OG extends Exception {
}
