/*
 * A shared copyable that carries an integer copy hint; setCopyHint returns the previous hint so a
 * caller can restore it, and matchesCopyHint is false for a null context or a differing hint.
 */
package ZI;

public class HintedSharedCopyable extends SharedCopyable implements CopyHintHolder {
    public HintedSharedCopyable() {
    }

    protected HintedSharedCopyable(HintedSharedCopyable obj, CopyContext copier) {
        super(obj, copier);
    }

    public int getCopyHint() {
        return copyHint;
    }

    public int setCopyHint(int hint) {
        int prev = this.copyHint;
        this.copyHint = hint;
        return prev;
    }

    protected final boolean matchesCopyHint(CopyContext copier) {
        return copier != null && copyHint == copier.getHint();
    }

    private int copyHint;
}
