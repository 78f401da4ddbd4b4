package ZI;

/**
 * A worker of a group.
 */
class OZ {
    OZ(DC group) {
        this.group = group;
    }

    private final DC group;
}
