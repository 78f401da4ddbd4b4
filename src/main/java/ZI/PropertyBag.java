/*
 * Tracks which property keys a bag has set explicitly and carries that set over when the bag is
 * copied.
 */
package ZI;

import java.util.HashSet;

/**
 * Base of property bags: records which properties are explicitly defined.
 */
public class PropertyBag extends CopyableBase {
    /**
     * A property key.
     */
    public static class EProperty {
        /**
         * EProperty does not override equals or hashCode, so the set matches keys by identity: two
         * keys with the same name are different properties.
         */
        public EProperty(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }

        private final String name;
    }

    public void init() {
        defined.clear();
    }

    public boolean isDefineProp(EProperty p) {
        return defined.contains(p);
    }

    public void setDefineProp(EProperty p, boolean on) {
        if (on) {
            defined.add(p);
        } else {
            defined.remove(p);
        }
    }

    public void copy(CopyableBase src, CopyContext copier) {
        // Cleared first so the copy's defined set ends up equal to the source's rather than merged
        // with its own.
        defined.clear();
        defined.addAll(((PropertyBag)src).defined);
        super.copy(src, copier);
    }

    private final HashSet<EProperty> defined = new HashSet<EProperty>();
}
