package Q;

/**
 * The document of a book.
 */
public class BookDocument {
}
