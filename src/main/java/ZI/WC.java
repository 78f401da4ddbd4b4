package ZI;

/**
 * The file is corrupt.
 */
public class WC extends OF {
    public WC() {
    }

    public WC(Throwable cause) {
        initCause(cause);
    }
}
