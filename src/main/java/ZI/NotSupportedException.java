package ZI;

/**
 * Thrown when an operation or property is not supported.
 */
public class NotSupportedException extends LibraryException {
    public NotSupportedException() {
    }
}
