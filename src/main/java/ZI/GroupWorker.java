package ZI;

/**
 * A worker of a group.
 */
class GroupWorker {
    GroupWorker(WorkbookGroup group) {
        this.group = group;
    }

    private final WorkbookGroup group;
}
