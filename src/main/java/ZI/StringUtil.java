/*
 * Null-or-empty tests for strings; with trim, a whitespace-only string counts as empty.
 */
package ZI;

public final class StringUtil {
    public static boolean isNullOrEmpty(String s, boolean trim) {
        return s == null || (trim ? s.trim() : s).length() == 0;
    }

    public static boolean isNotNullOrEmpty(String s, boolean trim) {
        return !isNullOrEmpty(s, trim);
    }
}
