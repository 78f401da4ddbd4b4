package V;

/**
 * The pivot group of a book.
 */
public class PivotGroup {
}
