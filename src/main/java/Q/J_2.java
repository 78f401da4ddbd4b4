package Q;

/**
 * A book or sheet operation error.
 */
public class J_2 extends Exception {
}
