package Q;

/**
 * The auto filler of a book.
 */
public class V_2 {
}
