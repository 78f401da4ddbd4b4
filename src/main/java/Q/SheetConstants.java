package Q;

/**
 * Sheet coordinate constants.
 */
public interface SheetConstants {
}
