package V;

/**
 * Refusal of a pivot format change.
 */
public class PivotFormatException extends Exception {
}
