package ZI;

import java.util.ArrayList;

/**
 * Base of weight tables. The weight strings hold no data, so weights follow character order:
 * inside the table's ranges a char weighs as its lower case, elsewhere as itself.
 */
public abstract class CollationBase extends LocaleObject {
    protected abstract void initRanges();

    void addRange(char first, char last, String weights) {
        ranges.add(new char[] {first, last});
    }

    void addDefault(String weights) {
    }

    void addRule(String rule) {
    }

    static int getObjType() {
        return 1;
    }

    void init(int locale) {
        setKeys(getObjType(), locale, locale);
        ranges.clear();
        initRanges();
    }

    public int getParseWeight(char c) {
        for (char[] r : ranges) {
            if (c >= r[0] && c <= r[1]) {
                return Character.toLowerCase(c);
            }
        }
        return c;
    }

    public boolean isLetter(int weight) {
        return Character.isLetter(weight);
    }

    /**
     * True when a sheet name must be quoted in a reference: empty, not starting with a letter
     * or '_', holding a char other than a letter, digit, '_' or '.', or looking like a cell
     * reference (A1 or R1C1 form).
     */
    public boolean needsQuotes(String name) {
        int n = name.length();
        if (n == 0) {
            return true;
        }
        char c0 = name.charAt(0);
        if (!isLetter(getParseWeight(c0)) && c0 != '_') {
            return true;
        }
        for (int i = 1; i < n; i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                return true;
            }
        }
        return name.matches("(?i)[a-z]{1,3}[0-9]+|r[0-9]*c?[0-9]*|c[0-9]*");
    }

    public boolean needsQuotes(TextBuffer name) {
        return needsQuotes(name.toString());
    }

    private final ArrayList<char[]> ranges = new ArrayList<char[]>();
}
