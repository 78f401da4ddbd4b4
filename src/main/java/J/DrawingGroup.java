package J;

/**
 * The drawing group of a book.
 */
public class DrawingGroup {
}
