package Q;

/**
 * The books a book's formulas refer to.
 */
public class RelatedBooks {
}
