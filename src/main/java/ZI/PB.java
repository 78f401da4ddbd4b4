package ZI;

/**
 * A member of a group.
 */
public abstract class PB {
    public DC getGroup() {
        return group;
    }

    /**
     * Records the member's group; null detaches it.
     */
    public void setGroup(DC group) {
        this.group = group;
    }

    private DC group;
}
