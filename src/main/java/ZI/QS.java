package ZI;

/**
 * A string being checked as a name.
 */
public class QS {
}
