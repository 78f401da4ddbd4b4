package Q;

/**
 * A book listener.
 */
public interface BookListener {
}
