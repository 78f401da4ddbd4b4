package ZI;

import java.util.HashSet;

/**
 * Base of property bags: records which properties are explicitly defined.
 */
public class LZ extends X_2 {
    /**
     * A property key.
     */
    public static class EProperty {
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

    public void copy(X_2 src, SI_2 copier) {
        defined.clear();
        defined.addAll(((LZ)src).defined);
        super.copy(src, copier);
    }

    private final HashSet<EProperty> defined = new HashSet<EProperty>();
}
