package ZI;

/**
 * Array helpers.
 */
public class GC {
    public static int[] clone(int[] a) {
        return a != null ? a.clone() : null;
    }
}
