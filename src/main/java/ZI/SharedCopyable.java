package ZI;

/**
 * A shared copyable object: new instance and copy go through sharedNewInstance and sharedCopy.
 */
public class SharedCopyable extends CopyableBase {
    public SharedCopyable() {
    }

    protected SharedCopyable(SharedCopyable src, CopyContext copier) {
    }

    public Copyable newInstance(CopyContext copier) {
        return sharedNewInstance(copier);
    }

    public void copy(CopyableBase src, CopyContext copier) {
        sharedCopy(src, copier);
    }

    protected Copyable sharedNewInstance(CopyContext copier) {
        return super.newInstance(copier);
    }

    protected void sharedCopy(CopyableBase src, CopyContext copier) {
        super.copy(src, copier);
    }
}
