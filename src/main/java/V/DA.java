package V;

/**
 * Refusal of a pivot format change.
 */
public class DA extends Exception {
}
