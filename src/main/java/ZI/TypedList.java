/*
 * Keeps a list of members; add casts each object to the element class and throws
 * ClassCastException for any other type, while null passes.
 */
package ZI;

import java.util.ArrayList;

/**
 * A typed member list; remove is by identity.
 */
public class TypedList {
    public TypedList(Class elementClass) {
        this.elementClass = elementClass;
    }

    public void add(Object o) {
        items.add(elementClass.cast(o));
    }

    public void remove(Object o) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by ==, not equals, and removes only the first occurrence; an absent object
            // is ignored.
            if (items.get(i) == o) {
                items.remove(i);
                return;
            }
        }
    }

    public int getSize() {
        return items.size();
    }

    private final Class elementClass;
    private final ArrayList<Object> items = new ArrayList<Object>();
}
