package ZI;

/**
 * A date-time scratch value.
 */
public class IZ {
    public IZ() {
    }
}
