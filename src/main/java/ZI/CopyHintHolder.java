package ZI;

/**
 * An object carrying a copy hint.
 */
public interface CopyHintHolder {
}
