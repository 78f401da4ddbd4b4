package ZI;

public class DJ extends HJ implements HC {
    public DJ() {
    }

    protected DJ(DJ obj, SI_2 copier) {
        super(obj, copier);
    }

    public int getCopyHint() {
        return getHint;
    }

    /**
     * Returns the previous hint.
     */
    public int setCopyHint(int hint) {
        int prev = this.getHint;
        this.getHint = hint;
        return prev;
    }

    /**
     * True only when the copier is non-null and its hint matches this object's copy hint.
     */
    protected final boolean C(SI_2 copier) {
        return copier != null && getHint == copier.getHint();
    }

    private int getHint;
}
