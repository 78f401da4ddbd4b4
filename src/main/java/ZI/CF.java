package ZI;

/**
 * Marks the source a change comes from.
 */
public interface CF {
}
