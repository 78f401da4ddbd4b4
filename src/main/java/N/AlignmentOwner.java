package N;

/**
 * The owner of an alignment: the format that holds it.
 */
public interface AlignmentOwner {
}
