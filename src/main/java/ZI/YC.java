package ZI;

/**
 * An exception of a given error kind.
 */
public class YC extends OF {
    public YC(OF.EType type) {
        super(type);
    }
}
