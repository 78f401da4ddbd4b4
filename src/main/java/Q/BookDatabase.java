package Q;

/**
 * A database of a book.
 */
public class BookDatabase {
}
