package ZI;

import java.lang.reflect.Constructor;

/**
 * Base of copyable objects: clone makes an uninitialised copy with newInstance, registers it in
 * the context, then fills it with copy.
 */
public class X_2 implements RB {
    /**
     * By default the copy is made through the class's copy constructor (its own type, SI_2).
     */
    public RB newInstance(SI_2 copier) {
        try {
            Constructor c = getClass().getDeclaredConstructor(getClass(), SI_2.class);
            c.setAccessible(true);
            return (RB)c.newInstance(this, copier);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void copy(X_2 src, SI_2 copier) {
    }

    public RB clone(SI_2 copier) {
        RB dst = copier != null ? copier.getCopy(this) : null;
        if (dst == null) {
            dst = newInstance(copier);
            if (copier != null) {
                copier.putCopy(this, dst);
            }
            ((X_2)dst).copy(this, copier);
        }
        return dst;
    }

    public RB getDstCopy(SI_2 copier) {
        RB dst = copier != null ? copier.getCopy(this) : null;
        return dst != null ? dst : this;
    }
}
