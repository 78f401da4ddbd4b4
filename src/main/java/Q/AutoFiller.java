package Q;

/**
 * The auto filler of a book.
 */
public class AutoFiller {
}
