package ZI;

/**
 * A member of a group.
 */
public abstract class PB {
    /**
     * Records the member's group; null detaches it.
     */
    public void setGroup(DC group) {
        this.group = group;
    }

    DC group;
}
