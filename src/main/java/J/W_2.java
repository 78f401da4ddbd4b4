package J;

/**
 * The drawing group of a book.
 */
public class W_2 {
}
