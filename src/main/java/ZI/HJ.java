package ZI;

/**
 * A shared copyable object: new instance and copy go through sharedNewInstance and sharedCopy.
 */
public class HJ extends X_2 {
    public HJ() {
    }

    protected HJ(HJ src, SI_2 copier) {
    }

    public RB newInstance(SI_2 copier) {
        return sharedNewInstance(copier);
    }

    public void copy(X_2 src, SI_2 copier) {
        sharedCopy(src, copier);
    }

    protected RB sharedNewInstance(SI_2 copier) {
        return super.newInstance(copier);
    }

    protected void sharedCopy(X_2 src, SI_2 copier) {
        super.copy(src, copier);
    }
}
