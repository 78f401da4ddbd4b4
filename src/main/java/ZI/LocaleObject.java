package ZI;

/**
 * A locale object kept by a group, found by its type and two keys.
 */
public abstract class LocaleObject {
    void setKeys(int objType, int key1, int key2) {
        this.objType = objType;
        this.key1 = key1;
        this.key2 = key2;
    }

    boolean matches(int objType, int key1, int key2) {
        return this.objType == objType && this.key1 == key1 && this.key2 == key2;
    }

    private int objType;
    private int key1;
    private int key2;
}
