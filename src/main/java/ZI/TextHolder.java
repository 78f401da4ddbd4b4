package ZI;

/**
 * Holds a copy of a text.
 */
public class TextHolder {
    private String text = "";

    public void init(TextBuffer r_2) {
        text = r_2.toString();
    }
}
