package ZI;

/**
 * An object carrying a copy hint.
 */
public interface HC {
    int getCopyHint();

    int setCopyHint(int hint);
}
