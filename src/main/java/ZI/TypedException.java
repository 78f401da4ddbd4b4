package ZI;

/**
 * An exception of a given error kind.
 */
public class TypedException extends LibraryException {
    public TypedException(LibraryException.EType type) {
        super(type);
    }
}
