package ZI;

/**
 * The calc engine as the group sees it.
 */
public interface YF {
}
