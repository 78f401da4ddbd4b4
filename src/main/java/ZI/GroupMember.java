package ZI;

/**
 * A member of a group.
 */
public abstract class GroupMember {
    /**
     * Records the member's group; null detaches it.
     */
    public void setGroup(WorkbookGroup group) {
        this.group = group;
    }

    WorkbookGroup group;
}
