package ZI;

/**
 * Thrown when an operation or property is not supported.
 */
public class UC extends OF {
    public UC() {
    }
}
