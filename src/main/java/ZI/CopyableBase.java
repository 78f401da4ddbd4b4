package ZI;

import java.lang.reflect.Constructor;

/**
 * Base of copyable objects: clone makes an uninitialised copy with newInstance, registers it in
 * the context, then fills it with copy.
 */
public class CopyableBase implements Copyable {
    /**
     * By default the copy is made through the class's copy constructor (its own type, CopyContext).
     */
    public Copyable newInstance(CopyContext copier) {
        try {
            Constructor c = getClass().getDeclaredConstructor(getClass(), CopyContext.class);
            c.setAccessible(true);
            return (Copyable)c.newInstance(this, copier);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void copy(CopyableBase src, CopyContext copier) {
    }

    public Copyable clone(CopyContext copier) {
        Copyable dst = copier != null ? copier.getCopy(this) : null;
        if (dst == null) {
            dst = newInstance(copier);
            if (copier != null) {
                copier.putCopy(this, dst);
            }
            ((CopyableBase)dst).copy(this, copier);
        }
        return dst;
    }

    public Copyable getDstCopy(CopyContext copier) {
        Copyable dst = copier != null ? copier.getCopy(this) : null;
        return dst != null ? dst : this;
    }
}
