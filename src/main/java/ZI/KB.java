package ZI;

import java.util.ArrayList;

/**
 * The locale objects of a group.
 */
class KB {
    KB(int capacity) {
        list = new ArrayList<HB>(capacity);
    }

    synchronized HB get(int objType, int key1, int key2) {
        for (HB o : list) {
            if (o.matches(objType, key1, key2)) {
                return o;
            }
        }
        return null;
    }

    synchronized void add(HB o) {
        list.add(o);
    }

    private final ArrayList<HB> list;
}
