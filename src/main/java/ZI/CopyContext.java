package ZI;

import java.util.IdentityHashMap;

/**
 * A copy context: maps each copied object to its copy, so an object is copied once however many
 * objects point at it.
 */
public class CopyContext {
    public CopyContext() {
        this(0, false, false);
    }

    public CopyContext(int hint, boolean undoSave, boolean undoRollback) {
        this.hint = hint;
        this.undoSave = undoSave;
        this.undoRollback = undoRollback;
    }

    public int getHint() {
        return hint;
    }

    public boolean isUndoSave() {
        return undoSave;
    }

    public boolean isUndoRollback() {
        return undoRollback;
    }

    Copyable getCopy(Object src) {
        return copies.get(src);
    }

    void putCopy(Object src, Copyable dst) {
        copies.put(src, dst);
    }

    private final IdentityHashMap<Object, Copyable> copies = new IdentityHashMap<Object, Copyable>();
    private final int hint;
    private final boolean undoSave;
    private final boolean undoRollback;
}
