package Q;

/**
 * A sheet designated by name.
 */
public class SheetByName {
}
