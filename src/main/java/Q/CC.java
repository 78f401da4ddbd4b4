package Q;

/**
 * A virtual reference.
 */
public class CC {
}
