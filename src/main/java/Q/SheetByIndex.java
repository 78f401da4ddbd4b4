package Q;

/**
 * A sheet designated by index.
 */
public class SheetByIndex {
}
