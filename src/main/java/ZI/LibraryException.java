package ZI;

/**
 * The library's checked exception. An error kind (EType) names its message by owner class and id.
 */
public class LibraryException extends Exception {
    public LibraryException() {
    }

    public LibraryException(String message) {
        super(message);
    }

    public LibraryException(EType type) {
        super(type.toString());
    }

    /**
     * An error kind: the class owning its message and the message id. The message is a form of
     * the key; the hidden text is not looked up.
     */
    public static class EType {
        public EType(Class owner, int id) {
            this.owner = owner;
            this.id = id;
        }

        public String toString() {
            return owner.getSimpleName() + "#" + id;
        }

        private final Class owner;
        private final int id;
    }
}
