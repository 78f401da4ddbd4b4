package ZI;

/**
 * A character token of the locale data, such as the decimal separator.
 */
public class CharToken {
    public CharToken(char ch) {
        this.ch = ch;
    }

    public char getChar() {
        return ch;
    }

    public String toString() {
        return String.valueOf(ch);
    }

    private final char ch;
}
