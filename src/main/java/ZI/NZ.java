package ZI;

/**
 * Holds a copy of a text.
 */
public class NZ {
    private String text = "";

    public void init(R_2 r_2) {
        text = r_2.toString();
    }
}
