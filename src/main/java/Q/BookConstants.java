package Q;

/**
 * Book and sheet constants.
 */
public interface BookConstants {
}
