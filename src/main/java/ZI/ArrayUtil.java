/*
 * Copies int arrays, passing null through as null instead of failing.
 */
package ZI;

/**
 * Array helpers.
 */
public class ArrayUtil {
    public static int[] clone(int[] a) {
        return a != null ? a.clone() : null;
    }
}
