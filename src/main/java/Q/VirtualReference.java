package Q;

/**
 * A virtual reference.
 */
public class VirtualReference {
}
