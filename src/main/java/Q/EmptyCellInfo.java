package Q;

/**
 * Information about empty cells met while unparsing.
 */
public class EmptyCellInfo {
}
