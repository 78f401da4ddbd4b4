/*
 * Signals a corrupt file; the second constructor records the underlying cause through initCause.
 */
package ZI;

/**
 * The file is corrupt.
 */
public class CorruptFileException extends LibraryException {
    public CorruptFileException() {
    }

    public CorruptFileException(Throwable cause) {
        initCause(cause);
    }
}
