package Q;

/**
 * Read options.
 */
public class IG {
}
