package ZI;

/**
 * A string token, such as the TRUE/FALSE literal, with the weight table it is matched through.
 */
public class StringToken {
    public StringToken(String text, WeightTable weightTable) {
        this.text = text;
        this.weightTable = weightTable;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return text;
    }

    private final String text;
    final WeightTable weightTable;
}
