/*
 * Holds a group's locale objects and finds them by type and two keys with a linear scan,
 * synchronized on the cache.
 */
package ZI;

import java.util.ArrayList;

/**
 * The locale objects of a group.
 */
class LocaleObjectCache {
    LocaleObjectCache(int capacity) {
        list = new ArrayList<LocaleObject>(capacity);
    }

    synchronized LocaleObject get(int objType, int key1, int key2) {
        for (LocaleObject o : list) {
            if (o.matches(objType, key1, key2)) {
                return o;
            }
        }
        return null;
    }

    /**
     * No duplicate check: if two objects match, get returns the one added first.
     */
    synchronized void add(LocaleObject o) {
        list.add(o);
    }

    private final ArrayList<LocaleObject> list;
}
